/*
 * Stand-in (test scope): the market-data feed that com.renvivo.pmp.core.PMPConnection talks to,
 * on the path /status. Every request is one POST of JSON text; every answer is text of
 * <script>x(...);</script> calls:
 *   login     {"id":"login","name":..,"pwd":..,"param":"long" | "{"ct":"s",...}"}
 *             -> l({"id":"login","name":..,"sid":..,"cid":..,"rc":..,"send_timer_expire":..,
 *                   "recv_timer":..,"reset_timer":..}) (rc 0 logged in, 1 bad user or password).
 *             With "long" the reply stays open and carries the session's updates (u), query
 *             results (q) and a keep-alive (h) every send_timer_expire seconds; closing it ends
 *             the session. With "ct":"s" (pull mode) the reply ends, and each pull collects them.
 *   data      {"id":"data","name":..,"sid":..,"cid":..,"sub":[{"tpc":..,"param":{"fids":[..]},
 *             "enable":true|false}] | "qry":[{"tpc":..,"param":..,"day":..,"page":..}]}
 *             -> c({"id":"data","rc":..,"msg":..}); subscribing also sends the topics' current
 *             values at once, then their changes as prices move.
 *   heartbeat / pull / logout {"id":..,"name":..,"sid":..,"cid":..}: the first two keep the
 *             session alive, a pull answers with what is waiting for the session, a logout ends
 *             it. A session not heard from for reset_timer seconds ends.
 * Users, timers, field ids and instruments come from feed-seed.txt; prices move from there.
 * Run alone: java ... standin.feed.Feed <port>; or mount it with Feed.register(server).
 */
package standin.feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Feed {

    public static final String PATH = "/status";

    /** Records per page of a history query. */
    static final int PAGE_SIZE = 50;

    final Quotes quotes;
    private BiPredicate<String, String> logins;
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextCid = 1;
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(daemon("feed-ticker"));
    /** Writes the open login streams, so the server's own threads are never held. */
    private final ExecutorService streams = Executors.newCachedThreadPool(daemon("feed-stream"));

    Feed(InputStream seed) throws IOException {
        quotes = new Quotes(seed);
        ticker.scheduleAtFixedRate(this::tick, quotes.tickMillis, quotes.tickMillis, TimeUnit.MILLISECONDS);
    }

    /** Mounts the feed on the server's path /status and starts its prices moving. */
    public static Feed register(HttpServer server) {
        return register(server, (user, password) -> false);
    }

    /**
     * The same, letting in besides the seed's users those the rest of the stand-in server vouches
     * for (the app logs in to the feed with its login id and the session key it was given).
     */
    public static Feed register(HttpServer server, BiPredicate<String, String> logins) {
        try (InputStream seed = Feed.class.getResourceAsStream("feed-seed.txt")) {
            Feed feed = new Feed(seed);
            feed.logins = logins;
            server.createContext(PATH, feed::handle);
            return feed;
        } catch (IOException e) {
            throw new IllegalStateException("feed seed: " + e.getMessage(), e);
        }
    }

    /** Runs the feed alone: java standin.feed.Feed [port] (default 8099). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        register(server);
        server.start();
        System.out.println("stand-in feed on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Sessions now logged in. */
    public int sessions() {
        return sessions.size();
    }

    /** A field (a field id or p, v, t) of a topic's instrument (\RealTime\HKFEFeed\HSIZ6) now, or null when the feed has none. */
    public String value(String topic, String fid) {
        Quotes.Instrument instrument = quotes.find(topic);
        return instrument == null ? null : quotes.values(instrument, List.of(fid)).get(fid);
    }

    /** Stops moving prices and ends every session. */
    public void close() {
        ticker.shutdownNow();
        for (Session session : new ArrayList<>(sessions.values())) {
            sessions.remove(session.sid);
            session.end();
        }
    }

    /** Answers one request of the feed's protocol (also reached at the root of the stand-in server). */
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            // the reachability probe (HEAD or GET of the status path)
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        try {
            if (body.contains("\"id\":\"login\"")) {
                login(exchange, body);
                return;
            }
            JSONObject request = new JSONObject(body);
            Session session = sessions.get(request.optLong("sid"));
            String id = request.optString("id");
            if (session == null || !session.cid.equals(request.optString("cid"))) {
                reply(exchange, script("c", new JSONObject().put("id", id).put("rc", 1).put("msg", "no such session")));
                return;
            }
            session.lastSeen = System.currentTimeMillis();
            if (id.equals("data")) {
                reply(exchange, script("c", data(session, request)));
            } else if (id.equals("pull")) {
                StringBuilder waiting = new StringBuilder();
                for (String text; (text = session.outbox.poll()) != null; ) {
                    waiting.append(text);
                }
                reply(exchange, waiting.length() > 0 ? waiting.toString() : script("h", null));
            } else if (id.equals("heartbeat")) {
                reply(exchange, script("h", null));
            } else if (id.equals("logout")) {
                sessions.remove(session.sid, session);
                session.end();
                reply(exchange, script("h", null));
            } else {
                reply(exchange, script("c", new JSONObject().put("id", id).put("rc", 1).put("msg", "unknown request")));
            }
        } catch (JSONException e) {
            reply(exchange, "<script>c({\"id\":\"\",\"rc\":1,\"msg\":" + JSONObject.quote("bad request: " + e.getMessage())
                    + "});</script>");
        }
    }

    /**
     * The login message carries its param unquoted in pull mode ("param":"{"ct":"s",...}"),
     * so it is read by its keys rather than as JSON.
     */
    private void login(HttpExchange exchange, String body) throws IOException {
        String name = field(body, "name");
        String pwd = field(body, "pwd");
        int start = body.indexOf("\"param\":\"");
        String param = start < 0 ? "" : body.substring(start + 9, body.lastIndexOf('"'));
        boolean pull = param.contains("\"ct\":\"s\"");
        boolean ok = name != null && pwd != null && (pwd.equals(quotes.users.get(name)) || logins.test(name, pwd));
        Session session = null;
        if (ok) {
            long sid;
            do {
                sid = 100000 + random.nextInt(900000);
            } while (sessions.containsKey(sid));
            synchronized (this) {
                session = new Session(sid, String.valueOf(nextCid++));
            }
            sessions.put(sid, session);
        }
        // The client reads these fields by position: name, sid, cid, rc, the three timers.
        String reply = "<script>l({\"id\":\"login\",\"name\":" + JSONObject.quote(name == null ? "" : name)
                + ",\"sid\":" + (ok ? session.sid : 0) + ",\"cid\":" + (ok ? session.cid : 0)
                + ",\"rc\":" + (ok ? 0 : 1)
                + ",\"send_timer_expire\":" + (ok ? quotes.sendTimer : 0)
                + ",\"recv_timer\":" + (ok ? quotes.recvTimer : 0)
                + ",\"reset_timer\":" + (ok ? quotes.resetTimer : 0) + "});</script>";
        if (!ok || pull) {
            reply(exchange, reply);
            return;
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream stream = exchange.getResponseBody();
        stream.write(reply.getBytes(StandardCharsets.UTF_8));
        stream.flush();
        Session open = session;
        streams.execute(() -> stream(open, exchange, stream));
    }

    /** Writes what the session is sent until the client closes the stream or the session ends. */
    private void stream(Session session, HttpExchange exchange, OutputStream stream) {
        try {
            while (sessions.get(session.sid) == session) {
                String text = session.outbox.poll(quotes.sendTimer, TimeUnit.SECONDS);
                stream.write((text != null ? text : script("h", null)).getBytes(StandardCharsets.UTF_8));
                stream.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client has gone
        } finally {
            sessions.remove(session.sid, session);
            exchange.close();
        }
    }

    /** Applies the subscribe, unsubscribe and query entries of one data message; returns its confirm. */
    private JSONObject data(Session session, JSONObject request) throws JSONException {
        List<String> unknown = new ArrayList<>();
        JSONArray subscribed = new JSONArray();
        JSONArray subs = request.optJSONArray("sub");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject entry = subs.getJSONObject(i);
            String topic = entry.getString("tpc");
            Quotes.Instrument instrument = quotes.find(topic);
            if (!entry.optBoolean("enable", true)) {
                session.topics.remove(topic);
            } else if (instrument == null) {
                unknown.add(topic);
            } else {
                List<String> fids = fids(entry);
                session.topics.put(topic, fids);
                subscribed.put(record(topic, 2, quotes.values(instrument, fids)));
            }
        }
        if (subscribed.length() > 0) {
            session.send(script("u", new JSONObject().put("id", "data").put("sub", subscribed)));
        }
        JSONArray queries = request.optJSONArray("qry");
        if (queries != null) {
            JSONArray results = new JSONArray();
            for (int i = 0; i < queries.length(); i++) {
                JSONObject entry = queries.getJSONObject(i);
                String topic = entry.getString("tpc");
                Quotes.Instrument instrument = quotes.find(topic);
                JSONArray items = new JSONArray();
                if (instrument == null) {
                    unknown.add(topic);
                } else if (Quotes.isHistory(topic)) {
                    for (Map<String, String> values : quotes.history(instrument, fids(entry), entry.optInt("day"),
                            entry.optInt("page"), PAGE_SIZE)) {
                        items.put(new JSONObject().put("val", new JSONObject(values)));
                    }
                } else {
                    items.put(new JSONObject().put("val", new JSONObject(quotes.values(instrument, fids(entry)))));
                }
                results.put(new JSONObject().put("rc", instrument == null ? 1 : 0).put("tpc", topic).put("item", items));
            }
            session.send(script("q", new JSONObject().put("id", "data").put("qry", results)));
        }
        return new JSONObject().put("id", "data").put("rc", unknown.isEmpty() ? 0 : 1)
                .put("msg", unknown.isEmpty() ? "ok" : "unknown topic " + String.join(" ", unknown));
    }

    /** Every tick: prices move, each session gets the new values of its topics, idle sessions end. */
    private void tick() {
        try {
            List<Quotes.Instrument> moved = quotes.tick();
            long now = System.currentTimeMillis();
            for (Session session : sessions.values()) {
                if (now - session.lastSeen > quotes.resetTimer * 1000L) {
                    sessions.remove(session.sid, session);
                    session.end();
                    continue;
                }
                JSONArray records = new JSONArray();
                for (Map.Entry<String, List<String>> topic : session.topics.entrySet()) {
                    Quotes.Instrument instrument = quotes.find(topic.getKey());
                    if (moved.contains(instrument)) {
                        records.put(record(topic.getKey(), 2, quotes.values(instrument, topic.getValue())));
                    }
                }
                if (records.length() > 0) {
                    session.send(script("u", new JSONObject().put("id", "data").put("sub", records)));
                }
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
        }
    }

    /** rc 2 marks a subscription record; the app splits an update into topics on it. */
    private static JSONObject record(String topic, int rc, Map<String, String> values) throws JSONException {
        return new JSONObject().put("rc", rc).put("tpc", topic)
                .put("item", new JSONArray().put(new JSONObject().put("val", new JSONObject(values))));
    }

    /** The field ids of an entry; an empty param asks for them all. */
    private static List<String> fids(JSONObject entry) throws JSONException {
        List<String> fids = new ArrayList<>();
        JSONObject param = entry.optJSONObject("param");
        JSONArray list = param == null ? null : param.optJSONArray("fids");
        for (int i = 0; list != null && i < list.length(); i++) {
            fids.add(list.getString(i).trim());
        }
        return fids;
    }

    private static String field(String body, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String script(String function, JSONObject payload) {
        return "<script>" + function + "(" + (payload == null ? "" : payload.toString()) + ");</script>";
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    static class Session {
        final long sid;
        final String cid;
        volatile long lastSeen = System.currentTimeMillis();
        /** topic as the client wrote it -> field ids it asked for */
        final Map<String, List<String>> topics = new ConcurrentHashMap<>();
        final LinkedBlockingQueue<String> outbox = new LinkedBlockingQueue<>();

        Session(long sid, String cid) {
            this.sid = sid;
            this.cid = cid;
        }

        void send(String text) {
            outbox.add(text);
        }

        /** Wakes the stream writer so it sees the session has ended. */
        void end() {
            outbox.add(script("h", null));
        }
    }
}
