package unnamed;

/**
 * One deposit history record (getDepositHistory): its description and status ("P" = received).
 */
public class DepositRecord {
    public String description;
    public String status;
}
