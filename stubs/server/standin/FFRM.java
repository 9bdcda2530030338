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

/** /FFATrader/FFRM.asmx: foreign futures and options. */
class FFRM implements StandInServer.Endpoint {

    @Override
    public String call(SoapCall c) {
        Store st = c.store;
        if (c.op.equals("GetClientWatchLists") && !c.params.containsKey("SessionID")) {
            // the shared lists of login DEFAULT: the call carries no session, and the password is the user's (an account's; an empty one is wrong)
            if (st.accounts.values().stream().noneMatch(x -> x.password.equals(c.p("password")))) return "F";
            List<String> out = new ArrayList<String>();
            // with the default lists withdrawn (config ffDefaultLists = F) the reply is empty
            if ("F".equals(StockRM.config(st, "ffDefaultLists", "T"))) return "";
            for (String cat : categories(st)) out.add(row(cat));
            return rows(out);
        }
        Account a = c.account();
        if (a == null) return SoapCall.EXPIRED;
        // every password a call brings (pwd, or password) is checked; an empty one is wrong
        for (String k : new String[] {"pwd", "password"}) {
            if (c.params.containsKey(k) && !a.password.equals(c.p(k))) return "F";
        }
        String lang = StockRM.lang(c);
        switch (c.op) {
            case "CheckLogin_Apps":
                return a.s("acV");
            case "FFGetAcct_Apps":
                return row(a.s("acV"), a.s("nameEn"), a.s("aeCode"));
            case "GetMarketStatus":
                // T: open; the operators close the market with config marketStatusFF = F
                return StockRM.config(st, "marketStatusFF", "T");
            case "FFGetEquity_Apps": {
                // a currency's 8 fields: 1 currency, 2 balance C/F, 3 P/L, 4 equity, 5 initial margin, 6 maintenance margin, 7 margin excess;
                // the account's totals in HKD come as the currency BASE_HKD
                // (the contracts, their P/L and margins are in USD: the HKD totals are those times 7.8)
                List<String> out = new ArrayList<String>();
                double[] b = FuturesRM.balance(st, a, "FF");
                double[] usd = a.cash("USD");
                double plUsd = 0;
                for (Map.Entry<String, Long> h : a.holdings("FF").entrySet()) {
                    Inst i = st.inst("FF", h.getKey());
                    if (i != null) plUsd += (st.price(i, 0) - a.costs("FF").get(i.code())) * h.getValue() * i.d("multiplier");
                }
                for (double rate : new double[] {1, 7.8}) {
                    double cash = usd[0] * rate, pl = plUsd * rate, im = b[2] * rate;
                    out.add(row(a.s("acV"), rate == 1 ? "USD" : "BASE_HKD", Store.fmt(Store.round(cash, 2)), Store.fmt(Store.round(pl, 2)),
                            Store.fmt(Store.round(cash + pl, 2)), Store.fmt(Store.round(im, 2)), Store.fmt(Store.round(im * 0.75, 2)),
                            Store.fmt(Store.round(cash + pl - im, 2))));
                }
                return String.join("~:~", out);
            }
            case "FFGetOpenPosition_WithLME_Apps": {
                boolean options = c.i("type") == 2;
                List<String> out = new ArrayList<String>();
                for (Map.Entry<String, Long> h : a.holdings("FF").entrySet()) {
                    Inst i = st.inst("FF", h.getKey());
                    if (i == null || h.getValue() == 0 || options == "F".equals(i.s("type"))) continue;
                    long q = h.getValue();
                    double avg = a.costs("FF").get(i.code());
                    double last = st.price(i, 0);
                    String pl = Store.fmt(Store.round((last - avg) * q * i.d("multiplier"), 2));
                    String lng = String.valueOf(Math.max(q, 0)), shrt = String.valueOf(Math.max(-q, 0));
                    // last column: T, the position can be traded (as FuturesRM sends it)
                    String tradable = "T";
                    // 6 the LME prompt day: the code's last two digits after a W, else "00" (the rolling 3-month contract)
                    String day = i.code().length() > 2 && i.code().charAt(i.code().length() - 3) == 'W' ? i.code().substring(i.code().length() - 2) : "00";
                    if (options) {
                        out.add(row(i.s("exchange"), i.s("commodity"), i.s("strike"), i.s("type"), i.s("year"), i.s("month"), lng, shrt,
                                Store.fmt(avg), Store.fmt(avg), pl, i.code(), tradable));
                    } else {
                        out.add(row(i.s("exchange"), i.s("commodity"), i.s("year"), i.s("month"), lng, shrt, day, Store.fmt(avg),
                                Store.fmt(avg), Store.fmt(last), pl, i.s("currency"), i.code(), tradable));
                    }
                }
                return String.join("~:~", out);
            }
            case "FFGetOrderType_App":
                // 0 the order type's id (2 limit, which the ticket preselects), 1 name, 2/3 min/max quantity, 4 priced Y/N,
                // 5 the contract type it is for (F futures, C/P options)
                return rows(List.of(row("1", "Market", "1", "100", "N", "F"), row("2", "Limit", "1", "100", "Y", "F"),
                        row("3", "Stop", "1", "100", "Y", "F")));
            case "GetContractCategoryList": {
                List<String> out = new ArrayList<String>();
                int n = 0;
                for (String cat : categories(st)) {
                    int count = 0;
                    for (Rec r : st.recs("commodity")) {
                        if (r.s("product").equals("FF") && r.s("category").equals(cat)) count++;
                    }
                    // 1 the category code (GetCommodityList's strContractType), 2/3/4 its English, Chinese and simplified names
                    out.add(row(String.valueOf(++n), cat, cat, cat, cat, String.valueOf(count)));
                }
                return rows(out);
            }
            case "GetCommodityList":
            case "GetCommodityListWithOptions": {
                List<String> out = new ArrayList<String>();
                for (Rec r : st.recs("commodity")) {
                    if (!r.s("product").equals("FF")) continue;
                    if (c.op.equals("GetCommodityList")) {
                        // the search sends the category code (GetContractCategoryList's 1) as strContractType
                        if (!c.p("strContractType").isEmpty() && !c.p("strContractType").equals(r.s("category"))) continue;
                        out.add(row(r.s("code"), FuturesRM.name(r, lang), r.s("exchange"), r.s("code"), r.s("category")));
                    } else if ("Y".equals(r.s("options"))) {
                        // 3 the contract name the option chain then asks expiries and strikes for (as GetCommodityList's 3)
                        out.add(row(r.s("code"), FuturesRM.name(r, lang), r.s("exchange"), r.s("code")));
                    }
                }
                return rows(out);
            }
            case "GetContractTypeList": {
                Set<String> out = new LinkedHashSet<String>();
                for (Inst i : FuturesRM.contracts(st, "FF", c.p("strPatsContractName"), "")) out.add(i.s("type"));
                return rows(new ArrayList<String>(out));
            }
            case "GetExpiryDateList": {
                Set<String> out = new LinkedHashSet<String>();
                for (Inst i : FuturesRM.contracts(st, "FF", c.p("strPatsContractName"), c.p("strContractType"))) out.add(row(i.s("year"), i.s("month")));
                return rows(new ArrayList<String>(out));
            }
            case "GetStrikePriceList": {
                Set<String> out = new LinkedHashSet<String>();
                for (Inst i : FuturesRM.contracts(st, "FF", c.p("strPatsContractName"), c.p("strContractType"))) {
                    if (i.s("year").equals(c.p("nYear")) && Integer.parseInt(i.s("month")) == c.i("nMonth")) out.add(i.s("strike"));
                }
                return rows(new ArrayList<String>(out));
            }
            case "GetContractCode": {
                for (Inst i : FuturesRM.contracts(st, "FF", c.p("strPatsContractName"), c.p("strContractType"))) {
                    if (!i.s("year").equals(c.p("nYear")) || Integer.parseInt(i.s("month")) != c.i("nMonth")) continue;
                    if (!"F".equals(i.s("type")) && Math.abs(i.d("strike") - c.d("dStrikePrice")) > 1e-6) continue;
                    return row(i.code(), i.name(lang), i.s("year"), i.s("month"), i.s("exchange"), i.s("type"), i.s("multiplier"), i.s("tick"),
                            i.s("currency"), a.s("acV"), i.s("folder"), i.s("folder") + "\\" + i.code());
                }
                return "";
            }
            case "GetContractDetailFromContractCode": {
                Inst i = st.inst("FF", c.p("strContractCode"));
                if (i == null) return "";
                // 7 the contract name the other lists take (strPatsContractName): the commodity code
                return row(i.code(), i.s("commodity"), i.s("year"), i.s("month"), i.s("exchange"), i.s("type"), i.s("exchange"), i.s("commodity"),
                        i.s("multiplier"), i.s("tick"), i.s("currency"), a.s("acV"), i.s("folder"), i.s("folder") + "\\" + i.code(), i.s("strike"), i.s("lastTradeDate"));
            }
            case "GetOptionChainList_Apps": {
                List<String> out = new ArrayList<String>();
                for (Inst call : FuturesRM.contracts(st, "FF", c.p("CommodityCode"), "C")) {
                    if (!call.s("year").equals(c.p("Year")) || Integer.parseInt(call.s("month")) != c.i("Month")) continue;
                    for (Inst put : FuturesRM.contracts(st, "FF", c.p("CommodityCode"), "P")) {
                        if (put.s("strike").equals(call.s("strike")) && put.s("month").equals(call.s("month"))) {
                            double c0 = st.price(call, 0), p0 = st.price(put, 0);
                            out.add(row(call.code(), Store.fmt(c0 - call.d("tick")), Store.fmt(c0 + call.d("tick")), call.s("strike"),
                                    put.code(), Store.fmt(p0 - put.d("tick")), Store.fmt(p0 + put.d("tick"))));
                        }
                    }
                }
                return rows(out);
            }
            case "GetOptionChainList_QuoteRequest_Apps":
            case "FFQuoteRequest":
                return "T";
            case "FFInputOrder_Apps": {
                Inst i = st.inst("FF", c.p("raw_contract_code"));
                long qty = (long) c.d("qty");
                if (i == null || qty <= 0) return "0";
                Order o = st.place(a, "FF", i, i.code(), StockRM.side(c.p("buy")), c.d("price"), qty);
                o.type = c.p("order_type");
                o.stopPrice = c.d("stopprice");
                return "RJ".equals(o.status) ? "0" : "1";
            }
            case "FFWithdrawOrder_Apps": {
                Order o = st.order(c.p("order_no"));
                return o != null && o.account == a && o.product.equals("FF") && st.withdraw(o) ? "1" : "0";
            }
            case "FFAllOrder2_Apps": {
                // nMode 1 the outstanding orders, 2 the completed ones; lRefNo one order (0 all of the mode); UserID the session's login
                if (!a.login.equalsIgnoreCase(c.p("UserID"))) return "null";
                List<String> out = new ArrayList<String>();
                String ref = c.p("lRefNo");
                for (Order o : st.orders(a, "FF")) {
                    if (!ref.isEmpty() && !ref.equals("0") && !ref.equals(o.orderNo)) continue;
                    if ((ref.isEmpty() || ref.equals("0")) && (c.i("nMode") == 1) != o.outstanding() > 0) continue;
                    Inst i = st.inst("FF", o.code);
                    // 3 F/C/P, 21 the order the row belongs to (the stand-in keeps no execution rows: the order's own number)
                    out.add(row(o.orderNo, o.code, o.exchange, i == null ? "" : i.s("type"), o.time.substring(0, 10), i == null ? "" : i.s("month"),
                            i == null ? "" : i.s("year"), o.code, o.status, o.side, o.qty, o.filled, Store.fmt(o.price), o.avgPrice > 0 ? Store.fmt(o.avgPrice) : "",
                            o.type.isEmpty() ? "LMT" : o.type, "Day", Store.fmt(o.stopPrice), a.s("acV"), o.time, "RJ".equals(o.status) ? "Rejected" : "-",
                            o.currency, o.orderNo, Store.fmt(Store.round(o.price * o.qty, 2)), "-", o.outstanding() > 0 ? "Y" : "N"));
                }
                return out.isEmpty() ? "null" : String.join("~:~", out);
            }
            case "GetClientWatchLists": {
                List<String> out = new ArrayList<String>();
                for (WatchList w : a.watchLists("FF")) out.add(row(w.id, a.login, "FF", String.valueOf(w.codes.size()), w.name));
                return rows(out);
            }
            case "GetWatchListContracts": {
                WatchList w = a.watchList("FF", c.p("WatchlistID"));
                // the default lists (GetClientWatchLists of DEFAULT) are the categories: their futures
                List<String> codes = w != null ? w.codes : categoryFutures(st, c.p("WatchlistID"));
                if (codes.isEmpty()) return "";
                List<String> out = new ArrayList<String>();
                for (String code : codes) {
                    Inst i = st.inst("FF", code);
                    if (i == null) continue;
                    // 1 name, 3 code, 4 month, 5 year, 6 exchange, 7 account, 8 currency, 9 multiplier, 10 tick, 11 key, 12 expiry, 13 feed path, 14 F/C/P, 15 strike
                    out.add(row(c.p("WatchlistID"), i.name(lang), i.s("commodity"), i.code(), i.s("month"), i.s("year"), i.s("exchange"), a.s("acV"), i.s("currency"),
                            i.s("multiplier"), i.s("tick"), i.code(), i.s("lastTradeDate"), "\\\\RealTime\\\\" + i.s("folder") + "\\\\" + i.code(), i.s("type"), i.s("strike")));
                }
                return rows(out);
            }
            case "InsertWatchlistContract": {
                WatchList w = a.watchList("FF", c.p("nWatchlistID"));
                Inst i = st.inst("FF", c.p("strContract"));
                if (w == null || i == null || w.codes.contains(i.code())) return "F";
                w.codes.add(i.code());
                return "T";
            }
            case "DeleteWatchlistContract": {
                WatchList w = a.watchList("FF", c.p("nWatchlistID"));
                return w != null && w.codes.remove(c.p("strContract")) ? "T" : "F";
            }
            case "UpdateClientWatchlistName": {
                WatchList w = a.watchList("FF", c.p("nWatchlistID"));
                if (w == null) return "F";
                w.name = c.p("strWatchlistName");
                return "T";
            }
        }
        return null;
    }

    /** The futures whose commodity is of the category, as a default list holds them. */
    static List<String> categoryFutures(Store st, String category) {
        List<String> out = new ArrayList<String>();
        for (Rec r : st.recs("commodity")) {
            if (!r.s("product").equals("FF") || !r.s("category").equals(category)) continue;
            for (Inst i : st.insts("FF").values()) {
                if ("F".equals(i.s("type")) && i.s("commodity").equals(r.s("code"))) out.add(i.code());
            }
        }
        return out;
    }

    static List<String> categories(Store st) {
        Set<String> out = new LinkedHashSet<String>();
        for (Rec r : st.recs("commodity")) {
            if (r.s("product").equals("FF")) out.add(r.s("category"));
        }
        return new ArrayList<String>(out);
    }
}
