// Part of the stand-in server (see StandInServer). Not part of the app.
package standin;

import java.util.Map;

/** One SOAP request: the operation, its parameters (names matched case-insensitively) and the state. */
class SoapCall {
    static final String EXPIRED = "SESSIONEXPIRED";
    /** Where the market-data feed (standin.feed) is mounted on this server. */
    static final String FEED_PATH = "/status";

    final String op;
    final Map<String, String> params;
    final Store store;
    /** host:port of this server as the client reached it. */
    final String self;

    SoapCall(String op, Map<String, String> params, Store store, String self) {
        this.op = op;
        this.params = params;
        this.store = store;
        this.self = self;
    }

    /** The feed's address as the operations that hand it out give it. */
    static String feed(SoapCall c) {
        return "http://" + c.self + FEED_PATH;
    }

    /** The parameter's text, "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int i(String name) {
        try {
            return Integer.parseInt(p(name).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double d(String name) {
        try {
            return Double.parseDouble(p(name).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The session the call's session parameter names, if it is logged in; else null. */
    Store.Session session() {
        return store.activeSession(sessionKey());
    }

    /** Like session(), but also a session whose password was checked and whose login is still in its second step. */
    Store.Session pendingSession() {
        Store.Session s = store.sessions.get(sessionKey());
        return s != null && s.state != Store.Session.PRE ? s : null;
    }

    String sessionKey() {
        return p("sessionID");
    }

    /** The account of the call's logged-in session, or null. */
    Store.Account account() {
        Store.Session s = session();
        return s == null ? null : s.account;
    }
}
