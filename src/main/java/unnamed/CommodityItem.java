package unnamed;

/**
 * A commodity (futures or options product) offered by an exchange.
 */
public class CommodityItem {
    public String Exchange;
    public String CommodityCode;
    public String CommodityName_EN;
    public String CommodityName_ZH;
    public String CommodityName_GB;
    public String code;
    public String description;
    public String c;
    public String e;
    public String name;
    public String exchangeCode;
    public String commodityType;
    public String label;
    public String commodityCode;
    public String exchange;
    public String nameEn;
    public String nameZh;
    public String nameGb;
}
