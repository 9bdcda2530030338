/*
 * Dialog button listener that sends login status "T" with "BCAN" through a LoginForm_setStatus
 * task. The task is stored as the activity's current task, where LoginStatusOnHandler reads the
 * result before going on to checkHkbcanPopup.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import unnamed.OrderStatusTask;

public class LoginStatusOnListener implements DialogInterface.OnClickListener {
    public final PoemsMobileTabActivity activity;

    public LoginStatusOnListener(final PoemsMobileTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Handler h = new LoginStatusOnHandler(this);
        PoemsMobileTabActivity.setCurrentTask(activity, new OrderStatusTask("LoginForm_setStatus", (Activity) PoemsMobileTabActivity.getActivityContext(activity), h, true, "T", "BCAN"));
        PoemsMobileTabActivity.getCurrentTask(activity).execute(0);
    }
}
