package com.hk.braneno.poemsMobileFX;

import unnamed.BackgroundTask;

class SecondPasswordSupplier implements BackgroundTask
{
	private final PasswordConfirmClickListener owner;
	
	public SecondPasswordSupplier(final PasswordConfirmClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public String call()
	{
		// The three entered parts are sent joined in order
		return WebServiceActivity.verify2ndPasswordRequest(this.owner.tab,
			this.owner.tab.password + this.owner.tab.loginResult + this.owner.tab.currentTitle);
	}
}
