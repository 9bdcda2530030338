package unnamed;

/**
 * One HK stock position held outside the main account (getHKStockOtherPosition).
 */
public class OtherPosition {
    public String stockCode;
    public String symbol;
    public String quantity;
    public String rate;
    public String amount;
    public String market;
    public String currency;
    public String settlement;
    public String side;
    public String status;
    public String date;
    public String time;
    public String remark;
    public boolean selected;
}
