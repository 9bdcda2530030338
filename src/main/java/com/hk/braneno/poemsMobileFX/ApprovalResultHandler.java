package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

class ApprovalResultHandler extends Handler
{
	private final UserApprovalHandler owner;
	
	public ApprovalResultHandler(final UserApprovalHandler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public
	void handleMessage(final Message msg)
	{
		// The user left the push dialog for the passcode (its OTP button): the poll ends there.
		if (!PoemsMobileTabActivity.getBindingDialog(this.owner.activity).isShowing())
			return;
		if (AppGlobals.AppState.exchangeCode.equals("N"))
			PoemsMobileTabActivity.getApprovalHandler(this.owner.activity).sendEmptyMessage(0);
		else if (AppGlobals.AppState.exchangeCode.equals("T"))
		{
			PoemsMobileTabActivity.onLoginSuccess(this.owner.activity);
			PoemsMobileTabActivity.getBindingDialog(this.owner.activity).dismiss();
		}
		else
		{
			PoemsMobileTabActivity.showToast(this.owner.activity, this.owner.activity.getString(
				R.string.auth_fail));
			PoemsMobileTabActivity.getBindingDialog(this.owner.activity).dismiss();
		}
	}
}
