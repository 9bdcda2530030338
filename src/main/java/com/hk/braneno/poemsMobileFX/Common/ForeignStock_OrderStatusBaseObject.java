/*
 * Holds one order-status record: order identity, side, quantities, prices, times and status text,
 * mostly as strings. Its writeToParcel writes nothing, so none of these values reaches a parcel.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class ForeignStock_OrderStatusBaseObject implements Parcelable{
  /**
   * Both flags start true, so a new record counts as current-day and tradable until it is changed.
   */
  public boolean isToday = true;
	public boolean IsTradable = true;
	
	public String Order_No;
	public String Market;
	public String CompanyCode;
	public String CompanyName;
	public String Currency;
	public String SettleCurrency;
	/**
	 * The side is kept both as an int code here and as the BuySellSymbol string below.
	 */
	public int BuySell;
	public String OrderType;
	public String BuySellSymbol;
	public String OrderQty;
	public String ExecutedPrice;
	public String ExecutedTime;
	public String PartQty;
	public String AcCode;
	public String Amount;
	public String OrderPrice;
	public String Inputter;
  public String Status;
  public String OustandingQty;
  public String Ref_No;
  public String SubmitTime;
  public String OrderTime;
  public String Message;
  public String StatusDesc;
  public String WithdrawBy;
  public String LotSize;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
