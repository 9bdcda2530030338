/*
 * Task whose run only calls the inherited QuoteButtonResetTask run, bound to the activity passed
 * in.
 */
package com.hk.braneno.poemsMobileFX;

public class TradeFuturePMPOMDDLiteActivity$DelayedRunTask extends TradeFuturePMPOMDDLiteActivity.QuoteButtonResetTask
    {
	    public final TradeFuturePMPOMDDLiteActivity activity;

	    public TradeFuturePMPOMDDLiteActivity$DelayedRunTask(final TradeFuturePMPOMDDLiteActivity activity)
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
