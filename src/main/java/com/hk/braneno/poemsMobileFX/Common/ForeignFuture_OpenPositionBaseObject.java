/*
 * Holds one open futures position, with the contract, quantity, average-price and profit values
 * kept as strings. writeToParcel writes nothing, so these values are not carried through a parcel.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class ForeignFuture_OpenPositionBaseObject implements Parcelable{
	public String Exchange;
	public String ContractCode; 
	public String ContractMonth;
	public String ContractDay;
	public String NetProfit;
	public String ContractType;
  public String ContractYear; 
 
  public String NetPrice; 
  public String AveSell; 
  public String BuyQty; 
  public String SellQty;   
  public String AveBuy; 
  public String CommodityCode; 
  public String NetQty; 
  public String Strike;
  
  /**
   * Has no initializer, so it is false until set.
   */
  public boolean IsTradable;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
