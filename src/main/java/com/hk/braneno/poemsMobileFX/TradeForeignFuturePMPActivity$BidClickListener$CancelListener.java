package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the bid confirmation dialog without sending anything. The isShowing check skips a dialog
 * that is already closed, and dismiss errors are only logged.
 */
public class TradeForeignFuturePMPActivity$BidClickListener$CancelListener implements View.OnClickListener {
	public final TradeForeignFuturePMPActivity$BidClickListener owner;
	public final Dialog dialog;

	public TradeForeignFuturePMPActivity$BidClickListener$CancelListener(TradeForeignFuturePMPActivity$BidClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			if (this.dialog != null && this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
