package unnamed;

/**
 * One IPO margin row: quantity, amount and the two interest rates, plus the interest amounts the input screen works out.
 */
public class IpoMarginInfo {
    public int quantity;
    public double amount;
    public float primaryRate;
    public float secondaryRate;
    public String interest10;
    public String interest50;
    public String interest70;
    public String interest90;
    public String interest95;
}
