package com.hk.braneno.poemsMobileFX;

import android.view.View;

/**
 * Scheduled by updateLabel to return a price label to its normal colour after the one-second
 * flash.
 */
public class HighlightTask extends WatchListViewPagerFuturePMPActivity.TextColorTask
{
        /**
         * Constructor
         * 
         * @param activity
         *            The activity that owns the view
         * @param view
         *            {@link View} The parent layout view
         * @param viewId
         *            The id of the TextView
         */
        public HighlightTask(WatchListViewPagerFuturePMPActivity activity, View view, int viewId)
        {
            // TextColorTask is an inner class, so the enclosing activity has to be given
            // explicitly through the qualified super call.
            activity.super(view, viewId);
        }

        /** {@inheritDoc} */
        @Override
        public void run()
        {
            // make font back to default
            super.run();
        }

}
