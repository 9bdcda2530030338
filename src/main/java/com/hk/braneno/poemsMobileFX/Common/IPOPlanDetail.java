/*
 * Holds the chosen IPO plan's details, with empty or zero defaults.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class IPOPlanDetail {
	public String SelectedPlanID="";
	public String PlanNameEN="";
	public String Qty="";
	public String InterestRate="";
	public double HandlingFee=0;
	public String AdminFee="";
	public double MarginRatio=0;
}
