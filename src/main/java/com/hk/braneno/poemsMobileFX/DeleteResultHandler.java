/*
 * Callback of the delete task: any message it receives makes the activity run removeStock for the
 * listener's row index.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

public class DeleteResultHandler extends Handler {

	public final ConfirmDeleteListener	listener;

	public DeleteResultHandler(ConfirmDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		WatchListViewPagerForeignStockPMPActivity.removeItemAt(listener.activity, listener.index);
	}
}
