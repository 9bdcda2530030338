package com.hk.braneno.androidwheel.widget;

/**
 * Wheel scrolled listener interface.
 * The onScrollingStarted(WheelView) method is called when the wheel view has started scrolling
 * The onScrollingFinished(WheelView) method is called when the wheel view has stopped scrolling
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
