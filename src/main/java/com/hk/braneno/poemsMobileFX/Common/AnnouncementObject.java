/*
 * Holds one announcement's title, date, time, content and id as strings, each starting as an empty
 * string rather than null.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnouncementObject implements Parcelable{
	public String Title = "";
	public String Date = "";
	public String Time = "";
	public String Content = "";
	public String AnnID = "";
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
