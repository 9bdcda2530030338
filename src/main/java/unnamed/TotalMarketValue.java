package unnamed;

/**
 * Foreign stock holdings' totals (GetForeignStockTotalMarketValue).
 */
public class TotalMarketValue {
    public String marketValue;
    public String marginValue;
}
