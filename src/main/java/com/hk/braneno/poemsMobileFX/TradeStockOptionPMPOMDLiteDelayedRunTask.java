/*
 * Task whose run only calls the inherited EnableQuoteRunnable run, bound to the activity passed
 * in.
 */
package com.hk.braneno.poemsMobileFX;

public class TradeStockOptionPMPOMDLiteDelayedRunTask extends TradeStockOptionPMPOMDLiteActivity.EnableQuoteRunnable
    {
	    public final TradeStockOptionPMPOMDLiteActivity activity;

	    public TradeStockOptionPMPOMDLiteDelayedRunTask(final TradeStockOptionPMPOMDLiteActivity activity)
	    {
		    // The qualified super call makes the given activity the enclosing instance of the
		    // inner superclass.
		    activity.super();
		    this.activity = activity;
	    }

	    @Override
	    public void run()
	    {
		    super.run();
	    }
    }
