/*
 * Holds quote and identity values for one stock, all as strings.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class HKStockObject {
	public String CompanyCode, StockCode, StockName, Market, Price, Change, Change_per,Open,High,Low,Turnover,Volume,LotSize;
	public String PMPKey,SlingShotKey;
	
	
	public String BidPrice,AskPrice,LastDone;
}
