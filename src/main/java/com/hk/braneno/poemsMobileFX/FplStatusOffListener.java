/*
 * Dialog button listener that sends FPL status "F" through an OrderStatusTask, stored as the
 * activity's current task so FplStatusOffHandler can read the outcome. Unlike the "T" listener, it
 * does not dismiss the dialog itself.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import unnamed.OrderStatusTask;

public class FplStatusOffListener implements DialogInterface.OnClickListener {
    public final PoemsMobileTabActivity activity;

    public FplStatusOffListener(final PoemsMobileTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Handler h = new FplStatusOffHandler(this);
        PoemsMobileTabActivity.setCurrentTask(activity, new OrderStatusTask("FPL_setStatus", (Activity) PoemsMobileTabActivity.getActivityContext(activity), h, true, "F"));
        PoemsMobileTabActivity.getCurrentTask(activity).execute(0);
    }
}
