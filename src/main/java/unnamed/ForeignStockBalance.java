package unnamed;

/**
 * One balance row of a foreign stock account (GetForeignStockBalance).
 */
public class ForeignStockBalance {
    public String accountCode;
    public String currency;
    public String balanceAmount;
    public String availableAmount;
    public String debitAmount;
    public String creditAmount;
    public String date;
    public String statusCode;
    public String statusText;
    public String remark;
    public String stockCode;
    public String stockName;
    public String lotSize;
    public String price;
    public String value;
    public String profitLoss;
    public String profitLossRatio;
}
