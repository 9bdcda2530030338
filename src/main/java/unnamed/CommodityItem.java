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
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String name;
    public String exchangeCode;
    public String commodityType;
    public String label;
    public String commodityCode;
    public String exchange;
    public String nameEn;
    public String nameZh;
    public String nameGb;
    public String commodityName;
}
