/*
 * Closes the withdraw dialog when its cancel button is tapped, but only if the dialog is still
 * showing. Any exception from dismissing is printed and swallowed, so the tap cannot crash the
 * screen.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final WithdrawDialogListener listener;
    public final Dialog dialog;

    public CancelClickListener(final WithdrawDialogListener listener, final Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try
        {
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
