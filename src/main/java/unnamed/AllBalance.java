package unnamed;

/**
 * Stock option account balance (getStockOptionAllBalance), as formatted text.
 */
public class AllBalance {
    public String realizedPL;
    public String unrealizedPL;
    public String fundNetCapital;
    public String realizedPLChanged;
    public String unrealizedPLChanged;
    public String fundNetCapitalChanged;
    public String buyingPowerChange;
    public String marginCall;
    public String lmv;
    public String smv;
    public String mmv;
    public String excessEquity;
    public String availableBalance;
    public String cheque;
    public String fundTransfer;
    public String cash;
    public String balance;
    public String stockValue;
    public String allowance;
    public String initialMargin;
    public String maintMargin;
    public String prevEquity;
}
