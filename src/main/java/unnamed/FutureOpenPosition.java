package unnamed;

/**
 * One foreign future open position.
 */
public class FutureOpenPosition {
    public String exchange;
    public String commodityCode;
    public String strikePrice;
    public String optionType;
    public String netQuantity;
    public String longAveragePrice;
    public String shortAveragePrice;
    public String marketPrice;
    public String profitLoss;
    public String currency;
    public String name;
    public String avgCost;
    public String maturityYear;
    public String maturityMonth;
    public String maturitySuffix;
    public String quantityLong;
    public String quantityShort;
    public boolean isLme;
    public boolean tradable;
}
