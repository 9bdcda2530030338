/*
 * Holds one IPO application record: order, stock, quantity, amounts, fees, rates, status and
 * descriptive text. writeToParcel writes nothing, so the record does not survive parceling.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class IPO_OrderStatusBaseObject implements Parcelable{
	public String Order_No;
	public String MsgTxt;
	public String StockCode;
	public String StockName;
	public String LongStatus;
	public String Order_Time;
	public String Order_Qty;
	public String Amount;
	public String PayAmount;
	public String MarginType;
	public String Interest;
	public String InterestDay;
	public String CurrencyCode;
	public String CommRate;
	public String LevyRate;
	/**
	 * A boxed Integer, so it stays null until set; Ksoap2ResultParser accepts Integer fields.
	 */
	public Integer LargeQty;
	public String Status;
	public String Inputter;
	public String StockChiName;
	public String StockEngName;
	/**
	 * A boolean, which Ksoap2ResultParser does not fill, so it stays false unless set elsewhere.
	 */
	public boolean RejectedAcc;
	public String HandingFee;
	public String AdminFee;
	public String Executed_Time;
	public String Expiry_Date;
	public String IPO_Price;
	public String TradingFeeRate;
	public String IPOInfoStatus;
	public String CompanyIntro;
	public String PromoDescription;
	public String LotSize;
	public String Charges;
	public String ResearchLink;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
