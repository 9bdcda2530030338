package com.hk.braneno.poemsMobileFX.Common;

/**
 * A record of one contract's fields as strings, tied to a commodity code and an expiry month and
 * year, all null until assigned.
 */
public class ContractObject {
	public String CommodityCode;
	public String PMPIP;
	public String PMPKey;
	public String Month;
	public String Year;
	public String ContractCode;
	public String ContractName;
	public String SS2Key;
	public String Strike;
	public String CPF;
	public String ContractSize;
	public String Underlying;
	public String ContractPips;
	public String FeederCode;
}
