/*
 * Handler that, on any message, takes the activity's async task result as the strike list and
 * rebuilds the dialog's selection panel from it. The message contents are not read. Each string
 * becomes a centred, full-size row with its own click listener, which holds that string and this
 * handler. On a tap, that listener sets the label, updates the price object and closes the dialog.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import java.util.ArrayList;

/**
 * fills the dialog's selection panel with one clickable row per strike list item
 */
public class TradeStockOptionPMPOMDLiteSelectionHandler extends Handler
    {

	    public final Dialog dialog; // the parent dialog
	    public final TextView textView; // where the chosen list item value will be
	    // displayed.
	    public final TradeStockOptionPMPOMDLiteActivity activity;

	    public TradeStockOptionPMPOMDLiteSelectionHandler(TradeStockOptionPMPOMDLiteActivity activity, Dialog dialog, TextView textView)
	    {
		    this.activity = activity;
		    this.dialog = dialog;
		    this.textView = textView;
	    }

	    @Override
	    public void handleMessage(Message msg)
	    {
		    // The list is stored on the activity so every click listener copies the same list to
		    // the price object.
		    activity.strikeList = (ArrayList<String>) activity.asyncTask.result;
		    LinearLayout selectionPanel = (LinearLayout) this.dialog.findViewById(R.id.SelectionPanel);
		    // Old rows are removed first, so repeated messages replace the list rather than append
		    // to it.
		    selectionPanel.removeAllViews();

		    for (String listItem : activity.strikeList)
		    {
			    TextView itemText = new TextView(activity.context, null);
			    itemText.setText(listItem);
			    itemText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			    itemText.setGravity(Gravity.CENTER);
			    itemText.setTextSize(30);
			    itemText.setTextColor(activity.resources.getColor(R.color.record_font_color));
			    LinearLayout itemRow = new LinearLayout(activity.context, null);
			    itemRow.setOnClickListener(new TradeStockOptionPMPOMDLiteSelectionClickListener(this, listItem));

			    itemRow.addView(itemText);
			    itemRow.setBackgroundResource(R.drawable.record_bg);
			    selectionPanel.addView(itemRow);
		    }
	    }
    }
