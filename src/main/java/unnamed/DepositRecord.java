package unnamed;

/**
 * One deposit history record (getDepositHistory): its date text and status ("P" = received).
 */
public class DepositRecord {
    public String description;
    public String status;
}
