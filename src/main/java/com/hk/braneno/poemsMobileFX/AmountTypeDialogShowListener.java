package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills the amount-type dialog with two rows: "All" first, then a row for entering a specific
 * amount. Each row's listener updates the activity and closes the dialog.
 */
public class AmountTypeDialogShowListener implements DialogInterface.OnShowListener {
    public final AmountTypeClickListener clickListener;
    public final Dialog dialog;

    public AmountTypeDialogShowListener(AmountTypeClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Rows are built on each show, and a new dialog is made per click, so the panel never
        // holds duplicate rows.
        LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
        TextView textView = new TextView(clickListener.activity.context, null);
        textView.setText(R.string.ALL);
        // Size 30 is in sp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(30.0F);
        textView.setTextColor(clickListener.activity.resources.getColor(R.color.record_font_color));

        LinearLayout layout = new LinearLayout(clickListener.activity.context, null);
        layout.setOnClickListener(new AmountTypeAllListener(AmountTypeDialogShowListener.this));
        layout.addView(textView);
        layout.setBackgroundResource(R.drawable.record_bg);

        TextView textView2 = new TextView(clickListener.activity.context, null);
        textView2.setText(R.string.WithdrawAmount);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView2.setLayoutParams(params2);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextSize(30.0F);
        textView2.setTextColor(clickListener.activity.resources.getColor(R.color.record_font_color));

        LinearLayout layout2 = new LinearLayout(clickListener.activity.context, null);
        layout2.setOnClickListener(new AmountTypeSpecifyListener(AmountTypeDialogShowListener.this));

        layout2.addView(textView2);
        layout2.setBackgroundResource(R.drawable.record_bg);

        panel.addView(layout);
        panel.addView(layout2);
    }
}
