package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.DialogInterface;

import unnamed.OrderStatusTask;

/**
 * Starts the withdraw once the user accepts the confirmation.
 */
public class ConfirmWithdrawListener implements DialogInterface.OnClickListener {
    public final WithdrawClickListener clickListener;

    public ConfirmWithdrawListener(WithdrawClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final WithdrawResultHandler handler = new WithdrawResultHandler(this);
        // The task is stored on the activity so WithdrawResultHandler can read its result. It
        // sends orderRef and the outstanding quantity as an Integer.
        OrderStatusDetailStockOptionActivity.setTask(clickListener.activity,
            new OrderStatusTask("WithdrawStockOptionOrder",
                        (Activity)OrderStatusDetailStockOptionActivity.getActivityContext(clickListener.activity),
                        handler,
                        true,
                        new Object[]{clickListener.record.orderRef, Integer.valueOf(clickListener.record.outstandingQty)}));
        OrderStatusDetailStockOptionActivity.getTask(clickListener.activity).execute(0);
    }
}
