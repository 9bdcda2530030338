/*
 * Shows a list of outstanding foreign futures orders, one tappable row per order, and keeps it
 * current while the screen is visible. onCreate starts an OrderStatusTask whose handler renders
 * the fetched list. onResume then starts a timer whose ticks are relayed through refreshHandler
 * onto the UI thread and call refreshOrders, which fetches again and patches the existing rows in
 * place through updateOrderRows. The rows live both as children of the order status panel and in
 * rowViews, and the patching relies on the two lining up by position. orderTaskPending is set
 * before each fetch and cleared in each handler, and lets a tick skip fetching while one is in
 * flight.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseActivity2;
import unnamed.OrderStatus;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

public class OrderStatusOutstandingForeignFutureActivity extends BaseActivity2 {

	/**
	 * Grandparent activity, set in onCreate. It is the Context for every view and task created
	 * here, and it is cast to TabGroupActivity when a row is tapped, so it has to be one.
	 */
	public Context TabGroup;

	public OrderStatusTask orderStatusTask;
	/**
	 * True from the start of a fetch until its handler runs; refreshOrders checks it so that
	 * fetches do not overlap.
	 */
	private boolean orderTaskPending;
	public ArrayList orders;
	public LinearLayout noRecordPanel;

	public Timer refreshTimer;
	public TimerTask refreshTask;
	public Handler updateHandler;
	public Handler refreshHandler;

	/**
	 * Row layouts in the order they were added to the order status panel. updateOrderRows reuses
	 * them by index, so entry i here has to be child i of the panel.
	 */
	public ArrayList rowViews;

	/**
	 * Builds one row of eight children for an order and appends it to both rowViews and the panel.
	 * The five visible text columns have zero width and split the spare width by weight
	 * 3:2:2:2:2:2, so the contract gets 3/13 and the others 2/13 each, after the 5 dp reference
	 * column and the 10 dp arrow take their share.
	 */
	private void addOrderRow(final OrderStatus status) {
		final Resources resources = this.getResources();
		final float resizeDim = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		final float separatorResizeDim = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		final float arrowResizeDim = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

		LinearLayout orderStatusPanel = (LinearLayout) this.findViewById(R.id.order_status_panel);

		// The order list (GetForeignFutureOrderStatus) gives the order's number in orderId, its
		// contract in symbol and its quantity in quantity.
		String refNo = status.orderId;

		// Invisible rather than gone, so it still reserves its 5 dp; its id lets updateOrderRows
		// find it again.
		TextView refNoCtrl = new TextView(TabGroup, null);
		refNoCtrl.setText(status.orderId);
		refNoCtrl.setId(R.id.orderStatus_refNo);
		refNoCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(separatorResizeDim), ViewGroup.LayoutParams.MATCH_PARENT));
		refNoCtrl.setGravity(Gravity.CENTER_VERTICAL);
		refNoCtrl.setVisibility(View.INVISIBLE);
		refNoCtrl.setTextColor(resources.getColor(R.color.record_font_color));

		TextView contractCtrl = new TextView(TabGroup, null);
		contractCtrl.setText(status.symbol);
		contractCtrl.setId(R.id.orderStatus_contract);
		contractCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(resizeDim), ViewGroup.LayoutParams.MATCH_PARENT, 3.0f));
		contractCtrl.setGravity(Gravity.CENTER_VERTICAL);
		// Single line with marquee ellipsizing; the view has to be selected for the marquee to
		// scroll, so a long symbol scrolls instead of wrapping.
		contractCtrl.setSingleLine();
		contractCtrl.setSelected(true);
		contractCtrl.setHorizontallyScrolling(true);
		contractCtrl.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		contractCtrl.setTextColor(resources.getColor(R.color.record_font_color));

		TextView sideCtrl = new TextView(TabGroup, null);
		sideCtrl.setText(status.side);
		sideCtrl.setId(R.id.orderStatus_Buy);
		sideCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(resizeDim), ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
		sideCtrl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Any side other than the buy code, including an unexpected value, is shown in red.
		if (status.side.equals(AppConstants.TradeSideCode.buyCode)) {
			sideCtrl.setTextColor(resources.getColor(R.color.green));
		} else {
			sideCtrl.setTextColor(resources.getColor(R.color.red));
		}

		TextView priceCtrl = new TextView(TabGroup, null);
		priceCtrl.setText(status.price);
		priceCtrl.setId(R.id.orderStatus_Order_Price);
		priceCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(resizeDim), ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
		priceCtrl.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		priceCtrl.setTextColor(resources.getColor(R.color.record_font_color));

		TextView qtyCtrl = new TextView(TabGroup, null);
		// Shows fill progress; for example, filledQty 2 and quantity 5 give "2/5".
		qtyCtrl.setText(status.filledQty + "/" + status.quantity);
		qtyCtrl.setId(R.id.orderStatus_Order_Qty);
		qtyCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(resizeDim), ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
		qtyCtrl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		qtyCtrl.setTextColor(resources.getColor(R.color.record_font_color));

		TextView statusCtrl = new TextView(TabGroup, null);
		statusCtrl.setText(status.statusText);
		statusCtrl.setId(R.id.orderStatus_Status);
		statusCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(resizeDim), ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
		statusCtrl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		statusCtrl.setTextColor(resources.getColor(R.color.record_font_color));

		TextView typeCtrl = new TextView(TabGroup, null);
		// Maps the numeric order type to a label. Codes 1 and 101 both read as market, and any
		// other code leaves the column empty. A non-numeric orderType makes Integer.valueOf throw
		// NumberFormatException, which reaches the caller's catch and stops the remaining rows.
		if (Integer.valueOf(status.orderType) == 2) {
			typeCtrl.setText(this.getString(R.string.type_limit_zh));
		} else if (Integer.valueOf(status.orderType) == 1) {
			typeCtrl.setText(this.getString(R.string.type_market_zh));
		} else if (Integer.valueOf(status.orderType) == 5) {
			typeCtrl.setText(this.getString(R.string.type_stop_zh));
		} else if (Integer.valueOf(status.orderType) == 16) {
			typeCtrl.setText(this.getString(R.string.type_stop_limit));
		} else if (Integer.valueOf(status.orderType) == 50) {
			typeCtrl.setText(this.getString(R.string.type_GTC_StLmt));
		} else if (Integer.valueOf(status.orderType) == 51) {
			typeCtrl.setText(this.getString(R.string.type_GTC_Limit));
		} else if (Integer.valueOf(status.orderType) == 52) {
			typeCtrl.setText(this.getString(R.string.type_GTC_Stop));
		} else if (Integer.valueOf(status.orderType) == 101) {
			typeCtrl.setText(this.getString(R.string.type_market_zh));
		}
		typeCtrl.setId(R.id.orderStatus_Type);
		typeCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(resizeDim), ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
		typeCtrl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		typeCtrl.setTextColor(resources.getColor(R.color.record_font_color));

		ImageView arrowCtrl = new ImageView(TabGroup, null);
		arrowCtrl.setLayoutParams(new LinearLayout.LayoutParams(Math.round(arrowResizeDim), ViewGroup.LayoutParams.WRAP_CONTENT));
		arrowCtrl.setBackgroundResource(R.drawable.arrow);

		LinearLayout record = new LinearLayout(TabGroup, null);
		record.setGravity(Gravity.CENTER_VERTICAL);

		// The listener captures this row's status object, and active is set before parceling, so
		// the detail screen receives it with active true.
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				status.active = true;
				// an outstanding order: the detail screen offers its withdrawal
				extras.putParcelable("ORDERSTATUSOBJECT", status);
				Intent intent = new Intent(getParent(), OrderStatusDetailForeignFutureActivity.class);
				intent.putExtras(extras);
				((TabGroupActivity) TabGroup).launchTab(AppConstants.ScreenNames.orderDetails, intent);
			}
		});

		// The same call adds the row to rowViews and then to the panel, which keeps their
		// positions in step.
		rowViews.add(record);

		record.addView(refNoCtrl);
		record.addView(contractCtrl);
		record.addView(sideCtrl);
		record.addView(priceCtrl);
		record.addView(qtyCtrl);
		record.addView(statusCtrl);
		record.addView(typeCtrl);
		record.addView(arrowCtrl);

		record.setBackgroundResource(R.drawable.record_bg);

		orderStatusPanel.addView(record);
	}

	/**
	 * Full re-fetch whose handler rebuilds the panel through showOrders. Unlike refreshOrders, it
	 * does not check orderTaskPending, so it starts a fetch even while one is running, and it
	 * replaces the shared updateHandler field.
	 */
	public void refresh() {
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				orderTaskPending = false;
				showOrders();
			}
		};

		orderTaskPending = true;
		orderStatusTask = new OrderStatusTask("GetForeignFutureOrderStatus", (Activity) TabGroup, updateHandler, true, new Object[]{0, 1, 1, "0"});
		orderStatusTask.execute(0);
	}

	/**
	 * Clears the panel and builds one row per fetched order from orderStatusTask.result, which has
	 * to hold the list by the time the handler fires. A locked session triggers session-expiry
	 * handling on the great-grandparent activity, but rendering still goes on afterwards. Any
	 * exception is printed, and the panel keeps the rows built so far.
	 */
	public void showOrders() {
		try {
			if (AppGlobals.AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent().getParent());
			}

			orders = (ArrayList) orderStatusTask.result;
			// Stored in the field, because updateOrderRows reads noRecordPanel without looking it
			// up itself.
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

			if (orders.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			} else {
				noRecordPanel.setVisibility(View.VISIBLE);
			}

			LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
			orderStatusPanel.removeAllViews();

			for (Object element : orders) {
				addOrderRow((OrderStatus) element);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Timer-driven refresh that returns at once while a fetch is pending. The local handler
	 * shadows the updateHandler field and sends the result to updateOrderRows instead of a full
	 * rebuild. The task gets false as its fourth argument, where the other two fetches pass true.
	 */
	public void refreshOrders() {
		Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				orderTaskPending = false;
				updateOrderRows();
			}
		};

		if (orderTaskPending) {
			return;
		}
		orderTaskPending = true;
		orderStatusTask = new OrderStatusTask("GetForeignFutureOrderStatus", (Activity) TabGroup, updateHandler, false, new Object[]{0, 1, 1, "0"});
		orderStatusTask.execute(0);
	}

	/**
	 * Brings the panel in line with the new list without rebuilding it. Rows below the old count
	 * are rewritten in place, extra orders are appended through addOrderRow, and rows past the new
	 * count are removed. For example, with 5 old rows and 3 new orders, rows 0 to 2 are updated,
	 * then row 4 and then row 3 are removed. noRecordPanel has to have been set by an earlier full
	 * render.
	 */
	public void updateOrderRows() {
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent().getParent());
		}

		final Resources resources = this.getResources();

		try {
			ArrayList newItems = (ArrayList) orderStatusTask.result;
			int oldItemCount = rowViews.size();
			if (newItems.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			}

			int index = 0;
			for (Object element : newItems) {
				final OrderStatus status = (OrderStatus) element;

				// addOrderRow grows rowViews, but oldItemCount was taken before the loop, so every
				// later index also takes this branch.
				if (index >= oldItemCount) {
					addOrderRow(status);
				} else {
					LinearLayout record = (LinearLayout) rowViews.get(index);

					TextView controlRef = (TextView) record.findViewById(R.id.orderStatus_refNo);
					controlRef.setText(status.orderId);

					TextView controlContract = (TextView) record.findViewById(R.id.orderStatus_contract);
					controlContract.setText(status.symbol);

					TextView controlSide = (TextView) record.findViewById(R.id.orderStatus_Buy);
					controlSide.setText(status.side);
					if (status.side.equals(AppConstants.TradeSideCode.buyCode)) {
						controlSide.setTextColor(resources.getColor(R.color.green));
					} else {
						controlSide.setTextColor(resources.getColor(R.color.red));
					}

					TextView controlPrice = (TextView) record.findViewById(R.id.orderStatus_Order_Price);
					controlPrice.setText(status.price);

					TextView controlType = (TextView) record.findViewById(R.id.orderStatus_Type);
					if (Integer.valueOf(status.orderType) == 2) {
						controlType.setText(this.getString(R.string.type_limit_zh));
					} else if (Integer.valueOf(status.orderType) == 1) {
						controlType.setText(this.getString(R.string.type_market_zh));
					} else if (Integer.valueOf(status.orderType) == 5) {
						controlType.setText(this.getString(R.string.type_stop_zh));
					} else if (Integer.valueOf(status.orderType) == 16) {
						controlType.setText(this.getString(R.string.type_stop_limit));
					} else if (Integer.valueOf(status.orderType) == 50) {
						controlType.setText(this.getString(R.string.type_GTC_StLmt));
					} else if (Integer.valueOf(status.orderType) == 51) {
						controlType.setText(this.getString(R.string.type_GTC_Limit));
					} else if (Integer.valueOf(status.orderType) == 52) {
						controlType.setText(this.getString(R.string.type_GTC_Stop));
					} else if (Integer.valueOf(status.orderType) == 101) {
						controlType.setText(this.getString(R.string.type_market_zh));
					} else {
						controlType.setText("");
					}

					TextView controlQuantity = (TextView) record.findViewById(R.id.orderStatus_Order_Qty);
					controlQuantity.setText(status.filledQty + "/" + status.quantity);

					TextView controlStatus = (TextView) record.findViewById(R.id.orderStatus_Status);
					controlStatus.setText(status.statusText);

					// Replaced so that a tap opens the order now shown in this row, not the one
					// captured when the row was built.
					record.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle extras = new Bundle();
							status.active = true;
							extras.putParcelable("ORDERSTATUSOBJECT", status);
							Intent intent = new Intent(getParent(), OrderStatusDetailForeignFutureActivity.class);
							intent.putExtras(extras);
							((TabGroupActivity) TabGroup).launchTab(AppConstants.ScreenNames.orderDetails, intent);
						}
					});
				}

				index++;
			}

			int newItemCount = newItems.size();
			// remove surplus rows from the end so indices stay valid
			for (int i = oldItemCount - 1; i >= newItemCount; i--) {
				rowViews.remove(i);
				LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
				orderStatusPanel.removeViewAt(i);
			}

			// Shows the empty-state panel only after the trailing rows are gone; the check before
			// the loop can only hide it.
			if (rowViews.size() == 0) {
				noRecordPanel.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like showOrders, but it does not clear the panel first and it drops exceptions without
	 * printing them. onCreate's first fetch renders through it.
	 */
	public void showOrdersWithResources(Resources resources) {
		try {
			if (AppGlobals.AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent().getParent());
			}

			orders = (ArrayList) orderStatusTask.result;
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

			if (orders.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			} else {
				noRecordPanel.setVisibility(View.VISIBLE);
			}

			for (Object element : orders) {
				addOrderRow((OrderStatus) element);
			}
		} catch (Exception e) {
			// rendering errors are ignored
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TabGroup = getParent().getParent();
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getParent());
		View view = inflater.inflate(R.layout.orderstatus_os_foreignfuture, null);
		setContentView(view);

		// Has to exist before the first fetch's handler calls addOrderRow.
		rowViews = new ArrayList();

        final Resources resources = this.getResources();
        // Created on the UI thread, so handleMessage runs there and may touch views.
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                orderTaskPending = false;
                showOrdersWithResources(resources);
            }
        };

        orderTaskPending = true;
        orderStatusTask = new OrderStatusTask("GetForeignFutureOrderStatus", (Activity) TabGroup, updateHandler, true, new Object[]{0, 1, 1, "0"});
        orderStatusTask.execute(0);

		// Receives each timer tick and calls refreshOrders on the UI thread, since TimerTask.run
		// executes on the timer's background thread.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				refreshOrders();
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled Timer cannot schedule again, which is why onResume builds a new timer and
		// task each time. cancel stops the ticks while the screen is hidden, and purge drops the
		// cancelled task from the queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Daemon thread, so the timer does not keep the process alive.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {
				public void run() {
					// Only posts a message; refreshHandler then runs the refresh on the UI thread.
					refreshHandler.sendMessage(new Message());
				}
			};

			// The first tick comes 3000 ms after resume and then every 2500 ms (3.0s, 5.5s, 8.0s).
			// A tick starts no new task while the previous one has not finished.
			refreshTimer.schedule(refreshTask, 3000, 2500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
