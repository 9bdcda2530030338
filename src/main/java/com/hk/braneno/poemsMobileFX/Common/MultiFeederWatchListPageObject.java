/*
 * One named watch list, with its contract entries and its foreign stock entries.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.util.ArrayList;

public class MultiFeederWatchListPageObject {
    public String WatchListID;
    public String WatchListName;
    public ArrayList<MultiFeederWatchListObject> ContractList;
    public ArrayList<ForeignStockObject> ForeignStockList;

    /**
     * Starts with empty strings and empty lists, so callers can append entries without checking
     * for null.
     */
    public MultiFeederWatchListPageObject()
    {
        WatchListID="";
        WatchListName="";
        ContractList =new ArrayList<MultiFeederWatchListObject>();
        ForeignStockList=new ArrayList<ForeignStockObject>();
    }
}
