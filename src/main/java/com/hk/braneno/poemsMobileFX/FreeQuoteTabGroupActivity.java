/*
 * Tab group for the free-quote area. On creation it launches FreeQuoteMenuActivity as its first
 * screen under the menu screen name, building the intent with the parent as Context. Key events
 * pass unchanged to TabGroupActivity.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

public class FreeQuoteTabGroupActivity extends TabGroupActivity{

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.launchTab(AppConstants.ScreenNames.menu,new Intent(this.getParent(),FreeQuoteMenuActivity.class));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String.valueOf(keyCode);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		String.valueOf(keyCode);
		return super.onKeyUp(keyCode, event);
	}
	
}
