package com.hk.braneno.poemsMobileFX;

import android.view.View;

/**
 * Switches the withdrawal to the full amount.
 */
public class AmountTypeAllListener implements View.OnClickListener {

    public final AmountTypeDialogShowListener dialogShowListener;

    public AmountTypeAllListener(AmountTypeDialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        dialogShowListener.clickListener.activity.amountTypeText.setText(R.string.ALL);

        dialogShowListener.clickListener.activity.amountInput.setEnabled(false);

        // INVISIBLE: the field keeps its space but cannot be seen. The text is cleared so no
        // earlier amount goes out with an "All" request.
        dialogShowListener.clickListener.activity.amountInput.setVisibility(View.INVISIBLE);

        dialogShowListener.clickListener.activity.amountInput.setText("");

        // With "All", submit skips the amount check.
        dialogShowListener.clickListener.activity.amountType = "All";

        try {
            if ((dialogShowListener.dialog != null) && (dialogShowListener.dialog.isShowing())) {
                dialogShowListener.dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
