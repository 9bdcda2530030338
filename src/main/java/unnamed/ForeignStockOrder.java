package unnamed;

/**
 * A foreign stock order being entered and sent (ForeignStockInputOrder).
 */
public class ForeignStockOrder {
    public String stockCode;
    public String market;
    public String currency;
    public String quantity;
    public String price;
    public String side;
    public String settleType;
    public String settleCurrency;
}
