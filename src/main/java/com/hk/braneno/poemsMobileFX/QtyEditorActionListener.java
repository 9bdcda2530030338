/*
 * Clamps the withdraw dialog's quantity when the keyboard's done or next action fires. Text that
 * fails to parse becomes "0", a value above the outstanding quantity is replaced by that quantity,
 * and a negative value becomes "0".
 */
package com.hk.braneno.poemsMobileFX;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class QtyEditorActionListener implements TextView.OnEditorActionListener {
	public final WithdrawDialogListener listener;
	public final EditText text;
	
	public QtyEditorActionListener(final WithdrawDialogListener listener, final EditText text) {
		this.listener = listener;
		this.text = text;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
			int qty, os;
			
			try {
				qty = Integer.valueOf(text.getText().toString().trim());
			} catch (NumberFormatException e) {
				text.setText("0");
				return true;
			}
			os = Integer.valueOf(listener.order.outstandingQty);
			
			if(qty > os)
				text.setText(listener.order.outstandingQty);
			
			if (qty < 0) {
				text.setText("0");
			}
			
			// Returns true to consume done and next; other actions return false, so default
			// handling runs.
			return true;
		}
		
		return false;
	}
}
