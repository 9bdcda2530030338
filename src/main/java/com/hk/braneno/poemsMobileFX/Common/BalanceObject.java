/*
 * Parses a delimited balance string into a list of BalanceRow objects with amounts formatted for
 * display. The currently selected tab decides which rows are kept, and the list can be read or
 * replaced afterwards.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;

import com.hk.braneno.poemsMobileFX.Settings;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class BalanceObject {
	private ArrayList<BalanceRow> List = new ArrayList<BalanceRow>();
	
	public BalanceObject(String rawData, Context context){
		// An empty string, "anyType{}" or "-1" is treated as no data and leaves the list empty.
		if(rawData.equals("") || rawData.equals("anyType{}") || rawData.equals("-1"))
			return;
		
		// Rows are separated by "~%~" and columns by "~:~", in the order currency, balance,
		// forward value, fund transfer.
		String[] row = rawData.split("~%~");
		// Two decimals with grouping: 1234567.5 becomes "1,234,567.50" and 0 becomes "0.00".
		NumberFormat formatter = new DecimalFormat("###,###,###,###,##0.00");
		
		for(int i=0; i<row.length; i++) {
			// FX keeps every row, Gold keeps only USD, HKD and BASE_HKD rows, and any other tab
			// adds nothing.
			if (Settings.UserInfo.CurrentTab.equals("FX")) {
				String[] col = row[i].split("~:~");
				
				BalanceRow obj = new BalanceRow();
				obj.Currency = col[0];
				obj.BalanceCF = formatter.format(Double.valueOf(col[1]));
				obj.ForwardValue = formatter.format(Double.valueOf(col[2]));
				obj.FundTranfer = formatter.format(Double.valueOf(col[3]));
				List.add(obj);
			} else if (Settings.UserInfo.CurrentTab.equals("Gold")) {
				String[] col = row[i].split("~:~");
				
				if (col[0].equals("USD") || col[0].equals("HKD") || col[0].equals("BASE_HKD")) {
					BalanceRow obj = new BalanceRow();
					obj.Currency = col[0];
					obj.BalanceCF = formatter.format(Double.valueOf(col[1]));
					obj.ForwardValue = formatter.format(Double.valueOf(col[2]));
					obj.FundTranfer = formatter.format(Double.valueOf(col[3]));
					List.add(obj);
				}
			}
		}
	}
	
	public ArrayList<BalanceRow> getBalanceList() {
		return List;
	}
	
	public void setBalanceList(ArrayList<BalanceRow> list) {
		this.List = list;
	}
}
