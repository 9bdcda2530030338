// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import static standin.StandInServer.row;
import static standin.StandInServer.rows;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Store.Account;
import standin.Store.Inst;
import standin.Store.Order;
import standin.Store.Rec;
import standin.Store.WatchList;

/** /ATraderOp_Apps_v2/RM.asmx: stock options on HKATS. */
class OptionsRM implements StandInServer.Endpoint {

    @Override
    public String call(SoapCall c) {
        Store st = c.store;
        if (c.op.equals("GetPMPIP")) {
            Account owner = st.accounts.get(c.p("UserID"));
            return owner == null || !owner.password.equals(c.p("pwd")) ? "" : c.self + SoapCall.FEED_PATH + ";HTTP";
        }
        Account a = c.account();
        if (a == null) return c.op.equals("GetAcct_Apps") ? "" : SoapCall.EXPIRED;
        String lang = StockRM.lang(c);
        switch (c.op) {
            case "GetAcct_Apps":
                // account, AE, most contracts an order, price-difference limit, percent-difference limit, check price T/F, check percent T/F
                return row(a.s("acO"), a.s("aeCode"), StockRM.config(st, "soMaxContracts", "100"), StockRM.config(st, "soPriceDiffLimit", "1"),
                        StockRM.config(st, "soPercentDiffLimit", "10"), StockRM.config(st, "soCheckPriceDiff", "T"), StockRM.config(st, "soCheckPercentDiff", "T"));
            case "GetWDSIP_Apps":
                return "http://" + c.self;
            case "GetAllBalance_Apps": {
                double[] b = FuturesRM.balance(st, a, "SO");
                double lmv = 0, smv = 0;
                for (Map.Entry<String, Long> h : a.holdings("SO").entrySet()) {
                    Inst i = st.inst("SO", h.getKey());
                    if (i == null) continue;
                    double v = h.getValue() * st.price(i, 0) * i.d("multiplier");
                    if (v >= 0) lmv += v; else smv -= v;
                }
                // cheque, fund transfer, cash, balance, available, stock value, allowance, margin call flag, initial margin,
                // maintenance margin, previous equity, excess equity (the summary screen's rows, as the parser joins them)
                return row("0", "0", Store.fmt(b[0]), Store.fmt(Store.round(b[0] + b[1], 2)), Store.fmt(b[4]), Store.fmt(lmv - smv), "0", "N",
                        Store.fmt(b[2]), Store.fmt(Store.round(b[2] * 0.8, 2)), Store.fmt(b[0]), Store.fmt(b[4]));
            }
            case "GetAvgPrice_Apps_3": {
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("SO").entrySet()) {
                    Inst i = st.inst("SO", h.getKey());
                    if (i == null || h.getValue() == 0) continue;
                    double mult = i.d("multiplier"), avg = a.costs("SO").get(h.getKey()), cost = Store.round(avg * h.getValue() * mult, 2), last = st.price(i, 0), mv = last * h.getValue() * mult;
                    out.add(row(i.s("commodity"), i.code(), i.s("year") + "-" + i.s("month"), i.s("type"), h.getValue(), Store.fmt(avg), Store.fmt(last),
                            Store.fmt(cost), i.name(lang), i.s("strike"), i.s("underlying"), "T", Store.fmt(Store.round(mv - cost, 2)), Store.fmt(cost), Store.fmt(mv)));
                }
                return rows(out);
            }
            case "GetCommodityList_Apps": {
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("commodity")) {
                    if (r.s("product").equals("SO")) out.add(row(r.s("code"), FuturesRM.name(r, lang)));
                }
                return rows(out);
            }
            case "GetExpiryDateList_Apps": {
                Set<String> out = new LinkedHashSet<String>();
                for (Inst i : FuturesRM.contracts(st, "SO", c.p("CommodityCode"), c.p("ContractType"))) out.add(row(i.s("year"), i.s("month"), i.s("day")));
                return rows(new ArrayList<String>(out));
            }
            case "GetStrikePriceList_WeeklyOptions_Apps": {
                Set<String> out = new LinkedHashSet<String>();
                for (Inst i : FuturesRM.contracts(st, "SO", c.p("CommodityCode"), c.p("ContractType"))) {
                    if (i.s("year").equals(c.p("Year")) && Integer.parseInt(i.s("month")) == c.i("Month")) out.add(i.s("strike"));
                }
                return rows(new ArrayList<String>(out));
            }
            case "GetContractCode_WeeklyOptions_Apps": {
                for (Inst i : FuturesRM.contracts(st, "SO", c.p("CommodityCode"), c.p("ContractType"))) {
                    if (i.s("year").equals(c.p("Year")) && Integer.parseInt(i.s("month")) == c.i("Month") && Math.abs(i.d("strike") - c.d("StrikePrice")) < 1e-6) {
                        Inst u = st.inst("HK", i.s("underlying"));
                        return row(i.code(), i.code(), i.code(), i.s("underlying"), u == null ? "0" : Store.fmt(u.prev()), i.s("underlying"), i.code());
                    }
                }
                return "";
            }
            case "GetContractDetailFromContractCode_Apps": {
                Inst i = st.inst("SO", c.p("ContractCode"));
                if (i == null) return "";
                return row(i.code(), "HKATS", i.s("commodity"), i.s("type"), i.s("year"), i.s("month"), i.s("strike"), i.code(), i.code(), i.name(lang),
                        i.s("underlying"), i.s("underlying"), "T", Store.fmt(i.d("multiplier")), i.s("currency"), i.s("lot"), i.s("day"));
            }
            case "GetOptionChainList_WeeklyOptions_Apps": {
                List<String> out = new ArrayList<String>();
                for (Inst call : FuturesRM.contracts(st, "SO", c.p("CommodityCode"), "C")) {
                    if (!call.s("year").equals(c.p("Year")) || Integer.parseInt(call.s("month")) != c.i("Month")) continue;
                    String put = "";
                    for (Inst p : FuturesRM.contracts(st, "SO", c.p("CommodityCode"), "P")) {
                        if (p.s("strike").equals(call.s("strike")) && p.s("month").equals(call.s("month"))) put = p.code();
                    }
                    if (!put.isEmpty()) out.add(row(call.code(), call.s("strike"), put));
                }
                return rows(out);
            }
            case "GetContractInfo_Apps": {
                Inst i = st.inst("SO", c.p("contract"));
                // the contract's reference price: the ticket's base for its price-difference warnings
                return i == null ? "0" : Store.fmt(st.price(i, 0));
            }
            case "getMarginReqPerContract_Apps": {
                Inst i = st.inst("SO", c.p("contract"));
                if (i == null) return "0";
                Inst u = st.inst("HK", i.s("underlying"));
                return Store.fmt(Store.round(((u == null ? 0 : st.price(u, 0) * 0.15) + st.price(i, 0)) * i.d("multiplier"), 2));
            }
            case "GetPositionByContractCode_Apps": {
                Long q = a.holdings("SO").get(c.p("ContractCode"));
                return q == null || q == 0 ? "" : row(c.p("ContractCode"), a.s("acO"), q, "") + "~%~";
            }
            case "GetSnapshotStockPrice_Apps": {
                Inst u = st.inst("HK", c.p("StockCode"));
                double last = u == null ? 0 : st.price(u, 0);
                return u == null ? "F" : row(Store.fmt(last), Store.fmt(u.change(last)));
            }
            case "GetStockPrevClose_Apps": {
                Inst u = st.inst("HK", c.p("StockCode"));
                if (u == null) {
                    Inst i = st.inst("SO", c.p("StockCode"));
                    u = i == null ? null : st.inst("HK", i.s("underlying"));
                }
                return u == null ? "" : Store.fmt(u.prev());
            }
            case "CheckOCByContract_Apps": {
                Inst i = st.inst("SO", c.p("contract"));
                if (i == null) return "err_connect";
                Long held = a.holdings("SO").get(i.code());
                long h = held == null ? 0 : held;
                boolean closing = c.p("openClose").equalsIgnoreCase("C");
                long qty = (long) c.d("qty");
                if (closing && ("A".equals(c.p("side")) ? h < qty : -h < qty)) return "close_contract";
                return "T";
            }
            case "InputOrderCoverPutV2_Apps": {
                if (!a.password.equals(c.p("pwd"))) return "F";
                Inst i = st.inst("SO", c.p("contract"));
                long qty = (long) c.d("qty");
                if (i == null || qty <= 0) return "F";
                Order o = st.place(a, "SO", i, i.code(), StockRM.side(c.p("buy")), c.d("price"), qty);
                o.type = c.i("openclose") == 1 ? "O" : "C";
                o.extra = c.p("coverPut");
                return "RJ".equals(o.status) ? "F" : "T";
            }
            case "ModifyOrder_Apps": {
                Order o = st.order(c.p("order_no"));
                if (o == null || o.account != a || !o.product.equals("SO") || o.outstanding() <= 0) return "3";
                if (c.d("newPrice") <= 0 || c.i("newQty") <= 0) return "2";
                return st.amend(o, c.d("newPrice"), o.filled + c.i("newQty")) ? "1" : "3";
            }
            case "ReduceOrder_Apps": {
                Order o = st.order(c.p("order_no"));
                if (o == null || o.account != a || !o.product.equals("SO")) return "0";
                long reduce = c.i("reduceQty");
                boolean ok = reduce <= 0 || reduce >= o.outstanding() ? st.withdraw(o) : st.amend(o, 0, o.qty - reduce);
                return ok ? "1" : "0";
            }
            case "QuoteRequest_Apps":
                return st.inst("SO", c.p("contract")) == null ? "F" : "T";
            case "RecoverOrders_Apps1": {
                List<String> out = new ArrayList<String>();
                String ref = c.p("lRefNo");
                boolean one = !ref.isEmpty() && !ref.equals("0");
                for (Order o : st.orders(a, "SO")) {
                    if (one && !ref.equals(o.orderNo)) continue;
                    // nView 0 the outstanding orders, 1 the completed ones (an order asked by its number, whichever it is)
                    if (!one && (c.i("nView") == 0) != (o.outstanding() > 0)) continue;
                    Inst i = st.inst("SO", o.code);
                    String y = i == null ? "" : i.s("year"), m = i == null ? "" : i.s("month"), cp = i == null ? "" : i.s("type"), k = i == null ? "" : i.s("strike");
                    // 3 order qty, 4 filled, 12 order ref, 13 parent ref (the order's own row: itself), 14/15 done qty/price,
                    // 16 reference price (the contract's, the base of the amend's price checks), 19 T pending,
                    // 20 order type (2 limit, 3 at auction: no price), 21 open/close (kept in o.type)
                    String orderType = o.price > 0 ? "2" : "3", avg = o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0", refPrice = i == null ? "0" : Store.fmt(st.price(i, 0));
                    out.add(row(o.time, o.side, o.code, o.qty, o.filled, Store.fmt(o.price), o.status, "Mobile", y, m, cp, k, o.orderNo, o.orderNo,
                            o.filled, avg, refPrice, o.side == 1 ? o.qty : 0, o.side == 2 ? o.qty : 0, o.outstanding() > 0 ? "T" : "F", orderType, o.type));
                    if (!one) continue;
                    // the order's detail: one row a change after it was queued (done, amended, withdrawn), its parent ref the order
                    for (int n = 0; n < o.history.size(); n++) {
                        String[] h = o.history.get(n);
                        if (n == 0 && "OS".equals(h[0])) continue;
                        long done = "DN".equals(h[0]) ? o.filled : 0;
                        out.add(row(h[1], o.side, o.code, o.qty, done, Store.fmt(o.price), h[0], "Mobile", y, m, cp, k, o.orderNo + "-" + n, o.orderNo,
                                done, done > 0 ? avg : "0", refPrice, o.side == 1 ? o.qty : 0, o.side == 2 ? o.qty : 0, "F", orderType, o.type));
                    }
                }
                return out.isEmpty() ? "null" : rows(out);
            }
            case "GetClientWatchLists_Apps": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("SO")) out.add(row(w.id, a.login, "SO", String.valueOf(w.codes.size()), w.name));
                return rows(out);
            }
            case "GetWatchListContracts_Apps":
                return watchList(st, a, c.p("WatchlistID"), lang);
            case "InsertWatchlistContract_Apps": {
                WatchList w = a.watchList("SO", c.p("WatchlistID"));
                Inst i = st.inst("SO", c.p("Contract"));
                if (w == null || i == null || w.codes.contains(i.code())) return "F";
                w.codes.add(i.code());
                return "T";
            }
            case "DeleteWatchlistContract_Apps": {
                WatchList w = a.watchList("SO", c.p("WatchlistID"));
                return w != null && w.codes.remove(c.p("Contract")) ? "T" : "F";
            }
            case "UpdateClientWatchlistName_Apps": {
                WatchList w = a.watchList("SO", c.p("WatchlistID"));
                if (w == null) return "F";
                w.name = c.p("WatchlistName");
                return "T";
            }
        }
        return null;
    }

    static String watchList(Store st, Account a, String id, String lang) {
        WatchList w = a.watchList("SO", id);
        if (w == null || w.codes.isEmpty()) return "";
        List<String> out = new ArrayList<String>();
        for (String code : w.codes) {
            Inst i = st.inst("SO", code);
            // 1 name, 3 code, 5 month, 6 year, 7 strike, 8 C/P, 9 low
            if (i != null) out.add(row(w.id, i.name(lang), i.s("commodity"), i.code(), i.s("underlying"), i.s("month"), i.s("year"), i.s("strike"),
                    i.s("type"), Store.fmt(Math.min(st.price(i, 0), i.prev()))));
        }
        return rows(out);
    }
}
