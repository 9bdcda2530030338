/*
 * Shows a live list of order-status rows inside a nested tab screen, fetched by OrderStatusTask
 * with the current sort column and direction. onCreate sets up the progress dialog and the four
 * sort buttons, then starts a first fetch whose handler calls populateList, which adds one row per
 * order through addOrderRow. While the screen is resumed, a timer posts to refreshHandler every
 * three seconds. Each post calls refresh, which runs a new task and then lets updateRows rewrite
 * existing rows in place, append missing rows and drop surplus ones. A sort click changes sortType
 * and sortOrder and empties the panel, so the next refresh rebuilds it. orderRows must stay
 * index-aligned with the children of orderStatusPanel, because updateRows addresses both by
 * position.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;

public class OrderStatusPhillipMartAEActivity extends BaseActivity2 {
	/**
	 * The grandparent activity, set in onCreate. It serves as the Context for the dialog and row
	 * views, is cast to Activity for each task, and is cast to TabGroupActivity to open the detail
	 * screen.
	 */
	public Context tabGroupContext;

	// widgets
	public LinearLayout orderStatusPanel;
	public LinearLayout noRecordPanel;
	public Button stockButton;	
	public Button outStdButton;		
	public Button doneButton;	
	public Button statusButton;
	
	// members
	public ArrayList orderRows;
	/**
	 * Set only by populateList from the first task's result; updateRows reads the newer task
	 * result instead and leaves this unchanged.
	 */
	public ArrayList orders;
	
	// order status task
	public OrderStatusTask orderStatusTask;
	
	// progress dialog
	public ProgressDialog progressDialog;
	
	// handlers
	public Handler updateHandler;
	/**
	 * Created on the UI thread in onCreate, so messages posted by the timer thread are handled on
	 * the main thread, where refresh may touch views.
	 */
	public Handler refreshHandler;
	
	// sorting column and direction
	public Integer sortType = AppConstants.TabIndex.tabFifth;
	/**
	 * tabFifth matches none of the four sort handlers. The first click on any button therefore
	 * takes its else branch: that column, a down arrow, and disabledFlag.
	 */
	public Integer sortOrder = AppConstants.StatusFlags.disabledFlag;

	/**
	 * Both are created in onResume and cancelled in onPause. A cancelled Timer cannot be scheduled
	 * again, so each resume builds a new pair.
	 */
	public Timer refreshTimer;
	public TimerTask refreshTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Read before super.onCreate because the activity sits two levels deep in the tab
		// hierarchy, and the dialog and rows attach to the outer activity.
		tabGroupContext = getParent().getParent();

		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_hkstock, null);
		setContentView(view);
		
		// set up progress dialog
		progressDialog = new LoadingDialog(tabGroupContext);
		// The dialog is only shown by the sort handlers and is dismissed by the handler inside
		// refresh.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(tabGroupContext.getString(R.string.Loading));
		
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.order;
		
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

		// Initialise views
		orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
		
		orderRows = new ArrayList();
		
		final Resources res = getResources();	
		
		// Receives the completion message of a full fetch (onCreate or fetchOrders) and builds
		// every row from scratch. res is captured as a final local for the anonymous class.
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				populateList(res);
			}
		};

		// Fetch orders
		orderStatusTask = new OrderStatusTask(
								"GetPhillipMartAEOrderStatus",
								(Activity) tabGroupContext, 
								updateHandler, 
								true,
								new Object[]{sortType, sortOrder});
		// The sort values are copied into the Object array when the task is built, so a later sort
		// click does not affect a task already running.
		orderStatusTask.execute(0);		
		
		// Each timer tick lands here and starts a new incremental refresh. No rows are rebuilt on
		// this path.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				refresh();

			}
		};

	}
	
	
	// -------------------------------------------------------------------
	//	list methods
	//
	public void fetchOrders() {
				
		// empty the panel
		orderStatusPanel.removeAllViews();
		// Clearing both the panel and orderRows lets populateList append from index 0 without
		// duplicating rows.
		orderRows.clear();
		
		// Fetch orders
		orderStatusTask = new OrderStatusTask(
								"GetPhillipMartAEOrderStatus",
								(Activity) tabGroupContext, 
								updateHandler, 
								true,
								new Object[]{sortType, sortOrder});
		orderStatusTask.execute(0);
	}
	
	/**
	 * Fetches with the current sort and, on completion, updates the existing rows in place instead
	 * of rebuilding them. Runs every three seconds from the timer while resumed.
	 */
	public void refresh() {		

		// A one-element array lets the anonymous handler see a task that is only created after the
		// handler is built, since captured locals must be final.
		final OrderStatusTask[] startedTask = new OrderStatusTask[1];
		// This local handler shadows the field of the same name. Only this call's completion goes
		// through it.
		Handler refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// updateRows reads orderStatusTask.result, and a later refresh may already have
				// replaced the field. Setting it back to this call's task makes the rows match
				// this result. For example, if tasks A and B overlap, A's message restores A
				// before updating.
				orderStatusTask = startedTask[0];
				updateRows();
				
				try {
					// The first refresh after a sort click closes the dialog that click opened. On
					// ordinary ticks the dialog is not showing and nothing happens.
					if ((progressDialog != null) && (progressDialog.isShowing()))  {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		orderStatusTask = new OrderStatusTask(
				"GetPhillipMartAEOrderStatus",
				(Activity) tabGroupContext, 
				refreshHandler, false,
				new Object[]{sortType, sortOrder});
		startedTask[0] = orderStatusTask;
		orderStatusTask.execute(0);
		
	}
	
	/**
	 * Rows 0 to n-1 are rewritten from the new result, extra orders become new rows, and rows past
	 * the new size are removed. When the sort handlers have just cleared orderRows, every order is
	 * appended, which rebuilds the list in the new order.
	 */
	public void updateRows() {
		
		// The session handler is called but the method continues; the row update below still runs.
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		
		final Resources res = getResources();
		
		try {
		
			// The list is read from the task that refresh just ran, not from the orders
			// field.
			ArrayList newOrders = (ArrayList) orderStatusTask.result;
		
			Iterator i = null;
			OrderStatusItem o = null;
			LinearLayout orderRow = null;
			TextView refNo = null;
			TextView contract = null;
			TextView buySell = null;
			TextView priceQty = null;
			TextView qty = null;
			TextView done = null;
			TextView status = null;
			
			
			// Captured before the loop so rows appended in the loop are not counted, and the
			// trimming below only considers rows that existed before.
			int currentSize = orderRows.size();
			int rowIndex = 0;
				
			// Only hides the empty-state panel here. It is shown again after trimming, based on
			// the final row count.
			if (newOrders.size() > 0)
				noRecordPanel.setVisibility(View.GONE);
			
			// Fetch Rows Data from the orders
			for (i = newOrders.iterator(); i.hasNext();) {
				o = (OrderStatusItem) i.next();
				
				// With 3 existing rows and 5 orders, rows 0 to 2 are rewritten, and orders 3 and 4
				// go through addOrderRow, which appends to both orderRows and the panel.
				if (rowIndex >= currentSize) {
					addOrderRow(o);
					continue;
				}
					
				orderRow = (LinearLayout) orderRows.get(rowIndex);
				
				refNo = (TextView) orderRow.findViewById(R.id.orderStatus_refNo);	
				refNo.setText(o.refNo);
				
				contract = (TextView) orderRow.findViewById(R.id.orderStatus_contract);
				if (!contract.getText().toString().equals(o.stockCode + " " + o.stockName)) {
					contract.setText(o.stockCode + " " + o.stockName);
				}
				
				buySell = (TextView) orderRow.findViewById(R.id.orderStatus_Buy);	
				buySell.setText(o.sideText);
				// Side 1 is shown green; every other value is red. addOrderRow uses the same rule,
				// so new and reused rows look alike.
				if (o.side == 1)
					buySell.setTextColor(res.getColor(R.color.green));
				else
					buySell.setTextColor(res.getColor(R.color.red));
				
				priceQty = (TextView) orderRow.findViewById(R.id.orderStatus_Order_Price);	
				priceQty.setText(o.price);
				
				qty = (TextView) orderRow.findViewById(R.id.orderStatus_Order_Qty);	
				qty.setText(o.quantity);
								
				done = (TextView) orderRow.findViewById(R.id.order_done_qty);	
				done.setText(o.doneQty);
				
				status = (TextView) orderRow.findViewById(R.id.orderStatus_Status);
				if ("ZH".equals(AppGlobals.AppState.versionCode))
					status.setText(o.statusText);
				else 
					status.setText(o.statusText);

				// A final copy for the listener below. Setting a new listener replaces the one
				// from addOrderRow or an earlier pass, so a tap opens the order now shown in that
				// row rather than the one it was built for.
				final OrderStatusItem orderItem = o;
				
				orderRow.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {

						Bundle extras = new Bundle();
						// The flag is set on the item before it is parceled, so the detail screen
						// receives it in the extras.
						orderItem.openedFromList = true;
						extras.putParcelable("ORDERSTATUSOBJECT", orderItem);

						Intent i = new Intent(getParent(), OrderStatusPhillipMartAEDetailActivity.class);
						i.putExtras(extras);

						((TabGroupActivity) tabGroupContext).launchTab(AppConstants.ScreenNames.orderDetails, i);

					}
				});

				rowIndex++;
				
			}	// for
			
			// Remove redundant rows
			try {
				// With 5 old rows and 2 new orders, the loop runs 3 times and removes index 2 each
				// time from both lists. If there are more orders than old rows, the loop does not
				// run.
				int newListSize = newOrders.size();

				// the list shrinks on every removal, so always remove the first redundant row
				for (int i2 = newListSize; i2 < currentSize; i2++) {
					orderRows.remove(newListSize);
					LinearLayout orderStatusList = (LinearLayout) findViewById(R.id.order_status_panel);
					// Removing the same index from the panel keeps its children aligned with
					// orderRows.
					orderStatusList.removeViewAt(newListSize);
				} 
				
				// The empty-state panel appears only when nothing is left, e.g. an empty result,
				// or an empty result after clearing by a sort click.
				if (orderRows.size() == 0)
					noRecordPanel.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends a row for each order without clearing first. Callers start from an empty panel:
	 * onCreate's fresh layout, or fetchOrders after removeAllViews.
	 */
	public void populateList(final Resources res) {

		OrderStatusItem o = null;
		
		try {
			
			if (AppGlobals.AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent());
			}

			// If the task left result null, orders.size() throws, the catch below logs it, and no
			// rows are added.
			orders = (ArrayList) orderStatusTask.result;
			
			// This is the only place noRecordPanel is assigned; updateRows uses the reference
			// stored here.
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
			int orderSize = orders.size();
		
			if (orderSize > 0)
				noRecordPanel.setVisibility(View.GONE);
			else
				noRecordPanel.setVisibility(View.VISIBLE);

			// Fetch Rows Data from the orders
			for (Iterator i = orders.iterator(); i.hasNext();) {
				o = (OrderStatusItem) i.next();		
				
				addOrderRow(o);		
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one row in code and appends it to orderRows and the panel. Children are placed left
	 * to right: hidden ref no, contract, buy/sell over a quantity label, price over quantity,
	 * done, status and an arrow.
	 */
	private void addOrderRow(final OrderStatusItem item) {
		
		final Resources res = getResources();
		
		int dpWidth = 0;
		// 0 dp converts to 0 px. Combined with the layout weights, this splits the row width by
		// weight alone: contract 2.5, buy/sell 1, price 2, done 2, status 1.4, arrow 0.2, out of a
		// total of 9.1. Contract therefore gets about 27%.
		float width = TypedValue.applyDimension(	TypedValue.COMPLEX_UNIT_DIP,
															dpWidth,
															res.getDisplayMetrics());			
		
		// 5 dp in pixels for the current density, e.g. 10 px at density 2.0.
		float padding = TypedValue.applyDimension(	TypedValue.COMPLEX_UNIT_DIP,
				5,
				res.getDisplayMetrics());
		
		float margin = TypedValue.applyDimension(	TypedValue.COMPLEX_UNIT_DIP,
				10,
				res.getDisplayMetrics());
		
		float width2 = 0;
		float height = 0;
			
		// Layout level 1
		LinearLayout row = null;
		ImageView arrow = null;
		TextView refNo = null;
		TextView contractCode = null;
		LinearLayout buySellQty	= null;	
		TextView buySell = null;
		TextView order = null;
		LinearLayout priceQty = null;
		TextView priceView = null;
		TextView orderQty = null;
		TextView done = null;
		TextView statusView = null;
		
		refNo = new TextView(tabGroupContext, null);
		refNo.setText(item.refNo);
		refNo.setId(R.id.orderStatus_refNo);
		// FILL_PARENT is -1. It is stored in a float, and Math.round returns -1, so the constant
		// survives the round trip.
		height =  LinearLayout.LayoutParams.FILL_PARENT;
		refNo.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
				Math.round(height)));	
		refNo.setGravity(Gravity.CENTER_VERTICAL);
		// Zero width and no weight, so the view takes no space. It still holds refNo under its id,
		// so updateRows can write to it like the other fields.
		refNo.setVisibility(View.INVISIBLE);
		refNo.setTextColor(res.getColor(R.color.record_font_color));
		
		contractCode = new TextView(tabGroupContext, null);
		contractCode.setText(item.stockCode + " " + item.stockName);	
		contractCode.setPadding(Math.round(padding), 0, 0, 0);
		contractCode.setId(R.id.orderStatus_contract);		
		height = LinearLayout.LayoutParams.FILL_PARENT;
		contractCode.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
				Math.round(height),2.5f));	
		contractCode.setGravity(Gravity.CENTER_VERTICAL);
		contractCode.setSingleLine();
		// Marquee scrolling only runs while the view is selected. Together with single-line and
		// horizontal scrolling, this lets long contract names scroll.
		contractCode.setSelected(true);
		contractCode.setHorizontallyScrolling(true);
		contractCode.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		contractCode.setTextColor(res.getColor(R.color.record_font_color));
		
		
		buySellQty	= new LinearLayout(OrderStatusPhillipMartAEActivity.this, null);
		height = LinearLayout.LayoutParams.FILL_PARENT;
		buySellQty.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
				Math.round(height),1f));
		buySellQty.setGravity(Gravity.LEFT);
		buySellQty.setPadding(Math.round(padding), 0, 0, 0);
		buySellQty.setOrientation(LinearLayout.VERTICAL);
		
		buySell = new TextView(tabGroupContext, null);
		buySell.setText(item.sideText);				// Buy/Sell
		buySell.setId(R.id.orderStatus_Buy);
		width2 = LinearLayout.LayoutParams.FILL_PARENT;
		// Height 0 with weight 1 inside a vertical LinearLayout splits the column's height evenly
		// between buy/sell and the quantity label.
		height = width;
		buySell.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width2),
				Math.round(height),1f));	
		buySell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		if (item.side == 1)
			buySell.setTextColor(res.getColor(R.color.green));
		else
			buySell.setTextColor(res.getColor(R.color.red));		
		
		order = new TextView(tabGroupContext, null);
		// A fixed label from R.string.qty_zh. It has no id, so updateRows never rewrites it.
		order.setText(getString(R.string.qty_zh));			// Quantity label
		width2 = LinearLayout.LayoutParams.FILL_PARENT;
		height = width;
		order.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width2),
				Math.round(height),1f));	
		order.setGravity(Gravity.LEFT  | Gravity.CENTER_VERTICAL);
		order.setTextColor(res.getColor(R.color.record_font_color));
		
		
		buySellQty.addView(buySell);
		buySellQty.addView(order);		
		
		
		priceQty = new LinearLayout(OrderStatusPhillipMartAEActivity.this, null);
		height = LinearLayout.LayoutParams.FILL_PARENT;
		priceQty.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
				Math.round(height),2f));	
		priceQty.setGravity(Gravity.LEFT);
		priceQty.setPadding(0, 0, 0, 0);
		priceQty.setOrientation(LinearLayout.VERTICAL);
		
		priceView = new TextView(tabGroupContext, null);
		priceView.setText(item.price);				// Price
		priceView.setId(R.id.orderStatus_Order_Price);
		width2 = LinearLayout.LayoutParams.FILL_PARENT;
		height = width;
		priceView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width2),
				Math.round(height),1f));	
		priceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		priceView.setTextColor(res.getColor(R.color.record_font_color));
		
		orderQty = new TextView(tabGroupContext, null);
		orderQty.setText(item.quantity);				// Order quantity
		orderQty.setId(R.id.orderStatus_Order_Qty);
		width2 = LinearLayout.LayoutParams.FILL_PARENT;
		height = width;
		orderQty.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width2),
				Math.round(height),1f));	
		orderQty.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		orderQty.setTextColor(res.getColor(R.color.record_font_color));
		
		priceQty.addView(priceView);
		priceQty.addView(orderQty);
		
		done = new TextView(tabGroupContext, null);
		done.setText(item.doneQty);				// Done	
		done.setId(R.id.order_done_qty);	
		height = LinearLayout.LayoutParams.FILL_PARENT;
		done.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
				Math.round(height), 2));	
		done.setGravity(Gravity.CENTER);
		done.setTextColor(res.getColor(R.color.record_font_color));	
		
		statusView = new TextView(tabGroupContext, null);
		if ("ZH".equals(AppGlobals.AppState.versionCode))
			statusView.setText(item.statusText);
		else 
			statusView.setText(item.statusText);
		statusView.setId(R.id.orderStatus_Status);
		height = LinearLayout.LayoutParams.FILL_PARENT;
		statusView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
				Math.round(height),1.4f));	
		statusView.setGravity(Gravity.CENTER);
		statusView.setTextColor(res.getColor(R.color.record_font_color));	
		
		arrow = new ImageView(tabGroupContext, null);					
		arrow.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
				LinearLayout.LayoutParams.WRAP_CONTENT,.2f));	
		arrow.setBackgroundResource(R.drawable.arrow);
		
		row = new LinearLayout(tabGroupContext, null);	
		
		row.setGravity(Gravity.CENTER_VERTICAL);	

		// Open the order details on click
		row.setOnClickListener(new View.OnClickListener() {

			// Parcels the item this row was built with. updateRows later replaces this listener
			// when it reuses the row for another order.
			public void onClick(View arg0) {

				Bundle extras = new Bundle();
				item.openedFromList = true;
				extras.putParcelable("ORDERSTATUSOBJECT", item);

				Intent i = new Intent(getParent(), OrderStatusPhillipMartAEDetailActivity.class);
				i.putExtras(extras);

				((TabGroupActivity) tabGroupContext).launchTab(AppConstants.ScreenNames.orderDetails, i);

			}
		});

		// Added to orderRows just before the panel addView below. Both append at the end, so the
		// indices stay equal.
		orderRows.add(row);

		// Construct the tree
		row.addView(refNo);
		row.addView(contractCode);
		row.addView(buySellQty);
		row.addView(priceQty);
		row.addView(done);
		row.addView(statusView);
		row.addView(arrow);

		row.setBackgroundResource(R.drawable.record_bg);
		orderStatusPanel.addView(row);		
		
	
	}
	
	// The periodic refresh reloads the list with the new sorting
	public void onStockSortingClick(View view) 
	{
		// Closed by the handler in refresh once the next timer-driven fetch completes.
		progressDialog.show();
		
		// Tapping the active column toggles the order: enabledFlag shows an up arrow, disabledFlag
		// a down arrow. E.g. tabFirst with disabledFlag becomes enabledFlag with an up arrow.
		// Another column moves the sort here, starts at disabledFlag, and clears the other
		// buttons' arrows.
		if (sortType.intValue() == AppConstants.TabIndex.tabFirst)
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}						
		else {			
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortType = AppConstants.TabIndex.tabFirst;
		}
		
		// No fetch is started here. Emptying both lists makes the next refresh's updateRows append
		// every order in the new sort.
		orderStatusPanel.removeAllViews();
		orderRows.clear();
	}
	
	/**
	 * Same toggle and switch rules as the stock handler, for the tabSecond column.
	 */
	public void onOutStdSortingClick(View view) 
	{
		progressDialog.show();
		
		if (sortType.intValue() == AppConstants.TabIndex.tabSecond)
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortType = AppConstants.TabIndex.tabSecond;
		}
		
		orderStatusPanel.removeAllViews();
		orderRows.clear();
	}
	/**
	 * Same rules as the stock handler, for the tabThird column.
	 */
	public void onDoneSortingClick(View view) 
	{
		progressDialog.show();
		
		if (sortType.intValue() == AppConstants.TabIndex.tabThird)
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortType = AppConstants.TabIndex.tabThird;
		}
		
		orderStatusPanel.removeAllViews();
		orderRows.clear();
		
	}
	
	/**
	 * Same rules as the stock handler, for the tabFourth column.
	 */
	public void onStatusSortingClick(View view) 
	{
		progressDialog.show();
		
		if (sortType.intValue() == AppConstants.TabIndex.tabFourth)
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			sortOrder = AppConstants.StatusFlags.disabledFlag;
			sortType = AppConstants.TabIndex.tabFourth;
		}
	
		orderStatusPanel.removeAllViews();
		orderRows.clear();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		try
		{
			// The second argument makes this a daemon timer thread. The first tick comes after
			// 3000 ms, then every 3000 ms.
			refreshTimer = new Timer("",true);
			refreshTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the timer thread, so it only posts a message. The refresh and its
					// view changes happen on the UI thread through refreshHandler.
					refreshHandler.sendMessage(new Message());
					
				}

			};

			refreshTimer.schedule(refreshTask, 3000,3000);

		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops further ticks while paused. purge drops the cancelled task from the timer's queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}
}
