/*
 * Dialog button listener that first dismisses the dialog and then sends FPL status "T" through an
 * OrderStatusTask. The task is stored as the activity's current task, where FplStatusOnHandler
 * reads its result.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import unnamed.OrderStatusTask;

public class FplStatusOnListener implements DialogInterface.OnClickListener {
    public final PoemsMobileTabActivity activity;

    public FplStatusOnListener(final PoemsMobileTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Handler h = new FplStatusOnHandler(this);
        PoemsMobileTabActivity.setCurrentTask(activity, new OrderStatusTask("FPL_setStatus", (Activity) PoemsMobileTabActivity.getActivityContext(activity), h, true, "T"));
        PoemsMobileTabActivity.getCurrentTask(activity).execute(0);
    }
}
