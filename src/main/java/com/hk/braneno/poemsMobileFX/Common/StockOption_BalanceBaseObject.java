/*
 * Holds an account's balance and margin figures as strings; writeToParcel writes nothing, so a
 * parceled instance carries none of these values.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class StockOption_BalanceBaseObject implements Parcelable{
	public String Stock;
	public String Cash;
	public String Allowance;
	public String Balance;
	public String Cheque;
	public String FundTRF;
	public String InitialMargin;
	public String MaintainMargin;
	public String FPL;
	public String Currency;
	public String AvailableBal;
	public String DTFactor;
	
	public int describeContents(){
        return 0;
    }
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}
}
