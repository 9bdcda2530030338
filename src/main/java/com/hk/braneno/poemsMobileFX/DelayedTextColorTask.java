/*
 * Concrete colour-reset runnable posted by applyPriceToLabel; it binds the activity as enclosing
 * instance and runs the inherited reset unchanged.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class DelayedTextColorTask extends DefaultListViewPagerForeignFuturePMPActivity.TextColorTask {
    public DelayedTextColorTask(DefaultListViewPagerForeignFuturePMPActivity activity, View view, int resId) {
        activity.super(view, resId);
    }

    @Override
    public void run() {
        super.run();
    }
}
