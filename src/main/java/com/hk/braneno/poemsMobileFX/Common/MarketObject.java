/*
 * Holds a market's code, currency and names; hasPriceFeed defaults to "N" and NewDMA to "F".
 */
package com.hk.braneno.poemsMobileFX.Common;

public class MarketObject {
	public String Currency;
	public String MarketCode;
	public String MarketNameEN;
	public String MarketNameZH;
	public String hasPriceFeed = "N";
	public String NewDMA = "F";
	
}
