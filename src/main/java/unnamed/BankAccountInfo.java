package unnamed;

/**
 * The client's registered bank accounts (GetAllBankAcc): up to three account numbers.
 */
public class BankAccountInfo {
    public String accountOne;
    public String accountTwo;
    public String accountThree;
}
