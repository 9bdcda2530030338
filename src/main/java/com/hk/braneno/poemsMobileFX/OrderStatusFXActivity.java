/*
 * Shows a table of order records in the OrderStatusPanel layout and keeps it refreshed while the
 * screen is visible. onCreate starts an OrderStatusTask, and that task's handler builds the first
 * rows through onInitialLoad and createRows. onResume starts a Timer that posts to fetchHandler
 * about every four seconds; fetchHandler calls fetchOrderStatus, which starts a new task whose
 * handler calls refreshRows. Each result string is parsed by OrderStatusResponse into records, and
 * refreshRows rewrites existing rows in place, appends missing ones through addRow and drops
 * surplus ones. rowViews must stay in the same order as the panel's children, because removal uses
 * one index for both.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.OrderStatusResponse;
import unnamed.OrderRecord;
import unnamed.OrderStatusTask;
import unnamed.BaseActivity2;

/**
 * Tab-style child screen: it draws its views and starts its tasks against the activity two levels
 * up (hostContext), not against itself.
 */
public class OrderStatusFXActivity extends BaseActivity2{
	
	/* Parsed order status response */
	public OrderStatusResponse responseParser;
	
	/**
	 * The task whose result was last delivered; each handler assigns it before createRows or
	 * refreshRows reads its result.
	 */
	public OrderStatusTask orderStatusTask;
	public ArrayList records;
	
	
	/**
	 * Row layouts in display order, index for index with the children of OrderStatusPanel;
	 * refreshRows relies on this to reuse and remove rows by position.
	 */
	public ArrayList rowViews;
	/**
	 * Grandparent activity, used as the Context for the new views and cast to Activity for each
	 * OrderStatusTask.
	 */
	public Context hostContext; 
	/**
	 * Recreated in every onResume and cancelled in onPause, since a cancelled Timer cannot
	 * schedule again.
	 */
	public Timer refreshTimer;
	public TimerTask refreshTask;
	public Handler fetchHandler;
	
	/**
	 * Raw text of the last response handed to the parser; it starts as "" so it is never null.
	 */
	public String lastResponse = "";
	
	/**
	 * Called from the first task's handler once that task has reported; it only delegates to
	 * createRows.
	 */
	public static void onInitialLoad(OrderStatusFXActivity activity) {
		activity.createRows();		
	}// end onInitialLoad()
	
/*   
createRows creates rows for the first time
 */
	private void createRows()
	{
		
		// Reads the finished task's result, so orderStatusTask must already be set by the handler;
		// a null result becomes "" before parsing.
		lastResponse=(String)orderStatusTask.result;
		
		if(lastResponse==null)
		{
			lastResponse="";
		}
		//example on applying dimension
			Resources r = this.getResources();
			// applyDimension turns dp into pixels for the current screen density, e.g. 110 dp at
			// density 1.5 gives 165.0, which Math.round later makes 165 px.
			float px110 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, r.getDisplayMetrics());
			float px100 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
			float pxStatusTicker = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
			float pxExpiryTicker = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());

			float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
			
			// Reads the color resource as text and rebuilds an ARGB int from it.
			String fontColorText = getString(R.color.record_font_color);
	    	//color
	    	int font_color_int = Integer.parseInt(fontColorText.substring(3),16)-Integer.parseInt("FFFFFF",16);
			// Subtracting one more makes the total value minus 0x1000000, so -13408615, which as
			// an int is 0xFF336699: the same RGB with full alpha.
			font_color_int-=1;
			// Rows are appended to this panel; refreshRows later removes children from it by
			// index.
			LinearLayout layout = (LinearLayout) findViewById(R.id.OrderStatusPanel);
			responseParser = new OrderStatusResponse(lastResponse,hostContext);
			records = responseParser.records;
			// Builds one row per record in list order, so row i on screen shows records.get(i); an
			// empty response yields no rows.
			for (Object o : records) {
				OrderRecord record = (OrderRecord)o;
				
				//create a row and add it
				LinearLayout row = new LinearLayout(hostContext,null);
				
				
				
				// An empty LinearLayout of fixed width used as a left margin in front of the first
				// cell.
				View space = new LinearLayout(hostContext, null);
				ViewGroup.LayoutParams spaceParam = new ViewGroup.LayoutParams(Math.round(padding),LinearLayout.LayoutParams.FILL_PARENT);
				space.setLayoutParams(spaceParam);
				
				
				//Create textbox for each field in order record , write it to this panel
				TextView contractTxt = new TextView(hostContext,null);
				
				contractTxt.setText(record.contract);
				// Each cell gets the same id in every row, so a cell can only be found by
				// searching its own row, as refreshRows does.
				contractTxt.setId(R.id.orderStatus_contract);
				// Every cell fills the row height and has a fixed width so columns line up across
				// rows: 70, 100 or 110 dp depending on the field.
				contractTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(pxStatusTicker),LinearLayout.LayoutParams.FILL_PARENT));
				contractTxt.setGravity(Gravity.CENTER_VERTICAL);
				contractTxt.setTextColor(font_color_int);
				TextView orderRefNoTxt = new TextView(hostContext,null);
				orderRefNoTxt.setText(record.refNo);
				orderRefNoTxt.setId(R.id.orderStatus_refNo);
				orderRefNoTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(pxStatusTicker),LinearLayout.LayoutParams.FILL_PARENT));
				orderRefNoTxt.setGravity(Gravity.CENTER_VERTICAL);
				orderRefNoTxt.setTextColor(font_color_int);
				TextView buyTxt = new TextView(hostContext,null);
				buyTxt.setText(record.buySell);
				buyTxt.setId(R.id.orderStatus_Buy);
				buyTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),LinearLayout.LayoutParams.FILL_PARENT));
				buyTxt.setGravity(Gravity.CENTER_VERTICAL);
				buyTxt.setTextColor(font_color_int);
				TextView orderQtyTxt = new TextView(hostContext,null);
				orderQtyTxt.setText(record.orderQty);
				orderQtyTxt.setId(R.id.orderStatus_Order_Qty);
				orderQtyTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(pxStatusTicker),LinearLayout.LayoutParams.FILL_PARENT));
				orderQtyTxt.setGravity(Gravity.CENTER_VERTICAL);
				orderQtyTxt.setTextColor(font_color_int);
				TextView orderPriceTxt = new TextView(hostContext,null);
				orderPriceTxt.setText(record.orderPrice);
				orderPriceTxt.setId(R.id.orderStatus_Order_Price);
				orderPriceTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(pxStatusTicker),LinearLayout.LayoutParams.FILL_PARENT));
				orderPriceTxt.setGravity(Gravity.CENTER_VERTICAL);
				orderPriceTxt.setTextColor(font_color_int);
				TextView executedPriceTxt = new TextView(hostContext,null);
				executedPriceTxt.setText(record.executedPrice);
				executedPriceTxt.setId(R.id.orderStatus_Executed_Price);
				executedPriceTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px110),LinearLayout.LayoutParams.FILL_PARENT));
				executedPriceTxt.setGravity(Gravity.CENTER_VERTICAL);
				executedPriceTxt.setTextColor(font_color_int);
				TextView statusTxt = new TextView(hostContext,null);
				statusTxt.setText(record.status);
				statusTxt.setId(R.id.orderStatus_Status);
				statusTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),LinearLayout.LayoutParams.FILL_PARENT));
				statusTxt.setGravity(Gravity.CENTER_VERTICAL);
				statusTxt.setTextColor(font_color_int);
				TextView summittedTxt = new TextView(hostContext,null);
				summittedTxt.setText(record.submitted);
				summittedTxt.setId(R.id.orderStatus_Summitted);
				summittedTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px110),LinearLayout.LayoutParams.FILL_PARENT));
				summittedTxt.setGravity(Gravity.CENTER_VERTICAL);
				summittedTxt.setTextColor(font_color_int);
				TextView executedTimeTxt = new TextView(hostContext,null);
				executedTimeTxt.setText(record.executedTime);
				executedTimeTxt.setId(R.id.orderStatus_ExecutedTime);
				executedTimeTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),LinearLayout.LayoutParams.FILL_PARENT));
				executedTimeTxt.setGravity(Gravity.CENTER_VERTICAL);
				executedTimeTxt.setTextColor(font_color_int);
				TextView OrderTypeTxt = new TextView(hostContext,null);
				OrderTypeTxt.setText(record.orderType);
				OrderTypeTxt.setId(R.id.orderStatus_Type);
				OrderTypeTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),LinearLayout.LayoutParams.FILL_PARENT));
				OrderTypeTxt.setGravity(Gravity.CENTER_VERTICAL);
				OrderTypeTxt.setTextColor(font_color_int);
				TextView expiryTypeTxt = new TextView(hostContext,null);
				expiryTypeTxt.setText(record.expiryType);
				expiryTypeTxt.setId(R.id.orderStatus_Expiry_Type);
				expiryTypeTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(pxStatusTicker),LinearLayout.LayoutParams.FILL_PARENT));
				expiryTypeTxt.setGravity(Gravity.CENTER_VERTICAL);
				expiryTypeTxt.setTextColor(font_color_int);
				// The row goes into rowViews just before it is added to the panel, keeping both
				// lists in the same order.
				rowViews.add(row);//add it to rowViews for reuse
				// Cells are added in this order, not in the order they were built; refreshRows
				// finds them by id, so moving a column here does not affect updates.
				row.addView(space);
				row.addView(contractTxt);
				row.addView(buyTxt);
				row.addView(statusTxt);
				row.addView(executedPriceTxt);
				row.addView(orderQtyTxt);
				row.addView(summittedTxt);
				row.addView(executedTimeTxt);
				row.addView(orderPriceTxt);
				row.addView(OrderTypeTxt);
				row.addView(expiryTypeTxt);
				row.addView(orderRefNoTxt);

				row.setBackgroundResource(R.drawable.record_bg);
				layout.addView(row);
	        }	
	}// end createRows
	
	/**
	 * Appends one row for a record at the end of the panel and of rowViews; refreshRows calls it
	 * when there are more records than rows.
	 */
	public final void addRow(OrderRecord record)
	{
			// Same color derivation as in createRows, e.g. "#ff336699" becomes 0xFF336699.
			String fontColorText = getString(R.color.record_font_color);
	    	//color
	    	int font_color_int = Integer.parseInt(fontColorText.substring(3),16)-Integer.parseInt("FFFFFF",16);
			font_color_int-=1;
			
			Resources r = this.getResources();
			float px110 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, r.getDisplayMetrics());
			float px100 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
			float px60 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
			float pxExpiryTicker = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());

			float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());

			LinearLayout layout = (LinearLayout) findViewById(R.id.OrderStatusPanel);
			LinearLayout.LayoutParams bulletParam = new LinearLayout.LayoutParams(Math.round(pxExpiryTicker), LinearLayout.LayoutParams.FILL_PARENT);
			bulletParam.setMargins(3, 0, 0, 0);//padding
			
			
			// Column widths match createRows (refNo, contract, quantity, price and expiry 70 dp;
			// buy, status, executed time and type 100 dp; executed price and submitted 110 dp) so
			// new rows line up with old ones.
			TextView orderRefNoTxt = new TextView(hostContext,null);
			orderRefNoTxt.setText(record.refNo);
			orderRefNoTxt.setId(R.id.orderStatus_refNo);
			orderRefNoTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px60),ViewGroup.LayoutParams.FILL_PARENT));
			orderRefNoTxt.setGravity(Gravity.CENTER_VERTICAL);
			orderRefNoTxt.setTextColor(font_color_int);
			TextView contractTxt = new TextView(hostContext,null);
			contractTxt.setText(record.contract);
			contractTxt.setId(R.id.orderStatus_contract);
			contractTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px60),LinearLayout.LayoutParams.FILL_PARENT));
			contractTxt.setGravity(Gravity.CENTER_VERTICAL);
			contractTxt.setTextColor(font_color_int);
			TextView buyTxt = new TextView(hostContext,null);
			buyTxt.setText(record.buySell);
			buyTxt.setId(R.id.orderStatus_Buy);
			buyTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),ViewGroup.LayoutParams.FILL_PARENT));
			buyTxt.setGravity(Gravity.CENTER_VERTICAL);
			buyTxt.setTextColor(font_color_int);

			TextView orderQtyTxt = new TextView(hostContext,null);
			orderQtyTxt.setText(record.orderQty);
			orderQtyTxt.setId(R.id.orderStatus_Order_Qty);
			orderQtyTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px60),ViewGroup.LayoutParams.FILL_PARENT));
			orderQtyTxt.setGravity(Gravity.CENTER_VERTICAL);
			orderQtyTxt.setTextColor(font_color_int);
			TextView orderPriceTxt = new TextView(hostContext,null);
			orderPriceTxt.setText(record.orderPrice);
			orderPriceTxt.setId(R.id.orderStatus_Order_Price);
			orderPriceTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px60),ViewGroup.LayoutParams.FILL_PARENT));
			orderPriceTxt.setGravity(Gravity.CENTER_VERTICAL);
			orderPriceTxt.setTextColor(font_color_int);
			TextView executedPriceTxt = new TextView(hostContext,null);
			executedPriceTxt.setText(record.executedPrice);
			executedPriceTxt.setId(R.id.orderStatus_Executed_Price);
			executedPriceTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px110),ViewGroup.LayoutParams.FILL_PARENT));
			executedPriceTxt.setGravity(Gravity.CENTER_VERTICAL);
			executedPriceTxt.setTextColor(font_color_int);
			TextView statusTxt = new TextView(hostContext,null);
			statusTxt.setText(record.status);
			statusTxt.setId(R.id.orderStatus_Status);
			statusTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),ViewGroup.LayoutParams.FILL_PARENT));
			statusTxt.setGravity(Gravity.CENTER_VERTICAL);
			statusTxt.setTextColor(font_color_int);
			
			TextView summittedTxt = new TextView(hostContext,null);
			summittedTxt.setText(record.submitted);
			summittedTxt.setId(R.id.orderStatus_Summitted);
			summittedTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px110),ViewGroup.LayoutParams.FILL_PARENT));
			summittedTxt.setGravity(Gravity.CENTER_VERTICAL);
			summittedTxt.setTextColor(font_color_int);
			TextView executedTimeTxt = new TextView(hostContext,null);
			executedTimeTxt.setText(record.executedTime);
			executedTimeTxt.setId(R.id.orderStatus_ExecutedTime);
			executedTimeTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),ViewGroup.LayoutParams.FILL_PARENT));
			executedTimeTxt.setGravity(Gravity.CENTER_VERTICAL);
			executedTimeTxt.setTextColor(font_color_int);
			
			TextView OrderTypeTxt = new TextView(hostContext,null);
			OrderTypeTxt.setText(record.orderType);
			OrderTypeTxt.setId(R.id.orderStatus_Type);
			OrderTypeTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px100),ViewGroup.LayoutParams.FILL_PARENT));
			OrderTypeTxt.setGravity(Gravity.CENTER_VERTICAL);
			OrderTypeTxt.setTextColor(font_color_int);
			TextView expiryTypeTxt = new TextView(hostContext,null);
			expiryTypeTxt.setText(record.expiryType);
			expiryTypeTxt.setId(R.id.orderStatus_Expiry_Type);
			expiryTypeTxt.setLayoutParams(new ViewGroup.LayoutParams(Math.round(px60),ViewGroup.LayoutParams.FILL_PARENT));
			expiryTypeTxt.setGravity(Gravity.CENTER_VERTICAL);
			expiryTypeTxt.setTextColor(font_color_int);
			
			//create a row and add it
			LinearLayout row = new LinearLayout(this,null);
			// Added to rowViews before the panel, so its index in both lists stays the same.
			rowViews.add(row);
			
			View space = new LinearLayout(hostContext, null);
			ViewGroup.LayoutParams spaceParam = new ViewGroup.LayoutParams(Math.round(padding),LinearLayout.LayoutParams.FILL_PARENT);
			space.setLayoutParams(spaceParam);
		
			// Same cell order as createRows so appended rows share its column layout.
			row.addView(space);
			row.addView(contractTxt);
			row.addView(buyTxt);
			row.addView(statusTxt);
			row.addView(executedPriceTxt);
			row.addView(orderQtyTxt);
			row.addView(summittedTxt);
			row.addView(executedTimeTxt);
			row.addView(orderPriceTxt);
			row.addView(OrderTypeTxt);
			row.addView(expiryTypeTxt);
			row.addView(orderRefNoTxt);
			row.setBackgroundResource(R.drawable.record_bg);
			layout.addView(row);
	}
	/**
	 * Starts a new task on each timer tick. When it reports back, refreshRows reads
	 * orderStatusTask.result. The handler points the field at its own task first, so the result
	 * read is the one of the task that reported.
	 */
	public void fetchOrderStatus()
	{
		// A one-element array lets the handler below refer to a task that is only built after the
		// handler exists.
		final OrderStatusTask[] task = new OrderStatusTask[1];
		// The no-argument Handler binds to the calling thread's Looper; fetchOrderStatus runs from
		// fetchHandler on the main thread, so refreshRows also runs there and may touch views.
		Handler orderStatusHandler = new Handler() {
			public void handleMessage(Message msg) {
				orderStatusTask = task[0];
				refreshRows();
			}
		};
		task[0] = new OrderStatusTask("getOrderStatus",(Activity)hostContext,orderStatusHandler,false);
		// Each tick starts a new task, even if an earlier one has not reported yet.
		task[0].execute(0);	
	}
	/**
	 * Rebuilds the table from orderStatusTask.result without recreating the rows that already
	 * exist.
	 */
	public void refreshRows()
	{
		try{
			String response=(String)orderStatusTask.result;
			if(response==null)
			{
				response="";
			}
			// The parser runs before lastResponse is changed, so if parsing throws, lastResponse
			// keeps the previous text.
			responseParser=new OrderStatusResponse(response,hostContext);
			lastResponse=response;
			
			records = responseParser.records;
			
			// Record count fixed before the loop; addRow below grows rowViews but not records.
			int originRecordSize=records.size();
			int rowSize=rowViews.size();
			int rowIdx=0;
			for (Object o : records) {
				OrderRecord record = (OrderRecord)o;
				// The first rowSize records overwrite existing rows; the rest get new rows, e.g. 3
				// rows and 5 records updates rows 0 to 2 and appends 2 rows.
				if(rowIdx<rowSize)
				{
					LinearLayout row=(LinearLayout)rowViews.get(rowIdx);
					//update
					TextView contract = (TextView) row.findViewById(R.id.orderStatus_contract);
					contract.setText(record.contract.toString());
					TextView orderRefNo = (TextView) row.findViewById(R.id.orderStatus_refNo);
					orderRefNo.setText(record.refNo.toString());
					TextView buy = (TextView) row.findViewById(R.id.orderStatus_Buy);
					buy.setText(record.buySell.toString());
					TextView orderQty = (TextView) row.findViewById(R.id.orderStatus_Order_Qty);
					orderQty.setText(record.orderQty.toString());
					TextView orderPrice = (TextView) row.findViewById(R.id.orderStatus_Order_Price);
					orderPrice.setText(record.orderPrice.toString());
					TextView executedPrice = (TextView) row.findViewById(R.id.orderStatus_Executed_Price);
					executedPrice.setText(record.executedPrice.toString());
					TextView status = (TextView) row.findViewById(R.id.orderStatus_Status);
					status.setText(record.status.toString());
					TextView summitted = (TextView) row.findViewById(R.id.orderStatus_Summitted);
					summitted.setText(record.submitted.toString());
					TextView executedTime = (TextView) row.findViewById(R.id.orderStatus_ExecutedTime);
					executedTime.setText(record.executedTime.toString());
					TextView orderType = (TextView) row.findViewById(R.id.orderStatus_Type);
					orderType.setText(record.orderType.toString());
					TextView expiryType = (TextView) row.findViewById(R.id.orderStatus_Expiry_Type);
					expiryType.setText(record.expiryType.toString());
					
				}
				else
				{
					addRow(record);
				}
				//update existing row
				//create more rows
				
				
				rowIdx+=1;
			}//end for loop
			// Drops rows past the record count from the end, e.g. 5 rows and 3 records removes
			// index 3 twice, from both the panel and rowViews.
			if(rowViews.size()>originRecordSize)
			{//display less
				LinearLayout layout = (LinearLayout) findViewById(R.id.OrderStatusPanel);
				while(rowViews.size()>originRecordSize) 
				{
					
					// The panel index only matches rowViews if the panel holds nothing but these
					// rows, in order.
					layout.removeViewAt(originRecordSize);
					rowViews.remove(originRecordSize);										
				}
			}

		}catch(Exception ex)
		{
			// Any failure is printed and ignored, leaving rows changed before the exception as
			// they are.
			ex.printStackTrace();
		}
	}
	public void onCreate(Bundle bundle)
	{
		// Must exist before any task handler runs, since both handlers read it.
		rowViews= new ArrayList();
		// getParent returns null for an activity that is not embedded, so this screen must be
		// hosted two levels deep.
		hostContext= this.getParent().getParent();
		super.onCreate(bundle);
		// The layout is inflated with the parent activity's inflater and then set as this
		// activity's content.
		this.setContentView(LayoutInflater.from(this.getParent()).inflate(R.layout.order_status, null));
		final OrderStatusTask[] initialTask = new OrderStatusTask[1];
		Handler orderStatusHandler = new Handler() {
			public void handleMessage(Message msg) {
				orderStatusTask = initialTask[0];
				// Builds the rows only if none exist yet, so a refresh that already filled the
				// table is not duplicated.
				if(rowViews.isEmpty())
				{
					onInitialLoad(OrderStatusFXActivity.this);
				}
			}
		};//prepare order status
		// The first fetch, which fills the table through onInitialLoad; refreshes later use the
		// timer path.
		initialTask[0] = new OrderStatusTask("getOrderStatus",((Activity)hostContext),orderStatusHandler,true);
		initialTask[0].execute(0);	
		
		//prepare handler
		fetchHandler=new Handler(){
			public void handleMessage(Message msg){
				fetchOrderStatus();
			}
		};
	}
	/**
	 * Stops the refresh loop while the screen is hidden; relies on onResume having created the
	 * timer and task.
	 */
	public void onPause()
	{
		super.onPause();
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}
	
	public void onResume()
	{
		super.onResume();
		try{
		refreshTimer=new Timer();

		refreshTask=new TimerTask(){
			public void run()
			{				
				// The TimerTask runs on the Timer's own thread, so it only posts a message and
				// leaves the view work to fetchHandler.
				fetchHandler.sendMessage(new Message());
			}
		};
		// First tick 3500 ms after resume, then about every 4000 ms, each measured from the end of
		// the previous run (fixed delay).
		refreshTimer.schedule(refreshTask, 3500,4000);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

}
