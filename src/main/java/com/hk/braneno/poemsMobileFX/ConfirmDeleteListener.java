/*
 * Handles the OK button of the delete dialog. It disables the button and starts a
 * DeleteFromForeignStockWatchList OrderStatusTask for the current watchlist and the item's code,
 * then dismisses the dialog. The task's callback is a DeleteResultHandler, which passes the
 * zero-based row index back to the activity's removeStock.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import unnamed.ForeignStockItem;
import unnamed.OrderStatusTask;

public class ConfirmDeleteListener implements View.OnClickListener {
	public final WatchListViewPagerForeignStockPMPActivity	activity;
	public final Button deleteBtn;
	/**
	 * Zero-based row on the current page; it reaches removeStock unchanged through
	 * DeleteResultHandler.
	 */
	public final int index;
	public final Context context;
	public final ForeignStockItem itemSelected;
	public final Dialog dialog;

	public ConfirmDeleteListener(WatchListViewPagerForeignStockPMPActivity activity, final Button deleteBtn,
			final int index, final Context context, final ForeignStockItem itemSelected, final Dialog dialog) {
		this.activity = activity;
		this.deleteBtn = deleteBtn;
		this.index = index;
		this.context = context;
		this.itemSelected = itemSelected;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Disabled first so that repeated taps cannot start a second delete request while this one
		// runs.
		deleteBtn.setEnabled(false);

		Handler deleteCallback = new DeleteResultHandler(this);
		// The task is stored on the activity because removeStock reads task.result. It sends the
		// current list's id and the item's code.
		WatchListViewPagerForeignStockPMPActivity.setTask(activity, new OrderStatusTask(
				"DeleteFromForeignStockWatchList", ((Activity) context),
				deleteCallback, true, new Object[] {
						WatchListViewPagerForeignStockPMPActivity.getCurrentStock(activity).id, itemSelected.code }));

		WatchListViewPagerForeignStockPMPActivity.getTask(activity).execute(0);
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
