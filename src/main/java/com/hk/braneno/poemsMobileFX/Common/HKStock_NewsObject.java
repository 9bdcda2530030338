/*
 * Holds one news item, with headline, date, time, content and ID. writeToParcel writes nothing.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class HKStock_NewsObject implements Parcelable {

	/**
	 * Every field starts as an empty string, not null.
	 */
	public String NewsHeadLine = "";
	public String Date = "";
	public String Time = "";
	public String NewsContent = "";
	public String NewsID = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
