/*
 * Opens the amount-type picker when its panel is tapped. It builds a fresh title-less selection
 * dialog on the activity's parent, and the rows are filled in when the dialog is shown.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

public class AmountTypeClickListener implements View.OnClickListener {

    public final WithdrawMoneyActivity activity;

    public AmountTypeClickListener(WithdrawMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(activity.getParent());
        dialog.getWindow();
        // Removing the title bar must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_selection_dialog);

        // The show listener gets both this listener and the dialog, so its rows can write to the
        // activity and close this dialog.
        dialog.setOnShowListener(new AmountTypeDialogShowListener(AmountTypeClickListener.this, dialog));
        dialog.show();

    }
}
