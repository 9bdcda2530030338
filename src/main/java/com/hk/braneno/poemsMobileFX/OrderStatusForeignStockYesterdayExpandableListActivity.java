/*
 * Shows a list of foreign-stock orders in an ExpandableListView whose groups are kept expanded,
 * and keeps it current by polling. onCreate builds the views and starts a first OrderStatusTask
 * whose handler, reloadHandler, binds the result through applyOrderData. onResume then starts a
 * daemon Timer that every three seconds posts to pollHandler, which runs fetchAndExpandOrders to
 * fetch again with the current sort settings. The four header buttons only change _sortField and
 * _sortOrder and show the progress dialog; the next poll fetches with those values and its handler
 * dismisses the dialog. onPause cancels the timer, so polling stops while the screen is hidden.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.ExpandableOrders;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OrderStatusForeignStockYesterdayExpandableListActivity extends BaseActivity2 {
   /*/////////////////////////////////////////////////////////////////////////////////////////////////
   /// Local methods
   *//////////////////////////////////////////////////////////////////////////////////////////////////
   public Handler reloadHandler;
   public Hashtable _params = new Hashtable();

   /**
    * Shown by each sort click and dismissed only by the handler of a polling fetch, so after a
    * click it stays up until the next poll finishes, up to about three seconds later; the initial
    * load and refresh never touch it.
    */
   public ProgressDialog _progressDialog;
   
   /**
    * Runs on each timer tick through pollHandler: starts a new fetch with the current sort
    * settings and, when it finishes, binds the result to the list, re-expands every group and
    * dismisses the progress dialog.
    */
   public void fetchAndExpandOrders() {
      // The handler is created before the task it must read, so the task goes into this final
      // one-element array, which the anonymous class can capture and which is filled in below.
      final OrderStatusTask[] task = new OrderStatusTask[1];
      Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            try {
               // On a locked session the expiry handling is given the activity three levels up;
               // the code below still runs afterwards.
               if (AppState.isLocked)
                  AppUtils.handleSessionExpired(OrderStatusForeignStockYesterdayExpandableListActivity.this.getParent().getParent().getParent());

               // now populate the list
               _orderData = (ExpandableOrders)task[0].result;
               _orderData.completed = false; // an earlier day's orders: the detail offers no withdraw or trade
               _noRecordPanel = (LinearLayout)findViewById(R.id.no_record_panel);
               // If the task produced no ExpandableOrders, the NullPointerException here is caught and
               // printed, and the list keeps its previous contents.
               int count = _orderData.keys.size();
               try {
                  // For example, a result with no keys shows the no-record panel over the list,
                  // while one or more keys hide it.
                  if (count > 0) {
                     _noRecordPanel.setVisibility(View.GONE);
                  } else {
                     _noRecordPanel.setVisibility(View.VISIBLE);
                  }
                  _adapter.setData(_orderData);
                  _adapter.notifyDataSetChanged();
                  // Runs after setData because the adapter's groups have changed; together with
                  // the collapse listener set in onCreate, this keeps every group open.
                  for (int i = 0; i < _adapter.getGroupCount(); i++)
                     _expandableList.expandGroup(i);
                  // The null and isShowing checks let the same handler run when no sort click has
                  // shown the dialog.
                  if (_progressDialog != null && _progressDialog.isShowing())
                     _progressDialog.dismiss();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      };
      
      Integer mainAccount = 0;
      // Positions: sort field, sort order, a zero account index, then the constant 1 and an empty
      // string, in the same layout that onCreate and refresh use.
      Object[] p = new Object[] { _sortField, _sortOrder, mainAccount, 1, "" };
      // Unlike onCreate and refresh, this call passes false in the fourth argument and its own
      // handler instead of reloadHandler.
      _orderTask = new OrderStatusTask("GetForeignStockExpandableOrder", (Activity)_parentContext, handler, false, p);
      // Must be set before execute so the handler finds the task when its result arrives.
      task[0] = _orderTask;
      _orderTask.execute(mainAccount);
   }
   
   
   /**
    * Rebinds the latest task result exactly as the polling handler does, but leaves the progress
    * dialog as it is. It is run by reloadHandler for the initial load and for refresh.
    */
   public void applyOrderData(Resources resources) {
      try {
         // Same session check as the polling handler, done before reading the task result.
         if (AppState.isLocked)
            AppUtils.handleSessionExpired(OrderStatusForeignStockYesterdayExpandableListActivity.this.getParent().getParent().getParent());

         // now populate the list
         _orderData = (ExpandableOrders)_orderTask.result;
         _orderData.completed = false; // an earlier day's orders: the detail offers no withdraw or trade
         _noRecordPanel = (LinearLayout)findViewById(R.id.no_record_panel);
         int count = _orderData.keys.size();
         try {
            if (count > 0) {
               _noRecordPanel.setVisibility(View.GONE);
            } else {
               _noRecordPanel.setVisibility(View.VISIBLE);
            }
            _adapter.setData(_orderData);
            _adapter.notifyDataSetChanged();
            for (int i = 0; i < _adapter.getGroupCount(); i++)
               _expandableList.expandGroup(i);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   
   /*/////////////////////////////////////////////////////////////////////////////////////////////////
   /// Event Handlers
   *//////////////////////////////////////////////////////////////////////////////////////////////////
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.orderstatus_expandable_foreignstock);
      
      // The grandparent activity is the one used for the loading dialog and for the Activity given
      // to each OrderStatusTask.
      _parentContext = getParent().getParent();
      final Context context = _parentContext;
      final Resources resources = getResources();
      
      // initialize progress dialog indicator
      _progressDialog = new LoadingDialog(context);
      _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      _progressDialog.setMessage(getString(R.string.Loading));
      
      // initialize top menu tab buttons
      _stockButton = (Button)findViewById(R.id.menu_button_Stock);
      _outStdButton = (Button)findViewById(R.id.menu_button_OutStd);
      _doneButton = (Button)findViewById(R.id.menu_button_Done);
      _statusButton = (Button)findViewById(R.id.menu_button_Status);
      _stockButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            onStockSortingClick(arg0);
         }
      });
      _outStdButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            onOutStdSortingClick(arg0);
         }
      });
      _doneButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            onDoneSortingClick(arg0);
         }
      });
      _statusButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            onStatusSortingClick(arg0);
         }
      });
      
      // initialize order status panel and fetch order status
      _expandableList = (ExpandableListView)findViewById(R.id.order_status_panel);
      // The adapter is built on _context, this activity itself, while the dialog uses
      // _parentContext.
      _orderData = new ExpandableOrders();
      // The adapter starts with an empty ExpandableOrders and is given each task result later through
      // setData.
      _adapter = new OrderStatusForeignStockAdapter(_context, this, _orderData);
      _expandableList.setAdapter(_adapter);
      // Any collapse is undone at once, so the user cannot close a group.
      _expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
         @Override
         public void onGroupCollapse(int groupPosition) {
            _expandableList.expandGroup(groupPosition);
         }
      });
      for (int i = 0; i < _adapter.getGroupCount(); i++)
         _expandableList.expandGroup(i);
      
      // Created on the main thread in onCreate, so task results posted to it are bound on that
      // thread.
      reloadHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            applyOrderData(resources);
         }
      };
      
      Integer mainAccount = 0;
      Object[] p = new Object[] { _sortField, _sortOrder, mainAccount, 1, "" };
      // Initial load with the sort defaults declared below; the result is bound through
      // reloadHandler and applyOrderData.
      _orderTask = new OrderStatusTask("GetForeignStockExpandableOrder", (Activity)_parentContext, reloadHandler, true, p);
      _orderTask.execute(mainAccount);
      
      // Timer ticks arrive on the timer's own thread; sending them through this handler makes
      // fetchAndExpandOrders run on the main thread that created it.
      pollHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
         	fetchAndExpandOrders();
         }
      };
   }

   // sorting by STOCK
   public void onStockSortingClick(View view) {
      _progressDialog.show();
      // A second click on the active column flips the order: enabledFlag shows an up arrow,
      // disabledFlag a down arrow. Example: Stock active with disabledFlag, a click gives
      // enabledFlag and an up arrow, a further click gives disabledFlag and a down arrow again.
      if (_sortField.intValue() == AppConstants.TabIndex.tabNone) {
         if (_sortOrder == AppConstants.StatusFlags.enabledFlag) {
            _sortOrder = AppConstants.StatusFlags.disabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
            _stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         } else {
            _sortOrder = AppConstants.StatusFlags.enabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_up_arrow);
            _stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         }
      } else {
         // Choosing a new column clears the arrows on the other three buttons and starts at
         // disabledFlag with a down arrow. No fetch starts here; the next poll picks up the new
         // values.
         Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
         _stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         _outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _sortOrder = AppConstants.StatusFlags.disabledFlag;
         _sortField = AppConstants.TabIndex.tabNone;
      }
   }

   // sorting by OUT/STD
   public void onOutStdSortingClick(View view) {
      _progressDialog.show();
      // Same toggle as onStockSortingClick, with tabFirst as the column value.
      if (_sortField.intValue() == AppConstants.TabIndex.tabFirst) {
         if (_sortOrder == AppConstants.StatusFlags.enabledFlag) {
            _sortOrder = AppConstants.StatusFlags.disabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
            _outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         } else {
            _sortOrder = AppConstants.StatusFlags.enabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_up_arrow);
            _outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         }
      } else {
         // Switching to this column puts the down arrow on the Out/Std button only and resets the
         // order to disabledFlag.
         Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
         _stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         _doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _sortOrder = AppConstants.StatusFlags.disabledFlag;
         _sortField = AppConstants.TabIndex.tabFirst;
      }
   }
   
   // sorting by DONE
   public void onDoneSortingClick(View view) {
      _progressDialog.show();
      // Same toggle as onStockSortingClick, with tabSecond as the column value.
      if (_sortField.intValue() == AppConstants.TabIndex.tabSecond) {
         if (_sortOrder == AppConstants.StatusFlags.enabledFlag) {
            _sortOrder = AppConstants.StatusFlags.disabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
            _doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         } else {
            _sortOrder = AppConstants.StatusFlags.enabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_up_arrow);
            _doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         }
      } else {
         // Switching to this column puts the down arrow on the Done button only and resets the
         // order to disabledFlag.
         Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
         _stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         _statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _sortOrder = AppConstants.StatusFlags.disabledFlag;
         _sortField = AppConstants.TabIndex.tabSecond;
      }
   }
   
   // sorting by STATUS
   public void onStatusSortingClick(View view) {
      _progressDialog.show();
      // Same toggle as onStockSortingClick, with tabThird as the column value.
      if (_sortField.intValue() == AppConstants.TabIndex.tabThird) {
         if (_sortOrder == AppConstants.StatusFlags.enabledFlag) {
            _sortOrder = AppConstants.StatusFlags.disabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
            _statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         } else {
            _sortOrder = AppConstants.StatusFlags.enabledFlag;
            Drawable drawable = getResources().getDrawable(R.drawable.sorting_up_arrow);
            _statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         }
      } else {
         // Switching to this column puts the down arrow on the Status button only and resets the
         // order to disabledFlag.
         Drawable drawable = getResources().getDrawable(R.drawable.sorting_down_arrow);
         _stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         _statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         _sortOrder = AppConstants.StatusFlags.disabledFlag;
         _sortField = AppConstants.TabIndex.tabThird;
      }
   }
   
   
   @Override
   public void onPause() {
      super.onPause();
      
      // Stops the polling that onResume started; purge then drops cancelled tasks from the timer's
      // queue.
      pollTimer.cancel();
      pollTask.cancel();
      pollTimer.purge();
   }

   @Override
   public void onResume() {
      super.onResume();
      
      try {
	      // A java.util.Timer cannot schedule again after cancel, so each resume builds a new one;
	      // true makes its thread a daemon thread.
	      pollTimer = new Timer("", true);
	      pollTask = new TimerTask() {
	         @Override
	         public void run() {
	            pollHandler.sendMessage(new Message());
	         }
	      };
	      // First tick three seconds after resuming, then one every three seconds while the screen
	      // stays resumed.
	      pollTimer.schedule(pollTask, 3000L, 3000L);
      } catch (Exception e) {
      	e.printStackTrace();
      }
   }
   
   
   /*/////////////////////////////////////////////////////////////////////////////////////////////////
   /// Local methods
   *//////////////////////////////////////////////////////////////////////////////////////////////////
   public void refresh() {
      // Zero fills the same third slot that holds the account index in the other calls.
      Integer fetchingMode = 0;
      Object[] p = new Object[] { _sortField, _sortOrder, fetchingMode, 1, "" };
      // Goes through reloadHandler, so the list is rebound but the progress dialog is left
      // unchanged.
      _orderTask = new OrderStatusTask("GetForeignStockExpandableOrder", (Activity)_parentContext, reloadHandler, true, p);
      _orderTask.execute(fetchingMode);
   }
   
   
   /*/////////////////////////////////////////////////////////////////////////////////////////////////
   /// Local Variables
   *//////////////////////////////////////////////////////////////////////////////////////////////////
   public final Context _context = this;
   public ExpandableListView _expandableList;
   public Button _stockButton;
   public Button _outStdButton;
   public Button _doneButton;
   public Button _statusButton;
   public ExpandableOrders _orderData;
   public OrderStatusForeignStockAdapter _adapter;
   public Context _parentContext;
   /**
    * Initial sort values sent with the first fetch and with every poll until a header button
    * changes them.
    */
   public Integer _sortField = AppConstants.TabIndex.tabFourth;
   public Integer _sortOrder = AppConstants.StatusFlags.disabledFlag;
   public LinearLayout _noRecordPanel;
   
   /**
    * Replaced by every fetch; applyOrderData reads the result of whichever task was stored here
    * last.
    */
   public OrderStatusTask _orderTask;
	/**
	 * Assigned in onResume and cancelled in onPause.
	 */
	public Timer pollTimer;
	public TimerTask pollTask;
	public Handler pollHandler;

	/**
	 * Static accessor returning the given activity's list view.
	 */
	public static ExpandableListView getExpandableList(OrderStatusForeignStockYesterdayExpandableListActivity activ) {
		return activ._expandableList;
	}

	/**
	 * Static accessor returning the task most recently stored in the given activity.
	 */
	public static OrderStatusTask getOrderTask(OrderStatusForeignStockYesterdayExpandableListActivity activ) {
		return activ._orderTask;
	}
}
