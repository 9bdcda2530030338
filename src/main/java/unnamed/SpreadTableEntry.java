package unnamed;

/**
 * One band of a spread table: for prices of code from lowerBound up to (not including) upperBound the tick is priceTick.
 */
public class SpreadTableEntry {
    public String code;
    public double lowerBound;
    public double upperBound;
    public double priceTick;
}
