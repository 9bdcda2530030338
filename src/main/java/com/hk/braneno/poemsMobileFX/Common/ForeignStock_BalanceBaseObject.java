/*
 * Holds one balance row per currency as strings, including unsettled amounts. writeToParcel writes
 * nothing into the parcel.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class ForeignStock_BalanceBaseObject implements Parcelable{
	
	public String Currency;
	public String Balance;
	public String ExchangeRate;
	public String FundTransfer;
	public String Accode;
	public String Status;
  public String StatusDesc;
  /**
   * Starts as an empty string, whereas the other fields start null.
   */
  public String ExchQty="";
  public String unSettleAmount;
  public String unSettleCurr;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
