/*
 * Shows one order's details and lets the user trade the stock, amend the order or withdraw it.
 * onCreate starts a details task for the order id and binds the buttons; the task's handler calls
 * showOrderDetails, which builds rows and refreshes the order's status, outstanding quantity and
 * lot size. Amend and withdraw first run an eligibility check from their listeners, then
 * showAmendDialog or showWithdrawConfirm, then amendOrder or withdrawOrder. Every server call goes
 * through the single task field and each handler reads its result from there, so no new task may
 * replace it before the previous handler runs.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;

public class OrderStatusPhillipMartAEDetailActivity extends BaseActivity2 {

	public Resources resources;
	/**
	 * Pixel sizes converted from dp in onCreate; columnWidth is 0, so cells share a row's width by
	 * their layout weights.
	 */
	public float columnWidth, largeRowHeight, rowHeight, indent;
	/**
	 * The parent activity, set in onCreate; dialogs, views and tasks are built with it, and it is
	 * cast to Activity for tasks.
	 */
	public Context context;
	/**
	 * The order passed in the intent; showOrderDetails overwrites its status, outstanding quantity
	 * and lot size from the server result.
	 */
	public OrderStatusItem order;
	/**
	 * Raw list of OrderStatusItem results from the details task.
	 */
	public ArrayList items;
	/**
	 * Shared by every server call on this screen: each new task replaces the last, and each result
	 * handler reads the current value.
	 */
	public OrderStatusTask task;

	/**
	 * These static accessors let the amend and withdraw listeners and handlers store and read the
	 * task.
	 */
	public static OrderStatusTask getTask(OrderStatusPhillipMartAEDetailActivity activity) {
		return activity.task;
	}

	public static void setTask(OrderStatusPhillipMartAEDetailActivity activity, OrderStatusTask task) {
		activity.task = task;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Records this screen as the current one in global app state.
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.orderDetails;
		// The parent hosts this activity and serves as the context for dialogs, views and tasks.
		context = getParent();
		
		resources = getResources();
		// Zero width with weights means cells split the row by weight: weights 2 and 3 give the
		// label 40% and the value 60%.
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
				resources.getDisplayMetrics());
		largeRowHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 45, resources.getDisplayMetrics());
		// Row height of 40dp becomes 80px on a screen with density 2.0.
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				resources.getDisplayMetrics());
		indent = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				resources.getDisplayMetrics());
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is inflated, fetched or bound.
		if (extras != null) {
			order = extras.getParcelable("ORDERSTATUSOBJECT");
			LayoutInflater inflater = LayoutInflater.from(getParent());
			// Inflated with the parent's inflater, then set as this activity's content.
			View view = inflater.inflate(
					R.layout.orderstatus_details_hkstock, null);
			setContentView(view);

			((Button) view.findViewById(R.id.btn_withdraw)).setVisibility(View.GONE);
			((Button) view.findViewById(R.id.btn_amend)).setVisibility(View.GONE);
			
			// Runs when the details task finishes; showOrderDetails reads the result from task, so
			// nothing may replace the task first.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showOrderDetails();
				}
			};
			Activity activity = (Activity) context;
			Object[] params = new Object[] { order.orderId };
			// Fetches the order's details by order id; rows are built only when its handler fires.
			task = new OrderStatusTask("GetPhillipMartAEOrderStatusDetails", activity, handler,
					true, params);
			task.execute(0);
			// Bound before the details arrive; the listeners hold the same order object whose
			// fields showOrderDetails later updates in place.
			bindButtons(order);
		}
	}

	/**
	 * Wires the three action buttons for one order; amend and withdraw get listeners that first
	 * ask the server whether the action is allowed.
	 */
	private void bindButtons(final OrderStatusItem item) {
		final Button trade = findViewById(R.id.btn_trade);
		final Button withdraw = findViewById(R.id.btn_withdraw);
		final Button amend = findViewById(R.id.btn_amend);
		final Activity activity = getParent();
		trade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the stock for the trade screen, stores it in global state and passes it
				// in the intent.
				StockInfo stockinfo = new StockInfo();
				stockinfo.code = item.stockCode;
				stockinfo.type = 1;
				AppGlobals.AppState.stockInfo = stockinfo;
				Bundle bundle = new Bundle();
				bundle.putParcelable("STOCKOBJECT", stockinfo);
				Intent intent = new Intent(getParent(), TradePhillipMartActivity.class);
				intent.putExtras(bundle);
				// The parent must be a TabGroupActivity; the trade screen is opened through its
				// launchTab.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
			}
		});
		// Both listeners get the parent activity as context, which they cast to Activity when they
		// build their tasks.
		amend.setOnClickListener(new AmendClickListener(this, activity, item));
		withdraw.setOnClickListener(new PhillipMartAEWithdrawClickListener(this, activity,
				item));
	}

	/**
	 * Opens the amend form, called by AmendResultHandler once the order is amendable. Fields start
	 * from the order, edits are corrected when focus leaves them, and submit validates the
	 * quantity before amendOrder sends price and quantity.
	 */
	public void showAmendDialog() {
		// Built on the parent context, with no title bar.
		final Dialog dialog = new Dialog(context);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.trade_withdraw_dialog_hkstock);
		final TextView contract = (TextView) dialog.findViewById(R.id.TC_contract);
		final EditText qty = ((EditText) dialog.findViewById(R.id.TC_qty));
		final EditText price = ((EditText) dialog.findViewById(R.id.TC_price));
		// Price starts at the order's current price; the price row is then made visible.
		price.setText(order.price);
		((TableRow) dialog.findViewById(R.id.TC_price_panel))
				.setVisibility(View.VISIBLE);
		
		((TextView) dialog.findViewById(R.id.TC_out_qty)).setText(order.outstandingQty);
		((TextView) dialog.findViewById(R.id.lbl_lotSize_hint)).setText("("
				+ resources.getString(R.string.lotSize) + order.lotSize + ")");
		((EditText) dialog.findViewById(R.id.TC_pwd)).requestFocus();
		contract.setText(order.stockCode);
		// For status codes PA and OP only the price can be changed; the quantity field is
		// disabled.
		if (order.statusCode.equals("PA") || order.statusCode.equals("OP")) {
			qty.setEnabled(false);
		}
		// Leaving the price blank restores the order's price when focus moves away.
		price.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (price.getText().toString().trim().equals("")) {
						price.setText(order.price);
					}
				}
			}
		});
		qty.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Commas are removed so the outstanding quantity parses: "1,000" becomes "1000".
		final String maxQty = order.outstandingQty.replace(",", "");
		// On focus loss the quantity is corrected: blank or above maxQty becomes maxQty, and below
		// 1 becomes the lot size. With maxQty 1000, typing 1500 gives 1000 and typing 0 gives the
		// lot size.
		qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!qty.getText().toString().trim().equals("")) {
						int value = Integer.valueOf(qty.getText().toString().trim());
						if (value > Integer.valueOf(maxQty)) {
							qty.setText(maxQty);
						}
						if (value < 1) {
							qty.setText(order.lotSize);
						}
					} else {
						qty.setText(maxQty);
					}
				}
			}
		});
		// Same check on Done or Next, except that blank is left as is and a value below 1 becomes
		// "0"; returning true consumes the action, so the keyboard's default handling does not
		// run.
		qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					if (!qty.getText().toString().trim().equals("")) {
						int value = Integer.valueOf(qty.getText().toString().trim());
						if (value > Integer.valueOf(maxQty)) {
							qty.setText(maxQty);
						}
						if (value < 1) {
							qty.setText("0");
						}
					}
					return true;
				}
				return false;
			}
		}); 

		// cancel button
		(dialog.findViewById(R.id.tc_btn_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses only a showing dialog; any exception is printed and swallowed.
						try {
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// submit button
		final Button ok = (Button) dialog.findViewById(R.id.tc_btn_ok);
		// Validates and submits the amendment. The button is disabled while checking and
		// re-enabled on each rejection, so it stays disabled only once amendOrder has been called.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty quantity means the whole outstanding quantity.
				if (qty.getText().toString().trim().equals("")) {
					qty.setText(maxQty);
				}
				ok.setEnabled(false);
				// Rules in order: not above the outstanding quantity, at least 1, and a multiple
				// of the lot size.
				if (Integer.valueOf(qty.getText().toString().trim()) > Integer
						.valueOf(order.outstandingQty.replace(",", ""))) {
					AppUtils.showMessageDialog(
							getString(R.string.qty_biggerThanOS),
							context);
					ok.setEnabled(true);
					return;
				} else if (Integer.valueOf(qty.getText().toString().trim()) < 1) {
					AppUtils.showMessageDialog(
							getString(R.string.qty_greaterThanZero),
							context);
					ok.setEnabled(true);
					return;
				} else if ((Integer.valueOf(qty.getText().toString().trim()))
						% Integer.valueOf(order.lotSize) != 0) {
					// With a lot size of 100, a quantity of 250 leaves 50 and is rejected; 300
					// passes.
					AppUtils.showMessageDialog(
							String.format(
									getString(R.string.multiply_lotsize_msg),
									order.lotSize),
							context);
					ok.setEnabled(true);
					return;
				}
				// Hides the keyboard from both fields before the request is sent.
				InputMethodManager imm = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(qty.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(price.getWindowToken(), 0);
				// The dialog is passed along so amendOrder's handler dismisses it when the result
				// arrives.
				amendOrder(dialog, price.getText().toString(),
						Integer.valueOf(qty.getText().toString()));
			}
		});
		dialog.show();
	}

	/**
	 * Builds the detail rows from the details task's result. Every DONE item adds status, price,
	 * quantity and time rows, with one heading before the first; only the first non-DONE item
	 * fills the header views, copies its status, outstanding quantity and lot size into order, and
	 * adds a submitted versus executed table. Blocks appear in list order.
	 */
	public void showOrderDetails() {
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		LinearLayout topLayout = findViewById(R.id.order_detail_panel);
		// Must still be the details task's result list; an empty list adds no rows.
		items = (ArrayList) task.result;
		boolean isShowStatus = false;
		boolean isShowTop = false;
		for (Object object : items) {
			OrderStatusItem item = (OrderStatusItem) object;

			if (item.status.equals("DONE")) {
				// The white spacer and heading are added only once, before the first DONE item.
				if (!isShowTop) {
					LinearLayout spacer = new LinearLayout(context);
					spacer.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							Math.round(rowHeight)));
					spacer.setBackgroundColor(resources.getColor(R.color.white));

					LinearLayout headingRow = new LinearLayout(context);
					headingRow.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							Math.round(rowHeight)));
					headingRow.setBackgroundColor(resources.getColor(R.color.grey));
					headingRow.setGravity(Gravity.CENTER);
					TextView heading = new TextView(context, null);
					heading.setText(getString(R.string.order_details));
					heading.setGravity(Gravity.CENTER);
					heading.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT

					));
					heading.setTextColor(resources
							.getColor(R.color.record_font_color));
					headingRow.addView(heading);
					topLayout.addView(spacer);
					topLayout.addView(headingRow);
					isShowTop = true;
				}

				// Each DONE item is preceded by a white spacer and gets four rows alternating grey
				// and dark grey.
				LinearLayout spacer = new LinearLayout(context);
				spacer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				spacer.setBackgroundColor(resources
						.getColor(android.R.color.white));
				spacer.setOrientation(LinearLayout.HORIZONTAL);
				spacer.setPadding(Math.round(indent), 0, 0, 0);
				topLayout.addView(spacer);

				LinearLayout row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				TextView label = new TextView(context, null);
				label.setText(getString(R.string.status_zh));
				// Weights 2 and 3 with zero width split each row 2:3 between label and value.
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				TextView value = new TextView(context, null);
				value.setText(item.statusText);
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 3));
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				row.addView(label);
				row.addView(value);
				topLayout.addView(row);

				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.dark_grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				label = new TextView(context, null);
				label.setText(getString(R.string.price_zh));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				value = new TextView(context, null);
				value.setText(item.avgPrice);
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 3));
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				row.addView(label);
				row.addView(value);
				topLayout.addView(row);

				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				label = new TextView(context, null);
				label.setText(getString(R.string.quantity_zh));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				value = new TextView(context, null);
				value.setText(item.quantity);
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 3));
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				row.addView(label);
				row.addView(value);
				topLayout.addView(row);

				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.dark_grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				label = new TextView(context, null);
				label.setText(getString(R.string.lbl_time));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				value = new TextView(context, null);
				value.setText(item.updateTime);
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 3));
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				row.addView(label);
				row.addView(value);
				topLayout.addView(row);

			} else if (!isShowStatus) {
				// Refreshing these fields feeds later actions: showAmendDialog reads statusCode,
				// outstandingQty and lotSize, and the withdraw confirmation sends outstandingQty.
				order.statusCode = item.statusCode;
				order.statusText = item.statusText;
				order.statusCode = item.statusCode;
				order.outstandingQty = item.outstandingQty;
				order.lotSize = item.lotSize;
				
				final TextView stock = (TextView) findViewById(R.id.stock);
				stock.setText(order.stockCode + " " + order.stockName);
				stock.setHorizontallyScrolling(true);
				stock.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				
				((TextView) findViewById(R.id.refNo)).setText(order.refNo);
				((TextView) findViewById(R.id.order_status))
						.setText(order.statusText);
				TextView orderAction = (TextView) findViewById(R.id.order_action);
				// Side 1 shows the bid label in green; any other side shows ask in red.
				orderAction.setText(getString((order.side == 1 ? R.string.status_bid_zh
								: R.string.status_ask_zh)));
				orderAction
						.setTextColor(order.side == 1 ? resources
								.getColor(R.color.green) : resources
								.getColor(R.color.red));
				TextView orderMsg = (TextView) findViewById(R.id.order_msg);
				// A message is shown only for a PENDING item with a non-empty message, and not
				// when the status code is DN.
				if (!order.statusCode.equals("DN")) {
					if (item.status.equals("PENDING") && !item.message.equals(""))
						orderMsg.setText(item.message);
				}
				LinearLayout spacer = new LinearLayout(context);
				spacer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				spacer.setBackgroundColor(resources
						.getColor(R.color.dark_grey));
				topLayout.addView(spacer);

				LinearLayout row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				// The blank first cell puts the Submitted and Executed headings over the value
				// columns; all three cells weigh 1, so each takes a third of the row.
				TextView blankCell = new TextView(context);
				blankCell.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				TextView label = new TextView(context, null);
				label.setText(getString(R.string.lbl_summitted));
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				TextView value = new TextView(context, null);
				value.setText(getString(R.string.lbl_executed));
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				row.addView(blankCell);
				row.addView(label);
				row.addView(value);
				topLayout.addView(row);

				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.dark_grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				label = new TextView(context, null);
				label.setText(getString(R.string.price_zh));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				value = new TextView(context, null);
				value.setText(item.price);
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				// The third column shows executed values: average price here, then executed
				// quantity and update time.
				TextView executedValue = new TextView(context, null);
				executedValue.setText(item.avgPrice);
				executedValue.setGravity(Gravity.CENTER_VERTICAL);
				executedValue.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				executedValue.setTextColor(resources
						.getColor(R.color.record_font_color));
				// Only this cell sets its text size: 14 scaled pixels, TextView's default unit.
				executedValue.setTextSize(14);
				row.addView(label);
				row.addView(value);
				row.addView(executedValue);
				topLayout.addView(row);

				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				label = new TextView(context, null);
				label.setText(getString(R.string.quantity_zh));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				value = new TextView(context, null);
				value.setText(item.submittedQty);
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				executedValue = new TextView(context, null);
				executedValue.setText(item.executedQty);
				executedValue.setGravity(Gravity.CENTER_VERTICAL);
				executedValue.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				executedValue.setTextColor(resources
						.getColor(R.color.record_font_color));
				row.addView(label);
				row.addView(value);
				row.addView(executedValue);
				topLayout.addView(row);

				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Math.round(rowHeight)));
				row.setBackgroundColor(resources.getColor(R.color.dark_grey));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(Math.round(indent), 0, 0, 0);
				label = new TextView(context, null);
				label.setText(getString(R.string.lbl_time));
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				label.setTextColor(resources
						.getColor(R.color.record_font_color));
				value = new TextView(context, null);
				value.setText(item.submitTime);
				value.setGravity(Gravity.CENTER_VERTICAL);
				value.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				value.setTextColor(resources
						.getColor(R.color.record_font_color));
				executedValue = new TextView(context, null);
				executedValue.setText(item.updateTime);
				executedValue.setGravity(Gravity.CENTER_VERTICAL);
				executedValue.setLayoutParams(new LinearLayout.LayoutParams(Math
						.round(columnWidth),
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				executedValue.setTextColor(resources
						.getColor(R.color.record_font_color));
				row.addView(label);
				row.addView(value);
				row.addView(executedValue);
				topLayout.addView(row);
				// Once this is set, later non-DONE items are ignored.
				isShowStatus = true;
			}
		}
	}

	/**
	 * Asks for confirmation and is called by the withdraw result handler; accepting withdraws the
	 * whole outstanding quantity.
	 */
	public void showWithdrawConfirm() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getParent());
		alertbox.setMessage(getString(R.string.withdraw_order_msg));
		DialogInterface.OnClickListener accept = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				withdrawOrder(alertbox, order.outstandingQty);
			}
		};
		// Cancel does nothing beyond the dialog closing.
		DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		};
		alertbox.setPositiveButton(getString(R.string.accept_zh), accept);
		alertbox.setNegativeButton(getString(R.string.cancel_zh), cancel);
		alertbox.show();
	}

	/**
	 * Sends the amendment with the order's refNo, the price text and the quantity, and reports the
	 * outcome. The handler treats a positive number in the result as success, toasts and goes
	 * back; anything else shows the failure message. The form dialog is dismissed in both cases.
	 */
	public void amendOrder(final Dialog connectDialog, String price, Integer qty) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (AppGlobals.AppState.isLocked) {
					AppUtils.handleSessionExpired(getParent().getParent());
				}
				String result = "0";
				// If the result is not a String the cast throws and result stays "0", which counts
				// as failure.
				try {
					result = (String) task.result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Integer.valueOf(result) > 0) {
					Toast.makeText(context, getString(R.string.amendOrderSuccess),
							Toast.LENGTH_LONG).show();
					onBackPressed();
				} else {
					AppUtils.showMessageDialog(
							getString(R.string.amendOrderFail),
							context);
				}
				
				try {
					if (connectDialog != null && connectDialog.isShowing())
						connectDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Activity activity = (Activity) context;
		Object[] params = new Object[] { order.refNo, price, qty };
		// Replaces the shared task; its handler reads task, so no other task may start before the
		// result arrives.
		task = new OrderStatusTask("ModifyPhillipMartOrder", activity, handler,
				true, params);
		task.execute(0);

	}

	/**
	 * Withdraws the given outstanding quantity of the order by refNo; as in amendOrder, a positive
	 * number in the result means success.
	 */
	public final void withdrawOrder(AlertDialog.Builder alertbox, String outstandingQty) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (AppGlobals.AppState.isLocked) {
					AppUtils.handleSessionExpired(getParent().getParent());
				}
				String result = "0";
				try {
					result = (String) task.result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Integer.valueOf(result) > 0) {
					Toast.makeText(context, getString(R.string.withdrawOrderSuccess),
							Toast.LENGTH_LONG).show();
					onBackPressed();
				} else {
					AppUtils.showMessageDialog(
							getString(R.string.withdrawOrderFail),
							context);
				}
			}
		};
		Activity activity = (Activity) context;
		// Commas are stripped before parsing, so "2,000" is sent as 2000.
		Object[] params = new Object[] { order.refNo,
				Integer.valueOf(outstandingQty.replace(",", "")) };
		// Replaces the shared task, as amendOrder does.
		task = new OrderStatusTask("WithdrawPhillipMartOrder", activity, handler, true, params);
		task.execute(0);
	}
}
