package com.hk.braneno.poemsMobileFX.Common;

/**
 * One balance line of display strings; both margin fields stay "-" because BalanceObject never
 * sets them.
 */
public class BalanceRow {
	public String Currency;
	public String BalanceCF;
	public String ForwardValue;
	public String InitialMargin = "-";
	public String MaintenanceMargin ="-";
	public String FundTranfer;
}
