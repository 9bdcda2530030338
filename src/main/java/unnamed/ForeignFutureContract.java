package unnamed;

/**
 * One contract of a foreign future watch list.
 */
public class ForeignFutureContract {
    public String exchange;
    public String accountId;
    public String currency;
    public String multiplier;
    public String tickSize;
    public String sourceKey;
    public String expiryDate;
    public String code;
    public String name;
    public String feedCode;
    public String month;
    public String year;
    public String optionType;
    public String strike;
}
