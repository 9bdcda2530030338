/*
 * Holds a bid size plus a start and end proceed value, defaulting to 0.01 and zero.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class StockBidSize {
	
	public Double BideSize;
	public Double StartProceed;
	public Double EndProceed;
	
	
	public StockBidSize()
	{
		BideSize = 0.01;
		StartProceed =0.0;
		EndProceed = 0.0;
	}
}
