/*
 * Shows a Hong Kong stock order-status list as an always-expanded ExpandableListView, fed by
 * OrderStatusTask requests that carry the current sortField and sortOrder. onCreate builds the
 * views, assigns renderHandler and then starts the first load, whose reply goes through
 * updateList. From onResume, a timer posts to reloadHandler every three seconds, and each post
 * runs reloadOrderStatus. That method gives each request its own handler, which reads that
 * request's result, refreshes the adapter and closes the progress dialog. The sort buttons change
 * only the two sort fields and the arrow icons, so the next timed reload is the first fetch to use
 * the new order.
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

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.StatusFlags;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.TabIndex;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusGroups;
import unnamed.OrderStatusTask;

/**
 * Works inside a chain of parent activities: the dialog is created on the grandparent, and session
 * expiry is reported to the great-grandparent.
 */
public class OrderStatusHKStockExpandableListActivity extends BaseActivity2 {

	public final Context context = this;
	public Context parentContext;
	/**
	 * Most recently started request; updateList reads its result, and each reloadOrderStatus call
	 * replaces it.
	 */
	public OrderStatusTask statusTask;

	/**
	 * Adapter data; it starts empty in onCreate and is replaced by the result of each reply.
	 */
	public OrderStatusGroups statusData;
	public OrderStatusHKStockAdapter adapter;
	public ExpandableListView expandableList;
	public Timer refreshTimer;
	public ProgressDialog progressDialog;
	/**
	 * A new timer and task are made in each onResume and cancelled in onPause.
	 */
	public TimerTask refreshTask;
	public Handler reloadHandler;
	public Handler renderHandler;

	public Button stockButton;
	public Button outStdButton;
	public Button doneButton;
	public Button statusButton;
	public LinearLayout noRecordPanel;

	public Hashtable cache = new Hashtable();

	// Sorting
	public Integer sortField = TabIndex.tabFourth;
	public Integer sortOrder = StatusFlags.disabledFlag;

	/**
	 * Begins a fetch whose reply reaches the field renderHandler and therefore updateList; it
	 * reads renderHandler when it builds the task, so onCreate must assign that field before
	 * calling this.
	 */
	public void loadOrderStatus() {
		Activity arg = (Activity) parentContext;
		statusTask = new OrderStatusTask("GetHKStockOrderStatusWithCCOrders", arg, renderHandler, true,
				new Object[] { sortField, sortOrder });
		statusTask.execute(0);

	}

	public void refresh() { loadOrderStatus(); }

	/**
	 * Runs on the main thread each time reloadHandler gets a message from the timer.
	 */
	public void reloadOrderStatus() {
		final OrderStatusTask[] task = new OrderStatusTask[1];
		// This local handler hides the renderHandler field, so timed replies skip updateList and
		// also close the progress dialog.
		Handler renderHandler = new Handler() {
			public void handleMessage(Message msg) {

				try {

					if (AppState.isLocked)
						AppUtils.handleSessionExpired(OrderStatusHKStockExpandableListActivity.this.getParent()
								.getParent().getParent());

					// Reads the task this handler was created with, so the result matches this
					// reply.
					statusData = (OrderStatusGroups) task[0].result;
					statusData.isNewList = false;

					// With no groups in the reply, the no-record panel is shown in place of the
					// list.
					noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
					int n = statusData.groupNames.size();

					if (n > 0)
						noRecordPanel.setVisibility(View.GONE);
					else
						noRecordPanel.setVisibility(View.VISIBLE);

					adapter.setData(statusData);
					adapter.notifyDataSetChanged();

					// Groups are expanded after setData because the group count comes from the new
					// data.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						getExpandableList(OrderStatusHKStockExpandableListActivity.this).expandGroup(i);
					}

					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Activity arg = (Activity) parentContext;
		statusTask = new OrderStatusTask("GetHKStockOrderStatusWithCCOrders", arg, renderHandler, false,
				new Object[] { sortField, sortOrder });
		task[0] = statusTask;
		statusTask.execute(0);
	}

	// Shows the loaded order status in the list
	public void updateList(Resources resources) {
		// If the first block fails, the method returns, so the adapter keeps showing the previous
		// data.
		try {

			if (AppState.isLocked)
				AppUtils.handleSessionExpired(OrderStatusHKStockExpandableListActivity.this.getParent().getParent()
						.getParent());

			// Reads the shared statusTask, so the result comes from whichever request was started
			// last.
			statusData = (OrderStatusGroups) statusTask.result;
			statusData.isNewList = false;

			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
			int n = statusData.groupNames.size();

			if (n > 0)
				noRecordPanel.setVisibility(View.GONE);
			else
				noRecordPanel.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			adapter.setData(statusData);
			adapter.notifyDataSetChanged();

			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableList.expandGroup(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderstatus_expandable_foreignstock);

		// The grandparent activity owns the loading dialog and is passed to every OrderStatusTask.
		parentContext = this.getParent().getParent();
		final Resources resources = this.getResources();
		progressDialog = new LoadingDialog(parentContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading));

		// Sorting buttons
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

		expandableList = (ExpandableListView) findViewById(R.id.order_status_panel);
		statusData = new OrderStatusGroups();
		adapter = new OrderStatusHKStockAdapter(context, this, statusData);
		expandableList.setAdapter(adapter);

		// Prevent list from collapsing after touch
		expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				getExpandableList(OrderStatusHKStockExpandableListActivity.this).expandGroup(groupPosition);
			}
		});

		// Start expand all
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableList.expandGroup(i);
		}

		// Data loading handler
		renderHandler = new Handler() {
			public void handleMessage(Message msg) {

				updateList(resources);
			}
		};

		// Auto load data
		loadOrderStatus();

		// Timer for auto reload data from server
		reloadHandler = new Handler() {
			public void handleMessage(Message msg) {
				reloadOrderStatus();
			}
		};

	}

	// Sorting
	public void onDoneSortingClick(View v) {
		// The dialog opened here is closed by the handler of the next timed reload, which already
		// uses the new sort values.
		progressDialog.show();

		if (sortField.intValue() == TabIndex.tabSecond) {
			if (sortOrder == StatusFlags.disabledFlag) {// Reverse sort
				sortOrder = StatusFlags.enabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			} else {// Sort
				sortOrder = StatusFlags.disabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabSecond;
		}
	}

	/**
	 * Outstanding column; tabFirst stands for it in sortField.
	 */
	public void onOutStdSortingClick(View v) {
		progressDialog.show();

		if (sortField.intValue() == TabIndex.tabFirst) {
			if (sortOrder == StatusFlags.disabledFlag) {// Reverse sort
				sortOrder = StatusFlags.enabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow), null);

			} else {// Sort
				sortOrder = StatusFlags.disabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabFirst;
		}
	}

	/**
	 * Stops the periodic reloads while the screen is hidden; purge removes cancelled tasks from
	 * the timer's queue.
	 */
	@Override
	public void onPause() {
		super.onPause();
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			// A cancelled Timer cannot accept new tasks, so each resume makes a new daemon timer.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					reloadHandler.sendMessage(message);
				}

			};
			// The first run is 3000 ms after resume, and later runs follow every 3000 ms.
			refreshTimer.schedule(refreshTask, 3000L, 3000L);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status column; tabThird stands for it in sortField.
	 */
	public void onStatusSortingClick(View v) {
		progressDialog.show();

		if (sortField.intValue() == TabIndex.tabThird) {
			if (sortOrder == StatusFlags.disabledFlag) {// Reverse sort
				sortOrder = StatusFlags.enabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			} else {// Sort
				sortOrder = StatusFlags.disabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow), null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabThird;
		}
	}

	/**
	 * Stock column; tabNone stands for it in sortField.
	 */
	public void onStockSortingClick(View v) {

		progressDialog.show();

		if (sortField.intValue() == TabIndex.tabNone) {
			if (sortOrder == StatusFlags.disabledFlag) {// Reverse sort
				sortOrder = StatusFlags.enabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			} else {// Sort
				sortOrder = StatusFlags.disabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			sortOrder = StatusFlags.disabledFlag;
			sortField = TabIndex.tabNone;
		}
	}

	/**
	 * Static accessor used by the anonymous listeners and handlers to reach this activity's list.
	 */
	public static ExpandableListView getExpandableList(OrderStatusHKStockExpandableListActivity activity) {
		return activity.expandableList;
	}
}
