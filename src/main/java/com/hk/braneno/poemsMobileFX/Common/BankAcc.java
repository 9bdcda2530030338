package com.hk.braneno.poemsMobileFX.Common;

/**
 * Holds up to three bank account strings, each defaulting to empty.
 */
public class BankAcc {
	public String BankAcc = "";
	public String BankAcc2 = "";
	public String BankAcc3 = "";
}
