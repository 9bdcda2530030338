/*
 * Shows one stock order taken from the launching intent, loads its latest details and execution
 * records from a web service, and offers trade, amend and withdraw actions. onCreate inflates the
 * layout and starts two lookups. One is a stock-info lookup that fills currency. The other is an
 * OrderStatusTask whose handler calls populateDetailPanel and then setupButtons, and refresh
 * repeats that fetch after clearing the views. Every action replaces the shared webTask field, and
 * each handler reads webTask.result. Amend and withdraw each first ask the server whether the
 * order allows the action, then show a dialog, then submit, and go back on success.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import unnamed.LoadCallback;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;

public class OrderStatusDetailHKStockWithCCOrdersActivity extends BaseActivity {
	/**
	 * The order on display. It is read from the intent extras, then overwritten field by field in
	 * populateDetailPanel with the server's values, so setupButtons, the amend dialog and both
	 * submit calls see the refreshed state.
	 */
	public OrderStatusItem order;
	/**
	 * Raw list of OrderStatusItem entries taken from the details task; it holds the order's own
	 * entry plus one entry per execution.
	 */
	public ArrayList orderList;
	/**
	 * The most recent web task. Handlers read webTask.result rather than their own task, so each
	 * handler relies on no other task replacing this field before it runs.
	 */
	public OrderStatusTask webTask;
	/**
	 * Filled asynchronously by loadStockInfo and used only for the price tick lookup in the amend
	 * dialog; it stays null until that lookup succeeds.
	 */
	public String currency;
	/**
	 * The enclosing activity from getParent(). It is used as the context for every built view and
	 * dialog, and it is cast to Activity for each OrderStatusTask.
	 */
	public Context parentContext;
	public Resources resources;
	/**
	 * Pixel sizes converted once from dp in onCreate and shared by all rows that
	 * populateDetailPanel builds.
	 */
	public float zeroSizePx,headerHeightPx,rowHeightPx,paddingPx;
	/**
	 * Sets up the screen only when the intent carries extras; without them no layout is set, order
	 * stays null and no task starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Records this screen as the previous screen in the global app state.
		AppGlobals.AppState.previousScreen = AppConstants.ScreenNames.orderDetails;
		parentContext=getParent();
		
		// The resources field is assigned inside this first expression, so it is ready for the
		// lines below. applyDimension scales dp by screen density: at density 2.0, 45 dp becomes
		// 90 px, 40 dp becomes 80 px and 15 dp becomes 30 px, while 0 dp stays 0. That zero base
		// width lets layout weights alone decide the column widths.
		zeroSizePx=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,(resources=getResources()).getDisplayMetrics());
		headerHeightPx=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,resources.getDisplayMetrics());
		rowHeightPx=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,resources.getDisplayMetrics());
		paddingPx=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,resources.getDisplayMetrics());
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			order = extras.getParcelable("ORDERSTATUSOBJECT");
			// The layout is inflated through the parent activity's inflater, matching the
			// parent-context views added later.
			setContentView(LayoutInflater.from(getParent()).inflate(
					R.layout.orderstatus_details_ccstock, null));
			((TextView) findViewById(R.id.order_SettleCur)).setText(order.settleCurrency);
			// Runs alongside the details task; its result only sets currency.
			loadStockInfo(order.stockCode);
			
			// Handler given to the task. It builds the panel before the buttons, so setupButtons
			// sees the order fields that populateDetailPanel just copied from the server.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					populateDetailPanel();
					setupButtons(order);
				}
			};
			
			// Arguments are the service method name, the host activity, the handler, a flag, and
			// the order's reference number and market.
			webTask = new OrderStatusTask("GetHKStockOrderStatusDetailsWithCCOrders", (Activity)parentContext, handler,
					true, new Object[] { order.refNo, order.market });
			webTask.execute(0);
		}
	}
	
	/**
	 * populateDetailPanel only appends rows, so the panel and the three header texts are cleared
	 * first; otherwise a second fetch would duplicate every row.
	 */
	public void refresh() {
		((LinearLayout)findViewById(R.id.order_detail_panel)).removeAllViews();
		((TextView) findViewById(R.id.order_status)).setText("");
		((TextView) findViewById(R.id.order_action)).setText("");
		((TextView) findViewById(R.id.order_msg)).setText("");
		
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				populateDetailPanel();
				setupButtons(order);
			}
		};
		
		webTask = new OrderStatusTask("GetHKStockOrderStatusDetailsWithCCOrders", (Activity)parentContext, handler,
				true, new Object[] { order.refNo, order.market });
		webTask.execute(0);
	}
	public void populateDetailPanel() {
		// Hands off to the expired-session handler on the grandparent activity; rendering still
		// continues afterwards.
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(
					OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent()
							.getParent());
		}
		
		LinearLayout layoutPanel;
		
		TextView textView_head,textView_value1,textView_value2;
		
		// All widths are zero, so the weights split the row. A label with weight 2 beside a value
		// with weight 3 gets 2/5 and 3/5 of the width left after the left padding. The
		// three-column cells have weight 1 each and take a third apiece.
		LinearLayout.LayoutParams tvHeadLayout = new LinearLayout.LayoutParams(
		Math.round(zeroSizePx),LinearLayout.LayoutParams.MATCH_PARENT, 2f);
		LinearLayout.LayoutParams tvCellLayoutWith2Cols = new LinearLayout.LayoutParams(
				Math.round(zeroSizePx),LinearLayout.LayoutParams.MATCH_PARENT, 3f);
		LinearLayout.LayoutParams tvCellLayoutWith3Cols = new LinearLayout.LayoutParams(
				Math.round(zeroSizePx),LinearLayout.LayoutParams.MATCH_PARENT,1f);
		
		// One shared params object gives every row the same full width and the 40 dp height.
		LinearLayout.LayoutParams rowLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				Math.round(rowHeightPx));
		
		ViewGroup detailPanel = (LinearLayout) findViewById(R.id.order_detail_panel);
		// A null result skips the loop and leaves the panel empty. Rows appear in the order the
		// server lists the items.
		orderList = (ArrayList) webTask.result;
		
		// Makes sure the spacer and the order-details header are added only once, before the first
		// execution entry.
		boolean NeedOneSpacerBar = false;

		if (orderList != null) {
			int i = 0;
			while (i < orderList.size()) {
				OrderStatusItem item = (OrderStatusItem) orderList.get(i++);

				// Entries with another parent reference are executions of this order
				if (!item.parentRef.equals(order.refNo)) {
					// Only the first execution reaches this block; later ones go straight to their
					// own rows.
					if (!NeedOneSpacerBar) {
						/**** Spacer bar ****/
						layoutPanel = new LinearLayout(parentContext);
						layoutPanel.setLayoutParams(rowLayout);
						layoutPanel.setBackgroundColor(resources.getColor(R.color.white));
						detailPanel.addView(layoutPanel);

						/**** Header panel ****/
						layoutPanel = new LinearLayout(parentContext);
						layoutPanel.setLayoutParams(rowLayout);
						layoutPanel.setBackgroundColor(resources.getColor(R.color.grey));
						layoutPanel.setGravity(Gravity.CENTER);

						textView_head = new TextView(parentContext, null);
						textView_head.setText(getString(R.string.order_details));
						textView_head.setGravity(Gravity.CENTER);
						textView_head.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
						textView_head.setTextColor(resources.getColor(R.color.record_font_color));
						layoutPanel.addView(textView_head);
						detailPanel.addView(layoutPanel);
												
						NeedOneSpacerBar = true;
					}
					
					/**** Executions Panel ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					layoutPanel.setBackgroundColor(resources.getColor(android.R.color.white));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);
					detailPanel.addView(layoutPanel);
					/**** Executions Panel ********/
					
					/**** Executions Panel - Status ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					layoutPanel.setBackgroundColor(resources.getColor(R.color.grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);
					
					textView_head = new TextView(parentContext, null);
					textView_head.setText(getString(R.string.status_zh));
					textView_head.setLayoutParams(tvHeadLayout);
					textView_head.setGravity(Gravity.CENTER_VERTICAL);
					textView_head.setTextColor(resources.getColor(R.color.record_font_color));
					
					textView_value2 = new TextView(parentContext, null);
					textView_value2.setText(item.statusText);
					textView_value2.setLayoutParams(tvCellLayoutWith2Cols);
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));
					
					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
					/**** Executions Panel - Status ********/
					
					/**** Executions Panel - Price ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					
					layoutPanel.setBackgroundColor(resources.getColor(R.color.dark_grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);

					textView_head = new TextView(parentContext, null);
					textView_head.setText(getString(R.string.price_zh));
					textView_head.setGravity(Gravity.CENTER_VERTICAL);
					textView_head.setLayoutParams(tvHeadLayout);
					textView_head.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value2 = new TextView(parentContext, null);
					// The execution price shows averagePrice as received, without the "--"
					// substitution that the order's own price row applies.
					textView_value2.setText(item.averagePrice);
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setLayoutParams(tvCellLayoutWith2Cols);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));

					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
					/**** Executions Panel - Price ********/
					
					
					/**** Executions Panel - Quantity ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					
					layoutPanel.setBackgroundColor(resources.getColor(R.color.grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);

					textView_head = new TextView(parentContext, null);
					textView_head.setText(getString(R.string.quantity_zh));
					textView_head.setGravity(Gravity.CENTER_VERTICAL);
					textView_head.setLayoutParams(tvHeadLayout);
					textView_head.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value2 = new TextView(parentContext, null);
					textView_value2.setText(item.executedQty);
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setLayoutParams(tvCellLayoutWith2Cols);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));

					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
				   /**** Executions Panel - Quantity ********/
					
					/**** Executions Panel - Time ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					
					layoutPanel.setBackgroundColor(resources.getColor(R.color.dark_grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);

					textView_head = new TextView(parentContext, null);
					textView_head.setText(getString(R.string.lbl_time));
					textView_head.setGravity(Gravity.CENTER_VERTICAL);
					textView_head.setLayoutParams(tvHeadLayout);
					textView_head.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value2 = new TextView(parentContext, null);
					textView_value2.setText(item.executedTime);
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setLayoutParams(tvCellLayoutWith2Cols);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));

					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
				   /**** Executions Panel - Time ********/
					
				} else {
					
					// The detail fields are copied from the server's version of the order into the
					// order object. setupButtons(order) and the amend dialog run after this method
					// and read the refreshed status, outstanding quantity, lot size, GTC date and price
					// from it.
					order.statusCode = item.statusCode;
					// The order's own entry: besides copying fields, it fills the fixed header
					// views and appends the submitted-versus-executed table.
					order.statusText = item.statusText;
					order.statusCode = item.statusCode;
					order.outstandingQty = item.outstandingQty;
					order.lotSize=item.lotSize;
					order.gtcValidDate = item.gtcValidDate;
					order.actionable = item.actionable;
					order.orderPrice = item.orderPrice;
					
					((TextView) findViewById(R.id.stock)).setText(order.stockCode + " " + order.stockName);
					((TextView) findViewById(R.id.stock)).setHorizontallyScrolling(true);
					((TextView)findViewById(R.id.stock)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
					
					((TextView) findViewById(R.id.refNo)).setText(order.refNo);
					((TextView) findViewById(R.id.order_status)).setText(order.statusText);

					// A side value of 1 shows the bid label in green; any other value shows the
					// ask label in red.
					TextView orderActionTextView=(TextView) findViewById(R.id.order_action);
					orderActionTextView.setText(getString((order.side == 1) ? R.string.status_bid_zh : R.string.status_ask_zh));
					orderActionTextView.setTextColor((order.side == 1) ? resources.getColor(R.color.green)
							: resources.getColor(R.color.red));
					((TextView) findViewById(R.id.order_msg)).setText(order.message);
					((TextView) findViewById(R.id.order_GTCValidDate)).setText(order.gtcValidDate);					
					
					/**** Spacer bar ****/
					layoutPanel = new LinearLayout(parentContext);
					// White spacer row between the header area and the order table.
					layoutPanel.setLayoutParams(rowLayout);
					layoutPanel.setBackgroundColor(resources.getColor(R.color.white));
					detailPanel.addView(layoutPanel);
					
					/**** Submitted and executed column headers ********/
					layoutPanel = new LinearLayout(parentContext);
					// Column header row. Its first cell is left empty so the submitted and
					// executed labels line up above the value columns of the rows below.
					layoutPanel.setLayoutParams(rowLayout);
					layoutPanel.setBackgroundColor(resources.getColor(R.color.grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);
					
					textView_head = new TextView(parentContext, null);
					textView_head.setLayoutParams(tvCellLayoutWith3Cols);

					textView_value1 = new TextView(parentContext, null);
					textView_value1.setText(getString(R.string.lbl_summitted));
					textView_value1.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value1.setGravity(Gravity.CENTER_VERTICAL);
					textView_value1.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value2 = new TextView(parentContext, null);
					textView_value2.setText(getString(R.string.lbl_executed));
					textView_value2.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));
					
					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value1);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
					/**** Submitted and executed column headers ********/
					
					/**** Current Panel - Price ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					layoutPanel.setBackgroundColor(resources.getColor(R.color.dark_grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);

					textView_head = new TextView(parentContext, null);
					textView_head.setText(getString(R.string.price_zh));
					textView_head.setGravity(Gravity.CENTER_VERTICAL);
					textView_head.setLayoutParams(tvCellLayoutWith3Cols);
					textView_head.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value1 = new TextView(parentContext, null);
					textView_value1.setText(item.orderPrice);
					textView_value1.setGravity(Gravity.CENTER_VERTICAL);
					textView_value1.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value1.setTextColor(resources.getColor(R.color.record_font_color));
					
					textView_value2 = new TextView(parentContext, null);
					// The executed price is shown only when it parses as a number and is non-zero.
					// For example, "12.34" is shown as is, while "0" or unparsable text shows
					// "--".
					if(AppUtils.isDouble(item.averagePrice) && Double.valueOf(item.averagePrice)!=0){
						textView_value2.setText(item.averagePrice);
					} else {
						textView_value2.setText("--");
					}
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));
					textView_value2.setTextSize(14);

					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value1);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
					/**** Current Panel - Price ********/
					
					/**** Current Panel - Quantity ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					layoutPanel.setBackgroundColor(resources.getColor(R.color.grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);

					textView_head = new TextView(parentContext, null);
					textView_head.setText(getString(R.string.quantity_zh));
					textView_head.setGravity(Gravity.CENTER_VERTICAL);
					textView_head.setLayoutParams(tvCellLayoutWith3Cols);
					textView_head.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value1 = new TextView(parentContext, null);
					// The submitted column shows the quantity ordered, and the executed column
					// shows the quantity filled so far.
					textView_value1.setText(item.submittedQty);
					textView_value1.setGravity(Gravity.CENTER_VERTICAL);
					textView_value1.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value1.setTextColor(resources.getColor(R.color.record_font_color));
					
					textView_value2 = new TextView(parentContext, null);
					textView_value2.setText(item.executedQty);
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));

					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value1);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
					/**** Current Panel - Quantity ********/
					
					/**** Current Panel - Time ********/
					layoutPanel = new LinearLayout(parentContext);
					layoutPanel.setLayoutParams(rowLayout);
					layoutPanel.setBackgroundColor(resources.getColor(R.color.dark_grey));
					layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
					layoutPanel.setPadding(Math.round(paddingPx), 0, 0, 0);

					textView_head = new TextView(parentContext, null);
					textView_head.setText(getString(R.string.lbl_time));
					textView_head.setGravity(Gravity.CENTER_VERTICAL);
					textView_head.setLayoutParams(tvCellLayoutWith3Cols);
					textView_head.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value1 = new TextView(parentContext, null);
					// The time row shows submission time and execution time side by side.
					textView_value1.setText(item.submittedTime);
					textView_value1.setGravity(Gravity.CENTER_VERTICAL);
					textView_value1.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value1.setTextColor(resources.getColor(R.color.record_font_color));

					textView_value2 = new TextView(parentContext, null);
					textView_value2.setText(item.executedTime);
					textView_value2.setGravity(Gravity.CENTER_VERTICAL);
					textView_value2.setLayoutParams(tvCellLayoutWith3Cols);
					textView_value2.setTextColor(resources.getColor(R.color.record_font_color));

					layoutPanel.addView(textView_head);
					layoutPanel.addView(textView_value1);
					layoutPanel.addView(textView_value2);

					detailPanel.addView(layoutPanel);
					/**** Current Panel - Time ********/
					
				}
			}
		}
	}
	
	private void loadStockInfo(final String stockCode) {
		// Runs the stock-info web call off the UI thread with market "HK" and "Trade" as
		// arguments. A failure is only printed, which leaves currency unchanged.
		AsyncLoader.load(this, new BackgroundTask() {
			@Override
			public StockInfo call() {
				return WebServiceActivity.CCSZ_GetHKStockInfoByStockCode(OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent(), stockCode, 
							"HK", "Trade");
			}
		}, new LoadCallback() {
			@Override
			public void onSuccess(Context context, Object result) {
				handleStockInfo(context, (StockInfo) result);
			}
			@Override
			public void onError(Context context, Exception ex) {
				ex.printStackTrace();
			}
			// Keeps only the currency from the returned stock info.
			public void handleStockInfo(Context context, StockInfo stockInfo) {
				OrderStatusDetailHKStockWithCCOrdersActivity.this.currency = stockInfo.currency;
			}
		});
	}
	
	private void setupButtons(final OrderStatusItem item) {

		// Visibility rules are applied to buttons from the inflated layout, and click handlers are
		// attached to all three.
		Button btn_trade = (Button) findViewById(R.id.btn_trade);
		Button btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		Button btn_amend = (Button) findViewById(R.id.btn_amend);

		btn_trade.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The trade action builds a minimal StockInfo with code, market and tradeType 1.
				// It stores that object globally and in the bundle, then opens the trade tab
				// through the TabGroupActivity parent.
				StockInfo si = new StockInfo();
				
				si.code = item.stockCode;
				si.tradeType = 1;
				si.market = item.market;
				AppGlobals.AppState.stockInfo = si;
				Bundle bundle = new Bundle();
				bundle.putParcelable("STOCKOBJECT", si);
				Intent goTo;
				// The advanced CC trade screen opens only when the default tab is the advanced
				// trade page and advanceFlag is "1"; otherwise the plain CC trade screen opens.
				if (AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage) && AppGlobals.AppState.advanceFlag.equals("1")){
		        
		        	goTo = new Intent(OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent(), TradeAdvanceCCStockActivity.class);
		        	
		        }else{
		        	goTo = new Intent(OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent(), TradeCCStockActivity.class);
		        }
				goTo.putExtras(bundle);
				TabGroupActivity currentParent = (TabGroupActivity) OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent();
				currentParent.launchTab(AppConstants.ScreenNames.trade, goTo);
			}

		});

		// Withdraw appears for status codes "PD" and "OR", and amend appears for those codes only
		// when the market is "HK". For example, "OR" in "HK" shows both buttons, while "OR" in
		// another market shows withdraw only.
		if (item.statusCode.equals("PD") || item.statusCode.equals("OR")) {
			if(item.market.equals("HK")){
				btn_amend.setVisibility(View.VISIBLE);
			} else {
				btn_amend.setVisibility(View.GONE);
			}
			btn_withdraw.setVisibility(View.VISIBLE);
		} else {
			btn_amend.setVisibility(View.GONE);
			btn_withdraw.setVisibility(View.GONE);
		}

		// A non-actionable order hides all three buttons, which overrides the status rules above;
		// otherwise the trade button keeps its layout visibility.
		if (!item.actionable) {
			btn_withdraw.setVisibility(View.GONE);
			btn_amend.setVisibility(View.GONE);
			btn_trade.setVisibility(View.GONE);
		}

		btn_amend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						OrderStatusDetailHKStockWithCCOrdersActivity.this.showAmendDialog();
					}
				};

				// Asks the server whether the order can be amended. This replaces webTask, which
				// is fine because populateDetailPanel has already copied the details into order.
				webTask = new OrderStatusTask("GetHKStockCCIsAmendable", (Activity)parentContext,
						handler, true, new Object[] { item.refNo, item.market });

				webTask.execute(0);
			}

		});

		btn_withdraw.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						showWithdrawDialog();
					}
				};

				// Asks the server whether the order can be withdrawn; showWithdrawDialog reads the
				// Boolean answer from webTask.result.
				webTask = new OrderStatusTask(
						"GetHKStockCCIsWithdrawable", (Activity)parentContext, handler, true,
						new Object[] { item.refNo, item.market });

				webTask.execute(0);
			}

		});

	}

	public final void showAmendDialog() {
		
		// The Boolean answer from the amendability task started by the amend button.
		Boolean result = (Boolean) webTask.result;
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent().getParent());
		}
		// A false answer shows the non-amendable message and opens no dialog.
		if (!result) {
			AppUtils.showMessageDialog(getString(R.string.nonAmendable_msg), getParent());
			return;
		}

		final Dialog dialog = new Dialog(parentContext);
		dialog.getWindow();
		// Android requires window features to be requested before setContentView is called.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.trade_withdraw_dialog_hkstock);

		TextView tc_contract = (TextView) dialog.findViewById(R.id.TC_contract);
		final EditText tc_price = (EditText) dialog.findViewById(R.id.TC_price);
		// Price and quantity are prefilled from the order as refreshed by populateDetailPanel.
		tc_price.setText(order.orderPrice);

		TableRow price_panel=((TableRow) dialog.findViewById(R.id.TC_price_panel));
		price_panel.setVisibility(View.VISIBLE);		
	   
		final EditText tc_qty = (EditText) dialog.findViewById(R.id.TC_qty);
		tc_qty.setText(order.outstandingQty);

		((TextView) dialog.findViewById(R.id.TC_out_qty)).setText(order.outstandingQty);
		((TextView)dialog.findViewById(R.id.lbl_lotSize_hint)).setText("("+resources.getString(R.string.lotSize)+ order.lotSize+")");
		final EditText tc_pwd = (EditText) dialog.findViewById(R.id.TC_pwd);
		// The password field takes the initial focus.
		tc_pwd.requestFocus();

		tc_contract.setText(order.stockCode);
		// For status codes "PA" and "OP" the quantity field is disabled, leaving only the price
		// editable.
		if(order.statusCode.equals("PA")||order.statusCode.equals("OP")){
			tc_qty.setEnabled(false);
		}
		
		tc_qty.setInputType(InputType.TYPE_CLASS_NUMBER);		
		// Keep the quantity between 1 and the outstanding quantity
		tc_qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {		
			  // Clamps the quantity when the field loses focus. With an outstanding quantity of
			  // "2,000", typing 2500 resets the field to "2000" and typing 0 sets it to "1".
			  // Unparsable text throws, which is caught and printed, and the text is left as
			  // typed.
			  if (!hasFocus) {
                try 
                {										
                	int quantity=0;
                	String quantityStr=tc_qty.getText().toString().trim().replace(",", "");// strip thousands separators
					
					// An empty field takes the outstanding quantity as its value, so neither clamp
					// fires and the field stays empty.
					if (!quantityStr.equals("")) 	{quantity = Integer.valueOf(tc_qty.getText().toString().trim().replace(",", ""));	}
					else                           	{quantity=Integer.valueOf(order.outstandingQty.replace(",", ""));}
		  
					if (quantity> Integer.valueOf(order.outstandingQty.replace(",", ""))) {
						tc_qty.setText(order.outstandingQty.replace(",", ""));
					}
					if (quantity< 1)
					{
						tc_qty.setText("1");
					}
				} catch (Exception ep) {
					ep.printStackTrace();
				}
	          }
			}
		});

		// Keep the quantity between 1 and the outstanding quantity
		tc_qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done and Next actions are handled. Non-integer text returns false and
				// leaves the keyboard's default behaviour in place. A valid number is clamped as
				// on focus loss, and returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					String qtyText = tc_qty.getText().toString().replace(",", "").trim();
					if (!AppUtils.isInteger(qtyText)) {
						return false;
					}
					int quantity = Integer.valueOf(qtyText);
					if (quantity > Integer.valueOf(order.outstandingQty.replace(",", ""))) {
						tc_qty.setText(order.outstandingQty.replace(",", ""));
					}
					if (quantity < 1) {
						tc_qty.setText("1");						
					}
					return true;
				}
				return false;
			}
		});

		Button tc_btn_cancel = (Button) dialog.findViewById(R.id.tc_btn_cancel);
		// Dismisses the dialog only if it is still showing, with nothing submitted.
		tc_btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception ep) {
					ep.printStackTrace();
				}
			}
		});

		final Button tc_btn_ok = (Button) dialog.findViewById(R.id.tc_btn_ok);
		// Validate quantity, lot size and price tick before amending; go back if the lot size is not an integer
		tc_btn_ok.setOnClickListener(new View.OnClickListener() {
			// Each failed check shows a message, re-enables the button and returns, so the user
			// can correct the input and retry.
			public void onClick(View v) {
				tc_btn_ok.setEnabled(false);// Prevent duplicate clicks on the amend button
				if(!AppUtils.isInteger(tc_qty.getText().toString().trim().replace(",", ""))){// quantity must be a whole number
					AppUtils.showMessageDialog(getString(R.string.qty_incorrect), parentContext);
					tc_btn_ok.setEnabled(true);
					return;
				}
				
				int quantity = Integer.valueOf(tc_qty.getText().toString().trim().replace(",", ""));
				// A quantity above the outstanding quantity and a quantity below 1 are reported
				// with different messages.
				if (quantity >Integer.valueOf(order.outstandingQty.replace(",", ""))) {
					AppUtils.showMessageDialog(getString(R.string.qty_biggerThanOS), parentContext);
					tc_btn_ok.setEnabled(true);
					return;
				}
				if(quantity<1){
					AppUtils.showMessageDialog(getString(R.string.qty_greaterThanZero), parentContext);
					tc_btn_ok.setEnabled(true);
					return;
				}
				
				// check if the lot size is an integer
				if(AppUtils.isInteger(order.lotSize)){		
					// The quantity must be a whole number of lots. With a lot size of 500, 1200
					// leaves remainder 200 and is rejected, while 1500 passes.
					if(quantity%Integer.valueOf(order.lotSize)!=0){
						AppUtils.showMessageDialog(String.format(getString(R.string.multiply_lotsize_msg),order.lotSize), parentContext);
						tc_btn_ok.setEnabled(true);
						return;
					}
				
					// The price must parse as a BigDecimal, so empty or non-numeric text is
					// rejected here before the tick check.
					try {
						new BigDecimal(tc_price.getText().toString());
					} catch (NumberFormatException e) {
						AppUtils.showMessageDialog(getString(R.string.price_incorrect), parentContext);
						tc_btn_ok.setEnabled(true);
						return;
					}
					// check if the price is a multiple of the spread
					double spread=AppUtils.getPriceTickForCodeString(tc_price.getText().toString(),currency);		
					// The remainder is taken in BigDecimal, with the tick passed through
					// String.valueOf so binary rounding does not leave a false remainder. With
					// price 10.25, a tick of 0.02 leaves 0.01 and is rejected, while a tick of
					// 0.05 leaves 0 and passes.
					double averageSpreadConvert=new BigDecimal(tc_price.getText().toString()).remainder(new BigDecimal(String.valueOf(spread))).doubleValue();
					if(averageSpreadConvert!=0){
						AppUtils.showMessageDialog(String.format(getString(R.string.multiply_spread_msg),String.valueOf(spread)), parentContext);
						tc_btn_ok.setEnabled(true);
						return;
					}
				
					// Hides the soft keyboard before submitting.
					InputMethodManager inputManager = (InputMethodManager) OrderStatusDetailHKStockWithCCOrdersActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);         
					inputManager.hideSoftInputFromWindow(tc_qty.getWindowToken(), 0); 					 
				
					amendOrder(dialog, Integer.valueOf(tc_qty.getText().toString().replace(",", "")),tc_price.getText().toString());	
				} else {
					// A lot size that is not an integer skips amending and runs the activity's
					// back action; the OK button stays disabled.
					onBackPressed();
				}					
				
			}
		});

		dialog.show();
		
	}

	public void showWithdrawDialog() {
		
		// The Boolean answer from the withdrawability task started by the withdraw button.
		Boolean result = (Boolean) webTask.result;
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent().getParent());
		}
		// A false answer shows the non-withdrawable message and opens no confirmation.
		if (!result) {
			AppUtils.showMessageDialog(getString(R.string.nonWithdrawable_msg), getParent());
			return;
		}
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(getString(R.string.withdraw_order_msg));
		
		// Confirming submits the withdrawal with op 0.
		DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {	       
		        withdrawOrder(builder, 0);
			}
		};
		
		// Cancel does nothing beyond the alert dialog's own dismissal.
		DialogInterface.OnClickListener cancel_listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {	        
			}
		};
				
		builder.setPositiveButton(getString(R.string.accept_zh), ok_listener);
		builder.setNegativeButton(getString(R.string.cancel_zh), cancel_listener);
		builder.show();
	}
	
	/**
	 * Submits the withdrawal and handles the server's reply. A positive code shows a toast and
	 * goes back; any other reply shows the server's text.
	 */
	public final void withdrawOrder(final AlertDialog.Builder builder, final Integer op){
		Handler handler = new Handler() {

			private void handleResult(){
				String[] result = new String[2];
				try {
					// The reply is split on "~:~" with limit -1 so trailing empty fields are kept.
					// For example, "1~:~" gives ["1",""] and succeeds, and "0~:~text" shows
					// "text". If splitting fails, the fallback ["0","Exception"] is used.
					result = ((String) webTask.result).split("~:~", -1);
				} catch (Exception ex) {
					result[0] = "0";
					result[1] = "Exception";
					ex.printStackTrace();
				}

				if (Integer.valueOf(result[0]) > 0) {
					Toast.makeText(parentContext,getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG).show();
					OrderStatusDetailHKStockWithCCOrdersActivity.this.onBackPressed();
				} else {
					try {
						// A reply with no separator, such as "0", yields a one-element array.
						// Reading result[1] then throws, which is caught here and replaced by the
						// generic failure message.
						AppUtils.showMessageDialog(result[1], parentContext);
					} catch (Exception e) {
						e.printStackTrace();
						AppUtils.showMessageDialog(getString(R.string.withdrawOrderFail_zh), parentContext);
					}
				}
			}
			
			public void handleMessage(Message msg) {
				// Hands off to the expired-session handler, then processes the reply anyway.
				if (AppGlobals.AppState.isLocked) {
					AppUtils.handleSessionExpired(
							OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent()
									.getParent());
				}
				handleResult();
			}
		};
		
		// Arguments are the order reference, the op value and the market.
		webTask = new OrderStatusTask("HKStockCCWithdrawOrder", (Activity)parentContext, handler,
				true, new Object[] { order.refNo, op, order.market });
		webTask.execute(0);
	}
	
	
	/**
	 * Submits the amended quantity and price. Its reply handling matches withdrawOrder, except
	 * that the amend dialog is closed first.
	 */
	public final void amendOrder(final Dialog dialog, final Integer amendQty, final String amendPrice){
		Handler handler = new Handler() {

			private void handleResult(){
				String[] result = new String[2];
				try {
					// The same "~:~" split with limit -1, and the same fallback, as the withdraw
					// reply.
					result = ((String) webTask.result).split("~:~", -1);
				} catch (Exception ex) {
					result[0] = "0";
					result[1] = "Exception";
					ex.printStackTrace();
				}

				if (Integer.valueOf(result[0]) > 0) {
					Toast.makeText(parentContext,getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG).show();
					OrderStatusDetailHKStockWithCCOrdersActivity.this.onBackPressed();
				} else {
					try {
						AppUtils.showMessageDialog(result[1], parentContext);
					} catch (Exception e) {
						e.printStackTrace();
						AppUtils.showMessageDialog(getString(R.string.withdrawOrderFail_zh), parentContext);
					}
				}
			}
			
			public void handleMessage(Message msg) {
				if (AppGlobals.AppState.isLocked) {
					AppUtils.handleSessionExpired(
							OrderStatusDetailHKStockWithCCOrdersActivity.this.getParent()
									.getParent());
				}
				// The amend dialog is dismissed before the result is shown, so any error message
				// appears on the detail screen rather than behind the dialog.
				try {
					if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
					
				} catch (Exception ep) {
					ep.printStackTrace();					
				}
				handleResult();
			}
		};
		
		// Arguments are the order reference, the amended quantity as an Integer, the price text as
		// entered, and the market.
		webTask = new OrderStatusTask("HKStockCCAmendOrder", (Activity)parentContext, handler,
				true, new Object[] { order.refNo, amendQty, amendPrice, order.market });
		webTask.execute(0);
	}
}
