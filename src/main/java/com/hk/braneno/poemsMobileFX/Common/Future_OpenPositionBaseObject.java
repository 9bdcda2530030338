/*
 * Holds one open futures position as strings plus a tradable flag, which starts false.
 * writeToParcel writes nothing.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class Future_OpenPositionBaseObject implements Parcelable{
	
	public String ContractCode; 
  public String AveBuy; 
  public String NetProfit;
  public String BuyQty; 
  public String SellQty; 
  public String AveSell; 
  public String LastPrice;
  public String NetQty; 
  public boolean IsTradable;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
