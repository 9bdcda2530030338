/*
 * Plain mutable holder for the fields of one order. Only TPlusOneSession has a set default, false;
 * every other field starts at the Java default.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class OrderObject {

    public String StockCode;
    public String Contract;
    public int Buy;
    public String GTCDate;
    public int isGTC;
    public String Qty;
    public int OrderType;
    public String Price;
    public String Currency;
    public String HKOrderType;
    public String Exchange;
    public String Market;
    public String Markup;
    public String OrderTriggerSide;
    public String CompanyCode;
    public ExpiryDateObject ExpiryDate;

    public String OpenClose;
    public String CoveredPut;
    public String CPFType;
    public int Delta;
    public boolean TPlusOneSession=false;
    public String SettleCurrency;
    public String UniqueKey;
}
