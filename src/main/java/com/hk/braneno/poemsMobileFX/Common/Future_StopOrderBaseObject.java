/*
 * Holds one futures stop-order record, with trigger and order prices, quantity and status as
 * strings. writeToParcel writes nothing.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class Future_StopOrderBaseObject implements Parcelable{

  public String OrderNo;
  public String ContractCode;
  /**
   * Side kept as an int, with OrderSide as a separate string.
   */
  public int Buy;
  public String OrderSide;
  
  public String OrderPrice;
  public String OrderQty;
  public String TriggerPrice;
  public String OrderContract;
  public String Inputter;
  public String Status;
  public String compareTarget;
  public String compareSide;
  public boolean IsTPlusOneSession = false;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
