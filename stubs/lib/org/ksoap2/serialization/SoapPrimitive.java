// Stand-in for the ksoap2 library (not served by any registry), written for this project from
// its callers and the SOAP 1.1 specification. Only the members the app uses.
package org.ksoap2.serialization;

/** A text value of a reply; toString() gives the text. */
public class SoapPrimitive {

    final String namespace;
    final String name;
    final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
