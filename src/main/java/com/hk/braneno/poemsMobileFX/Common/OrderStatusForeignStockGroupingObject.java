/*
 * orderGroup maps group keys to lists of foreign-stock order entries, and groupList is a separate
 * list of keys. Both start empty, and IsToday starts true.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.util.ArrayList;
import java.util.Hashtable;

public class OrderStatusForeignStockGroupingObject {
    public Hashtable<String,ArrayList<ForeignStock_OrderStatusBaseObject>> orderGroup;
    public ArrayList<String> groupList;
    public boolean IsToday ;

    public OrderStatusForeignStockGroupingObject()
    {
        orderGroup=new Hashtable<String,ArrayList<ForeignStock_OrderStatusBaseObject>>();
        groupList=new ArrayList<String>();
        IsToday = true;
    }
}
