// Stand-in for the ksoap2 library (not served by any registry), written for this project from
// its callers and the SOAP 1.1 specification. Only the members the app uses.
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 Fault reply, thrown by getResponse(). */
public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
