/*
 * Handles the confirm tap in a watch-list delete dialog. It disables the button, then runs an
 * OrderStatusTask that sends the current watch list id and the contract code. The reply goes to
 * FuturePMPDeleteResultHandler, which reads the task back from the activity's loadTask field.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import unnamed.ContractInfo2;
import unnamed.OrderStatusTask;

public class DeleteClickListener implements View.OnClickListener {
    public final Button btn;
    public final Context context;
    public final int position;
    public final Dialog dialog;
    public final ContractInfo2 contractInfo;
    public final WatchListViewPagerFuturePMPActivity activity;

    public DeleteClickListener(WatchListViewPagerFuturePMPActivity activity, Button button,Context context, int position,Dialog dialog,ContractInfo2 contractInfo) {
        this.activity = activity;
        this.btn = button;
        this.context = context;
        this.position = position;
        this.dialog = dialog;
        this.contractInfo = contractInfo;
    }

    @Override
    public void onClick(View v) {
        // Disabling the button blocks a second tap from starting another delete, and nothing in
        // this listener enables it again.
        btn.setEnabled(false);
        Handler handler=new FuturePMPDeleteResultHandler(this);

        String action="DeleteFromFutureWatchList";
        Object[] data = new Object[]{activity.currentWatchList.id,contractInfo.code};
        activity.loadTask = new OrderStatusTask(action,(Activity) context,handler,true, data);
        activity.loadTask.execute(new Integer[]{0});
    }



}
