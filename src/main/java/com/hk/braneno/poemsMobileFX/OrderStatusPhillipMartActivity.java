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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;

/**
 * This class displays the order transactions made by the client for the stock section.
 */
public class OrderStatusPhillipMartActivity extends BaseActivity2
{	
	//Class Variables:
	public ArrayList rowViews;
	public LinearLayout orderPanel;
	public OrderStatusTask serviceTask;
	public ArrayList statusList;
	public TimerTask refreshTask;
	public Timer refreshTimer;
	public Handler refreshHandler;
	public Handler dataHandler;
	public ProgressDialog progressDialog;
	
	public Button stockButton,outStdButton,doneButton,statusButton;
	
	/**
	 * Starts as tabFourth, which none of the four header handlers ever sets, so the first header
	 * tap always takes the new-column branch.
	 */
	public Integer sortField=AppConstants.TabIndex.tabFourth;
	public Integer sortOrder=AppConstants.StatusFlags.disabledFlag;
	public Context tabGroupContext;
	public LinearLayout noRecordPanel;

	@Override
	public void onCreate(Bundle icicle)
	{
		// The grandparent is taken before super.onCreate because the loading dialog, the fetch
		// task and the detail launch all use it and cast it to Activity or TabGroupActivity.
		tabGroupContext = getParent().getParent();
		super.onCreate(icicle);
		final Resources resources = getResources();
		
		LayoutInflater _inflater = LayoutInflater.from(getParent());
		setContentView(_inflater.inflate(R.layout.orderstatus_hkstock, null));
		progressDialog = new LoadingDialog(tabGroupContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(tabGroupContext.getString(R.string.Loading));
		
		//Initialization:
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.order;
		
		stockButton =(Button) findViewById(R.id.menu_button_Stock);
		outStdButton=(Button) findViewById(R.id.menu_button_OutStd);
		doneButton=(Button) findViewById(R.id.menu_button_Done);
		statusButton=(Button) findViewById(R.id.menu_button_Status);
		
		
		stockButton.setOnClickListener(new OnClickListener() {// Action performed on clicking the stock menu button
			public void onClick(View v) {
				onStockSortingClick(v); // Handling the stock menu button of the screen for sorting
			}
		});
		
		outStdButton.setOnClickListener(new OnClickListener() {// Action performed on clicking the out Std menu button
			public void onClick(View v) {
				onOutStdSortingClick(v); // Handling the out Std menu button of the screen for sorting
			}
		});
		
		doneButton.setOnClickListener(new OnClickListener() {// Action performed on clicking the done menu button
			public void onClick(View v) {
				onDoneSortingClick(v); // Handling the done menu button of the screen for sorting
			}
		});
		
		statusButton.setOnClickListener(new OnClickListener() {// Action performed on clicking the status menu button
			public void onClick(View v) {
				onStatusSortingClick(v); // Handling the status menu button of the screen for sorting
			}
		});
		
		//Type Casting as reQuired:
		orderPanel = (LinearLayout) findViewById(R.id.order_status_panel);
		
		//Allocation:
		rowViews= new ArrayList();
		
		//Configure and execute the async task that retrieves the order status
		dataHandler = new Handler(){
            /* (non-Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(Message msg) { 
				populateOrders(resources); // Populating the data for screen to load first time
        	}
        };
        final String triggerObj="GetPhillipMartOrderStatus";
		// Initial load. Its handler calls populateOrders, which clears any existing rows and then
		// appends every row.
		serviceTask= new OrderStatusTask(triggerObj, (Activity) tabGroupContext, dataHandler, true, sortField, sortOrder); 
        serviceTask.execute(0);
        
        // Created on the UI thread, so messages sent by the timer thread are handled where views
        // may be changed.
        refreshHandler= new Handler(){			
			public void handleMessage(Message msg){
				refresh();// Fetching orders again; triggered every three seconds by the refresh timer
			}
		};
	}
	
	/**
	 * This method is used to handle the effect of clicking on stock menu button of this screen
	 * @param v The View which is clicked
	 */
	public void onStockSortingClick(View v) {
		progressDialog.show();
		// Tapping a different column selects it with the down arrow and clears the arrows on the
		// other three. Tapping the same column again only flips sortOrder and the arrow.
		if(sortField.intValue()!=AppConstants.TabIndex.tabNone) {
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder=AppConstants.StatusFlags.disabledFlag;
			sortField=AppConstants.TabIndex.tabNone;
		} else {
			if(sortOrder.intValue()==AppConstants.StatusFlags.enabledFlag){
				sortOrder=AppConstants.StatusFlags.disabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}else {
				sortOrder=AppConstants.StatusFlags.enabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		}
		// Emptying the panel and rowViews together makes the next refresh rebuild every row in the
		// new order through addOrderRow. The dialog shown above is dismissed only when that fetch
		// completes.
		orderPanel.removeAllViews();
		rowViews.clear();
	}
	
	/**
	 * This method is used to handle the effect of clicking on out Std menu button of this screen
	 * @param v The View which is clicked
	 */
	public void onOutStdSortingClick(View v) {
		progressDialog.show();
		if(sortField.intValue()!=AppConstants.TabIndex.tabFirst) {
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder=AppConstants.StatusFlags.disabledFlag;
			sortField=AppConstants.TabIndex.tabFirst;
		} else {

			if(sortOrder.intValue()==AppConstants.StatusFlags.enabledFlag){
				sortOrder=AppConstants.StatusFlags.disabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}else {
				sortOrder=AppConstants.StatusFlags.enabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		}
		orderPanel.removeAllViews();
		rowViews.clear();
	}
	
	/**
	 * This method is used to handle the effect of clicking on done menu button of this screen
	 * @param v The View which is clicked
	 */
	public void onDoneSortingClick(View v) {
		progressDialog.show();
		if(sortField.intValue()!=AppConstants.TabIndex.tabSecond) {
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder=AppConstants.StatusFlags.disabledFlag;
			sortField=AppConstants.TabIndex.tabSecond;
		} else {

			if(sortOrder.intValue()==AppConstants.StatusFlags.enabledFlag){
				sortOrder=AppConstants.StatusFlags.disabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}else {
				sortOrder=AppConstants.StatusFlags.enabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		}
		orderPanel.removeAllViews();
		rowViews.clear();
	}
	
	/**
	 * This method is used to handle the effect of clicking on status menu button of this screen
	 * @param v The View which is clicked
	 */
	public void onStatusSortingClick(View v) {
		progressDialog.show();
		if(sortField.intValue()!=AppConstants.TabIndex.tabThird) {
			statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			outStdButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder=AppConstants.StatusFlags.disabledFlag;
			sortField=AppConstants.TabIndex.tabThird;
		} else {
			if(sortOrder.intValue()==AppConstants.StatusFlags.enabledFlag){
				sortOrder=AppConstants.StatusFlags.disabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null);
			}else {
				sortOrder=AppConstants.StatusFlags.enabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null);
			}
		}
		orderPanel.removeAllViews();
		rowViews.clear();
	}

	/**
	 * This method is used to load the order status list into screen.
	 * @param resources The resources object to get resources from the xml files
	 */
	public void populateOrders(final Resources resources)
	{
		try{
			if(AppGlobals.AppState.isLocked)
				AppUtils.handleSessionExpired(getParent().getParent());
			
			statusList = (ArrayList) serviceTask.result;
			// The no-record panel is looked up here. refreshOrderRows uses it, so a refresh that
			// runs before this method throws, and its catch swallows the error.
			noRecordPanel= (LinearLayout) findViewById(R.id.no_record_panel);
			// An empty list shows the no-record panel and adds no rows.
			int trListSize = statusList.size();
			if(trListSize>0){
				noRecordPanel.setVisibility(View.GONE);
			}else{
				noRecordPanel.setVisibility(View.VISIBLE);
			}
			orderPanel.removeAllViews();
			rowViews.clear();
			for(Object obj : statusList) {
				addOrderRow((OrderStatusItem) obj);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * This method starts the task that fetches the orders and refreshes the rows when it finishes.
	 */
	public void refresh() 
	{
		final OrderStatusTask[] task = new OrderStatusTask[1];
		Handler dataHandler = new Handler() {
			public void handleMessage(Message msg) {
				serviceTask = task[0];
				refreshOrderRows();
				try{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
        };
		
        final String triggerObj="GetPhillipMartOrderStatus";
		// A new task replaces serviceTask on every call. Its handler assigns it back before
		// refreshOrderRows reads its items.
		task[0]= new OrderStatusTask(triggerObj, (Activity) tabGroupContext, dataHandler, false, sortField, sortOrder); 
		serviceTask= task[0];
        serviceTask.execute(0);
        
	}		

	/**
	 * This method is used to refresh the rows which have already been populated on the screen.
	 */
	public void refreshOrderRows() 
	{
		if(AppGlobals.AppState.isLocked)
			AppUtils.handleSessionExpired(getParent().getParent());
		
		final Resources resources = getResources();
		
		try{
			final ArrayList currentList = (ArrayList) serviceTask.result;
			// Rows are reused by position. Row i shows item i, extra items get new rows, and extra
			// rows are removed below.
			int tranSize=rowViews.size();

			if(currentList.size()>0){
				noRecordPanel.setVisibility(View.GONE);
			}
			
			int i = 0;
			for(Object obj : currentList) {
				final OrderStatusItem item = (OrderStatusItem) obj;
				if (i >= tranSize) {
					addOrderRow(item);
				}else{
					View row = (LinearLayout) rowViews.get(i);
					
					((TextView) row.findViewById(R.id.orderStatus_refNo))
						.setText(item.refNo);

					final TextView tv = ((TextView) row.findViewById (R.id.orderStatus_contract));
					// The text is reset only when it differs, because setText restarts the
					// marquee. Re-setting it every three seconds would keep the scroll from
					// getting far.
					if(!tv.getText().toString().equals(item.stockCode + " " + item.stockName)) {
						tv.setText(item.stockCode + " " + item.stockName);
					}
					final TextView buySell = ((TextView) row.findViewById(R.id.orderStatus_Buy));
					buySell.setText(item.sideText);
					// Only the value 1 is shown green. Every other value, including 0, is shown
					// red.
					if(item.side== 1) {
						buySell.setTextColor(resources.getColor(R.color.green));
					}else{
						buySell.setTextColor(resources.getColor(R.color.red));
					}
					
					((TextView) row.findViewById(R.id.orderStatus_Order_Price)).setText(item.price);
					((TextView) row.findViewById(R.id.orderStatus_Order_Qty)).setText(item.orderQty);
					((TextView) row.findViewById(R.id.order_done_qty)).setText(item.doneQty);
					
					final TextView statusText =(((TextView) row.findViewById(R.id.orderStatus_Status)));
					if("ZH".equals(AppGlobals.AppState.versionCode))
						statusText.setText(item.statusText);
					else
						statusText.setText(item.statusText);
					// The listener is replaced on each refresh so a tap opens the item now shown
					// in this row, not the one the row was built with.
					row.setOnClickListener(new OnClickListener() {
	
						public void onClick(View v) {
							final Bundle bundle = new Bundle();
							// The flag is set before parceling so the detail screen receives it as
							// true.
							item.showDetail=true;
							bundle.putParcelable("ORDERSTATUSOBJECT", item);
							Intent orderStatusDetailsActivity= new Intent(getParent(),OrderStatusPhillipMartDetailActivity.class);
							orderStatusDetailsActivity.putExtras(bundle);
							((TabGroupActivity)tabGroupContext).launchTab(AppConstants.ScreenNames.orderDetails, orderStatusDetailsActivity);
						}
	           		});
					}
					i++;
			}
			// Remove the surplus rows from the end so the indexes stay valid
			for(i=tranSize-1;i>=currentList.size();i--){
				rowViews.remove(i);
				LinearLayout tableView = (LinearLayout) this.findViewById(R.id.order_status_panel);
	    	    tableView.removeViewAt(i);
			}
			if(rowViews.size()==0){
				noRecordPanel.setVisibility(View.VISIBLE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method is used to add the orders to the screen 
	 * @param item The OrderStatusItem representing the current order
	 */
	private void addOrderRow(final OrderStatusItem item) {
		final Resources resources = getResources();
		// Zero size; the layout weights share out the row
		final float defmargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics());
		// 5 dp converts to pixels by density. At density 2.0 it is 10 px, rounded by Math.round
		// where it is used.
		final float defPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics());
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, resources.getDisplayMetrics());
	
		TextView text;
		// This view has zero width and no weight, and it is invisible. It only keeps the reference
		// number under a known id in the row.
		final TextView refNo = new TextView(tabGroupContext,null);
		refNo.setText(item.refNo);
		refNo.setId(R.id.orderStatus_refNo);
		refNo.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defmargin), LinearLayout.LayoutParams.FILL_PARENT));
		refNo.setGravity(Gravity.CENTER_VERTICAL);
		refNo.setVisibility(View.INVISIBLE);
		refNo.setTextColor(resources.getColor(R.color.record_font_color));
		text= new TextView(tabGroupContext,null);
		text.setText(item.stockCode + " " + item.stockName);
		text.setPadding(Math.round(defPadding),0, 0,0);
		text.setId(R.id.orderStatus_contract);
		text.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defmargin), LinearLayout.LayoutParams.FILL_PARENT,2.5f));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setSingleLine();
		// A marquee scrolls only while the view is selected, so the flag is set together with
		// single line and horizontal scrolling.
		text.setSelected(true);
		text.setHorizontallyScrolling(true);
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text.setTextColor(resources.getColor(R.color.record_font_color));
		
		LinearLayout transactionDetail= new LinearLayout(this,null);
		transactionDetail.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defmargin), LinearLayout.LayoutParams.FILL_PARENT,1.0f));
		transactionDetail.setGravity(Gravity.LEFT);
		transactionDetail.setPadding(Math.round(defPadding),0, 0,0);
		transactionDetail.setOrientation(LinearLayout.VERTICAL);
		
		final TextView buySell = new TextView(tabGroupContext,null);
		buySell.setText(item.sideText);
		buySell.setId(R.id.orderStatus_Buy);
		// Inside the vertical sub-layouts, height 0 with weight 1 splits the height equally
		// between the two lines.
		buySell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Math.round(defmargin),1.0f));
		buySell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		if(item.side== 1) {
			buySell.setTextColor(resources.getColor(R.color.green));
		}else {
			buySell.setTextColor(resources.getColor(R.color.red));
		}
		final TextView qtyheader = new TextView(tabGroupContext,null);
		// This label is always the qty_zh string, whatever the language setting.
		qtyheader.setText(getString(R.string.qty_zh));
		qtyheader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Math.round(defmargin),1.0f));
		qtyheader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		qtyheader.setTextColor(resources.getColor(R.color.record_font_color));
		transactionDetail.addView(buySell);
		transactionDetail.addView(qtyheader);
		
	
		LinearLayout orders= new LinearLayout(this,null);
		orders.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defmargin), LinearLayout.LayoutParams.FILL_PARENT,2.0f));
		orders.setGravity(Gravity.LEFT);
		orders.setPadding(0,0, 0,0);
		orders.setOrientation(LinearLayout.VERTICAL);

		final TextView orderPrice = new TextView(tabGroupContext,null);
		orderPrice.setText(item.price);
		orderPrice.setId(R.id.orderStatus_Order_Price);
		orderPrice.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Math.round(defmargin),1.0f));
		orderPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		orderPrice.setTextColor(resources.getColor(R.color.record_font_color));
		
		final TextView orderQty = new TextView(tabGroupContext,null);
		orderQty.setText(item.orderQty);
		orderQty.setId(R.id.orderStatus_Order_Qty);
		orderQty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Math.round(defmargin),1.0f));
		orderQty.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		orderQty.setTextColor(resources.getColor(R.color.record_font_color));
		
		orders.addView(orderPrice);
		orders.addView(orderQty);
		
		final TextView orderDoneQty = new TextView(tabGroupContext,null);
		orderDoneQty.setText(item.doneQty);
		orderDoneQty.setId(R.id.order_done_qty);
		orderDoneQty.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defmargin), LinearLayout.LayoutParams.FILL_PARENT,2.0f));
		orderDoneQty.setGravity(Gravity.CENTER);
		orderDoneQty.setTextColor(resources.getColor(R.color.record_font_color));
		
	
		final TextView statusText = new TextView(tabGroupContext,null);
		// Status text follows the language setting. "ZH" picks statusZh and any other value,
		// including null, picks statusEn.
		if("ZH".equals(AppGlobals.AppState.versionCode))
			statusText.setText(item.statusText);
		else
			statusText.setText(item.statusText);
			
		statusText.setId(R.id.orderStatus_Status);
		statusText.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defmargin), LinearLayout.LayoutParams.FILL_PARENT,1.4f));
		statusText.setGravity(Gravity.CENTER);
		statusText.setTextColor(resources.getColor(R.color.record_font_color));
		
		
		ImageView img = new ImageView(tabGroupContext,null);
		img.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defmargin), LinearLayout.LayoutParams.WRAP_CONTENT,0.2f));
		img.setBackgroundResource(R.drawable.arrow);
		
		final LinearLayout row = new LinearLayout(tabGroupContext,null);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setOnClickListener(new OnClickListener() {							
			public void onClick(View v) 
			{
				final Bundle bundle = new Bundle();
				item.showDetail=true;
				bundle.putParcelable("ORDERSTATUSOBJECT", item);
				Intent orderStatusDetailsActivity= new Intent(getParent(),OrderStatusPhillipMartDetailActivity.class);
				orderStatusDetailsActivity.putExtras(bundle);
				((TabGroupActivity)tabGroupContext).launchTab(AppConstants.ScreenNames.orderDetails, orderStatusDetailsActivity);
			}
		});
		// Each row is added to rowViews and to orderPanel in the same call. refreshOrderRows
		// depends on both keeping the same indexes.
		rowViews.add(row);
		
		row.addView(refNo);
		row.addView(text);
		row.addView(transactionDetail);
		row.addView(orders);
		row.addView(orderDoneQty);
		row.addView(statusText);
		row.addView(img);
		row.setBackgroundResource(R.drawable.record_bg);
		
		orderPanel.addView(row);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both fields are set in onResume, which Android always runs before onPause. A cancelled
		// Timer cannot be scheduled again, so onResume builds a new one.
		refreshTimer.cancel();// Cancelling the Timer for refreshing the screen, on pausing the screen.
		refreshTask.cancel();// Cancelling the TimerTask for refreshing the screen, on pausing the screen.
		refreshTimer.purge();// Removing all canceled tasks from the task queue.
	}

	@Override
	public void onResume() {// On Resume Screen starts a timer that execute a TimerTask every 3 sec to refresh the screen.
		super.onResume();
		try{
			// The timer thread is a daemon thread, so it does not keep the process alive.
			refreshTimer=new Timer("",true);
			refreshTask= new TimerTask() {
				public void run() 
				{
					// The task runs on the timer thread and does not touch views. It only posts to
					// refreshHandler, which fetches on the UI thread.
					refreshHandler.sendMessage(new Message());//Sending a blank message
				}
			};
			// The first refresh runs 3000 ms after resume, then every 3000 ms. Each run starts a
			// new fetch whether or not the previous one has finished.
			refreshTimer.schedule(refreshTask, 3000L, 3000L);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
