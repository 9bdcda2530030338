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
 * Checks the bid inputs, then opens a confirmation dialog filled from the current screen. Nothing
 * is sent until its OK button is pressed.
 */
public class TradeForeignFuturePMPActivity$BidClickListener implements View.OnClickListener {
	public final TradeForeignFuturePMPActivity activity;

	public TradeForeignFuturePMPActivity$BidClickListener(TradeForeignFuturePMPActivity activity) {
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
		// Quantity must pass isPositiveNumber. It is later shown in the dialog through
		// Integer.valueOf.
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
		// The shared future confirmation layout also has a market status row and a T+1 box. Both
		// are hidden for this screen.
		LinearLayout marketStatusRow = (LinearLayout) detailsDialog.findViewById(R.id.row_marketStatus);
		marketStatusRow.setVisibility(8);
		CheckBox tPlusOneCheck = (CheckBox) detailsDialog.findViewById(R.id.chkTPlusOne);
		tPlusOneCheck.setVisibility(8);
		TextView orderTypeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_orderType);
		TextView cpfDisplay = (TextView) detailsDialog.findViewById(R.id.TC_cpf);
		TextView strikeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_Strike);
		TextView expiryDisplay = (TextView) detailsDialog.findViewById(R.id.TC_expiry);
		CheckBox advisoryCheck = (CheckBox) detailsDialog.findViewById(R.id.TC_advisory);
		TextView priceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_price);
		TextView limitPriceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_limit_price);
		TextView qtyDisplay = (TextView) detailsDialog.findViewById(R.id.TC_qty);
		EditText passwordInput = (EditText) detailsDialog.findViewById(R.id.TC_pwd);
		orderTypeDisplay.setText(this.activity.getString(R.string.btn_bid_zh) + " / " + ((Spinner) this.activity.findViewById(R.id.cboOrderType)).getSelectedItem().toString());
		// optionType "C" shows call and "P" shows put. Any other value, including "F", shows
		// futures.
		if (this.activity.optionType.equals("C")) {
			cpfDisplay.setText(this.activity.resources.getString(R.string.trade_call));
		} else if (this.activity.optionType.equals("P")) {
			cpfDisplay.setText(this.activity.resources.getString(R.string.trade_put));
		} else {
			cpfDisplay.setText(this.activity.resources.getString(R.string.trade_futures));
		}
		// The strike reads "--" only for "F". Every other optionType shows the strike button text.
		if (this.activity.optionType.equals("F")) {
			strikeDisplay.setText("--");
		} else {
			strikeDisplay.setText(this.activity.strikeButton.getText());
		}
		Spinner expirySpinner = (Spinner) this.activity.findViewById(R.id.cboExpiry);
		// The expiry field stays blank when the spinner is missing or has no selection.
		if (expirySpinner != null && expirySpinner.getSelectedItem() != null) {
			expiryDisplay.setText(expirySpinner.getSelectedItem().toString());
		}
		priceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtPrice)).getText());
		limitPriceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtLimitPrice)).getText());
		EditText qtyInput = (EditText) this.activity.findViewById(R.id.txtQty);
		if (qtyInput != null && qtyInput.getText() != null) {
			// Passing the text through Integer drops leading zeros: "007" is shown as "7".
			qtyDisplay.setText(String.valueOf(Integer.valueOf(qtyInput.getText().toString())));
		}
		((Button) detailsDialog.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new TradeForeignFuturePMPActivity$BidClickListener$CancelListener(this, detailsDialog));
		((Button) detailsDialog.findViewById(R.id.tc_btn_ok)).setOnClickListener(new TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener(this, advisoryCheck, detailsDialog));
		detailsDialog.show();
	}
}
