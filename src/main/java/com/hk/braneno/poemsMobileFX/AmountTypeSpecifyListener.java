/*
 * Switches the withdrawal screen to a typed amount when the matching dialog row is tapped. It
 * reaches the activity through the dialog's show listener, then closes the dialog.
 */
package com.hk.braneno.poemsMobileFX;

import android.view.View;

public class AmountTypeSpecifyListener implements View.OnClickListener {
    public final AmountTypeDialogShowListener dialogShowListener;

    public AmountTypeSpecifyListener(AmountTypeDialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        dialogShowListener.clickListener.activity.amountTypeText.setText(R.string.WithdrawAccount);

        // Unlike the "All" path, the field's text is left as it is.
        dialogShowListener.clickListener.activity.amountInput.setEnabled(true);

        // The field is made enabled and visible again.
        dialogShowListener.clickListener.activity.amountInput.setVisibility(View.VISIBLE);

        dialogShowListener.clickListener.activity.amountType = "Specify";

        // A dismiss failure is only logged, so the mode change above still holds.
        try {
            if ((dialogShowListener.dialog != null) && (dialogShowListener.dialog.isShowing())) {
                dialogShowListener.dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
