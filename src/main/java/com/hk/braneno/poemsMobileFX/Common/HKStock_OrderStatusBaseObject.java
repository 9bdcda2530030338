/*
 * Holds one stock order-status record: order identity, prices, quantities, times, status and
 * market, mostly as strings. writeToParcel writes nothing into the parcel.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class HKStock_OrderStatusBaseObject implements Parcelable{

  public boolean isOutstanding;
  public boolean isChanged;
  public boolean IsTradable;
  public String Order_Time;
  public String Executed_Time;
  public String StockCode; 
  public String StockName;  
  public String Order_Price; 
  public String Order_Qty; 
  public String Oustanding_Qty;
  public String Done_Qty;
  public String TotalDone_Qty;
  public String Executed_Price;
  public String Status;
  /**
   * Side stored as an int code, with BuySymbol as its string form.
   */
  public int Buy;
  public String BuySymbol;
  public String Order_No;
  public String Ref_No; 
  public String OrderType; 
  public String Msg;
  public String Inputter;
  public String Strike;
  public String SettlCurrency;
  public String LotSize;
  /**
   * Defaults to "F" rather than null.
   */
  public String CPFType = "F";
  /**
   * Not a String, int, float or Date, so Ksoap2ResultParser never fills it.
   */
  public ExpiryDateObject Expiry_Date;
  public String LongStatus;
  public String Market;
  public String CompanyCode;
  public String GTCDate;
  public String OrderGroup;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
