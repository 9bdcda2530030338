/*
 * Runnable posted two seconds after a snapshot reply to re-enable the option chain's refresh
 * button.
 */
package com.hk.braneno.poemsMobileFX;

public class RefreshEnableDelayTask extends OptionChainStockOptionPMPOMDLiteActivity.RefreshEnableTask {
    public RefreshEnableDelayTask(OptionChainStockOptionPMPOMDLiteActivity activity) {
        activity.super();
    }

    @Override
    public void run() {
        super.run();
    }
}
