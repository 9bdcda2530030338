/*
 * Concrete subclass of EnableRefreshTask; scheduleRefreshEnable posts it with a 2000 ms delay to
 * turn the refresh button back on.
 */
package com.hk.braneno.poemsMobileFX;

public class OptionChainStockOptionPMPEnableRefreshRunnable extends OptionChainStockOptionPMPActivity.EnableRefreshTask{
	public final OptionChainStockOptionPMPActivity activity;
	
	public OptionChainStockOptionPMPEnableRefreshRunnable(OptionChainStockOptionPMPActivity newActivity)
	{
		// newActivity becomes the enclosing instance whose refreshButton run() enables.
		newActivity.super();
		activity = newActivity;
	}

	@Override
	public void run(){
		super.run();
	}
}
