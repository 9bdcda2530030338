package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class HKStock_OpenPositionBaseObject implements Parcelable{
	/**
	 * property declaration
	 * 
	 * Market 			Market
	 * StockCode 		Company Code
	 * StockName 		Name
	 * Qty 				Qty
	 * Price 			Mkt Value
	 * TotalAmount 		Total Amount
	 * 
	 */
	public String Market;
	public String StockCode;
	public String StockName;
	public String Qty;
	public String Price;
	public String TotalAmount;
	
    /**
     * Starts true, while the futures position classes start false.
     */
    public boolean IsTradable = true;
	
	/**
	 * init
	 */
	public HKStock_OpenPositionBaseObject(){
		
	}
	/**
	* Parcelable interface implementation
	*/
	public int describeContents(){
		// 0: there are no file descriptors in the contents.
		return 0;
	}
	/**
	* Parcelable interface implementation
	*/
	public void writeToParcel(Parcel out, int flags){
	}
}
