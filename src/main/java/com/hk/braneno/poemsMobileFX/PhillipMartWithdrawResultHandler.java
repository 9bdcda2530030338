package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Handles the withdrawability check. A result of exactly "T" asks for confirmation; any other
 * result, null included, shows the not-withdrawable message.
 */
public class PhillipMartWithdrawResultHandler extends Handler
{
	public final PhillipMartWithdrawClickListener clickListener;
	public PhillipMartWithdrawResultHandler(PhillipMartWithdrawClickListener listener)
	{
		this.clickListener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Reads the activity's current task, so no other call may replace it before this handler
		// runs.
		String isWithdrawable = (String) OrderStatusPhillipMartDetailActivity.getTask(clickListener.activity).result;
		
		if (AppGlobals.AppState.isLocked)
		{
			//session expired, handle it
			AppUtils.handleSessionExpired(clickListener.activity.getParent().getParent());
			return;
		}
		
		if("T".equals(isWithdrawable))
		{
			clickListener.activity.confirmWithdraw();
		}
		else
		{
			AppUtils.showMessageDialog(clickListener.activity.getString(R.string.nonWithdrawable_msg), clickListener.parent);
		}
	}
}
