/*
 * One display row of an open position, with quantities and average prices kept as text.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class OpenPositionRow {
    public String Contract;
    public String BuyQty;
    public String SellQty;
    public String NetQty;
    public String AveBuy;
    public String AveSell;
}
