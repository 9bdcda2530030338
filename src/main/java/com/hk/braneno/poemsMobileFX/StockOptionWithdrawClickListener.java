/*
 * Click handler for the withdraw button. It keeps the activity and the record it was built with,
 * and shows an AlertDialog on the parent activity asking for confirmation. Accept starts the
 * withdraw and cancel does nothing. The record is the one passed to bindButtons, so the withdraw
 * uses that call's orderRef and outstanding quantity.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import unnamed.OrderStatusRecord;

public class StockOptionWithdrawClickListener implements View.OnClickListener {
    public final OrderStatusDetailStockOptionActivity activity;
    public final OrderStatusRecord record;

    public StockOptionWithdrawClickListener(OrderStatusDetailStockOptionActivity activity, OrderStatusRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
        builder.setMessage(activity.getString(R.string.withdraw_order_msg));
        final DialogInterface.OnClickListener acceptListener = new StockOptionConfirmWithdrawListener(this);
        final DialogInterface.OnClickListener cancelListener = new StockOptionCancelWithdrawListener(this);
        builder.setPositiveButton(activity.getString(R.string.accept_zh), acceptListener);
        builder.setNegativeButton(activity.getString(R.string.cancel_zh), cancelListener);
        builder.show();
    }
}
