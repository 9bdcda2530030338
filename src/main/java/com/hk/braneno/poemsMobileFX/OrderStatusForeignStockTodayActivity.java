/*
 * Builds and refreshes a list of foreign stock order rows inside a panel while the screen is
 * visible. onCreate starts one OrderStatusTask, and its completion handler runs populateOrders to
 * build the first rows. onResume starts a timer whose ticks reach refreshHandler on the main
 * thread and call requestOrders. Each matching response goes to updateOrderRows, which rewrites
 * existing rows in place, appends rows through addOrderRow and removes surplus ones. The four sort
 * buttons only change sortField and sortOrder and empty the panel, so the next tick fetches with
 * the new sort. rowViews and the panel's children must stay index-aligned throughout.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.ForeignOrderStatus;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

/**
 * Runs inside a nested activity. context is the grandparent activity, which must be an Activity
 * for the task calls and a TabGroupActivity for opening the detail screen.
 */
public class OrderStatusForeignStockTodayActivity extends BaseActivity2 {

	/**
	 * Recreated on every onResume and cancelled in onPause.
	 */
	public Timer refreshTimer;
	public TimerTask refreshTask;
	/**
	 * Created in onCreate on the main thread, so messages posted from the timer thread are handled
	 * on the main thread, where views may be changed.
	 */
	public Handler refreshHandler;

	public Context context;
	public Handler populateHandler;

	/**
	 * Holds the first response's list. It is set only by populateOrders and is not updated by
	 * later refreshes.
	 */
	public ArrayList orders;
	/**
	 * Always the most recently started task. populateOrders reads the result of whichever task
	 * this holds when it runs.
	 */
	public OrderStatusTask orderTask;
	/**
	 * Row layouts in the same order as the children of orderStatusPanel. updateOrderRows relies on
	 * entry i being child i of the panel.
	 */
	public ArrayList rowViews;

	/**
	 * Looked up only in populateOrders. updateOrderRows uses it afterwards and relies on that
	 * lookup having happened.
	 */
	public LinearLayout noRecordPanel;

	public Button stockSortButton;
	public Button outStdSortButton;
	public Button doneSortButton;
	public Button statusSortButton;

	/**
	 * Current sort column. It starts at tabFourth, a value that none of the four click handlers
	 * assign.
	 */
	public Integer sortField = AppConstants.TabIndex.tabFourth;
	/**
	 * enabledFlag goes with the up-arrow icon and disabledFlag with the down arrow. A newly chosen
	 * column always starts at disabledFlag.
	 */
	public Integer sortOrder = AppConstants.StatusFlags.disabledFlag;

	public LinearLayout orderStatusPanel;
	public ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate; getParent is already set when onCreate runs. The
		// grandparent serves as the Activity for tasks and as the context for the dialog and the
		// row text views.
		context = this.getParent().getParent();
		super.onCreate(savedInstanceState);

		LayoutInflater myInflater = LayoutInflater.from(getParent());
		View navigationBar = myInflater.inflate(
				R.layout.orderstatus_foreignstock, null);
		setContentView(navigationBar);

		// Each sort click shows this dialog. Only requestOrders' handler dismisses it, when a
		// response matching the current sort arrives.
		progressDialog = new LoadingDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(this.context.getString(R.string.Loading));

		stockSortButton = (Button) findViewById(R.id.menu_button_Stock);
		outStdSortButton = (Button) findViewById(R.id.menu_button_OutStd);
		doneSortButton = (Button) findViewById(R.id.menu_button_Done);
		statusSortButton = (Button) findViewById(R.id.menu_button_Status);

		stockSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStockSortingClick(v);

			}
		});
		outStdSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOutStdSortingClick(v);

			}
		});
		doneSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onDoneSortingClick(v);

			}
		});
		statusSortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStatusSortingClick(v);

			}
		});

		orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);

		rowViews = new ArrayList();

		final Resources resources = this.getResources();
		// Only the first task reports here, and it builds rows from scratch. Later refreshes
		// report through requestOrders' own handler instead.
		populateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				populateOrders(resources);
			}
		};

		// First load with the initial sort. The fourth argument is true here and false for the
		// refreshes in requestOrders.
		orderTask = new OrderStatusTask("GetForeignStockOrder",
				(Activity) context, populateHandler, true, new Object[] {
						sortField, sortOrder, (Integer) 1, (Integer) 1, "" });

		orderTask.execute(0);

		// onResume's timer posts here, so requestOrders always runs on the main thread.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				requestOrders();
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops further ticks while the screen is hidden. purge then drops the cancelled task from
		// the timer's queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reload the order list every 3 seconds while visible
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, so it only posts a message and leaves all view
					// work to refreshHandler.
					refreshHandler.sendMessage(new Message());
				}
			};
			// The first tick comes 3000 ms after resuming, then repeats with fixed delay, so one
			// late tick shifts all the following ones.
			refreshTimer.schedule(refreshTask, 3000, 3000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The stock column maps to tabNone. As in the other three sort handlers, clicking the active
	 * column flips the direction and its arrow. Clicking another column clears every arrow, shows
	 * a down arrow on this one and resets the direction to disabledFlag. No request is sent from
	 * here; the emptied panel is refilled on the next timer tick.
	 */
	public void onStockSortingClick(View v) {
		// Dismissed only in requestOrders' handler, once a response for the new sort arrives.
		progressDialog.show();

		if (sortField.intValue() == AppConstants.TabIndex.tabNone) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				stockSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				stockSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_up_arrow), null);
			}

		} else {
			stockSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, this
							.getResources().getDrawable(
									R.drawable.sorting_down_arrow), null);

			outStdSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			doneSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			statusSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortField = AppConstants.TabIndex.tabNone;
		}

		// Emptying both lists together keeps them aligned. With rowViews empty, the next
		// updateOrderRows has no rows to reuse and appends one per order; for example, 4 orders
		// give 4 addOrderRow calls.
		orderStatusPanel.removeAllViews();
		rowViews.clear();
	}

	/**
	 * The outstanding column maps to tabFirst, with the same toggle-or-switch rule as
	 * onStockSortingClick.
	 */
	public void onOutStdSortingClick(View v) {
		progressDialog.show();

		if (sortField.intValue() == AppConstants.TabIndex.tabFirst) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				outStdSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				outStdSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_up_arrow), null);
			}

		} else {
			stockSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			outStdSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, this.getResources().getDrawable(
							R.drawable.sorting_down_arrow), null);
			doneSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			statusSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortField = AppConstants.TabIndex.tabFirst;
		}

		orderStatusPanel.removeAllViews();
		rowViews.clear();
	}

	/**
	 * The done column maps to tabSecond, with the same rule as onStockSortingClick.
	 */
	public void onDoneSortingClick(View v) {
		progressDialog.show();

		if (sortField.intValue() == AppConstants.TabIndex.tabSecond) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				doneSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				doneSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_up_arrow), null);
			}

		} else {
			stockSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			outStdSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			doneSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					this.getResources().getDrawable(
							R.drawable.sorting_down_arrow), null);
			statusSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortField = AppConstants.TabIndex.tabSecond;
		}

		orderStatusPanel.removeAllViews();
		rowViews.clear();
	}

	/**
	 * The status column maps to tabThird, with the same rule as onStockSortingClick.
	 */
	public void onStatusSortingClick(View v) {
		progressDialog.show();

		if (sortField.intValue() == AppConstants.TabIndex.tabThird) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				statusSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				statusSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, this.getResources().getDrawable(
								R.drawable.sorting_up_arrow), null);
			}

		} else {
			stockSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			outStdSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			doneSortButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
			statusSortButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, this.getResources().getDrawable(
							R.drawable.sorting_down_arrow), null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortField = AppConstants.TabIndex.tabThird;
		}

		orderStatusPanel.removeAllViews();
		rowViews.clear();
	}

	/**
	 * Each call replaces orderTask. Each handler passes its own task's result to updateOrderRows.
	 * The sort field and order are captured when the task is created.
	 */
	public void requestOrders() {

		// A one-element holder lets the handler, which is built before the task exists, read the
		// task stored at index 0. Reading orderTask instead could give a newer task that has since
		// replaced this one.
		final OrderStatusTask[] sentTask = new OrderStatusTask[1];
		// Snapshot of the sort this request is sent with, compared again when the response
		// arrives.
		final Integer sentField = sortField;
		final Integer sentOrder = sortOrder;
		Handler orderEditHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Drops a response whose sort no longer matches. For example, a tick sent under
				// tabFirst that returns after a switch to tabThird would show rows in the old
				// order. In that case the loading dialog stays up for a later response.
				if (!sentField.equals(sortField) || !sentOrder.equals(sortOrder)) {
					return;
				}
				// The rows are updated before the dialog is closed.
				updateOrderRows((ArrayList) sentTask[0].result);

				try {
					// The dialog may already be closed by an earlier matching response, so it is
					// dismissed only while showing.
					if (progressDialog != null) {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		};
		// Sent with the same sortField and sortOrder values that were captured above.
		orderTask = new OrderStatusTask("GetForeignStockOrder",
				(Activity) context, orderEditHandler, false, new Object[] {
						sortField, sortOrder, (Integer) 1, (Integer) 1, "" });
		sentTask[0] = orderTask;

		orderTask.execute(0);

	}

	/**
	 * Brings the panel in line with a fresh list without rebuilding it. Rows below the old row
	 * count are rewritten, extra orders are appended and surplus rows are removed. For example, 5
	 * rows and 7 orders rewrite rows 0 to 4 and append 2. With 5 rows and 3 orders, 3 rows are
	 * rewritten and 2 removed.
	 */
	public void updateOrderRows(ArrayList orders) {
		final Resources resources = this.getResources();

		try {
			// After the expired-session handler runs, the method still goes on to update the rows.
			if (AppGlobals.AppState.isLocked) {
				AppUtils.handleSessionExpired(this.getParent().getParent());
			}

			ForeignOrderStatus foreignOrderStatus;

			// This parameter shadows the orders field, which is set only by populateOrders.
			int orderSize = orders.size();
			int orderRowSize = rowViews.size();

			// Only hides the empty-state panel here. Whether to show it is decided at the end,
			// from rowViews.
			if (orderSize > 0) {
				noRecordPanel.setVisibility(View.GONE);
			}

			int foreignOrderViewSize = orderRowSize;

			// Reuse existing rows, append new ones when the list grew
			for (int i = 0, o = 0, orderLength = orderSize; o < orderLength; ++i, o++) {

				// i and o advance together, so row i always shows order i.
				foreignOrderStatus = (ForeignOrderStatus) orders.get(o);
				// addOrderRow grows rowViews, but this bound was taken before the loop, so every
				// later index also appends.
				if (i >= foreignOrderViewSize) {
					this.addOrderRow(foreignOrderStatus);
				} else {

					// Child views are found by the ids that addOrderRow gave them.
					LinearLayout orderRow = (LinearLayout) rowViews.get(i);

					((TextView) orderRow.findViewById(R.id.orderStatus_refNo))
							.setText(foreignOrderStatus.refNo);
					((TextView) orderRow
							.findViewById(R.id.orderStatus_StockCode))
							.setText(foreignOrderStatus.stockCode);
					((TextView) orderRow
							.findViewById(R.id.orderStatus_StockName))
							.setText(foreignOrderStatus.stockName);

					TextView tv;

					tv = ((TextView) orderRow
							.findViewById(R.id.orderStatus_Buy));
					tv.setText(foreignOrderStatus.side);
					// Here the colour comes from sideCode: 1 is green and any other value is red.
					// addOrderRow instead chooses it by comparing side with sellCode.
					if (foreignOrderStatus.sideCode == 1) {
						tv.setTextColor(resources.getColor(R.color.green));
					} else {
						tv.setTextColor(resources.getColor(R.color.red));
					}

					((TextView) orderRow
							.findViewById(R.id.orderStatus_Order_Price))
							.setText(foreignOrderStatus.orderPrice);

					((TextView) orderRow
							.findViewById(R.id.orderStatus_Order_Qty))
							.setText(foreignOrderStatus.orderQty);

					((TextView) orderRow.findViewById(R.id.order_done_qty))
							.setText(foreignOrderStatus.doneQty);

					tv = ((TextView) orderRow
							.findViewById(R.id.orderStatus_Status));
					if ("ZH".equals(AppGlobals.AppState.versionCode)) {
						tv.setText(foreignOrderStatus.status);
					} else {
						tv.setText(foreignOrderStatus.status);
					}
				}
			}

			// Drop rows left over from a longer previous list
			for (int o = orders.size(), orderLength = orderRowSize; o < orderLength; ++o) {

				// Each pass removes index orders.size(). Removal shifts the next leftover row into
				// that index, so the surplus rows come off one by one; for example, 5 rows and 3
				// orders remove index 3 twice.
				rowViews.remove(orders.size());
				// Same panel as the orderStatusPanel field, found by the same id. Its child order
				// matches rowViews, so the same index is removed from both.
				LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
				orderStatusPanel.removeViewAt(orders.size());

			}

			// Shows the empty-state panel when the list came back empty and every row has been
			// removed.
			if (rowViews.size() == 0) {
				noRecordPanel.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Handles only the first response. It reads orderTask.result, looks up noRecordPanel for
	 * updateOrderRows to use later, sets that panel's visibility from the count and appends one
	 * row per order. It never clears existing rows first.
	 */
	public void populateOrders(Resources resources) {
		try {
			if (AppGlobals.AppState.isLocked) {
				AppUtils.handleSessionExpired(this.getParent().getParent());
			}

			// A null result throws at orders.size() after noRecordPanel has been looked up; the
			// catch prints it and no rows are added.
			this.orders = (ArrayList) orderTask.result;
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

			if (orders.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			} else {
				noRecordPanel.setVisibility(View.VISIBLE);
			}

			// Each element must be a ForeignOrderStatus. Any other type throws part way through,
			// and the rows added so far remain.
			for (Object o1 : orders) {
				ForeignOrderStatus order = (ForeignOrderStatus) o1;
				addOrderRow(order);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds one row of seven children: a hidden ref number, stock code and name, side with a
	 * quantity label, price with order quantity, done quantity, status and an arrow. The row goes
	 * into both rowViews and the panel. Children get the ids that updateOrderRows looks up.
	 */
	public final void addOrderRow(final ForeignOrderStatus order) {
		Resources resources = this.getResources();

		// 0 dp converts to 0 px at any density. It is used as the size along the weighted axis, so
		// space is split purely by weight.
		float fontSize5 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0f, resources.getDisplayMetrics());

		// 5 dp in pixels, used as left padding. At a density of 2.0 this is 10 px after
		// Math.round.
		float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5f, resources.getDisplayMetrics());

		TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10f,
				resources.getDisplayMetrics());

		// Zero width, no weight and INVISIBLE, so it takes no space but still holds refNo under
		// its id for updateOrderRows.
		TextView refNoTextView = new TextView(context, (AttributeSet) null);
		refNoTextView.setText(order.refNo);
		refNoTextView.setId(R.id.orderStatus_refNo);
		LinearLayout.LayoutParams refNoTextViewParams = new LinearLayout.LayoutParams(
				Math.round(fontSize5), LayoutParams.MATCH_PARENT);
		refNoTextView.setLayoutParams(refNoTextViewParams);

		refNoTextView.setGravity(Gravity.CENTER_VERTICAL);
		refNoTextView.setVisibility(View.INVISIBLE);
		refNoTextView.setTextColor(resources.getColor(R.color.record_font_color));

		// Column weights across the row are 2, 1, 2, 2, 1.4 and 0.2, which sum to 8.6. This column
		// therefore gets 2/8.6 of the row width, about 23%.
		LinearLayout quantity = new LinearLayout(this, null);
		LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(
				Math.round(fontSize5), LayoutParams.MATCH_PARENT, 2f);
		quantity.setLayoutParams(quantityParams);

		quantity.setGravity(Gravity.LEFT);

		quantity.setPadding(Math.round(fontSize), 0, 0, 0);
		quantity.setOrientation(LinearLayout.VERTICAL);

		TextView stkCodeTextView = new TextView(context, (AttributeSet) null);
		stkCodeTextView.setText(order.stockCode);
		stkCodeTextView.setPadding(Math.round(fontSize), 0, 0, 0);
		stkCodeTextView.setId(R.id.orderStatus_StockCode);
		// Zero height with weight 2 in a vertical layout, matched by the name view, so code and
		// name each take half the column height.
		LinearLayout.LayoutParams stkCodeTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,

				Math.round(fontSize5), 2f);
		stkCodeTextView.setLayoutParams(stkCodeTextViewParams);
		stkCodeTextView.setGravity(Gravity.CENTER_VERTICAL);
		stkCodeTextView.setSingleLine(true);
		// A marquee only scrolls while the view is selected, so this starts it without focus.
		// Single-line mode and horizontal scrolling are also needed for it.
		stkCodeTextView.setSelected(true);
		stkCodeTextView.setHorizontallyScrolling(true);
		stkCodeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		stkCodeTextView
				.setTextColor(resources.getColor(R.color.record_font_color));

		TextView stkNameTextView = new TextView(context, (AttributeSet) null);
		stkNameTextView.setText(order.stockName);
		stkNameTextView.setPadding(Math.round(fontSize), 0, 0, 0);
		stkNameTextView.setId(R.id.orderStatus_StockName);
		LinearLayout.LayoutParams stkNameTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,

				Math.round(fontSize5), 2f);
		stkNameTextView.setLayoutParams(stkNameTextViewParams);

		stkNameTextView.setGravity(Gravity.CENTER_VERTICAL);
		stkNameTextView.setSingleLine(true);
		stkNameTextView.setSelected(true);
		stkNameTextView.setHorizontallyScrolling(true);
		stkNameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		stkNameTextView
				.setTextColor(resources.getColor(R.color.record_font_color));

		quantity.addView(stkCodeTextView);
		quantity.addView(stkNameTextView);

		LinearLayout buySell = new LinearLayout(this, null);
		LinearLayout.LayoutParams buySellParams = new LinearLayout.LayoutParams(
				Math.round(fontSize5), LayoutParams.MATCH_PARENT, 1f);
		buySell.setLayoutParams(buySellParams);
		buySell.setGravity(Gravity.LEFT);

		buySell.setPadding(Math.round(fontSize), 0, 0, 0);
		buySell.setOrientation(LinearLayout.VERTICAL);

		TextView contTextView = new TextView(context, (AttributeSet) null);
		contTextView.setText(order.side);
		contTextView.setId(R.id.orderStatus_Buy);
		LinearLayout.LayoutParams contTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,

				Math.round(fontSize5), 1f);
		contTextView.setLayoutParams(contTextViewParams);

		contTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// Red only when the side text equals sellCode; any other text is green.
		if (TextUtils.equals(order.side, AppConstants.TradeSideCode.sellCode)) {
			contTextView.setTextColor(resources.getColor(R.color.red));
		} else {
			contTextView.setTextColor(resources.getColor(R.color.green));
		}

		TextView qtyTextView = new TextView(context, (AttributeSet) null);
		// A fixed label from resources, not order data, so updateOrderRows never changes it.
		qtyTextView.setText(getString(R.string.qty_zh));
		LinearLayout.LayoutParams qtyTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,

				Math.round(fontSize5), 1f);
		qtyTextView.setLayoutParams(qtyTextViewParams);

		qtyTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		qtyTextView
				.setTextColor(resources.getColor(R.color.record_font_color));

		buySell.addView(contTextView);

		buySell.addView(qtyTextView);

		LinearLayout price = new LinearLayout(this, null);
		LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
				Math.round(fontSize5), LayoutParams.MATCH_PARENT, 2f);
		price.setLayoutParams(priceParams);

		price.setGravity(Gravity.LEFT);

		price.setPadding(0, 0, 0, 0);
		price.setOrientation(LinearLayout.VERTICAL);

		TextView priceTextView = new TextView(context, (AttributeSet) null);
		priceTextView.setText(order.orderPrice);
		priceTextView.setId(R.id.orderStatus_Order_Price);
		LinearLayout.LayoutParams priceTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,

				Math.round(fontSize5), 1f);
		priceTextView.setLayoutParams(priceTextViewParams);

		priceTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		priceTextView.setTextColor(resources
				.getColor(R.color.record_font_color));

		TextView orderQtyTextView = new TextView(context, (AttributeSet) null);
		orderQtyTextView.setText(order.orderQty);
		orderQtyTextView.setId(R.id.orderStatus_Order_Qty);
		LinearLayout.LayoutParams orderQtyTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,

				Math.round(fontSize5), 1f);
		orderQtyTextView.setLayoutParams(orderQtyTextViewParams);

		orderQtyTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		orderQtyTextView.setTextColor(resources
				.getColor(R.color.record_font_color));
		price.addView(priceTextView);
		price.addView(orderQtyTextView);

		// Shows doneQty under the order_done_qty id that updateOrderRows rewrites.
		TextView outStdQtyTextView = new TextView(context, (AttributeSet) null);
		outStdQtyTextView.setText(order.doneQty);
		outStdQtyTextView.setId(R.id.order_done_qty);
		LinearLayout.LayoutParams outStdQtyTextViewParams = new LinearLayout.LayoutParams(
				Math.round(fontSize5), LayoutParams.MATCH_PARENT, 2f);
		outStdQtyTextView.setLayoutParams(outStdQtyTextViewParams);

		outStdQtyTextView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		outStdQtyTextView.setTextColor(resources
				.getColor(R.color.record_font_color));

		TextView statusTextView = new TextView(context, (AttributeSet) null);
		boolean isZh = "ZH".equals(AppGlobals.AppState.versionCode);
		if (isZh) {
			statusTextView.setText(order.status);
		} else {
			statusTextView.setText(order.status);
		}
		statusTextView.setId(R.id.orderStatus_Status);
		LinearLayout.LayoutParams statusTextViewParams = new LinearLayout.LayoutParams(
				Math.round(fontSize5), LayoutParams.MATCH_PARENT, 1.4F);
		statusTextView.setLayoutParams(statusTextViewParams);

		statusTextView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		statusTextView.setTextColor(resources
				.getColor(R.color.record_font_color));

		ImageView ivArrow = new ImageView(context, null);
		LinearLayout.LayoutParams ivArrowParams = new LinearLayout.LayoutParams(
				Math.round(fontSize5), LayoutParams.WRAP_CONTENT, 0.2F);
		ivArrow.setLayoutParams(ivArrowParams);
		ivArrow.setBackgroundResource(R.drawable.arrow);

		LinearLayout fundRow = new LinearLayout(context, null);

		fundRow.setGravity(Gravity.CENTER_VERTICAL);

		fundRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Sets the flag on the order object itself before it is parcelled, so the detail
				// screen receives it set.
				order.isToday = true;
				bundle.putParcelable("ORDERSTATUSOBJECT",
						order);
				// Launched through the grandparent's tab group; context must be a TabGroupActivity
				// or the cast throws.
				Intent orderDetailIntent = new Intent(
						getParent(), OrderStatusDetailForeignStockActivity.class);
				orderDetailIntent.putExtras(bundle);
				((TabGroupActivity) context).launchTab(
						AppConstants.ScreenNames.orderDetails, orderDetailIntent);
			}
		});
		// Added to rowViews in the same call that adds it to the panel, which keeps their indexes
		// aligned.
		this.rowViews.add(fundRow);

		fundRow.addView(refNoTextView);
		fundRow.addView(quantity);
		fundRow.addView(buySell);
		fundRow.addView(price);
		fundRow.addView(outStdQtyTextView);
		fundRow.addView(statusTextView);
		fundRow.addView(ivArrow);

		fundRow.setBackgroundResource(R.drawable.record_bg);

		// Appended last, so the new row's panel index equals its index in rowViews.
		orderStatusPanel.addView(fundRow);
	}
}
