/*
 * Shows completed stock option orders as tappable rows fetched through OrderStatusTask under the
 * request name "GetStockOptionOrderStatus", and keeps the list current while the screen is
 * visible. onCreate starts the first fetch; its handler stores the finished task in statusTask and
 * calls displayRecords, which appends one row per record through addOrderRow. onResume starts a
 * timer that, after 3 seconds and then every 2.5 seconds, messages refreshHandler; that runs
 * refreshOrders, whose result goes to updateRowViews to rewrite, add or drop rows in place.
 * onPause stops the timer, and refresh empties the panel and repeats the full fetch.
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
import unnamed.OrderStatusRecord;
import unnamed.OrderStatusTask;

public class OrderStatusCompletedStockOptionActivity extends BaseActivity2 {
    /**
     * The grandparent activity, taken from getParent().getParent(). It is the context for the row
     * widgets and is cast to Activity for the task and to TabGroupActivity when a row is tapped.
     */
    public Context           tabContext;
    public OrderStatusTask   statusTask;

    public ArrayList<OrderStatusRecord> records;
    public LinearLayout      noRecordPanel;

    /**
     * A fresh timer and task are built in each onResume, because a cancelled Timer cannot be
     * scheduled again; onPause cancels both.
     */
    public Timer             refreshTimer;
    public TimerTask         refreshTask;
    /**
     * Built in onCreate on the UI thread, so its messages, though sent from the timer thread, are
     * handled where views may be changed.
     */
    public Handler           refreshHandler;
    /**
     * Row layouts in the order they were added to order_status_panel. updateRowViews uses the same
     * index into this list and into the panel's children.
     */
    public ArrayList         rowViews;

    /**
     * Empties the panel and rowViews together before the fetch, because displayRecords only
     * appends rows.
     */
    public void refresh() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.order_status_panel);
        ll.removeAllViews();
        rowViews.clear();

        // A one-slot array lets the handler, created first, read the task that is assigned just
        // below.
        final OrderStatusTask[] task = new OrderStatusTask[1];
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                statusTask = task[0];
                displayRecords();
            }

        };

        Object[] params = new Object[4];

        params[0] = (int) 1;
        params[1] = (int) 2;
        params[2] = (int) 1;
        params[3] = "0";

        Activity activity = (Activity) tabContext;
        // The fourth argument is true here and in onCreate but false in refreshOrders, so only the
        // periodic refresh passes false.
        task[0] = new OrderStatusTask("GetStockOptionOrderStatus", activity, handler, true, params);
        task[0].execute(0);
    }

    /**
     * Same request as refresh, but the result goes to updateRowViews, which reuses existing rows
     * instead of rebuilding the panel.
     */
    public void refreshOrders() {
        final OrderStatusTask[] task = new OrderStatusTask[1];
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                statusTask = task[0];
                updateRowViews();
            }

        };

        Object[] params = new Object[4];

        params[0] = (int) 1;
        params[1] = (int) 2;
        params[2] = (int) 1;
        params[3] = "0";

        Activity activity = (Activity) tabContext;
        task[0] = new OrderStatusTask("GetStockOptionOrderStatus", activity, handler, false, params);
        task[0].execute(0);
    }

    /**
     * Reads the latest result from statusTask. noRecordPanel is assigned in displayRecords, so
     * this expects the first fetch to have been displayed. Any exception is printed and the rows
     * stay as they were.
     */
    public void updateRowViews() {
        Resources res = getResources();

        try {
            // This local list hides the records field, which keeps the result of the last full
            // fetch.
            ArrayList<OrderStatusRecord> records = (ArrayList<OrderStatusRecord>) this.statusTask.result;
            int rvCount = rowViews.size();

            //Make no_record_panel invisible
            if (records.size() > 0) {
                noRecordPanel.setVisibility(View.GONE);
            }

            //Update existing rows and add new ones
            int i = 0;
            for (final OrderStatusRecord record : records) {
                // Records that have a row at the same index overwrite that row's texts. Records
                // beyond the current row count get a new row.
                if (i < rvCount) {
                    LinearLayout rl = (LinearLayout) rowViews.get(i);

                    // Every row reuses the same child ids, so the lookup has to go through the row
                    // layout and not the activity.
                    TextView refNo = (TextView) rl.findViewById(R.id.orderStatus_refNo);
                    refNo.setText(record.orderRef);
                    TextView contract = (TextView) rl.findViewById(R.id.orderStatus_contract);
                    contract.setText(record.contractCode);
                    TextView tv = (TextView) rl.findViewById(R.id.orderStatus_Buy);
                    tv.setText(record.side);
                    // The buy code shows in green and any other side code in red, the same rule
                    // addOrderRow applies.
                    if (record.side.equals(AppConstants.TradeSideCode.buyCode)) {
                        tv.setTextColor(res.getColor(R.color.green));
                    } else {
                        tv.setTextColor(res.getColor(R.color.red));
                    }

                    tv = (TextView) rl.findViewById(R.id.orderStatus_Order_Price);
                    tv.setText(record.orderPrice);

                    tv = (TextView) rl.findViewById(R.id.orderStatus_Order_Qty);
                    tv.setText(record.orderQty);

                    tv = (TextView) rl.findViewById(R.id.orderStatus_Status);
                    tv.setText(record.status);
                    // The listener is replaced so that a tap opens the record now shown in this
                    // row, not the one the row was built for.
                    rl.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Bundle bundle;

                            bundle = new Bundle();
                            record.isPending = false;
                            bundle.putParcelable("ORDERSTATUSOBJECT", record);
                            Intent i = new Intent(OrderStatusCompletedStockOptionActivity.this.getParent(), OrderStatusDetailStockOptionActivity.class);

                            i.putExtras(bundle);
                            ((TabGroupActivity) tabContext).launchTab(AppConstants.ScreenNames.orderDetails, i);
                        }

                    });

                }
                else {
                    addOrderRow(record);
                }

                i++;
            }

            //Remove redundent records
            int recordCount = records.size();
            // Each removal shifts the later rows down by one, so index recordCount is removed
            // every time. Example: 5 rows and 3 records removes index 3 twice, leaving 3 rows.
            for (i = recordCount; i < rvCount; i++) {
                rowViews.remove(recordCount);
                ((LinearLayout) findViewById(R.id.order_status_panel)).removeViewAt(recordCount);
            }

            //Make no_Record_panel visible
            if (rowViews.size() == 0) {
                noRecordPanel.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row of six text columns and an arrow, adds it to rowViews and to the panel in
     * that order, and makes it open the order detail tab when tapped.
     */
    public final void addOrderRow(final OrderStatusRecord record) {
        Resources res = getResources();
        tabContext = getParent().getParent();

        // Each column has zero width and takes a share by weight. The weights 2.5, 3, 1, 2, 2 and
        // 1 sum to 11.5, so the contract column gets 3/11.5 of the width left after the fixed 10dp
        // arrow.
        float zeroSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, res.getDisplayMetrics());

        float fiveSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
        float tenSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());

        LinearLayout layout;
        layout = (LinearLayout) findViewById(R.id.order_status_panel);

        TextView tv = new TextView(tabContext, null);
        tv.setText(record.orderRef);
        // These ids let updateRowViews find each column inside the row.
        tv.setId(R.id.orderStatus_refNo);
        tv.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroSize), LinearLayout.LayoutParams.FILL_PARENT, (float) 2.5));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(Math.round(fiveSize), 0, 0, 0);
        tv.setTextSize(13);
        tv.setTextColor(res.getColor(R.color.record_font_color));
        TextView contract = new TextView(tabContext, null);
        contract.setText(record.contractCode);
        contract.setId(R.id.orderStatus_contract);
        contract.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroSize), LinearLayout.LayoutParams.FILL_PARENT, (float) 3));
        contract.setGravity(Gravity.CENTER_VERTICAL);
        contract.setTextColor(res.getColor(R.color.record_font_color));

        TextView buy = new TextView(tabContext, null);
        buy.setText(record.side);
        buy.setId(R.id.orderStatus_Buy);
        buy.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroSize), LinearLayout.LayoutParams.FILL_PARENT, (float) 1));
        buy.setGravity(Gravity.CENTER);
        if (record.side.equals(AppConstants.TradeSideCode.buyCode)) {
            buy.setTextColor(res.getColor(R.color.green));
        } else {
        	buy.setTextColor(res.getColor(R.color.red));
        }

        TextView orderPrice = new TextView(tabContext, null);
        orderPrice.setText(record.orderPrice);
        orderPrice.setId(R.id.orderStatus_Order_Price);
        orderPrice.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroSize), LinearLayout.LayoutParams.FILL_PARENT, (float) 2));
        orderPrice.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        orderPrice.setTextColor(res.getColor(R.color.record_font_color));

        TextView orderQty = new TextView(tabContext, null);
        orderQty.setText(record.orderQty);
        orderQty.setId(R.id.orderStatus_Order_Qty);
        orderQty.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroSize), LinearLayout.LayoutParams.FILL_PARENT, (float) 2));
        orderQty.setGravity(Gravity.CENTER);
        orderQty.setTextColor(res.getColor(R.color.record_font_color));

        TextView orderStatus = new TextView(tabContext, null);
        orderStatus.setText(record.status);
        orderStatus.setId(R.id.orderStatus_Status);
        orderStatus.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroSize), LinearLayout.LayoutParams.FILL_PARENT, (float) 1));
        orderStatus.setGravity(Gravity.CENTER);
        orderStatus.setTextColor(res.getColor(R.color.record_font_color));

        ImageView iv = new ImageView(tabContext, null);
        iv.setLayoutParams(new LinearLayout.LayoutParams(Math.round(tenSize), LinearLayout.LayoutParams.WRAP_CONTENT));
        iv.setBackgroundResource(R.drawable.arrow);

        LinearLayout rl = new LinearLayout(tabContext, null);
        rl.setGravity(Gravity.CENTER_VERTICAL);
        // On tap, the record is marked not pending and passed as a parcelable under
        // "ORDERSTATUSOBJECT". The detail screen opens through the tab group that tabContext must
        // be.
        rl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Bundle bundle;

                bundle = new Bundle();
                record.isPending = false;
                bundle.putParcelable("ORDERSTATUSOBJECT", record);
                Intent i = new Intent(OrderStatusCompletedStockOptionActivity.this.getParent(), OrderStatusDetailStockOptionActivity.class);

                i.putExtras(bundle);
                ((TabGroupActivity) tabContext).launchTab(AppConstants.ScreenNames.orderDetails, i);
            }

        });

        // Adding to rowViews here keeps its order in step with the panel's children, which the
        // removal loop in updateRowViews needs.
        rowViews.add(rl);
        rl.addView(tv);
        rl.addView(contract);
        rl.addView(buy);
        rl.addView(orderPrice);
        rl.addView(orderQty);
        rl.addView(orderStatus);
        rl.addView(iv);
        rl.setBackgroundResource(R.drawable.record_bg);
        layout.addView(rl);
    }

    /**
     * Stores the task result in records and looks up noRecordPanel. It shows that panel only when
     * the list is empty, then appends a row for each record. Exceptions, such as a null result,
     * are printed and otherwise ignored.
     */
    public void displayRecords() {
        try {
            records = (ArrayList<OrderStatusRecord>) statusTask.result;
            noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);

            //If the list is not empty, display each as rows
            int recordCount = records.size();
            if (recordCount <= 0) {
                noRecordPanel.setVisibility(View.VISIBLE);
            } else {
                //If there is record, hide "no record" panel
                noRecordPanel.setVisibility(View.GONE);
            }

            // Appends rows and never clears existing ones; refresh empties the panel before
            // fetching.
            for (final OrderStatusRecord record : records) {
                addOrderRow(record);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        // tabContext is set before super.onCreate, and the layout is inflated through the parent's
        // inflater.
        tabContext = getParent().getParent();
        super.onCreate(icicle);
        View DateTimeLayout = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_done_stockoption, null);
        setContentView(DateTimeLayout);

        // Created before the first fetch, because the fetch's handler adds rows to it through
        // addOrderRow.
        rowViews = new ArrayList<LinearLayout>();
        Resources res = getResources();

        //Set up event to update the screen (and create row)
        final OrderStatusTask[] task = new OrderStatusTask[1];
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                statusTask = task[0];
                displayRecords();
            }

        };

        //Prepare parameters and genereate orders list
        Object[] params = new Object[4];

        // Same four parameters as refresh and refreshOrders; keep all three in step.
        params[0] = (int) 1;
        params[1] = (int) 2;
        params[2] = (int) 1;
        params[3] = "0";

        Activity activity = (Activity) tabContext;
        task[0] = new OrderStatusTask("GetStockOptionOrderStatus", activity, handler, true, params);
        task[0].execute(0);

        // Only the timer posts to this handler; each message starts one refreshOrders fetch.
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

        // Cancelling stops later runs. purge then drops the cancelled task from the timer's queue.
        refreshTimer.cancel();
        refreshTask.cancel();
        refreshTimer.purge();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The daemon timer thread only posts a message. All view work happens on the UI thread
            // through refreshHandler.
            refreshTimer = new Timer("", true);
            refreshTask = new TimerTask() {

                @Override
                public void run() {
                    refreshHandler.sendMessage(new Message());
                }

            };

            // The first run comes 3000 ms after resume, then runs repeat with a 2500 ms delay
            // until onPause.
            refreshTimer.schedule(refreshTask, 3000, 2500);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



}
