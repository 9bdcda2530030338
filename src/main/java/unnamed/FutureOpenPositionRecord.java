package unnamed;

/**
 * One local future open position (getLocalFutureOpenPosition): the reply's eight columns and its flag.
 */
public class FutureOpenPositionRecord {
    public String column0;
    public String column1;
    public String column2;
    public String column3;
    public String column4;
    public String column5;
    public String column6;
    public String column7;
    public String code;
    public String bid;
    public String offer;
    public String quantity;
    public String averageCost;
    public String profitLoss;
    public boolean flagged;
    public boolean tradable;
}
