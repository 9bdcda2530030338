/*
 * Displays a table of foreign stock orders, one tappable row per ForeignOrderStatus, inside a
 * nested tab activity whose grandparent serves as context. onCreate starts an OrderStatusTask
 * whose handler calls loadOrders to build the first rows. From onResume a timer posts to
 * refreshHandler every 3 seconds, and each tick runs requestOrders, whose handler calls
 * refreshRows to update rows in place, append new ones and drop surplus ones. The four sort
 * buttons change the shared sortKey and sortDirection, show the loading dialog and empty the
 * table, so the next tick rebuilds it in the new order. rowViews mirrors the children of
 * orderPanel index for index, and onPause stops the timer.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.StatusFlags;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.TabIndex;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.ForeignOrderStatus;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

/**
 * Shows yesterday's foreign stock order status list
 * in table format<br/>
 */
public class OrderStatusForeignStockYesterdayActivity extends BaseActivity2 {

	/**
	 * Grandparent activity, set at the start of onCreate; rows, the dialog and the tasks are built
	 * on it, and row taps cast it to TabGroupActivity to open the detail screen.
	 */
	public Context context;
	/**
	 * Shown by each sort click and dismissed by the handler of the next requestOrders call, so it
	 * stays up until the re-sorted rows have been built.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Task whose result loadOrders and refreshRows read; requestOrders replaces it on every timer
	 * tick.
	 */
	public OrderStatusTask requestTask;

	/**
	 * Sort buttons; the active column's button shows an up or down arrow icon, and a switch of
	 * column clears the icons of the other three.
	 */
	public Button stockButton;
	public Button outStdButton;
	public Button doneButton;
	public Button statusButton;
	
	public LinearLayout orderPanel;
	/**
	 * Row containers in display order; entry k is child k of orderPanel, and the removal loop in
	 * refreshRows depends on both holding the same rows at the same indexes.
	 */
	public ArrayList rowViews;
	/**
	 * Filled only by loadOrders from the first result; later refreshes read requestTask.result
	 * directly.
	 */
	public ArrayList orderList;
	/**
	 * Assigned only in loadOrders, so refreshRows can toggle this panel only after loadOrders has
	 * run.
	 */
	public LinearLayout noRecordPanel;

	/**
	 * loadHandler receives the first task's message and calls loadOrders; refreshHandler is
	 * created on the UI thread in onCreate, so timer ticks posted to it run requestOrders on that
	 * thread rather than on the timer thread.
	 */
	public Handler loadHandler;
	public Handler refreshHandler;
	/**
	 * Replaced with a new timer and task in each onResume and cancelled in onPause.
	 */
	public Timer refreshTimer;
	public TimerTask refreshTask;

	/**
	 * Column and direction passed with every request; the sort handlers change them, and the next
	 * request picks up the new values.
	 */
	public Integer sortKey = TabIndex.tabFourth;
	public Integer sortDirection = StatusFlags.disabledFlag;
	
    /** Adds an order row to page */
    private void addOrderRow(final ForeignOrderStatus status) {
    	Resources resources = getResources();
    	// Columns are 0 dp along their weighted axis, so LinearLayout splits the space by weight:
    	// across the row stock 2, buy/qty 1, price/qty 2, done 2, status 1.4 and arrow 0.2, 8.6 in
    	// all. For example, the stock column gets 2/8.6, about 23%, of the width. The refNo view
    	// has 0 width and no weight, so it takes no space.
    	float hiddenSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.getDisplayMetrics());
    	float paddingSize1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.getDisplayMetrics());
    	float paddingSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics());
    	// hidden textview for refNo
    	TextView refNoTextView = new TextView(context, null);
    	// Carries refNo under a fixed id so refreshRows can find it; 0 width and INVISIBLE keep it
    	// out of sight.
    	refNoTextView.setText(status.refNo);
    	refNoTextView.setId(R.id.orderStatus_refNo);
        refNoTextView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(hiddenSize), LayoutParams.MATCH_PARENT)); 
        refNoTextView.setGravity(Gravity.CENTER_VERTICAL);
        refNoTextView.setVisibility(View.INVISIBLE);
        refNoTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	// container - stock code + name
        LinearLayout stockContainer = new LinearLayout(this, null);
        stockContainer.setLayoutParams(new LinearLayout.LayoutParams(
        		Math.round(hiddenSize), LayoutParams.MATCH_PARENT, 2)); 
        stockContainer.setGravity(Gravity.LEFT);
        stockContainer.setPadding(Math.round(paddingSize1), 0, 0, 0);
        stockContainer.setOrientation(LinearLayout.VERTICAL);
        // textview for stock code + name
    	TextView stockCodeTextView = new TextView(context, null);
    	// At creation this line shows code and name together; after a refresh it shows the code
    	// alone, because refreshRows writes only stockCode into it.
    	stockCodeTextView.setText(status.stockCode + "  " + status.stockName);
    	stockCodeTextView.setPadding(Math.round(paddingSize1), 0, 0, 0);
    	stockCodeTextView.setId(R.id.orderStatus_StockCode);
    	// Height 0 with equal weights in a vertical container, so the code line and the name line
    	// each take half the container's height.
    	stockCodeTextView.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.MATCH_PARENT, Math.round(hiddenSize), 2)); 
    	stockCodeTextView.setGravity(Gravity.CENTER_VERTICAL);
    	stockCodeTextView.setSingleLine();
    	// Marquee ellipsizing only scrolls on a selected or focused view, so selecting it starts
    	// the scroll without needing focus.
    	stockCodeTextView.setSelected(true);
    	stockCodeTextView.setHorizontallyScrolling(true);
    	stockCodeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	stockCodeTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	TextView stockNameTextView = new TextView(context, null);
    	stockNameTextView.setText(status.stockName);
    	stockNameTextView.setPadding(Math.round(paddingSize1), 0, 0, 0);
    	stockNameTextView.setId(R.id.orderStatus_StockName);
    	stockNameTextView.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.MATCH_PARENT, Math.round(hiddenSize), 2)); 
    	stockNameTextView.setGravity(Gravity.CENTER_VERTICAL);
    	stockNameTextView.setSingleLine();
    	stockNameTextView.setSelected(true);
    	stockNameTextView.setHorizontallyScrolling(true);
    	stockNameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	stockNameTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	stockContainer.addView(stockCodeTextView);
    	stockContainer.addView(stockNameTextView);
        //container_2 - buy, qty
        LinearLayout qtyContainer = new LinearLayout(this, null);
        qtyContainer.setLayoutParams(new LinearLayout.LayoutParams(
        		Math.round(hiddenSize), LayoutParams.MATCH_PARENT, 1)); 
        qtyContainer.setGravity(Gravity.LEFT);
        qtyContainer.setPadding(Math.round(paddingSize1), 0, 0, 0);
        qtyContainer.setOrientation(LinearLayout.VERTICAL);
        // textview for buy
    	TextView buyTextView = new TextView(context, null);
    	buyTextView.setText(status.side);
    	buyTextView.setId(R.id.orderStatus_Buy);
    	buyTextView.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.MATCH_PARENT, Math.round(hiddenSize), 1)); 
    	buyTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	// A sideCode of 1 shows green and any other value shows red, the same as refreshRows.
    	if (status.sideCode == 1)
        	buyTextView.setTextColor(resources.getColor(R.color.green));
    	else
        	buyTextView.setTextColor(resources.getColor(R.color.red));
    	// textview for qty
    	TextView qtyTextView = new TextView(context, null);
    	// Fixed label with no id, so refreshRows never finds or changes it.
    	qtyTextView.setText(getString(R.string.qty_zh));
		qtyTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Math.round(hiddenSize), 1)); 
    	qtyTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	qtyTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	qtyContainer.addView(buyTextView);
    	qtyContainer.addView(qtyTextView);
        // container_3 - price, qty
        LinearLayout priceQtyContainer = new LinearLayout(this, null);
        priceQtyContainer.setLayoutParams(new LinearLayout.LayoutParams(
        		Math.round(hiddenSize), LayoutParams.MATCH_PARENT, 2)); 
        priceQtyContainer.setGravity(Gravity.LEFT);
        priceQtyContainer.setPadding(0, 0, 0, 0);
        priceQtyContainer.setOrientation(LinearLayout.VERTICAL);
    	// textView for price
    	TextView priceTextView = new TextView(context, null);
    	priceTextView.setText(status.orderPrice);
    	priceTextView.setId(R.id.orderStatus_Order_Price);
    	priceTextView.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.MATCH_PARENT, Math.round(hiddenSize), 1)); 
    	priceTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	priceTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	// textview for order qty
    	TextView orderQtyTextView = new TextView(context, null);
    	orderQtyTextView.setText(status.orderQty);
    	orderQtyTextView.setId(R.id.orderStatus_Order_Qty);
    	orderQtyTextView.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.MATCH_PARENT, Math.round(hiddenSize), 1)); 
    	orderQtyTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	orderQtyTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	priceQtyContainer.addView(priceTextView);
    	priceQtyContainer.addView(orderQtyTextView);
    	// done quantity textview
		TextView doneQtyTextView = new TextView(context, null);
		// Done quantity has its own weighted column, centred, rather than sharing a vertical
		// container.
		doneQtyTextView.setText(status.doneQty);
		doneQtyTextView.setId(R.id.order_done_qty);
		doneQtyTextView.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(hiddenSize), LayoutParams.MATCH_PARENT, 2)); 
		doneQtyTextView.setGravity(Gravity.CENTER);
		doneQtyTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	// order status textView
    	TextView statusTextView = new TextView(context, null);
    	if ("ZH".equals(AppGlobals.AppState.versionCode)) 
    		statusTextView.setText(status.statusText);
    	else
    		statusTextView.setText(status.statusText);
    	statusTextView.setId(R.id.orderStatus_Status);
    	statusTextView.setLayoutParams(new LinearLayout.LayoutParams(
    			Math.round(hiddenSize), LayoutParams.MATCH_PARENT, 1.4f)); 
    	statusTextView.setGravity(Gravity.CENTER);
    	statusTextView.setTextColor(resources.getColor(R.color.record_font_color));
    	// arrow imageView
    	ImageView arrowImageView = new ImageView(context, null);
    	// Weight 0.2 leaves a narrow column for the arrow; its height wraps the drawable instead
    	// of filling the row.
    	arrowImageView.setLayoutParams(new LinearLayout.LayoutParams(
    			Math.round(hiddenSize), LayoutParams.WRAP_CONTENT, 0.2f)); 
    	arrowImageView.setBackgroundResource(R.drawable.arrow);
    	// container
    	LinearLayout lineContainer = new LinearLayout(context, null);
    	// Orientation stays at LinearLayout's horizontal default, so the columns sit side by side.
    	lineContainer.setGravity(Gravity.CENTER_VERTICAL);  
    	// The listener keeps the status object passed to this method; refreshRows later rewrites
    	// the row's texts but not this listener, so a tap opens the status the row was created
    	// with.
    	lineContainer.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			Bundle bundle = new Bundle();
	            // isToday is cleared on the object before it is parceled, so the detail screen
	            // receives it with that flag false.
	            status.isToday = false;
	            bundle.putParcelable("ORDERSTATUSOBJECT", status);
	            // The intent is built on the parent activity but launched through the
	            // grandparent's launchTab, which works only while context is a TabGroupActivity.
	            Intent openDetailIntent = new Intent(getParent(), 
	            		OrderStatusDetailForeignStockActivity.class);  
	            openDetailIntent.putExtras(bundle);
	            ((TabGroupActivity) context).launchTab(ScreenNames.orderDetails, openDetailIntent);	
    		}
    	});
    	// add row to list
    	rowViews.add(lineContainer);
    	// add items to container
    	lineContainer.addView(refNoTextView);
    	lineContainer.addView(stockContainer);
    	lineContainer.addView(qtyContainer);
    	lineContainer.addView(priceQtyContainer);
    	lineContainer.addView(doneQtyTextView);
    	lineContainer.addView(statusTextView);
    	lineContainer.addView(arrowImageView);
    	// The same row is appended to rowViews and to orderPanel, which keeps the two at matching
    	// indexes.
    	lineContainer.setBackgroundResource(R.drawable.record_bg);
    	// add container to view
		orderPanel.addView(lineContainer);
    }
    
	/** Send a new request */
	public void requestOrders() {
		
	    // ui handler to rebuild list
	    final OrderStatusTask[] sentTask = new OrderStatusTask[1];
	    // sentTask is a one-slot array so this handler, built before its task exists, can still
	    // reach it. By the time the message arrives a later tick may have put a newer task in
	    // requestTask, so the handler restores its own task before refreshRows reads the result.
	    Handler uiHandler = new Handler () {
			public void handleMessage(Message msg) {	
				requestTask = sentTask[0];
				refreshRows();
				try {
					// Dismissing here on every refresh is what closes a sort click's dialog once
					// the re-sorted rows are built; failures are only logged.
					if(progressDialog != null && progressDialog.isShowing()) {
					     progressDialog.dismiss();
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
	    };		    
		
        // Request list
        requestTask = sentTask[0] = new OrderStatusTask("GetForeignStockOrder", (Activity) context, uiHandler, false,
        		new Object[] { sortKey, sortDirection, 0, 1, "" }); 
        // Same arguments as the first request in onCreate except uiHandler and false as the fourth
        // argument; sortKey and sortDirection are read at this moment, so a sort click takes
        // effect on the next tick.
        requestTask.execute(new Integer[] { 0 });   							
	}
	
	/** Reload order list, update saved list */
	public void refreshRows() {
    	Resources resources = getResources();
		// initialize or reload order list
		try {
	    	// A locked session is passed to AppUtils with the grandparent activity; execution then
	    	// carries on with the refresh.
	    	if (AppState.isLocked) 
	    		AppUtils.handleSessionExpired(getParent().getParent());  
			
			// latest order list
			ArrayList tempList = (ArrayList) requestTask.result;
			// Row count before this refresh; it bounds the in-place updates and the removal loop
			// below.
			int pageRowViewsSize = rowViews.size();
			// handle the no record panel
			if (tempList.size() > 0) 
				noRecordPanel.setVisibility(View.GONE);
			int listSize = tempList.size();
			// for each list item
			for (int i = 0, j = 0; i < listSize; i++) {
				// if the row already exists, update it
				LinearLayout lineContainer = null;
				TextView refNoTextView = null;
				TextView stockTextView = null;
				TextView stockNameTextView = null;
				TextView buyTextView = null;
				TextView priceTextView = null;
				TextView orderQtyTextView = null;
				TextView doneQtyTextView = null;
				TextView statusTextView = null;
				String tempStatus = "";
				
		    	ForeignOrderStatus status = (ForeignOrderStatus)tempList.get(i);
		    
				// j always equals i, so item i overwrites row i while such a row exists and is
				// appended through addOrderRow once they run out. For example, 3 rows on screen
				// and 5 items update rows 0 to 2 and add rows 3 and 4.
				if ( j < pageRowViewsSize ) {
					lineContainer = (LinearLayout)rowViews.get(j);
					refNoTextView = (TextView)lineContainer.findViewById(R.id.orderStatus_refNo);
					stockTextView = (TextView)lineContainer.findViewById(R.id.orderStatus_StockCode);
					stockNameTextView = (TextView)lineContainer.findViewById(R.id.orderStatus_StockName);
					buyTextView = (TextView)lineContainer.findViewById(R.id.orderStatus_Buy);
					priceTextView = (TextView)lineContainer.findViewById(R.id.orderStatus_Order_Price);
					orderQtyTextView = (TextView)lineContainer.findViewById(R.id.orderStatus_Order_Qty);
					doneQtyTextView = (TextView)lineContainer.findViewById(R.id.order_done_qty);
			    	// refNo
					refNoTextView.setText(status.refNo);
			    	// stock 
			    	stockTextView.setText(status.stockCode);
			    	// name
					stockNameTextView.setText(status.stockName);
			    	// buy
			    	buyTextView.setText(status.side);
			    	if (status.sideCode == 1)
			        	buyTextView.setTextColor(resources.getColor(R.color.green));
			    	else
			        	buyTextView.setTextColor(resources.getColor(R.color.red));
			    	// order price
			    	priceTextView.setText(status.orderPrice);
			    	// order qty 
			    	orderQtyTextView.setText(status.orderQty);
			    	// done qty
			    	doneQtyTextView.setText(status.doneQty);
			    	// status
			    	statusTextView = (TextView)lineContainer.findViewById(R.id.orderStatus_Status);
			    	if ("ZH".equals(AppGlobals.AppState.versionCode)) 
			    		tempStatus = status.statusText;
			    	else
			    		tempStatus = status.statusText;
			    	statusTextView.setText(tempStatus);
		    	}
				else {
					addOrderRow(status);
				}
				j++;
			}
			// remove extra rows
			int listSize2 = tempList.size();
			// Runs once per surplus row, pageRowViewsSize minus the new count: 5 rows and 3 items
			// run it twice, both times at index 3, and an empty list removes every row. The
			// no-record panel is hidden above only when items exist and shown below only when no
			// rows remain.
			for ( int i = listSize2; i < pageRowViewsSize; i++) {
				// each removal shifts the following rows down to the same index
				rowViews.remove(listSize2);
				// order_status_panel is the view also held in orderPanel, so the panel and
				// rowViews lose the same row.
				LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);				
				orderStatusPanel.removeViewAt(listSize2);
		    }
			// handle the no record panel
			if (rowViews.size() == 0)
				noRecordPanel.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
    /** Loads the list initially */
    public void loadOrders(Resources resources) {
		try {
        	// Same lock handling as refreshRows; loading continues after the call.
        	if (AppState.isLocked) 
        		AppUtils.handleSessionExpired(getParent().getParent());  
        	
        	// Rows are appended without clearing, so this relies on orderPanel and rowViews still
        	// being empty from onCreate.
        	orderList = (ArrayList) requestTask.result;
        	noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
        	int listSize = orderList.size();
        	// Both branches set visibility here, so an empty first result shows the no-record
        	// panel straight away.
        	if (listSize > 0) {
        		noRecordPanel.setVisibility(View.GONE);
        	} else {
        		noRecordPanel.setVisibility(View.VISIBLE);
        	}
        	// for each list item
        	for (Iterator itr = orderList.iterator(); itr.hasNext();)  {
        		ForeignOrderStatus status = (ForeignOrderStatus)itr.next();
        		addOrderRow(status);
        	}
    		
    	} catch (Exception e) { 	
    		e.printStackTrace();
    	}
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// context must be set before anything below uses it; getParent is available at this point,
		// and the grandparent is the activity later cast to TabGroupActivity.
		context = getParent().getParent();
    	super.onCreate(savedInstanceState);
    	// Inflated through the parent's inflater, then set as this activity's content so the
    	// findViewById calls below find its views.
    	View view = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_foreignstock, null);
    	setContentView(view);
    	// loading dialog
    	progressDialog = new LoadingDialog(context);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
    	progressDialog.setMessage(context.getString(R.string.Loading));
		// sorting buttons
		stockButton = (Button) findViewById(R.id.menu_button_Stock);
		outStdButton = (Button) findViewById(R.id.menu_button_OutStd);
		doneButton = (Button) findViewById(R.id.menu_button_Done);
		statusButton = (Button) findViewById(R.id.menu_button_Status);
		// Sort keys set by the buttons: Stock tabNone, OutStd tabFirst, Done tabSecond, Status
		// tabThird.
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
	    //order panel
	    orderPanel = (LinearLayout) findViewById(R.id.order_status_panel);
	    // Starts empty; loadOrders and refreshRows append to it through addOrderRow.
	    rowViews = new ArrayList();
	    // final so the anonymous loadHandler can pass it to loadOrders.
	    final Resources resources = getResources();

	    // ui handler to update list
	    loadHandler = new Handler () {
			public void handleMessage(Message msg) {	
				loadOrders(resources);
			}
	    };
	    
        // Request list
        requestTask = new OrderStatusTask("GetForeignStockOrder", (Activity) context, loadHandler, true,
        		new Object[] { sortKey, sortDirection, 0, 1, "" }); 
        // The first request uses loadHandler and true as the fourth argument, so its result goes
        // through loadOrders rather than refreshRows.
        requestTask.execute(new Integer[] { 0 });		    
	    
	    // ui handler to rebuild list
	    refreshHandler = new Handler () {
			// The no-argument Handler binds to the looper of the thread that creates it, here the
			// UI thread, so requestOrders and its row changes run there.
			public void handleMessage(Message msg) {	
				requestOrders();
			}
	    };
	} 

    /** Handle stock sorting click */	
	public void onStockSortingClick(View view) {
		// A tap on the active column flips sortDirection between enabledFlag with an up arrow and
		// disabledFlag with a down arrow; a tap on another column makes this one active at
		// disabledFlag with a down arrow. No request is sent here: the table is emptied, and the
		// next tick's requestOrders uses the new values and dismisses this dialog.
		progressDialog.show();
		if (sortKey == TabIndex.tabNone) {
	        // tapped on same column, switch sort state
			if (sortDirection == StatusFlags.enabledFlag) {
				sortDirection = StatusFlags.disabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_down_arrow);
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			} else {
				sortDirection = StatusFlags.enabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_up_arrow);
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			}
		} else {	
			// switching sorting, restart sort state
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortDirection = StatusFlags.disabledFlag;
			sortKey = TabIndex.tabNone;
		}
		// reset page
		orderPanel.removeAllViews();
		// Clearing rowViews as well makes refreshRows see zero existing rows, so every item is
		// rebuilt through addOrderRow in the new order.
		rowViews.clear();
	}

    /** Handle out std sorting click */
    public void onOutStdSortingClick(View view) {
		// Same toggle and reset as onStockSortingClick, with tabFirst as this button's key.
		progressDialog.show();
		if (sortKey == TabIndex.tabFirst) {
	        // tapped on same column, switch sort state
			if (sortDirection == StatusFlags.enabledFlag) {
				sortDirection = StatusFlags.disabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_down_arrow);
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			} else {
				sortDirection = StatusFlags.enabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_up_arrow);
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			}
		} else {	
			// switching sorting, restart sort state
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortDirection = StatusFlags.disabledFlag;
			sortKey = TabIndex.tabFirst;
		}
		// reset page
		orderPanel.removeAllViews();
		rowViews.clear();
	}

    /** Handle done sorting click */
    public void onDoneSortingClick(View view) {
		// Same toggle and reset as onStockSortingClick, with tabSecond as this button's key.
		progressDialog.show();
		if (sortKey == TabIndex.tabSecond) {
	        // tapped on same column, switch sort state
			if (sortDirection == StatusFlags.enabledFlag) {
				sortDirection = StatusFlags.disabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_down_arrow);
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			} else {
				sortDirection = StatusFlags.enabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_up_arrow);
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			}
		} else {	
			// switching sorting, restart sort state
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortDirection = StatusFlags.disabledFlag;
			sortKey = TabIndex.tabSecond;
		}
		// reset page
		orderPanel.removeAllViews();
		rowViews.clear();
	}
    
    /** Handle status sorting click */
    public void onStatusSortingClick(View view) {
		// Same toggle and reset as onStockSortingClick, with tabThird as this button's key.
		progressDialog.show();
		if (sortKey == TabIndex.tabThird) {
	        // tapped on same column, switch sort state
			if (sortDirection == StatusFlags.enabledFlag) {
				sortDirection = StatusFlags.disabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_down_arrow);
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			} else {
				sortDirection = StatusFlags.enabledFlag;
				Drawable icon = getResources().getDrawable(R.drawable.sorting_up_arrow);
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			}
		} else {	
			// switching sorting, restart sort state
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			sortDirection = StatusFlags.disabledFlag;
			sortKey = TabIndex.tabThird;
		}
		// reset page
		orderPanel.removeAllViews();
		rowViews.clear();
	}	
	
	/*Stops timer on activity pause */
	@Override	
	public void onPause() {		
	    super.onPause();				
	    // A cancelled Timer cannot be scheduled again, which is why onResume builds a fresh timer
	    // and task each time.
	    refreshTimer.cancel();
	    refreshTask.cancel();
	    // Purging removes the cancelled task from the timer's queue.
	    refreshTimer.purge();
	}
		
	/*Restart timer on activity resume */
	@Override
	public void onResume() {		
	    super.onResume();
	    try {
	    	// Daemon timer thread, so it does not keep the process alive; the first tick comes
	    	// after 3000 ms and then every 3000 ms.
	    	refreshTimer = new Timer("", true);
	    	refreshTask = new TimerTask() {
	    		public void run() { 
	    			// Runs on the timer thread and only posts a message, so requestOrders and all
	    			// view work happen on refreshHandler's UI thread.
	    			refreshHandler.sendMessage(new Message()); 
	    		} 
	    	};
	    	refreshTimer.schedule(refreshTask, 3000, 3000);
	    }
	    catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}
}
