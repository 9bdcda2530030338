// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import static standin.StandInServer.row;
import static standin.StandInServer.rows;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import standin.Store.Account;
import standin.Store.Inst;
import standin.Store.Order;
import standin.Store.Session;
import standin.Store.WatchList;

/** /FXATrader_Apps/FXRM.asmx: FX and gold (bullion) pairs. */
class FXRM implements StandInServer.Endpoint {

    @Override
    public String call(SoapCall c) {
        Store st = c.store;
        // the operators take the FX feed's address services down with config fxAddressesDown = T: their calls fail
        if ((c.op.equals("GetUrl") || c.op.equals("GetWDSIP")) && "T".equals(StockRM.config(st, "fxAddressesDown", "F"))) {
            throw new IllegalStateException("the address service is down");
        }
        switch (c.op) {
            case "GetPublicKey": {
                // with the key withdrawn (config fxPublicKey = F) the reply is empty
                if ("F".equals(StockRM.config(st, "fxPublicKey", "T"))) return "";
                RSAPublicKey k = (RSAPublicKey) st.rsa.getPublic();
                return row(Base64.getEncoder().encodeToString(unsigned(k.getModulus().toByteArray())),
                        Base64.getEncoder().encodeToString(unsigned(k.getPublicExponent().toByteArray())));
            }
            case "GetUrl":
                return c.p("strID").equals("6") ? "http://" + c.self + "/webchart/displaychart.aspx" : SoapCall.feed(c);
            case "GetWDSIP":
                return "http://" + c.self;
            case "GetMarketStatus":
                // T: open; the operators close a platform's market (X: FX, B: gold) with config marketStatusX / marketStatusB = F
                return StockRM.config(st, "marketStatus" + c.p("Platform"), "T");
            case "GetDefaultContracts": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("FX").values()) {
                    out.add(row(i.s("nameEn"), i.s("kind").equals("Gold") ? "LLG" : "FX", i.code(), "[FX100K]" + i.code(), pip(i)));
                }
                return rows(out);
            }
            case "GetDefaultContractsExtend": {
                StockRM.delay(st, "contractSizeDelayMs");
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("FX").values()) {
                    // title, kind, code, pip, contract size, digits
                    out.add(row(i.s("nameEn"), i.s("kind"), i.code(), pip(i), i.s("lot"), i.s("digits")));
                }
                return rows(out);
            }
            case "GetChartDataByInterval": {
                // the app sends no login or session for a chart outside the FX and gold tabs (the free demo quotes)
                Inst i = null;
                for (Inst x : st.insts("FX").values()) {
                    if (x.code().equalsIgnoreCase(c.p("curr").replace("/", "")) || x.s("nameEn").equalsIgnoreCase(c.p("curr"))) i = x;
                }
                if (i == null) return "";
                return bars(i, st.price(i, 0), c.p("ChartType"), c.p("DateFrom"), c.p("DateTo"));
            }
            case "CheckLoginEnc_App_FX": {
                Account a = st.accounts.get(c.p("POEMSID"));
                if (a == null) {
                    for (Account x : st.accounts.values()) {
                        if (x.s("fxLogin").equalsIgnoreCase(c.p("POEMSID")) || x.s("goldLogin").equalsIgnoreCase(c.p("POEMSID"))) a = x;
                    }
                }
                String pwd;
                try {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, st.rsa.getPrivate());
                    pwd = new String(cipher.doFinal(Base64.getDecoder().decode(c.p("password"))), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    pwd = null;
                }
                // the app counts any reply longer than two characters as a login
                if (a == null || pwd == null || !a.password.equals(pwd)) return "F";
                Session s = st.newSession(a, Session.ACTIVE);
                return row(a.s(c.p("Platform").equals("X") ? "fxLogin" : "goldLogin"), s.key);
            }
        }
        Account a = c.account();
        if (a == null) return SoapCall.EXPIRED;
        switch (c.op) {
            case "GetAcct": {
                // the account of the platform whose login the call carries (X: FX, else gold); the app keeps the last row that matches the login
                String platform = platform(c, a);
                if (platform.equals("X")) return row(a.s("acX"), "FX", a.s("nameEn"));
                if (!platform.isEmpty()) return row(a.s("acN"), "Gold", a.s("nameEn"));
                return rows(List.of(row(a.s("acX"), "FX", a.s("nameEn")), row(a.s("acN"), "Gold", a.s("nameEn"))));
            }
            case "GetUserMaxContract":
                // the most lots an order of the login's platform (X: FX, else gold) may carry
                return row(a.s(platform(c, a).equals("X") ? "maxContractX" : "maxContractN"));
            case "GetAllBalance": {
                // each currency's cash, the floating P/L of the platform's positions settled in it, and the equity (their sum)
                List<String> out = new ArrayList<String>();
                for (String cur : new String[] {"USD", "HKD"}) {
                    double cash = a.cash(cur)[0], pl = Store.round(pl(st, a, gold(c.p("accode")), cur), 2);
                    out.add(row(cur, Store.fmt(cash), Store.fmt(pl), Store.fmt(Store.round(cash + pl, 2))));
                }
                return rows(out);
            }
            case "GetMarginReq": {
                // per balance currency (as GetAllBalance's rows): initial and maintenance margin of the account's open positions
                boolean gold = gold(c.p("accode"));
                double im = 0;
                for (Map.Entry<String, Long> h : a.holdings("FX").entrySet()) {
                    Inst i = st.inst("FX", h.getKey());
                    if (i != null && gold == i.s("kind").equals("Gold") && i.d("lot") > 0) im += Math.abs(h.getValue()) / i.d("lot") * i.d("margin");
                }
                return rows(List.of(row("USD", Store.fmt(Store.round(im, 2)), Store.fmt(Store.round(im * 0.75, 2))), row("HKD", "0", "0")));
            }
            case "GetOpenPositions": {
                boolean gold = gold(c.p("accode"));
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("FX").entrySet()) {
                    Inst i = st.inst("FX", h.getKey());
                    if (i == null || h.getValue() == 0 || gold != i.s("kind").equals("Gold")) continue;
                    double avg = a.costs("FX").getOrDefault(i.code(), 0.0), close = st.price(i, h.getValue() > 0 ? 2 : 1);
                    out.add(row(i.code(), i.s("nameEn"), h.getValue(), Store.fmt(Store.round(avg, (int) i.d("digits") + 1)),
                            Store.fmt(close), Store.fmt(Store.round(pl(a, i, h.getValue(), close), 2))));
                }
                return rows(out);
            }
            case "GetClientWatchLists": {
                // the lists of the login's platform (X: FX, else gold), as GetAcct
                String platform = platform(c, a);
                List<String> out = new ArrayList<String>();
                if (platform.isEmpty() || platform.equals("X")) for (WatchList w : a.watchLists("FX")) out.add(row(w.id, w.name));
                if (!platform.equals("X")) for (WatchList w : a.watchLists("GOLD")) out.add(row(w.id, w.name));
                return rows(out);
            }
            case "GetWatchListContracts": {
                WatchList w = a.watchList("FX", c.p("WatchlistID"));
                if (w == null) w = a.watchList("GOLD", c.p("WatchlistID"));
                if (w == null || w.codes.isEmpty()) return "";
                List<String> out = new ArrayList<String>();
                for (String code : w.codes) {
                    Inst i = st.inst("FX", code);
                    if (i != null) out.add(row(w.id, i.s("nameEn"), i.code(), "[FX100K]" + i.code()));
                }
                return rows(out);
            }
            case "InputOrder": {
                // the password the FX or gold login was made with (an empty one is wrong)
                if (!a.password.equals(c.p("password"))) return "0";
                Inst i = st.inst("FX", c.p("contract").replace("/", ""));
                if (i == null) {
                    for (Inst x : st.insts("FX").values()) {
                        if (x.s("nameEn").equalsIgnoreCase(c.p("contract"))) i = x;
                    }
                }
                long qty = (long) c.d("qty");
                if (i == null || qty <= 0) return "0";
                // order type 0 is a market order: it fills at the price the feed shows
                Order o = st.place(a, "FX", i, i.code(), StockRM.side(c.p("buy")), "0".equals(c.p("OrderType")) ? 0 : c.d("price"), qty);
                o.type = c.p("OrderType");
                o.validDate = "1".equals(c.p("isGTC")) || "true".equalsIgnoreCase(c.p("isGTC")) ? "GTC" : "Day";
                o.extra = c.p("accode");
                return "RJ".equals(o.status) ? "0" : o.orderNo;
            }
            case "RecoverOrdersSpecific": {
                // the orders of the login's platform's account (as GetAcct); nMode 1 the outstanding ones, 2 the completed
                String accode = a.s(platform(c, a).equals("X") ? "acX" : "acN");
                boolean outstanding = "1".equals(c.p("nMode"));
                List<String> out = new ArrayList<String>();
                for (Order o : st.orders(a, "FX")) {
                    if (!o.extra.equalsIgnoreCase(accode) || outstanding != o.outstanding() > 0) continue;
                    // 30 columns: 0 order no., 1 ref no., 2 account, 3 pair, 4 submitted, 5 type (0 market,
                    // 1 limit, 2 stop), 7 side (1 buy), 8 price, 9 quantity, 10 filled, 21 executed
                    // price, 23 status, 26 expiry (0 day, 1 GTC), 29 executed time ("-" if none)
                    String[] r = StockRM.blank(30);
                    r[0] = o.orderNo;
                    r[1] = o.orderNo;
                    r[2] = o.extra;
                    r[3] = o.name;
                    r[4] = o.time;
                    r[5] = o.type.matches("[012]") ? o.type : "1";
                    r[6] = o.code;
                    r[7] = o.side == 1 ? "1" : "0";
                    r[8] = Store.fmt(o.price);
                    r[9] = String.valueOf(o.qty);
                    r[10] = String.valueOf(o.filled);
                    r[21] = o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0";
                    r[23] = o.status;
                    r[26] = "GTC".equals(o.validDate) ? "1" : "0";
                    r[29] = o.filled > 0 ? o.updTime : "-";
                    out.add(row((Object[]) r));
                }
                return rows(out);
            }
            case "WithdrawOrder": {
                Order o = st.order(c.p("OrderNo"));
                return o != null && o.account == a && o.product.equals("FX") && st.withdraw(o) ? "1" : "0";
            }
        }
        return null;
    }

    /**
     * Bars of the pair from DateFrom to DateTo (yyyy-MM-dd HH:mm; the last 60 bars to now when
     * absent), one every ChartType period (1: 1 min, 2: 5, 3: 15, 4: 30, 5: 60, 11: a day), newest
     * first, "#"-separated, each open~high~low~close~ticks~yyyy-MM-dd HH:mm.
     */
    static String bars(Inst i, double last, String chartType, String from, String to) {
        int minutes;
        switch (chartType) {
            case "2": minutes = 5; break;
            case "3": minutes = 15; break;
            case "4": minutes = 30; break;
            case "5": minutes = 60; break;
            case "11": minutes = 1440; break;
            default: minutes = 1;
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ENGLISH);
        long step = minutes * 60000L, end, start;
        try {
            end = f.parse(to).getTime();
        } catch (java.text.ParseException e) {
            end = System.currentTimeMillis();
        }
        try {
            start = f.parse(from).getTime();
        } catch (java.text.ParseException e) {
            start = end - 60 * step;
        }
        end -= end % step;
        int n = (int) Math.max(1, Math.min(500, (end - start) / step));
        int digits = (int) i.d("digits") + 1;
        double pip = Math.pow(10, -(int) i.d("digits"));
        double from0 = i.prev(), to0 = last, prevClose = from0;
        List<String> out = new ArrayList<String>();
        for (int k = 0; k < n; k++) {
            double t = (k + 1) / (double) n;
            double close = Store.round(from0 + (to0 - from0) * t + Math.sin(k * 1.7) * pip * 5 * (1 - t), digits);
            double open = prevClose;
            double high = Store.round(Math.max(open, close) + pip, digits), low = Store.round(Math.min(open, close) - pip, digits);
            long ticks = Math.round(Math.abs(close - open) / pip) + 1;
            out.add(0, Store.fmt(open) + "~" + Store.fmt(high) + "~" + Store.fmt(low) + "~" + Store.fmt(close) + "~" + ticks + "~"
                    + f.format(new java.util.Date(end - (n - 1 - k) * step)));
            prevClose = close;
        }
        return String.join("#", out);
    }

    /**
     * The platform (X: FX, B: gold) whose login the call carries, "" for neither: the app keeps one
     * session for both and tells them apart by the login it sends.
     */
    static String platform(SoapCall c, Account a) {
        return c.p("login").equalsIgnoreCase(a.s("fxLogin")) ? "X" : c.p("login").equalsIgnoreCase(a.s("goldLogin")) ? "B" : "";
    }

    static boolean gold(String accode) {
        return accode.toUpperCase().endsWith("G");
    }

    static double pl(Store st, Account a, boolean gold, String currency) {
        double pl = 0;
        for (Map.Entry<String, Long> h : a.holdings("FX").entrySet()) {
            Inst i = st.inst("FX", h.getKey());
            if (i != null && gold == i.s("kind").equals("Gold") && i.s("currency").equals(currency)) pl += pl(a, i, h.getValue(), st.price(i, h.getValue() > 0 ? 2 : 1));
        }
        return pl;
    }

    /**
     * A position's P/L in USD, from its average price to the feed's price that closes it (a long
     * sells at the bid, a short buys at the ask); a pair quoted in another currency (USD/JPY, in
     * yen) converts at that price.
     */
    static double pl(Account a, Inst i, long qty, double close) {
        double pl = (close - a.costs("FX").getOrDefault(i.code(), 0.0)) * qty;
        return i.code().endsWith("USD") ? pl : pl / close;
    }

    static String pip(Inst i) {
        return Store.fmt(Math.pow(10, -(int) i.d("digits")));
    }

    private static byte[] unsigned(byte[] b) {
        return b.length > 1 && b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }
}
