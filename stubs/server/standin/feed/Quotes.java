/*
 * Stand-in (test scope): the instrument book of the stand-in market-data feed. It reads
 * feed-seed.txt (users, timers, the field ids of each feed, the instruments with their opening
 * prices) and moves every price in steps of its tick size, keeping the day's open, high, low,
 * volume, turnover, ten levels of depth with their order counts, the broker queues and a history of
 * past prices.
 */
package standin.feed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Quotes {

    /** History kept per instrument, newest last. */
    static final int HISTORY = 500;

    final Map<String, String> users = new HashMap<>();
    final Map<String, Map<String, String>> fieldsByFeed = new HashMap<>();
    /** key "feed\code" */
    final Map<String, Instrument> instruments = new LinkedHashMap<>();
    int sendTimer = 10;
    int recvTimer = 15;
    int resetTimer = 60;
    int tickMillis = 1000;

    private final Random random = new Random();

    Quotes(InputStream seed) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(seed, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            switch (words[0]) {
                case "user":
                    users.put(words[1], words[2]);
                    break;
                case "timers":
                    for (int i = 1; i < words.length; i++) {
                        String[] pair = words[i].split("=");
                        int seconds = Integer.parseInt(pair[1]);
                        if (pair[0].equals("send")) sendTimer = seconds;
                        else if (pair[0].equals("recv")) recvTimer = seconds;
                        else if (pair[0].equals("reset")) resetTimer = seconds;
                    }
                    break;
                case "tick":
                    tickMillis = Integer.parseInt(words[1]);
                    break;
                case "fields":
                    Map<String, String> fields = new LinkedHashMap<>();
                    for (int i = 2; i < words.length; i++) {
                        String[] pair = words[i].split("=");
                        fields.put(pair[0], pair[1]);
                    }
                    fieldsByFeed.put(words[1], fields);
                    break;
                case "inst":
                    String name = line.split("\\s+", 7)[6];
                    Instrument instrument = new Instrument(words[1], words[2], name, new BigDecimal(words[3]),
                            new BigDecimal(words[4]), Integer.parseInt(words[5]));
                    instruments.put(words[1] + "\\" + words[2], instrument);
                    break;
                default:
                    throw new IOException("feed seed: unknown line " + line);
            }
        }
        // An hour of history at one price a minute, so a history query has records from the start.
        long now = System.currentTimeMillis();
        for (Instrument instrument : instruments.values()) {
            for (int minute = 60; minute > 0; minute--) {
                instrument.move(now - minute * 60_000L);
            }
            instrument.startDay();
        }
    }

    /** "feed\code" of a topic such as \RealTime\SEHKFeed\00005 or \History\SGX\STA1. */
    static String key(String topic) {
        String[] parts = topic.replaceAll("^\\\\+", "").split("\\\\+");
        return parts.length == 3 ? parts[1] + "\\" + parts[2] : null;
    }

    static boolean isHistory(String topic) {
        return topic.replaceAll("^\\\\+", "").startsWith("History\\");
    }

    synchronized Instrument find(String topic) {
        String key = key(topic);
        return key == null ? null : instruments.get(key);
    }

    /** Moves about half of the prices one step; returns the instruments that moved. */
    synchronized List<Instrument> tick() {
        List<Instrument> moved = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Instrument instrument : instruments.values()) {
            if (random.nextBoolean()) {
                instrument.move(now);
                moved.add(instrument);
            }
        }
        return moved;
    }

    /**
     * The values of the asked fields (feed field ids or p, v, t; none asked = every field id of
     * the feed), keyed as asked. Unknown ids are left out.
     */
    synchronized Map<String, String> values(Instrument instrument, List<String> fids) {
        Map<String, String> feedFields = fieldsByFeed.getOrDefault(instrument.feed, new HashMap<>());
        List<String> asked = fids.isEmpty() ? new ArrayList<>(feedFields.keySet()) : fids;
        Map<String, String> values = new LinkedHashMap<>();
        for (String fid : asked) {
            String quantity = fid.equals("p") ? "last" : fid.equals("v") ? "volume" : fid.equals("t") ? "time"
                    : feedFields.get(fid);
            String value = quantity == null ? null : instrument.value(quantity);
            if (value != null) {
                values.put(fid, value);
            }
        }
        return values;
    }

    /** One page (newest first) of the records of the last `days` days. */
    synchronized List<Map<String, String>> history(Instrument instrument, List<String> fids, int days, int page,
            int pageSize) {
        List<Map<String, String>> records = new ArrayList<>();
        long from = System.currentTimeMillis() - Math.max(days, 1) * 86_400_000L;
        int skip = Math.max(page, 0) * pageSize;
        for (int i = instrument.history.size() - 1; i >= 0 && records.size() < pageSize; i--) {
            Point point = instrument.history.get(i);
            if (point.time < from) {
                break;
            }
            if (skip-- > 0) {
                continue;
            }
            Map<String, String> record = new LinkedHashMap<>();
            for (String fid : fids.isEmpty() ? List.of("p", "v", "t") : fids) {
                String quantity = fid.equals("p") ? "last" : fid.equals("v") ? "volume" : fid.equals("t") ? "time"
                        : fieldsByFeed.getOrDefault(instrument.feed, new HashMap<>()).get(fid);
                if ("last".equals(quantity)) record.put(fid, instrument.price(point.price));
                else if ("volume".equals(quantity)) record.put(fid, String.valueOf(point.volume));
                else if ("time".equals(quantity)) record.put(fid, new SimpleDateFormat("HH:mm:ss").format(new Date(point.time)));
            }
            records.add(record);
        }
        return records;
    }

    static class Point {
        final long time;
        final BigDecimal price;
        final long volume;

        Point(long time, BigDecimal price, long volume) {
            this.time = time;
            this.price = price;
            this.volume = volume;
        }
    }

    class Instrument {
        final String feed;
        final String code;
        final String name;
        final BigDecimal tick;
        final int lot;
        final int scale;
        BigDecimal last, open, high, low, close;
        long volume, trades;
        BigDecimal turnover = BigDecimal.ZERO;
        long time;
        final long[] bidQty = new long[10];
        final long[] askQty = new long[10];
        final int[] bidOrders = new int[10];
        final int[] askOrders = new int[10];
        final String[] bidBrokers = new String[40];
        final String[] askBrokers = new String[40];
        final List<Point> history = new ArrayList<>();

        Instrument(String feed, String code, String name, BigDecimal price, BigDecimal tick, int lot) {
            this.feed = feed;
            this.code = code;
            this.name = name;
            this.tick = tick;
            this.lot = lot;
            this.scale = Math.max(price.scale(), tick.scale());
            this.last = this.open = this.high = this.low = this.close = price;
        }

        /** The history so far becomes yesterday: its last price is the previous close. */
        void startDay() {
            close = open = high = low = last;
            volume = trades = 0;
            turnover = BigDecimal.ZERO;
        }

        /** One step of up to three ticks either way (never below one tick), and a trade at it. */
        void move(long at) {
            int steps = random.nextInt(7) - 3;
            BigDecimal price = last.add(tick.multiply(BigDecimal.valueOf(steps)));
            last = price.compareTo(tick) < 0 ? tick : price;
            high = last.max(high);
            low = last.min(low);
            long traded = (long) lot * (1 + random.nextInt(20));
            volume += traded;
            trades++;
            turnover = turnover.add(last.multiply(BigDecimal.valueOf(traded)));
            for (int level = 0; level < 10; level++) {
                bidQty[level] = (long) lot * (1 + random.nextInt(50));
                askQty[level] = (long) lot * (1 + random.nextInt(50));
                bidOrders[level] = 1 + random.nextInt((int) Math.min(bidQty[level] / lot, 9));
                askOrders[level] = 1 + random.nextInt((int) Math.min(askQty[level] / lot, 9));
            }
            queue(bidBrokers, bidOrders, "-");
            queue(askBrokers, askOrders, "+");
            time = at;
            history.add(new Point(at, last, traded));
            if (history.size() > HISTORY) {
                history.remove(0);
            }
        }

        /**
         * A broker queue of 40 slots: the brokers of the orders at the best price, then for each
         * further level its spread mark ("-1S" one tick under the best bid, "+1S" over the best
         * ask ...) and the brokers of its orders; slots past the last level are blank.
         */
        private void queue(String[] slots, int[] orders, String side) {
            int slot = 0;
            for (int level = 0; level < orders.length && slot < slots.length; level++) {
                if (level > 0) slots[slot++] = side + level + "S";
                for (int order = 0; order < orders[level] && slot < slots.length; order++) {
                    slots[slot++] = String.valueOf(1000 + random.nextInt(9000));
                }
            }
            while (slot < slots.length) slots[slot++] = "";
        }

        String price(BigDecimal value) {
            return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        }

        /** Bid level n is n ticks under the last price, ask level n n ticks over it. */
        String value(String quantity) {
            if (quantity.matches("(bid|ask)[1-5]?")) {
                int level = quantity.length() > 3 ? quantity.charAt(3) - '0' : 1;
                BigDecimal offset = tick.multiply(BigDecimal.valueOf(level));
                return price(quantity.startsWith("bid") ? last.subtract(offset).max(BigDecimal.ZERO) : last.add(offset));
            }
            if (quantity.matches("(bid|ask)(Qty|Orders)([1-9]|10)")) {
                int level = Integer.parseInt(quantity.replaceAll("\\D", "")) - 1;
                boolean bid = quantity.startsWith("bid");
                return String.valueOf(quantity.contains("Qty") ? (bid ? bidQty : askQty)[level] : (bid ? bidOrders : askOrders)[level]);
            }
            if (quantity.matches("(bid|ask)Broker([1-9]|[1-3][0-9]|40)")) {
                return (quantity.startsWith("bid") ? bidBrokers : askBrokers)[Integer.parseInt(quantity.replaceAll("\\D", "")) - 1];
            }
            if (quantity.matches("trade(Time|Price|Qty|Type)[1-4]")) {
                // the last four trades, newest first; every trade the book makes is an automatched board-lot one (type 0)
                int n = quantity.charAt(quantity.length() - 1) - '0';
                if (history.size() < n) return null;
                Point trade = history.get(history.size() - n);
                return quantity.startsWith("tradeTime") ? new SimpleDateFormat("HH:mm:ss").format(new Date(trade.time))
                        : quantity.startsWith("tradePrice") ? price(trade.price) : quantity.startsWith("tradeQty") ? String.valueOf(trade.volume) : "0";
            }
            switch (quantity) {
                case "name": return name;
                case "last": return price(last);
                case "open": return price(open);
                case "high": return price(high);
                case "low": return price(low);
                case "close": return price(close);
                case "change": return price(last.subtract(close));
                case "changePct":
                    return last.subtract(close).multiply(BigDecimal.valueOf(100))
                            .divide(close, 2, RoundingMode.HALF_UP).toPlainString();
                case "volume": return String.valueOf(volume);
                case "trades": return String.valueOf(trades);
                case "turnover": return turnover.setScale(0, RoundingMode.HALF_UP).toPlainString();
                case "lot": return String.valueOf(lot);
                case "time": return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
                default: return null;
            }
        }
    }
}
