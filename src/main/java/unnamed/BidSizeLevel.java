package unnamed;

/**
 * One HK stock price band: prices from lowerBound up to (not including) upperBound move in steps of priceTick.
 */
public class BidSizeLevel {
    public Double priceTick;
    public Double lowerBound;
    public Double upperBound;
}
