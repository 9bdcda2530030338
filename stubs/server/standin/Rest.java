// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

import standin.Store.Account;
import standin.Store.Inst;
import standin.Store.Rec;
import standin.Store.Session;

/**
 * Everything that is not SOAP: the encrypted 2FA login (its own RSA key, the AES replies the app
 * decrypts), the stock-lending API, the config and content URLs, the deposit upload, the
 * connection tests, the public-IP look-ups, chart images and banners, and the pages web views open.
 */
public class Rest {
    private final Store store;
    private final List<String> nonces = new ArrayList<String>();
    private final Map<String, Session> byJwt = new LinkedHashMap<String, Session>();

    Rest(Store store) {
        this.store = store;
    }

    void handle(HttpExchange ex, String self) throws Exception {
        String path = ex.getRequestURI().getPath();
        String lower = path.toLowerCase();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        synchronized (store) {
            if (lower.startsWith("/mobileloginws_v2/api/")) {
                auth(ex, lower, query, self);
            } else if (lower.startsWith("/sblmobileapi/api/")) {
                sbl(ex, path.substring("/SBLMobileAPI/api/".length()), query);
            } else if (lower.endsWith("/mobileip.asp")) {
                text(ex, 200, self);
            } else if (lower.endsWith("/getapproveformlist.asp")) {
                // the forms, one after the other with the app's "~:~" between them
                text(ex, 200, StockRM.config(store, "approveForms", "").replace(",", "~:~"));
            } else if (lower.endsWith("/getmobilecontent.asp")) {
                String lang = query.containsKey("lang") ? query.get("lang") : "en";
                String body = StockRM.config(store, "content" + query.get("mid") + ("en".equalsIgnoreCase(lang) ? "" : "Zh"), "");
                html(ex, "<html><body>" + body + "</body></html>");
            } else if (lower.endsWith("/mobiledeposit.asp")) {
                deposit(ex);
            } else if (lower.contains("image.aspx") || lower.endsWith(".gif") || lower.endsWith(".jpg") || lower.endsWith(".png")) {
                image(ex, lower, query);
            } else if (lower.equals("/ip") || lower.equals("/json/") || lower.equals("/") && !"HEAD".equals(method)) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                if (lower.equals("/json/")) {
                    json(ex, 200, Json.write(Map.of("status", "success", "query", ip)));
                } else if ("json".equals(query.get("format"))) {
                    json(ex, 200, Json.write(Map.of("ip", ip)));
                } else {
                    text(ex, 200, ip);
                }
            } else if (lower.equals("/standin/phone/approve")) {
                // the user's tap of Approve on the phone that got the push login request (Store.approvePush)
                String login = String.valueOf(query.get("login"));
                boolean approved = store.approvePush(login);
                text(ex, approved ? 200 : 404, approved ? "approved" : "no push login of " + login + " waits");
            } else if (lower.startsWith("/portal2/mwf/home/menu")) {
                portal(ex, query);
            } else if (lower.equals("/") || lower.equals("/status")) {
                text(ex, 200, "OK");
            } else if (lower.endsWith(".html") || lower.endsWith(".asp") || lower.endsWith(".aspx") || lower.endsWith("/")
                    || lower.startsWith("/oao") || lower.startsWith("/hkidr/")) {
                html(ex, "<html><head><title>" + StandInServer.escape(path) + "</title></head><body><h1>"
                        + StandInServer.escape(path) + "</h1><p>" + StandInServer.escape(query.toString()) + "</p></body></html>");
            } else {
                text(ex, 404, "not found: " + path);
            }
        }
    }

    /**
     * The portal menu: q must be the account key (getAccKey) of a logged-in session. Without one it
     * sends the web view to a page marked #GetKeyApp (a stale key: #GetKeyAgain), on which the app
     * fetches the key and loads the menu again with it.
     */
    private void portal(HttpExchange ex, Map<String, String> query) throws IOException {
        Map<String, String> f = new LinkedHashMap<String, String>(query);
        if ("POST".equals(ex.getRequestMethod())) {
            f.putAll(form(new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String q = f.containsKey("q") ? f.get("q") : "";
        Session s = null;
        for (Session x : store.sessions.values()) {
            if (x.state == Session.ACTIVE && x.account != null && StockRM.accKey(x).equals(q)) s = x;
        }
        if (s == null) {
            String mark = q.isEmpty() ? "GetKeyApp" : "GetKeyAgain";
            ex.getResponseHeaders().set("Location", "/Portal2/MWF/Home/GetKey/?lang=" + (f.containsKey("lang") ? f.get("lang") : "en-us") + "#" + mark);
            StandInServer.send(ex, 302, null, new byte[0]);
            return;
        }
        html(ex, "<html><head><title>Menu</title></head><body><h1>" + StandInServer.escape(s.account.login) + " "
                + StandInServer.escape(s.account.s("nameEn")) + "</h1><p>lang " + StandInServer.escape(String.valueOf(f.get("lang")))
                + "</p><a href=\"#BackToApp\">Back</a></body></html>");
    }

    // ---------------------------------------------------------------- 2FA login

    private void auth(HttpExchange ex, String path, Map<String, String> query, String self) throws Exception {
        if (path.endsWith("/2fa/nonce")) {
            String nonce = store.token(16);
            nonces.add(nonce);
            if (nonces.size() > 50) nonces.remove(0);
            String pem = "true".equalsIgnoreCase(query.get("requirePK")) ? pem() : "";
            json(ex, 200, Json.write(Map.of("nonce", nonce, "pubKey", pem)));
            return;
        }
        Map<String, String> f = form(new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        if (path.endsWith("/2fa/login")) {
            String[] info = rsaDecrypt(f.get("cipherPoemsID")).split("~:~", -1);
            String id = info[0], ip = info[1], ts = info[2], tok = info[3];
            String key = sha256Hex(id + ip + ts + tok);
            Account a = store.accounts.get(id);
            if (a == null) {
                json(ex, 400, Json.write(Map.of("responseCode", "104", "ciphertext", aes("\"F\"", key, tok))));
                return;
            }
            String usedNonce = null;
            for (String n : nonces) {
                if (sha256Hex(a.password + n + tok).equals(f.get("hashPassword"))) usedNonce = n;
            }
            if (usedNonce == null) {
                json(ex, 401, Json.write(Map.of("responseCode", "106", "ciphertext", aes("\"F\"", key, tok))));
                return;
            }
            nonces.remove(usedNonce);
            Session s = null;
            for (Session x : store.sessions.values()) {
                if (x.account == a && x.state == Session.PRE) s = x;
            }
            if (s == null) s = store.newSession(a, Session.PRE);
            s.state = Session.PENDING;
            s.jwt = store.token(24);
            s.nonceNew = store.token(16);
            s.serverTime = String.valueOf(System.currentTimeMillis());
            s.timeOffset = "0";
            byJwt.put(s.jwt, s);
            String payload;
            if ("Y".equals(a.s("frozen"))) payload = "S";
            else if ("2fa".equals(a.kind)) payload = "2FA~:~~:~~:~";
            else if ("2ndpw".equals(a.kind)) payload = a.s("secondPw").isEmpty() ? "C" : "P~:~" + (s.positions = positions(store));
            else if ("changepw".equals(a.kind)) {
                // the password has expired: an SMS code goes to the account's phone, and the app
                // shows the message before its change-password form
                s.smsCode = store.digits(6);
                System.out.println("stand-in: SMS code for " + a.login + " is " + s.smsCode);
                payload = "V;An SMS code has been sent to your registered phone.";
            }
            else payload = "2FAPUSH~:~~:~~:~";
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("StatusCode", "T");
            data.put("JWT", s.jwt);
            data.put("NonceNew", s.nonceNew);
            data.put("ServerTime", s.serverTime);
            data.put("TimeOffset", s.timeOffset);
            data.put("Payload", payload);
            json(ex, 200, Json.write(Map.of("ciphertext", aes(Json.write(Map.of("Data", data)), key, tok))));
            return;
        }
        boolean otp = path.endsWith("/2fa/verifypasscode");
        if (otp || path.endsWith("/verify2ndpw")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Session s = auth != null && auth.startsWith("Bearer ") ? byJwt.get(auth.substring(7)) : null;
            if (s != null && store.sessions.get(s.key) != s) s = null;
            String cipher = f.get(otp ? "cipherOTPInfo" : "cipher2ndPwdInfo");
            String[] info = rsaDecrypt(cipher).split("~:~", -1);
            String id = info[0], code = info[1], tok = info[4];
            String key = sha256Hex(id + code + (s == null ? "" : s.serverTime + s.timeOffset) + tok);
            boolean ok = s != null && s.state == Session.PENDING && s.account.login.equalsIgnoreCase(id)
                    && sha256Hex(code + s.nonceNew + tok).equals(f.get(otp ? "HashOTP" : "Hash2ndPwd"))
                    && (otp ? totpMatches(s.account.s("totpSecret"), code) : !s.positions.isEmpty() && code.equals(pick(s.account.s("secondPw"), s.positions)));
            if (!ok) {
                json(ex, 401, Json.write(Map.of("responseCode", s == null ? "108" : "111", "ciphertext", aes("\"F\"", key, code))));
                return;
            }
            byJwt.remove(s.jwt);
            store.sessions.remove(s.key);
            Session fresh = store.newSession(s.account, Session.PENDING);
            store.activate(fresh);
            json(ex, 200, Json.write(Map.of("ciphertext", aes(Json.write(Map.of("AuthenticatedSessionID", fresh.key, "StatusCode", "T")), key, code))));
            return;
        }
        text(ex, 404, "not found");
    }

    private String pem() {
        String b64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(store.rsa.getPublic().getEncoded());
        return "-----BEGIN PUBLIC KEY-----\n" + b64 + "\n-----END PUBLIC KEY-----";
    }

    private String rsaDecrypt(String b64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, store.rsa.getPrivate());
        return new String(c.doFinal(Base64.getDecoder().decode(b64.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
    }

    /** AES-256-CBC as the app decrypts it: key SHA-256(masterKey), IV the first 16 bytes of ivString, zero-filled. */
    static String aes(String plain, String masterKey, String ivString) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(masterKey.getBytes(StandardCharsets.UTF_8));
        byte[] iv = java.util.Arrays.copyOf(ivString.getBytes(StandardCharsets.UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String sha256Hex(String v) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Three different box numbers 1..8, ascending, for the second-password dialog. */
    static String positions(Store st) {
        List<Integer> all = new ArrayList<Integer>();
        for (int n = 1; n <= 8; n++) all.add(n);
        java.util.Collections.shuffle(all, new java.security.SecureRandom());
        List<Integer> three = new ArrayList<Integer>(all.subList(0, 3));
        java.util.Collections.sort(three);
        return "" + three.get(0) + three.get(1) + three.get(2);
    }

    /** The second password's digits at the positions (1-based). */
    static String pick(String secondPw, String positions) {
        StringBuilder sb = new StringBuilder();
        for (char p : positions.toCharArray()) {
            int n = p - '1';
            if (n < 0 || n >= secondPw.length()) return "\u0000";
            sb.append(secondPw.charAt(n));
        }
        return sb.toString();
    }

    /** RFC 6238 time-based code (HMAC-SHA1, 30 s, 6 digits) of the Base32 secret, now. */
    public static String totp(String base32Secret, long timeMillis) {
        try {
            byte[] key = base32(base32Secret);
            long counter = timeMillis / 1000 / 30;
            byte[] msg = java.nio.ByteBuffer.allocate(8).putLong(counter).array();
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(msg);
            int o = h[h.length - 1] & 0xf;
            int bin = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | h[o + 3] & 0xff;
            return String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the code is the secret's code now or one 30-second step either side. */
    static boolean totpMatches(String secret, String code) {
        if (secret.isEmpty() || code == null) return false;
        long now = System.currentTimeMillis();
        for (int step = -1; step <= 1; step++) {
            if (totp(secret, now + step * 30000L).equals(code.trim())) return true;
        }
        return false;
    }

    private static byte[] base32(String s) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        for (char c : s.toUpperCase().replace("=", "").replace(" ", "").toCharArray()) {
            buffer = buffer << 5 | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                out.write(buffer >> bits - 8 & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- stock lending

    private void sbl(HttpExchange ex, String rest, Map<String, String> query) throws Exception {
        String id = ex.getRequestHeaders().getFirst("PoemsId");
        Session s = store.activeSession(ex.getRequestHeaders().getFirst("SessionId"));
        if (s == null || id != null && !id.isEmpty() && !s.account.login.equalsIgnoreCase(id)) {
            json(ex, 401, Json.write(Map.of("Message", "Session expired, please log in again.")));
            return;
        }
        Account a = s.account;
        String body = new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        boolean post = "POST".equals(ex.getRequestMethod());
        String[] seg = rest.split("/");
        String what = seg[0].toLowerCase();
        if (what.equals("stock-booking") && !post) {
            List<Object> out = new ArrayList<Object>();
            if (seg.length > 1 && !seg[1].equalsIgnoreCase("search")) {
                Rec r = sblStock(seg[1]);
                if (r == null) {
                    json(ex, 404, Json.write(Map.of("Message", "No such stock: " + seg[1])));
                } else {
                    json(ex, 200, Json.write(Map.of("StockAvail", r.l("avail"))));
                }
                return;
            }
            String q = query.containsKey("q") ? query.get("q").toUpperCase() : null;
            String cat = query.get("category");
            if (q == null) StockRM.delay(store, "sblCategoryDelayMs");
            for (Rec r : store.recs("sbl")) {
                if (q != null && !(r.s("code").contains(q) || r.s("nameEn").toUpperCase().contains(q) || r.s("nameZh").contains(q))) continue;
                if (q == null && cat != null && !cat.isEmpty() && !cat.equalsIgnoreCase("all") && !Arrays.asList(cat.toLowerCase().split(",")).contains(r.s("category").toLowerCase())) continue;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("SId", r.s("code"));
                m.put("StockAvail", r.l("avail"));
                m.put("ConsignPart", r.d("consignPart"));
                m.put("ConsignMlf", r.l("consignMlf"));
                m.put("StockName", r.s("nameEn"));
                if (r.v.containsKey("nameZh")) m.put("StockChineseName", r.s("nameZh")); // a stock without a Chinese name comes without the field
                m.put("LotSize", r.l("lot"));
                m.put("Is300k", "Y".equals(r.s("is300k")));
                out.add(m);
            }
            json(ex, 200, Json.write(out));
        } else if (what.equals("stock-booking")) {
            Map<String, Object> b = Json.object(body);
            Rec r = sblStock(Json.str(b, "StockCode"));
            long qty = (long) Json.num(b, "Quantity");
            if (r == null || qty <= 0 || qty > r.l("avail") || r.l("lot") > 0 && qty % r.l("lot") != 0) {
                json(ex, 400, Json.write(Map.of("Message", r == null ? "No such stock." : "The quantity is not available.")));
                return;
            }
            r.v.put("avail", String.valueOf(r.l("avail") - qty));
            position(a, r.s("code"))[0] += qty;
            json(ex, 200, Json.write(positions(a, true)));
        } else if (what.equals("account-details")) {
            json(ex, 200, Json.write(Map.of("AeCode", a.s("aeCode"), "AcCode", a.login)));
        } else if (what.equals("inventory")) {
            double[] hkd = a.cash("HKD");
            double unsettled = 0;
            for (Map<String, Object> o : store.lending) {
                if (a.login.equalsIgnoreCase(String.valueOf(o.get("AcCode"))) && ((Number) o.get("DoneQuantity")).longValue() > 0) {
                    unsettled += ("Sell".equals(o.get("OrderSide")) ? 1 : -1) * ((Number) o.get("DoneQuantity")).longValue() * ((Number) o.get("DonePrice")).doubleValue();
                }
            }
            // The margin the booked stocks need: a quarter of their market value, as the booking form estimates it.
            double margin = 0;
            for (Map.Entry<String, long[]> e : store.sblPositions.getOrDefault(a.login, Map.of()).entrySet()) {
                Inst inst = store.inst("HK", e.getKey());
                margin += e.getValue()[0] * (inst == null ? 0 : store.price(inst, 0)) * 0.25;
            }
            json(ex, 200, Json.write(Map.of("AccountNo", a.login, "MarginTotal", Store.round(margin, 2), "Unsettled", Store.round(unsettled, 2),
                    "AvailableBalance", hkd[1], "Settled", hkd[0])));
        } else if (what.equals("sbl-return")) {
            Map<String, Object> b = Json.object(body);
            String code = Json.str(b, "StockCode");
            long qty = (long) Json.num(b, "Quantity");
            long[] p = position(a, code);
            long free = p[0] - p[1] + p[2];
            if (qty <= 0 || qty > free) {
                json(ex, 400, Json.write(Map.of("Message", "Only " + free + " shares can be returned.")));
                return;
            }
            p[0] -= qty;
            p[3] += qty;
            Rec r = sblStock(code);
            if (r != null) r.v.put("avail", String.valueOf(r.l("avail") + qty));
            json(ex, 200, Json.write(positions(a, true)));
        } else if (what.equals("sbl-position") && !post) {
            json(ex, 200, Json.write(positions(a, !"false".equalsIgnoreCase(query.get("includeOutstanding")))));
        } else if (what.equals("sbl-position")) {
            Map<String, Object> b = Json.object(body);
            boolean shortSell = seg.length > 1 && seg[1].equalsIgnoreCase("short-sell");
            String code = Json.str(b, "StockCode");
            long qty = (long) Json.num(b, "Quantity");
            long[] p = position(a, code);
            long limit = shortSell ? p[0] - p[1] + p[2] - open(a, code, "Sell") : p[1] - p[2] - open(a, code, "Buy");
            if (qty <= 0 || qty > limit) {
                json(ex, 400, Json.write(Map.of("Message", "The quantity exceeds what can be " + (shortSell ? "sold short" : "bought back") + ".")));
                return;
            }
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            String no = store.nextNo();
            Inst inst = store.inst("HK", code);
            Rec r = sblStock(code);
            o.put("OrderGroup", no);
            o.put("OrderNo", Long.parseLong(no));
            o.put("OrderRef", Long.parseLong(no));
            o.put("OrderSeq", "1");
            o.put("AcCode", a.login);
            o.put("StockCode", code);
            o.put("StockName", r == null ? code : r.s("nameEn"));
            o.put("StockChineseName", r == null ? "" : r.s("nameZh"));
            o.put("OrderSide", shortSell ? "Sell" : "Buy");
            o.put("OrderQuantity", qty);
            o.put("OrderPrice", Json.num(b, "Price"));
            o.put("OrderStatus", "OR"); // OR: received, outstanding, as the app names an order it can amend or withdraw
            o.put("OrderTime", Store.now());
            o.put("DonePrice", 0.0);
            o.put("DoneQuantity", 0L);
            o.put("DoneTime", "");
            o.put("ReducedQuantity", 0L);
            o.put("RejectedQuantity", 0L);
            o.put("MessageText", "");
            o.put("AeCode", Json.str(b, "AeCode"));
            o.put("Inputer", Json.str(b, "LoginName"));
            o.put("BuyBrokerId", shortSell ? "" : Json.str(b, "BrokerNumber"));
            o.put("SellBrokerId", shortSell ? Json.str(b, "BrokerNumber") : "");
            o.put("OutQuantity", qty);
            o.put("WithdrawBy", "");
            o.put("BrokerId", Json.str(b, "BrokerNumber"));
            o.put("ShortSell", shortSell ? "Y" : "N");
            o.put("Method", Json.str(b, "OrderType"));
            o.put("ReceivedTime", Store.now());
            o.put("Mobile", "Y");
            o.put("Status", "OR");
            o.put("InputNumber", Long.parseLong(no));
            // a short sell at or under the feed's bid fills at the bid, a buy back at or over its ask at the ask
            double price = Json.num(b, "Price"), at = inst == null ? 0 : store.price(inst, shortSell ? 2 : 1);
            if (inst != null && (shortSell ? price <= at : price >= at)) {
                o.put("DonePrice", at);
                o.put("DoneQuantity", qty);
                o.put("DoneTime", Store.now());
                o.put("OutQuantity", 0L);
                o.put("OrderStatus", "DN");
                o.put("Status", "DN");
                p[shortSell ? 1 : 2] += qty;
            }
            store.lending.add(o);
            json(ex, 200, "true");
        } else if (what.equals("order-status") && !post) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> o : store.lending) {
                if (a.login.equalsIgnoreCase(String.valueOf(o.get("AcCode")))) out.add(o);
            }
            json(ex, 200, Json.write(out));
        } else if (what.equals("order-status")) {
            Map<String, Object> b = Json.object(body);
            Map<String, Object> o = null;
            for (Map<String, Object> x : store.lending) {
                if (String.valueOf(x.get("OrderNo")).equals(Json.str(b, "OrderNo")) && a.login.equalsIgnoreCase(String.valueOf(x.get("AcCode")))) o = x;
            }
            if (o == null || !"OR".equals(o.get("Status"))) {
                json(ex, 400, Json.write(Map.of("Message", "The order can no longer be changed.")));
                return;
            }
            long oldQty = ((Number) o.get("OrderQuantity")).longValue();
            if (seg.length > 1 && seg[1].equalsIgnoreCase("amend")) {
                // an amendment: the order is withdrawn and its new version placed
                long newQty = (long) Json.num(b, "NewQuantity");
                if (newQty <= 0) {
                    json(ex, 400, Json.write(Map.of("Message", "The new quantity is not valid.")));
                    return;
                }
                Map<String, Object> next = new LinkedHashMap<String, Object>(o);
                next.put("OrderSeq", String.valueOf(Integer.parseInt(String.valueOf(o.get("OrderSeq"))) + 1));
                next.put("InputNumber", Long.parseLong(store.nextNo()));
                next.put("OrderRef", next.get("InputNumber"));
                next.put("ReceivedTime", Store.now());
                next.put("OrderQuantity", newQty);
                next.put("OutQuantity", newQty);
                next.put("OrderPrice", Json.num(b, "NewPrice"));
                next.put("ReducedQuantity", Math.max(0, oldQty - newQty));
                store.lending.add(next);
            } else {
                o.put("ReducedQuantity", oldQty);
                o.put("WithdrawBy", Json.str(b, "LoginName"));
            }
            o.put("Status", "WD");
            o.put("OrderStatus", "WD");
            o.put("OutQuantity", 0L);
            json(ex, 200, "true");
        } else {
            json(ex, 404, Json.write(Map.of("Message", "Unknown lending call " + rest)));
        }
    }

    private Rec sblStock(String code) {
        for (Rec r : store.recs("sbl")) {
            if (r.s("code").equals(code) || Store.stripHk(r.s("code")).equals(Store.stripHk(code))) return r;
        }
        return null;
    }

    private long[] position(Account a, String code) {
        Map<String, long[]> m = store.sblPositions.computeIfAbsent(a.login, k -> new LinkedHashMap<String, long[]>());
        Rec r = sblStock(code);
        return m.computeIfAbsent(r == null ? code : r.s("code"), k -> new long[] {0, 0, 0, 0, Long.parseLong(store.nextNo())});
    }

    private long open(Account a, String code, String side) {
        long sum = 0;
        for (Map<String, Object> o : store.lending) {
            if (a.login.equalsIgnoreCase(String.valueOf(o.get("AcCode"))) && code.equals(o.get("StockCode")) && side.equals(o.get("OrderSide")) && "OR".equals(o.get("Status"))) {
                sum += ((Number) o.get("OutQuantity")).longValue();
            }
        }
        return sum;
    }

    private List<Object> positions(Account a, boolean includeOutstanding) {
        List<Object> out = new ArrayList<Object>();
        Map<String, long[]> m = store.sblPositions.get(a.login);
        if (m == null) return out;
        for (Map.Entry<String, long[]> e : m.entrySet()) {
            long[] p = e.getValue();
            boolean outstanding = p[0] > 0;
            if (!outstanding && !includeOutstanding) continue;
            Rec r = sblStock(e.getKey());
            Inst inst = store.inst("HK", e.getKey());
            Map<String, Object> x = new LinkedHashMap<String, Object>();
            x.put("BookedQuantity", p[0]);
            x.put("AcCode", a.login);
            x.put("ConsignMlf", r == null ? 0 : r.l("consignMlf"));
            x.put("ConsignPart", r == null ? 0 : r.d("consignPart"));
            x.put("LotSize", r == null ? 0 : r.l("lot"));
            x.put("StockName", r == null ? "" : r.s("nameEn"));
            if (r == null || r.v.containsKey("nameZh")) x.put("StockChineseName", r == null ? "" : r.s("nameZh")); // without a Chinese name, without the field
            x.put("Is300k", r != null && "Y".equals(r.s("is300k")));
            x.put("StockCode", e.getKey());
            x.put("OrderNumber", p[4]);
            x.put("ShortSellQuantity", p[1]);
            x.put("BuyBackQuantity", p[2]);
            x.put("Status", p[0] > 0 ? "B" : "R");
            x.put("Price", inst == null ? 0 : store.price(inst, 0));
            out.add(x);
        }
        return out;
    }

    // ---------------------------------------------------------------- uploads, images

    private void deposit(HttpExchange ex) throws Exception {
        byte[] body = StandInServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<String, String>();
        byte[] file = null;
        String fileName = "";
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fn.find()) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    fileName = fn.group(1);
                } else {
                    fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        Session s = store.activeSession(fields.get("SessionID"));
        if (s == null || file == null) {
            text(ex, 200, s == null ? "SESSIONEXPIRED" : "F");
            return;
        }
        store.uploads.add(file);
        s.account.deposits.add(0, new String[] {store.nextNo(), Store.now(), "Deposit slip " + fileName + " received (" + file.length + " bytes)", "P"});
        text(ex, 200, "T");
    }

    private void image(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String format = path.endsWith(".gif") ? "gif" : path.endsWith(".jpg") ? "jpg" : "png";
        int w = 320, h = 200;
        BufferedImage img = new BufferedImage(w, h, format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1a2a44));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x3a5a8a));
        for (int y = 40; y < h; y += 40) g.drawLine(0, y, w, y);
        String code = query.containsKey("code") ? query.get("code") : path;
        Inst inst = store.inst("HK", code);
        double from = inst == null ? 1 : inst.prev(), to = inst == null ? 1 + (code.hashCode() % 7) / 20.0 : store.price(inst, 0);
        g.setColor(to >= from ? new Color(0x33cc66) : new Color(0xdd4444));
        g.setStroke(new BasicStroke(2f));
        int prevX = 0, prevY = h / 2;
        for (int x = 8; x < w; x += 8) {
            double t = x / (double) w;
            double v = from + (to - from) * t + Math.sin(x / 17.0) * 0.02 * Math.max(from, 1) * (1 - t);
            double lo = Math.min(from, to) * 0.95, hi = Math.max(from, to) * 1.05 + 1e-9;
            int y = (int) (h - 10 - (v - lo) / (hi - lo) * (h - 20));
            g.drawLine(prevX, prevY, x, y);
            prevX = x;
            prevY = y;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        StandInServer.send(ex, 200, "image/" + (format.equals("jpg") ? "jpeg" : format), out.toByteArray());
    }

    // ---------------------------------------------------------------- plumbing

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        StandInServer.send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int status, String body) throws IOException {
        StandInServer.send(ex, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        StandInServer.send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
