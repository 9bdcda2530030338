package com.hk.braneno.poemsMobileFX.Common;

/**
 * The one place every URL the app calls passes through. When the system property poems.server
 * is set (e.g. http://127.0.0.1:8099), a URL's scheme, host and port are replaced by it and its
 * path and query are kept: https://api.example/MobileAppWS/STOCKRM.asmx becomes
 * http://127.0.0.1:8099/MobileAppWS/STOCKRM.asmx. Unset, URLs stay as written.
 */
public class ServerUrl {

    public static final String PROPERTY = "poems.server";

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().length() == 0 || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme <= 0 || !url.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
            return url;
        }
        int rest = scheme + 3;
        while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) < 0) {
            rest++;
        }
        server = server.trim();
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(rest);
    }
}
