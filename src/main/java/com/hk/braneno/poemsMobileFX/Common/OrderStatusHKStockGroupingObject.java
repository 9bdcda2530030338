/*
 * orderGroup maps group keys to lists of HK stock order entries, and groupList is a separate list
 * of keys. Both start empty, and IsAE starts true.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.util.ArrayList;
import java.util.Hashtable;

public class OrderStatusHKStockGroupingObject {
    public Hashtable<String,ArrayList<HKStock_OrderStatusBaseObject>> orderGroup;
    public ArrayList<String> groupList;
    public boolean IsAE ;

    public OrderStatusHKStockGroupingObject()
    {
        orderGroup=new Hashtable<String,ArrayList<HKStock_OrderStatusBaseObject>>();
        groupList=new ArrayList<String>();
        IsAE = true;    // true -> AE
    }
}
