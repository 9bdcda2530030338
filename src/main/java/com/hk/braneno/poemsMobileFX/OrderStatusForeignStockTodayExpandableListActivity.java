/*
 * Shows today's foreign stock orders as an always-expanded list and keeps it current. onCreate
 * binds the adapter to an empty ExpandableOrders and starts one OrderStatusTask, whose handler
 * calls refreshView. While the screen is resumed, a timer fires every 3 seconds and, through
 * reloadHandler, runs fetchAndExpand on the UI thread; that method starts a fresh task and swaps
 * its result into the adapter. The four sort buttons only change sortField and sortOrder and show
 * the loading dialog. The next timer-driven load passes those values to its task, and that load's
 * handler closes the dialog.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.StatusFlags;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.TabIndex;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.ExpandableOrders;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/*
 * A screen of the order status tabs that shows today's foreign stock orders in an ExpandableListView.
 * The list is reloaded every few seconds while the screen is visible and can be sorted by stock,
 * outstanding, done or status.
 */
public class OrderStatusForeignStockTodayExpandableListActivity extends BaseActivity2 {
	
	public final Context context = this;
	public Context parentContext;
	
	public ProgressDialog progressDialog;
	public OrderStatusForeignStockAdapter adapter;
	public ExpandableOrders orderData;
	public OrderStatusTask loadTask;
	public ExpandableListView listView;;
	public LinearLayout noRecordPanel;
	public Handler refreshHandler;
	public Handler reloadHandler;
	public Timer refreshTimer;
	public TimerTask refreshTask;
	public Hashtable extras = new Hashtable();
	
	/**
	 * sortField and sortOrder are the first two of the five parameters every OrderStatusTask here
	 * receives. The sort click handlers change them, and the next load picks them up.
	 */
	public Integer sortField = TabIndex.tabFourth;
	public Integer sortOrder = StatusFlags.disabledFlag;
	public Button stockButton;
	public Button outStdButton;
	public Button doneButton;
	public Button statusButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderstatus_expandable_foreignstock);
		
		// parentContext is the grandparent activity. It owns the loading dialog and is the
		// Activity handed to every OrderStatusTask, so this screen must be nested two activity
		// levels deep, or getParent() returns null here.
		parentContext = this.getParent().getParent();
		
		final Resources resources = this.getResources();
		progressDialog = new LoadingDialog(parentContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading));
		
		stockButton = (Button) findViewById(R.id.menu_button_Stock);
		outStdButton = (Button) findViewById(R.id.menu_button_OutStd);
		doneButton = (Button) findViewById(R.id.menu_button_Done);
		statusButton = (Button) findViewById(R.id.menu_button_Status);
		stockButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onStockSortingClick(v); } 
		});
		outStdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onOutStdSortingClick(v); } 
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onDoneSortingClick(v); } 
		});
		statusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onStatusSortingClick(v); } 
		});

		listView = (ExpandableListView) findViewById(R.id.order_status_panel);
		orderData = new ExpandableOrders();
		adapter = new OrderStatusForeignStockAdapter(this.context, this, orderData);
		listView.setAdapter(adapter);
		// Groups are kept expanded at all times
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				listView.expandGroup(groupPosition);
			}
		});
		for (int idx = 0; idx < adapter.getGroupCount(); idx++) listView.expandGroup(idx);
		
		// Built in onCreate on the UI thread, so its messages run there. It handles the first load
		// and any load started by refresh().
		refreshHandler = new Handler() {
            public void handleMessage(Message msg) { refreshView(resources); }
    	};
		// The first load. refreshView reads the result from loadTask, so the task must stay
		// assigned to that field until its handler message arrives.
		loadTask = new OrderStatusTask("GetForeignStockExpandableOrder", (Activity) parentContext, refreshHandler, true, new Object[]{sortField, sortOrder, 1, 1, ""});
		loadTask.execute(0);
		
		// Timer ticks run on the Timer's own thread; this handler moves each tick onto the UI
		// thread, where fetchAndExpand may touch views.
		reloadHandler = new Handler() {
    		public void handleMessage(Message msg) {fetchAndExpand();}
    	};
	}
	
	@Override
	public void onResume() {
		super.onResume();

		try {
			// A new daemon Timer is made on each resume, because onPause cancels the previous one
			// and a cancelled Timer cannot schedule again.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {
				public void run() {
					Message msg = new Message();
	    			reloadHandler.sendMessage(msg);	
				}
			};
			// The first tick comes 3000 ms after resume, then one every 3000 ms. A resume at 0 s
			// loads at 3 s, 6 s, 9 s and so on, until onPause.
			refreshTimer.schedule(refreshTask, 3000, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Both objects were created in onResume, which runs before every onPause. purge drops the
		// cancelled task from the timer's queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}
	
	/*
	 * Reloads the orders, repopulates the screen, expands all the groups and closes the progress dialog.
	 */
	public void fetchAndExpand() {
		// A one-element array lets the handler, which is built first, read the task that is
		// assigned only at the end of this method. A plain local would have to be final and
		// already assigned when captured.
		final OrderStatusTask[] task = new OrderStatusTask[1];
		Handler expandHandler = new Handler() {
    		@SuppressWarnings({"ConstantConditions"})
    		public void handleMessage(Message msg) {
    			try {
    	        	// On a locked session the great-grandparent activity is passed to
    	        	// handleSessionExpired, and the update below still runs.
    	        	if (AppState.isLocked) AppUtils.handleSessionExpired(getParent().getParent().getParent()); 
    	        	
    				// Takes the result of the task started at the end of this method.
    				orderData = (ExpandableOrders)task[0].result;
    				orderData.completed = true;
    				noRecordPanel = (LinearLayout)findViewById(R.id.no_record_panel);
    		        // The empty-state panel is shown only when the result has no keys.
    		        if (orderData.keys.size() > 0) noRecordPanel.setVisibility(View.GONE);
    		        else 					    noRecordPanel.setVisibility(View.VISIBLE);
    				// The adapter gets the new data and is told to redraw, and then every group of
    				// the new data is expanded.
    				adapter.setData(orderData);
    				adapter.notifyDataSetChanged();
    				
    				for (int idx = 0; idx < adapter.getGroupCount(); idx++) listView.expandGroup(idx);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			// This sits outside the try, so the dialog closes even when reading or casting the
    			// result throws. It is also where a dialog opened by a sort click gets closed.
    			if ((progressDialog != null) && progressDialog.isShowing()) progressDialog.dismiss();
    		}
    	};
    	
    	task[0] = new OrderStatusTask("GetForeignStockExpandableOrder", (Activity) parentContext, expandHandler, false, new Object[]{sortField, sortOrder, 1, 1, ""});
		task[0].execute(0);
	}
	
	/*
	 * Data loading result handler to repopulate the screen and expand all the groups.
	 */
	public void refreshView(Resources resources) {
		try {
        	if (AppState.isLocked) AppUtils.handleSessionExpired(getParent().getParent().getParent()); 
        	
			// Reads whichever task loadTask currently refers to: the one from onCreate, or the
			// latest one from refresh().
			orderData = (ExpandableOrders)loadTask.result;
			orderData.completed = true;
			noRecordPanel = (LinearLayout)findViewById(R.id.no_record_panel);
	        if (orderData.keys.size() > 0) noRecordPanel.setVisibility(View.GONE);
	        else 					    noRecordPanel.setVisibility(View.VISIBLE);
			adapter.setData(orderData);
			adapter.notifyDataSetChanged();
			
			for (int idx = 0; idx < adapter.getGroupCount(); idx++) listView.expandGroup(idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Sorts by stock, keyed on TabIndex.tabNone. The change takes effect on the next timer load,
     * and the dialog shown here stays up until that load's handler dismisses it.
     */
    public void onStockSortingClick(View v) {
    	progressDialog.show();

    	// Clicking the column already sorted flips sortOrder: disabledFlag shows the down arrow,
    	// enabledFlag the up arrow. Clicking from another column clears the other arrows, shows
    	// the down arrow and starts at disabledFlag. Three clicks on Stock after another column
    	// therefore give disabledFlag, then enabledFlag, then disabledFlag again.
    	if (sortField.intValue() == TabIndex.tabNone) {
			if (sortOrder == StatusFlags.enabledFlag) {
				sortOrder = StatusFlags.disabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = StatusFlags.enabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabNone;
		}
	}
	
    /**
     * The same toggle as the stock button, keyed on TabIndex.tabFirst, and only this button keeps
     * an arrow.
     */
    public void onOutStdSortingClick(View v) {
    	progressDialog.show();

    	if (sortField.intValue() == TabIndex.tabFirst) {
			if (sortOrder == StatusFlags.enabledFlag) {
				sortOrder = StatusFlags.disabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = StatusFlags.enabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabFirst;
		}
	}
	
    /**
     * The same toggle as the stock button, keyed on TabIndex.tabSecond.
     */
    public void onDoneSortingClick(View v) {
    	progressDialog.show();

    	if (sortField.intValue() == TabIndex.tabSecond) {
			if (sortOrder == StatusFlags.enabledFlag) {
				sortOrder = StatusFlags.disabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = StatusFlags.enabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabSecond;
		}
	}
	
    /**
     * The same toggle as the stock button, keyed on TabIndex.tabThird.
     */
    public void onStatusSortingClick(View v) {
    	progressDialog.show();

    	if (sortField.intValue() == TabIndex.tabThird) {
			if (sortOrder == StatusFlags.enabledFlag) {
				sortOrder = StatusFlags.disabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			} else {
				sortOrder = StatusFlags.enabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabThird;
		}
	}
	
	/*
	 * Reloads the orders with the current sort settings.
	 * The result is handled by refreshHandler, i.e. refreshView().
	 */
	public void refresh() {
		// Replacing loadTask before execute matters, because refreshView reads loadTask.result
		// when refreshHandler fires.
		loadTask = new OrderStatusTask("GetForeignStockExpandableOrder", (Activity) parentContext, refreshHandler, true, new Object[]{sortField, sortOrder, 1, 1, ""});
		loadTask.execute(0);
    }
	
}
