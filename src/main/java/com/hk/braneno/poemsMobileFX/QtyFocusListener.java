package com.hk.braneno.poemsMobileFX;

import android.view.View;
import android.widget.EditText;

/**
 * When the field loses focus, clamps the entered quantity to 0..outstandingQty; e.g. 15 with 10
 * outstanding becomes 10. Text that does not parse as an integer, e.g. an emptied field, becomes 0.
 */
public class QtyFocusListener implements View.OnFocusChangeListener {
	public final WithdrawDialogListener listener;
	public final EditText text;
	
	public QtyFocusListener(final WithdrawDialogListener listener, final EditText text) {
		this.listener = listener;
		this.text = text;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			int qty;
			try {
				qty = Integer.valueOf(text.getText().toString().trim());
			} catch (NumberFormatException e) {
				text.setText("0");
				return;
			}
			int os = Integer.valueOf(listener.order.outstandingQty);
			
			if (qty > os) {
				text.setText(listener.order.outstandingQty);
			}
			
			if (qty < 0) {
				text.setText("0");
			}
		}
	}
}
