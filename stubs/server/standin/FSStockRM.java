// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import static standin.StandInServer.row;
import static standin.StandInServer.rows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Store.Account;
import standin.Store.Inst;
import standin.Store.Order;
import standin.Store.WatchList;

/** /MobileAppFSWS/FSSTOCKRM.asmx: foreign stocks (US, Singapore, Japan). */
class FSStockRM implements StandInServer.Endpoint {

    @Override
    public String call(SoapCall c) {
        Store st = c.store;
        Account a = c.account();
        if (a == null) return SoapCall.EXPIRED;
        String lang = StockRM.lang(c);
        switch (c.op) {
            case "B2BGetPMPIP":
                return row("HTTP", c.self + SoapCall.FEED_PATH);
            case "GetFSAccInfo":
                return row(a.s("nameEn"), a.s("acK"), "FS", "USD", a.s("email"), "", "", "", "Y", "", "P", "US,SG,JP");
            case "GetMarketInfo":
                // 3 settlement type, 5 feed status (Y real-time, D delayed, else none)
                return rows(List.of(row("US", "United States", "美國", "1", "USD", "Y"), row("SG", "Singapore", "新加坡", "100", "SGD", "Y"),
                        row("JP", "Japan", "日本", "100", "JPY", "Y")));
            case "GetBalance_App": {
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, double[]> e : a.cash.entrySet()) {
                    if (e.getKey().equals("HKD") || e.getKey().equals("CNY")) continue;
                    double[] v = e.getValue();
                    out.add(row(a.s("acK"), e.getKey(), Store.fmt(v[0]), Store.fmt(v[1]), Store.fmt(v[0] - v[1]), "0", Store.today(), "S", "Cash balance"));
                }
                return rows(out);
            }
            case "GetBalanceSummary_App": {
                double[] usd = a.cash("USD");
                // the holdings' value and the pending buys, each converted from its currency to the summary's (USD)
                double mv = 0, pending = 0;
                for (Map.Entry<String, Long> h : a.holdings("FS").entrySet()) {
                    Inst i = st.inst("FS", h.getKey());
                    if (i != null) mv += usd(st, i.s("currency"), h.getValue() * st.price(i, 0));
                }
                for (Order o : st.orders(a, "FS")) {
                    if (o.side == 1) pending += usd(st, o.currency, o.outstanding() * o.price);
                }
                mv = Store.round(mv, 2);
                pending = Store.round(pending, 2);
                String margin = Store.fmt(Store.round(mv * Double.parseDouble(StockRM.config(st, "fsMarginRatio", "0")) / 100, 2));
                // 4 cash (previous balance), 5 margin value, 7 market value, 8 fund transfer, 9 allowance, 10 loan limit, 11 available,
                // 12 outstanding bids (cash flow), 20 total available
                return row(a.s("nameEn"), "Cash", "USD", "1", Store.fmt(usd[0]), margin, Store.fmt(usd[0] + mv), Store.fmt(mv), "0",
                        Store.fmt(usd[1] - pending), "0", Store.fmt(usd[1] - pending), Store.fmt(pending), "0", "0", Store.fmt(usd[0] + mv), Store.fmt(usd[0] + mv), "0", "0", "0", Store.fmt(usd[1] - pending));
            }
            case "GetPosition_App": {
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("FS").entrySet()) {
                    Inst i = st.inst("FS", h.getKey());
                    if (i == null || h.getValue() == 0) continue;
                    double avg = a.costs("FS").get(i.code());
                    double last = st.price(i, 0), pl = Store.round((last - avg) * h.getValue(), 2);
                    out.add(row(i.s("market"), i.code(), i.s("nameEn"), i.s("nameZh"), Store.fmt(Store.round(last * h.getValue(), 2)), h.getValue(),
                            Store.fmt(avg), Store.fmt(last), Store.fmt(pl), Store.fmt(Store.round(pl * 100 / (avg * h.getValue()), 2)), i.s("currency")));
                }
                return rows(out);
            }
            case "GetTotalMarketValue_App": {
                // 0 the holdings' market value at the feed's last prices, 1 their margin value (that at the margin ratio), both in USD
                double mv = 0;
                for (Map.Entry<String, Long> h : a.holdings("FS").entrySet()) {
                    Inst i = st.inst("FS", h.getKey());
                    if (i != null) mv += usd(st, i.s("currency"), h.getValue() * st.price(i, 0));
                }
                double ratio = Double.parseDouble(StockRM.config(st, "fsMarginRatio", "0"));
                return row(Store.fmt(Store.round(mv, 2)), Store.fmt(Store.round(mv * ratio / 100, 2)));
            }
            case "GetForeignStockInfoByStockCode": {
                Inst i = st.inst("FS", c.p("company_Code"));
                if (i == null) return "";
                return row(i.code(), i.s("nameEn"), i.s("exchange"), i.s("currency"), "Main", i.code(), feed(i), i.s("sector"), "L", "T");
            }
            case "B2BGetForeignStockInfoByStockCodePMP": {
                Inst i = st.inst("FS", c.p("company_Code"));
                if (i == null) return "";
                return row(i.code(), i.s("nameEn"), i.s("market"), i.s("currency"), "RealTime\\\\XATSFeed", i.code(), i.s("sector"), "L", "T", "True", i.s("lot")); // 2 the market code (US, SG ...); 4 and 5 the feed path; 10 the lot size
            }
            case "SearchFS_App": {
                String q = c.p("SearchString").toUpperCase();
                String market = c.p("Market");
                List<String> out = new ArrayList<String>();
                for (Inst i : st.insts("FS").values()) {
                    if (out.size() >= Math.max(1, c.i("RowCount"))) break;
                    if (!market.isEmpty() && !market.equalsIgnoreCase("ALL") && !market.equalsIgnoreCase(i.s("market"))) continue;
                    if (i.code().contains(q) || i.s("nameEn").contains(q) || i.s("nameZh").contains(q)) out.add(row(i.code(), i.name(lang), i.s("market")));
                }
                return rows(out);
            }
            case "IsTradable": {
                Inst i = st.inst("FS", c.p("CompanyCode"));
                long qty = (long) c.d("Qty");
                if (i == null) return "F~:~No such stock.";
                if (qty <= 0 || i.l("lot") > 0 && qty % i.l("lot") != 0) return "F~:~The quantity must be a multiple of " + i.s("lot") + ".";
                if (c.d("LimitPrice") <= 0) return "F~:~The price is not valid.";
                // the order's value against the cash in the stock's own currency (the currency a fill settles in)
                if (a.cash(i.s("currency"))[1] < qty * c.d("LimitPrice")) return "F~:~Not enough cash.";
                return "T";
            }
            case "InputFSOrder_App": {
                Inst i = st.inst("FS", c.p("CompanyCode"));
                if (i == null) return "0";
                int side = c.p("OrderSide").equalsIgnoreCase("B") || c.p("OrderSide").equals("1") ? 1 : 2;
                long qty = (long) c.d("OrderQty");
                if (side == 2) {
                    Long held = a.holdings("FS").get(i.code());
                    if (held == null || held - StockRM.pendingQty(st, a, "FS", i.code()) < qty) return "-1";
                }
                Order o = st.place(a, "FS", i, i.code(), side, c.d("LimitPrice"), qty);
                o.type = c.p("OrderType");
                return "RJ".equals(o.status) ? "0" : "1";
            }
            case "IsWithdrawable": {
                Order o = st.order(c.p("OrderId"));
                return o != null && o.account == a && o.outstanding() > 0 ? "T" : "F";
            }
            case "WithdrawFSOrder_App": {
                Order o = st.order(c.p("OrderNo"));
                return o != null && o.account == a && o.product.equals("FS") && st.withdraw(o) ? "1" : "0";
            }
            case "GetFSOrder_App": {
                boolean today = c.i("isToday") != 0;
                String ref = c.p("refNo");
                List<String> out = new ArrayList<String>();
                for (Order o : st.orders(a, "FS")) {
                    if (!ref.isEmpty() && !ref.equals(o.orderNo)) continue;
                    if (ref.isEmpty() && today != o.time.startsWith(Store.today())) continue;
                    out.add(order(o));
                }
                return rows(out);
            }
            case "GetWatchLists": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("FS")) out.add(row(w.id, String.valueOf(w.codes.size()), w.name));
                return rows(out);
            }
            case "GetWatchListDetails":
            case "GetWatchListDetailsPMP": {
                WatchList w = a.watchList("FS", c.p("WatchlistID"));
                if (w == null || w.codes.isEmpty()) return "";
                List<String> out = new ArrayList<String>();
                for (String code : w.codes) {
                    Inst i = st.inst("FS", code);
                    if (i == null) continue;
                    if (c.op.endsWith("PMP")) {
                        out.add(row(i.code(), i.name(lang), i.s("currency"), Store.fmt(st.price(i, 0)), "RealTime\\\\XATSFeed", i.code(), "T", i.code()));
                    } else {
                        out.add(row(i.code(), i.name(lang), i.s("currency"), Store.fmt(st.price(i, 0)), i.s("market"), i.s("exchange"), feed(i), "T"));
                    }
                }
                return rows(out);
            }
            case "GetWatchListDetailsAdvance": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("FS")) {
                    for (String code : w.codes) {
                        Inst i = st.inst("FS", code);
                        if (i != null) out.add(row(w.id, i.code(), i.name(lang), i.s("market"), Store.fmt(i.prev()), i.s("exchange"), i.s("currency"), Store.fmt(st.price(i, 0))));
                    }
                }
                return rows(out);
            }
            case "AddWatchListCounter": {
                WatchList w = a.watchList("FS", c.p("watchlistID"));
                Inst i = st.inst("FS", c.p("symbol"));
                if (w == null || i == null || w.codes.contains(i.code())) return "0";
                w.codes.add(i.code());
                return "1";
            }
            case "DeleteWatchListCounter": {
                WatchList w = a.watchList("FS", c.p("watchlistID"));
                return w != null && w.codes.remove(c.p("companyCode")) ? "1" : "0";
            }
            case "RenameWatchList": {
                WatchList w = a.watchList("FS", c.p("watchlistID"));
                if (w == null) return "F";
                w.name = c.p("newWatchList");
                return "T";
            }
        }
        return null;
    }

    /** An amount in a currency as US dollars, at the seed's config perUsdSGD, perUsdJPY ... (units of the currency a dollar buys). */
    static double usd(Store st, String currency, double amount) {
        return amount / Double.parseDouble(StockRM.config(st, "perUsd" + currency, "1"));
    }

    static String feed(Inst i) {
        return "\\\\RealTime\\\\XATSFeed\\\\" + i.code();
    }

    /** One foreign-stock order row (51 columns) as both order-status parsers read it. */
    static String order(Order o) {
        String[] r = StockRM.blank(51);
        r[0] = o.orderNo; r[1] = o.orderNo; r[2] = o.account.s("acK"); r[3] = o.market; r[4] = o.code; r[5] = o.name; r[6] = "OS".equals(o.status) ? "PD" : o.status; // PD: pending, as the app names an outstanding order
        r[11] = String.valueOf(o.qty); r[13] = String.valueOf(o.side); r[14] = o.type; r[15] = Store.fmt(o.price);
        r[17] = String.valueOf(o.qty); r[18] = String.valueOf(o.filled); r[19] = o.time; r[22] = o.market; r[27] = o.code;
        r[28] = o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "0"; r[46] = o.exchange;
        r[39] = "DN".equals(o.status) ? "Done" : "WD".equals(o.status) ? "Withdrawn" : "RJ".equals(o.status) ? "Rejected" : o.filled > 0 ? "Partly Done" : "New"; // the status as worded for the user
        r[23] = o.currency; r[24] = o.currency; r[29] = o.filled > 0 && o.updTime != null ? o.updTime : ""; // currency, settlement currency, executed time
        r[49] = (o.side == 1 ? "Buy " : "Sell ") + o.qty + " " + o.code + " @ " + Store.fmt(o.price) + " " + o.currency; r[50] = o.time.substring(0, 10);
        return row((Object[]) r);
    }
}
