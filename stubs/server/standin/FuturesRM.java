// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import static standin.StandInServer.row;
import static standin.StandInServer.rows;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Store.Account;
import standin.Store.Inst;
import standin.Store.Order;
import standin.Store.Rec;
import standin.Store.WatchList;

/** /ATrader_Apps_v2/RM.asmx: local futures and options on HKFE. */
class FuturesRM implements StandInServer.Endpoint {

    @Override
    public String call(SoapCall c) {
        Store st = c.store;
        switch (c.op) {
            case "CheckWebServer":
                return "STANDIN-" + c.self;
            case "CheckTPlus1":
                return afterHours() ? "T" : "F";
            case "GetContracts":
                return "";
            case "CheckLoginGame_Apps": {
                // the futures game's login: F a wrong id or password, S a frozen account; else P (the game's agreement
                // to accept), the game's session and the account's futures account
                Account g = st.accounts.get(c.p("UserID"));
                if (g == null || !g.password.equals(c.p("pwd"))) return "F";
                if ("Y".equals(g.s("frozen"))) return "S";
                return row("P", st.newSession(g, Store.Session.ACTIVE).key, g.s("acF"));
            }
        }
        Account a = c.account();
        if (a == null) return c.op.equals("CheckLogin_Apps") ? "" : SoapCall.EXPIRED;
        // the lists and orders asked by the user's id (UserID) are that id's: another id than the session's login has
        // none (as FFRM's FFAllOrder2_Apps)
        if (java.util.Arrays.asList("GetCommodityList", "GetContractCode", "GetContractDetailFromContractCode", "GetExchList", "GetExpiryDateList",
                "RecoverOrders_Apps").contains(c.op) && !a.login.equalsIgnoreCase(c.p("UserID"))) return c.op.equals("RecoverOrders_Apps") ? "null" : "";
        String lang = StockRM.lang(c);
        switch (c.op) {
            case "CheckLogin_Apps":
                return a.s("acF");
            case "GetAcct_Apps":
                // 3 the most contracts an order
                return row(a.s("acF"), a.s("nameEn"), a.s("aeCode"), a.s("lfMaxContracts"));
            case "GetPMPIP_Apps":
                return c.self + SoapCall.FEED_PATH + ";HTTP";
            case "GetWDSIP_Apps":
                return "http://" + c.self;
            case "GetAllBalance_Apps": {
                double[] b = balance(st, a, "LF");
                return row(Store.fmt(b[0]), Store.fmt(b[1]), "0", "0", Store.fmt(b[2]), Store.fmt(b[3]), Store.fmt(b[4]));
            }
            case "GetAllBalance_MultiCurr_Apps": {
                double[] b = balance(st, a, "LF");
                double[] usd = a.cash("USD");
                // 8-field groups: currency, cash, unrealized P/L, realized P/L, other, margin, margin level, available; the
                // summary screen shows the BASE_HKD group (every currency in HKD), its detail rows each currency's own
                double rate = 7.8;
                return row("BASE_HKD", Store.fmt(Store.round(b[0] + usd[0] * rate, 2)), Store.fmt(b[1]), "0", "0", Store.fmt(b[2]), Store.fmt(b[3]),
                        Store.fmt(Store.round(b[4] + usd[1] * rate, 2)),
                        "HKD", Store.fmt(b[0]), Store.fmt(b[1]), "0", "0", Store.fmt(b[2]), Store.fmt(b[3]), Store.fmt(b[4]),
                        "USD", Store.fmt(usd[0]), "0", "0", "0", "0", "0", Store.fmt(usd[1]));
            }
            case "GetAvgPrice_Apps": {
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("LF").entrySet()) {
                    Inst i = st.inst("LF", h.getKey());
                    if (i == null || h.getValue() == 0) continue;
                    double cost = a.costs("LF").get(h.getKey()), last = st.price(i, 0), pl = Store.round((last - cost) * h.getValue() * i.d("multiplier"), 2);
                    // 0 code, 1 long (B) qty, 2 short (S) qty, 3 net qty, 4 average cost, 5 last, 6 name, 7 P/L, 8 T tradable
                    long q = h.getValue();
                    out.add(row(i.code(), Math.max(q, 0), Math.max(-q, 0), q, Store.fmt(cost), Store.fmt(last), i.name(lang), Store.fmt(pl), "T"));
                }
                return String.join("~:~", out);
            }
            case "GetExchList":
                return "HKFE";
            case "GetCommodityList": {
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("commodity")) {
                    if (r.s("product").equals("LF") && (c.p("strExch").isEmpty() || r.s("exchange").equalsIgnoreCase(c.p("strExch")))) out.add(row(r.s("code"), name(r, lang)));
                }
                return rows(out);
            }
            case "GetCommodityListStockFutures": {
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("commodity")) {
                    if (r.s("product").equals("LF") && r.s("kind").equals("stock")) out.add(row(r.s("code"), r.s("nameEn"), r.s("underlying"), r.s("nameZh")));
                }
                return rows(out);
            }
            case "GetExpiryDateList": {
                Set<String> out = new LinkedHashSet<String>();
                for (Inst i : contracts(st, "LF", c.p("strCommodityCode"), c.p("strContractType"))) out.add(row(i.s("year"), i.s("month"), i.s("day")));
                return rows(new ArrayList<String>(out));
            }
            case "GetStrikePriceList": {
                Set<String> out = new LinkedHashSet<String>();
                for (Inst i : contracts(st, "LF", c.p("strCommodityCode"), c.p("strContractType"))) {
                    if (i.s("year").equals(c.p("nYear")) && Integer.parseInt(i.s("month")) == c.i("nMonth")) out.add(i.s("strike"));
                }
                return rows(new ArrayList<String>(out));
            }
            case "GetContractCode":
            case "GetContractCode_WeeklyOptions_Apps": {
                List<String> out = new ArrayList<String>();
                for (Inst i : contracts(st, "LF", c.p("strCommodityCode"), c.p("strContractType"))) {
                    if (!i.s("year").equals(c.p("nYear")) || Integer.parseInt(i.s("month")) != c.i("nMonth")) continue;
                    if (!"F".equals(i.s("type")) && Math.abs(i.d("strike") - c.d("dStrikePrice")) > 1e-6) continue;
                    // 0 code, 1 alias, 2 feed code, 3 the contract as the search lists it and adds it to a watch list (its code),
                    // 4 underlying, 5 underlying feed code
                    out.add(row(i.code(), i.code(), i.code(), i.code(), i.s("underlying"), i.s("underlying")));
                }
                return rows(out);
            }
            case "GetContractDetailFromContractCode": {
                Inst i = st.inst("LF", c.p("strContractCode"));
                if (i == null) return "";
                return row(i.code(), i.s("exchange"), i.s("commodity"), i.s("type"), i.s("year"), i.s("month"), i.s("strike"), i.code(), i.code(),
                        i.name(lang), i.s("underlying"), i.s("underlying"));
            }
            case "GetOptionChainList_WeeklyOptions_Apps": {
                List<String> out = new ArrayList<String>();
                for (Inst call : contracts(st, "LF", c.p("CommodityCode"), "C")) {
                    if (!call.s("year").equals(c.p("Year")) || Integer.parseInt(call.s("month")) != c.i("Month")) continue;
                    for (Inst put : contracts(st, "LF", c.p("CommodityCode"), "P")) {
                        if (put.s("strike").equals(call.s("strike")) && put.s("year").equals(call.s("year")) && put.s("month").equals(call.s("month"))) {
                            out.add(row(call.code(), call.s("strike"), put.code()));
                        }
                    }
                }
                return rows(out);
            }
            case "getFuturePrices_App": {
                Inst i = st.inst("LF", c.params.containsKey("ContCode") ? c.p("ContCode") : c.p("ContractCode"));
                if (i == null) return "";
                if (c.params.containsKey("ContCode")) return StockRM.series(i, st.price(i, 0), false, true, "");
                String[] bars = StockRM.series(i, st.price(i, 0), false, true, "").split("~%~");
                List<String> out = new ArrayList<String>();
                for (String bar : bars) {
                    String[] f = bar.split("~:~");
                    String when = f[0].replace("-", " ").replace(":", "").substring(0, 15);
                    out.add(String.join("~", f[1], f[2], f[3], f[4], "0", when));
                }
                return String.join("~", out);
            }
            case "InputOrder_Apps":
            case "InputOrder_MultiCurr_AHFT_Apps":
            case "InputStopOrder_MultiCurr_AHFT_Apps": {
                if (!a.password.equals(c.p("pwd"))) return "0";
                Inst i = st.inst("LF", c.p("contract"));
                long qty = (long) c.d("qty");
                if (i == null || qty <= 0 || qty > a.l("lfMaxContracts")) return "0";
                int side = StockRM.side(c.p("buy"));
                if (c.op.startsWith("InputStop")) {
                    Order o = new Order();
                    o.product = "LFSTOP";
                    o.orderNo = st.nextNo();
                    o.account = a;
                    o.code = i.code();
                    o.name = i.s("nameEn");
                    o.nameZh = "";
                    o.market = "HKFE";
                    o.currency = "HKD";
                    o.exchange = "HKFE";
                    o.side = side;
                    // the price is the trigger; the order it sends is priced the mark-up beyond it (above for a buy)
                    o.stopPrice = c.d("price");
                    o.price = c.d("price") + (side == 1 ? c.d("markup") : -c.d("markup"));
                    o.qty = qty;
                    o.time = o.updTime = Store.now();
                    o.status = "SO";
                    o.extra = c.p("AHFT");
                    o.history.add(new String[] {"SO", o.time});
                    st.orders.add(o);
                    return o.orderNo;
                }
                Order o = st.place(a, "LF", i, i.code(), side, c.d("price"), qty);
                o.extra = c.p("AHFT");
                return "RJ".equals(o.status) ? "0" : o.orderNo;
            }
            case "QuoteRequest_Apps":
                return st.inst("LF", c.p("contract")) == null ? "F" : "T";
            case "ReduceOrder_Apps": {
                Order o = st.order(c.p("order_no"));
                if (o == null || o.account != a || !o.product.equals("LF")) return "0";
                long reduce = c.i("reduceQty");
                boolean ok = reduce <= 0 || reduce >= o.outstanding() ? st.withdraw(o) : st.amend(o, 0, o.qty - reduce);
                return ok ? o.orderNo : "0";
            }
            case "WithdrawMonitorStopOrder_AHFT_Apps": {
                Order o = st.order(c.p("OrderNo"));
                return o != null && o.account == a && o.product.equals("LFSTOP") && st.withdraw(o) ? "T" : "F";
            }
            case "RecoverOrders_Apps": {
                List<String> out = new ArrayList<String>();
                String ref = c.p("lRefNo");
                boolean one = !ref.isEmpty() && !ref.equals("0");
                for (Order o : st.orders(a, "LF")) {
                    if (one && !ref.equals(o.orderNo)) continue;
                    // nView 0 the outstanding orders, 1 the completed ones (an order asked by its number, whichever it is)
                    if (!one && (c.i("nView") == 0) != (o.outstanding() > 0)) continue;
                    Inst i = st.inst("LF", o.code);
                    // 12 inputter, 13 order type (2 limit, 3 at auction: no price), 15 C/P/F, 16 message ("0": none),
                    // 17 parent ref (the order's own row: itself, which the detail takes as the order's header)
                    out.add(row(o.orderNo, o.side, o.code, Store.fmt(o.price), Store.fmt(o.price), o.qty, o.status, o.time,
                            i == null ? "" : i.s("year"), i == null ? "" : i.s("month"), o.filled, o.outstanding(), a.s("acF"), o.price > 0 ? "2" : "3",
                            o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0", i == null ? "F" : i.s("type"), "0", o.orderNo, o.updTime, o.outstanding() > 0 ? "T" : "F",
                            "512".equals(o.extra) ? "T" : "F"));
                }
                return out.isEmpty() ? "null" : rows(out);
            }
            case "RecoverStopOrders_AHFT_Apps": {
                List<String> out = new ArrayList<String>();
                for (Order o : st.orders(a, "LFSTOP")) {
                    Inst i = st.inst("LF", o.code);
                    // 0 order no., 2 contract, 3 trigger price, 4/5 the trigger (a buy when the last price rises to it, a sell
                    // when it falls to it), 6 order price, 7 quantity, 8 the order's contract, 9 time, 10 side, 11 status
                    // (SO waiting), 12 T+1 flag
                    out.add(row(o.orderNo, a.s("acF"), o.code, Store.fmt(o.stopPrice), o.side == 1 ? ">" : "<", "L", Store.fmt(o.price), o.qty,
                            o.code, o.time, o.side, o.status, o.extra.isEmpty() ? "0" : o.extra));
                }
                return out.isEmpty() ? "null" : rows(out);
            }
            case "GetClientWatchLists": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("LF")) out.add(row(w.id, a.login, "LF", String.valueOf(w.codes.size()), w.name));
                return rows(out);
            }
            case "GetWatchListContracts": {
                WatchList w = a.watchList("LF", c.p("WatchlistID"));
                if (w == null || w.codes.isEmpty()) return "";
                List<String> out = new ArrayList<String>();
                for (String code : w.codes) {
                    Inst i = st.inst("LF", code);
                    // 1 name, 3 code, 5 month, 6 year, 7 strike, 8 C/P/F, 9 account
                    if (i != null) out.add(row(w.id, i.name(lang), i.s("commodity"), i.code(), i.s("exchange"), i.s("month"), i.s("year"), i.s("strike"), i.s("type"), a.s("acF")));
                }
                return rows(out);
            }
            case "InsertWatchlistContract": {
                WatchList w = a.watchList("LF", c.p("nWatchlistID"));
                Inst i = st.inst("LF", c.p("strContract"));
                if (w == null || i == null || w.codes.contains(i.code())) return "F";
                w.codes.add(i.code());
                return "T";
            }
            case "DeleteWatchlistContract": {
                WatchList w = a.watchList("LF", c.p("nWatchlistID"));
                return w != null && w.codes.remove(c.p("strContract")) ? "T" : "F";
            }
            case "UpdateClientWatchlistName": {
                WatchList w = a.watchList("LF", c.p("nWatchlistID"));
                if (w == null) return "F";
                w.name = c.p("strWatchlistName");
                return "T";
            }
        }
        return null;
    }

    /** The rows the STOCKRM watch-list-contracts call gives: a local-futures list with prices. */
    static String watchListContractsShort(Store st, Account a, String id) {
        WatchList w = a.watchList("LF", id);
        if (w == null || w.codes.isEmpty()) return "";
        List<String> out = new ArrayList<String>();
        for (String code : w.codes) {
            Inst i = st.inst("LF", code);
            double last = i == null ? 0 : st.price(i, 0);
            if (i != null) out.add(row(w.id, i.s("underlying"), i.s("commodity"), i.code(), i.s("type"), i.s("nameEn"), Store.fmt(i.prev()),
                    Store.fmt(Math.max(last, i.prev())), Store.fmt(last), Store.fmt(Math.min(last, i.prev()))));
        }
        return rows(out);
    }

    static String name(Rec r, String lang) {
        return "EN".equals(lang) || r.s("nameZh").isEmpty() ? r.s("nameEn") : r.s("nameZh");
    }

    static List<Inst> contracts(Store st, String product, String commodity, String type) {
        List<Inst> out = new ArrayList<Inst>();
        for (Inst i : st.insts(product).values()) {
            if (i.s("commodity").equalsIgnoreCase(commodity) && (type.isEmpty() || i.s("type").equalsIgnoreCase(type))) out.add(i);
        }
        return out;
    }

    /** cash, unrealised P/L, margin required, margin level %, available. */
    static double[] balance(Store st, Account a, String product) {
        double[] hkd = a.cash("HKD");
        double pl = 0, margin = 0;
        for (Map.Entry<String, Long> h : a.holdings(product).entrySet()) {
            Inst i = st.inst(product, h.getKey());
            if (i == null) continue;
            double mult = i.d("multiplier") > 0 ? i.d("multiplier") : 1, last = st.price(i, 0);
            pl += (last - a.costs(product).get(h.getKey())) * h.getValue() * mult;
            margin += Math.abs(h.getValue()) * last * mult * 0.1;
        }
        double level = margin == 0 ? 0 : Store.round((hkd[0] + pl) * 100 / margin, 2);
        return new double[] {hkd[0], Store.round(pl, 2), Store.round(margin, 2), level, Store.round(hkd[1] + pl - margin, 2)};
    }

    static boolean afterHours() {
        Calendar cal = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Hong_Kong"));
        int hm = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        return hm >= 1715 || hm < 300;
    }
}
