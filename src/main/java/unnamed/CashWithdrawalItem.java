package unnamed;

/**
 * One cash withdrawal record (GetCashWithdrawal): the reply's fourteen columns in order.
 */
public class CashWithdrawalItem {
    public String column0;
    public String column1;
    public String column2;
    public String column3;
    public String column4;
    public String column5;
    public String column6;
    public String column7;
    public String column8;
    public String column9;
    public String column10;
    public String column11;
    public String column12;
    public String column13;
}
