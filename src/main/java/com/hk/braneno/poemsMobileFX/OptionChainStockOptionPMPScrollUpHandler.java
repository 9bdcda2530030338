/*
 * Receives the snapshot-price answer requested after the up arrow scrolls the chain, and writes it
 * to the activity's price panel. It reads the answer from the activity's shared currentTask, so
 * that slot must still hold the snapshot task. A null or "F" result shows "--" as last; otherwise
 * the result is split on ~:~ into last and change.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

public class OptionChainStockOptionPMPScrollUpHandler extends Handler{
	public final OptionChainStockOptionPMPScrollUpListener listener;
	
	public OptionChainStockOptionPMPScrollUpHandler(OptionChainStockOptionPMPScrollUpListener parent)
	{
		listener = parent;
	}
	
	public void handleMessage(Message msg)
	{
        String result = (String) listener.activity.currentTask.result;
        if (result != null && !result.equals("F"))
        {
	    	String[] prices = result.split("~:~", -1);
	    	OptionChainStockOptionPMPActivity.setPriceCellText(listener.activity, listener.activity.findViewById(R.id.price_panel), R.id.last, prices[0]);
			int length = prices.length;
			if (length >= 2)
			{
	        	listener.activity.updateChangeText(prices[1]);
			}
			else
			{
	        	// With no change field, "--" is passed, which updateChangeText ignores, so the
	        	// previous change stays on screen.
	        	listener.activity.updateChangeText("--");		        	
			}
        }
        else
        {
	    	OptionChainStockOptionPMPActivity.setPriceCellText(listener.activity, listener.activity.findViewById(R.id.price_panel), R.id.last, "--");
        	listener.activity.updateChangeText("--"); 	        	
        }
    }
}
