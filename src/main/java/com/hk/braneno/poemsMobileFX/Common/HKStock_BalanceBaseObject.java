package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class HKStock_BalanceBaseObject implements Parcelable{
	/*
	 * property declaration
	 * Balance 	    Available Bal
	 * MarketValue  Market Value
	 * CashFlow 	Cash Flow
	 * Capital 		Capital
	 * BonusPoints 	Bonus Points
	 */
	public String Balance;
	public String MarketValue;
	public String CashFlow;
	public String Capital;
	public String BonusPoints;
	
	/**
	 * Per-currency balances kept next to the single Balance field.
	 */
	public String Balance_HKD;
	public String Balance_USD;
	public String Balance_CNY;
	
	
	// MMF
	public String MMFHKD;
	/**
	 * The fields from here down are not covered by the table above.
	 */
	public String AvailableBal;
  public String Allowance;
  public String Cheque;
  public String FundTRF;
  /**
	 * init
	 */
	public HKStock_BalanceBaseObject(){
		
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
