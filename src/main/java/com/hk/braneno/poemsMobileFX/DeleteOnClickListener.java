/*
 * Handles the OK button of the delete dialog. It disables the button and starts a
 * "DeleteFromStockOptionWatchList" task with the current watch list's id and the contract code.
 * The reply goes to a StockOptionPMPDeleteResultHandler that holds this listener's activity, row
 * position and dialog.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import unnamed.ContractInfo2;
import unnamed.OrderStatusTask;

public class DeleteOnClickListener implements View.OnClickListener 
{
	public final WatchListViewPagerStockOptionPMPActivity activity;
	public final Context context;
	public final int position;
	public final Dialog dialog;
	public final ContractInfo2 contract;
	
	public DeleteOnClickListener(
			WatchListViewPagerStockOptionPMPActivity activity, 
			Context context, 
			int position, 
			Dialog dialog,
			final ContractInfo2 contract)
	{
		this.activity = activity;
		this.context = context;
		this.position = position;
		this.dialog = dialog;
		this.contract = contract;
	}
	
	@Override
	public void onClick(View view)
	{
		// Disabling the button stops a second tap from starting another delete while this one is
		// still running.
		view.setEnabled(false);
		Handler m_handler = new StockOptionPMPDeleteResultHandler(this);
      				
		Activity parent = (Activity)context;
      				
		activity.currentTask = new OrderStatusTask(
				"DeleteFromStockOptionWatchList", 
				parent, 
				m_handler, 
				true, 
				new Object[] {activity.currentWatchList.id, contract.code});
		activity.currentTask.execute(0);
	}
}
