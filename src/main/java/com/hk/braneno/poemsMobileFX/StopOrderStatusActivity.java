/*
 * Lists local future stop orders as rows in a panel and refreshes them every three seconds while
 * the screen is visible. onCreate starts a GetLocalFutureStopOrder task whose handler calls
 * showOrders to build the first rows. After that, onResume starts a timer whose ticks reach
 * refreshHandler, which calls loadOrders; its own handler points loadTask at the new task and
 * calls renderOrders to update the rows in place. rowLayouts matches the children of
 * orderStatusPanel index for index, and addOrderRow, renderOrders and the sort handlers keep the
 * two in step. Tapping a row opens StopOrderDetailsActivity in the parent tab group with that
 * row's order.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.LocalFutureStopOrder;
import unnamed.OrderStatusTask;

public class StopOrderStatusActivity extends BaseActivity2 {

	/********************************
	 * Global variable declaration
	 *********************************/
	public Context context;
	/**
	 * Created in onResume and cancelled in onPause; a cancelled Timer cannot schedule again, so
	 * each resume makes a new one.
	 */
	public Timer refreshTimer;
	public TimerTask refreshTask;
	/**
	 * Built on the main thread in onCreate, so timer ticks posted to it run loadOrders there
	 * rather than on the timer thread.
	 */
	public Handler refreshHandler;
	/**
	 * Shown by each sort click and dismissed by the next refresh reply in loadOrders.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Looked up only in showOrders; renderOrders uses the reference set there.
	 */
	public LinearLayout noRecordPanel;
	public LinearLayout orderStatusPanel;

	public TextView stockButton;
	public TextView outStdButton;
	public TextView doneButton;
	public TextView statusButton;

	/**
	 * rowLayouts holds the row layouts in the same order as orderStatusPanel's children;
	 * renderOrders refills and removes rows by that shared index.
	 */
	public ArrayList orderList;
	public ArrayList rowLayouts;

	/**
	 * Sorted column and direction: enabledFlag goes with ascending and an up arrow, disabledFlag
	 * with descending and a down arrow; the four click handlers switch these along with the arrow
	 * icons.
	 */
	public Integer sortTab = AppConstants.TabIndex.tabFourth;
	public Integer sortOrder = AppConstants.StatusFlags.disabledFlag;
	public Handler loadHandler;
	public OrderStatusTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The parent is the tab group; it is the context for the dialog, the tasks and every view
		// built in addOrderRow, and it receives the launchTab calls.
		this.context = this.getParent();

		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		View view = inflater.inflate(R.layout.stoporder_future, null);

		setContentView(view);

		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.stopOrder;

		/*************************
		 * Create views
		 *************************/
		progressDialog = new LoadingDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.Loading));

		// Buttons
		stockButton = (TextView) this.findViewById(R.id.menu_button_Stock);
		outStdButton = (TextView) this.findViewById(R.id.menu_button_OutStd);
		doneButton = (TextView) this.findViewById(R.id.menu_button_Done);
		statusButton = (TextView) this.findViewById(R.id.menu_button_Status);
		orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);

		rowLayouts = new ArrayList();

		final Resources resources = getResources();

		/******************************************
		 * load webservice and display the results *
		 ******************************************/
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showOrders(resources);
			}
		};

		// First load; its handler builds rows from scratch with showOrders, while timer loads go
		// through loadOrders and renderOrders.
		loadTask = new OrderStatusTask("GetLocalFutureStopOrder", (Activity) context, loadHandler, true);
		loadTask.execute(new Integer[] { 0 });

		/*************************************************
		 * Handler for periodic reloading of records *
		 *************************************************/
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadOrders();
			}
		};
	}

	public void loadOrders() {
		// A one-element array lets the handler, which is created before the task, reach the task
		// once it is assigned.
		final OrderStatusTask[] ordersTask = new OrderStatusTask[1];
		Handler refreshOrderStatus = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Pointing loadTask at this task is what makes renderOrders read the fresh result
				// instead of the previous one.
				loadTask = ordersTask[0];
				renderOrders();
				try {
					// This closes the dialog opened by a sort click; errors while dismissing are
					// printed and ignored.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		ordersTask[0] = new OrderStatusTask("GetLocalFutureStopOrder", (Activity) context, refreshOrderStatus, false);
		ordersTask[0].execute(new Integer[] { 0 });
	}

	/**
	 * Updates the list in place from loadTask.result: existing rows are refilled, extra results
	 * get new rows, and surplus rows are dropped from the end.
	 */
	public void renderOrders() {
		View.OnClickListener rowClickListener = null;
		final Resources resources = getResources();

		try {
			if (AppGlobals.AppState.isLocked) {
				// A locked session passes the activity three parents up to the expiry handler; the
				// rendering below still runs.
				AppUtils.handleSessionExpired(this.getParent().getParent().getParent());
			}
						
			ArrayList orderStatusResults = ((ArrayList) loadTask.result);
			// The row count is taken before the loop, so rows appended inside it are never
			// refilled as existing ones; with 2 rows and 4 results, rows 0 and 1 are refilled and
			// results 2 and 3 are appended.
			int orderCount = this.rowLayouts.size();

			if (orderStatusResults.size() > 0)
				this.noRecordPanel.setVisibility(View.GONE);

			int i = 0;

			for (Object item : orderStatusResults) {
				LocalFutureStopOrder order = (LocalFutureStopOrder) item;
				
				if (i >= orderCount) {
					this.addOrderRow(order);
				}
				else {
					// A new listener is attached on each refresh so a tap opens the order this row
					// now shows, not the one it was built for.
					final LocalFutureStopOrder finalOrder = order;
					LinearLayout tmpOrderRow = (LinearLayout) this.rowLayouts.get(i);

					TextView tmpTextView = (TextView) tmpOrderRow.findViewById(R.id.orderStatus_refNo);
					tmpTextView.setText(finalOrder.orderNo);

					tmpTextView = (TextView) tmpOrderRow.findViewById(R.id.orderStatus_contract);
					tmpTextView.setText(finalOrder.contract);

					tmpTextView = (TextView) tmpOrderRow.findViewById(R.id.orderStatus_Buy);
					tmpTextView.setText(finalOrder.orderType);
					// buySellFlag 1 colours the type green; any other value colours it red.
					if (finalOrder.buySellFlag == 1)
						tmpTextView.setTextColor(resources.getColor(R.color.green));
					else
						tmpTextView.setTextColor(resources.getColor(R.color.red));

					tmpTextView = (TextView) tmpOrderRow.findViewById(R.id.orderStatus_Order_Price);
					tmpTextView.setText(finalOrder.stopPrice);

					tmpTextView = (TextView) tmpOrderRow.findViewById(R.id.orderStatus_Order_Qty);
					tmpTextView.setText(finalOrder.orderQty);

					tmpTextView = (TextView) tmpOrderRow.findViewById(R.id.orderStatus_Status);
					tmpTextView.setText(finalOrder.status);

					rowClickListener = new View.OnClickListener() {
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putParcelable("ORDERSTATUSOBJECT", finalOrder);

							Intent i = new Intent(getParent(), StopOrderDetailsActivity.class);
							i.putExtras(b);
							((TabGroupActivity) context).launchTab(AppConstants.ScreenNames.stopOrderDetails, i);
						}
					};

					tmpOrderRow.setOnClickListener(rowClickListener);
				}
				i++;
			}

			// remove surplus rows from the end so the indices stay valid
			for (int j = orderCount - 1; j >= orderStatusResults.size(); j--) {
				// With 5 rows and 3 results, j runs 4 then 3; when there are at least as many
				// results as rows the loop does not run.
				this.rowLayouts.remove(j);
				LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
				orderStatusPanel.removeViewAt(j);
			}

			// An empty row list after trimming brings the no-record panel back; above it was
			// hidden only for a non-empty result.
			if (this.rowLayouts.size() == 0) {
				this.noRecordPanel.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// Any exception is printed and swallowed, leaving the rows as far as the update got.
			e.printStackTrace();
		}
	}

	/**
	 * The stock column is tracked as tabNone. A repeat click flips direction, while a click after
	 * another column resets every arrow and marks this one descending. Only sort state and icons
	 * change here.
	 */
	public void onStockSortingClick(View view) {
		progressDialog.show();
		if (sortTab == AppConstants.TabIndex.tabNone) {
			if (sortOrder == AppConstants.StatusFlags.enabledFlag) { // ascending order -> descending order
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
			else { // descending order -> ascending order
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		}
		else {
			// clear all the sorting type and then set this sorting type to descending order
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortTab = AppConstants.TabIndex.tabNone;
		}
		// Clearing both together keeps them index-aligned, so the next timer refresh appends every
		// result as a new row and then closes the progress dialog.
		orderStatusPanel.removeAllViews();
		rowLayouts.clear();
	}

	/**
	 * Same toggle as the stock column, tracked as tabFirst.
	 */
	public void onOutStdSortingClick(View view) {
		progressDialog.show();
		if (sortTab == AppConstants.TabIndex.tabFirst) {
			if (sortOrder == AppConstants.StatusFlags.enabledFlag) { // ascending order -> descending order
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
			else { // descending order -> ascending order
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		}
		else {
			// clear all the sorting type and then set this sorting type to descending order
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortTab = AppConstants.TabIndex.tabFirst;
		}
		orderStatusPanel.removeAllViews();
		rowLayouts.clear();
	}

	/**
	 * Same toggle as the stock column, tracked as tabSecond.
	 */
	public void onDoneSortingClick(View view) {
		progressDialog.show();
		if (sortTab == AppConstants.TabIndex.tabSecond) {
			if (sortOrder == AppConstants.StatusFlags.enabledFlag) { // ascending order -> descending order
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
			else { // descending order -> ascending order
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}

		}
		else {
			// clear all the sorting type and then set this sorting type to descending order
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortTab = AppConstants.TabIndex.tabSecond;
		}
		orderStatusPanel.removeAllViews();
		rowLayouts.clear();

	}

	/**
	 * Same toggle as the stock column, tracked as tabThird.
	 */
	public void onStatusSortingClick(View view) {
		progressDialog.show();
		if (sortTab == AppConstants.TabIndex.tabThird) {
			if (sortOrder == AppConstants.StatusFlags.enabledFlag) { // ascending order -> descending order
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
			else { // descending order -> ascending order
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		}
		else {
			// clear all the sorting type and then set this sorting type to descending order
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.sorting_down_arrow), null);

			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortTab = AppConstants.TabIndex.tabThird;
		}
		orderStatusPanel.removeAllViews();
		rowLayouts.clear();
	}

	/*******************************************
	 * Display the orders
	 *******************************************/
	public void showOrders(Resources res) {
		try {
			if (AppGlobals.AppState.isLocked) {
				AppUtils.handleSessionExpired(this.getParent().getParent().getParent());
			}
						
			// orderList keeps this first load's result; later refreshes read loadTask.result
			// directly.
			orderList = ((ArrayList) loadTask.result);

			// The no-record panel is looked up here, and renderOrders uses this reference later.
			this.noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

			if (this.orderList.size() > 0)
				this.noRecordPanel.setVisibility(View.GONE);
			else
				this.noRecordPanel.setVisibility(View.VISIBLE);

			for (Object item : this.orderList) {

				this.addOrderRow((LocalFutureStopOrder) item);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row of six text columns and an arrow, adding it to rowLayouts and to
	 * orderStatusPanel in the same order, which renderOrders relies on.
	 */
	public final void addOrderRow(final LocalFutureStopOrder order) {
		final Resources resources = getResources();
		// Every column has zero width and shares the row by weight. The reference column is GONE,
		// so its 1.5 takes no space: the visible weights sum to 1.5+0.5+1.2+1.2+1.2+0.2 = 5.8,
		// giving the contract about 26% of the width and the arrow about 3%.
		float widthSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		float leftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		float rightPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

		// Reference
		TextView refNoView = new TextView(context, null);
		refNoView.setText(order.orderNo);
		// The hidden reference column keeps its id so renderOrders can still find and update it.
		refNoView.setId(R.id.orderStatus_refNo);
		refNoView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(widthSpace), LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
		refNoView.setGravity(Gravity.CENTER_VERTICAL);
		refNoView.setVisibility(View.GONE);
		refNoView.setTextColor(resources.getColor(R.color.record_font_color));

		// Contract
		TextView contractView = new TextView(context, null);
		contractView.setText(order.contract);
		contractView.setPadding(Math.round(leftPadding), 0, 0, 0);
		contractView.setId(R.id.orderStatus_contract);
		contractView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(widthSpace), LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
		contractView.setGravity(Gravity.CENTER_VERTICAL);
		contractView.setSingleLine();
		// Single line with marquee ellipsis; setSelected(true) is what lets the marquee scroll
		// long contract names.
		contractView.setSelected(true);
		contractView.setHorizontallyScrolling(true);
		contractView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		contractView.setTextColor(resources.getColor(R.color.record_font_color));

		// Buy / Sell
		TextView buyView = new TextView(context, null);
		buyView.setText(order.orderType);
		buyView.setId(R.id.orderStatus_Buy);
		buyView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(widthSpace), LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
		buyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		if (order.buySellFlag == 1)
			buyView.setTextColor(resources.getColor(R.color.green));
		else
			buyView.setTextColor(resources.getColor(R.color.red));
			
		// Order Price
		TextView priceView = new TextView(context, null);
		// This column shows the stop price.
		priceView.setText(order.stopPrice);
		priceView.setId(R.id.orderStatus_Order_Price);
		priceView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(widthSpace), LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
		priceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		priceView.setTextColor(resources.getColor(R.color.record_font_color));

		// Order Qty
		TextView qtyView = new TextView(context, null);
		qtyView.setText(order.orderQty);
		qtyView.setId(R.id.orderStatus_Order_Qty);
		qtyView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(widthSpace), LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
		qtyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
		qtyView.setTextColor(resources.getColor(R.color.record_font_color));

		// Status
		TextView statusView = new TextView(context, null);
		statusView.setText(order.status);
		statusView.setId(R.id.orderStatus_Status);
		statusView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(widthSpace), LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
		statusView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
		statusView.setTextColor(resources.getColor(R.color.record_font_color));

		ImageView arrow = new ImageView(context, null);
		arrow.setLayoutParams(new LinearLayout.LayoutParams(Math.round(widthSpace), LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f));
		arrow.setBackgroundResource(R.drawable.arrow);

		LinearLayout orderRow = new LinearLayout(context, null);
		orderRow.setGravity(Gravity.CENTER_VERTICAL);

		// The listener captures this row's order; renderOrders replaces it when the row is
		// refilled with another result.
		View.OnClickListener rowClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putParcelable("ORDERSTATUSOBJECT", order);

				Intent i = new Intent(getParent(), StopOrderDetailsActivity.class);
				i.putExtras(b);
				((TabGroupActivity) context).launchTab(AppConstants.ScreenNames.stopOrderDetails, i);
			}
		};

		orderRow.setOnClickListener(rowClickListener);
		
		rowLayouts.add(orderRow);
			
		orderRow.addView(refNoView);
		orderRow.addView(contractView);
		orderRow.addView(buyView);
		orderRow.addView(priceView);
		orderRow.addView(qtyView);
		orderRow.addView(statusView);
		orderRow.addView(arrow);
		orderRow.setBackgroundResource(R.drawable.record_bg);

		orderStatusPanel.addView(orderRow);

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A daemon timer, so it does not keep the process alive on its own.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {

				@Override
				public void run() { // run() is called when a TimerTask is executed

					// to update GUI components, the task must post to a Handler.
					Message msg = new Message();
					refreshHandler.sendMessage(msg);

				}

			};
			// The first tick comes after 3 seconds, then one every 3 seconds until onPause cancels
			// it.
			refreshTimer.schedule(refreshTask, 3000, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the periodic refresh while paused; purge drops the cancelled task from the timer's
		// queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}
}
