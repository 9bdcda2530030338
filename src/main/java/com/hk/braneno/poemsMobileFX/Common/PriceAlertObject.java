/*
 * Carries one price alert as public fields that all start as empty strings, plus an outstanding
 * flag that starts false. It declares Parcelable and reports no special contents.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceAlertObject implements Parcelable{
	public String RefNo = "";
	public String Status = "";
	public String AcctNo = "";
	public String StockCode = "";
	public String ChineseName  = "";
	public String SecurityName  = "";
	public String TargetPrice  = "";
	public String Compare = "";
	public String Side  = "";
	public String LastUpdate = "";
	public String Email = "";
	public boolean isOutStanding = false;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
	}

	
}
