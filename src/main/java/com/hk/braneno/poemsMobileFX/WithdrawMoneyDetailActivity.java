/*
 * Shows one cash withdrawal record passed in the intent extras and lets the user cancel it while
 * it is still open. onCreate records the current screen name, reads the record parcel, inflates
 * the layout through the parent activity and copies the record's fields into the labels.
 * setupWithdrawButton then decides whether the cancel button shows. Confirming the dialog starts
 * an OrderStatusTask for the CancelCashWithdrawal action, and a message from that task closes this
 * screen.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import unnamed.WithdrawMoneyRecord;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class WithdrawMoneyDetailActivity extends BaseActivity2 {
	public WithdrawMoneyRecord withdrawMoney;
	public Context context;
	public Resources resources;
	public float dimenZero, dimenLarge, dimenMedium, dimenSmall;
	/**
	 * Kept in a field so the cancel task started from the dialog stays referenced by this
	 * activity.
	 */
	public OrderStatusTask task;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppState.currentScreenName = AppConstants.ScreenNames.withdrawMoneyDetail;
		// The parent activity is the context later cast to Activity for the task, so this screen
		// has to run embedded in a parent.
		context = this.getParent();

		resources = getResources();
		// These convert dp to pixels for the current screen; at a density of 2.0, the 45 dp value
		// becomes 90 px.
		dimenZero = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics());
		dimenLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
		dimenMedium = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, resources.getDisplayMetrics());
		dimenSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, resources.getDisplayMetrics());

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The record is read under the "WITHDRAWMONEYOBJECT" key, and each of its fields is
			// shown as a plain string.
			withdrawMoney = (WithdrawMoneyRecord)extras.getParcelable("WITHDRAWMONEYOBJECT");

			// The layout is inflated with the parent activity as its context and then set as this
			// activity's content.
			LayoutInflater li = LayoutInflater.from(this.getParent());
			View v = li.inflate(R.layout.withdraw_money_detail, null);

			setContentView(v);

			TextView debitFrom = (TextView)findViewById(R.id.DebitFrom);
			TextView creditTo = (TextView)findViewById(R.id.CreditTo);
			TextView currency = (TextView)findViewById(R.id.currency);
			TextView withdrawAmount = (TextView)findViewById(R.id.WithdrawAmount);
			TextView status = (TextView)findViewById(R.id.status);
			TextView inputter = (TextView)findViewById(R.id.Inputter);
			TextView inputDate = (TextView)findViewById(R.id.InputDate);
			TextView cancelBy = (TextView)findViewById(R.id.CancelBy);

			debitFrom.setText(withdrawMoney.debitFrom);
			creditTo.setText(withdrawMoney.creditTo);
			currency.setText(withdrawMoney.currency);
			withdrawAmount.setText(withdrawMoney.withdrawAmount);
			status.setText(withdrawMoney.status);
			inputter.setText(withdrawMoney.inputter);
			inputDate.setText(withdrawMoney.inputDate);
			cancelBy.setText(withdrawMoney.cancelBy);
		}

		// setupWithdrawButton reads withdrawMoney, so it is called after the record is loaded
		// above.
		setupWithdrawButton();
	}

	public final void setupWithdrawButton() {

		Button btnWithdraw = (Button)findViewById(R.id.btn_withdraw);

		// Only open requests that nobody has cancelled can be withdrawn
		if (withdrawMoney.statusCode.equals("O") && withdrawMoney.cancelBy.equals("")) {
			btnWithdraw.setVisibility(View.VISIBLE);
		} else {
			btnWithdraw.setVisibility(View.GONE);
		}

		btnWithdraw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The confirmation dialog is built on the parent activity, like the layout
				// inflater.
				final AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawMoneyDetailActivity.this.getParent());
				builder.setMessage(WithdrawMoneyDetailActivity.this.getString(R.string.msg_cancel_withdraw_money));
				builder.setPositiveButton(WithdrawMoneyDetailActivity.this.getString(R.string.accept_zh), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The no-argument Handler binds to the looper of the thread running this
						// click, the main thread, so finish runs there whatever the message holds.
						Handler handler = new Handler() {
							@Override public void handleMessage(Message msg) {
								finish();
							}
						};

						// The task gets the action name, the parent activity, the handler, a true
						// flag, and the withdrawal id and reference as its arguments.
						task = new OrderStatusTask("CancelCashWithdrawal", (Activity)context, handler, true,
								new Object[]{withdrawMoney.withdrawalId, withdrawMoney.withdrawalRef});
						task.execute(0);
					}
				});
				builder.setNegativeButton(WithdrawMoneyDetailActivity.this.getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
	}
}
