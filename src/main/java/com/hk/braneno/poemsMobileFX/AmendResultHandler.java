package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Result of the amendable check. Only "T" opens the amend dialog; anything else shows a message.
 */
public class AmendResultHandler
		extends Handler {
	public AmendResultHandler(AmendClickListener amendClickListener) {
		this.clickListener = amendClickListener;
	}

	public final AmendClickListener clickListener;

	@Override
	public void handleMessage(Message msg) {
		// Read from the activity's task field, so no other call may replace it before this runs. A
		// null result is treated as not amendable.
		String result = (String) OrderStatusPhillipMartAEDetailActivity.getTask(this.clickListener.activity).result;
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(this.clickListener.activity.getParent().getParent());
			return;
		}
		// "T" means the order may be amended
		if (!"T".equals(result)) {
			AppUtils.showMessageDialog(this.clickListener.activity.getString(R.string.nonAmendable_msg),
					this.clickListener.context);
			return;
		}
		this.clickListener.activity.showAmendDialog();
	}
}
