/*
 * Shows completed future orders as rows that can be tapped, loads them with OrderStatusTask and
 * refreshes them on a timer. onCreate starts the first load, and its callback runs populateOrders,
 * which stores the no-record panel and adds one row per order; until that panel is stored,
 * refreshHandler ignores timer ticks. onResume starts a timer that posts to refreshHandler 3
 * seconds later and then every 2.5 seconds, and each post requests the same data so
 * updateOrderRows can patch the existing rows; onPause stops it. rowViews and the children of
 * order_status_panel are kept in the same order, so a row's index in one matches its index in the
 * other.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import unnamed.BaseActivity2;
import unnamed.OrderStatus;
import unnamed.OrderStatusTask;

public class OrderStatusCompletedFutureActivity extends BaseActivity2 {
	/**
	 * Set in onCreate to the grandparent activity; it is the Context for new views, the Activity
	 * handed to each OrderStatusTask and, cast to TabGroupActivity, the launcher of the detail
	 * tab.
	 */
	public Context context;
	public Handler refreshHandler;
	public TimerTask refreshTask;
	public Timer refreshTimer;
	public ArrayList orders;
	
	/**
	 * Holds the last task whose callback has run; the rebuild, update and populate methods read
	 * its result as a list of OrderStatus.
	 */
	public OrderStatusTask orderStatusTask;
	/**
	 * Row layouts in display order, one per shown order; entry i matches child i of
	 * order_status_panel, which the trimming in updateOrderRows relies on.
	 */
	public ArrayList rowViews;
	
	/**
	 * Stays null until populateOrders looks it up, and refreshHandler uses that null to skip early
	 * ticks.
	 */
	public LinearLayout noRecordPanel;
	
	/**
	 * Builds one horizontal row for an order and appends it to both rowViews and
	 * order_status_panel. Text cells get zero width and a weight, so they share the width left
	 * after the 10dp arrow in the ratio 3:3:1:2:2:1, one twelfth per unit of weight. Each cell
	 * gets a fixed id so updateOrderRows can find it again with findViewById.
	 */
	private void addOrderRow(OrderStatus order) {
		Resources resources = getResources();

		// The dp values are turned into pixels for the screen density and rounded where they are
		// used.
		float zero = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0, resources.getDisplayMetrics());
		float five = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5, resources.getDisplayMetrics());
		float ten = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, resources.getDisplayMetrics());
		
		LinearLayout mainPanel = (LinearLayout) findViewById(R.id.order_status_panel);

		TextView refNo = new TextView(context, null);
		refNo.setText(order.refNo);
		refNo.setId(R.id.orderStatus_refNo);
		refNo.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zero),
				LinearLayout.LayoutParams.FILL_PARENT, 3.0f));
		refNo.setGravity(Gravity.CENTER_VERTICAL);
		refNo.setPadding(Math.round(five), 0, 0, 0);
		refNo.setTextColor(resources.getColor(R.color.record_font_color));

		TextView contract = new TextView(context, null);
		// A marked order shows '#' before its code and an unmarked one a space, so code ABC
		// becomes "# ABC" or "  ABC".
		contract.setText((order.marked ? "#" : " ") + " " + order.contractCode);
		contract.setId(R.id.orderStatus_contract);
		contract.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zero),
				LinearLayout.LayoutParams.FILL_PARENT, 3.0f));
		contract.setGravity(Gravity.CENTER_VERTICAL);
		contract.setTextColor(resources.getColor(R.color.record_font_color));

		TextView buy = new TextView(context, null);
		buy.setText(order.side);
		buy.setId(R.id.orderStatus_Buy);
		buy.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zero),
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		buy.setGravity(Gravity.CENTER);
		// The buy side is drawn green and any other side red; a null side throws here, and the
		// caller's catch handles it.
		if (order.side.equals(AppConstants.TradeSideCode.buyCode)) {
			buy.setTextColor(resources.getColor(R.color.green));
		} else {
			buy.setTextColor(resources.getColor(R.color.red));
		}

		TextView price = new TextView(context, null);
		price.setText(order.price);
		price.setId(R.id.orderStatus_Order_Price);
		price.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zero),
				LinearLayout.LayoutParams.FILL_PARENT, 2.0f));
		price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		price.setTextColor(resources.getColor(R.color.record_font_color));

		TextView qty = new TextView(context, null);
		qty.setText(order.quantity);
		qty.setId(R.id.orderStatus_Order_Qty);
		qty.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zero),
				LinearLayout.LayoutParams.FILL_PARENT, 2.0f));
		qty.setGravity(Gravity.CENTER);
		qty.setTextColor(resources.getColor(R.color.record_font_color));

		TextView status = new TextView(context, null);
		status.setText(order.status);
		status.setId(R.id.orderStatus_Status);
		status.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zero),
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		status.setGravity(Gravity.CENTER);
		status.setTextColor(resources.getColor(R.color.record_font_color));

		ImageView arrow = new ImageView(context, null);
		arrow.setLayoutParams(new LinearLayout.LayoutParams(Math.round(ten), LinearLayout.LayoutParams.WRAP_CONTENT));
		arrow.setBackgroundResource(R.drawable.arrow);

		LinearLayout orderRowLayout = new LinearLayout(context, null);
		orderRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		orderRowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				// expanded is cleared on this same order object before it is parceled for the
				// detail screen.
				order.expanded = false;
				bundle.putParcelable("ORDERSTATUSOBJECT", order);
				
				// The detail screen opens as a tab of the context activity, under the orderDetails
				// screen name.
				final Intent intent = new Intent(OrderStatusCompletedFutureActivity.this.getParent(), OrderStatusDetailFutureActivity.class);
				intent.putExtras(bundle);
				((TabGroupActivity)context).launchTab(AppConstants.ScreenNames.orderDetails, intent);
			}
		});
		
		// The row goes into rowViews and then into the panel, so the two grow together and their
		// indices stay aligned.
		rowViews.add(orderRowLayout);
		
		orderRowLayout.addView(refNo);
		orderRowLayout.addView(contract);
		orderRowLayout.addView(buy);
		orderRowLayout.addView(price);
		orderRowLayout.addView(qty);
		orderRowLayout.addView(status);
		orderRowLayout.addView(arrow);

		orderRowLayout.setBackgroundResource(R.drawable.record_bg);
		mainPanel.addView(orderRowLayout);
	}
	
	/**
	 * Requests the order list again and rebuilds every row from scratch when the task reports
	 * back. The task sits in a one-element array so the handler, which is created first, can read
	 * the task that is assigned after it.
	 */
	public void refresh() {
		final OrderStatusTask[] task = new OrderStatusTask[1];
		Handler orderStatusCallback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				orderStatusTask = task[0];
				rebuildOrderRows();
			}
		};
		
		task[0] = new OrderStatusTask("GetLocalFutureOrderStatus_AHFT", (Activity) context, orderStatusCallback, true, 
				new Object[] {1, 2, 1, "0"});

		task[0].execute(0);
	}
	
	/**
	 * Discards all rows and draws one per result entry, then shows the no-record panel only if no
	 * rows were added. Any exception, such as a null result, is printed and leaves the screen as
	 * it stood at that point.
	 */
	public void rebuildOrderRows() {
		try {
			ArrayList<OrderStatus> result = (ArrayList<OrderStatus>)orderStatusTask.result;
			
			if (rowViews.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			}
			LinearLayout mainPanel = (LinearLayout) findViewById(R.id.order_status_panel);
			// The panel children and rowViews are both cleared so they stay aligned.
			mainPanel.removeAllViews();
			rowViews.clear();
			
			for (OrderStatus order : result) {
				addOrderRow(order);
			}
			
			if (rowViews.size() == 0) {
				noRecordPanel.setVisibility(View.VISIBLE);
			} else {
				noRecordPanel.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void refreshOrders() {
		final OrderStatusTask[] task = new OrderStatusTask[1];
		Handler orderStatusCallback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				orderStatusTask = task[0];
				updateOrderRows();
			}
		};
		
		// This is the same request as refresh except that the fourth argument is false. Its
		// callback updates the rows in place instead of rebuilding them.
		task[0] = new OrderStatusTask("GetLocalFutureOrderStatus_AHFT", (Activity) context, orderStatusCallback, false,
				new Object[] {1, 2, 1, "0"});

		task[0].execute(0);
	}
	
	/**
	 * Brings the rows in line with the new result without recreating existing ones: the first
	 * currentSize entries overwrite cell texts, extra entries become new rows, and rows past the
	 * result size are removed.
	 */
	public void updateOrderRows() {
		Resources resources = this.getResources();
		try {
			ArrayList<OrderStatus> result = (ArrayList<OrderStatus>)orderStatusTask.result;
			int currentSize = rowViews.size();	

			if (currentSize > 0) {
				noRecordPanel.setVisibility(View.GONE);
			}
			
			// reuse existing rows, append new ones when the result grew
			int i = 0;
			for (OrderStatus order : result) {
				if (i >= currentSize) {
					addOrderRow(order);
				} else {
					LinearLayout orderRowLayout = (LinearLayout) rowViews.get(i);

					TextView refNo = (TextView) orderRowLayout.findViewById(R.id.orderStatus_refNo);
					refNo.setText(order.refNo);

					TextView contract = (TextView) orderRowLayout.findViewById(R.id.orderStatus_contract);
					contract.setText((order.marked ? "#" : " ") + " " + order.contractCode);

					TextView buy = (TextView) orderRowLayout.findViewById(R.id.orderStatus_Buy);
					buy.setText(order.side);
					if (order.side.equals(AppConstants.TradeSideCode.buyCode)) {
						buy.setTextColor(resources.getColor(R.color.green));
					} else {
						buy.setTextColor(resources.getColor(R.color.red));
					}

					TextView price = (TextView) orderRowLayout.findViewById(R.id.orderStatus_Order_Price);
					price.setText(order.price);

					TextView qty = (TextView) orderRowLayout.findViewById(R.id.orderStatus_Order_Qty);
					qty.setText(order.quantity);

					TextView status = (TextView) orderRowLayout.findViewById(R.id.orderStatus_Status);
					status.setText(order.status);

					// The listener is replaced so that tapping a reused row opens the order it now
					// shows, not the order it was built for.
					orderRowLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							Bundle bundle = new Bundle();
							order.expanded = false;
							bundle.putParcelable("ORDERSTATUSOBJECT", order);
							
							final Intent intent = new Intent(OrderStatusCompletedFutureActivity.this.getParent(), OrderStatusDetailFutureActivity.class);
							intent.putExtras(bundle);
							((TabGroupActivity)context).launchTab(AppConstants.ScreenNames.orderDetails, intent);
						}
					});
				}
				i++;
			}
			
			// drop rows beyond the new result size
			for (int j=result.size(); j < currentSize; j++) {
				// Each pass removes index result.size(), because the later rows shift down; with 5
				// rows and 3 results, index 3 is removed twice, which leaves 3.
				rowViews.remove(result.size());
				LinearLayout mainPanel = (LinearLayout) findViewById(R.id.order_status_panel);
				mainPanel.removeViewAt(result.size());
			}
			
			if (rowViews.size() == 0) {
				noRecordPanel.setVisibility(View.VISIBLE);
			} else {
				noRecordPanel.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Handles the first load: it keeps the result in orders, looks up noRecordPanel, which also
	 * lets timer refreshes through, and appends rows without clearing the panel first.
	 */
	public void populateOrders(Resources resources) {
		try {
			ArrayList<OrderStatus> result = (ArrayList<OrderStatus>) orderStatusTask.result;
			
			orders = result;
			noRecordPanel = ((LinearLayout)findViewById(R.id.no_record_panel));
			
			if (orders.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			} else {
				noRecordPanel.setVisibility(View.VISIBLE);
			}
			
			for (OrderStatus order : result) {
				addOrderRow(order);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before everything else, because the task, the callbacks and the row builders
		// all use it.
		context = getParent().getParent();
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getParent());

		View view = inflater.inflate(R.layout.orderstatus_done_future, null);

		setContentView(view);
		
		rowViews = new ArrayList();

		final Resources resources = this.getResources();
		
		final OrderStatusTask[] task = new OrderStatusTask[1];
		// The first load's callback runs populateOrders, not the rebuild or update path.
		Handler orderStatusCallback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				orderStatusTask = task[0];
				populateOrders(resources);
			}
		};
		
		task[0] = new OrderStatusTask("GetLocalFutureOrderStatus_AHFT", (Activity) context, orderStatusCallback, true, 
				new Object[] {1, 2, 1, "0"});

		task[0].execute(0);
		
		// Created here on the UI thread, so messages posted from the timer thread are handled on
		// that thread and may touch views.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Timer refreshes wait until the first load has stored noRecordPanel.
				if (noRecordPanel != null) {
					refreshOrders();
				}
			}
		};
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the ticks started in onResume; each resume makes a new timer and task, since a
		// cancelled Timer cannot be scheduled again.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try {
			// A daemon thread, so the timer does not keep the process alive.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					refreshHandler.sendMessage(new Message());
				}
			};
			// The first tick comes after 3000 ms and then every 2500 ms; run only posts a message,
			// and refreshHandler does the view work.
			refreshTimer.schedule(refreshTask, 3000, 2500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
