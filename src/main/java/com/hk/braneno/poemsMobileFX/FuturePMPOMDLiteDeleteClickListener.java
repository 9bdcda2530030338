/*
 * Handles the OK button of the delete dialog by sending a DeleteFromFutureWatchList request for
 * one contract and routing its completion to FuturePMPOMDLiteDeleteResultHandler. The final fields
 * hold what that handler needs afterwards: the row position to hide, the dialog to dismiss, the
 * context for the success toast and the owning activity.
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

public class FuturePMPOMDLiteDeleteClickListener implements View.OnClickListener {
    public final int position;
    public final Context context;
    public final Dialog dialog;
    public final Button button;
    public final ContractInfo2 contract;
    public final WatchListViewPagerFuturePMPOMDLiteActivity activity;
    public FuturePMPOMDLiteDeleteClickListener(WatchListViewPagerFuturePMPOMDLiteActivity activity, Button button, Context context, int position, Dialog dialog, ContractInfo2 contract){
        this.activity = activity;
        this.button = button;
        this.context = context;
        this.position = position;
        this.dialog = dialog;
        this.contract = contract;
    }
    @Override
    public void onClick(View view) {
        // Disabled before the request starts so further taps on OK cannot send a second delete for
        // the same row.
        button.setEnabled(false);
        final Handler handler = new FuturePMPOMDLiteDeleteResultHandler(this);
        // Stored in activity.loadTask because FuturePMPOMDLiteDeleteResultHandler reads the result from there. The
        // request carries the current page id and the contract code.
        activity.loadTask = new OrderStatusTask ("DeleteFromFutureWatchList", (Activity)context, handler, true, new Object[]{activity.currentPage.id, contract.code});
        activity.loadTask.execute(0);
    }

}
