// Stand-in for the ksoap2 library (not served by any registry), written for this project from
// its callers and the SOAP 1.1 specification. Only the members the app uses.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts an envelope to url over HTTP(S) (text/xml with the SOAPAction header) and reads the reply
 * into the envelope. A reply other than 200, or 500 with a Fault, fails with an IOException.
 */
public class HttpTransportSE {

    private final Proxy proxy;
    private final String url;
    private final int timeout;
    private String xmlVersionTag = "";

    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this.proxy = proxy;
        this.url = url;
        this.timeout = timeout;
    }

    /** Text written before the envelope, e.g. an XML declaration. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Writer out = new OutputStreamWriter(body, "UTF-8");
        out.write(xmlVersionTag);
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(out);
        envelope.write(writer);
        out.flush();
        byte[] request = body.toByteArray();

        URL target = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) (proxy == null
                ? target.openConnection() : target.openConnection(proxy));
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "ksoap2-stand-in");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Connection", keepAlive() ? "keep-alive" : "close");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null || (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR)) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try {
                XmlPullParser parser = new KXmlParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                envelope.parse(parser);
                if (status != HttpURLConnection.HTTP_OK && !(envelope.bodyIn instanceof SoapFault)) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
            } catch (XmlPullParserException e) {
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
                throw e;
            } finally {
                in.close();
            }
        } finally {
            if (!keepAlive()) {
                connection.disconnect();
            }
        }
    }

    /** Whether the connection may stay open for the next call. */
    protected boolean keepAlive() {
        return false;
    }
}
