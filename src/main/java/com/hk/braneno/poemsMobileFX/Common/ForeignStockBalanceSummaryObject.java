/*
 * Holds a balance summary as strings in two parallel groups of nine fields, one prefixed LO and
 * one OS, plus bid, ask and total available balance. There are no methods, so callers set and read
 * the public fields directly.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class ForeignStockBalanceSummaryObject {
	
	public String LOPrevBalance; 
  public String LOAvailableBalance;
  public String LOAllowance;
  public String LOMarginValue;
  public String LOMarketValue;
  public String LOTradeLimit;
  public String LOFundTransfer;
  public String LOLoanLimit;
  public String LOCashFlow;

  public String OSPrevBalance;
  public String OSAvailableBalance;
  public String OSAllowance;
  public String OSMarginValue;
  public String OSMarketValue;
  public String OSTradeLimit;
  public String OSFundTransfer;
  public String OSLoanLimit;
  public String OSCashFlow;
  
  public String OutBid; 
  public String OutAsk;
  
  public String TotalAvailableBalance;
		
}
