/*
 * Resets a quote label's text color for setLabelValue; activity.super makes the given activity the
 * enclosing instance of the inner TextColorTask.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class ResetColorTask extends WatchListViewPagerStockOptionPMPOMDLiteActivity.TextColorTask {
	public ResetColorTask(WatchListViewPagerStockOptionPMPOMDLiteActivity activity, View view,int in) {
		activity.super(view,in);
	}
	@Override
	public void run() {
		super.run();
	}
}
