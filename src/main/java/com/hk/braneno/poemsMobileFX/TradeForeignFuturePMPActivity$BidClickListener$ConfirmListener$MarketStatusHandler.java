package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

/**
 * Runs when the market status task finishes. It reads the result from the activity's task slot, so
 * that slot must still hold that status task.
 */
public class TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener$MarketStatusHandler extends Handler {
	public final TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener owner;

	public TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener$MarketStatusHandler(TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// The order is only submitted while the market is open
		if ((Boolean) TradeForeignFuturePMPActivity.getTask(this.owner.owner.activity).result) {
			TradeForeignFuturePMPActivity.invokeSubmitOrder(this.owner.owner.activity, this.owner.dialog);
		} else {
			// When the market is closed, only a message is shown and no order request is made.
			TradeForeignFuturePMPActivity.invokeShowMessageDialog(this.owner.owner.activity,
					this.owner.owner.activity.getString(R.string.market_close));
		}
	}
}
