/*
 * Shows the details of one foreign-futures order inside a tab group, and lets the user either
 * trade the same contract or withdraw the order. onCreate fills the fixed header fields from the
 * OrderStatus passed in the intent and fetches the order's status entries. It then hands those
 * entries to populateDetailPanel and setupActionButtons. refresh clears the screen and repeats the
 * fetch through an OrderStatusTask, whose handler runs the same two methods. withdrawOrder is
 * reached from the withdraw button through a confirmation dialog, and it finishes the screen on
 * success. The order, its status list and the running task are kept in fields that all these paths
 * share.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.OrderStatus;
import unnamed.OrderStatusTask;

/**
 * Runs as a child of a TabGroupActivity: getParent() is cast to one when launching the trade tab.
 * getParent().getParent() is the activity used for web service calls and session-expiry handling.
 */
public class OrderStatusDetailForeignFutureActivity extends BaseActivity2
{
	/**
	 * The hosting parent activity, set in onCreate. It is the Context for every view built in code
	 * and for the withdraw dialog, and it is cast to Activity for the background tasks.
	 */
	public Context parentContext;
	/**
	 * Zero pixels, so label and value cells get no fixed width and the layout weights 2 and 3
	 * split each row: two fifths to the label and three fifths to the value.
	 */
	public float labelWidth;
	/**
	 * Row height and left padding converted from 45 dp and 15 dp to pixels; at a density factor of
	 * 2.0 they become 90 and 30, rounded before use.
	 */
	public float rowHeight;
	public float rowPadding;
	/**
	 * The order on screen; populateDetailPanel overwrites its statusCode and statusText from the
	 * order's own entry, and setupActionButtons reads them afterwards.
	 */
	public OrderStatus order;
	/**
	 * Status entries for this order, replaced as a whole by each fetch.
	 */
	public ArrayList orderStatuses;
	/**
	 * The last task started, by refresh or withdrawOrder. Each handler reads its result from this
	 * field, so the field must still hold that handler's task when the message arrives.
	 */
	public OrderStatusTask requestTask;
	public Resources resources;


	@Override	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.orderDetails;
	
		parentContext = this.getParent();
		
		resources = getResources();
		labelWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, resources.getDisplayMetrics());
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, resources.getDisplayMetrics());
		rowPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, resources.getDisplayMetrics());
		
		// With no extras nothing below runs, so no content view is set and order stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			// The caller passes the order as a parcelable under this key.
			order = (OrderStatus) extras.getParcelable("ORDERSTATUSOBJECT");
			
			View v = null;
			
			if (!order.active)
				v = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_details_foreignfuture, null);
			else
				v = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_details_foreignfuture, null);
			
			setContentView(v);
		
			TextView tvOrderContractCode = (TextView) this.findViewById(R.id.order_contract_Code);
			tvOrderContractCode.setText(order.contractCode);
			TextView tvOrderNumber = (TextView) this.findViewById(R.id.order_ref);
			tvOrderNumber.setText(order.orderNo);
			TextView tvOrderStatus = (TextView) this.findViewById(R.id.order_status);
			tvOrderStatus.setText(order.statusText);
				
			TextView orderExpiry = (TextView)this.findViewById(R.id.order_expiry);
			orderExpiry.setText(order.expiry.month + "/" + order.expiry.year);
			TextView tvCallPutType = (TextView) this.findViewById(R.id.order_call_put_type);
			
			// C maps to the call label, P to the put label, and any other value to the futures
			// label.
			if(order.callPut.equals("C"))
			{
				tvCallPutType.setText(resources.getString(R.string.trade_call_desc));
			}
			else if(order.callPut.equals("P"))
			{
				tvCallPutType.setText(resources.getString(R.string.trade_put_desc));
			}
			else
			{
				tvCallPutType.setText(resources.getString(R.string.trade_futures));	
			}
			
			TextView tvOrderAction = (TextView) this.findViewById(R.id.order_action);	
			
			// Action 1 is shown as a green bid; every other value is shown as a red ask.
			if (order.action == 1)
			{
				tvOrderAction.setText(getString(R.string.status_bid_zh));
				tvOrderAction.setTextColor(resources.getColor(R.color.green));
			}
			else
			{
				tvOrderAction.setText(getString(R.string.status_ask_zh));
				tvOrderAction.setTextColor(resources.getColor(R.color.red));
			}
			
			TextView tvOrderType = (TextView) this.findViewById(R.id.order_type);
			
			// The stop price row is made visible only for order types 16 and 50. It is never
			// hidden here, so for other types it keeps the visibility the layout gives it.
			LinearLayout llStopPrice = (LinearLayout) this.findViewById(R.id.llStopPrice);
			
			// Order type codes map to labels: 2 limit, 1 market, 5 stop, 16 stop limit, 50 GTC
			// stop limit, 51 GTC limit, 52 GTC stop, and 101 also market. Any other code leaves
			// the label as the layout sets it.
			if (Integer.valueOf(order.orderType).intValue() == 2)
				tvOrderType.setText(getString(R.string.type_limit_zh));
			else if (Integer.valueOf(order.orderType).intValue() == 1)
				tvOrderType.setText(getString(R.string.type_market_zh));
			else if (Integer.valueOf(order.orderType).intValue() == 5)
				tvOrderType.setText(getString(R.string.type_stop_zh));
			else if (Integer.valueOf(order.orderType).intValue() == 16)
			{
				tvOrderType.setText(getString(R.string.type_stop_limit));
				llStopPrice.setVisibility(LinearLayout.VISIBLE);
			}
			else if (Integer.valueOf(order.orderType).intValue() == 50)
			{
				tvOrderType.setText(getString(R.string.type_GTC_StLmt));
				llStopPrice.setVisibility(LinearLayout.VISIBLE);
			}
			else if (Integer.valueOf(order.orderType).intValue() == 51)
				tvOrderType.setText(getString(R.string.type_GTC_Limit));
			else if (Integer.valueOf(order.orderType).intValue() == 52)
				tvOrderType.setText(getString(R.string.type_GTC_Stop));
			else if (Integer.valueOf(order.orderType).intValue() == 101)
				tvOrderType.setText(getString(R.string.type_market_zh));
			
			TextView tvOrderInputter = (TextView) this.findViewById(R.id.order_inputter);
			tvOrderInputter.setText(order.inputter);
			
			TextView tvOrderMsg = (TextView) this.findViewById(R.id.order_msg);
			tvOrderMsg.setText(order.message);
			
			// These header values come from the passed-in order, and populateDetailPanel may
			// replace them when it finds the order's own entry.
			TextView tvOrderSummitPrice = (TextView) this.findViewById(R.id.order_summit_price);
			tvOrderSummitPrice.setText(order.submitPrice);
			
			TextView tvOrderSummitStopPrice = (TextView) this.findViewById(R.id.order_summit_stop_price);
			tvOrderSummitStopPrice.setText(order.stopPrice);
			
			TextView tvOrderSummitQty = (TextView) this.findViewById(R.id.order_summit_qty);
			tvOrderSummitQty.setText(order.submitQty);
			
			TextView tvOrderSummitTime = (TextView) this.findViewById(R.id.order_summit_time);
			tvOrderSummitTime.setText(order.submitTime);
			
			TextView tvOrderDoneQty = (TextView) this.findViewById(R.id.order_done_qty);
			tvOrderDoneQty.setText(order.doneQty);
			
			TextView tvOrderOutstandingQty = (TextView) this.findViewById(R.id.order_outstanding_qty);
			tvOrderOutstandingQty.setText(order.outstandingQty);	
			
			// Synchronous fetch of this order's status entries before the panel is built. Inactive
			// orders ask with 2 and active ones with 1, the same mapping refresh uses.
			WebServiceActivity wsa = new WebServiceActivity();
			// The grandparent activity, the same one used for session-expiry handling, is the
			// context for the web service call.
			Activity a = getParent().getParent();
			
			int orderType = (!order.active) ? 2 : 1;
			// The positional arguments match the attributes array in refresh, so both paths ask
			// for the same data.
			orderStatuses = wsa.GetForeignFutureOrderStatus(a, 1, orderType, 0, order.orderNo);

			// Panel first, buttons second: populateDetailPanel may update order.statusCode, which
			// setupActionButtons then reads to decide whether withdraw is shown.
			populateDetailPanel();
			
			setupActionButtons(order);
		}
	}
	
	
	/**
	 * Clears the detail panel and every header field populateDetailPanel writes, then refetches
	 * the statuses in the background; those parts stay blank until the handler redraws them.
	 * Header fields set only in onCreate, such as contract code and order type, keep their values.
	 */
	public void refresh()
	{
		LinearLayout LL = (LinearLayout) this.findViewById(R.id.order_detail_panel);
		
		// Removes rows drawn earlier, because populateDetailPanel only appends and would otherwise
		// repeat them.
		LL.removeAllViews();
		
		TextView tvOrderStatus = (TextView) this.findViewById(R.id.order_status);
		tvOrderStatus.setText("");
		
		TextView tvOrderMsg = (TextView) this.findViewById(R.id.order_msg);
		tvOrderMsg.setText("");
		
		TextView tvOrderSummitPrice = (TextView) this.findViewById(R.id.order_summit_price);
		tvOrderSummitPrice.setText("");
		
		TextView tvOrderSummitStopPrice = (TextView) this.findViewById(R.id.order_summit_stop_price);
		tvOrderSummitStopPrice.setText("");
		
		TextView tvOrderSummitQty = (TextView) this.findViewById(R.id.order_summit_qty);
		tvOrderSummitQty.setText("");
		
		TextView tvOrderSummitTime = (TextView) this.findViewById(R.id.order_summit_time);
		tvOrderSummitTime.setText("");
		
		TextView tvOrderDoneQty = (TextView) this.findViewById(R.id.order_done_qty);
		tvOrderDoneQty.setText("");
		
		TextView tvOrderOutstandingQty = (TextView) this.findViewById(R.id.order_outstanding_qty);
		tvOrderOutstandingQty.setText("");
		
		// Created on the calling thread, so handleMessage runs there; it replaces the list and
		// redraws in the same order as onCreate.
		Handler orderStatusHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				orderStatuses = (ArrayList) requestTask.result;
				populateDetailPanel();
				setupActionButtons(order);
			}
		}; 

		// The same four positional arguments as the direct call in onCreate: 1, order kind, 0 and
		// the order number.
		Object[] attributes = { 1, order.active ? 1 : 2, 0, order.orderNo };
		// The handler reads the outcome from requestTask.result once the task reports back.
		requestTask = new OrderStatusTask("GetForeignFutureOrderStatus", (Activity) parentContext, orderStatusHandler, true, attributes);
		
		requestTask.execute(0);
	}
	
	
	/**
	 * Draws the entries of orderStatuses into the detail panel and updates header fields from the
	 * order's own entry. It only appends views, so the panel must be empty beforehand, as it is in
	 * onCreate and after refresh clears it. If the session is locked, it hands off to
	 * session-expiry handling and draws nothing.
	 */
	public void populateDetailPanel()
	{
		if (AppGlobals.AppState.isLocked)
		{
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		else
		{
			OrderStatus currentStatus = null;
			
			LinearLayout LL = (LinearLayout) this.findViewById(R.id.order_detail_panel);

			// Title rows are added when there is more than one entry, or exactly one for an
			// inactive order. For example, two entries draw them, while a single entry of an
			// active order does not.
			if ((orderStatuses.size() > 1) || ((orderStatuses.size() == 1) && (!order.active)))
			{
				// The title block is a blank white spacer row followed by a dark grey row holding
				// the order details caption.
				TextView tv1 = new TextView(parentContext, null);
				tv1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				tv1.setGravity(Gravity.CENTER);
				tv1.setTextColor(resources.getColor(R.color.record_font_color));
				tv1.setTextSize(18.0F);
	
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight));
				LinearLayout row1 = new LinearLayout(parentContext);
				row1.setLayoutParams(ll);
				row1.setBackgroundColor(resources.getColor(android.R.color.white));
				row1.setOrientation(LinearLayout.HORIZONTAL);
				row1.setPadding(Math.round(rowPadding), 0, 0, 0);
			
				row1.addView(tv1);
			
				LL.addView(row1);	
			
				TextView tv2 = new TextView(parentContext, null);
				tv2.setText(getString(R.string.order_details));
				tv2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				tv2.setGravity(Gravity.CENTER);
				tv2.setTextColor(resources.getColor(R.color.record_font_color));
				tv2.setTextSize(18.0F);
		
				ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight));
				LinearLayout row2 = new LinearLayout(parentContext);
				row2.setLayoutParams(ll);
				row2.setBackgroundColor(resources.getColor(R.color.dark_grey));
				row2.setOrientation(LinearLayout.HORIZONTAL);
				row2.setPadding(Math.round(rowPadding), 0, 0, 0);
			
				row2.addView(tv2);
			
				LL.addView(row2);	
			}
			
			for (Iterator localIterator = orderStatuses.iterator(); localIterator.hasNext(); )
			{
				currentStatus = (OrderStatus) localIterator.next();
	
				// An entry whose refNo equals its orderNo is the order's own record and updates
				// the header instead of drawing rows. A lone entry for an inactive order is the
				// exception and is drawn as rows. Example: one active entry with equal numbers
				// only updates the header, while the same entry on an inactive order produces a
				// block of rows.
				if ((currentStatus.refNo.equals(currentStatus.orderNo)) && ((orderStatuses.size() != 1) || (order.active)))
				{
					TextView tvOrderStatus = (TextView) this.findViewById(R.id.order_status);
					tvOrderStatus.setText(currentStatus.statusText);
					
					// Copied into order so that setupActionButtons, called next, sees the latest
					// status code.
					order.statusCode = currentStatus.statusCode;
					order.statusText = currentStatus.statusText;
					
					TextView tvOrderMsg = (TextView) this.findViewById(R.id.order_msg);
					tvOrderMsg.setText(currentStatus.message);
					
					TextView tvOrderSummitPrice = (TextView) this.findViewById(R.id.order_summit_price);
					tvOrderSummitPrice.setText(currentStatus.submitPrice);
					
					TextView tvOrderSummitStopPrice = (TextView) this.findViewById(R.id.order_summit_stop_price);
					tvOrderSummitStopPrice.setText(currentStatus.stopPrice);
					
					TextView tvOrderSummitQty = (TextView) this.findViewById(R.id.order_summit_qty);
					tvOrderSummitQty.setText(currentStatus.submitQty);
					
					TextView tvOrderSummitTime = (TextView) this.findViewById(R.id.order_summit_time);
					tvOrderSummitTime.setText(currentStatus.submitTime);
					
					// For status codes WD and RJ, both header quantities are shown as 0.
					if ((order.statusCode.equals("WD")) || (order.statusCode.equals("RJ")))
					{
						TextView tvOrderDoneQty = (TextView) this.findViewById(R.id.order_done_qty);
						tvOrderDoneQty.setText("0");
						
						TextView tvOrderOutstandingQty = (TextView) this.findViewById(R.id.order_outstanding_qty);
						tvOrderOutstandingQty.setText("0");
					}
				}
				else
				{
					int doneQty = 0;
					
					if ((currentStatus.statusCode.equals("DN")) || (currentStatus.statusCode.equals("WD")) || (currentStatus.statusCode.equals("WP")))
					{
						doneQty = Integer.valueOf(currentStatus.doneQty).intValue();
					}
			
					// Every other entry becomes five rows: a blank white spacer, then status,
					// executed price, quantity and time on alternating grey and dark grey
					// backgrounds.
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight));
					LinearLayout statusCell1 = new LinearLayout(parentContext);
					statusCell1.setLayoutParams(ll);
					statusCell1.setBackgroundColor(resources.getColor(android.R.color.white));
					statusCell1.setOrientation(LinearLayout.HORIZONTAL);
					statusCell1.setPadding(Math.round(rowPadding), 0, 0, 0);
			
					LL.addView(statusCell1);
					
					ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight));
					LinearLayout statusCell2 = new LinearLayout(parentContext);
					statusCell2.setLayoutParams(ll);
					statusCell2.setBackgroundColor(resources.getColor(R.color.grey));
					statusCell2.setOrientation(LinearLayout.HORIZONTAL);
					statusCell2.setPadding(Math.round(rowPadding), 0, 0, 0);
					
					TextView tvOrderStatusLabel = new TextView(parentContext, null);
					tvOrderStatusLabel.setText(getString(R.string.status_zh));
					tvOrderStatusLabel.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 2.0F));
					tvOrderStatusLabel.setGravity(Gravity.CENTER_VERTICAL);
					tvOrderStatusLabel.setTextColor(resources.getColor(R.color.record_font_color));
					tvOrderStatusLabel.setTextSize(18.0F);	
					
					TextView tvOrderStatusValue = new TextView(parentContext, null);
					tvOrderStatusValue.setText(currentStatus.statusText);
					tvOrderStatusValue.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 3.0F));
					tvOrderStatusValue.setGravity(Gravity.CENTER_VERTICAL);
					tvOrderStatusValue.setTextColor(resources.getColor(R.color.record_font_color));
					tvOrderStatusValue.setTextSize(18.0F);	
					
					statusCell2.addView(tvOrderStatusLabel);
					statusCell2.addView(tvOrderStatusValue);
					
					LL.addView(statusCell2);
					
					ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight));
					LinearLayout statusCell3 = new LinearLayout(parentContext);
					statusCell3.setLayoutParams(ll);
					statusCell3.setBackgroundColor(resources.getColor(R.color.dark_grey));
					statusCell3.setOrientation(LinearLayout.HORIZONTAL);
					statusCell3.setPadding(Math.round(rowPadding), 0, 0, 0);
					
					TextView tvExcutedPriceLabel = new TextView(parentContext, null);
					tvExcutedPriceLabel.setText(getString(R.string.excuted_price_zh));
					tvExcutedPriceLabel.setGravity(Gravity.CENTER_VERTICAL);
					tvExcutedPriceLabel.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 2.0F));
					
					tvExcutedPriceLabel.setTextColor(resources.getColor(R.color.record_font_color));
					tvExcutedPriceLabel.setTextSize(18.0F);	
					
					TextView tvExcutedPriceValue = new TextView(parentContext, null);
					// Shows -- unless AppUtils.isPositiveNumber accepts the executed price.
					tvExcutedPriceValue.setText((AppUtils.isPositiveNumber(currentStatus.executedPrice)) ? currentStatus.executedPrice : "--");
					tvExcutedPriceValue.setGravity(Gravity.CENTER_VERTICAL);
					tvExcutedPriceValue.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 3.0F));
					
					tvExcutedPriceValue.setTextColor(resources.getColor(R.color.record_font_color));
					tvExcutedPriceValue.setTextSize(18.0F);	
					
					statusCell3.addView(tvExcutedPriceLabel);
					statusCell3.addView(tvExcutedPriceValue);
					
					LL.addView(statusCell3);
			
					ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight));
					LinearLayout statusCell4 = new LinearLayout(parentContext);
					statusCell4.setLayoutParams(ll);
					statusCell4.setBackgroundColor(resources.getColor(R.color.grey));
					statusCell4.setOrientation(LinearLayout.HORIZONTAL);
					statusCell4.setPadding(Math.round(rowPadding), 0, 0, 0);
			
					TextView tvOutstandingQtyLabel = new TextView(parentContext, null);
					tvOutstandingQtyLabel.setText(getString(R.string.quantity_zh));
					tvOutstandingQtyLabel.setGravity(Gravity.CENTER_VERTICAL);
					tvOutstandingQtyLabel.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 2.0F));
					tvOutstandingQtyLabel.setTextColor(resources.getColor(R.color.record_font_color));
					tvOutstandingQtyLabel.setTextSize(18.0F);	
					
					TextView tvOutstandingQtyValue = new TextView(parentContext, null);				
					// Shows doneQty when AppUtils.isPositiveNumber accepts it, otherwise
					// submitQty.
					tvOutstandingQtyValue.setText((AppUtils.isPositiveNumber(currentStatus.doneQty)) ? currentStatus.doneQty : currentStatus.submitQty);
					tvOutstandingQtyValue.setGravity(Gravity.CENTER_VERTICAL);
					tvOutstandingQtyValue.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 3.0F));
					
					tvOutstandingQtyValue.setTextColor(resources.getColor(R.color.record_font_color));
					tvOutstandingQtyValue.setTextSize(18.0F);	
					
					statusCell4.addView(tvOutstandingQtyLabel);
					statusCell4.addView(tvOutstandingQtyValue);
					
					LL.addView(statusCell4);
			
					ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight));
					LinearLayout statusCell5 = new LinearLayout(parentContext);
					statusCell5.setLayoutParams(ll);
					statusCell5.setBackgroundColor(resources.getColor(R.color.dark_grey));
					statusCell5.setOrientation(LinearLayout.HORIZONTAL);
					statusCell5.setPadding(Math.round(rowPadding), 0, 0, 0);
			
					TextView tvOutstandingTimeLabel = new TextView(parentContext, null);
					tvOutstandingTimeLabel.setText(getString(R.string.lbl_time));
					tvOutstandingTimeLabel.setGravity(Gravity.CENTER_VERTICAL);
					tvOutstandingTimeLabel.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 2.0F));
					tvOutstandingTimeLabel.setTextColor(resources.getColor(R.color.record_font_color));
					tvOutstandingTimeLabel.setTextSize(18.0F);	
					
					TextView tvOutstandingTimeValue = new TextView(parentContext, null);
					tvOutstandingTimeValue.setText(currentStatus.time);
					tvOutstandingTimeValue.setGravity(Gravity.CENTER_VERTICAL);
					tvOutstandingTimeValue.setLayoutParams(new LayoutParams(Math.round(labelWidth), LayoutParams.FILL_PARENT, 3.0F));
					tvOutstandingTimeValue.setTextColor(resources.getColor(R.color.record_font_color));
					tvOutstandingTimeValue.setTextSize(18.0F);	
					
					statusCell5.addView(tvOutstandingTimeLabel);
					statusCell5.addView(tvOutstandingTimeValue);
					
					LL.addView(statusCell5);
					
					// With a single entry, the header done quantity follows order.statusCode
					// rather than the entry's own code: DN shows the submitted quantity, and
					// anything else shows 0.
					if (orderStatuses.size() == 1)
					{
						TextView tvOutstandingDoneQtyValue = (TextView) findViewById(R.id.order_done_qty);
					
						if (order.statusCode.equals("DN"))
							tvOutstandingDoneQtyValue.setText(order.submitQty);	
						else
							tvOutstandingDoneQtyValue.setText("0");
					}
					
					// For an inactive order, the header outstanding quantity is set to 0 after
					// each drawn block.
					if (!order.active)
					{
						TextView tvOutstandingOutstandingQtyValue = (TextView) findViewById(R.id.order_outstanding_qty);
						tvOutstandingOutstandingQtyValue.setText("0");
					}
				}
			}
		}
	}
	
	
	/**
	 * Wires the trade and withdraw buttons for the given order. Withdraw is hidden for status
	 * codes SO and PW or for an inactive order, and both buttons are hidden when actionAllowed is
	 * false. Nothing here makes a hidden button visible again, and the withdraw listener is
	 * attached even when the button is hidden.
	 */
	public final void setupActionButtons(final OrderStatus status)
	{
		Button tradeButton = (Button) this.findViewById(R.id.btn_trade);
		tradeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Builds a price object for the same contract with trade type 1. It is published
				// both in app-wide state and in the intent extras under PRICEOBJECT.
				ContractInfo priceObject = new ContractInfo();
				priceObject.code = status.contractCode;
				priceObject.tradeType = 1;
				
				AppGlobals.AppState.priceData = priceObject;
				
				Bundle bun = new Bundle();
				bun.putParcelable("PRICEOBJECT", priceObject);
				
				Intent zoomTradeActivity = new Intent(OrderStatusDetailForeignFutureActivity.this.getParent(), TradeForeignFuturePMPActivity.class);
				zoomTradeActivity.putExtras(bun);
						
				// The parent must be a TabGroupActivity; launchTab switches to the trade tab with
				// the prepared intent.
				TabGroupActivity parentActivity = (TabGroupActivity) OrderStatusDetailForeignFutureActivity.this.getParent();							
				parentActivity.launchTab(AppConstants.ScreenNames.trade, zoomTradeActivity);
			}
		});
		
		Button withdrawButton = (Button) this.findViewById(R.id.btn_withdraw);
			
		if ((status.statusCode.equals("SO")) || (status.statusCode.equals("PW")) || (!status.active))	
			withdrawButton.setVisibility(Button.GONE);
			
		if (status.actionAllowed == false)
		{
			withdrawButton.setVisibility(Button.GONE);
			findViewById(R.id.btn_trade).setVisibility(Button.GONE);
		}
			
		withdrawButton.setOnClickListener(new WithdrawClickListener(this, status));
	}
	
	
	/**
	 * Sends a withdraw request for the given number in the background. The handler reads the task
	 * result as a numeric string. A value above 0 shows a success toast and closes this screen. A
	 * value of 0 or below keeps the screen open and shows a centred custom toast with the failure
	 * text.
	 */
	public final void withdrawOrder(String orderRefNo)
	{
		Handler orderWithdrawHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The session lock is checked again when the reply arrives, before either toast.
				if (AppGlobals.AppState.isLocked)
				{
					AppUtils.handleSessionExpired(getParent().getParent());
				}
				else
				{
					// Starts at 0, so a failed cast leaves a value that reads as failure.
					String orderRefNoStr = "0";
					
					try
					{
						orderRefNoStr = (String) requestTask.result;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					int orderRefNoInt = Integer.valueOf(orderRefNoStr).intValue();
					
					if (orderRefNoInt > 0)
					{
						Toast successToast = Toast.makeText(parentContext, getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG);
						successToast.show();
	
						// Ends this activity only after success; the failure path keeps it open so
						// the order is still shown.
						finish();
					}
					else
					{
						LayoutInflater inflater = getLayoutInflater();
						View view = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
			    
						TextView text = (TextView) view.findViewById(R.id.toast_text);
						text.setText(getString(R.string.withdrawOrderFail_zh));
			    
						Toast failToast = new Toast(getApplicationContext());
						failToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				    	failToast.setDuration(Toast.LENGTH_LONG);
				    	failToast.setView(view);
				    	
				    	failToast.show();	
					}
				}
			}
		};
			
		// The order reference is the task's only argument, and the task is stored in requestTask,
		// which the handler above reads.
		requestTask = new OrderStatusTask("WithdrawForeignFutureOrder", (Activity) parentContext, orderWithdrawHandler, true, orderRefNo);
		requestTask.execute(0);
	}
}
