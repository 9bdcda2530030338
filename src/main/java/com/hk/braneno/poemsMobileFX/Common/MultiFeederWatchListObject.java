/*
 * Plain data holder for one watch-list contract, with a service name, an address and a key for
 * each of two price feeds.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class MultiFeederWatchListObject {

    public String ContractCode;
    public String ContractName;
    public String CommodityCode;
    public String Year;
    public String Month;
    public String CPF;
    public String Strike;
    public String SLS_ServiceName;
    public String SLS_IP;
    public String SLS_Key;
    public String PMP_ServiceName;
    public String PMP_IP;
    public String PMP_Key;
}
