/*
 * Concrete FlashColorTask; activity.super binds it to the given activity as its enclosing
 * instance.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class PriceFlashTask extends WatchListViewPagerFuturePMPOMDLiteActivity.FlashColorTask {
    public PriceFlashTask(WatchListViewPagerFuturePMPOMDLiteActivity activity, View pageView, int viewId) {
        activity.super(pageView, viewId);
    }
}
