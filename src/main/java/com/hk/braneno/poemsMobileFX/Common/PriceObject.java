package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PriceObject implements Parcelable {
	public String Contract_Name;
	public String Contract_Code;
	
	public String Stock_Code;
	public String Stock_Name;
	public String Underlying_SlingShotKey;
	public String Underlying_PMPKey;
	public String PreviousPrice;
	public String Price;
	public String Feeder_Code;
	public String LastPrice;
	public String SettlementPrice;
	public int ContractDP = 2;
	public String PriceDecimalPoint = "6";
	public String Exchange;
	public String Strike = "-1";
	public String LotSize = "1";
	public String ContractSize ="0";
	public String MarginReqPerContract;
	public String CurrencyCode;
	public int Buy = 1;
	public String UnderlyingCode;
	public String PMPKey;
	public String PMPServiceName;
	public String PMPServerIP;
	
	public String SlingShotKey;
	public String SlingShotServerIP;
	public String SlingShotServiceName;
	public boolean isTradable;
	
	public String CommodityCode;
	public String CategoryCode;
	public String CompanyCode;
	public String CPFType;
	public ExpiryDateObject ExpiryDate = new ExpiryDateObject();
	
	public ArrayList<String> ExpiryArray;
	public ArrayList<ExpiryDateObject> ExpiryDateObjectArray;
	public ArrayList<String> StrikeArray;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Only code, name and price are written, joined with hyphens. For example A1, Alpha and
		// 10.5 give "A1-Alpha-10.5". A null field is written as "null", and a hyphen inside a
		// field makes the parts impossible to split back out. All other fields are not written.
		parcel.writeString(Contract_Code + "-" + Contract_Name + "-" + Price);
	}
}
