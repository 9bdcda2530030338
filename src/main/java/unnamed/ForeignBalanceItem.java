package unnamed;

/**
 * One balance row of a foreign stock or foreign future account.
 */
public class ForeignBalanceItem {
    public String availableBalance;
    public String cashBalance;
    public String currency;
    public String marginBalance;
    public String marketValue;
    public String pendingAmount;
    public String totalEquity;
}
