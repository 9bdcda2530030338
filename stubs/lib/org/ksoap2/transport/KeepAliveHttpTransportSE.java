// Stand-in for the ksoap2 library (not served by any registry), written for this project from
// its callers and the SOAP 1.1 specification. Only the members the app uses.
package org.ksoap2.transport;

import java.net.Proxy;

/** An HttpTransportSE whose connections stay open between calls. */
public class KeepAliveHttpTransportSE extends HttpTransportSE {

    public KeepAliveHttpTransportSE(String url, int timeout) {
        super(null, url, timeout);
    }

    public KeepAliveHttpTransportSE(Proxy proxy, String url, int timeout) {
        super(proxy, url, timeout);
    }

    @Override
    protected boolean keepAlive() {
        return true;
    }
}
