/*
 * Handles a tap on the up arrow above the chain rows. It moves the activity's selectedIndex up by
 * scrollStep, stopping at 0, redraws the page and passes the new rows' keys to
 * startConnectionThread. Outside advance mode it also requests an underlying snapshot, whose
 * answer goes to OptionChainStockOptionPMPScrollUpHandler. Nothing happens when the index would
 * not change.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

import unnamed.OrderStatusTask;

public class OptionChainStockOptionPMPScrollUpListener implements OnClickListener{
		public final OptionChainStockOptionPMPActivity activity;
		public OptionChainStockOptionPMPScrollUpListener(OptionChainStockOptionPMPActivity instance){
			activity = instance;
		}
		public void onClick(View arg0){
			// For example, 12 becomes 7, while 4 or 5 becomes 0. A selectedIndex of -1 also
			// becomes 0, which counts as a change and pins the page to the top.
			int newItem = ((activity.selectedIndex - activity.scrollStep) > 0)? activity.selectedIndex - activity.scrollStep : 0;
			if (newItem != activity.selectedIndex)
			{
				activity.selectedIndex = newItem;
				OptionChainStockOptionPMPActivity.refreshOptionChainRows(activity);
				if (AppState.advanceFlag.equals("1"))
				{
					// In advance mode the selected symbol is added to the keys so the price panel
					// keeps receiving quotes.
					OptionChainStockOptionPMPActivity.requestQuotes(activity, activity.visibleKeys + ";" + activity.selectedQuote.symbol, "StockOption", true);
				}
				else
				{
					OptionChainStockOptionPMPActivity.requestQuotes(activity, activity.visibleKeys, "StockOption", true);
				}
				
				if (!AppState.advanceFlag.equals("1"))
				{
					// The new task replaces activity.currentTask, which is where the handler reads
					// its answer.
					activity.currentTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity)activity.context).getParent(), new OptionChainStockOptionPMPScrollUpHandler(this), false, activity.selectedQuote.underlying);
					activity.currentTask.execute(0);			
				}
			}
		}	
	}
