package unnamed;

/**
 * Foreign stock balance summary of one account and currency (GetForeignStockBalanceSummary).
 */
public class ForeignStockBalanceSummary {
    public String accountName;
    public String accountType;
    public String availableCredit;
    public String buyingPower;
    public String callAmount;
    public String cashBalance;
    public String creditLimit;
    public String currency;
    public String equity;
    public String excessAmount;
    public String exchangeRate;
    public String feeAmount;
    public String haircut;
    public String interestAmount;
    public String maintenanceMargin;
    public String marginBalance;
    public String marketValue;
    public String netAsset;
    public String outstandingAmount;
    public String pendingAmount;
    public String totalValue;
    public String prevBalance;
    public String totalAvailable;
    public String fundTransfer;
    public String cashFlow;
    public String allowance;
    public String availableBal;
    public String loAllowance;
    public String loAvailableBal;
    public String loCashFlow;
    public String loFundTransfer;
    public String loLoanLimit;
    public String loMarginValue;
    public String loMarketValue;
    public String loPrevBalance;
    public String loanLimit;
    public String marginValue;
    public String outAsk;
    public String outBid;
}
