package com.hk.braneno.poemsMobileFX.Common;

/**
 * Holds an expiry year in long and two-digit forms and a month padded to two digits.
 */
public class ExpiryDateObject {
	public String LongYear;
	public String Year;
	public String Month;
	
	public ExpiryDateObject() {
		LongYear = "0";
		Year = "0";
		Month = "0";
	}
	
	public ExpiryDateObject(String Year, String Month) {
		this.LongYear = Year;
		// Keeps the last two characters, so a year shorter than two characters throws.
		this.Year = Year.substring(Year.length() - 2);
		this.Month = "0" + Month;
		// Pads then trims: "3" becomes "03" and "12" becomes "012", then "12".
		this.Month = this.Month.substring(this.Month.length() - 2, this.Month.length() );
	}
	
	public void setMonth(String Month) {
		this.Month = "0" + Month;
		this.Month = this.Month.substring(this.Month.length() - 2, this.Month.length() );
	}	

	public String getMonth() {
		return this.Month;
	}
}
