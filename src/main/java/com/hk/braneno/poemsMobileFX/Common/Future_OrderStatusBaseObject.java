/*
 * Holds one futures order-status record, with prices, quantities, times and status as strings and
 * side as an int. writeToParcel writes nothing into the parcel.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class Future_OrderStatusBaseObject implements Parcelable{

    public boolean isOutstanding;
    public boolean isChanged;
    public boolean IsTradable;
    public String Order_Time;
    public String Executed_Time;
    public String Commodity_Code;
    /**
     * Starts as "F" rather than null.
     */
    public String CPFType="F";

    public String Contract_Code;
    public String Order_Price;
    public String Order_Qty;
    public String Oustanding_Qty;
    public String Status;
    public int Buy;
    public String BuySymbol;
    public String Order_No;
    public String Ref_No;
    public String OrderType;
    public String Executed_Price;
    public String Done_Qty;
    public String Msg;
    public String Inputter;
    public String Strike;
    /**
     * False until set, so records default to the regular session.
     */
    public boolean IsTPlusOneSession = false;
    /**
     * Ksoap2ResultParser fills only String, int, float and Date fields, so this object reference
     * and the boolean fields must be set some other way.
     */
    public ExpiryDateObject Expiry_Date;
    public String LongStatus;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
