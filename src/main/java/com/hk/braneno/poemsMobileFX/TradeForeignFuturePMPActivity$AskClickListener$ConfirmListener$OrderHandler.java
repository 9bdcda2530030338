package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

/**
 * Runs when the ask order task finishes. It closes the confirmation dialog, then shows the order
 * result.
 */
public class TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener$OrderHandler extends Handler {
	public final TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener owner;

	public TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener$OrderHandler(TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismiss errors are only logged, so the order result is still shown.
		try {
			if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
				this.owner.dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		TradeForeignFuturePMPActivity.invokeShowOrderResult(this.owner.owner.activity);
	}
}
