/*
 * A concrete ColorTextRunnable, posted one second after a price change to reset that label's
 * colour.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class PriceFlashRunnable extends WatchListViewPagerForeignStockPMPActivity.ColorTextRunnable {

	public PriceFlashRunnable(WatchListViewPagerForeignStockPMPActivity activity, View view, int id) {
		// ColorTextRunnable is an inner class, so it needs activity as its enclosing instance.
		activity.super(view, id);
	}

	@Override
	public void run() {
		super.run();
	}
}
