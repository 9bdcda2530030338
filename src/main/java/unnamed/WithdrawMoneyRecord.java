package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cash withdrawal instruction, as the withdrawal list shows it and hands it to the detail
 * screen (Parcelable, extra "WITHDRAWMONEYOBJECT"). Built from a GetCashWithdrawal row, whose
 * columns are: 0 input number, 1 input date, 2 debit-from product, 3 credit-to type, 4 currency,
 * 5 amount, 6 credit-to currency, 7 credit-to account, 8 status code (O = outstanding),
 * 9 status text, 10 cancelled by, 11 cancel date, 12 debit-from account, 13 amount type.
 * No column names the inputter, so it stays empty.
 */
public class WithdrawMoneyRecord implements Parcelable {
    public String withdrawalId = "";
    public String withdrawalRef = "";
    public String debitFrom = "";
    public String creditTo = "";
    public String currency = "";
    public String withdrawAmount = "";
    public String status = "";
    public String statusCode = "";
    public String inputter = "";
    public String inputDate = "";
    public String cancelBy = "";

    public WithdrawMoneyRecord(CashWithdrawalItem row) {
        withdrawalId = row.column0;
        inputDate = row.column1;
        withdrawalRef = row.column2;
        currency = row.column4;
        withdrawAmount = row.column5;
        creditTo = row.column7;
        statusCode = row.column8;
        status = row.column9;
        cancelBy = row.column10;
        debitFrom = row.column12;
    }

    protected WithdrawMoneyRecord(Parcel in) {
        withdrawalId = in.readString();
        withdrawalRef = in.readString();
        debitFrom = in.readString();
        creditTo = in.readString();
        currency = in.readString();
        withdrawAmount = in.readString();
        status = in.readString();
        statusCode = in.readString();
        inputter = in.readString();
        inputDate = in.readString();
        cancelBy = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(withdrawalId);
        dest.writeString(withdrawalRef);
        dest.writeString(debitFrom);
        dest.writeString(creditTo);
        dest.writeString(currency);
        dest.writeString(withdrawAmount);
        dest.writeString(status);
        dest.writeString(statusCode);
        dest.writeString(inputter);
        dest.writeString(inputDate);
        dest.writeString(cancelBy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WithdrawMoneyRecord> CREATOR = new Parcelable.Creator<WithdrawMoneyRecord>() {
        public WithdrawMoneyRecord createFromParcel(Parcel in) {
            return new WithdrawMoneyRecord(in);
        }

        public WithdrawMoneyRecord[] newArray(int size) {
            return new WithdrawMoneyRecord[size];
        }
    };
}
