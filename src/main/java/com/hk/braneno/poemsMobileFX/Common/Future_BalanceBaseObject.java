/*
 * Holds one futures balance row, covering balance, margin, allowance and fund transfer, as
 * strings. writeToParcel writes nothing into the parcel.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class Future_BalanceBaseObject implements Parcelable{

	public String Balance;
    public String Margin;
    public String AvailableBal;
    public String Allowance;
    public String Currency;
    public String DTFactor;
    public String FundTRF;
    public String FPL;
    public String Cheque;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
