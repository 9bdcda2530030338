/*
 * Opens the withdraw dialog for one order when the withdraw button is tapped. It wires the
 * dialog's quantity field and its cancel and confirm buttons to the other listeners, each of which
 * keeps this object to reach the activity and the order. The dialog is built on the activity's
 * parent context and shows the contract code, with the price panel hidden.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.OrderStatus;

public class WithdrawDialogListener implements View.OnClickListener
{
	public final OrderStatusDetailFutureActivity activity;
	public final OrderStatus order;
	
	public WithdrawDialogListener(final OrderStatusDetailFutureActivity activity, final OrderStatus order)
	{
		this.activity = activity;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(OrderStatusDetailFutureActivity.getContext(activity));
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.trade_withdraw_dialog);
		
		TextView contract = (TextView)dialog.findViewById(R.id.TC_contract);
		
		LinearLayout panelPrice = (LinearLayout)dialog.findViewById(R.id.TC_panelPrice);
		panelPrice.setVisibility(View.GONE);
		
		((TextView)dialog.findViewById(R.id.TC_heading)).setText(activity.getString(R.string.withdraw_all));
		
		final EditText qty = (EditText)dialog.findViewById(R.id.TC_qty);
		
		contract.setText(order.contractCode);
		// The field holds the amount to leave and starts at 0, so confirming without editing
		// withdraws the whole outstanding quantity.
		qty.setText("0");
		
		// For status types SO, PA and OP the field stays at 0. This forces a full withdrawal, or
		// the stop-order path for SO.
		if (order.statusType.equals("SO") || order.statusType.equals("PA") || order.statusType.equals("OP")) {
			qty.setEnabled(false);
		}
		
		qty.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		qty.setOnFocusChangeListener(new QtyFocusListener(this, qty));
		
		qty.setOnEditorActionListener(new QtyEditorActionListener(this, qty));
		
		Button cancelBtn = (Button)dialog.findViewById(R.id.tc_btn_cancel);
		cancelBtn.setOnClickListener(new CancelClickListener(this, dialog));
		
		Button confirm = (Button)dialog.findViewById(R.id.tc_btn_ok);
		confirm.setOnClickListener(new ConfirmClickListener(this, qty, confirm, dialog));
		
		dialog.show();
	}
}
