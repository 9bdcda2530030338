package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AuthenticatorStoreClickListener implements View.OnClickListener
{
	private final AuthenticatorLaunchListener owner;
	private final Dialog dialog;
	
	public AuthenticatorStoreClickListener(final AuthenticatorLaunchListener owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public
	void onClick(final View v)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.apps.authenticator2&hl=en"));
		this.owner.activity.startActivity(intent);
		PoemsMobileTabActivity.showBindingDialog(this.owner.activity, this.owner.dialog);
		this.dialog.dismiss();
	}
}
