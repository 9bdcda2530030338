/*
 * Handles the OK tap in the amend-price-alert dialog: it checks the target price and the optional
 * email, then sends a ModifyPriceAlert request through OrderStatusTask and closes the dialog. The
 * task is stored on the activity before it runs, because ModifyPriceAlertHandler later reads the
 * reply from the task the activity holds.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.OrderStatusTask;

public class ModifyPriceAlertClickListener implements View.OnClickListener {

    /**
     * The activity supplies the alert being changed, the compare picker with its two parallel
     * option lists, and the parent context used for the task and for message dialogs.
     */
    public final OrderStatusDetailPriceAlertActivity activity;
    public final EditText text;
    public final EditText email;
    public final Dialog dialog;

    public ModifyPriceAlertClickListener(OrderStatusDetailPriceAlertActivity aOrderStatusDetailPriceAlertActivity,
                                  EditText aText,
                                  EditText aEmail,
                                  Dialog aDialog) {
        activity = aOrderStatusDetailPriceAlertActivity;
        text = aText;
        email = aEmail;
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        if(AppUtils.isDouble(text.getText().toString())){
            // An empty email is accepted, so the alert can be saved without an address; any other
            // text must match the activity's email pattern.
            if(activity.isValidEmail(email.getText().toString()) || email.getText().toString().equals("")){

                ModifyPriceAlertHandler mHandler = new ModifyPriceAlertHandler(this);

                OrderStatusTask requestTask;
                // Arguments go in this order: ref number, email, stock code, target price, compare
                // code. The code is found by the shown label's position, so the lessThan label at
                // index 0 maps to "L". The text in compareView must be one of compareOptionLabels,
                // otherwise indexOf gives -1 and get throws.
                requestTask = new OrderStatusTask("ModifyPriceAlert",
                        (Activity)OrderStatusDetailPriceAlertActivity.getParentContext(activity),
                        mHandler,
                        true,
                        new Object[]{
                        OrderStatusDetailPriceAlertActivity.getOrderStatus(activity).refNo,
                        email.getText().toString(),
                        OrderStatusDetailPriceAlertActivity.getOrderStatus(activity).stockCode,
                        text.getText().toString(),
                        activity.compareOptionCodes.get(activity.compareOptionLabels.indexOf(activity.compareView.getText().toString()))});

                OrderStatusDetailPriceAlertActivity.setRequestTask(activity, requestTask);

                OrderStatusDetailPriceAlertActivity.getRequestTask(activity).execute(new Integer[]{0});

                // The dialog closes as soon as the request starts, without waiting for the reply;
                // the handler reports the outcome.
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }else{

                AppUtils.showMessageDialog(activity.getString(R.string.msg_inputEmailIncorrect),OrderStatusDetailPriceAlertActivity.getParentContext(activity));
            }
        }else{
            AppUtils.showMessageDialog(activity.getString(R.string.msg_inputNonNumeric),OrderStatusDetailPriceAlertActivity.getParentContext(activity));
        }
    }
}
