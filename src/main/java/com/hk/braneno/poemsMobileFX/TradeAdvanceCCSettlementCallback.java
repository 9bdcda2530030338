/*
 * Decides, after a settlement-type lookup, whether an order goes straight to
 * TradeAdvanceCCStockActivity.validateOrder or first through a confirmation dialog. Both paths
 * first dismiss the activity's dataBridge dialog if it is showing. onError only prints the error
 * and dismisses that dialog, so no order is validated.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.content.Context;

import unnamed.LoadCallback;

public class TradeAdvanceCCSettlementCallback implements LoadCallback {

    public final TradeAdvanceCCStockActivity activity;
    /**
     * Passed unchanged to validateOrder on either path.
     */
    public final int mode;

    public TradeAdvanceCCSettlementCallback(
            TradeAdvanceCCStockActivity activity,
            int mode
    ) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(Context context, Object data) {
        // data must be a non-null String; the cast here and the equals check below rely on it.
        showSettlementConfirm(context, (String) data);
    }

    @Override
    public void onError(Context context, Exception error) {

        error.printStackTrace();

        if (
                activity.dataBridge != null
                        && activity.dataBridge.isShowing()
        ) {
            activity.dataBridge.dismiss();
        }
    }

    public void showSettlementConfirm(Context context, String isT0Customer) {
        if (
                activity.dataBridge != null
                        && activity.dataBridge.isShowing()
        ) {
            activity.dataBridge.dismiss();
        }

        // "T" asks for confirmation in a non-cancelable dialog on the parent activity, where
        // Continue validates the order and No only closes the dialog; any other value validates at
        // once.
        if(isT0Customer.equals("T")) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.getParent());

            alertBuilder.setCancelable(false);
            alertBuilder.setTitle(R.string.msg);
            alertBuilder.setMessage(R.string.cash_settlement_alert);

            alertBuilder.setPositiveButton(activity.getString(R.string.continuee) + "?", (dialog, buttonId) -> TradeAdvanceCCStockActivity.validateOrder(activity, mode));
            alertBuilder.setNegativeButton(activity.getString(R.string.No), (dialog, buttonId) -> dialog.dismiss());

            alertBuilder.show();
        }
        else {
            TradeAdvanceCCStockActivity.validateOrder(activity, mode);
        }
    }
}
