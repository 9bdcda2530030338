/*
 * Holds one held stock position, with quantity, price, exchange rate and market and margin values
 * as strings. writeToParcel writes nothing.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class ForeignStock_PositionBaseObject implements Parcelable{
	
	public String StockName;
  public String QtySum;
  public String CompanyCode;
  public String Market;
  public String MarketPrice;
  public String Currency;
  public String ExchangeRate;
  public String MarketValue;
  public String MarketValueHKDEqv;
  public String MarginValue;
  public String MarginRatio;
  
  /**
   * Starts true, so a position is tradable unless it is set otherwise.
   */
  public boolean IsTradable = true;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
