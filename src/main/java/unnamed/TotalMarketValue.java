package unnamed;

/**
 * Foreign stock holdings' totals (GetForeignStockTotalMarketValue).
 */
public class TotalMarketValue {
    public String exchangePnL;
    public String exchangeInvestment;
    public String marketValue;
    public String marginValue;
}
