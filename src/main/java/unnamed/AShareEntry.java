package unnamed;

/**
 * A quote row for an HK or China A share, an index or a watch list entry.
 */
public class AShareEntry {
    public String watchlistId;
    public String market;
    public String name;
    public String code;
    public String bidPrice;
    public String askPrice;
    public String openPrice;
    public String price;
    public String high;
    public String low;
    public String close;
    public String change;
    public String feedPath;
    public String lotSize;
    public String symbol;
    public String extra;
    public String value;
    public String entryId;
    public String shortName;
    public String prevClosePrice;
    public String lastPrice;
    public String highPrice;
    public String lowPrice;
    public String volume;
    public String turnover;
    public String marketCap;
    public String changePercent;
    public String ticker;
    public String stockCode;
    public String stockName;
    public String open;
    public String previousClose;
    public String lastTrade;
    public String feedCode;
    public String bid;
    public String ask;
    public String currency;
    public String label;
    public String time;
    public String feederCode;
}
