package unnamed;

/**
 * One stock option open position (getStockOptionOpenPosition).
 */
public class OptionOpenPosition {
    public String symbol;
    public String expiry;
    public String putOrCall;
    public String avgPrice;
    public String avgCost;
    public String companyName;
    public String totalCost;
    public String marketValue;
    public String contractCode;
    public String lastPrice;
    public String netQty;
    public String margin;
    public String aveBuy;
    public String aveSell;
    public String pAndL;
    public boolean tradable;
}
