package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that listens on task completions to the OrderStatusTask fired by the DeleteConfirmListener.
 * This handler will call the deleteWatchList method on the parent of the associated DeleteConfirmListener
 * instance upon receiving a callback from the OrderStatusTask.
 */
public class HKStockDeleteResultHandler extends Handler {

	/**
	 * Holds the listener so the handler can reach its activity and zero-based row position.
	 */
	private final DeleteConfirmListener listener;

	/**
	 * Constructs a new instance of the <code>HKStockDeleteResultHandler</code> class.
	 * @param listener the DeleteConfirmListener that holds a reference to this HKStockDeleteResultHandler instance.
	 */
	public HKStockDeleteResultHandler(final DeleteConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * Determines how to handle incoming messages sent by the OrderStatusTask upon completion.
	 * @param message the message sent by the OrderStatusTask.
	 */
	public final void handleMessage(final Message message) {		
		// Runs on every completion message, whatever the outcome; deleteWatchList decides between
		// success and failure from the task's result.
		WatchListViewPagerStockActivity.deleteWatchListAt(this.listener.activity, this.listener.position);
	}
}
