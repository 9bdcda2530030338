package com.hk.braneno.poemsMobileFX;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener
{
	private final AuthenticatorLaunchListener owner;
	
	public FirstOptionClickListener(final AuthenticatorLaunchListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public
	void onClick(final View v)
	{
		PoemsMobileTabActivity.showPhkKeyDetail(this.owner.activity);
	}
}
