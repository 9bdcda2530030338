package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;

/**
 * Opens the amount-type dialog for the given activity. Rows are added when the dialog shows.
 */
public class AmountTypeClickListener implements View.OnClickListener {

    public final WithdrawMoneyActivity activity;

    public AmountTypeClickListener(WithdrawMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(activity.getParent());
        dialog.getWindow();
        // Feature 1 removes the title bar. It must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.custom_selection_dialog);

        dialog.setOnShowListener(new AmountTypeDialogShowListener(AmountTypeClickListener.this, dialog));
        dialog.show();

    }
}
