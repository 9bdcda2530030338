package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

class GbmFalseStatusHandler extends Handler
{
	private final SetLoginStatusFalseGbmListener owner;
	
	public GbmFalseStatusHandler(final SetLoginStatusFalseGbmListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public
	void handleMessage(final Message msg)
	{
		if (AppUtils.checkSessionExpired((String)PoemsMobileTabActivity.getCurrentTask(this.owner.activity).result))
			AppUtils.handleSessionExpired((Activity)PoemsMobileTabActivity.getActivityContext(this.owner.activity));
		else
			PoemsMobileTabActivity.checkBmwPopup(this.owner.activity);
	}
}
