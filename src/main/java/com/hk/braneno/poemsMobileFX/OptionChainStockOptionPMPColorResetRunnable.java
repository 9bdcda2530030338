/*
 * Concrete subclass of the activity's inner ColorResetTask; updateCellValue posts it one second
 * after a price change to restore the cell's normal color.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class OptionChainStockOptionPMPColorResetRunnable extends OptionChainStockOptionPMPActivity.ColorResetTask{
	public final OptionChainStockOptionPMPActivity activity;

	public OptionChainStockOptionPMPColorResetRunnable(OptionChainStockOptionPMPActivity newActivity, View target, int textViewId){
		// This qualified superclass constructor call makes newActivity the enclosing instance that
		// run() uses for getString.
		newActivity.super(target, textViewId);
		activity = newActivity; 
	}
	@Override
	public void run(){
		super.run();
	}
}
