/*
 * Shows the orders returned by an OrderStatusTask for "GetHKStockOrderStatus" as a list of
 * tappable rows, and keeps that list current while the screen is in the foreground. onCreate runs
 * a first task whose handler rebuilds every row through loadOrders and addOrderRow. After that, a
 * timer started in onResume posts to refreshHandler every three seconds, and reloadOrders runs a
 * new task whose result updateOrderRows writes into the rows already built. The four sort buttons
 * only change sortField and sortOrder, show the loading dialog and clear the rows, so the next
 * timer reload fetches with the new sort and rebuilds the list.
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
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.StatusFlags;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.TabIndex;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OrderStatusHKStockActivity extends BaseActivity2 {
	/**
	 * Result list from the most recent full load; updateOrderRows reads the task result directly
	 * instead.
	 */
	public ArrayList orderList;
	/**
	 * Row layouts in the same order as the children of orderStatusPanel, so index i here is child
	 * i of the panel; updateOrderRows depends on this when it reuses and removes rows by index.
	 */
	public ArrayList rowPanels;

	public Button stockButton;
	public Button outStdButton;
	public Button doneButton;
	public Button statusButton;
	public OrderStatusTask orderStatusTask;
	public LinearLayout noRecordPanel;
	public Context context;

	// Sorting Variables
	public Integer sortField = TabIndex.tabFourth;
	/**
	 * Both values are passed to every OrderStatusTask as its Object[] arguments; the sort handlers
	 * change them, and later reloads use the new values.
	 */
	public Integer sortOrder = StatusFlags.disabledFlag;

	public ProgressDialog progressDialog;

	public LinearLayout orderStatusPanel;
	public Handler loadHandler;
	public Handler refreshHandler;
	public Timer refreshTimer;
	public TimerTask refreshTask;

	/**
	 * Builds one row for item and appends it to both rowPanels and orderStatusPanel. The ids set
	 * on its TextViews are what updateOrderRows later looks up to overwrite the text in place.
	 */
	private void addOrderRow(final OrderStatusItem item) {
		Resources resources = getResources();
		// Converts 0 dip, which is 0 px on any screen, so every column gets a zero base size and
		// its share of the row comes only from its weight. The weights are 2, 1, 2, 2, 1.4 and
		// 0.2, for a total of 8.6, so a weight-2 column takes about 2/8.6, or 23%, of the row
		// width.
		float rowHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		float rowTextPadding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		float rowTextSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

		// Has zero width, no weight and is invisible, so it takes no space; it only holds the
		// order number under an id that updateOrderRows rewrites.
		TextView refNo = new TextView(context, null);
		refNo.setText(item.orderNo);
		refNo.setId(R.id.orderStatus_refNo);
		refNo.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(rowHeight), LinearLayout.LayoutParams.MATCH_PARENT));
		refNo.setGravity(Gravity.CENTER_VERTICAL);
		refNo.setVisibility(View.INVISIBLE);
		refNo.setTextColor(resources.getColor(R.color.record_font_color));

		// Single line with marquee ellipsizing; setSelected(true) is what lets the marquee scroll
		// without focus.
		TextView stock = new TextView(context, null);
		stock.setText(item.stockCode + " " + item.stockName);
		stock.setPadding(Math.round(rowTextPadding), 0, 0, 0);
		stock.setId(R.id.orderStatus_contract);
		stock.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight),
				2));
		stock.setGravity(Gravity.CENTER_VERTICAL);
		stock.setSingleLine();
		stock.setSelected(true);
		stock.setHorizontallyScrolling(true);
		stock.setEllipsize(TruncateAt.MARQUEE);
		stock.setTextColor(resources.getColor(R.color.record_font_color));

		// Second line of the stock column, showing "Ref:" followed by the order number.
		// updateOrderRows never rewrites it, so a reused row keeps the text from the item it was
		// built for.
		TextView stockName = new TextView(context, null);
		stockName.setText("Ref:" + item.orderNo);
		stockName.setPadding(Math.round(rowTextPadding), 0, 0, 0);
		stockName.setId(R.id.orderStatus_StockName);
		stockName.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight),
				2));
		stockName.setGravity(Gravity.CENTER_VERTICAL);
		stockName.setSingleLine();
		stockName.setSelected(true);
		stockName.setHorizontallyScrolling(true);
		stockName.setEllipsize(TruncateAt.MARQUEE);
		stockName.setTextColor(resources.getColor(R.color.record_font_color));

		// Vertical column holding the stock line over the reference line; the two children split
		// its height equally, because each has height 0 and weight 2.
		LinearLayout stockLyt = new LinearLayout(context, null);
		stockLyt.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(rowHeight), LayoutParams.MATCH_PARENT, 2));
		stockLyt.setGravity(Gravity.LEFT);
		stockLyt.setPadding(Math.round(rowTextPadding), 0, 0, 0);
		stockLyt.setOrientation(LinearLayout.VERTICAL);
		stockLyt.addView(stock);
		stockLyt.addView(stockName);

		// Vertical column with the side text above a fixed quantity label.
		LinearLayout buy = new LinearLayout(this, null);
		buy.setLayoutParams(new LinearLayout.LayoutParams(Math.round(rowHeight),
				LayoutParams.MATCH_PARENT, 1));
		buy.setGravity(Gravity.LEFT);
		buy.setPadding(Math.round(rowTextPadding), 0, 0, 0);
		buy.setOrientation(LinearLayout.VERTICAL);

		TextView buyQty = new TextView(context, null);
		buyQty.setText(item.sideText);
		buyQty.setId(R.id.orderStatus_Buy);
		buyQty.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight),
				1));
		buyQty.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Only a side of 1 (buy) is shown green; every other value is shown red.
		if (item.side == 1)
			buyQty.setTextColor(resources.getColor(R.color.green));
		else
			buyQty.setTextColor(resources.getColor(R.color.red));

		TextView qty = new TextView(context, null);
		qty.setText(getString(R.string.qty_zh));
		qty.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight),
				1));
		qty.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		qty.setTextColor(resources.getColor(R.color.record_font_color));

		buy.addView(buyQty);
		buy.addView(qty);

		// Vertical column with the order price above the order quantity, each taking half the
		// height.
		LinearLayout price = new LinearLayout(this, null);
		price.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(rowHeight), LayoutParams.MATCH_PARENT, 2));
		price.setGravity(Gravity.LEFT);
		price.setPadding(0, 0, 0, 0);
		price.setOrientation(LinearLayout.VERTICAL);

		TextView orderPrice = new TextView(context, null);
		orderPrice.setText(item.orderPrice);
		orderPrice.setId(R.id.orderStatus_Order_Price);
		orderPrice.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight),
				1));
		orderPrice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		orderPrice.setTextColor(resources.getColor(R.color.record_font_color));

		TextView orderQty = new TextView(context, null);
		orderQty.setText(item.orderQty);
		orderQty.setId(R.id.orderStatus_Order_Qty);
		orderQty.setTextColor(resources.getColor(R.color.record_font_color));
		orderQty.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight),
				1));
		orderQty.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		price.addView(orderPrice);
		price.addView(orderQty);

		// Done quantity, centred in a column of weight 2.
		TextView matchQty = new TextView(context, null);
		matchQty.setText(item.doneQty);
		matchQty.setId(R.id.order_done_qty);
		matchQty.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(rowHeight), LayoutParams.MATCH_PARENT, 2));

		matchQty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		matchQty.setTextColor(resources.getColor(R.color.record_font_color));

		// Both branches set the same statusText, so the version code does not change what is
		// shown.
		TextView status = new TextView(context, null);
		if ("ZH".equals(AppState.versionCode)
				|| "GB".equals(AppState.versionCode))
			status.setText(item.statusText);
		else
			status.setText(item.statusText);
		status.setId(R.id.orderStatus_Status);
		status.setLayoutParams(new LinearLayout.LayoutParams(Math
				.round(rowHeight), LayoutParams.MATCH_PARENT, 1.4f));

		status.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		status.setTextColor(resources.getColor(R.color.record_font_color));

		// Arrow image with weight 0.2, the narrowest column at about 2% of the row.
		ImageView arrow = new ImageView(context, null);
		arrow.setLayoutParams(new LinearLayout.LayoutParams(Math
				.round(rowHeight), LayoutParams.WRAP_CONTENT, 0.2f));
		arrow.setBackgroundResource(R.drawable.arrow);

		final LinearLayout orderRow = new LinearLayout(context, null);
		orderRow.setGravity(Gravity.CENTER_VERTICAL);
		// Tapping marks the item as an HK stock, passes it as a Parcelable under
		// "ORDERSTATUSOBJECT" and opens the detail screen through the tab group. The cast needs
		// context, the grandparent activity, to be a TabGroupActivity.
		orderRow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();

				item.isHkStock = true;

				bundle.putParcelable("ORDERSTATUSOBJECT", item);

				Intent i = new Intent(getParent(),
						OrderStatusDetailHKStockWithCCOrdersActivity.class);
				i.putExtras(bundle);
				((TabGroupActivity) context).launchTab(ScreenNames.orderDetails,
						i);
			}
		});
		// The row is added to rowPanels and then to the panel, in this order, which keeps the two
		// lists at the same index for each row.
		rowPanels.add(orderRow);
		orderRow.addView(refNo);
		orderRow.addView(stockLyt);
		orderRow.addView(buy);
		orderRow.addView(price);
		orderRow.addView(matchQty);
		orderRow.addView(status);
		orderRow.addView(arrow);
		orderRow.setBackgroundResource(R.drawable.record_bg);
		orderStatusPanel.addView(orderRow);
	}

	/**
	 * Periodic refresh: runs a new task with the current sort. When it finishes, the rows are
	 * updated in place and any loading dialog shown by a sort click is dismissed.
	 */
	public void reloadOrders() {
		// A one-element array lets the handler, created first, reach the task that is assigned to
		// it afterwards.
		final OrderStatusTask[] task = new OrderStatusTask[1];
		Handler orderStatusHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Points orderStatusTask back to the task that posted this message, so
				// updateOrderRows reads this task's result even if a later reload has replaced the
				// field.
				orderStatusTask = task[0];
				updateOrderRows();

				try {
					if (progressDialog != null
							&& progressDialog.isShowing()) {

						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Unlike the first load in onCreate, the fourth argument here is false.
		task[0] = orderStatusTask = new OrderStatusTask("GetHKStockOrderStatus",
				(Activity) context, orderStatusHandler, false,
				new Object[] { sortField, sortOrder });
		orderStatusTask.execute(0);
	}

	/**
	 * Brings the rows up to date with the latest task result: existing rows are reused by index,
	 * extra rows are appended, and leftover rows are removed. Any exception, for example from a
	 * null result, is printed and the rest of the update is skipped.
	 */
	public void updateOrderRows() {
		Resources resources = getResources();
		try {
			// When the app is locked, session-expiry handling runs on the great-grandparent
			// activity, and the update still continues afterwards.
			if (AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent()
						.getParent());
			}

			// rowTotal is read before the loop, so it counts only rows that existed before this
			// update.
			ArrayList orders = (ArrayList) orderStatusTask.result;

			int rowIndex = 0;
			int rowTotal = rowPanels.size();

			if (orders.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			}

			for (Iterator i = orders.iterator(); i.hasNext();) {
				
				final OrderStatusItem item = (OrderStatusItem) i.next();

				// Orders past the existing rows get new rows. For example, with 2 rows and 4
				// orders, orders 3 and 4 are built by addOrderRow.
				if (rowIndex >= rowTotal) {
					addOrderRow(item);
				} else {
					final LinearLayout orderRow = (LinearLayout) rowPanels
							.get(rowIndex);

					TextView refNo = (TextView) orderRow
							.findViewById(R.id.orderStatus_refNo);
					refNo.setText(item.orderNo);

					TextView stock = (TextView) orderRow
							.findViewById(R.id.orderStatus_contract);
					// The stock text is rewritten only when the combined "code name" string
					// differs from what is shown.
					if (!(stock.getText().toString()).equals(item.stockCode
							+ " " + item.stockName)) {
						stock.setText(item.stockCode + " " + item.stockName);
					}

					TextView buyQty = (TextView) orderRow
							.findViewById(R.id.orderStatus_Buy);
					buyQty.setText(item.sideText);
					// Same colour rule as addOrderRow: green only for side 1, red for any other
					// side.
					if (item.side == 1)
						buyQty.setTextColor(resources.getColor(R.color.green));
					else
						buyQty.setTextColor(resources.getColor(R.color.red));

					TextView orderPrice = (TextView) orderRow
							.findViewById(R.id.orderStatus_Order_Price);
					orderPrice.setText(item.orderPrice);

					TextView orderQty = (TextView) orderRow
							.findViewById(R.id.orderStatus_Order_Qty);
					orderQty.setText(item.orderQty);

					TextView matchQty = (TextView) orderRow
							.findViewById(R.id.order_done_qty);
					matchQty.setText(item.doneQty);

					TextView status = (TextView) orderRow
							.findViewById(R.id.orderStatus_Status);

					if ("ZH".equals(AppState.versionCode)
							|| "GB".equals(AppState.versionCode))
						status.setText(item.statusText);
					else
						status.setText(item.statusText);

					// The listener is replaced on every update so that a tap opens the item now
					// shown in this row, not the one the row was built for.
					orderRow.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Bundle bundle = new Bundle();

							item.isHkStock = true;
							bundle.putParcelable("ORDERSTATUSOBJECT", item);
							Intent i = new Intent(
									getParent(),
									OrderStatusDetailHKStockWithCCOrdersActivity.class);
							i.putExtras(bundle);
							((TabGroupActivity) context).launchTab(
									ScreenNames.orderDetails, i);

						}
					});
				}
				rowIndex++;
			}

			// remove the unused rows, go from the end to begin, as the current
			// indexes are preserved
			int index = orders.size();

			// The loop runs only when there are fewer orders than earlier rows, in which case no
			// rows were added above. For example, with 5 rows and 3 orders it removes index 4 and
			// then index 3. Reading the view with findViewById relies on it being the same panel
			// as orderStatusPanel.
			for (int i = rowTotal - 1; i >= index; i--) {
				rowPanels.remove(i);

				((LinearLayout) findViewById(R.id.order_status_panel))
						.removeViewAt(i);
			}

			// Show the "No Record" panel when no rows remain
			if (rowPanels.size() == 0)
				noRecordPanel.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First-load path: stores the result in orderList, sets the no-record panel, then throws away
	 * every row and rebuilds one row for each order. Exceptions are printed and skipped, just as
	 * in updateOrderRows.
	 */
	public void loadOrders(Resources resources) {
		try {
			if (AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent()
						.getParent());
			}

			orderList = (ArrayList) orderStatusTask.result;

			if (orderList.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			} else {
				noRecordPanel.setVisibility(View.VISIBLE);
			}

			// Clearing rowPanels together with the panel keeps the two lists at the same index
			// before the rows are rebuilt.
			orderStatusPanel.removeAllViews();
			rowPanels.clear();
			for (Iterator i = orderList.iterator(); i.hasNext();) {
				OrderStatusItem os = (OrderStatusItem) i.next();
				addOrderRow(os);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		// context is the grandparent activity. It is used for the dialog, the task and tab
		// launching, and it is set before anything else needs it.
		context = getParent().getParent();
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.orderstatus_hkstock, null));

		progressDialog = new LoadingDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(this.context.getString(R.string.Loading));

		stockButton = (Button) findViewById(R.id.menu_button_Stock);
		outStdButton = (Button) findViewById(R.id.menu_button_OutStd);
		doneButton = (Button) findViewById(R.id.menu_button_Done);
		statusButton = (Button) findViewById(R.id.menu_button_Status);

		stockButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStockSortingClick(v);
			}
		});

		outStdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOutStdSortingClick(v);
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onDoneSortingClick(v);
			}
		});

		statusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStatusSortingClick(v);
			}
		});

		orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
		noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
		rowPanels = new ArrayList();

		final Resources resources = getResources();

		final OrderStatusTask[] initialTask = new OrderStatusTask[1];
		// loadHandler is created in onCreate on the UI thread, so loadOrders runs there when the
		// first task posts its message.
		loadHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				orderStatusTask = initialTask[0];
				loadOrders(resources);
			}
		};

		// Same one-element-array approach as reloadOrders, so the handler can point
		// orderStatusTask back to this first task.
		initialTask[0] = orderStatusTask = new OrderStatusTask("GetHKStockOrderStatus",
				(Activity) context, loadHandler, true,
				new Object[] { sortField, sortOrder });
		orderStatusTask.execute(0);

		// reloads the order list on each refresh timer tick
		refreshHandler = new Handler() {
			public void handleMessage(Message msg) {
				reloadOrders();
			}
		};
	}

	/**
	 * Pressing the button for the field already in use toggles the order: enabledFlag becomes
	 * disabledFlag with a down arrow, and anything else becomes enabledFlag with an up arrow.
	 * Pressing it for a different field clears the other arrows and selects this field with
	 * disabledFlag and a down arrow.
	 */
	public void onDoneSortingClick(View v) {

		progressDialog.show();

		if (sortField == TabIndex.tabSecond) {
			if (sortOrder == StatusFlags.enabledFlag) {
				sortOrder = StatusFlags.disabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_down_arrow),
						null);
			} else {
				sortOrder = StatusFlags.enabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow),
						null);
			}

		} else // Reset sorting field
		{
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow),
					null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabSecond;
		}

		// No fetch runs here; the emptied rows and the dialog stay until the next timer tick runs
		// reloadOrders with the new sort, rebuilds every row and dismisses the dialog.
		orderStatusPanel.removeAllViews();
		rowPanels.clear();

	}

	/**
	 * Same toggle-or-select logic as onDoneSortingClick, applied to the outstanding button and
	 * TabIndex.tabFirst.
	 */
	public void onOutStdSortingClick(View v) {

		progressDialog.show();

		if (sortField == TabIndex.tabFirst) {
			if (sortOrder == StatusFlags.enabledFlag) {
				sortOrder = StatusFlags.disabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_down_arrow),
						null);
			} else {
				sortOrder = StatusFlags.enabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow),
						null);
			}

		} else // Reset sorting field
		{

			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow),

					null);

			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);

			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabFirst;

		}

		orderStatusPanel.removeAllViews();
		rowPanels.clear();

	}

	@Override
	public void onPause() {
		// onResume always runs before onPause, so refreshTimer and refreshTask are set by the time
		// they are cancelled here.
		super.onPause();
		// tell timer to stop
		refreshTimer.cancel();
		// stop task
		refreshTask.cancel();
		// purge timer tasks
		refreshTimer.purge();

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A new daemon Timer is built on every resume, because a cancelled Timer cannot
			// schedule again. It first fires after 3000 ms and then every 3000 ms.
			refreshTimer = new Timer("", true);
			// create a new task
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					refreshHandler.sendMessage(new Message());
				}
			};
			// schedule task
			refreshTimer.schedule(refreshTask, 3000, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same toggle-or-select logic as the other sort handlers, for the status button and
	 * TabIndex.tabThird.
	 */
	public void onStatusSortingClick(View v) {

		progressDialog.show();
		if (sortField == TabIndex.tabThird) {
			if (sortOrder == StatusFlags.enabledFlag) {

				sortOrder = StatusFlags.disabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,

				getResources().getDrawable(R.drawable.sorting_down_arrow), null);

			} else {
				sortOrder = StatusFlags.enabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow),
						null);
			}

		} else // Reset sorting field
		{
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);

			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow),

					null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabThird;

		}

		orderStatusPanel.removeAllViews();
		rowPanels.clear();

	}

	/**
	 * Same toggle-or-select logic as the other sort handlers, for the stock button and
	 * TabIndex.tabNone.
	 */
	public void onStockSortingClick(View v) {
		progressDialog.show();
		if (sortField == TabIndex.tabNone) {
			if (sortOrder == StatusFlags.enabledFlag) {
				sortOrder = StatusFlags.disabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_down_arrow),
						null);
			} else {
				sortOrder = StatusFlags.enabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow),
						null);
			}

		} else // Reset sorting field
		{
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow),
					null);

			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);

			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabNone;

		}

		orderStatusPanel.removeAllViews();
		rowPanels.clear();

	}
}
