/*
 * Lists outstanding stock option orders as tappable rows and keeps them current by polling.
 * onCreate starts an OrderStatusTask whose handler calls loadRecords to build the first rows. From
 * onResume a timer posts to refreshHandler, and startRefresh starts a polling task whose handler
 * calls updateRows to edit rows in place. The taskRunning flag is set whenever a task starts and
 * cleared when its handler runs, so ticks skip while a load or poll is in flight. Every handler
 * reads its result from the shared orderStatusTask, and the rows list is kept in step with the
 * panel's children.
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

public class OrderStatusOutstandingStockOptionActivity extends BaseActivity2{

	public Context 					tabGroup;
	
	/**
	 * Always the last task started; loadRecords and updateRows read its result, and because ticks
	 * skip while taskRunning is set, a poll does not replace a load still running.
	 */
	public OrderStatusTask 			orderStatusTask;
	public ArrayList<OrderStatusRecord>		records;
	
	public Handler 					loadHandler;			
	public LinearLayout				noRecordPanel;
	public ArrayList<View>				rows;
	public Timer				refreshTimer;
	public TimerTask			refreshTask;
	public Handler				refreshHandler;
	/**
	 * True from the start of a load or poll until its handler runs; startRefresh returns at once
	 * while it is set.
	 */
	private boolean				taskRunning;

	private void addRow(final OrderStatusRecord record) {
		
		Resources resources = getResources();
		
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
		TextView status;
		
		// Invisible but still 5 dp wide, this column keeps orderRef where updateRows can find it
		// by id.
		refNo = new TextView(tabGroup, null);
		refNo.setText(record.orderRef);
		refNo.setId(R.id.orderStatus_refNo);
		refNo.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_half), LinearLayout.LayoutParams.MATCH_PARENT));
		refNo.setGravity(Gravity.CENTER_VERTICAL);
		refNo.setVisibility(View.INVISIBLE);
		refNo.setTextColor(resources.getColor(R.color.record_font_color));		
		
		contract = new TextView(tabGroup, null);
		// Unlike the futures list, the contract code is shown unchanged, with no flag prefix.
		contract.setText(record.contractCode);
		contract.setId(R.id.orderStatus_contract);
		contract.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 3f));
		contract.setGravity(Gravity.CENTER_VERTICAL);
		contract.setTextColor(resources.getColor(R.color.record_font_color));		
		
		buy = new TextView(tabGroup, null);
		buy.setText(record.side);
		buy.setId(R.id.orderStatus_Buy);
		buy.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));
		buy.setGravity(Gravity.CENTER);
		
		// Green only for an exact match with the buy code; every other side value is red.
		if(record.side.equals(AppConstants.TradeSideCode.buyCode))
			buy.setTextColor(resources.getColor(R.color.green));
		else
			buy.setTextColor(resources.getColor(R.color.red));	
		
		
		price = new TextView(tabGroup, null);
		price.setText(record.orderPrice);
		price.setId(R.id.orderStatus_Order_Price);
		price.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));
		price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		price.setTextColor(resources.getColor(R.color.record_font_color));		
		

		qty = new TextView(tabGroup, null);
		// Filled over ordered quantity, e.g. 3 filled of 5 shows "3/5".
		qty.setText(record.filledQty+"/"+record.orderQty);
		qty.setId(R.id.orderStatus_Order_Qty);
		qty.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));
		qty.setGravity(Gravity.CENTER);
		qty.setTextColor(resources.getColor(R.color.record_font_color));		
		
		status = new TextView(tabGroup, null);
		status.setText(record.status);
		status.setId(R.id.orderStatus_Status);
		status.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(weight_dummy), LinearLayout.LayoutParams.MATCH_PARENT, 2f));		
		status.setGravity(Gravity.CENTER);
		status.setTextColor(resources.getColor(R.color.record_font_color));		
		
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
						record.fromOutstanding = true;
						extra.putParcelable("ORDERSTATUSOBJECT", record);
						Intent intent = new Intent(
								getParent(),
								OrderStatusDetailStockOptionActivity.class);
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
		row.addView(status);
		row.addView(arrow);
		
		row.setBackgroundResource(R.drawable.record_bg);
		orderStatusPanel.addView(row);		
	}
	
	/**
	 * Empties the panel and starts a full reload that ends in loadRecords; taskRunning is set
	 * first so timer ticks skip until loadRecords clears it.
	 */
	public void refresh() {
		LinearLayout orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
		
		//removing all rows
		orderStatusPanel.removeAllViews();
		taskRunning = true;

		// This handler is stored in the field, so the retry in loadRecords's catch reuses it and
		// that result also lands in loadRecords.
		loadHandler = new Handler() {
			public void handleMessage(Message msg) {
				loadRecords();
			}
		};
		
		orderStatusTask = new OrderStatusTask(
				"GetStockOptionOrderStatus",
						(Activity)tabGroup, loadHandler, true,
						0, 1, 1, "0");
		orderStatusTask.execute(0);	
	}

	/**
	 * Runs on the UI thread through refreshHandler for each timer tick; the handler is built
	 * before the check but used only when a task is started.
	 */
	public void startRefresh(){
			
		Handler updateRowsHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Cleared as soon as the result arrives, before the rows change, so the next tick
				// may start another poll.
				taskRunning = false;
				updateRows();
			}
		};
		 
		// A tick starts a new task only when no earlier task is still running.
		if(taskRunning)
			return;
		taskRunning = true;
		orderStatusTask = new OrderStatusTask(
				"GetStockOptionOrderStatus",
						(Activity)tabGroup, updateRowsHandler, false,
						0, 1, 1, "0");
		orderStatusTask.execute(0);		
	}	
	
	/**
	 * Rewrites existing rows in place, appends rows for extra records and drops surplus rows from
	 * the end. With 4 rows and 1 record, row 0 is rewritten and rows 3, 2 and 1 are removed in
	 * that order; with 0 rows every record is appended.
	 */
	public void updateRows(){
		
		Resources resources = getResources();
		
		try{
			ArrayList<OrderStatusRecord> statusRecords = (ArrayList<OrderStatusRecord>) orderStatusTask.result;
			// Taken before the loop, so rows that addRow appends are not treated as existing and
			// stay outside the removal loop's range.
			int rowsSize = rows.size();
			
			if(statusRecords.size() > 0)
				noRecordPanel.setVisibility(View.GONE);
		
			int count = 0;
			for(OrderStatusRecord status : statusRecords){
				
				if (count >= rowsSize)
					addRow(status);
				else {
					LinearLayout thisRow =  (LinearLayout) rows.get(count);
					
					((TextView) thisRow.findViewById(R.id.orderStatus_refNo)).
						setText(status.orderRef);
					((TextView) thisRow.findViewById(R.id.orderStatus_contract)).
						setText(status.contractCode);
					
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
					// The listener is swapped so a tap carries the record now shown in this row,
					// marked as coming from the outstanding list.
					thisRow.setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									Bundle extra = new Bundle();
									status.fromOutstanding = true;
									extra.putParcelable("ORDERSTATUSOBJECT", status);
									
									Intent intent = new Intent(
											getParent(),
											OrderStatusDetailStockOptionActivity.class);
									intent.putExtras(extra);
									((TabGroupActivity)tabGroup).launchTab(
											AppConstants.ScreenNames.orderDetails, intent);
								}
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
	 * Handles a full load: stores the result in records, sets noRecordPanel for the other display
	 * methods and appends a row per record.
	 */
	public void loadRecords() {
		// Cleared first so polling can resume; the catch sets it again only when it starts a
		// retry.
		taskRunning = false;
		try{
			records = (ArrayList<OrderStatusRecord>) orderStatusTask.result;
 
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
			
			if(records.size() > 0){
				noRecordPanel.setVisibility(View.GONE);
			}else{
				noRecordPanel.setVisibility(View.VISIBLE);				
			}
			
			for(OrderStatusRecord status : records){
				addRow(status);
			}
			
			}catch(Exception e){
			// A failure before any result arrived starts the same request again with the same
			// handler. There is no limit and no delay, so a fetch that keeps failing keeps repeating.
			e.printStackTrace();
			
			// rows were already built from this result, so a new load would only add them again
			if(records != null)
				return;
			
			// retry the load after a failure
			taskRunning = true;
			orderStatusTask = new OrderStatusTask(
					"GetStockOptionOrderStatus",
							(Activity)tabGroup, loadHandler, true,
							0, 1, 1, "0");
			orderStatusTask.execute(0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The grandparent activity serves as context for every view, owner of every task and the
		// tab group that opens the detail screen.
		tabGroup = getParent().getParent();
		
		super.onCreate(savedInstanceState);

		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_os_stockoption, null));
		
		rows = new ArrayList<View>();
		
		getResources();
		// Set before the first task so timer ticks skip polling until loadRecords runs.
		taskRunning = true;
		
		loadHandler = new Handler() {
			public void handleMessage(Message msg) {
				loadRecords();
			}
		};
		
		orderStatusTask = new OrderStatusTask(
				"GetStockOptionOrderStatus",
						(Activity)tabGroup, loadHandler, true,
						0, 1, 1, "0");
		orderStatusTask.execute(0);
		
		// Built here on the UI thread, so timer-thread messages run startRefresh on the UI thread.
		refreshHandler = new Handler() {
			public void handleMessage(Message msg) {
				startRefresh();
			}
		};
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Expects onResume to have made the timer and task, as Android calls onResume before
		// onPause; purge drops the cancelled task from the queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try{	
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() { 
				@Override
	            public void run() {
					// Runs on the timer's daemon thread, so it only posts a message; the views are
					// touched later by the handler on the UI thread.
					refreshHandler.sendMessage(new Message());
	            }
			};
			
			// First tick after 3000 ms, then every 2500 ms until onPause cancels the timer.
			refreshTimer.schedule(refreshTask, 3000, 2500);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
