/*
 * Lists completed foreign-future orders. onCreate starts an OrderStatusTask whose handler builds
 * one row per order. While the screen is resumed, a daemon timer posts to refreshHandler every 2.5
 * seconds, so refreshOrders fetches again and updateOrderRows patches the existing rows in place.
 * rowViews mirrors the children of order_status_panel index for index, which lets a refresh reuse,
 * append and trim rows by position. The taskPending flag is set before each fetch and cleared in
 * its completion handler, and it keeps periodic refreshes from starting while a fetch is
 * outstanding.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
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
import unnamed.OrderStatus;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OrderStatusCompletedForeignFutureActivity extends BaseActivity2 {

	/**
	 * Grandparent activity, set in onCreate. It is the Context for every built view, the Activity
	 * handed to each OrderStatusTask, and the TabGroupActivity that launches the detail screen.
	 */
	public Context parentContext;

	/**
	 * The most recently started fetch; each completion handler reads this field's result, so
	 * starting a new fetch changes what they read.
	 */
	public OrderStatusTask statusTask;
	public ArrayList orders;
	/**
	 * Row layouts in the same order as the children of order_status_panel; updateOrderRows uses
	 * one index for both, so rows must be added to and removed from the list and the panel
	 * together.
	 */
	public ArrayList rowViews;
	/**
	 * Looked up in showOrdersAfterLoad or showOrders; updateOrderRows uses it without looking it
	 * up again.
	 */
	public LinearLayout noRecordPanel;

	public Handler refreshHandler;
	public Timer refreshTimer;
	public TimerTask refreshTask;

	/**
	 * True from the start of a fetch until its handler runs; refreshOrders returns early while it
	 * is set.
	 */
	private boolean taskPending;

	/**
	 * Fetches with the same arguments as onCreate, including the true flag that refreshOrders
	 * passes as false; its handler clears taskPending and rebuilds the list through showOrders.
	 */
	public void refresh() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				taskPending = false;
				showOrders();
			}
		};
		// Set before the task starts so a timer tick arriving meanwhile is skipped by
		// refreshOrders.
		taskPending = true;
		statusTask = new OrderStatusTask("GetForeignFutureOrderStatus",
				(Activity) parentContext, handler, true, 0, 2, 1, "0");
		statusTask.execute(0);
	}

	public void showOrders() {
		try {
			// Session expiry is handed to the great-grandparent activity, three getParent levels
			// up; the method then carries on reading the result.
			if (AppState.isLocked) {
				AppUtils.handleSessionExpired(this.getParent().getParent()
						.getParent());
			}

			orders = (ArrayList) statusTask.result;
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

			// An empty result shows the no-record panel; any order hides it.
			if (orders.size() > 0)
				noRecordPanel.setVisibility(View.GONE);
			else
				noRecordPanel.setVisibility(View.VISIBLE);

			((LinearLayout) findViewById(R.id.order_status_panel))
					.removeAllViews();

			for (OrderStatus order : (ArrayList<OrderStatus>) orders) {
				addOrderRow(order);
			}

		} catch (Exception e) {
			// A null result or a failing row in addOrderRow ends the rebuild here, keeping the
			// rows added so far.
			e.printStackTrace();
		}

	}

	/**
	 * Runs on each timer tick via refreshHandler. It is skipped while a fetch is pending;
	 * otherwise it fetches and patches the rows through updateOrderRows.
	 */
	public void refreshOrders() {
		if (taskPending)
			return;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				taskPending = false;
				updateOrderRows();
			}
		};
		// no "loading" dialog for the periodic refresh
		taskPending = true;
		statusTask = new OrderStatusTask("GetForeignFutureOrderStatus",
				(Activity) parentContext, handler, false, 0, 2, 1, "0");
		statusTask.execute(0);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateOrderRows() {
		if (AppState.isLocked) {
			AppUtils.handleSessionExpired(this.getParent().getParent()
					.getParent());
		}

		final Resources resources = getResources();

		try {
			ArrayList orders = (ArrayList) statusTask.result;
			// Row count before this refresh. Orders at or past this index are appended by
			// addOrderRow, and rows past the new order count are trimmed afterwards. For example,
			// with 3 old rows and 5 orders, rows 0-2 are rewritten and 3 and 4 appended; with 5
			// old rows and 3 orders, rows 0-2 are rewritten and then 4 and 3 are removed.
			int oldCount = rowViews.size();

			// Only hides the panel here; it is shown again only after trimming leaves no rows.
			if (orders.size() > 0)
				noRecordPanel.setVisibility(View.GONE);

			int i = 0;
			for (OrderStatus order : (ArrayList<OrderStatus>) orders) {

				if (i >= oldCount) {
					addOrderRow(order);
					i++;

				} else {
					// Fields are found by the ids addOrderRow gave each TextView, so those ids
					// must stay in step between the two methods.
					LinearLayout orderRow = (LinearLayout) rowViews.get(i);

					TextView currentTV = (TextView) orderRow
							.findViewById(R.id.orderStatus_refNo);
					currentTV.setText(order.refNo);

					currentTV = (TextView) orderRow
							.findViewById(R.id.orderStatus_contract);
					currentTV.setText(order.contract);
					currentTV = (TextView) orderRow
							.findViewById(R.id.orderStatus_Buy);
					currentTV.setText(order.side);

					// Any side other than the buy code is coloured red; a null side throws, and
					// the catch below ends the refresh.
					if ((order.side).equals(AppConstants.TradeSideCode.buyCode)) {
						currentTV.setTextColor(resources.getColor(R.color.green));
					} else {
						currentTV.setTextColor(resources.getColor(R.color.red));
					}

					currentTV = (TextView) orderRow
							.findViewById(R.id.orderStatus_Order_Price);
					currentTV.setText(order.orderPrice);

					currentTV = (TextView) orderRow
							.findViewById(R.id.orderStatus_Type);
					
					// A non-numeric orderType throws here, and the outer catch then skips every
					// row after this one. Codes 1 and 101 share the market label; any other code
					// clears the label.
					if(Integer.valueOf(order.orderType) == 2) {
						currentTV.setText(getString(R.string.type_limit_zh));
					}
					else if (Integer.valueOf(order.orderType) == 1) {
						currentTV.setText(getString(R.string.type_market_zh));
                    }
					else if (Integer.valueOf(order.orderType) == 5) {
						currentTV.setText(getString(R.string.type_stop_zh));
                    }
					else if (Integer.valueOf(order.orderType) == 16) {
						currentTV.setText(getString(R.string.type_stop_limit));
                    }
					else if (Integer.valueOf(order.orderType) == 50) {
						currentTV.setText(getString(R.string.type_GTC_StLmt));
                    }
					else if (Integer.valueOf(order.orderType) == 51) {
						currentTV.setText(getString(R.string.type_GTC_Limit));
                    }
					else if (Integer.valueOf(order.orderType) == 52) {
						currentTV.setText(getString(R.string.type_GTC_Stop));
                    }
					else if (Integer.valueOf(order.orderType) == 101) {
						currentTV.setText(getString(R.string.type_market_zh));
                    }
					else {
						currentTV.setText("");
					}

					currentTV = (TextView) orderRow
							.findViewById(R.id.orderStatus_Order_Qty);
					// Unfilled Qty instead of Order Qty
					if (AppUtils.isPositiveNumber(order.unfilledQty)) {
						currentTV.setText(order.unfilledQty);
					} else {
						currentTV.setText(order.orderQty);
					}

					currentTV = (TextView) orderRow
							.findViewById(R.id.orderStatus_Status);
					currentTV.setText(order.status);

					// The listener is replaced on every refresh so a tap hands over the current
					// OrderStatus rather than the one the row was built from.
					orderRow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Bundle orderBundle = new Bundle();
							order.active = false; // not pending order, pass order to
												// order detail screen
							orderBundle.putParcelable("ORDERSTATUSOBJECT",
									order);

							// The Intent takes this activity's parent as its context, while
							// launchTab is called on the grandparent TabGroupActivity.
							Intent i = new Intent(
									OrderStatusCompletedForeignFutureActivity.this
											.getParent(),
									OrderStatusDetailForeignFutureActivity.class);
							i.putExtras(orderBundle);

							((TabGroupActivity) parentContext).launchTab(
									AppConstants.ScreenNames.orderDetails, i);
						}
					});

					// Both branches advance i, so i stays the index of the next order's row.
					i++;

				}

			}

			// if local count > server count, remove it
			for (int index = oldCount - 1; index >= orders.size(); index--) {
				// Walks downward so removing index k never shifts an index still to be removed;
				// the loop body runs only when the server list shrank.
				rowViews.remove(index);
				((LinearLayout) findViewById(R.id.order_status_panel))
						.removeViewAt(index);
			}

			// Covers both an empty result and trimming down to nothing.
			if (rowViews.size() == 0)
				noRecordPanel.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			// A failure leaves rows before the failing order updated and skips the rest, including
			// trimming.
			e.printStackTrace();
		}

	}

	/**
	 * Builds one row of seven weighted TextViews plus a fixed-width arrow, binds a tap to the
	 * detail screen, and appends the row to both rowViews and the panel.
	 */
	@SuppressWarnings("deprecation")
	public final void addOrderRow(final OrderStatus order) {
		final Resources resources = getResources();

		float dp = 5;
		float arrow_width = 10;

		// Each column is 0 px wide so LinearLayout splits the width left after the arrow by
		// weight. The weights 2.6, 3.2, 1.0, 2.5, 1.8, 1.0 and 2.0 sum to 14.1, so, for example,
		// the contract column gets 3.2/14.1 of that space.
		int edge0 = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()));
		// Converted with the screen density and rounded; at density 2.0, 5dp becomes 10 px.
		int edge5 = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
		int arrow = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, arrow_width,
				resources.getDisplayMetrics()));

		LinearLayout panel = (LinearLayout) findViewById(R.id.order_status_panel);

		// ---------- row content start ----------

		TextView refNoTV = new TextView(parentContext, null);
		refNoTV.setText(order.refNo);
		// The ids set on each view are what updateOrderRows looks up when it rewrites this row.
		refNoTV.setId(R.id.orderStatus_refNo);
		refNoTV.setLayoutParams(new LinearLayout.LayoutParams(edge0, LinearLayout.LayoutParams.FILL_PARENT,
				2.6f));
		refNoTV.setGravity(Gravity.CENTER_VERTICAL);
		refNoTV.setPadding(edge5, 0, 0, 0);
		refNoTV.setTextColor(resources.getColor(R.color.record_font_color));

		TextView contractTV = new TextView(parentContext, null);
		contractTV.setText(order.contract);
		contractTV.setId(R.id.orderStatus_contract);
		contractTV.setLayoutParams(new LinearLayout.LayoutParams(edge0, LinearLayout.LayoutParams.FILL_PARENT,
				3.2f));
		contractTV.setGravity(Gravity.CENTER_VERTICAL);
		contractTV.setSingleLine();
		// A single-line marquee scrolls long contract names; the view must be selected for the
		// marquee to run.
		contractTV.setSelected(true);
		contractTV.setHorizontallyScrolling(true);
		contractTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		contractTV.setTextColor(resources.getColor(R.color.record_font_color));

		TextView buySellTV = new TextView(parentContext, null);
		buySellTV.setText(order.side);
		buySellTV.setId(R.id.orderStatus_Buy);
		buySellTV.setLayoutParams(new LinearLayout.LayoutParams(edge0, LinearLayout.LayoutParams.FILL_PARENT,
				1.0f));
		buySellTV.setGravity(Gravity.CENTER);

		if ((order.side).equals(AppConstants.TradeSideCode.buyCode)) {
			buySellTV.setTextColor(resources.getColor(R.color.green));
		} else {
			buySellTV.setTextColor(resources.getColor(R.color.red));
		}

		TextView priceTV = new TextView(parentContext, null);
		priceTV.setText(order.orderPrice);
		priceTV.setId(R.id.orderStatus_Order_Price);
		priceTV.setLayoutParams(new LinearLayout.LayoutParams(edge0, LinearLayout.LayoutParams.FILL_PARENT,
				2.5f));
		priceTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		priceTV.setTextColor(resources.getColor(R.color.record_font_color));

		TextView qtyTV = new TextView(parentContext, null);
				// Unfilled Qty instead of Order Qty
		if (AppUtils.isPositiveNumber(order.unfilledQty)) {
			qtyTV.setText(order.unfilledQty);
		} else {
			qtyTV.setText(order.orderQty);
		}
		qtyTV.setId(R.id.orderStatus_Order_Qty);
		qtyTV.setLayoutParams(new LinearLayout.LayoutParams(edge0, LinearLayout.LayoutParams.FILL_PARENT,
				1.8f));
		qtyTV.setGravity(Gravity.CENTER);
		qtyTV.setTextColor(resources.getColor(R.color.record_font_color));

		TextView statusTV = new TextView(parentContext, null);
		statusTV.setText(order.status);
		statusTV.setId(R.id.orderStatus_Status);
		statusTV.setLayoutParams(new LinearLayout.LayoutParams(edge0, LinearLayout.LayoutParams.FILL_PARENT,
				1.0f));
		statusTV.setGravity(Gravity.CENTER);
		statusTV.setTextColor(resources.getColor(R.color.record_font_color));
		
		TextView typeTV = new TextView(parentContext, null);
		// Unlike updateOrderRows, an unknown code leaves the new view without text. A non-numeric
		// code throws before the row reaches rowViews or the panel, and the caller's catch then
		// stops the remaining rows.
		if(Integer.valueOf(order.orderType) == 2) {
			typeTV.setText(getString(R.string.type_limit_zh));
		}
		else if (Integer.valueOf(order.orderType) == 1) {
			typeTV.setText(getString(R.string.type_market_zh));
        }
		else if (Integer.valueOf(order.orderType) == 5) {
			typeTV.setText(getString(R.string.type_stop_zh));
        }
		else if (Integer.valueOf(order.orderType) == 16) {
			typeTV.setText(getString(R.string.type_stop_limit));
        }
		else if (Integer.valueOf(order.orderType) == 50) {
			typeTV.setText(getString(R.string.type_GTC_StLmt));
        }
		else if (Integer.valueOf(order.orderType) == 51) {
			typeTV.setText(getString(R.string.type_GTC_Limit));
        }
		else if (Integer.valueOf(order.orderType) == 52) {
			typeTV.setText(getString(R.string.type_GTC_Stop));
        }
		else if (Integer.valueOf(order.orderType) == 101) {
			typeTV.setText(getString(R.string.type_market_zh));
        }
		typeTV.setId(R.id.orderStatus_Type);
		typeTV.setLayoutParams(new LinearLayout.LayoutParams(edge0, LinearLayout.LayoutParams.FILL_PARENT,
				2.0f));
		typeTV.setGravity(Gravity.CENTER);
		typeTV.setTextColor(resources.getColor(R.color.record_font_color));

		ImageView arrowIV = new ImageView(parentContext, null);
		arrowIV.setLayoutParams(new LinearLayout.LayoutParams(arrow,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		arrowIV.setBackgroundResource(R.drawable.arrow);

		// ---------- row content end ----------

		LinearLayout rowLayout = new LinearLayout(parentContext, null);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);

		// Captures this row's order; updateOrderRows later installs a listener for the refreshed
		// order.
		rowLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Bundle orderBundle = new Bundle();
				order.active = false; // not pending order, pass order to order
									// detail screen
				orderBundle.putParcelable("ORDERSTATUSOBJECT", order);

				Intent i = new Intent(
						OrderStatusCompletedForeignFutureActivity.this
								.getParent(),
						OrderStatusDetailForeignFutureActivity.class);
				i.putExtras(orderBundle);

				((TabGroupActivity) parentContext).launchTab(
						AppConstants.ScreenNames.orderDetails, i);
			}
		});
		// Added to rowViews and to the panel in the same call so this row has the same index in
		// both.
		rowViews.add(rowLayout);
		rowLayout.addView(refNoTV);
		rowLayout.addView(contractTV);
		rowLayout.addView(buySellTV);
		rowLayout.addView(priceTV);
		rowLayout.addView(qtyTV);
		rowLayout.addView(statusTV);
		rowLayout.addView(typeTV);
		rowLayout.addView(arrowIV);

		rowLayout.setBackgroundResource(R.drawable.record_bg);
		panel.addView(rowLayout);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Grandparent activity; it must be set before the views and the task below use it.
		parentContext = getParent().getParent();

		super.onCreate(savedInstanceState);

		// Inflated through the parent activity's inflater.
		LayoutInflater mInflater = LayoutInflater.from(getParent());
		View mView = mInflater.inflate(R.layout.orderstatus_done_foreignfuture,
				null);
		setContentView(mView);

		rowViews = new ArrayList();

		// Set before the first fetch so timer ticks are skipped until showOrdersAfterLoad has
		// built the first rows.
		taskPending = true;

		final Resources resources = getResources();

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				taskPending = false;
				showOrdersAfterLoad(resources);
			}

		};

		statusTask = new OrderStatusTask("GetForeignFutureOrderStatus",
				(Activity) parentContext, handler, true, 0, 2, 1, "0");
		
		statusTask.execute(0);

		// Created on the UI thread, so messages sent from the timer thread are handled there and
		// refreshOrders may touch views.
		refreshHandler = new Handler() {
			public void handleMessage(Message msg) {
				refreshOrders();
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the ticks while paused; onResume builds a fresh Timer because a cancelled Timer
		// cannot be scheduled again.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// A daemon timer, so it does not keep the process alive. The first tick comes after 3
			// s, then one every 2.5 s; each tick only posts a message, because views must not be
			// touched from the timer thread.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					refreshHandler.sendMessage(new Message());
				}
			};
			refreshTimer.schedule(refreshTask, 3000, 2500);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handler for the first fetch: looks up noRecordPanel and appends one row per order to the
	 * freshly inflated panel.
	 */
	public void showOrdersAfterLoad(Resources resources) {
		try {
			if (AppState.isLocked) {
				AppUtils.handleSessionExpired(this.getParent().getParent()
						.getParent());
			}

			orders = (ArrayList) statusTask.result;

			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

			if (orders.size() > 0)
				noRecordPanel.setVisibility(View.GONE);
			else
				noRecordPanel.setVisibility(View.VISIBLE);

			for (OrderStatus order : (ArrayList<OrderStatus>) orders) {
				addOrderRow(order);
			}

		} catch (Exception e) {
			// A null result or a failing row ends the first build here, keeping the rows already
			// added.
			e.printStackTrace();
		}
	}
}
