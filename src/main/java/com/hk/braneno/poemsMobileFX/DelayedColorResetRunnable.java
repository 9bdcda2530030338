/*
 * Concrete ColorResetRunnable that restores a price field's normal color; activity.super(view, id)
 * supplies the enclosing activity its inner superclass needs.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class DelayedColorResetRunnable extends WatchListViewPagerForeignFuturePMPActivity.ColorResetRunnable{ 
	
    @Override
    public void run() {
        super.run();
    }

	public DelayedColorResetRunnable(WatchListViewPagerForeignFuturePMPActivity activity, View view, final int id) {
		activity.super(view, id);
	}
} //DelayedColorResetRunnable
