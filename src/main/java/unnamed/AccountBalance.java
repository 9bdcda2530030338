package unnamed;

/**
 * HK stock account balance (getHKStockBalance), as formatted text.
 */
public class AccountBalance {
    public String bonusPoints;
    public String cashBalance;
    public String marketValue;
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
