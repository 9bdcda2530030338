package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one cash withdrawal record as strings: the accounts it moves between, the debit and
 * credit accounts, currency and amount, who entered it and when, and its status and remarks. Every
 * field stays null until assigned.
 */
public class CashWithdrawObject implements Parcelable {
	 public String ToAC;
	 public String FromAC;
	 public String Inputter;
	 public String InputTime;
	 public String WithdrawBy;
	 public String InputNumber;
	 public String OrderStatus;
	 public String RemarkText;
	 public String StatusDesc;
	 public String DebitFromProduct;
	 public String Debitac;
	 public String Creditac;
	 public String Currency;
	 public String Amount;
	 
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
