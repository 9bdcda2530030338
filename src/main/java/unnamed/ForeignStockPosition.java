package unnamed;

/**
 * One foreign stock holding (GetForeignStockPosition).
 */
public class ForeignStockPosition {
    public String market;
    public String companyNameZH;
    public String marketValue;
    public String pl;
    public String plPercentage;
    public String curcode;
    public String code;
    public String name;
    public String avgPrice;
    public String lastPrice;
    public String quantity;
    // no column tells it: a holding is tradable, as ForeignStock_PositionBaseObject.IsTradable starts
    public boolean tradable = true;
}
