/*
 * Gives the activity's inner RecordFontColorTask a concrete top-level subclass;
 * applyCellValueWithColor posts one a second after a price change to reset that cell's text
 * colour.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class DelayedRecordFontColorTask extends
		OptionChainLocalFuturePMPOMDLiteActivity.RecordFontColorTask {
	public final OptionChainLocalFuturePMPOMDLiteActivity outerActivity;

	public DelayedRecordFontColorTask(
			OptionChainLocalFuturePMPOMDLiteActivity activity, View view, int resId) {
		// RecordFontColorTask is a non-static inner class, so its constructor must be called
		// through an enclosing activity instance with this qualified super call.
		activity.super(view, resId);
		outerActivity = activity;
	}

	@Override
	public void run() {
		super.run();
	}
}
