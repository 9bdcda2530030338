/*
 * Accept action of the withdraw confirmation. It creates a StockOptionWithdrawResultHandler and
 * starts a WithdrawStockOptionOrder task for the click listener's record. The task runs on the
 * parent activity's context, and outstandingQty must be a whole-number string.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.DialogInterface;

import unnamed.OrderStatusTask;

public class StockOptionConfirmWithdrawListener implements DialogInterface.OnClickListener {
    public final StockOptionWithdrawClickListener clickListener;

    public StockOptionConfirmWithdrawListener(StockOptionWithdrawClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final StockOptionWithdrawResultHandler handler = new StockOptionWithdrawResultHandler(this);
        // The task is stored on the activity so StockOptionWithdrawResultHandler can read its result. It
        // sends orderRef and the outstanding quantity as an Integer.
        OrderStatusDetailStockOptionActivity.setTask(clickListener.activity,
            new OrderStatusTask("WithdrawStockOptionOrder",
                        (Activity)OrderStatusDetailStockOptionActivity.getActivityContext(clickListener.activity),
                        handler,
                        true,
                        new Object[]{clickListener.record.orderRef, Integer.valueOf(clickListener.record.outstandingQty)}));
        // The task is run through the activity's field, so it is the one just stored. If another
        // task were started before the reply, the handler would read that task's result instead.
        OrderStatusDetailStockOptionActivity.getTask(clickListener.activity).execute(0);
    }
}
