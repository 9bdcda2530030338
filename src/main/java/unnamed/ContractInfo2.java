package unnamed;

/**
 * A contract row of a futures, stock option or FX watch list.
 */
public class ContractInfo2 {
    public String contractName;
    public String symbol;
    public String displayName;
    public String shortName;
    public String exchange;
    public String accountId;
    public String sourceKey;
    public String feedPath;
    public String productType;
    public String lowPrice;
    public String code;
    public String path;
    public String contractId;
    public String feedCode;
    public String month;
    public String year;
    public String optionType;
    public String strike;
    public String callPut;
    public String name;
}
