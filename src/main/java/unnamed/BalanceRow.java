package unnamed;

/**
 * One currency row of an FX balance (BalanceInfo); getMarginReq fills in its margins (brokerage, total columns) by code.
 */
public class BalanceRow {
    public String code;
    public String balance;
    public String quantity;
    public String cost;
    public String brokerage = "-";
    public String total = "-";
}
