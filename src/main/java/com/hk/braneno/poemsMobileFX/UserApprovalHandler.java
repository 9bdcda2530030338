package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import unnamed.OrderStatusTask;

class UserApprovalHandler extends Handler
{
	final PoemsMobileTabActivity activity;
	
	public UserApprovalHandler(final PoemsMobileTabActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public
	void handleMessage(final Message msg)
	{
		final Handler handler = new ApprovalResultHandler(this);
		PoemsMobileTabActivity.setCurrentTask(this.activity, new OrderStatusTask(
			"getUserApproval",  (Activity)PoemsMobileTabActivity.getActivityContext(this.activity),
			handler, false));
		PoemsMobileTabActivity.getCurrentTask(this.activity).execute(new Integer[] {
			0 });
	}
}
