package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import unnamed.OrderStatusTask;

class SetLoginStatusTrueBmwListener implements DialogInterface.OnClickListener
{
	final PoemsMobileTabActivity activity;
	
	public SetLoginStatusTrueBmwListener(final PoemsMobileTabActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public
	void onClick(final DialogInterface dialog, final int which)
	{
		final Handler handler = new BmwTrueStatusHandler(this);
		PoemsMobileTabActivity.setCurrentTask(this.activity, new OrderStatusTask(
			"LoginForm_setStatus",  (Activity)PoemsMobileTabActivity.getActivityContext(this.activity),
			handler, true, "T", "BMW"));
		PoemsMobileTabActivity.getCurrentTask(this.activity).execute(new Integer[] {
			0 });
	}
}
