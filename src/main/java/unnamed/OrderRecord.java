package unnamed;

/**
 * One FX order as the order status screens show it; orderNo identifies it to WithdrawOrder.
 */
public class OrderRecord {
    public String orderNo;
    public String refNo;
    public String contract;
    public String buySell;
    public String orderQty;
    public String orderPrice;
    public String executedPrice;
    public String status;
    public String submitted;
    public String executedTime;
    public String orderType;
    public String expiryType;
}
