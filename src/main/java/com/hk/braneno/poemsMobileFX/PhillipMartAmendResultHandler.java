package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Handles the amendability check. A result of exactly "T" opens the amend dialog; any other result,
 * null included, shows the not-amendable message.
 */
public class PhillipMartAmendResultHandler extends Handler
{
	public final PhillipMartAmendClickListener clickListener;
	public PhillipMartAmendResultHandler(PhillipMartAmendClickListener listener)
	{
		this.clickListener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Reads the activity's current task, so no other call may replace it before this handler
		// runs.
		String isAmendable = (String) OrderStatusPhillipMartDetailActivity.getTask(clickListener.activity).result;
		
		if (AppGlobals.AppState.isLocked)
		{
			//session expired, handle it
			AppUtils.handleSessionExpired(clickListener.activity.getParent().getParent());
			return;
		}
		
		if("T".equals(isAmendable))
		{
			clickListener.activity.showAmendDialog();
		}
		else
		{
			AppUtils.showMessageDialog(clickListener.activity.getString(R.string.nonAmendable_msg), clickListener.parent);
		}
	}
}
