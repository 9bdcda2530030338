/*
 * Holds one futures balance row as strings. Its writeToParcel body is empty, so a parcel receives
 * none of these values.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class ForeignFuture_BalanceBaseObject implements Parcelable{
	
	public String Ledger_CF;
  public String Currency;
  public String MarginExcess;
  public String Equity;
  public String InitialMargin;
  public String MaintainenceMargin;
  public String PL;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
