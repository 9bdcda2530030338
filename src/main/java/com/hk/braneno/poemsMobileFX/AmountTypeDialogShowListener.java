/*
 * Fills the amount-type selection dialog once it is shown, adding two tappable rows to its
 * selection panel: "All" first, then a specific amount. Each row gets a listener that holds this
 * object, and through it the click listener, the activity and the dialog. That lets a tap update
 * the activity's amount fields and then dismiss the dialog. A new dialog is built on each panel
 * tap, so the rows are added to a fresh panel each time.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AmountTypeDialogShowListener implements DialogInterface.OnShowListener {
    public final AmountTypeClickListener clickListener;
    public final Dialog dialog;

    public AmountTypeDialogShowListener(AmountTypeClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
        // Views are built on the activity's context field, which holds its parent activity.
        TextView allLabel = new TextView(clickListener.activity.context, null);
        allLabel.setText(R.string.ALL);
        // Size 30 is in sp.
        LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        allLabel.setLayoutParams(allParams);
        allLabel.setGravity(Gravity.CENTER);
        allLabel.setTextSize(30.0F);
        allLabel.setTextColor(clickListener.activity.resources.getColor(R.color.record_font_color));

        LinearLayout allRow = new LinearLayout(clickListener.activity.context, null);
        // Tapping this row switches the activity to "All" mode, hiding and clearing the amount
        // field.
        allRow.setOnClickListener(new AmountTypeAllListener(AmountTypeDialogShowListener.this));
        allRow.addView(allLabel);
        allRow.setBackgroundResource(R.drawable.record_bg);

        TextView amountLabel = new TextView(clickListener.activity.context, null);
        amountLabel.setText(R.string.WithdrawAmount);
        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        amountLabel.setLayoutParams(amountParams);
        amountLabel.setGravity(Gravity.CENTER);
        amountLabel.setTextSize(30.0F);
        amountLabel.setTextColor(clickListener.activity.resources.getColor(R.color.record_font_color));

        LinearLayout amountRow = new LinearLayout(clickListener.activity.context, null);
        // Tapping this row switches to "Specify" mode and shows the amount field again.
        amountRow.setOnClickListener(new AmountTypeSpecifyListener(AmountTypeDialogShowListener.this));

        amountRow.addView(amountLabel);
        amountRow.setBackgroundResource(R.drawable.record_bg);

        // The order of the addView calls sets the on-screen order, with "All" on top.
        panel.addView(allRow);
        panel.addView(amountRow);
    }
}
