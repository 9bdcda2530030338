/*
 * Checks the quantity typed into the withdraw dialog and then starts the withdrawal on the owning
 * detail screen. The number entered is the quantity to leave on the order, so it must be below the
 * outstanding quantity, and the difference is what gets withdrawn. Orders whose status type is
 * "SO" go to the stop-order path instead, and the quantity is ignored there.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

public class ConfirmClickListener implements View.OnClickListener {
    public final WithdrawDialogListener listener;
    public final EditText text;
    public final Button button;
    public final Dialog dialog;

    public ConfirmClickListener(final WithdrawDialogListener listener, final EditText text, final Button button, final Dialog dialog) {
        this.listener = listener;
        this.text = text;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int qty, os;

        // Toasts are shown on the activity's parent. Text that AppUtils.isNonNegativeNumber
        // rejects stops here, before any parsing.
        if(!AppUtils.isNonNegativeNumber(text.getText().toString()))
        {
            Toast.makeText(listener.activity.getParent(), listener.activity.getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
            return;
        }

        qty = Integer.valueOf(text.getText().toString().trim());
        os = Integer.valueOf(listener.order.outstandingQty);

        if(qty >= os)
        {
            Toast.makeText(listener.activity.getParent(), listener.activity.getString(R.string.qty_biggerThanEqualOS), Toast.LENGTH_LONG).show();
            return;
        }

        // The button is disabled before the request starts, so repeated taps cannot send a second
        // withdrawal from this dialog.
        button.setEnabled(false);

        if(qty>os)
            text.setText(listener.order.outstandingQty);

        if (qty < 0) {
            text.setText("0");
        }

        if (!listener.order.statusType.equals("SO")) {
            // Example: with 10 outstanding, an entry of 3 withdraws 7 and an entry of 0 withdraws
            // all 10.
            listener.activity.withdrawLocalOrder(dialog,
                    Integer.valueOf(listener.order.outstandingQty) - Integer.valueOf(text.getText().toString()));
        }
        else {
            listener.activity.stopOrder(dialog);
        }
    }
}
