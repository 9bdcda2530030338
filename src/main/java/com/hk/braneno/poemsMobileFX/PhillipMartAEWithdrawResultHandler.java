package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Result of the withdrawable check. Only "T" shows the withdraw confirmation; anything else shows
 * a message.
 */
public class PhillipMartAEWithdrawResultHandler
		extends Handler {
	public PhillipMartAEWithdrawResultHandler(PhillipMartAEWithdrawClickListener withdrawClickListener) {
		this.clickListener = withdrawClickListener;
	}

	public final PhillipMartAEWithdrawClickListener clickListener;

	@Override
	public void handleMessage(Message msg) {
		// Read from the activity's task field, so no other call may replace it before this runs. A
		// null result is treated as not withdrawable.
		String isWithdrawable = (String) OrderStatusPhillipMartAEDetailActivity.getTask(this.clickListener.activity).result;
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(this.clickListener.activity.getParent().getParent());
			return;
		}
		// "T" means the order may be withdrawn
		if (!"T".equals(isWithdrawable)) {
			AppUtils.showMessageDialog(this.clickListener.activity.getString(R.string.nonWithdrawable_msg),
					this.clickListener.context);
			return;
		}
		this.clickListener.activity.showWithdrawConfirm();
	}

}
