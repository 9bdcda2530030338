/*
 * Runs the same flow for TradeCCStockActivity: after the settlement-type lookup, a "T" customer
 * must confirm in a dialog before validateAndOrder(mode) runs, and any other value runs it at
 * once. Both paths, and onError, first dismiss the activity's loadingDialog if it is showing;
 * onError places no order.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.content.Context;

import unnamed.LoadCallback;

public class TradeCCSettlementCallback implements LoadCallback {

    public final TradeCCStockActivity activity;
    public final int mode;

    public TradeCCSettlementCallback(
            TradeCCStockActivity activity,
            int mode
    ) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(Context context, Object data) {
        // The loader's result must be a non-null String flag.
        showSettlementConfirm(context, (String) data);
    }

    @Override
    public void onError(Context context, Exception error) {

        error.printStackTrace();

        if (
                activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()
        ) {
            activity.loadingDialog.dismiss();
        }
    }

    public void showSettlementConfirm(Context context, String isT0Customer) {
        if (
                activity.loadingDialog != null
                && activity.loadingDialog.isShowing()
        ) {
            activity.loadingDialog.dismiss();
        }

        if(isT0Customer.equals("T")) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.getParent());

            // Not cancelable, so the dialog closes only through Continue, which validates and
            // orders with the stored mode, or through No, which just dismisses it.
            alertBuilder.setCancelable(false);
            alertBuilder.setTitle(R.string.msg);
            alertBuilder.setMessage(R.string.cash_settlement_alert);

            alertBuilder.setPositiveButton(activity.getString(R.string.continuee) + "?", (dialog, buttonId) -> {
                activity.validateAndOrder(mode);
            });
            alertBuilder.setNegativeButton(activity.getString(R.string.No), (dialog, buttonId) -> dialog.dismiss());

            alertBuilder.show();
        }
        else {
            activity.validateAndOrder(mode);
        }
    }

}
