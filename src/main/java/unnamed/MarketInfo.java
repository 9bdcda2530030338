package unnamed;

/**
 * A foreign stock market with its settlement settings.
 */
public class MarketInfo {
    public String market;
    public String marketNameEN;
    public String marketNameZH;
    public String lotSizePrimary;
    public String currency;
    public String tradeInSoper;
    public String code;
    public String nameZh;
    public String name;
    public String englishName;
    public String chineseName;
    public String settleType;
    public String feedStatus;
}
