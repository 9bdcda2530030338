/*
 * Receives the reply to a ModifyPriceAlert request and shows the outcome to the user. The detail
 * screen is closed only on success.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

public class ModifyPriceAlertHandler extends Handler{

    public final ModifyPriceAlertClickListener owner;

    public ModifyPriceAlertHandler(ModifyPriceAlertClickListener modifyPriceAlertClickListener) {
        owner = modifyPriceAlertClickListener;
    }

    @Override
    public void handleMessage(Message msg) {

        // The result comes from whichever task the activity holds when the message arrives, which
        // the click listener set to the modify request just before running it.
        String stringResult = (String) OrderStatusDetailPriceAlertActivity.getRequestTask(owner.activity).result;
        // Only the exact string "1" counts as success, "0" means the alert was already deleted or
        // finished, and any other string is reported as a missing alert.
        if(stringResult.equals("1")){
            AppUtils.showMessageDialog(owner.activity.getString(R.string.modifyPriceAlertSuccess),OrderStatusDetailPriceAlertActivity.getParentContext(owner.activity));
            owner.activity.onBackPressed();
        }else if(stringResult.equals("0")){
            AppUtils.showMessageDialog(owner.activity.getString(R.string.alreadyDeletedOrFinishedPriceAlert),OrderStatusDetailPriceAlertActivity.getParentContext(owner.activity));
        }else {
            AppUtils.showMessageDialog(owner.activity.getString(R.string.notExistedPriceAlert),OrderStatusDetailPriceAlertActivity.getParentContext(owner.activity));
        }
    }
}
