package com.hk.braneno.poemsMobileFX.Common;

/**
 * Holds one order's fields as strings, with OrderType as an int, all unset until assigned.
 */
public class FSOrderObject {
	public String NewDMA;
	public String Market;
	public int OrderType;
	public String OrderSide;
	public String CompanyCode; 
	public String HKSetCurr;
	public String Currency; 
	public String OrderQty;
	public String LimitPrice;
	public String StopPrice;
}
