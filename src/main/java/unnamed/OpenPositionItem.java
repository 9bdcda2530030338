package unnamed;

/**
 * One FX open position row of an OpenPositionList.
 */
public class OpenPositionItem {
    public String code;
    public String name;
    public String quantity;
    public String avgPrice;
    public String marketPrice;
    public String profitLoss;
}
