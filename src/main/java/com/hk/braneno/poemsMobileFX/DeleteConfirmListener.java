package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import unnamed.AShareEntry;
import unnamed.OrderStatusTask;

/**
 * OnClickListener that gets assigned to the confirm deletion button in the delete dialog.
 * This listener will delete the currently selected item in the watchlist and remove the view
 * to visualize the row is gone.
 */
public class DeleteConfirmListener implements View.OnClickListener {

	/**
	 * All fields are final and set once, so a listener always deletes the same entry it was built
	 * for.
	 */
	public final Context context;
	public final int position;
	public final Dialog dialog;
	public final Button button;
	public final AShareEntry entry;
	public final WatchListViewPagerStockActivity activity;

	/**
	 * Constructs a new instance of the <code>DeleteConfirmListener</code> class.
	 * @param activity the watchlist activity that opened the dialog.
	 * @param button the confirm button.
	 * @param position the position (row index) of the currently selected item in the watchlist.
	 * @param context the hostContext that launched the delete dialog.
	 * @param entry the currently selected item in the watchlist to be deleted.
	 * @param dialog the delete dialog.
	 */
	public DeleteConfirmListener(final WatchListViewPagerStockActivity activity, final Button button, final int position, final Context context, final AShareEntry entry, final Dialog dialog) {
		this.activity = activity;
		this.button = button;
		this.position = position;
		this.context = context;
		this.entry = entry;
		this.dialog = dialog;
	}

	/**
	 * Determines how to handle clicks done to the confirm deletion button in the delete confirmation dialog.
	 * @param view the view that was clicked.
	 */
	public final void onClick(final View view) {
		// Disabled at once so a second tap cannot send another delete request; it is not
		// re-enabled here.
		button.setEnabled(false);

		final Handler successEdit = new HKStockDeleteResultHandler(this);

		// The task must be stored in the activity before it runs, because deleteWatchList reads
		// its result from loadTask. The request carries the current group's id and the entry's
		// label.
		WatchListViewPagerStockActivity.setLoadTask(this.activity, new OrderStatusTask("DeleteFromHKStockWatchList",
				(Activity) this.context, successEdit, true, new Object[]{WatchListViewPagerStockActivity.getCurrentGroup(activity).watchListId, this.entry.stockCode}));            
		WatchListViewPagerStockActivity.getLoadTask(this.activity).execute(0);	            

		//Destroy
		try {
			// The dialog closes right away; the outcome is shown later by deleteWatchList.
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
