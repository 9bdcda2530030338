/*
 * Holds IPO margin figures; the numbers start at 0 and the margin strings at "0".
 */
package com.hk.braneno.poemsMobileFX.Common;

public class IPOMarginObject {
	public int Qty=0;
	public double Amount=0;
	public float InterestRate=0;
	public float InterestRate95=0;
	public String Margin50="0";
	public String Margin70="0";
	public String Margin90="0";
	public String Margin95="0";
	public String Margin100="0";
}
