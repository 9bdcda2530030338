package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import unnamed.ContractInfo2;
import unnamed.OrderStatusTask;

/**
 * Confirm handler for one contract deletion. It sends the listId of the activity's
 * currentWatchList and the contract code. The task goes into activity.task because
 * StockOptionOMDLiteDeleteResultHandler reads its result from there.
 */
public class StockOptionOMDLiteDeleteClickListener implements android.view.View.OnClickListener {
	public final WatchListViewPagerStockOptionPMPOMDLiteActivity activity;
	public final Context context;
	public final int position;
	public final Dialog dialog;
	public final ContractInfo2 contract;
	
	public StockOptionOMDLiteDeleteClickListener(WatchListViewPagerStockOptionPMPOMDLiteActivity activity, Context context, int position, Dialog dialog, ContractInfo2 contract) {
		this.activity = activity;
		this.context = context;
		this.position = position;
		this.dialog = dialog;
		this.contract = contract;
	}

	@Override
	public void onClick(View v) {
		v.setEnabled(false);
		Handler doneHandler = new StockOptionOMDLiteDeleteResultHandler(this);

	    activity.task = new OrderStatusTask ("DeleteFromStockOptionWatchList", (Activity) context, doneHandler, true,  activity.currentWatchList.id,contract.code);
		activity.task.execute(0);
	}
}
