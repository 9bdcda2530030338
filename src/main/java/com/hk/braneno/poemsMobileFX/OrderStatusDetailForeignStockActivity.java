/*
 * Shows one foreign-stock order with its execution records and drives its Trade and Withdraw
 * actions. onCreate, and refresh after clearing the screen, start a GetForeignStockOrder request
 * whose handler calls renderOrderDetails and then bindActionButtons. Because of that order, the
 * buttons are bound against the status fields the render has just copied into orderStatus.
 * Withdrawal runs as a chain: the Withdraw listener's check lands in confirmWithdraw, whose
 * confirmation dialog calls withdrawOrder, whose handler shows the outcome and leaves the screen.
 * Every request is stored in the single task field and each handler reads task.result from that
 * field, so a new request should not start before the previous handler has read its result.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.BaseActivity2;
import unnamed.ForeignOrderStatus;
import unnamed.ForeignStockItem;
import unnamed.MarketInfo;
import unnamed.OrderStatusTask;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OrderStatusDetailForeignStockActivity extends BaseActivity2 {
	/**
	 * The hosting parent activity, set in onCreate. It is the context for new views and toasts and
	 * for every OrderStatusTask, which receives it cast to Activity.
	 */
	public Context context;
	/**
	 * Pixel sizes converted from dip in onCreate. columnWidth is 0 px on any screen, so every
	 * table cell's width comes only from its layout weight.
	 */
	public float columnWidth;
	public float headerHeight;
	public float rowHeight;
	/**
	 * The last fetched list of ForeignOrderStatus records, taken from task.result by
	 * renderOrderDetails.
	 */
	public ArrayList orderList;
	/**
	 * Left padding of table rows in pixels, rounded at each use. At density 1.5, 15 dip gives
	 * 22.5, which Math.round turns into 23 px.
	 */
	public float paddingLeft;
	public Resources resources ;
	/**
	 * Holds whichever request was started last: the order fetch, the withdrawability check or the
	 * withdrawal. Each handler reads its reply from here, not from its own task object.
	 */
	public OrderStatusTask task;	
	/**
	 * The selected order from the intent. renderOrderDetails overwrites its status fields and
	 * market code from the matching fetched record, and the button bindings and the withdraw
	 * listener read this same object.
	 */
	public ForeignOrderStatus orderStatus;
	
	/**
	 * These static accessors let ForeignStockWithdrawClickListener read the context and share the task field.
	 */
	public static Context getActivityContext(OrderStatusDetailForeignStockActivity activity) {
		return activity.context;
	}
	
	public static OrderStatusTask getTask(OrderStatusDetailForeignStockActivity activity) {
		return activity.task;
	}
	
	public static void setTask(OrderStatusDetailForeignStockActivity activity, OrderStatusTask task) {
		activity.task = task;
	}
	
	/**
	 * Runs from WithdrawResultHandler once the withdrawability check ends, so task still holds
	 * that check and its result is read as a Boolean. False shows the non-withdrawable message;
	 * true asks for confirmation, and only Accept goes on to withdrawOrder.
	 */
	public void confirmWithdraw(final Button button){
		 
		Boolean returnValue = (Boolean)task.result;
		// Session expiry is handled on the grandparent activity, one level above the parent stored
		// in context.
		if (AppState.isLocked){
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		// Re-enabled before either branch, undoing the disable in ForeignStockWithdrawClickListener whatever
		// the outcome.
		button.setEnabled(true);
		if (!returnValue) {
			AppUtils.showMessageDialog(getString(R.string.nonWithdrawable_msg), getParent());
			return;
		}
		// Built on the parent activity, the same one stored in context. It cannot be cancelled, so
		// the user must choose Accept or Cancel.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());
		dialog.setMessage(getString(R.string.withdraw_order_msg));
		dialog.setCancelable(false);
			
		DialogInterface.OnClickListener b1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				withdrawOrder(dialog , 0);
			}
		};
		// Cancel needs no action: the dialog button closes the dialog and no withdrawal request is
		// sent.
		DialogInterface.OnClickListener b2 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

			}
		};
		
		dialog.setPositiveButton(getString(R.string.accept_zh), b1);
		dialog.setNegativeButton(getString(R.string.cancel_zh), b2);
		dialog.show();
	}
	
	/**
	 * Blanks the header fields and removes all panel rows before refetching, because
	 * renderOrderDetails only appends. Without the clear, each refresh would stack another copy of
	 * the tables. orderStatus must already be set by onCreate.
	 */
	public void refresh(){
		LinearLayout orderDetailPanel = (LinearLayout)findViewById(R.id.order_detail_panel);
		orderDetailPanel.removeAllViews();
		
		TextView text = (TextView)findViewById(R.id.stock);
		text.setText("");
		
		text = (TextView)findViewById(R.id.stockName);
		text.setText("");
		
		text = (TextView)findViewById(R.id.market);
		text.setText("");
		
		text = (TextView)findViewById(R.id.refNo);
		text.setText("");
			
		text = (TextView)findViewById(R.id.order_status);
		text.setText("");
		
		text = (TextView)findViewById(R.id.order_action);
		text.setText("");
		
		text = (TextView) findViewById(R.id.order_currency);
		text.setText("");
		
		text = (TextView) findViewById(R.id.order_settleCurrency);
		text.setText("");
		
		text = (TextView) findViewById(R.id.order_msg);
		text.setText("");
		
		// On reply the handler renders first and binds buttons second, so Withdraw visibility uses
		// the statusCode just copied from the server record.
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				renderOrderDetails();
				
				bindActionButtons(orderStatus);
			}
		};
		
		// The two requests differ only in the third numeric argument: 1 for today's orders and 0
		// for earlier ones. onCreate makes the same choice.
		if (orderStatus.isToday) {
			task = new OrderStatusTask("GetForeignStockOrder", (Activity)context, handler,
					true, 0, 0, 1, 0, orderStatus.refNo);
		} else {
			task = new OrderStatusTask("GetForeignStockOrder", (Activity)context, handler,
					true, 0, 0, 0, 0, orderStatus.refNo);
		}
		
		task.execute(0);
		
	}
	
	/**
	 * Runs from the fetch handler. The record whose refNo matches the selected order fills
	 * the header and the submitted/executed table. Every other record is appended as an execution
	 * block under one order details heading. This only appends to the panel; refresh clears it
	 * first.
	 */
	public void renderOrderDetails(){
		if (AppState.isLocked){
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		LinearLayout orderDetailPanel = (LinearLayout)findViewById(R.id.order_detail_panel);
		
		
		// task must still be the GetForeignStockOrder request here. Its result is cast to a list
		// whose items are cast to ForeignOrderStatus.
		orderList = (ArrayList)task.result;
		
		// Set after the first non-matching record, so the order details heading appears once,
		// above the first execution block. If the list has no other records, the heading is never
		// added.
		boolean isFirstTimeViewAdded = false;
		
		// Rows are appended in list order. If the matching record is not first, its table ends up
		// below the execution blocks already added.
		for(Object object :orderList) {
			ForeignOrderStatus status = (ForeignOrderStatus)object;
			
			if (status.refNo.equals(orderStatus.refNo)) {
				
				// bind header and ready to rebind base on the selected order
				orderStatus.statusCode = status.statusCode;
				orderStatus.statusText = status.statusText;
				orderStatus.statusCode = status.statusCode;
				orderStatus.statusDetail = status.statusDetail ;
				orderStatus.statusExtra = status.statusExtra ;
				orderStatus.message = status.message ;
				// The lists' rows carry the market only as their group key; the withdraw check
				// sends it.
				orderStatus.marketCode = status.marketCode;
					
				//stock code
				TextView text = (TextView)findViewById(R.id.stock);
				text.setText(orderStatus.stockCode);
				text.setHorizontallyScrolling(true);
				text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				
				//stock name
				text = (TextView)findViewById(R.id.stockName);
				text.setText(orderStatus.stockName);
				text.setHorizontallyScrolling(true);
				text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				
				//market
				text = (TextView)findViewById(R.id.market);
				String mCode = orderStatus.marketCode;
				// Translates the market code through AppState.orderList: version ZH shows the
				// Chinese name, any other version the English one. With no list the raw code is
				// shown. With a list but no matching market, the field keeps its previous text,
				// which is empty after refresh.
				if(AppState.orderList != null) {
					for(Object marketObject : AppState.orderList) {
						MarketInfo mInfo = (MarketInfo)marketObject;
						if(mInfo.market.equals(orderStatus.marketCode)) {
							if("ZH".equals(AppState.versionCode)) {
								text.setText(mInfo.marketNameZH);
							}else {
								text.setText(mInfo.marketNameEN);
							}
							break;
						}
					}
				}else {
					text.setText(mCode);
				}
					
					
				text = (TextView)findViewById(R.id.refNo);
				text.setText(orderStatus.refNo);
				
				text = (TextView)findViewById(R.id.order_status);
				text.setText(orderStatus.statusText);
				
				text = (TextView)findViewById(R.id.order_action);
				// Side 1 is a bid shown in green; any other value is an ask shown in red.
				text.setText(getString(orderStatus.sideCode==1?R.string.status_bid_zh:R.string.status_ask_zh));
				if (orderStatus.sideCode==1) {
					text.setTextColor(resources.getColor(R.color.green));
				}else {
					text.setTextColor(resources.getColor(R.color.red));
				}
				
				text = (TextView) findViewById(R.id.order_currency);
				text.setText(orderStatus.currency);
				
				text = (TextView) findViewById(R.id.order_settleCurrency);
				text.setText(orderStatus.settleCurrency);
				
				text = (TextView) findViewById(R.id.order_msg);
				text.setText(orderStatus.message);
				
				// separator
				LinearLayout record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.dark_grey));
				
				orderDetailPanel.addView(record);
				
				// submitted / executed titles
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				// A blank first cell over the label column keeps the Submitted and Executed titles
				// above the order and executed value columns. All three cells have weight 1, so
				// each takes a third of the width left after padding.
				TextView view = new TextView(context);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(getString(R.string.lbl_summitted));
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(getString(R.string.lbl_executed));
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				orderDetailPanel.addView(record);
				
				//price
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.dark_grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				view = new TextView(context, null);
				view.setText(getString(R.string.price_zh));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(status.orderPrice);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				// Executed price shows "--" unless AppUtils.isDouble accepts it and it is not
				// zero. For example "0" always gives "--", while an accepted "12.5" is formatted.
				// isDouble is checked first, so Double.valueOf only runs on strings it accepted.
				if(AppUtils.isDouble(status.executedPrice) && Double.valueOf(status.executedPrice)!= 0.0){
					view.setText(AppUtils.formatQuantityString(status.executedPrice));
				}else {
					view.setText("--");
				}
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				// Only this cell sets an explicit size, 14 sp; the other cells keep the default
				// text size.
				view.setTextSize(14.0f);
				record.addView(view);
				
				orderDetailPanel.addView(record);
				
				// quantity
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				view = new TextView(context, null);
				view.setText(getString(R.string.quantity_zh));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(status.quantity);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(status.doneQty);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				orderDetailPanel.addView(record);
				
				// time
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.dark_grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				view = new TextView(context, null);
				view.setText(getString(R.string.lbl_time));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(status.submitTime);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(status.executeTime);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				orderDetailPanel.addView(record);
				
			}else {
				// Every record whose refNo differs is shown as an execution block: a white spacer
				// row, then status, price, quantity and time rows.
				if (isFirstTimeViewAdded == false){
					
						// The heading is a white spacer row followed by a grey row holding the
						// centered order details title.
						LinearLayout headerSpacer =  new LinearLayout(context);
						headerSpacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
						headerSpacer.setBackgroundColor(resources.getColor(R.color.white));
						
						LinearLayout detailsHeader =  new LinearLayout(context);
						detailsHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
						detailsHeader.setBackgroundColor(resources.getColor(R.color.grey));
						detailsHeader.setGravity(Gravity.CENTER);
						
						TextView detailHeader = new TextView(context, null);
						detailHeader.setText(getString(R.string.order_details));
						detailHeader.setGravity(Gravity.CENTER);
						detailHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT));
						detailHeader.setTextColor(resources.getColor(R.color.record_font_color));
						
						detailsHeader.addView(detailHeader);
						
						orderDetailPanel.addView(headerSpacer);
						orderDetailPanel.addView(detailsHeader);
					
					isFirstTimeViewAdded = true;
					
				}
				// add exec list
				
				LinearLayout record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(android.R.color.white));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				orderDetailPanel.addView(record);
				
				// status
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				// In these rows the label has weight 2 and the value weight 3, and both widths are
				// 0. The value therefore takes three fifths of the width left after padding; for
				// example, 250 px splits into 100 and 150.
				TextView view = new TextView(context, null);
				view.setText(getString(R.string.status_zh));
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 2.0f));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				view = new TextView(context, null);
				view.setText(status.statusText);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 3.0f));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
				
				orderDetailPanel.addView(record);
				
				//price
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.dark_grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				
				view = new TextView(context, null);
				view.setText(getString(R.string.price_zh));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 2.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
									
				view = new TextView(context, null);
				// Same executed-price rule as the main table, but a block shows only the executed
				// price and never the order price.
				if(AppUtils.isDouble(status.executedPrice) && Double.valueOf(status.executedPrice)!= 0.0){
					view.setText(AppUtils.formatQuantityString(status.executedPrice));
				}else {
					view.setText("--");
				}
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 3.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);

				orderDetailPanel.addView(record);
				
				// quantity
				
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				
				view = new TextView(context, null);
				view.setText(getString(R.string.quantity_zh));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 2.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
									
				view = new TextView(context, null);
				view.setText(status.quantity);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 3.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);

				orderDetailPanel.addView(record);
				
				// time 
				record = new  LinearLayout(context);
				record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
				record.setBackgroundColor(resources.getColor(R.color.dark_grey));
				record.setOrientation(LinearLayout.HORIZONTAL);
				record.setPadding(Math.round(paddingLeft), 0, 0, 0);
				
				
				view = new TextView(context, null);
				view.setText(getString(R.string.lbl_time));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 2.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);
									
				view = new TextView(context, null);
				// Blocks show only the execution time; the submit time appears only in the main
				// table.
				view.setText(status.executeTime);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 3.0f));
				view.setTextColor(resources.getColor(R.color.record_font_color));
				record.addView(view);

				orderDetailPanel.addView(record);
			}
		}
	}

	/**
	 * Amend is always hidden. Withdraw shows only for today's orders in status PD or OR. An
	 * earlier day's order (isToday, set by the list) hides both Withdraw and Trade. The
	 * withdraw listener is attached even while the button is hidden.
	 */
	public final void bindActionButtons(final ForeignOrderStatus orderStatus) {
		final Button btnTrade = (Button) findViewById(R.id.btn_trade);
		final Button btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
		final Button btnAmend = (Button) findViewById(R.id.btn_amend);
		
		// Rebound after every fetch. setOnClickListener replaces the previous listener, so
		// repeated refreshes do not pile up handlers.
		btnTrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trade screen gets a new ForeignStockItem carrying only the stock code,
				// stored both in AppState.marketData and in the intent as STOCKOBJECT. The parent
				// must be a TabGroupActivity for the trade tab to launch.
				ForeignStockItem stock = new ForeignStockItem();
				stock.stockCode = orderStatus.stockCode;
				AppState.marketData = stock;
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("STOCKOBJECT", stock);
				
				Intent intent = new Intent(getParent(), TradeForeignStockPMPActivity.class);
				intent.putExtras(bundle);
				
				((TabGroupActivity)getParent()).launchTab(ScreenNames.trade, intent);
			}
		});
		
		btnAmend.setVisibility(View.GONE);
		// statusCode must be non-null whenever isToday is true.
		if (orderStatus.isToday && ( orderStatus.statusCode.equals("PD") || orderStatus.statusCode.equals("OR"))  ){
			btnWithdraw.setVisibility(View.VISIBLE);
		}else {
			btnWithdraw.setVisibility(View.GONE);
		}
		
		// Example: isToday true with statusCode OR shows both Withdraw and Trade. isToday true
		// with any other code hides Withdraw only. isToday false hides both.
		if (!orderStatus.isToday){
			btnWithdraw.setVisibility(View.GONE);
			btnTrade.setVisibility(View.GONE);
		}
		
		
		// The listener holds this orderStatus object, so when tapped it sends the market code and
		// status code as they stand after the latest render.
		btnWithdraw.setOnClickListener(new ForeignStockWithdrawClickListener(this, btnWithdraw, orderStatus));
	}
	
	public final void withdrawOrder(final AlertDialog.Builder dialog, final Integer which) {
		// The handler reads task.result, so task must still be the withdrawal request when the
		// reply arrives. The session check runs before the result is handled.
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if (AppState.isLocked){
					AppUtils.handleSessionExpired(getParent().getParent());
				}
				onWithdrawOrderCompleted();
			}
			
			public final void onWithdrawOrderCompleted() {
				String returnValue;
				
				// A result that is not a String is caught and treated as "0", which means failure.
				// A reply that parses above zero, such as "1", counts as success. "0" or a
				// negative number shows the failure dialog.
				try {  
					returnValue = (String)task.result;
				}  catch (Exception ex ) { 
					ex.printStackTrace();  
					returnValue = "0";
				}  
				if (Integer.valueOf(returnValue) > 0) {
					
					Toast.makeText(context, getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG).show();
					// Success leaves the detail screen at once. Failure leaves it only after OK,
					// because the failure dialog cannot be cancelled.
					onBackPressed();
					
				}else {
					// context is already the parent, so this dialog is built on the grandparent,
					// the same activity used for session expiry.
					AlertDialog.Builder dialog = new AlertDialog.Builder(((Activity)context).getParent() );
					dialog.setCancelable(false);
					dialog.setMessage(getString(R.string.withdrawOrderFail_zh));
					
					DialogInterface.OnClickListener b1 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onBackPressed();
						}
					};
					
					dialog.setNeutralButton(getString(R.string.ok_zh), b1);
					dialog.show();
				}
			}
			
		};
		
		// The withdrawal sends only the order's reference number.
		task = new OrderStatusTask(
				"WithdrawForeignStockOrder",(Activity)context, handler,
				true, orderStatus.refNo);
		
		task.execute(0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		AppState.currentScreenName = ScreenNames.orderDetails; 
		
		// Views, dialogs and tasks all use the parent as their context, and the layout is inflated
		// through the parent's inflater.
		context = this.getParent();
		
		resources=getResources();
	
		// Each dip value becomes pixels as value times density. At density 2.0 the row height is
		// 80 px and the padding 30 px, while the column width stays 0.
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0 , resources.getDisplayMetrics()); 
		headerHeight= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45 , resources.getDisplayMetrics()); 
		rowHeight= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40 , resources.getDisplayMetrics()); 
		paddingLeft= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15 , resources.getDisplayMetrics()); 
		
		Bundle bundle = this.getIntent().getExtras();
		
		// With no extras, nothing is inflated or fetched and the screen stays empty.
		if (bundle != null){
			
			// The order must be present under ORDERSTATUSOBJECT; the isToday check below
			// relies on it.
			ForeignOrderStatus orderStatus = (ForeignOrderStatus)bundle.getParcelable("ORDERSTATUSOBJECT");
			this.orderStatus = orderStatus;
			
	        LayoutInflater inflater =LayoutInflater.from(this.getParent());
			
			setContentView(inflater.inflate(R.layout.orderstatus_details_foreignstock, null));	
			
	        // Same render-then-bind handler as in refresh. It passes this.orderStatus, the object
	        // renderOrderDetails updates.
	        Handler handler = new Handler(){
	
				@Override
				public void handleMessage(Message msg) {
					renderOrderDetails();
					
					bindActionButtons(OrderStatusDetailForeignStockActivity.this.orderStatus);
				}
			};		
			
			if (orderStatus.isToday) {
				task = new OrderStatusTask("GetForeignStockOrder", (Activity)context, handler,
						true, 0, 0, 1, 0, orderStatus.refNo);
			} else {
				task = new OrderStatusTask("GetForeignStockOrder", (Activity)context, handler,
						true, 0, 0, 0, 0, orderStatus.refNo);
			}
			
			
			task.execute(0);
		}
	}

}
