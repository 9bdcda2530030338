package unnamed;

/**
 * One balance row of a foreign stock or foreign future account.
 */
public class ForeignBalanceItem {
    public String accountCode;
    public String availableAmount;
    public String availableBalance;
    public String balanceAmount;
    public String cashBalance;
    public String creditAmount;
    public String currency;
    public String date;
    public String debitAmount;
    public String marginBalance;
    public String marketValue;
    public String pendingAmount;
    public String remark;
    public String statusCode;
    public String statusText;
    public String totalEquity;
}
