/*
 * One display row of order status. Rows sort by descOrder in ascending order.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class OrderStatusRow implements Comparable {
    public String Ref_No;
    public String Contract;
    public String Order_Qty;
    public String Status;
    public String Summitted;
    public String Type;
    public String Buy;
    public String Order_Price;
    public String Executed_Price;
    public String Expiry_Type;
    public String ExecutedTime;
    public boolean isChanged;
    public int descOrder;

    /**
     * Returns -1, 0 or 1 by descOrder, so lower numbers sort first. Comparing with anything other
     * than an OrderStatusRow throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {

        if(this.descOrder>((OrderStatusRow) another).descOrder)
            return 1;
        else if(this.descOrder==((OrderStatusRow)another).descOrder)
            return 0;
        else if(this.descOrder<((OrderStatusRow) another).descOrder)
            return -1;
        else
            return 0;
    }
}
