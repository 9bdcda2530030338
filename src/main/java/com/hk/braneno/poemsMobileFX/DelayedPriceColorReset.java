package com.hk.braneno.poemsMobileFX;

import android.view.View;

/**
 * Runnable that gets executed on a Handler.
 * This runnable will reset the text color of a view that was previously changed upon a price update.
 */
public class DelayedPriceColorReset extends WatchListViewPagerStockActivity.PriceColorReset {

	/**
	 * Constructs a new instance of the <code>DelayedPriceColorReset</code> class.
	 * @param activity the activity that owns the view.
	 * @param view the view which contains the TextView to reset the color on.
	 * @param textId the ID of the TextView to reset the color on.
	 */
	public DelayedPriceColorReset(final WatchListViewPagerStockActivity activity, final View view, final int textId) {
		// The qualified super call is needed because PriceColorReset is an inner class and must be
		// built with an enclosing activity instance.
		activity.super(view, textId);		
	}	
}
