/*
 * Cancel action of the withdraw confirmation. It does nothing, leaving the alert dialog's own
 * button handling to close it, so no request is sent.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.DialogInterface;

public class StockOptionCancelWithdrawListener implements DialogInterface.OnClickListener {
    public final StockOptionWithdrawClickListener clickListener;

    public StockOptionCancelWithdrawListener(StockOptionWithdrawClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
