package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import unnamed.AsyncLoader;

class PasswordConfirmClickListener implements View.OnClickListener
{
	final PoemsMobileTabActivity tab;
	private final String passwordIndex1;
	private final EditText input1;
	private final EditText input2;
	private final EditText input3;
	private final EditText input4;
	private final EditText input5;
	private final EditText input6;
	private final EditText input7;
	private final EditText input8;
	private final String passwordIndex2;
	private final String passwordIndex3;
	final Dialog dialog;
	
	public PasswordConfirmClickListener(final PoemsMobileTabActivity tab, final String passwordIndex1, final EditText input1,
		final EditText input2, final EditText input3, final EditText input4, final EditText input5, final EditText input6,
		final EditText input7, final EditText input8, final String passwordIndex2, final String passwordIndex3,
		final Dialog dialog)
	{
		this.tab = tab;
		this.passwordIndex1 = passwordIndex1;
		this.input1 = input1;
		this.input2 = input2;
		this.input3 = input3;
		this.input4 = input4;
		this.input5 = input5;
		this.input6 = input6;
		this.input7 = input7;
		this.input8 = input8;
		this.passwordIndex2 = passwordIndex2;
		this.passwordIndex3 = passwordIndex3;
		this.dialog = dialog;
	}
	
	@Override
	public
	void onClick(final View v)
	{
		// Each index picks which of the eight inputs holds that part of the second password
		switch (Integer.parseInt(this.passwordIndex1))
		{
			case 1:
				this.tab.password = this.input1.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 2:
				this.tab.password = this.input2.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 3:
				this.tab.password = this.input3.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 4:
				this.tab.password = this.input4.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 5:
				this.tab.password = this.input5.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 6:
				this.tab.password = this.input6.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 7:
				this.tab.password = this.input7.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 8:
				this.tab.password = this.input8.getText().toString().trim();
				if (this.tab.password.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
		}
		switch (Integer.parseInt(this.passwordIndex2))
		{
			case 1:
				this.tab.loginResult = this.input1.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 2:
				this.tab.loginResult = this.input2.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 3:
				this.tab.loginResult = this.input3.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 4:
				this.tab.loginResult = this.input4.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 5:
				this.tab.loginResult = this.input5.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 6:
				this.tab.loginResult = this.input6.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 7:
				this.tab.loginResult = this.input7.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 8:
				this.tab.loginResult = this.input8.getText().toString().trim();
				if (this.tab.loginResult.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
		}
		switch (Integer.parseInt(this.passwordIndex3))
		{
			case 1:
				this.tab.currentTitle = this.input1.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 2:
				this.tab.currentTitle = this.input2.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 3:
				this.tab.currentTitle = this.input3.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 4:
				this.tab.currentTitle = this.input4.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 5:
				this.tab.currentTitle = this.input5.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 6:
				this.tab.currentTitle = this.input6.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 7:
				this.tab.currentTitle = this.input7.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
			case 8:
				this.tab.currentTitle = this.input8.getText().toString().trim();
				if (this.tab.currentTitle.equals(""))
				{
					PoemsMobileTabActivity.showToast(this.tab, this.tab.getString(R.string.password_empty));
					return;
				}
				break;
		}
		AsyncLoader.load(this.tab, new SecondPasswordSupplier(this), new SecondPasswordCallback(this));
	}
}
