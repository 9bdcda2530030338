/*
 * Handles the withdraw task's reply on the thread that created it. It parses the activity's
 * current task result as an integer, and a null, non-string or non-numeric result counts as 0. Any
 * positive value shows a success toast and leaves the screen, so "2" means success here, whereas
 * the amend reply accepts only 1. A value of 0 or below shows the failure message in a centred
 * custom toast.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class StockOptionWithdrawResultHandler extends Handler {
    public final StockOptionConfirmWithdrawListener confirmListener;

    public StockOptionWithdrawResultHandler(StockOptionConfirmWithdrawListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void handleMessage(Message msg) {
        int ret;
        try {
            // The activity is reached through the confirm and click listeners, and the result
            // comes from whatever task its mOstask holds at this moment.
            ret = Integer.parseInt((String) OrderStatusDetailStockOptionActivity.getTask(confirmListener.clickListener.activity).result);
        } catch (Exception ex1) {
            ex1.printStackTrace();
            ret = 0;
        }
        if (ret > 0) {
            Toast.makeText(OrderStatusDetailStockOptionActivity.getActivityContext(confirmListener.clickListener.activity),
                    confirmListener.clickListener.activity.getString(R.string.withdrawOrderSuccess_zh),
                    Toast.LENGTH_LONG).show();
            confirmListener.clickListener.activity.onBackPressed();
        } else {
            final LayoutInflater inflater = confirmListener.clickListener.activity.getLayoutInflater();
            final View layout = inflater.inflate(R.layout.toast_layout,
                    (ViewGroup) confirmListener.clickListener.activity.findViewById(R.id.toast_layout_root));

            final TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText(confirmListener.clickListener.activity.getString(R.string.withdrawOrderFail_zh));

            final Toast toast = new Toast(confirmListener.clickListener.activity.getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
