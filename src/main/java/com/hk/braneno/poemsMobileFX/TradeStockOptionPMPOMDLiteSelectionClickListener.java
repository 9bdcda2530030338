/*
 * Applies a tapped strike row: it shows the value in the handler's text view, stores it and the
 * activity's current strike list on the price object, closes the dialog, then asks the activity to
 * fetch the contract code.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

/**
 * listen on every dialog item and set the trade contract info
 */
public class TradeStockOptionPMPOMDLiteSelectionClickListener implements View.OnClickListener
    {
	    public final TradeStockOptionPMPOMDLiteSelectionHandler handler;
	    public final String option;

	    public TradeStockOptionPMPOMDLiteSelectionClickListener(TradeStockOptionPMPOMDLiteSelectionHandler handler, String option)
	    {
		    this.handler = handler;
		    this.option = option;
	    }

	    @Override
	    public void onClick(View view)
	    {
		    this.handler.textView.setText(option);
		    handler.activity.priceObject.strike = this.option;
		    // hand the current strike list to the contract info
		    handler.activity.priceObject.strikeList = this.handler.activity.strikeList;

		    // Exceptions from dismissing are only printed, so fetchContractCode still runs after a
		    // failed dismiss.
		    try
		    {
			    if (this.handler.dialog != null && this.handler.dialog.isShowing())
				    this.handler.dialog.dismiss();
		    }
		    catch (Exception e)
		    {
			    e.printStackTrace();
		    }
		    this.handler.activity.fetchContractCode();
	    }
    }
