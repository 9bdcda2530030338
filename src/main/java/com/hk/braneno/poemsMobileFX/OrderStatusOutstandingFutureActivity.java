/*
 * Lists outstanding future orders as tappable rows and keeps the list current by polling. onCreate
 * starts an OrderStatusTask whose handler calls loadRecords to build the first rows. From onResume
 * a timer posts to refreshHandler, so startRefresh runs on the UI thread, and its task's handler
 * calls updateRows to edit rows in place. refresh and showOrders instead rebuild the whole list.
 * These paths share the rows list, kept in step with the children of order_status_panel, and each
 * reads a fetch's result from the task held in orderStatusTask or loadTask.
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
import unnamed.OrderStatus;
import unnamed.OrderStatusTask;

public class OrderStatusOutstandingFutureActivity extends BaseActivity2{
	
	public Context 				tabGroup;
	
	/**
	 * Holds the task started most recently; showOrders and updateRows read its result, so each
	 * sees whichever task last took this field when its handler runs.
	 */
	public OrderStatusTask 		orderStatusTask;
	/**
	 * Keeps the first load's task so loadRecords reads that result even if a timer tick has
	 * already put a polling task into orderStatusTask.
	 */
	private OrderStatusTask		loadTask;
	public ArrayList<OrderStatus>	records;
	
	public Handler 				loadHandler;			
	public LinearLayout			noRecordPanel;
	/**
	 * Row views in display order; entry i is meant to be child i of order_status_panel, which
	 * updateRows relies on when it removes rows by index.
	 */
	public ArrayList<View> 		rows;
	public Timer			refreshTimer;
	public TimerTask		refreshTask;
	/**
	 * Created in onCreate on the UI thread, so messages the timer thread sends here run
	 * startRefresh on the UI thread.
	 */
	public Handler			refreshHandler;

	private void addRow(final OrderStatus status) {
		
		Resources resources = getResources();
		
		// applyDimension turns dp into pixels for this screen; at density 2.0 the 5 and 10 dp
		// values become 10 and 20 px, and 0 stays 0.
		final float weight_dummy 	= 
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, 	  	resources.getDisplayMetrics());
		final float weight_half 	= 
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, 	  	resources.getDisplayMetrics());
		final float weight_arrow 	= 
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 	resources.getDisplayMetrics());
		
		LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
		
		TextView refNo;
		TextView contract;
		TextView buy;
		TextView price;
		TextView qty;
		TextView statusView;
		
		// Fixed at 5 dp and INVISIBLE, the reference column still takes its space and holds the
		// value where updateRows finds it by id.
		refNo = new TextView(tabGroup, null);
		refNo.setText(status.refNo);
		refNo.setId(R.id.orderStatus_refNo);
		refNo.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_half), LinearLayout.LayoutParams.MATCH_PARENT));
		refNo.setGravity(Gravity.CENTER_VERTICAL);
		refNo.setVisibility(View.INVISIBLE);
		refNo.setTextColor(resources.getColor(R.color.record_font_color));
		
		contract = new TextView(tabGroup, null);
		// Flagged orders get "# " before the contract and others get two spaces, e.g. "# ABC"
		// against "  ABC", so contracts line up.
		contract.setText((status.flagged ? "#":" ")+" "+status.contract);
		contract.setId(R.id.orderStatus_contract);
		// Zero width plus a weight makes the five text columns share the width left after the
		// fixed ones in the ratio 3:2:2:2:2, so the contract gets 3/11 of it.
		contract.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 3f));
		contract.setGravity(Gravity.CENTER_VERTICAL);
		contract.setTextColor(resources.getColor(R.color.record_font_color));
		
		buy = new TextView(tabGroup, null);
		buy.setText(status.side);
		buy.setId(R.id.orderStatus_Buy);
		buy.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));
		buy.setGravity(Gravity.CENTER);
		
		if(status.side.equals(AppConstants.TradeSideCode.buyCode))
			buy.setTextColor(resources.getColor(R.color.green));
		else
			buy.setTextColor(resources.getColor(R.color.red));			
		
		price = new TextView(tabGroup, null);
		price.setText(status.orderPrice);
		price.setId(R.id.orderStatus_Order_Price);
		price.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));
		price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		price.setTextColor(resources.getColor(R.color.record_font_color));		

		qty = new TextView(tabGroup, null);
		qty.setText(status.filledQty+"/"+status.orderQty);
		qty.setId(R.id.orderStatus_Order_Qty);
		qty.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));
		qty.setGravity(Gravity.CENTER);
		qty.setTextColor(resources.getColor(R.color.record_font_color));
		
		statusView = new TextView(tabGroup, null);
		statusView.setText(status.status);
		statusView.setId(R.id.orderStatus_Status);
		statusView.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));		
		statusView.setGravity(Gravity.CENTER);
		statusView.setTextColor(resources.getColor(R.color.record_font_color));
				
		ImageView arrow = new ImageView(tabGroup, null);
		arrow.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_arrow), LinearLayout.LayoutParams.WRAP_CONTENT));
		arrow.setBackgroundResource(R.drawable.arrow);		
		
		LinearLayout row = new LinearLayout(tabGroup,null);
		row.setGravity(Gravity.CENTER_VERTICAL);
		
		row.setOnClickListener(
				new View.OnClickListener() { 
					public void onClick(View v) {
						Bundle extra = new Bundle();
						// Marks the order captured by this listener as coming from the outstanding
						// list before it is parceled into the intent for the detail screen.
						status.fromOutstanding = true;
						extra.putParcelable("ORDERSTATUSOBJECT", status);
						Intent intent = new Intent(
								getParent(),
								OrderStatusDetailFutureActivity.class);
						intent.putExtras(extra);						
						((TabGroupActivity)tabGroup).launchTab(
								AppConstants.ScreenNames.orderDetails, intent);
					}
				});
		
		rows.add(row);

		row.addView(refNo);
		row.addView(contract);
		row.addView(buy);
		row.addView(price);
		row.addView(qty);
		row.addView(statusView);
		row.addView(arrow);
		
		row.setBackgroundResource(R.drawable.record_bg);		
		orderStatusPanel.addView(row);
	}
	
	public void refresh() {
		Handler showHandler = new Handler() {
			public void handleMessage(Message msg) {
				showOrders();
			}
		};
		
		orderStatusTask = new OrderStatusTask(
				"GetLocalFutureOrderStatus_AHFT",
						(Activity)tabGroup, showHandler, true,
						0, 1, 1, "0");
		orderStatusTask.execute(0);	
	}
	
	/**
	 * Rebuilds every row from orderStatusTask's result and needs noRecordPanel, which loadRecords
	 * assigns. Any exception, for example from a null result, is only printed, leaving the panel
	 * as far as it got.
	 */
	public void showOrders(){    	
		try{
			ArrayList<OrderStatus> orders = (ArrayList<OrderStatus>) orderStatusTask.result;

			if(orders.size() > 0)
				noRecordPanel.setVisibility(View.GONE);
			
			LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
			
			//removing all rows
			orderStatusPanel.removeAllViews();
			rows.clear();

			for(OrderStatus order : orders){
				//adding a new row
				addRow(order);
			}
		
			//show no record view
			if(rows.size() == 0)
				noRecordPanel.setVisibility(View.VISIBLE);
									
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Called on each timer tick; it starts a polling task whose handler calls updateRows, and
	 * replaces orderStatusTask whether or not an earlier task has finished.
	 */
	public void startRefresh(){
		
		Handler updateRowsHandler = new Handler() {
			public void handleMessage(Message msg) {
				updateRows();
			}
		};
		
		orderStatusTask = new OrderStatusTask(
				"GetLocalFutureOrderStatus_AHFT",
						(Activity)tabGroup, updateRowsHandler, false,
						0, 1, 1, "0");
		orderStatusTask.execute(0);
	}

	/**
	 * Brings the shown rows in line with the latest result without rebuilding: existing rows are
	 * rewritten in place, extra records get new rows and surplus rows go from the end. With 5 rows
	 * and 3 records, rows 0-2 are rewritten and rows 4 then 3 removed; with 2 rows and 4 records,
	 * rows 0-1 are rewritten and two appended.
	 */
	public void updateRows(){
		
		Resources resources = getResources();
		
		try{
			ArrayList<OrderStatus> statusRecords = (ArrayList<OrderStatus>) orderStatusTask.result;			
			// Taken before the loop, so rows appended by addRow neither count as existing rows nor
			// fall within the removal range.
			int rowsSize = rows.size();

			if(statusRecords.size() > 0)
				noRecordPanel.setVisibility(View.GONE);
		
			int count = 0;
			for(OrderStatus status : statusRecords){
				
				if (count >= rowsSize)
					addRow(status);
				else {
					LinearLayout thisRow = (LinearLayout) rows.get(count);
					
					((TextView) thisRow.findViewById(R.id.orderStatus_refNo)).
						setText(status.refNo);
					((TextView) thisRow.findViewById(R.id.orderStatus_contract)).
						setText((status.flagged ? "#":" ")+" "+status.contract);

					TextView buy = ((TextView) thisRow.findViewById(R.id.orderStatus_Buy));
					buy.setText(status.side);
					
					if(status.side.equals(AppConstants.TradeSideCode.buyCode))
						buy.setTextColor(resources.getColor(R.color.green));
					else
						buy.setTextColor(resources.getColor(R.color.red));				
					
					((TextView) thisRow.findViewById(R.id.orderStatus_Order_Price)).
						setText(status.orderPrice);
					((TextView) thisRow.findViewById(R.id.orderStatus_Order_Qty)).
						setText(status.filledQty+"/"+status.orderQty);
					((TextView) thisRow.findViewById(R.id.orderStatus_Status)).
						setText(status.status);
					// The listener is replaced so a tap opens the record now shown in this row
					// rather than the one captured when the row was built.
					thisRow.setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									Bundle extra = new Bundle();
									status.fromOutstanding = true;
									extra.putParcelable("ORDERSTATUSOBJECT", status);
									
									Intent intent = new Intent(
											getParent(),
											OrderStatusDetailFutureActivity.class);
									intent.putExtras(extra);						
									((TabGroupActivity)tabGroup).launchTab(
											AppConstants.ScreenNames.orderDetails, intent);								}
					});
				}
				count++;
			}

			// drop surplus rows from the end so the indexes stay valid
			for(int i = rowsSize - 1; i >= statusRecords.size(); i--)
			{			
				rows.remove(i);		
				
				LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
				orderStatusPanel.removeViewAt(i);
			}
			
			if(rows.size() == 0)
				noRecordPanel.setVisibility(View.VISIBLE);
				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the first load: stores loadTask's result in records, looks up noRecordPanel for the
	 * other display methods and appends one row per record.
	 */
	public void loadRecords(Resources resources) {
		try{
			records = (ArrayList<OrderStatus>) loadTask.result;
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
			if(records.size() > 0)
				noRecordPanel.setVisibility(View.GONE);
			else
				noRecordPanel.setVisibility(View.VISIBLE);				
		
			for(OrderStatus status : records)
				addRow(status);	

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		tabGroup = getParent().getParent();
		
        super.onCreate(savedInstanceState);

        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_os_future, null));
        
        rows = new ArrayList<View>();
        
		final Resources resources = getResources();
        
		loadHandler = new Handler() {
			public void handleMessage(Message msg) {
				loadRecords(resources);
			}
		};

        orderStatusTask = new OrderStatusTask(
        		"GetLocalFutureOrderStatus_AHFT",
        				(Activity)tabGroup, loadHandler, true,
                0, 1, 1, "0");
        loadTask = orderStatusTask;
        orderStatusTask.execute(0);
		
        refreshHandler = new Handler() {
			public void handleMessage(Message msg) {
				startRefresh();
			}
		};        
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Relies on onResume having created the timer and task, as Android calls onResume before
		// onPause; purge drops the cancelled task from the timer's queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try{	
			// A daemon timer, so its thread does not keep the process alive; it is made anew on
			// each resume because a cancelled Timer cannot schedule again.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() { 
				@Override
	            public void run() {
					refreshHandler.sendMessage(new Message());
	            }
			};
			
			// First tick after 3000 ms, then every 2500 ms until onPause cancels it.
			refreshTimer.schedule(refreshTask, 3000, 2500);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
