/*
 * Runnable that updatePriceText posts to set a price label back to record_font_color one second
 * later.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class ResetTextColorTask extends WatchListViewPagerStockOptionPMPActivity.TextColorTask {

	public ResetTextColorTask(WatchListViewPagerStockOptionPMPActivity activity, View view, int textId) {
		activity.super(view, textId);
	}

	@Override
	public void run() {
		super.run();
	}
}
