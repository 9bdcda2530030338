/*
 * Shows order status groups in an expandable list whose groups can never collapse, loaded by an
 * OrderStatusTask named GetHKStockAEOrderStatusWithCCOrders with the current sortKey and
 * sortOrder. One load runs in onCreate and reports through reloadHandler. After that, while the
 * activity is resumed, a background Timer fires every three seconds and posts to pollHandler,
 * which starts a fresh load through loadAndExpandOrders. The four header buttons only change
 * sortKey, sortOrder and their arrow icons, and show the loading dialog; the next poll picks up
 * the new sort and dismisses the dialog. Each result replaces orderData, goes to the shared
 * adapter, and shows or hides the no-record panel.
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

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusGroups;
import unnamed.OrderStatusTask;

/**
 * Must be hosted two activity levels deep: getParent().getParent() provides the dialog and task
 * context, and a third getParent() is used for session expiry, so running it stand-alone fails on
 * a null parent.
 */
public class OrderStatusAEHKStockExpandableListActivity extends BaseActivity2 {

    public Hashtable valueTable = new Hashtable();
    public ProgressDialog loadingDialog;
    public Context parentContext;

    /**
     * Same object as this; it is passed to the adapter as its Context.
     */
    public final Context activityContext = this;

    public ExpandableListView orderList;
    public LinearLayout noRecordPanel;

    /**
     * Holds the most recently started load; refresh and loadAndExpandOrders both replace it, and
     * refreshOrderList reads its result.
     */
    public OrderStatusTask loadTask;

    public Button stockButton;
    public Button outStdButton;
    public Button doneButton;
    public Button statusButton;

    /**
     * Built fresh in each onResume and cancelled in onPause; pollTask runs on the timer's own
     * thread, so it only posts to pollHandler, which was created on the main thread in onCreate.
     */
    public Timer pollTimer;
    public TimerTask pollTask;
    public Handler pollHandler;

    public OrderStatusGroups orderData;
    public OrderStatusHKStockAdapter adapter;

    public Handler reloadHandler;

    /**
     * Starts at tabFourth, which no sort button uses, so the first click on any button takes its
     * new-key branch and sets the down arrow with sortOrder disabledFlag.
     */
    public Integer sortKey = AppConstants.TabIndex.tabFourth;
    public Integer sortOrder = AppConstants.StatusFlags.disabledFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.orderstatus_expandable_foreignstock);

        // The grandparent activity; the loading dialog and every OrderStatusTask are bound to it.
        parentContext = getParent().getParent();

        final Resources resources = this.getResources();

        loadingDialog = new LoadingDialog(parentContext);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.Loading));

        stockButton = (Button) findViewById(R.id.menu_button_Stock);
        outStdButton = (Button) findViewById(R.id.menu_button_OutStd);
        doneButton = (Button) findViewById(R.id.menu_button_Done);
        statusButton = (Button) findViewById(R.id.menu_button_Status);

        stockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onStockSortingClick(view);
            }
        });
        outStdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onOutStdSortingClick(view);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onDoneSortingClick(view);
            }
        });
        statusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onStatusSortingClick(view);
            }
        });

        orderList = (ExpandableListView) findViewById(R.id.order_status_panel);

        // Starts empty so the adapter can be attached before any data arrives; aeMode is set here
        // and again on every result, because each load replaces orderData with the task's result.
        orderData = new OrderStatusGroups();
        orderData.aeMode = true;

        adapter = new OrderStatusHKStockAdapter(activityContext, this, orderData);
        orderList.setAdapter(adapter);

        // Groups always stay expanded
        orderList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
                // Re-expanding inside the collapse callback undoes any tap on a group header.
                orderList.expandGroup(groupPosition);
            }
        });
        // Groups supplied by new data are not expanded automatically, so this loop is repeated
        // after every setData.
        for(int i=0; i < adapter.getGroupCount(); i++)
            orderList.expandGroup(i);

        reloadHandler = new Handler() {
            public void handleMessage(Message msg) {

                refreshOrderList(resources);
            }
        };

        // Initial load with the sort values set above; the fourth argument is true here and in
        // refresh, but false for poll loads.
        loadTask = new OrderStatusTask("GetHKStockAEOrderStatusWithCCOrders", (Activity) this.parentContext, reloadHandler, true, new Object[]{sortKey, sortOrder});
        loadTask.execute(0);

        pollHandler = new Handler() {

            public void handleMessage(Message msg) {
                loadAndExpandOrders();
            }
        };
    }

    public void refreshOrderList(Resources resources) {
        try
        {
            // Session expiry is handled on the great-grandparent activity, but the method does not
            // return, so the result is still applied afterwards.
            if (AppGlobals.AppState.isLocked)
                AppUtils.handleSessionExpired(getParent().getParent().getParent());

            // A null or wrongly typed result throws here or on the next line; the exception is
            // only printed and the adapter keeps its previous data.
            orderData = (OrderStatusGroups)loadTask.result;
            orderData.aeMode = true;

            noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
            // With no groups the no-record panel is made visible; otherwise it is set to GONE.
            if (orderData.groupNames.size() > 0)
            {
                noRecordPanel.setVisibility(View.GONE);
            }
            else
            {
                noRecordPanel.setVisibility(View.VISIBLE);
            }

            adapter.setData(orderData);
            adapter.notifyDataSetChanged();
            for(int i=0; i < adapter.getGroupCount(); i++)
                orderList.expandGroup(i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Starts a new load with the current sort, reported through reloadHandler to refreshOrderList;
     * unlike poll loads it does not dismiss the loading dialog.
     */
    public void refresh() {

        loadTask = new OrderStatusTask("GetHKStockAEOrderStatusWithCCOrders", (Activity) this.parentContext, reloadHandler, true, new Object[]{sortKey, sortOrder});
        loadTask.execute(0);
    }

    public void loadAndExpandOrders() {

        // One-slot array so the handler below, created before the task exists, can read this
        // call's own task; reading loadTask instead would pick up whichever load started last.
        final OrderStatusTask[] ownTask = new OrderStatusTask[1];

        Handler loadAndExpandHandler = new Handler() {

            public void handleMessage(Message msg) {
                try
                {
                    if (AppGlobals.AppState.isLocked)
                        AppUtils.handleSessionExpired(getParent().getParent().getParent());

                    orderData = (OrderStatusGroups)ownTask[0].result;
                    orderData.aeMode = true;
                    noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

                    if (orderData.groupNames.size() > 0)
                    {
                        noRecordPanel.setVisibility(View.GONE);
                    }
                    else
                    {
                        noRecordPanel.setVisibility(View.VISIBLE);
                    }

                    adapter.setData(orderData);
                    adapter.notifyDataSetChanged();

                    for(int i=0; i < adapter.getGroupCount(); i++)
                        orderList.expandGroup(i);

                    // This is the only place the dialog opened by a sort click is closed, so a
                    // click stays covered until a poll result arrives.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        ownTask[0] = new OrderStatusTask("GetHKStockAEOrderStatusWithCCOrders", (Activity) this.parentContext, loadAndExpandHandler, false, new Object[]{sortKey, sortOrder});
        // Also published as loadTask, which refreshOrderList reads.
        loadTask = ownTask[0];
        loadTask.execute(0);
    }

    /**
     * The stock button maps to tabNone. Clicking the active key again flips sortOrder between
     * disabledFlag (down arrow) and enabledFlag (up arrow); another key clears every icon, gives
     * this button the down arrow and resets sortOrder to disabledFlag. No load starts here; the
     * next poll sends the new values. Example from the start state (tabFourth): three clicks give
     * tabNone with down, then up, then down.
     */
    public void onStockSortingClick(View view) {

        loadingDialog.show();

        if (sortKey == AppConstants.TabIndex.tabNone)
        {
            if (sortOrder == AppConstants.StatusFlags.enabledFlag)
            {
                sortOrder = AppConstants.StatusFlags.disabledFlag;
                stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
            }
            else
            {
                sortOrder = AppConstants.StatusFlags.enabledFlag;
                stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
            }
        }
        else
        {
            stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
            outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            sortOrder = AppConstants.StatusFlags.disabledFlag;
            sortKey = AppConstants.TabIndex.tabNone;

        }
    }

    /**
     * Same toggle as onStockSortingClick, with key tabFirst for the outstanding button.
     */
    public void onOutStdSortingClick(View view) {

        loadingDialog.show();

        if (sortKey == AppConstants.TabIndex.tabFirst)
        {
            if (sortOrder == AppConstants.StatusFlags.enabledFlag)
            {
                sortOrder = AppConstants.StatusFlags.disabledFlag;
                outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
            }
            else
            {
                sortOrder = AppConstants.StatusFlags.enabledFlag;
                outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
            }
        }
        else
        {
            stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            sortOrder = AppConstants.StatusFlags.disabledFlag;
            sortKey = AppConstants.TabIndex.tabFirst;

        }
    }

    /**
     * Same toggle as onStockSortingClick, with key tabSecond for the done button.
     */
    public void onDoneSortingClick(View view) {

        loadingDialog.show();

        if (sortKey == AppConstants.TabIndex.tabSecond)
        {
            if (sortOrder == AppConstants.StatusFlags.enabledFlag)
            {
                sortOrder = AppConstants.StatusFlags.disabledFlag;
                doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
            }
            else
            {
                sortOrder = AppConstants.StatusFlags.enabledFlag;
                doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
            }
        }
        else
        {
            stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
            statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            sortOrder = AppConstants.StatusFlags.disabledFlag;
            sortKey = AppConstants.TabIndex.tabSecond;

        }
    }

    /**
     * Same toggle as onStockSortingClick, with key tabThird for the status button.
     */
    public void onStatusSortingClick(View view) {

        loadingDialog.show();

        if (sortKey == AppConstants.TabIndex.tabThird)
        {
            if (sortOrder == AppConstants.StatusFlags.enabledFlag)
            {
                sortOrder = AppConstants.StatusFlags.disabledFlag;
                statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
            }
            else
            {
                sortOrder = AppConstants.StatusFlags.enabledFlag;
                statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
            }
        }
        else
        {
            stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);

            sortOrder = AppConstants.StatusFlags.disabledFlag;
            sortKey = AppConstants.TabIndex.tabThird;

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // pollTimer and pollTask are created in onResume, which the lifecycle always runs before
        // onPause; cancelling stops further ticks so no load starts while paused.
        pollTimer.cancel();
        pollTask.cancel();
        pollTimer.purge();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A cancelled Timer cannot take new tasks, so each resume builds a new one; true makes
            // its thread a daemon.
            pollTimer = new Timer("", true);

            pollTask = new TimerTask() {
                public void run() {
                    // Runs on the timer thread; the message moves the reload onto pollHandler's
                    // main thread, where the adapter and views may be touched.
                    pollHandler.sendMessage(new Message());
                }
            };

            // Reload the order list every three seconds
            pollTimer.schedule(pollTask, 3 * 1000, 3 * 1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
