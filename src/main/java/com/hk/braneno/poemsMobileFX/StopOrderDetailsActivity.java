/*
 * Shows one local future stop order passed in by the list screen and lets the user open a trade on
 * its contract or withdraw it. onCreate reads the parcelable order from the intent extras,
 * inflates the layout through the parent activity, wires the buttons, fills the text fields and
 * starts a GetLocalFutureStopOrder task. A withdraw goes from the button to a confirmation dialog,
 * then to startWithdrawMonitor, then to the handler that reads the task result. requestTask is
 * shared state: it holds the load task until a withdraw starts and the withdraw task after that,
 * and getRequestTask returns whichever one is current.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.LocalFutureStopOrder;
import unnamed.OrderStatusTask;

public class StopOrderDetailsActivity extends BaseActivity2 {

	/********************************
	 * Global variable declaration
	 *********************************/
	public Resources resources;
	/**
	 * Pixel sizes converted from dips in onCreate; for example, 45 dip at a display density of 2.0
	 * gives 90 px.
	 */
	public float zeroSpacing;
	public float contentWidth;
	public float rowHeight;
	public float textPadding;

	/**
	 * Set from the ORDERSTATUSOBJECT extra in onCreate; populateDetails and startWithdrawMonitor
	 * read it, so they must run after that.
	 */
	public LocalFutureStopOrder orderStatus;
	/**
	 * Parent activity of this tab-hosted screen, used as the Activity for each OrderStatusTask and
	 * as the success toast's context.
	 */
	public Context parentContext;

	public OrderStatusTask requestTask;

	/**
	 * The compare row joins field, operator and stop price with single spaces, so a field Last,
	 * operator >= and price 100 show as "Last >= 100".
	 */
	public void populateDetails() {
		LinearLayout panel = (LinearLayout) findViewById(R.id.order_detail_panel);
		TextView tv;

		tv = (TextView) panel.findViewById(R.id.contract);
		tv.setText(orderStatus.contract);
		tv = (TextView) panel.findViewById(R.id.compare);
		tv.setText(orderStatus.compareField+" "+orderStatus.compareOperator+" "+orderStatus.stopPrice);

		tv = (TextView) panel.findViewById(R.id.status);
		tv.setText(orderStatus.status);
		tv = (TextView) panel.findViewById(R.id.orderContract);
		tv.setText(orderStatus.orderContract);
		tv = (TextView) panel.findViewById(R.id.order_type);
		tv.setText(orderStatus.orderType);
		tv = (TextView) panel.findViewById(R.id.order_price);
		tv.setText(orderStatus.orderPrice);
		tv = (TextView) panel.findViewById(R.id.order_qty);
		tv.setText(orderStatus.orderQty);
	}

	public void showWithdrawDialog() {
		// The dialog is built on the parent activity, the window this screen is shown inside.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage(getString(R.string.withdraw_order_msg));
		DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Accept starts the withdraw request; cancel does nothing beyond the dialog
				// closing itself.
				startWithdrawMonitor(0);
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		};
		builder.setPositiveButton(getString(R.string.accept_zh), acceptListener);
		builder.setNegativeButton(getString(R.string.cancel_zh), cancelListener);
		builder.show();
	}

	public final void setupButtons(final LocalFutureStopOrder order) {
		Button btnTrade = (Button) findViewById(R.id.btn_trade);
		btnTrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only contractCode is set on the new ContractInfo, and it goes both into the
				// global price data and into the PRICEOBJECT extra before the parent tab group
				// opens the trade tab.
				ContractInfo priceObject = new ContractInfo();
				priceObject.contractCode = order.contract;

				AppGlobals.AppState.priceData = priceObject;

				Bundle b = new Bundle();
				b.putParcelable("PRICEOBJECT", priceObject);

				Intent i = new Intent(getParent(), TradeFuturePMPOMDDLiteActivity.class);
				i.putExtras(b);
				((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, i);
			}
		});

		final Button btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
		// Withdraw is offered only for status codes SP and SO; any other status hides the button,
		// and a null status would throw here.
		if(order.status.equals("SP") || order.status.equals("SO"))
			btnWithdraw.setVisibility(View.VISIBLE);
		else
			btnWithdraw.setVisibility(View.GONE);

		btnWithdraw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWithdrawDialog();
			}
		});
	}

	public final void startWithdrawMonitor(Integer orderRef) {
		// The handler is created during the dialog click on the main thread, so its callback runs
		// there when the task posts its message.
		Handler requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean requestSuccess = true;
				String requestResult = "F";
				try {
					// Only the string "T" counts as success; any other value, or an exception
					// while casting, ends in the failure toast because the catch substitutes "0".
					requestResult = (String) getRequestTask().result;
				} catch (Exception e) {
					requestResult = "0";
					e.printStackTrace();
				}
				
				if(requestResult.equals("T")){
					requestSuccess = true;
				}
				else {
					requestSuccess = false;
				}

				if (requestSuccess) {
					Toast toast = Toast.makeText( parentContext, getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG);
					toast.show();
					// After a successful withdraw the screen leaves itself through the back
					// action.
					StopOrderDetailsActivity.this.onBackPressed();
				}
				else {
					LayoutInflater inflater = getLayoutInflater();
					// Failure shows a custom toast view inflated from toast_layout and centred
					// vertically.
					View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
					TextView text = (TextView) layout.findViewById(R.id.toast_text);
					text.setText(getString(R.string.withdrawOrderFail_zh));

					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			}

		};

		// The withdraw task replaces the load task in requestTask, so the handler above reads the
		// withdraw result; the current orderStatus is its only argument.
		requestTask = new OrderStatusTask("WithdrawMonitorStopOrder_AHFT", (Activity) parentContext, requestHandler, true, new Object[]{orderStatus});
		requestTask.execute(new Integer[] { 0 });
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Marks this screen as current in the global state before any view is built.
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.stopOrderDetails;

		parentContext = (Context) this.getParent();

		/******************************
		 * Get resources 
		 *******************************/
		resources = this.getResources();

		/************************
		 * Set the size dimension
		 *************************/
		zeroSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		contentWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, resources.getDisplayMetrics());
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics());
		textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// Everything below runs only when extras exist; without them no layout is set and
			// orderStatus stays null.
			orderStatus = (LocalFutureStopOrder) extras.getParcelable("ORDERSTATUSOBJECT");

			LayoutInflater inflater = LayoutInflater.from(this.getParent());
			View view = inflater.inflate(R.layout.stoporder_details_future, null);

			setContentView(view);
			// setupButtons and populateDetails look up views by id, so the content view must be
			// set first.
			setupButtons(orderStatus);

			populateDetails();

			// This handler ignores the load reply; requestTask keeps this task until a withdraw
			// replaces it.
			Handler requestHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				}

			};
			
			requestTask = new OrderStatusTask("GetLocalFutureStopOrder", (Activity) parentContext, requestHandler, true);
			requestTask.execute(new Integer[] { 0 });
		}
	}

	private OrderStatusTask getRequestTask()
	{
		return requestTask;
	}
}
