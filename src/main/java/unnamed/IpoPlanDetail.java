package unnamed;

/**
 * One IPO margin plan's detail (getIPOPlanDetail).
 */
public class IpoPlanDetail {
    public String planId;
    public String planCode;
    public String planName;
    public String interestRate;
    public String adminFee;
    public double handlingFee;
    public double marginRatio;
}
