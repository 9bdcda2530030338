package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Checks the ask inputs, then opens a confirmation dialog filled from the current screen. Nothing
 * is sent until its OK button is pressed.
 */
public class TradeForeignFuturePMPActivity$AskClickListener implements View.OnClickListener {
	public final TradeForeignFuturePMPActivity activity;

	public TradeForeignFuturePMPActivity$AskClickListener(TradeForeignFuturePMPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure, so each tap shows at most one error.
		// An empty fsAccount blocks every later step.
		if (AppGlobals.AppState.fsAccount.equals("")) {
			TradeForeignFuturePMPActivity.invokeShowMessageDialog(this.activity, this.activity.getString(R.string.msg_FSAccError));
			return;
		}
		// Both the price and the limit price must pass isDouble, whichever order type is selected.
		if (!AppUtils.isDouble(this.activity.priceEdit.getText().toString())) {
			Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		if (!AppUtils.isDouble(this.activity.limitPriceEdit.getText().toString())) {
			Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		// Quantity must pass isPositiveNumber before Integer.valueOf parses it below.
		if (!AppUtils.isPositiveNumber(this.activity.qtyEdit.getText().toString())) {
			Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		if (TradeForeignFuturePMPActivity.getContract(this.activity).contractType == null) {
			Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
			return;
		}
		// 8 is View.GONE. The custom keyboard is hidden before the dialog opens.
		TradeForeignFuturePMPActivity.getKeyboard(this.activity).setVisibility(8);
		Dialog detailsDialog = new Dialog(this.activity.getParent());
		detailsDialog.getWindow();
		// 1 is Window.FEATURE_NO_TITLE. Android only accepts window features before
		// setContentView.
		detailsDialog.requestWindowFeature(1);
		detailsDialog.setContentView(R.layout.trade_conf_dialog_future);
		// The shared future confirmation layout also has a T+1 box and a market status row. Both
		// are hidden for this screen.
		CheckBox tPlusOneCheck = (CheckBox) detailsDialog.findViewById(R.id.chkTPlusOne);
		tPlusOneCheck.setVisibility(8);
		LinearLayout marketStatusRow = (LinearLayout) detailsDialog.findViewById(R.id.row_marketStatus);
		marketStatusRow.setVisibility(8);
		TextView cpfDisplay = (TextView) detailsDialog.findViewById(R.id.TC_cpf);
		TextView strikeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_Strike);
		TextView orderTypeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_orderType);
		TextView expiryDisplay = (TextView) detailsDialog.findViewById(R.id.TC_expiry);
		CheckBox advisoryCheck = (CheckBox) detailsDialog.findViewById(R.id.TC_advisory);
		TextView priceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_price);
		TextView limitPriceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_limit_price);
		TextView qtyDisplay = (TextView) detailsDialog.findViewById(R.id.TC_qty);
		EditText passwordInput = (EditText) detailsDialog.findViewById(R.id.TC_pwd);
		orderTypeDisplay.setText(this.activity.getString(R.string.btn_ask_zh) + " / " + ((Spinner) this.activity.findViewById(R.id.cboOrderType)).getSelectedItem().toString());
		// optionType "C" shows call and "P" shows put. Any other value shows futures, and the
		// strike reads "--" only for "F".
		if (this.activity.optionType.equals("C")) {
			cpfDisplay.setText(this.activity.resources.getString(R.string.trade_call));
		} else if (this.activity.optionType.equals("P")) {
			cpfDisplay.setText(this.activity.resources.getString(R.string.trade_put));
		} else {
			cpfDisplay.setText(this.activity.resources.getString(R.string.trade_futures));
		}
		if (this.activity.optionType.equals("F")) {
			strikeDisplay.setText("--");
		} else {
			strikeDisplay.setText(this.activity.strikeButton.getText());
		}
		expiryDisplay.setText(((Spinner) this.activity.findViewById(R.id.cboExpiry)).getSelectedItem().toString());
		priceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtPrice)).getText());
		limitPriceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtLimitPrice)).getText());
		// Passing the text through Integer drops leading zeros: "007" is shown as "7", and
		// ConfirmListener sends this shown value.
		qtyDisplay.setText(String.valueOf(Integer.valueOf(((EditText) this.activity.findViewById(R.id.txtQty)).getText().toString())));

		((Button) detailsDialog.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new TradeForeignFuturePMPActivity$AskClickListener$CancelListener(this, detailsDialog));
		Button confirmButton = (Button) detailsDialog.findViewById(R.id.tc_btn_ok);
		// The confirm button is passed in so ConfirmListener can turn it off once the order
		// starts.
		confirmButton.setOnClickListener(new TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener(this, advisoryCheck, confirmButton, priceDisplay, limitPriceDisplay, qtyDisplay, detailsDialog));
		detailsDialog.show();
	}
}
