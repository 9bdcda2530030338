/*
 * Concrete subclass of the inner text-colour task, bound to a given activity instance.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class DelayedTextColor extends OptionChainLocalFuturePMPActivity.TextColorTask {
	public DelayedTextColor(OptionChainLocalFuturePMPActivity activity, View v, int id) {
		activity.super(v, id);
	}
}
