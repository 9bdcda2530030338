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
        switch (c.op) {
            case "GetPublicKey": {
                RSAPublicKey k = (RSAPublicKey) st.rsa.getPublic();
                return row(Base64.getEncoder().encodeToString(unsigned(k.getModulus().toByteArray())),
                        Base64.getEncoder().encodeToString(unsigned(k.getPublicExponent().toByteArray())));
            }
            case "GetUrl":
                return c.p("strID").equals("6") ? "http://" + c.self + "/webchart/displaychart.aspx" : SoapCall.feed(c);
            case "GetWDSIP":
                return "http://" + c.self;
            case "GetMarketStatus":
                return "T";
            case "GetDefaultContracts": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("FX").values()) {
                    out.add(row(i.s("nameEn"), i.s("kind").equals("Gold") ? "LLG" : "FX", i.code(), "[FX100K]" + i.code(), pip(i)));
                }
                return rows(out);
            }
            case "GetDefaultContractsExtend": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("FX").values()) {
                    out.add(row(i.s("nameEn"), i.s("kind"), i.code(), pip(i), i.s("lot"), i.s("nameEn")));
                }
                return rows(out);
            }
            case "CheckLoginEnc_App_FX": {
                Account a = st.accounts.get(c.p("POEMSID"));
                if (a == null) {
                    for (Account x : st.accounts.values()) {
                        if (x.s("fxLogin").equalsIgnoreCase(c.p("POEMSID"))) a = x;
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
                if (a == null || pwd == null || !a.password.equals(pwd)) return "F~:~-";
                Session s = st.newSession(a, Session.ACTIVE);
                return row(a.s("fxLogin"), s.key);
            }
        }
        Account a = c.account();
        if (a == null) return SoapCall.EXPIRED;
        switch (c.op) {
            case "GetAcct":
                return rows(List.of(row(a.s("acX"), "FX", a.s("nameEn")), row(a.s("acN"), "Gold", a.s("nameEn"))));
            case "GetUserMaxContract":
                return row("50", "500");
            case "GetAllBalance": {
                double[] usd = a.cash("USD");
                double pl = pl(st, a, gold(c.p("accode")));
                return rows(List.of(row("USD", Store.fmt(usd[0]), Store.fmt(Store.round(pl, 2)), "0"), row("HKD", Store.fmt(a.cash("HKD")[0]), "0", "0")));
            }
            case "GetMarginReq": {
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("FX").values()) out.add(row(i.s("nameEn"), i.s("margin"), Store.fmt(i.d("margin") * 0.75)));
                return rows(out);
            }
            case "GetOpenPositions": {
                boolean gold = gold(c.p("accode"));
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("FX").entrySet()) {
                    Inst i = st.inst("FX", h.getKey());
                    if (i == null || h.getValue() == 0 || gold != i.s("kind").equals("Gold")) continue;
                    double pl = (i.last() - i.prev()) * h.getValue();
                    out.add(row(i.code(), i.s("nameEn"), h.getValue(), Store.fmt(i.prev()), Store.fmt(i.last()), Store.fmt(Store.round(pl, 2))));
                }
                return rows(out);
            }
            case "GetChartDataByInterval": {
                Inst i = null;
                for (Inst x : st.insts("FX").values()) {
                    if (x.code().equalsIgnoreCase(c.p("curr").replace("/", "")) || x.s("nameEn").equalsIgnoreCase(c.p("curr"))) i = x;
                }
                if (i == null) return "";
                List<String> out = new ArrayList<String>();
                for (String bar : StockRM.series(i, false, true, "").split("~%~")) out.add(bar.replace("~:~", ","));
                return String.join("#", out);
            }
            case "GetClientWatchLists": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("FX")) out.add(row(w.id, w.name));
                for (WatchList w : a.watchLists("GOLD")) out.add(row(w.id, w.name));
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
                Inst i = st.inst("FX", c.p("contract").replace("/", ""));
                if (i == null) {
                    for (Inst x : st.insts("FX").values()) {
                        if (x.s("nameEn").equalsIgnoreCase(c.p("contract"))) i = x;
                    }
                }
                long qty = (long) c.d("qty");
                if (i == null || qty <= 0) return "0";
                Order o = st.place(a, "FX", i, i.code(), StockRM.side(c.p("buy")), c.d("price"), qty);
                o.type = c.p("OrderType");
                o.validDate = "1".equals(c.p("isGTC")) || "true".equalsIgnoreCase(c.p("isGTC")) ? "GTC" : "Day";
                o.extra = c.p("accode");
                return "RJ".equals(o.status) ? "0" : o.orderNo;
            }
            case "RecoverOrdersSpecific": {
                boolean outstandingOnly = "1".equals(c.p("nMode"));
                List<String> out = new ArrayList<String>();
                for (Order o : st.orders(a, "FX")) {
                    if (outstandingOnly && o.outstanding() <= 0) continue;
                    out.add(row(o.orderNo, o.name, o.side == 1 ? "B" : "S", Store.fmt(o.price), o.qty, o.filled, o.status, o.time,
                            o.type, o.validDate, o.extra, o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0"));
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

    static boolean gold(String accode) {
        return accode.toUpperCase().endsWith("G");
    }

    static double pl(Store st, Account a, boolean gold) {
        double pl = 0;
        for (Map.Entry<String, Long> h : a.holdings("FX").entrySet()) {
            Inst i = st.inst("FX", h.getKey());
            if (i != null && gold == i.s("kind").equals("Gold")) pl += (i.last() - i.prev()) * h.getValue();
        }
        return pl;
    }

    static String pip(Inst i) {
        return Store.fmt(Math.pow(10, -(int) i.d("digits")));
    }

    private static byte[] unsigned(byte[] b) {
        return b.length > 1 && b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }
}
