package unnamed;

/**
 * One local future open position (getLocalFutureOpenPosition): the reply's eight columns and its flag.
 */
public class FutureOpenPositionRecord {
    public String column5;
    public String column6;
    public String code;
    public String bid;
    public String offer;
    public String quantity;
    public String averageCost;
    public String profitLoss;
    public boolean tradable;
}
