package unnamed;

/**
 * PhillipMart account balance (getPhillipMartBalance), as formatted text.
 */
public class PhillipMartBalance {
    public String bonusPoints;
    public String marketValue;
    public String availableValue;
    public String cashBalance;
    public String fundTransfer;
    public String capital;
    public String cashFlow;
    public String balanceHkd;
    public String balanceCny;
    public String balanceUsd;
    public String mmfHkd;
}
