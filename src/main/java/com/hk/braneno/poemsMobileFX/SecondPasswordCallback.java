package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.LoadCallback;

class SecondPasswordCallback implements LoadCallback
{
	private final PasswordConfirmClickListener owner;
	
	public SecondPasswordCallback(final PasswordConfirmClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public
	void onSuccess(final Context context, final Object result)
	{
		handleResult(context, (String)result);
	}
	
	@Override
	public
	void onError(final Context context, final Exception ex)
	{
		ex.printStackTrace();
		// As a missing result: the progress closes and the unknown-error message is shown.
		handleResult(context, null);
	}
	
	public
	void handleResult(final Context context, final String result)
	{
		if (PoemsMobileTabActivity.getProgressDialog(this.owner.tab) != null &&
			PoemsMobileTabActivity.getProgressDialog(this.owner.tab).isShowing())
			PoemsMobileTabActivity.getProgressDialog(this.owner.tab).dismiss();
		if (result == null)
			PoemsMobileTabActivity.showToast(this.owner.tab, this.owner.tab.getString(R.string.unknown_exception));
		else if (result.equals("T"))
		{
			try
			{
				if (this.owner.dialog != null && this.owner.dialog.isShowing())
					this.owner.dialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			PoemsMobileTabActivity.onLoginSuccess(this.owner.tab);
		}
		else if (result.equals("F"))
			PoemsMobileTabActivity.showToast(this.owner.tab, this.owner.tab.getString(R.string.login_fail_2ndPW));
		else if (result.equals("E"))
			PoemsMobileTabActivity.showToast(this.owner.tab, this.owner.tab.getString(R.string.unknown_exception));
		else if (result.equals("S"))
			PoemsMobileTabActivity.showToast(this.owner.tab,
				this.owner.tab.getString(R.string.account_frozen_zh));
		else
		{
			try
			{
				if (this.owner.dialog != null && this.owner.dialog.isShowing())
					this.owner.dialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			AppUtils.handleSessionExpired((Activity)PoemsMobileTabActivity.getActivityContext(this.owner.tab));
		}
	}
}
