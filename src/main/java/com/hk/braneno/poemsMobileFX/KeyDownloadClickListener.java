package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class KeyDownloadClickListener implements View.OnClickListener
{
	private final AuthenticatorLaunchListener owner;
	private final Dialog dialog;
	
	public KeyDownloadClickListener(final AuthenticatorLaunchListener owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public
	void onClick(final View v)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("https://203.0.113.10/downloads/AuthKey.apk"));
		this.owner.activity.startActivity(intent);
		PoemsMobileTabActivity.showBindingDialog(this.owner.activity, this.owner.dialog);
		this.dialog.dismiss();
	}
}
