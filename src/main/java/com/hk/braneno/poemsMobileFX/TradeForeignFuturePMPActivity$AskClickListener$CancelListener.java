package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the ask confirmation dialog without sending anything. The isShowing check skips a dialog
 * that is already closed, and dismiss errors are only logged.
 */
public class TradeForeignFuturePMPActivity$AskClickListener$CancelListener implements View.OnClickListener {
	public final TradeForeignFuturePMPActivity$AskClickListener owner;
	public final Dialog dialog;

	public TradeForeignFuturePMPActivity$AskClickListener$CancelListener(TradeForeignFuturePMPActivity$AskClickListener owner, Dialog dialog) {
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
