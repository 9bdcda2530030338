/*
 * Subclasses the activity's abstract ColorResetTask so a delayed Handler post can restore a quote
 * cell's normal text colour.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class DelayedColorReset extends OptionChainForeignFuturePMPActivity.ColorResetTask {

	public DelayedColorReset(OptionChainForeignFuturePMPActivity activity, View view, int id) {
		activity.super(view, id);
	}

	@Override
	public void run()
	{
		super.run();
	}
}
