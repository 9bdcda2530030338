package unnamed;

/**
 * One HK stock or PhillipMart position (getHKStockOpenPosition, getPhillipMartOpenPosition), as
 * formatted text.
 */
public class OpenPosition {
    public String stockCode;
    public String stockName;
    public String exchangeCode;
    public String market;
    public String productName;
    public String quantity;
    public String status;
    public String lastPrice;
    public String marketValue;
    public String profitLoss;
    public String profitLossPercent;
    public boolean expanded;
    public boolean isOpenPosition;
    public boolean tradable;
}
