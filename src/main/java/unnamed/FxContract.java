package unnamed;

/**
 * One FX contract: title, exchange code, feed RIC and pip value.
 */
public class FxContract {
    public String title;
    public String exchangeCode;
    public String ric;
    public String pipValue;
}
