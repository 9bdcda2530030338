/*
 * Handles the completion of a watch-list delete request started by
 * FuturePMPOMDLiteDeleteClickListener. It reads the outcome from the activity's shared loadTask
 * and uses the listener's fields for the row, context and dialog. On success it shows a toast and
 * hides the deleted row and its delete button on the current page; on failure it shows a centred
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

public class FuturePMPOMDLiteDeleteResultHandler extends Handler {
    public final FuturePMPOMDLiteDeleteClickListener listener;
    public FuturePMPOMDLiteDeleteResultHandler(FuturePMPOMDLiteDeleteClickListener listener){
        super();
        this.listener = listener;
    }
    @Override
    public void handleMessage (Message msg)
    {
        // trying to remove data
        boolean success = false;
        // Only the exact result "T" counts as success; any other text takes the failure branch.
        success = listener.activity.loadTask.result.equals ("T");

        if (success) {
            Toast.makeText(listener.context, listener.activity.getString(R.string.deleteWatchListSuccess), Toast.LENGTH_LONG).show();
            listener.activity.hideRow(listener.position);
            listener.activity.hideDeleteButton(listener.position);


        } else {
            LayoutInflater inflater = listener.activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) listener.activity.findViewById(R.id.toast_layout_root));
            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText(listener.activity.getString(R.string.deleteWatchListFail));
            Toast toast = new Toast(listener.activity.getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }

        // The dialog is dismissed after either outcome, and a failing dismiss is printed and
        // ignored.
        try {
            if (listener.dialog != null && listener.dialog.isShowing()) {
                listener.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
