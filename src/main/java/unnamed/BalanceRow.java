package unnamed;

/**
 * One currency row of an FX balance (BalanceInfo); getMarginReq fills in its margins by code.
 */
public class BalanceRow {
    public String code;
    public String balance;
    public String forwardValue;
    public String fundTransfer;
    public String market;
    public String quantity;
    public String cost;
    public String brokerage;
    public String initialMargin = "-";
    public String maintenanceMargin = "-";
    public String total;
}
