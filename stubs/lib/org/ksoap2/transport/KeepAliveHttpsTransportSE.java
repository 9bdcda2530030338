// Stand-in for the ksoap2 library (not served by any registry), written for this project from
// its callers and the SOAP 1.1 specification. Only the members the app uses.
package org.ksoap2.transport;

/** A keep-alive transport to https://host:port/file. */
public class KeepAliveHttpsTransportSE extends KeepAliveHttpTransportSE {

    public KeepAliveHttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
