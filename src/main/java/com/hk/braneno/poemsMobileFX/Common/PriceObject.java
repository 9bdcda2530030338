/*
 * Holds one contract's codes, prices, connection keys and expiry data as public fields, and moves
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must walk the
 * fields in the same order and with the same types, because the parcel carries no names. A field
 * added to one and not the other shifts every later read. ExpiryDateObject values go through the
 * two private helpers, and CREATOR is the entry Android uses to rebuild an object.
 */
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
	/**
	 * These defaults stay only for the no-argument constructor. The Parcel constructor overwrites
	 * each of them with the written value.
	 */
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
	
	public PriceObject() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected PriceObject(Parcel in) {
		Contract_Name = in.readString();
		Contract_Code = in.readString();
		Stock_Code = in.readString();
		Stock_Name = in.readString();
		Underlying_SlingShotKey = in.readString();
		Underlying_PMPKey = in.readString();
		PreviousPrice = in.readString();
		Price = in.readString();
		Feeder_Code = in.readString();
		LastPrice = in.readString();
		SettlementPrice = in.readString();
		ContractDP = in.readInt();
		PriceDecimalPoint = in.readString();
		Exchange = in.readString();
		Strike = in.readString();
		LotSize = in.readString();
		ContractSize = in.readString();
		MarginReqPerContract = in.readString();
		CurrencyCode = in.readString();
		Buy = in.readInt();
		UnderlyingCode = in.readString();
		PMPKey = in.readString();
		PMPServiceName = in.readString();
		PMPServerIP = in.readString();
		SlingShotKey = in.readString();
		SlingShotServerIP = in.readString();
		SlingShotServiceName = in.readString();
		// isTradable travels as an int, 1 for true and 0 for false, so any non-zero value reads
		// back as true.
		isTradable = in.readInt() != 0;
		CommodityCode = in.readString();
		CategoryCode = in.readString();
		CompanyCode = in.readString();
		CPFType = in.readString();
		ExpiryDate = readExpiryDate(in);
		// A list written as null by writeStringList comes back from createStringArrayList as null,
		// so ExpiryArray and StrikeArray keep null too.
		ExpiryArray = in.createStringArrayList();
		// A count of -1 leaves ExpiryDateObjectArray null and 0 gives an empty list, so null and
		// empty stay distinct. With two entries, the parcel holds 2 and then each entry's flag and
		// three strings.
		int expiryCount = in.readInt();
		if (expiryCount >= 0) {
			ExpiryDateObjectArray = new ArrayList<ExpiryDateObject>();
			for (int i = 0; i < expiryCount; i++)
				ExpiryDateObjectArray.add(readExpiryDate(in));
		}
		StrikeArray = in.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Each field is written on its own, in the order the Parcel constructor reads them back, so
		// a null or a hyphen inside a field comes back as it was.
		parcel.writeString(Contract_Name);
		parcel.writeString(Contract_Code);
		parcel.writeString(Stock_Code);
		parcel.writeString(Stock_Name);
		parcel.writeString(Underlying_SlingShotKey);
		parcel.writeString(Underlying_PMPKey);
		parcel.writeString(PreviousPrice);
		parcel.writeString(Price);
		parcel.writeString(Feeder_Code);
		parcel.writeString(LastPrice);
		parcel.writeString(SettlementPrice);
		parcel.writeInt(ContractDP);
		parcel.writeString(PriceDecimalPoint);
		parcel.writeString(Exchange);
		parcel.writeString(Strike);
		parcel.writeString(LotSize);
		parcel.writeString(ContractSize);
		parcel.writeString(MarginReqPerContract);
		parcel.writeString(CurrencyCode);
		parcel.writeInt(Buy);
		parcel.writeString(UnderlyingCode);
		parcel.writeString(PMPKey);
		parcel.writeString(PMPServiceName);
		parcel.writeString(PMPServerIP);
		parcel.writeString(SlingShotKey);
		parcel.writeString(SlingShotServerIP);
		parcel.writeString(SlingShotServiceName);
		parcel.writeInt(isTradable ? 1 : 0);
		parcel.writeString(CommodityCode);
		parcel.writeString(CategoryCode);
		parcel.writeString(CompanyCode);
		parcel.writeString(CPFType);
		writeExpiryDate(parcel, ExpiryDate);
		parcel.writeStringList(ExpiryArray);
		// -1 stands for no list.
		parcel.writeInt(ExpiryDateObjectArray == null ? -1 : ExpiryDateObjectArray.size());
		if (ExpiryDateObjectArray != null) {
			for (ExpiryDateObject expiryDate : ExpiryDateObjectArray)
				writeExpiryDate(parcel, expiryDate);
		}
		parcel.writeStringList(StrikeArray);
	}

	// ExpiryDateObject is no Parcelable: its three strings are written in its place, after a 0 for
	// none or a 1.
	private static void writeExpiryDate(Parcel parcel, ExpiryDateObject expiryDate) {
		parcel.writeInt(expiryDate == null ? 0 : 1);
		if (expiryDate == null)
			return;
		// readExpiryDate reads these three strings back in this same order.
		parcel.writeString(expiryDate.LongYear);
		parcel.writeString(expiryDate.Year);
		parcel.writeString(expiryDate.Month);
	}

	private static ExpiryDateObject readExpiryDate(Parcel in) {
		// A 0 flag returns null without reading further, matching a null date written by
		// writeExpiryDate, so the next field starts right after the flag.
		if (in.readInt() == 0)
			return null;
		ExpiryDateObject expiryDate = new ExpiryDateObject();
		expiryDate.LongYear = in.readString();
		expiryDate.Year = in.readString();
		expiryDate.Month = in.readString();
		return expiryDate;
	}

	/**
	 * Android calls createFromParcel to rebuild an object from the parcel and newArray to size
	 * arrays of them.
	 */
	public static final Parcelable.Creator<PriceObject> CREATOR
			= new Parcelable.Creator<PriceObject>() {
		public PriceObject createFromParcel(Parcel in) {
			return new PriceObject(in);
		}

		public PriceObject[] newArray(int size) {
			return new PriceObject[size];
		}
	};
}
