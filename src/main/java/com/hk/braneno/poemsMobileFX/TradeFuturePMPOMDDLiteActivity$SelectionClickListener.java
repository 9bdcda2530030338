/*
 * Applies a tapped strike row: it shows the chosen value in the handler's text view, records it
 * and the activity's current strike list on the price object, closes the dialog, then refreshes
 * the contract list. The selection handler builds one listener per row and supplies the dialog,
 * text view and activity.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

/**
 * listen on every dialog item and set the trade contract info
 */
public class TradeFuturePMPOMDDLiteActivity$SelectionClickListener implements View.OnClickListener
    {
	    public final TradeFuturePMPOMDDLiteActivity$SelectionHandler handler;
	    public final String option;

	    public TradeFuturePMPOMDDLiteActivity$SelectionClickListener(TradeFuturePMPOMDDLiteActivity$SelectionHandler handler, String option)
	    {
		    this.handler = handler;
		    this.option = option;
	    }

	    @Override
	    public void onClick(View view)
	    {
		    this.handler.textView.setText(option);
		    TradeFuturePMPOMDDLiteActivity.getPriceObject(handler.activity).x = this.option;
		    // hand the current strike list to the contract info
		    TradeFuturePMPOMDDLiteActivity.getPriceObject(handler.activity).z = this.handler.activity.strikeList;

		    // Dismissal is guarded and any exception is only printed, so a failed dismiss cannot
		    // stop the contract refresh below.
		    try
		    {
			    if (this.handler.dialog != null && this.handler.dialog.isShowing())
				    this.handler.dialog.dismiss();
		    }
		    catch (Exception e)
		    {
			    e.printStackTrace();
		    }
		    TradeFuturePMPOMDDLiteActivity.refreshContractList(this.handler.activity);
	    }
    }
