/*
 * Reacts to the end of a delete request by reading the result string from the activity's loadTask.
 * On success it shows a toast and hides the deleted row and its delete button; otherwise it shows
 * a centered custom failure toast. It closes the delete dialog in both cases.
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

public class FuturePMPDeleteResultHandler extends Handler{
    public final DeleteClickListener listener;

    public FuturePMPDeleteResultHandler(DeleteClickListener deleteClickListener) {
        listener=deleteClickListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // The result is read through the shared loadTask field, so that field must still hold the
        // delete task; only the exact string "T" counts as success.
        String result=(String)listener.activity.loadTask.result;
        if (result.equals("T")) {
            Toast toast = Toast.makeText(listener.context, listener.activity.getString(R.string.deleteWatchListSuccess), Toast.LENGTH_LONG);
            toast.show();
            listener.activity.hideRow(listener.position);
            listener.activity.hideDeleteButton(listener.position);
        }
        else
        {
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

        // Close the delete dialog
        try {
            // Reached on both outcomes; the isShowing check skips a dialog that is already closed.
            if (listener.dialog != null && listener.dialog.isShowing())
                listener.dialog.dismiss();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    };
}
