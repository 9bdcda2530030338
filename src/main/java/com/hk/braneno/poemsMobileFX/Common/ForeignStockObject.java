/*
 * Holds quote and identity fields for one stock as strings, plus service and key names.
 * writeToParcel writes nothing, so parceling keeps none of them.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class ForeignStockObject implements Parcelable{

	public String StockName,CompanyCode,Market,Price,Change,Change_per,Open,High,Low,Close,LotSize;

	public String ServiceName;
	public String PMPKey,SlingShotKey;
	public String TradingCurrency;
	
	/**
	 * Starts true, unlike the other fields, which start null.
	 */
	public boolean TimeCheckWarning = true;

	public String BidPrice,AskPrice,LastDone,WDSIP;
	
	/**
	 * Kept as a String rather than a boolean.
	 */
	public String hasPriceFeed;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
