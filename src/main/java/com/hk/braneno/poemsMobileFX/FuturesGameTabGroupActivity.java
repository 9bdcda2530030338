package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

/**
 * The futures game's screens, which run on their own (the game's login opens them, not the app's
 * launcher): the game menu is the first screen pushed into this group, and its screens rely on
 * this group being their parent.
 */
public class FuturesGameTabGroupActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.launchTab(AppConstants.ScreenNames.menu, new Intent(this, PoemsMobileFuturesGameMenuActivity.class));
	}
}
