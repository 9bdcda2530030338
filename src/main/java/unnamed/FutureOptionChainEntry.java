package unnamed;

/**
 * One strike row of an option chain: the call and the put at that strike.
 */
public class FutureOptionChainEntry {
    public String callCode;
    public String callBid;
    public String callAsk;
    public String strikePrice;
    public String putCode;
    public String putBid;
    public String putAsk;
    public String callFeedPath;
    public String putFeedPath;
    public String callQuoteKey;
    public String putQuoteKey;
}
