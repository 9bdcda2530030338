package unnamed;

public class PriceAlert {
    public String entryDate;
    public String productGroup;
    public String contractText;
    public String triggerPrice;
    public String alertPrice;
    public String triggerDirection;
    public String pressRelease;
    public String headline;
    public String validity;
    public String contractCode;
    public String refNo;
    public String stockCode;
    public String englishName;
    public String localName;
    public String pending;
    public String compare;
    public String targetPrice;
    public String email;
    public String lastUpdate;
    public String chineseName;
    public String compareCondition;
    public boolean refreshed;
    public String stockNameChinese;
    public String stockNameEnglish;
    public String compareText;
    public boolean fromPriceAlert;
}
