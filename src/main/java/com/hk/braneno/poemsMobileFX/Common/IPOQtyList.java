/*
 * Holds a stock code with its own lists of quantities and amounts.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.util.ArrayList;

public class IPOQtyList {
	public String StockCode="";
	public ArrayList<String> Qty = new ArrayList<String>();
	public ArrayList<String> Amount = new ArrayList<String>();
}
