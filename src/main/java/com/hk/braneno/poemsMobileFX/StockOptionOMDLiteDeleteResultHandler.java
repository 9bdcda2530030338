/*
 * Handles the reply to the delete request started by StockOptionOMDLiteDeleteClickListener,
 * reading the outcome from the activity's task field rather than from the Message. On success it
 * shows a long toast and hides the row and its delete button at the listener's position on the
 * page at currentPage; otherwise it shows a centered custom toast with the failure text. Either
 * way the confirm dialog is then closed.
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

public class StockOptionOMDLiteDeleteResultHandler extends Handler {
	public final StockOptionOMDLiteDeleteClickListener listener;

	public StockOptionOMDLiteDeleteResultHandler(StockOptionOMDLiteDeleteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		String jsonReturn = (String) listener.activity.task.result;
		// Only the exact string "T" counts as success; null or any other text takes the failure
		// branch.
		if (jsonReturn != null && jsonReturn.equals("T")) {
			Toast.makeText(listener.context, listener.activity.getString(R.string.deleteWatchListSuccess),Toast.LENGTH_LONG).show();
			listener.activity.hideTableRow(listener.position);
			listener.activity.hideDeleteButton(listener.position);
		} else {
			LayoutInflater inflater = listener.activity.getLayoutInflater();
			View layout = inflater.inflate(
					R.layout.toast_layout,
					(ViewGroup) listener.activity
							.findViewById(R.id.toast_layout_root));
			
			TextView text = (TextView) layout.findViewById(R.id.toast_text);
			text.setText(listener.activity
					.getString(R.string.deleteWatchListFail));
			
			Toast toast = new Toast(listener.activity
					.getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
		try {
			if (listener.dialog != null && listener.dialog.isShowing()) {
				listener.dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			}
	}
}
