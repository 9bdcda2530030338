/*
 * Passes the withdrawability check's completion to the activity: on any message it calls
 * confirmWithdraw with the listener's activity and its disabled button.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

public class WithdrawResultHandler extends Handler {
	private final ForeignStockWithdrawClickListener clickListener;

	public WithdrawResultHandler(ForeignStockWithdrawClickListener source) {
		clickListener = source;
	}
	public void handleMessage(Message msg) {
		ForeignStockWithdrawClickListener listener = WithdrawResultHandler.this.clickListener;
		listener.activity.confirmWithdraw(listener.button);
	}
}
