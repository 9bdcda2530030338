/*
 * Holds the total market value and total margin value as strings.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class ForeignStockPositionSummaryObject {
	
	public ForeignStockPositionSummaryObject(){
		
	}
	
	public String TotalMarketValue;
	
	public String TotalMarginValue;


}
