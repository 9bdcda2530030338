/*
 * Displays the delayquote layout and declares an onWatchlistClick(View) handler with an empty
 * body.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Bundle;
import android.view.View;

import unnamed.BaseActivity2;

public class DelayQuoteActivity extends BaseActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delayquote);
	}
	
	public void onWatchlistClick(View view) {
	}
}
