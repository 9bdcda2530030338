package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.OrderRequest;
import unnamed.OrderStatusTask;
import unnamed.OrderTypeItem;

/**
 * OK button for an ask. Price, limit price and quantity come from the dialog's displayed texts, so
 * the order matches what was confirmed.
 */
public class TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener implements View.OnClickListener {
	public final TradeForeignFuturePMPActivity$AskClickListener owner;
	public final CheckBox checkBox;
	public final Button button;
	public final TextView priceView;
	public final TextView limitPriceView;
	public final TextView qtyView;
	public final Dialog dialog;

	public TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener(TradeForeignFuturePMPActivity$AskClickListener owner, CheckBox checkBox, Button button, TextView priceView, TextView limitPriceView, TextView qtyView, Dialog dialog) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.button = button;
		this.priceView = priceView;
		this.limitPriceView = limitPriceView;
		this.qtyView = qtyView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A checked advisory box blocks the order and shows a warning instead. The dialog stays
		// open.
		if (this.checkBox.isChecked()) {
			AppUtils.showMessageDialog(this.owner.activity.getString(R.string.msg_advisory_warning),
					((Activity) this.owner.activity.context).getParent());
			return;
		}
		// The confirm button is turned off before the request is built, so later taps on it start
		// no second order task.
		this.owner.activity.runOnUiThread(new TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener$EnableRunnable(this));
		OrderRequest order = new OrderRequest();
		// Calls and puts ("C" or "P") always use order type 2. Other contracts use the code of the
		// selected spinner row, which requires orderTypes to be in the same order as the spinner
		// items. With no order types loaded, orderType keeps the OrderRequest default.
		if (TradeForeignFuturePMPActivity.getContract(this.owner.activity).contractType.equals("C") || TradeForeignFuturePMPActivity.getContract(this.owner.activity).contractType.equals("P")) {
			order.orderType = 2;
		} else if (this.owner.activity.orderTypes.size() > 0) {
			order.orderType = Integer.parseInt(((OrderTypeItem) this.owner.activity.orderTypes.get(((Spinner) this.owner.activity.findViewById(R.id.cboOrderType)).getSelectedItemPosition())).getCode());
		}
		order.price = this.priceView.getText().toString();
		order.limitPrice = this.limitPriceView.getText().toString();
		order.quantity = this.qtyView.getText().toString();
		// Ask orders always carry orderFlag 0.
		order.orderFlag = 0;
		order.expiry = TradeForeignFuturePMPActivity.getContract(this.owner.activity).expiry;
		order.contractType = TradeForeignFuturePMPActivity.getContract(this.owner.activity).contractType;
		// The product code is read from the screen's code label, not from the contract.
		order.productCode = ((TextView) this.owner.activity.findViewById(R.id.lblCode)).getText().toString();
		Handler orderHandler = new TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener$OrderHandler(this);
		// The new task replaces whatever task the activity held. OrderHandler runs when it
		// finishes.
		TradeForeignFuturePMPActivity.setTask(this.owner.activity,
				new OrderStatusTask("ForeignFutureInputOrder", ((Activity) this.owner.activity.context).getParent(), orderHandler, true, order));
		TradeForeignFuturePMPActivity.getTask(this.owner.activity).execute(new Integer[]{Integer.valueOf(0)});
	}
}
