package com.hk.braneno.poemsMobileFX.Common;

/**
 * Holds one deposit history entry's date and status, both empty strings by default.
 */
public class DepositHistoryObject {
	public String date = "";
	public String Status = "";
}
