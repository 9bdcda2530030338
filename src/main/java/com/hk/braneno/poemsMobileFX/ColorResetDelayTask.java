/*
 * Runnable posted with a delay to put a flashed price cell back to its normal text colour.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class ColorResetDelayTask extends OptionChainStockOptionPMPOMDLiteActivity.ColorResetTask {
    public ColorResetDelayTask(OptionChainStockOptionPMPOMDLiteActivity activity, View paramView, int id) {
        activity.super(paramView, id);
    }
    
    @Override
    public void run()
    {
      super.run();
    }
}
