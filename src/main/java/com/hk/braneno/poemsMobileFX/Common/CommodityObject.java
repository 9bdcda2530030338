package com.hk.braneno.poemsMobileFX.Common;

/**
 * Describes one commodity by code, exchange, contract name and a name with two further variants.
 */
public class CommodityObject {
	public String CommodityCode;
	public String CommodityName;
	public String CommodityName_ZH;
	public String CommodityName_GB;
	public String Exchange;
	public String PatsContractName;
}
