package unnamed;

/**
 * Futures account balance, one per currency for the multi-currency call, as formatted text.
 */
public class FutureBalance {
    public String currency;
    public String realizedPnl;
    public String otherBalance;
    public String totalBalance;
    public String balance;
    public String cheque;
    public String fundTransfer;
    public String fpl;
    public String available;
    public String allowance;
    public String marginLimit;
    public String margin;
}
