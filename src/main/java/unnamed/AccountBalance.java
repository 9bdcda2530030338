package unnamed;

/**
 * HK stock account balance (getHKStockBalance), as formatted text.
 */
public class AccountBalance {
    public String accountNumber;
    public String bonusPoints;
    public String cashBalance;
    public String creditLimit;
    public String currency;
    public String dueAmount;
    public String frozenAmount;
    public String marketValue;
    public String netAssets;
    public String pendingBuy;
    public String pendingSell;
    public String remarks;
    public String totalAssets;
    public String withdrawable;
    public String availableValue;
    public String fundTransfer;
    public String capital;
    public String cashFlow;
    public String accountType;
    public String balanceHkd;
    public String balanceCny;
    public String balanceUsd;
    public String mmfHkd;
    public String stockValue;
    public String bondValue;
    public String unitTrustValue;
}
