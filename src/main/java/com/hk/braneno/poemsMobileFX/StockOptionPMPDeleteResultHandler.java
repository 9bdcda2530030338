/*
 * Reports the result of a watch list delete. A status of "T" shows a success toast and hides the
 * deleted row and its delete button on the current page. Any other status shows a custom centered
 * failure toast. In both cases the dialog is then closed.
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

public class StockOptionPMPDeleteResultHandler extends Handler 
{
	public final DeleteOnClickListener listener;
	public StockOptionPMPDeleteResultHandler(final DeleteOnClickListener listener)
	{
		super();
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// This reads whichever task is in currentTask when the message arrives, so the delete task
		// must still be the latest one started.
		String status = (String)listener.activity.currentTask.result;
		if (status != null && status.equals("T"))
		{
			Toast.makeText(listener.context, listener.activity.getString(R.string.deleteWatchListSuccess), Toast.LENGTH_LONG).show();
				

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
		
		// The dialog is dismissed on success and on failure, and any exception from dismissing is
		// only printed.
		try
		{
			if(listener.dialog != null && listener.dialog.isShowing())
			{
				listener.dialog.dismiss();
			}

		} catch(Exception ex)
		{
			ex.printStackTrace();
		}					
	}}
