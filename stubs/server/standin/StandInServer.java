// Stand-in for the brokerage's servers (SOAP web services, REST login, stock-lending API, config,
// upload and image URLs), written for this project. It answers from the requests, the seed data
// (seed.txt beside this file) and its own in-memory state. Not part of the app.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One HTTP server for every service the app calls. SOAP 1.1 calls are routed on the URL path
 * (the .asmx file) and the operation's element name; hosts and namespaces are ignored. Every other
 * path goes to {@link Rest}.
 */
public class StandInServer {

    /** One SOAP endpoint: answers an operation with the one string the app parses, or null if it does not know the operation. */
    interface Endpoint {
        String call(SoapCall call);
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Rest rest;

    private StandInServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        endpoints.put("/mobileappws/stockrm.asmx", new StockRM());
        endpoints.put("/mobileappfsws/fsstockrm.asmx", new FSStockRM());
        endpoints.put("/atrader_apps_v2/rm.asmx", new FuturesRM());
        endpoints.put("/atraderop_apps_v2/rm.asmx", new OptionsRM());
        endpoints.put("/ffatrader/ffrm.asmx", new FFRM());
        endpoints.put("/fxatrader_apps/fxrm.asmx", new FXRM());
        Endpoint services = new Services();
        endpoints.put("/poemsservice/poemsservice.asmx", services);
        endpoints.put("/tradeservice/tradeservice.asmx", services);
        endpoints.put("/brokerservice/brokerservice.asmx", services);
        endpoints.put("/wsexample", services);
        rest = new Rest(store);
        // The market-data feed mounts itself on /status (SoapCall.FEED_PATH), letting in the
        // logins whose session key this server gave, and the free quotes' guest (the free quote
        // screens log in as DEMO before any login)
        standin.feed.Feed feed = store.feed = standin.feed.Feed.register(http, (user, key) -> "DEMO".equals(user)
                || store.activeSession(key) != null && store.activeSession(key).account.login.equalsIgnoreCase(user));
        store.prevFromFeed();
        // A feed address the app holds as a bare host (the HK stock feed's) posts to the root
        http.createContext("/", ex -> {
            if ("/".equals(ex.getRequestURI().getPath()) && "POST".equals(ex.getRequestMethod())) {
                feed.handle(ex);
            } else {
                handle(ex);
            }
        });
        http.start();
    }

    /** Starts the stand-in on the port (0 picks a free one). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value for the app's poems.server property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StandInServer server = start(port);
        System.out.println("stand-in server listening on " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Endpoint endpoint = endpoints.get(path.toLowerCase());
            if (endpoint != null && "POST".equals(ex.getRequestMethod())) {
                soap(ex, endpoint);
            } else {
                rest.handle(ex, ownAddress(ex));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** host:port the client used to reach this server (what the feed-address operations hand out). */
    static String ownAddress(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return host;
    }

    private void soap(HttpExchange ex, Endpoint endpoint) throws Exception {
        byte[] body = readAll(ex.getRequestBody());
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
        Element op = null;
        Element bodyEl = firstChild(doc.getDocumentElement(), "Body");
        if (bodyEl != null) {
            op = firstChild(bodyEl, null);
        }
        if (op == null) {
            fault(ex, "no operation in the SOAP Body");
            return;
        }
        Map<String, String> params = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element p = (Element) n;
                boolean nil = "true".equals(p.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                params.put(p.getLocalName(), nil ? null : p.getTextContent());
            }
        }
        String name = op.getLocalName();
        // as an .asmx service, the SOAPAction header names the operation: one naming another than the body's is refused
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        if (action != null && !action.replace("\"", "").isEmpty() && !action.replace("\"", "").endsWith(name)) {
            fault(ex, "Server did not recognize the value of HTTP Header SOAPAction: " + action);
            return;
        }
        SoapCall call = new SoapCall(name, params, store, ownAddress(ex));
        String result;
        synchronized (store) {
            result = endpoint.call(call);
        }
        if (result == null) {
            fault(ex, "operation " + name + " is not served at " + ex.getRequestURI().getPath());
            return;
        }
        String ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        sb.append("<soap:Body><").append(name).append("Response xmlns=\"").append(escape(ns)).append("\">");
        if (result.isEmpty()) {
            sb.append("<").append(name).append("Result />");
        } else {
            sb.append("<").append(name).append("Result>").append(escape(result)).append("</").append(name).append("Result>");
        }
        sb.append("</").append(name).append("Response></soap:Body></soap:Envelope>");
        send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void fault(HttpExchange ex, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** Joins columns with ~:~. */
    static String row(Object... cols) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            if (i > 0) sb.append("~:~");
            sb.append(cols[i] == null ? "" : cols[i]);
        }
        return sb.toString();
    }

    /** Joins rows with ~%~. */
    static String rows(List<String> rows) {
        return String.join("~%~", rows);
    }
}
