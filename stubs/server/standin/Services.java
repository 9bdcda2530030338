// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import static standin.StandInServer.row;
import static standin.StandInServer.rows;

import java.util.ArrayList;
import java.util.List;

import standin.Store.Account;
import standin.Store.Inst;

/** The small services: poemsservice (demo quotes), tradeservice (POEMS login), brokerservice (foreign-futures account check), wsExample. */
class Services implements StandInServer.Endpoint {

    @Override
    public String call(SoapCall c) {
        Store st = c.store;
        switch (c.op) {
            case "GetWatchListContracts": {
                // with the demo quotes off (config demoQuotes=F) the list comes back empty
                if ("F".equals(StockRM.config(st, "demoQuotes", "T"))) return "";
                List<String> out = new ArrayList<String>(), all = new ArrayList<String>();
                for (Inst i : st.insts("FX").values()) {
                    // kind, pair, code, feed path, as in the FX watch lists
                    String r = row(i.s("kind"), i.s("nameEn"), i.code(), "[FX100K]" + i.code());
                    all.add(r);
                    if (c.p("Product").equalsIgnoreCase(i.s("kind"))) out.add(r);
                }
                return rows(out.isEmpty() ? all : out);
            }
            case "Login": {
                Account a = st.accounts.get(c.p("POEMSID"));
                if (a == null || !a.password.equals(c.p("POEMSPW"))) return "";
                return row(a.s("acO"), a.s("aeCode"), "200", a.login, a.s("nameEn"), "T", "F");
            }
            case "CheckFFAccount_BySession": {
                Account a = c.account();
                if (a == null) return SoapCall.EXPIRED;
                return a.s("acV").isEmpty() ? "F" : "T";
            }
            case "getGreeting":
                return "Hello " + c.p("arg0");
        }
        return null;
    }
}
