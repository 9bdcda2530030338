/*
 * Displays a list of order-status rows fetched by OrderStatusTask with the
 * "GetHKStockAEOrderStatus" request, and refreshes it every three seconds while the screen is
 * resumed. onCreate starts one initial task, and onOrdersLoaded builds all rows from that task's
 * result. After that, a Timer posts to refreshHandler: reloadOrders runs a new task, and
 * updateOrderViews patches the existing rows in place, adding or dropping rows to match the new
 * count. Four header buttons change the shared sortField and sortOrder, empty the list and show
 * the loading dialog; the next timed reload sends the new sort and dismisses the dialog. rowViews
 * mirrors the children of orderStatusPanel index for index, and both rebuild paths depend on that.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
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

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OrderStatusAEHKStockActivity extends BaseActivity2 {
	
	/**
	 * Grandparent activity. It is the context for the dialog, the task and most row views, and it
	 * is cast to TabGroupActivity to open the detail screen.
	 */
	public Context tabGroupContext;
	public ProgressDialog progressDialog;
	public OrderStatusTask orderStatusTask;
	/**
	 * Kept apart from orderStatusTask because every reload replaces that field, while
	 * onOrdersLoaded must read the first task's result.
	 */
	private OrderStatusTask initialTask;
	public LinearLayout orderStatusPanel, noRecordPanel;
	public ArrayList orders;	
	
	/**
	 * Row layouts in the same order as the children of orderStatusPanel, so index i in this list
	 * is child i of the panel.
	 */
	public ArrayList rowViews;
	public Timer refreshTimer;
	public TimerTask refreshTask;
	public Handler refreshHandler;
	public Handler loadHandler;
	
	/**
	 * The current pair is copied into each task's argument array when the task is created, so a
	 * change takes effect only on the next reload.
	 */
	public Integer sortField = AppConstants.TabIndex.tabFourth;
	public Integer sortOrder = AppConstants.StatusFlags.disabledFlag;
	public Button stockButton;
	public Button outStdButton;
	public Button doneButton;
	public Button statusButton;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires the activity to be nested two levels deep; a null getParent() at either level
		// throws here.
		tabGroupContext = getParent().getParent();
		super.onCreate(savedInstanceState);
		LayoutInflater lif = LayoutInflater.from(this.getParent());
		setContentView(lif.inflate(R.layout.orderstatus_hkstock,null));

		progressDialog = new LoadingDialog(tabGroupContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(tabGroupContext.getString(R.string.Loading));
		
		stockButton = (Button)findViewById(R.id.menu_button_Stock);
		outStdButton = (Button)findViewById(R.id.menu_button_OutStd);
		doneButton = (Button)findViewById(R.id.menu_button_Done);
		statusButton = (Button)findViewById(R.id.menu_button_Status);
		
		stockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStockSortingClick(v);
			}
		});
		
		outStdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOutStdSortingClick(v);
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneSortingClick(v);
			}
		});
		
		statusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStatusSortingClick(v);
			}
		});
		
    	orderStatusPanel = (LinearLayout)findViewById(R.id.order_status_panel);
    	rowViews = new ArrayList();
    	
    	final Resources resources = getResources();    	
    	// A Handler created here is bound to the main thread's looper, so onOrdersLoaded runs on
    	// the main thread.
    	loadHandler = new Handler() {
			public void handleMessage(Message msg) {
				onOrdersLoaded(resources);
			}
        };

        orderStatusTask = new OrderStatusTask("GetHKStockAEOrderStatus", (Activity)tabGroupContext, loadHandler, true, new Object[]{sortField, sortOrder});
        initialTask = orderStatusTask;
		orderStatusTask.execute(0);	
				
		// Also bound to the main thread, so each timer tick leads to reloadOrders on the main
		// thread rather than on the timer thread.
		refreshHandler = new Handler() {
			public void handleMessage(Message msg) {
		    	reloadOrders();
		    }
		};			
		
	}	
	
	@Override
	public void onResume() {
		super.onResume();		 			
		
		try
		{
			// A new daemon Timer is made on every resume because onPause cancels the old one, and
			// a cancelled Timer accepts no further tasks. The first tick comes after 3000 ms and
			// then every 3000 ms.
			refreshTimer = new Timer("", true);		
			refreshTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread only posts a message; all view work happens later on the main
				// thread.
				refreshHandler.sendMessage(new Message());
			}
			};	
			refreshTimer.schedule(refreshTask, 3000, 3000);		
		}
		catch (Exception ex)
		{		
			ex.printStackTrace();
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// cancel stops future ticks, and purge drops the cancelled task from the timer's queue.
		refreshTimer.cancel();
		refreshTask.cancel();		
		refreshTimer.purge();
	}
	
	/**
	 * Clicking the active column flips sortOrder: enabledFlag shows the up arrow and disabledFlag
	 * shows the down arrow. Clicking another column makes it active in disabledFlag order with a
	 * down arrow and clears the other three arrows. No task starts here. The list is emptied, so
	 * the next timed reload sees childCount 0, builds every row through addOrderRow, and dismisses
	 * the dialog shown here.
	 */
	public void onStockSortingClick(View v) {
		progressDialog.show();
		if (sortField.intValue() == AppConstants.TabIndex.tabNone) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				stockButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;		
				stockButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null );
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			outStdButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			doneButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			statusButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			sortOrder = AppConstants.StatusFlags.disabledFlag;	
			sortField = AppConstants.TabIndex.tabNone;
		}	
		orderStatusPanel.removeAllViews();
		rowViews.clear();
	}
	
	/**
	 * Same toggle as onStockSortingClick, keyed to tabFirst and outStdButton.
	 */
	public void onOutStdSortingClick(View v) {
		progressDialog.show();
		if (sortField.intValue() == AppConstants.TabIndex.tabFirst) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				outStdButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;		
				outStdButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null );
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			outStdButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			doneButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			statusButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			sortOrder = AppConstants.StatusFlags.disabledFlag;		
			sortField = AppConstants.TabIndex.tabFirst;
		}	
		orderStatusPanel.removeAllViews();
		rowViews.clear();		
	}

	/**
	 * Same toggle as onStockSortingClick, keyed to tabSecond and doneButton.
	 */
	public void onDoneSortingClick(View v) {
		progressDialog.show();
		if (sortField.intValue() == AppConstants.TabIndex.tabSecond) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				doneButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;		
				doneButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null );
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			outStdButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			doneButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			statusButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			sortOrder = AppConstants.StatusFlags.disabledFlag;		
			sortField = AppConstants.TabIndex.tabSecond;
		}	
		orderStatusPanel.removeAllViews();
		rowViews.clear();		
	}

	/**
	 * Same toggle as onStockSortingClick, keyed to tabThird and statusButton.
	 */
	public void onStatusSortingClick(View v) {
		progressDialog.show();
		if (sortField.intValue() == AppConstants.TabIndex.tabThird) {
			if (sortOrder.intValue() == AppConstants.StatusFlags.enabledFlag) {
				sortOrder = AppConstants.StatusFlags.disabledFlag;
				statusButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			} else {
				sortOrder = AppConstants.StatusFlags.enabledFlag;		
				statusButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_up_arrow), null );
			}
		} else {
			stockButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			outStdButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			doneButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
			statusButton.setCompoundDrawablesWithIntrinsicBounds ( null, null, getResources().getDrawable(R.drawable.sorting_down_arrow), null );
			sortOrder = AppConstants.StatusFlags.disabledFlag;		
			sortField = AppConstants.TabIndex.tabThird;
		}	
		orderStatusPanel.removeAllViews();
		rowViews.clear();		
	}
	public void reloadOrders() {		
    			
        // Runs on the main thread when the reload task signals. It patches the rows, then closes
        // any loading dialog left open by a sort click.
        Handler reloadedHandler = new Handler() {
			public void handleMessage(Message msg) {
		    	updateOrderViews();
		    	
		    	try {
		    		if (progressDialog != null && progressDialog.isShowing()) {
		    			progressDialog.dismiss();
		    		}
		    	} catch (Exception ex) {
		    		ex.printStackTrace();
		    	}
		    }
		};			
		
		// Replaces the orderStatusTask field, and updateOrderViews reads its result from this
		// field, so it reads whichever task was assigned last.
		orderStatusTask = new OrderStatusTask("GetHKStockAEOrderStatus", (Activity)tabGroupContext, reloadedHandler, false, new Object[]{sortField, sortOrder});
		orderStatusTask.execute(0);		
		
	}
	
	public void updateOrderViews() {
		
		// Execution continues after handleSessionExpired, so the rows are still updated.
		if (AppState.isLocked == true) {	
			AppUtils.handleSessionExpired(this.getParent().getParent());	 
		}		

		Resources resources = getResources();
		try {
			// This local list shadows the orders field, which keeps the initial result.
			ArrayList orders = (ArrayList)orderStatusTask.result;	
						
			int childCount = rowViews.size();
	
			// noRecordPanel is looked up only in onOrdersLoaded, so this method relies on the
			// initial load having finished first.
			if (orders.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			}
			
			int i = 0;	
			
			Iterator it = orders.iterator();
		     while(it.hasNext()){
		    	 final OrderStatusItem item = (OrderStatusItem)it.next();
		    	 // Existing rows are reused by position and their views found by the ids set in
		    	 // addOrderRow; rows beyond childCount are created new.
		    	 if (i < childCount) {
					
					LinearLayout row = (LinearLayout)rowViews.get(i);				
					
					((TextView)row.findViewById(R.id.orderStatus_refNo)).setText(item.refNo);
					
					TextView contract = (TextView)row.findViewById(R.id.orderStatus_contract);
					
					// Text is set only when the combined code and name differ, so an unchanged row
					// keeps its current text on each three-second refresh.
					if (!contract.getText().toString().equals( item.stockCode + " " + item.stockName)){
						contract.setText( item.stockCode + " " + item.stockName);
					}
					
					((TextView)row.findViewById(R.id.orderStatus_StockName)).setText("Ref:" + item.refNo);
					
					TextView tv = (TextView)row.findViewById(R.id.orderStatus_Buy);	
					
					tv.setText(item.sideText);
					// A side of 1 is shown in green; any other value is shown in red.
					if (item.side==1){
	    	    		tv.setTextColor(resources.getColor(R.color.green)); 				    		
	    	    	}else{
	    	    		tv.setTextColor(resources.getColor(R.color.red)); 
	    	    	} 
					
					((TextView)row.findViewById(R.id.orderStatus_Order_Price)).setText(item.price);
					((TextView)row.findViewById(R.id.orderStatus_Order_Qty)).setText(item.qty);					
	
					((TextView)row.findViewById(R.id.order_done_qty)).setText(item.doneQty);
					
					TextView tvstatus = (TextView)row.findViewById(R.id.orderStatus_Status);
					
					if ("ZH".equals(AppState.versionCode)||"GB".equals(AppState.versionCode)){
						tvstatus.setText(item.statusText);	
					}else{
						tvstatus.setText(item.statusText);	
					}
					
					// The listener is replaced on every refresh so that a tap opens the item from
					// the latest result, not the one the row was first built with.
					row.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							item.showDetail=true;
							bundle.putParcelable("ORDERSTATUSOBJECT", item);
							Intent intent;
							intent = new Intent(getParent(), OrderStatusAEDetailHKStockWithCCOrdersActivity.class);
							intent.putExtras(bundle); 
							((TabGroupActivity)tabGroupContext).launchTab(AppConstants.ScreenNames.orderDetails, intent);						
						}
					});	
				 }else {
					 addOrderRow(item);
				 }				
				++ i;
		     }
		     
	 		// Drops rows left over from a longer previous list. For example, with 5 rows and 3
	 		// orders, i runs 3 and 4, and index 3 is removed twice from both rowViews and the
	 		// panel.
	 		for(i = orders.size(); i < childCount; ++i ) {
	 			// each removal shifts the remaining surplus rows down to this index
	 			rowViews.remove(orders.size());
	 			LinearLayout layout = (LinearLayout)findViewById(R.id.order_status_panel);
	 			layout.removeViewAt(orders.size());
	 		}
	 		
	 		// The panel is shown again only when no rows remain.
	 		if (rowViews.size() == 0){
	 			noRecordPanel.setVisibility(View.VISIBLE);
	 		}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    public void onOrdersLoaded(Resources resources) {	
    	try{
    		if (AppState.isLocked == true) {	
    			AppUtils.handleSessionExpired(this.getParent().getParent());	 
    		}
    		
    		// Reads initialTask rather than orderStatusTask, since a timed reload may already have
    		// replaced the field.
    		orders = (ArrayList)initialTask.result;
    		noRecordPanel = (LinearLayout)findViewById(R.id.no_record_panel);
    		
    		// Called from loadHandler on the main thread, so runOnUiThread runs the block at once.
    		// It clears the panel and rowViews together to keep them aligned, then adds one row
    		// per order.
    		runOnUiThread(new Runnable () {
    			public void run() {
    			    	orderStatusPanel.removeAllViews();
    			    	rowViews.clear();
    			    	if (orders.size() > 0){
    			    		noRecordPanel.setVisibility(View.GONE);
    			    	}else{
    			    		noRecordPanel.setVisibility(View.VISIBLE);
    			    	}    	
    			    	
    			    	Iterator it = orders.iterator();
    			    	while( it.hasNext() ){ 
    			    		OrderStatusItem item = (OrderStatusItem)it.next();
    			    		
    			    		addOrderRow(item);
    			       } 			
    			}
    		});
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

	public final void addOrderRow(final OrderStatusItem item) {
		
		Resources resources = this.getResources();
		// Zero dip, so every size built from fsize is 0 px. Each child then gets its share of
		// space only from its layout weight.
		final float fsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		
		float lfMargin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		
		float RightMargin=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

		TextView refNo =new TextView(tabGroupContext,null) ;			
		refNo.setText(item.refNo);	
		refNo.setId(R.id.orderStatus_refNo);
		// Zero width with no weight, and invisible, so it takes no space. It exists so
		// updateOrderViews can find it by id.
		refNo.setLayoutParams(new LinearLayout.LayoutParams(Math.round(fsize), LayoutParams.MATCH_PARENT));
		refNo.setGravity(Gravity.CENTER_VERTICAL);		
		refNo.setVisibility(View.INVISIBLE);
		refNo.setTextColor(resources.getColor(R.color.record_font_color	));	
		TextView stockCode = new TextView(tabGroupContext, null);
		stockCode.setText(item.stockCode + " " +item.stockName);
		stockCode.setPadding(Math.round(lfMargin), 0, 0, 0);						
		stockCode.setId(R.id.orderStatus_contract);				
		// Inside the vertical contractLayout this view and refNoCode both have height 0 and weight
		// 2, so each gets half the row height.
		stockCode.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,Math.round(fsize),2));
		stockCode.setGravity(Gravity.CENTER_VERTICAL);
		stockCode.setSingleLine();

		// A marquee only scrolls while the TextView is selected, so setSelected(true) starts the
		// scrolling of long code and name text.
		stockCode.setSelected(true);
		stockCode.setHorizontallyScrolling(true);
		stockCode.setEllipsize(TruncateAt.MARQUEE);
		stockCode.setTextColor(resources.getColor(R.color.record_font_color	));
					
		TextView refNoCode =new TextView(tabGroupContext,null) ;			
		refNoCode.setText("Ref:"+item.refNo);
		refNoCode.setPadding(Math.round(lfMargin), 0, 0, 0);	
		refNoCode.setId(R.id.orderStatus_StockName);
		refNoCode.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,Math.round(fsize),2));
		refNoCode.setGravity(Gravity.CENTER_VERTICAL);
		refNoCode.setSingleLine();
		refNoCode.setSelected(true);
		refNoCode.setHorizontallyScrolling(true);
		refNoCode.setEllipsize(TruncateAt.MARQUEE);
		refNoCode.setTextColor(resources.getColor(R.color.record_font_color));	
		
		LinearLayout contractLayout = new LinearLayout(tabGroupContext,null);
		// Row children use width 0 with weights contract 2, side 1, price and qty 2, done qty 2,
		// status 1.4 and arrow 0.2, a total of 8.6. The contract column therefore gets 2/8.6,
		// about 23%, of the row width.
		contractLayout.setLayoutParams(new LinearLayout.LayoutParams( Math.round(fsize),LayoutParams.MATCH_PARENT,2));
		contractLayout.setGravity(Gravity.LEFT);
		contractLayout.setPadding(Math.round(lfMargin),0,0,0);
		contractLayout.setOrientation(LinearLayout.VERTICAL);		
		contractLayout.addView(stockCode);
		contractLayout.addView(refNoCode);
		
		LinearLayout sidelt = new LinearLayout(this,null);
		sidelt.setLayoutParams(new LinearLayout.LayoutParams( Math.round(fsize),LayoutParams.MATCH_PARENT,1));
		sidelt.setGravity(Gravity.LEFT);
		sidelt.setPadding(Math.round(lfMargin),0,0,0);
		sidelt.setOrientation(LinearLayout.VERTICAL);	
		
		TextView tvbuy = new TextView(tabGroupContext,null) ;						
		tvbuy.setText(item.sideText);
		tvbuy.setId(R.id.orderStatus_Buy);
		tvbuy.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,Math.round(fsize),1));	
		tvbuy.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// Same colour rule as in updateOrderViews: side 1 is green and any other value is red.
		if (item.side==1){
    		tvbuy.setTextColor(resources.getColor(R.color.green)); 				    		
    	}else{
    		tvbuy.setTextColor(resources.getColor(R.color.red)); 
    	} 

		TextView tvQty = new TextView(tabGroupContext,null) ;						
		// A fixed label with no id; updateOrderViews never touches it.
		tvQty.setText(getString(R.string.qty_zh));
		tvQty.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,Math.round(fsize),1));	
		tvQty.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tvQty.setTextColor(resources.getColor(R.color.record_font_color));
		sidelt.addView(tvbuy);
		sidelt.addView(tvQty);
		
		LinearLayout qult = new LinearLayout(this,null);
		qult.setLayoutParams(new LinearLayout.LayoutParams( Math.round(fsize),LayoutParams.MATCH_PARENT,2));
		qult.setGravity(Gravity.LEFT);
		qult.setPadding((int)0,0,0,0);
		qult.setOrientation(LinearLayout.VERTICAL);			
		TextView price = new TextView(tabGroupContext,null) ;						
		price.setText(item.price);
		price.setId(R.id.orderStatus_Order_Price);
		price.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,Math.round(fsize),1));	
		price.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		price.setTextColor(resources.getColor(R.color.record_font_color));
		
		TextView qty =new TextView(tabGroupContext,null) ;		
		qty.setText(item.qty);			
		qty.setId(R.id.orderStatus_Order_Qty);
		qty.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,Math.round(fsize),1));	
		qty.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		qty.setTextColor(resources.getColor(R.color.record_font_color));
		
		qult.addView(price);
		qult.addView(qty);
		
		TextView doneQty =new TextView(tabGroupContext,null) ;		
		doneQty.setText(item.doneQty);
		doneQty.setId(R.id.order_done_qty);
		doneQty.setLayoutParams(new LinearLayout.LayoutParams( Math.round(fsize),LayoutParams.MATCH_PARENT,2));	
		doneQty.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		doneQty.setTextColor(resources.getColor(R.color.record_font_color));	
		
		TextView status =new TextView(tabGroupContext,null) ;		
		
		// The ids set on this row's text views are the ones updateOrderViews looks up, so changing
		// an id here breaks in-place refreshes.
		if ("ZH".equals(AppState.versionCode)||"GB".equals(AppState.versionCode)){
			status.setText(item.statusText);	
		}else{
			status.setText(item.statusText);	
		}
		
		status.setId(R.id.orderStatus_Status);
		status.setLayoutParams(new LinearLayout.LayoutParams( Math.round(fsize),LayoutParams.MATCH_PARENT,1.4f));	
		status.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		status.setTextColor(resources.getColor(R.color.record_font_color));	
		
		ImageView iv = new ImageView(tabGroupContext,null);
		iv.setLayoutParams(new LinearLayout.LayoutParams( 
		Math.round(fsize),LayoutParams.WRAP_CONTENT,0.2f));
		iv.setBackgroundResource(R.drawable.arrow);				

		LinearLayout layout = new LinearLayout(tabGroupContext,null);		
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Opens the detail screen inside the tab group, passing the item as a parcel after marking
		// showDetail.
		layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				item.showDetail=true;
				bundle.putParcelable("ORDERSTATUSOBJECT", item);
				Intent intent;
				intent = new Intent(getParent(), OrderStatusAEDetailHKStockWithCCOrdersActivity.class);
				intent.putExtras(bundle); 
				((TabGroupActivity)tabGroupContext).launchTab(AppConstants.ScreenNames.orderDetails, intent);						
			}
		});	
		// The row is added to rowViews and then appended to the panel, so both lists grow in step
		// and keep the same index order.
		rowViews.add(layout);
		layout.addView(refNo);										
		layout.addView(contractLayout);				
		layout.addView(sidelt);
		layout.addView(qult);				
		layout.addView(doneQty);
		
		layout.addView(status);		
		
		layout.addView(iv);
		
		layout.setBackgroundResource(R.drawable.record_bg);
		
		// The row becomes the last child of orderStatusPanel, matching its new last position in
		// rowViews.
		orderStatusPanel.addView(layout);	
	}

}
