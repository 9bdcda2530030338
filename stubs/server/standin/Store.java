// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's data: the seed (seed.txt: one record a line, "type|key=value|key=value...") and
 * everything the calls change (sessions, orders, watch lists, alerts, withdrawals, IPO
 * applications, lending records, uploads, notification tokens).
 */
public class Store {

    /** One seed record, its values by key. */
    static class Rec {
        final String type;
        final Map<String, String> v = new LinkedHashMap<String, String>();

        Rec(String type) {
            this.type = type;
        }

        String s(String k) {
            String x = v.get(k);
            return x == null ? "" : x;
        }

        double d(String k) {
            String x = v.get(k);
            return x == null || x.isEmpty() ? 0 : Double.parseDouble(x);
        }

        long l(String k) {
            String x = v.get(k);
            return x == null || x.isEmpty() ? 0 : Long.parseLong(x);
        }
    }

    /** A client account (seed "account"), with what the calls change on it. */
    public static class Account extends Rec {
        final String login;
        String password;
        /** plain (push approval), 2fa (authenticator code), 2ndpw (second password), changepw (must change password). */
        String kind;
        final Map<String, double[]> cash = new LinkedHashMap<String, double[]>();
        final List<Rec> banks = new ArrayList<Rec>();
        /** Holdings by product ("HK", "FS", "LF", "SO", "FF", "FX"), then by instrument code. */
        final Map<String, Map<String, Long>> holdings = new LinkedHashMap<String, Map<String, Long>>();
        /** The average cost of each holding, by product then code: the seed's cost, then the fills' prices averaged in. */
        final Map<String, Map<String, Double>> costs = new LinkedHashMap<String, Map<String, Double>>();
        final List<WatchList> watchLists = new ArrayList<WatchList>();
        final List<Alert> alerts = new ArrayList<Alert>();
        final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
        final List<IpoApp> ipoApps = new ArrayList<IpoApp>();
        /** Deposit slips: number, date, description, status (P received). */
        final List<String[]> deposits = new ArrayList<String[]>();
        final Map<String, String> flags = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        String signature = "";

        Account(String login) {
            super("account");
            this.login = login;
        }

        Map<String, Long> holdings(String product) {
            Map<String, Long> h = holdings.get(product);
            if (h == null) {
                h = new LinkedHashMap<String, Long>();
                holdings.put(product, h);
            }
            return h;
        }

        Map<String, Double> costs(String product) {
            Map<String, Double> c = costs.get(product);
            if (c == null) {
                c = new LinkedHashMap<String, Double>();
                costs.put(product, c);
            }
            return c;
        }

        double[] cash(String currency) {
            double[] c = cash.get(currency);
            if (c == null) {
                c = new double[2];
                cash.put(currency, c);
            }
            return c;
        }

        List<WatchList> watchLists(String product) {
            List<WatchList> out = new ArrayList<WatchList>();
            for (WatchList w : watchLists) {
                if (w.product.equals(product)) out.add(w);
            }
            return out;
        }

        WatchList watchList(String product, String id) {
            for (WatchList w : watchLists) {
                if (w.product.equals(product) && w.id.equals(id)) return w;
            }
            return null;
        }
    }

    /** A login session. PRE: made by presession; PENDING: password checked, second step open; ACTIVE: logged in. */
    public static class Session {
        static final int PRE = 0, PENDING = 1, ACTIVE = 2;
        final String key;
        final Account account;
        int state;
        String nonceNew = "", serverTime = "", timeOffset = "", jwt = "", positions = "", smsCode = "";
        /** The user approved the push login request on the phone ({@link Store#approvePush}). */
        boolean approved;

        Session(String key, Account account) {
            this.key = key;
            this.account = account;
        }
    }

    /** A tradable instrument (seed "inst"); product HK, CC, FS, LF, SO, FF, FX, PM, IDX. */
    static class Inst extends Rec {
        Inst() {
            super("inst");
        }

        String code() { return s("code"); }
        String product() { return s("product"); }
        String name(String lang) { return "EN".equalsIgnoreCase(lang) || s("nameZh").isEmpty() ? s("nameEn") : s("nameZh"); }
        double last() { return d("last"); }
        double prev() { return d("prev"); }
        double change() { return change(last()); }
        /** The change from the previous close to a last price (the feed's, {@link Store#price}). */
        double change(double last) { return round(last - prev(), 4); }
        double changePct(double last) { return prev() == 0 ? 0 : round((last - prev()) * 100 / prev(), 2); }
    }

    static class WatchList {
        final String product, id;
        String name;
        final List<String> codes = new ArrayList<String>();

        WatchList(String product, String id, String name) {
            this.product = product;
            this.id = id;
            this.name = name;
        }
    }

    /** A device's push notification settings (setUserNotification), by device token in {@link Store#devices}. */
    static class Device {
        String login = "", channel = "", setting = "", lang = "";
    }

    static class Alert {
        String refNo, code, email, compare, date;
        double target;
        String status = "O";
    }

    static class Withdrawal {
        String inputNumber, fromType, toType, currency, toCurrency, amountType, toAc, fromAc, date, cancelDate = "";
        double amount;
        String status = "P";
    }

    static class IpoApp {
        String refNo, code, planId, side, useCredit, date;
        long qty;
        double amount;
        String status = "A";
    }

    /** An order in any market; history holds one entry per change, newest last. */
    static class Order {
        String product, orderNo, code, name, nameZh, market, currency, exchange, type = "L", validDate = "", time, updTime, extra = "";
        Account account;
        int side;
        double price, stopPrice, avgPrice;
        long qty, filled;
        String status;
        final List<String[]> history = new ArrayList<String[]>();

        long outstanding() {
            return "WD".equals(status) || "RJ".equals(status) || "DN".equals(status) ? 0 : qty - filled;
        }
    }

    final Map<String, Account> accounts = new TreeMap<String, Account>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, Map<String, Inst>> insts = new LinkedHashMap<String, Map<String, Inst>>();
    final Map<String, List<Rec>> recs = new LinkedHashMap<String, List<Rec>>();
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    final List<Order> orders = new ArrayList<Order>();
    /** The market-data feed mounted on the same server (the prices orders fill at). */
    standin.feed.Feed feed;
    /** Lending (stock borrow) records: bookings, returns, short sells, buy backs. */
    final List<Map<String, Object>> lending = new ArrayList<Map<String, Object>>();
    /** Lending positions by account then stock: booked, short sold, bought back, returned. */
    final Map<String, Map<String, long[]>> sblPositions = new TreeMap<String, Map<String, long[]>>(String.CASE_INSENSITIVE_ORDER);
    final List<byte[]> uploads = new ArrayList<byte[]>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final SecureRandom random = new SecureRandom();
    /** The stand-in's own RSA key: the 2FA login and the FX login encrypt to its public half. */
    final java.security.KeyPair rsa;
    private int serial = 1000;

    Store() {
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            rsa = g.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
            if (in == null) {
                throw new IllegalStateException("standin/seed.txt is not on the class path");
            }
            load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = r.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Rec rec = parts[0].equals("account") ? null : parts[0].equals("inst") ? new Inst() : new Rec(parts[0]);
            Map<String, String> v = new LinkedHashMap<String, String>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                v.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            if (rec == null) {
                Account a = new Account(v.get("login"));
                a.v.putAll(v);
                a.password = v.get("password");
                a.kind = v.get("kind");
                accounts.put(a.login, a);
                continue;
            }
            rec.v.putAll(v);
            Account a = rec.v.containsKey("login") ? accounts.get(rec.s("login")) : null;
            switch (rec.type) {
                case "inst":
                    Map<String, Inst> m = insts.get(rec.s("product"));
                    if (m == null) {
                        m = new LinkedHashMap<String, Inst>();
                        insts.put(rec.s("product"), m);
                    }
                    m.put(rec.s("code"), (Inst) rec);
                    break;
                case "cash":
                    a.cash.put(rec.s("currency"), new double[] {rec.d("balance"), rec.d("available")});
                    break;
                case "bank":
                    a.banks.add(rec);
                    break;
                case "holding":
                    a.holdings(rec.s("product")).put(rec.s("code"), rec.l("qty"));
                    a.costs(rec.s("product")).put(rec.s("code"), rec.d("cost"));
                    break;
                case "watch":
                    WatchList w = new WatchList(rec.s("product"), rec.s("id"), rec.s("name"));
                    for (String c : rec.s("codes").split(",")) {
                        if (!c.isEmpty()) w.codes.add(c);
                    }
                    a.watchLists.add(w);
                    break;
                case "alert":
                    Alert al = new Alert();
                    al.refNo = nextNo();
                    al.code = rec.s("code");
                    al.target = rec.d("target");
                    al.compare = rec.s("compare");
                    al.email = rec.s("email");
                    al.date = now();
                    a.alerts.add(al);
                    break;
                case "deposit":
                    a.deposits.add(new String[] {nextNo(), rec.s("date"), rec.s("description"), rec.s("status").isEmpty() ? "P" : rec.s("status")});
                    break;
                case "flag":
                    a.flags.put(rec.s("name"), rec.s("value"));
                    break;
                default:
                    List<Rec> list = recs.get(rec.type);
                    if (list == null) {
                        list = new ArrayList<Rec>();
                        recs.put(rec.type, list);
                    }
                    list.add(rec);
            }
        }
    }

    List<Rec> recs(String type) {
        List<Rec> l = recs.get(type);
        return l == null ? new ArrayList<Rec>() : l;
    }

    Map<String, Inst> insts(String product) {
        Map<String, Inst> m = insts.get(product);
        return m == null ? new LinkedHashMap<String, Inst>() : m;
    }

    /** The instrument of the product by code; HK codes match with or without leading zeros and a .HK suffix. */
    Inst inst(String product, String code) {
        Map<String, Inst> m = insts(product);
        Inst i = m.get(code);
        if (i != null) return i;
        String bare = stripHk(code);
        for (Inst x : m.values()) {
            if (x.code().equalsIgnoreCase(code) || stripHk(x.code()).equals(bare) && !bare.isEmpty()) return x;
        }
        return null;
    }

    static String stripHk(String code) {
        String c = code.toUpperCase().replace(".HK", "").replace(".SH", "").replace(".SZ", "");
        int i = 0;
        while (i < c.length() - 1 && c.charAt(i) == '0') i++;
        return c.substring(i);
    }

    Session newSession(Account account, int state) {
        Session s = new Session(token(16), account);
        s.state = state;
        sessions.put(s.key, s);
        return s;
    }

    /** Makes the session the account's one logged-in session; earlier ones of the account end. */
    void activate(Session s) {
        sessions.values().removeIf(o -> o != s && o.account == s.account && o.state == Session.ACTIVE);
        s.state = Session.ACTIVE;
    }

    Session activeSession(String key) {
        Session s = sessions.get(key);
        return s != null && s.state == Session.ACTIVE && s.account != null ? s : null;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    synchronized String nextNo() {
        return String.valueOf(++serial);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static double round(double x, int places) {
        double f = Math.pow(10, places);
        return Math.round(x * f) / f;
    }

    static String fmt(double x) {
        if (x == Math.rint(x) && Math.abs(x) < 1e15) return String.valueOf((long) x);
        return java.math.BigDecimal.valueOf(round(x, 6)).stripTrailingZeros().toPlainString();
    }

    /** Places an order; a limit order that crosses the feed's price on its side (a buy the ask, a sell the bid) fills at once at that price and moves holdings and cash. */
    Order place(Account a, String product, Inst inst, String code, int side, double price, long qty) {
        Order o = new Order();
        o.product = product;
        o.orderNo = nextNo();
        o.account = a;
        o.code = inst != null ? inst.code() : code;
        o.name = inst != null ? inst.s("nameEn") : code;
        o.nameZh = inst != null ? inst.s("nameZh") : "";
        o.market = inst != null ? inst.s("market") : "";
        o.currency = inst != null ? inst.s("currency") : "";
        o.exchange = inst != null ? inst.s("exchange") : "";
        o.side = side;
        o.price = price;
        o.qty = qty;
        o.time = o.updTime = now();
        o.status = "OS";
        if (qty <= 0 || price < 0 || inst == null) {
            o.status = "RJ";
        } else {
            double last = price(inst, side);
            if (price == 0 || (side == 1 ? price >= last : price <= last)) fill(o, last > 0 ? last : price);
        }
        o.history.add(new String[] {o.status, o.time});
        orders.add(o);
        return o;
    }

    /**
     * The instrument's price now as its feed topic shows it: side 1 (a buy) the ask, 2 (a sell) the bid, 3 the previous close,
     * else the last; the seed's where the feed has none. HK stocks and grey market trade on SEHKFeed (A shares CCSEHKFeed), local futures
     * and stock options on HKFEFeed, foreign futures on their exchange's feed, foreign stocks and FX pairs on XATSFeed.
     */
    double price(Inst inst, int side) {
        String p = inst.product(), name = "FF".equals(p) ? inst.s("folder") : "LF".equals(p) || "SO".equals(p) ? "HKFEFeed"
                : "FS".equals(p) || "FX".equals(p) ? "XATSFeed" : "HK".equals(inst.s("market")) ? "SEHKFeed" : "CCSEHKFeed";
        boolean depth = name.endsWith("HKFeed") || name.equals("HKFEFeed");
        String v = feedValue("\\RealTime\\" + name + "\\" + inst.code(), side == 1 ? (depth ? "410" : "6") : side == 2 ? (depth ? "400" : "5")
                : side == 3 ? (name.equals("HKFEFeed") ? "3" : depth ? "6" : "18") : "p");
        return v == null ? (side == 3 ? inst.prev() : inst.last()) : Double.parseDouble(v);
    }

    /** Each instrument's previous close becomes its feed's (the close the tickets show and the feed's change counts from): one close for P/L, changes and charts. */
    void prevFromFeed() {
        for (Map<String, Inst> m : insts.values()) {
            for (Inst i : m.values()) i.v.put("prev", fmt(price(i, 3)));
        }
    }

    void fill(Order o, double at) {
        long q = o.qty - o.filled;
        o.avgPrice = at;
        o.filled = o.qty;
        o.status = "DN";
        Map<String, Long> h = o.account.holdings(o.product);
        Long held = h.get(o.code);
        long before = held == null ? 0 : held, after = before + (o.side == 1 ? q : -q);
        h.put(o.code, after);
        // a fill against the position closes up to its size: that part's P/L (at the contract size) is realised
        long closed = before != 0 && (o.side == 1) == (before < 0) ? Long.signum(before) * Math.min(q, Math.abs(before)) : 0;
        Map<String, Double> costs = o.account.costs(o.product);
        Inst i = inst(o.product, o.code);
        double realised = closed == 0 || i == null ? 0 : "FX".equals(o.product) ? FXRM.pl(o.account, i, closed, at)
                : (at - costs.get(o.code)) * closed * (i.d("multiplier") > 0 ? i.d("multiplier") : 1);
        // a fill that adds to the position averages its price into the cost; one that turns the position over starts it afresh
        if (Math.signum(after) != Math.signum(before)) costs.put(o.code, at);
        else if (Math.abs(after) > Math.abs(before)) costs.put(o.code, round((costs.get(o.code) * Math.abs(before) + at * q) / Math.abs(after), 6));
        double[] c = o.account.cash(o.currency.isEmpty() ? "HKD" : o.currency);
        // stocks settle their whole value; margined products (FX, gold, futures, options) book the realised P/L into their cash
        boolean stock = "HK".equals(o.product) || "PM".equals(o.product) || "FS".equals(o.product);
        double value = stock ? at * q * (o.side == 1 ? -1 : 1) : round(realised, 2);
        c[0] += value;
        c[1] += value;
    }

    Order order(String orderNo) {
        for (Order o : orders) {
            if (o.orderNo.equals(orderNo)) return o;
        }
        return null;
    }

    List<Order> orders(Account a, String product) {
        List<Order> out = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.account == a && o.product.equals(product)) out.add(o);
        }
        return out;
    }

    /** Amends an outstanding order: a new price (0 keeps it) and a new total quantity. */
    boolean amend(Order o, double newPrice, long newQty) {
        if (o == null || o.outstanding() <= 0 || newQty < o.filled) return false;
        if (newPrice > 0) o.price = newPrice;
        o.qty = newQty;
        o.updTime = now();
        if (o.qty == o.filled) o.status = "WD";
        o.history.add(new String[] {o.status, o.updTime});
        return true;
    }

    boolean withdraw(Order o) {
        if (o == null || o.outstanding() <= 0) return false;
        o.status = "WD";
        o.updTime = now();
        o.history.add(new String[] {"WD", o.updTime});
        return true;
    }

    // ---- Read and set by the tests, as the server's operators would (the START tests)

    /** An account's flag (a popup's or form's status, ...), or null. */
    public String flag(String login, String name) {
        return accounts.get(login).flags.get(name);
    }

    /** A value of the account's seed record (its futures order limit ...). */
    public String seedValue(String login, String key) {
        return accounts.get(login).s(key);
    }

    /** A field of a feed topic as the feed sends it now, or null where it has none (the price lookups; the tests compare screens with it). */
    public String feedValue(String topic, String fid) {
        return feed == null ? null : feed.value(topic, fid);
    }

    /** A field of an instrument's seed record (an HK stock's earnings or dividend per share ...), or null (the HK stock tests). */
    public String instValue(String product, String code, String key) {
        Inst i = inst(product, code);
        return i == null ? null : i.s(key);
    }

    /** The records of the stocks to borrow, by field (code, nameEn, category ...), which the replies read (the SBL tests). */
    public List<Map<String, String>> sblStocks() {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec r : recs("sbl")) {
            out.add(r.v);
        }
        return out;
    }

    public void setFlag(String login, String name, String value) {
        accounts.get(login).flags.put(name, value);
    }

    /** Whether the account has a logged-in session. */
    public boolean loggedIn(String login) {
        for (Session s : new ArrayList<Session>(sessions.values())) {
            if (s.state == Session.ACTIVE && s.account != null && s.account.login.equalsIgnoreCase(login)) return true;
        }
        return false;
    }

    /**
     * The user's tap of Approve on the phone that got the account's push login request (the seed's
     * push accounts): the waiting login goes through at the app's next TwoFA_GetUserApproval.
     * False when no push login of the account waits.
     */
    public synchronized boolean approvePush(String login) {
        boolean waiting = false;
        for (Session s : sessions.values()) {
            if (s.state == Session.PENDING && s.account.login.equalsIgnoreCase(login) && "plain".equals(s.account.kind)) {
                s.approved = waiting = true;
            }
        }
        return waiting;
    }

    /** Ends the account's sessions, as the server does once they time out. */
    public void expireSessions(String login) {
        sessions.values().removeIf(s -> s.account != null && s.account.login.equalsIgnoreCase(login));
    }

    /** The SMS code last sent to the account's phone ("" when none is open). */
    public String smsCode(String login) {
        for (Session s : new ArrayList<Session>(sessions.values())) {
            if (s.account != null && s.account.login.equalsIgnoreCase(login) && !s.smsCode.isEmpty()) return s.smsCode;
        }
        return "";
    }

    public String password(String login) {
        return accounts.get(login).password;
    }

    public String secondPassword(String login) {
        return accounts.get(login).s("secondPw");
    }

    public void setSecondPassword(String login, String secondPw) {
        accounts.get(login).v.put("secondPw", secondPw);
    }

    /** Sets a server setting (a seed "config" value, e.g. minVersion). */
    public void setConfig(String key, String value) {
        for (Rec r : recs("config")) {
            if (r.v.containsKey(key)) {
                r.v.put(key, value);
                return;
            }
        }
        Rec r = new Rec("config");
        r.v.put(key, value);
        recs.computeIfAbsent("config", k -> new ArrayList<Rec>()).add(r);
    }

    /** The codes of an account's watch list of a product (FS, FF ...), or null (the FOREIGN tests). */
    public List<String> watchListCodes(String login, String product, String id) {
        WatchList w = accounts.get(login).watchList(product, id);
        return w == null ? null : new ArrayList<String>(w.codes);
    }

    /** The name of an account's watch list of a product, or null (the HK stock tests). */
    public String watchListName(String login, String product, String id) {
        WatchList w = accounts.get(login).watchList(product, id);
        return w == null ? null : w.name;
    }

    /** An account's price alerts, each as "refNo code compare target status" (the HK stock tests). */
    public List<String> alertLines(String login) {
        List<String> out = new ArrayList<String>();
        for (Alert al : accounts.get(login).alerts) out.add(al.refNo + " " + al.code + " " + al.compare + " " + fmt(al.target) + " " + al.status);
        return out;
    }

    /** An account's orders of a product, each as "orderNo code side qty price status" (side 1 buy, 2 sell). */
    public List<String> orderLines(String login, String product) {
        List<String> out = new ArrayList<String>();
        for (Order o : orders(accounts.get(login), product)) {
            out.add(o.orderNo + " " + o.code + " " + o.side + " " + o.qty + " " + fmt(o.price) + " " + o.status);
        }
        return out;
    }

    /** What came with each of an account's orders of a product beyond its line (the T+1 flag, the covered-put flag), each as "orderNo extra type" (the FUTURE tests). */
    public List<String> orderExtras(String login, String product) {
        List<String> out = new ArrayList<String>();
        for (Order o : orders(accounts.get(login), product)) {
            out.add(o.orderNo + " " + o.extra + " " + o.type);
        }
        return out;
    }

    /** An account's cash withdrawals, newest first, each as "number currency amount amountType toAc status" (the MONEY tests). */
    public synchronized List<String> withdrawalLines(String login) {
        List<String> out = new ArrayList<String>();
        for (Withdrawal w : accounts.get(login).withdrawals) {
            out.add(w.inputNumber + " " + w.currency + " " + fmt(w.amount) + " " + w.amountType + " " + w.toAc + " " + w.status);
        }
        return out;
    }

    /** An account's available cash in a currency (read under the lock the calls hold, so it matches the withdrawals' status). */
    public synchronized double available(String login, String currency) {
        return accounts.get(login).cash(currency)[1];
    }

    /** The signature (Base64 JPEG) an account's lending application sent, or "". */
    public String signature(String login) {
        return accounts.get(login).signature;
    }

    /** The receipt images uploaded so far. */
    public List<byte[]> uploads() {
        return new ArrayList<byte[]>(uploads);
    }

    /** The push settings of the devices bound to an account, each as "channel setting lang". */
    public List<String> deviceLines(String login) {
        List<String> out = new ArrayList<String>();
        for (Device d : devices.values()) {
            if (d.login.equalsIgnoreCase(login)) out.add(d.channel + " " + d.setting + " " + d.lang);
        }
        return out;
    }
}
