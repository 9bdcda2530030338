/*
 * Holds a selected quantity and four separate lists of plan IDs and names, each starting empty.
 * Nothing here keeps the lists the same length.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.util.ArrayList;

public class IPOPlanList {
	public String SelectedQty="";
	public ArrayList<String> PlanID = new ArrayList<String>();
	public ArrayList<String> PlanNameEN = new ArrayList<String>();
	public ArrayList<String> PlanNameZH = new ArrayList<String>();
	public ArrayList<String> PlanNameGB = new ArrayList<String>();
}
