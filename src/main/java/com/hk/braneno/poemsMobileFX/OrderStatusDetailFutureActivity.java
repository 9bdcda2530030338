/*
 * Shows one futures order passed in the intent under "ORDERSTATUSOBJECT" and lets the user trade
 * the same contract or withdraw the order. onCreate fills the header. For an outstanding order it
 * also starts a background status request, whose handler calls fillDetailPanel to add rows and
 * update the header. Withdrawals come from WithdrawDialogListener's dialog, which calls
 * withdrawLocalOrder or stopOrder; each handler dismisses the dialog and hands the outcome to
 * showWithdrawResult. Every request is stored in the task field, and each handler reads the result
 * from whatever task that field holds when it runs.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.LocalFutureStopOrder;
import unnamed.OrderStatus;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OrderStatusDetailFutureActivity extends BaseActivity2 {

	/**
	 * Pixel sizes converted from dip in onCreate and used by the rows that fillDetailPanel builds.
	 * columnWidth is 0, so the children in each row are sized by their layout weights.
	 */
	public float columnWidth, panelHeight,panelPadding;
	/**
	 * The order on screen. onCreate sets it from the intent, and fillDetailPanel overwrites its
	 * statusType and statusText from the matching result entry.
	 */
	public OrderStatus orderStatus;
	/**
	 * Holds the most recent background request, and each new request replaces it. A request
	 * started before an earlier handler runs therefore changes the result that handler reads.
	 */
	public OrderStatusTask task;
	public Resources resources;
	/**
	 * The parent activity, not this one. Dialogs, tasks, the generated rows and the success toast
	 * all use it.
	 */
	public Context context;
	/**
	 * Raw list of OrderStatus entries from the last status request.
	 */
	public ArrayList orders;
	
	/**
	 * Clears the generated rows and the header fields that the status request rewrites, then
	 * reloads them. Unlike the handler in onCreate, this handler also reruns setupActionButtons,
	 * so button visibility follows the refreshed status type.
	 */
	public void refresh() {
		LinearLayout detailPanel = (LinearLayout)findViewById(R.id.order_detail_panel);
		detailPanel.removeAllViews();
		
		((TextView)findViewById(R.id.order_status)).setText("");
		((TextView)findViewById(R.id.order_msg)).setText("");
		((TextView)findViewById(R.id.order_summit_price)).setText("");
		((TextView)findViewById(R.id.order_summit_qty)).setText("");
		((TextView)findViewById(R.id.order_summit_time)).setText("");
		  
		Handler goHandle = new Handler()
		{
        	public void handleMessage(Message msg)
        	{
        		fillDetailPanel();
        		setupActionButtons(orderStatus);
        	}
		};
		
		// Uses the same service name and arguments as the request in onCreate, keyed by the order
		// reference.
		task = new OrderStatusTask("GetLocalFutureOrderStatus_AHFT", (Activity)context, goHandle, true, 1, 1, 0, orderStatus.orderRef);
		task.execute(0);
	}
	
	/**
	 * Must run only after a status request has finished, because it reads task.result as an
	 * ArrayList of OrderStatus.
	 */
	public void fillDetailPanel() {
		LinearLayout detailPanel = (LinearLayout)findViewById(R.id.order_detail_panel);
		int doneQty = 0;
		
		orders = (ArrayList)task.result;
		
		for (Object o : orders) {
			OrderStatus os = (OrderStatus)o;
			
			// An entry whose statusCode equals its own orderRef describes the order itself and
			// refreshes the header. Every other entry is drawn below as its own block of rows.
			if (os.statusCode.equals(os.orderRef)) {
				((TextView)findViewById(R.id.order_status)).setText(os.statusText);
				orderStatus.statusType = os.statusType;
				orderStatus.statusText = os.statusText;
				
				((TextView)findViewById(R.id.order_msg)).setText(os.message);
				((TextView)findViewById(R.id.order_summit_price)).setText(os.submitPrice);
				((TextView)findViewById(R.id.order_summit_qty)).setText(os.submitQty);
				((TextView)findViewById(R.id.order_summit_time)).setText(os.submitTime);
			}
			else {
				// Only entries with status type DN or WD add to the done total, and the order's
				// own entry is never counted. For example, entries DN 3, WD 2 and a third of
				// another type give 5.
				if (os.statusType.equals("DN") || os.statusType.equals("WD")) {
					doneQty += Integer.valueOf(os.doneQty);
				}
				
				// Each block is a white spacer followed by status, price, quantity and time rows
				// in alternating grey and dark grey, each row panelHeight tall.
				LinearLayout separator = new LinearLayout(context);
				separator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(panelHeight)));
				separator.setBackgroundColor(resources.getColor(android.R.color.white));
		        separator.setOrientation(LinearLayout.HORIZONTAL);
		        separator.setPadding(Math.round(panelPadding), 0, 0, 0);
				detailPanel.addView(separator);
				
				LinearLayout statusRow = new LinearLayout(context);
				statusRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(panelHeight)));
				statusRow.setBackgroundColor(resources.getColor(R.color.grey));
				statusRow.setOrientation(LinearLayout.HORIZONTAL);
		        statusRow.setPadding(Math.round(panelPadding), 0, 0, 0);
				
		        TextView statusLabel = new TextView(context, null);
				statusLabel.setText(getString(R.string.status_zh));
				// A width of 0 with weights 2 and 3 splits the row 2:3. On a row with 500 px left
				// after padding, the label gets 200 px and the value 300 px.
				statusLabel.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 2));
				statusLabel.setGravity(Gravity.CENTER_VERTICAL);
				statusLabel.setTextColor(resources.getColor(R.color.record_font_color));
				statusLabel.setTextSize(18f);
				
				TextView status = new TextView(context, null);
				status.setText(os.statusText);
				status.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 3));
				status.setGravity(Gravity.CENTER_VERTICAL);
				status.setTextColor(resources.getColor(R.color.record_font_color));
				status.setTextSize(18f);
				
				statusRow.addView(statusLabel);
				statusRow.addView(status);
				
				detailPanel.addView(statusRow);
				
				LinearLayout priceRow = new LinearLayout(context);
				priceRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(panelHeight)));
				priceRow.setBackgroundColor(resources.getColor(R.color.dark_grey));
				priceRow.setOrientation(LinearLayout.HORIZONTAL);			
				priceRow.setPadding(Math.round(panelPadding), 0, 0, 0);
				
				TextView priceLabel = new TextView(context, null);
				priceLabel.setText(getString(R.string.excuted_price_zh));
				priceLabel.setGravity(Gravity.CENTER_VERTICAL);
				priceLabel.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 2));
				priceLabel.setTextColor(resources.getColor(R.color.record_font_color));
				priceLabel.setTextSize(18f);
				
				TextView price = new TextView(context, null);
				price.setText(os.donePrice);
				price.setGravity(Gravity.CENTER_VERTICAL);
				price.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 3));
				price.setTextColor(resources.getColor(R.color.record_font_color));
				price.setTextSize(18f);
				
				priceRow.addView(priceLabel);
				priceRow.addView(price);
				
				detailPanel.addView(priceRow);
				
				LinearLayout qtyRow = new LinearLayout(context);
				qtyRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(panelHeight)));
				qtyRow.setBackgroundColor(resources.getColor(R.color.grey));
				qtyRow.setOrientation(LinearLayout.HORIZONTAL);
		        qtyRow.setPadding(Math.round(panelPadding), 0, 0, 0);
		        
		        TextView qtyLabel = new TextView(context, null);
		        qtyLabel.setText(getString(R.string.quantity_zh));
		        qtyLabel.setGravity(Gravity.CENTER_VERTICAL);
		        qtyLabel.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 2));
		        qtyLabel.setTextColor(resources.getColor(R.color.record_font_color));
		        qtyLabel.setTextSize(18f);
		        
		        TextView qty = new TextView(context, null);
		        qty.setText(os.doneQty);
		        qty.setGravity(Gravity.CENTER_VERTICAL);
		        qty.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 3));
		        qty.setTextColor(resources.getColor(R.color.record_font_color));
		        qty.setTextSize(18f);
		        
		        qtyRow.addView(qtyLabel);
		        qtyRow.addView(qty);
		        
		        detailPanel.addView(qtyRow);
		        
		        LinearLayout timeRow = new LinearLayout(context);
		        timeRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(panelHeight)));
		        timeRow.setBackgroundColor(resources.getColor(R.color.dark_grey));
		        timeRow.setOrientation(LinearLayout.HORIZONTAL);
		        timeRow.setPadding(Math.round(panelPadding), 0, 0, 0);
		        
		        TextView timeLabel = new TextView(context, null);
		        timeLabel.setText(getString(R.string.lbl_time));
		        timeLabel.setGravity(Gravity.CENTER_VERTICAL);
		        timeLabel.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 2));
		        timeLabel.setTextColor(resources.getColor(R.color.record_font_color));
		        timeLabel.setTextSize(18f);
		        
		        TextView time = new TextView(context, null);
		        time.setText(os.doneTime);
		        time.setGravity(Gravity.CENTER_VERTICAL);
		        time.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 3));
		        time.setTextColor(resources.getColor(R.color.record_font_color));
		        time.setTextSize(18f);
		        
		        timeRow.addView(timeLabel);
		        timeRow.addView(time);
		        
		        detailPanel.addView(timeRow);
			}
		}
		((TextView)findViewById(R.id.order_done_qty)).setText(String.valueOf(doneQty));
	}
	
	/**
	 * Wires the trade and withdraw buttons for the given order. Visibility is only ever set to
	 * GONE here.
	 */
	private void setupActionButtons(final OrderStatus os) {
		
		final Button tradeButton, cancelButton;
		
		tradeButton = (Button)findViewById(R.id.btn_trade);
		tradeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The trade screen receives the contract both through AppState.priceData and as
				// the "PRICEOBJECT" parcelable.
				ContractInfo priceData = new ContractInfo();
				
				priceData.contractCode = os.contractCode;
				priceData.callPut = os.callPut;
				priceData.tradeType = 1;
				
				AppState.priceData = priceData;
				
				Bundle bundle = new Bundle();                
                bundle.putParcelable("PRICEOBJECT", priceData);
                
				// The intent goes through the parent TabGroupActivity into the trade tab, so the
				// parent must be a TabGroupActivity or the cast throws.
				Intent intent = new Intent(OrderStatusDetailFutureActivity.this.getParent(), TradeFuturePMPOMDDLiteActivity.class);
				
                intent.putExtras(bundle);
                
                ((TabGroupActivity)OrderStatusDetailFutureActivity.this.getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
			}
		});
		
		cancelButton = (Button)findViewById(R.id.btn_withdraw);

		// Status type PW hides only the withdraw button, while a non-cancellable order hides both
		// buttons.
		if(os.statusType.equals("PW"))
		{
			cancelButton.setVisibility(View.GONE);
		}
		if(!os.cancellable)
		{
			cancelButton.setVisibility(View.GONE);
			findViewById(R.id.btn_trade).setVisibility(View.GONE);
		}

		// The listener is attached even when the button is hidden; on a tap it opens the withdraw
		// dialog.
		cancelButton.setOnClickListener(new WithdrawDialogListener(this, os));
	}
	
	/**
	 * Withdraws the order as a stop order. It sends the order's statusCode as the order number
	 * together with the contract code, and no quantity.
	 */
	public void stopOrder(final Dialog stopDialog) {
		Handler goHandle = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					// Errors while dismissing are printed and skipped, so the result is still
					// shown.
					if(stopDialog != null && stopDialog.isShowing())
						stopDialog.dismiss();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				showWithdrawResult(true);
			}
		};
		
		LocalFutureStopOrder order = new LocalFutureStopOrder();
		order.orderNo = orderStatus.statusCode;
		order.contract = orderStatus.contractCode;
		
		task = new OrderStatusTask("WithdrawMonitorStopOrder_AHFT", (Activity) context, goHandle, true, order);
		task.execute(0);
	}
    
	/**
	 * qty is the quantity to withdraw, computed by ConfirmClickListener as the outstanding
	 * quantity minus the amount left. It is sent with the order reference.
	 */
	public final void withdrawLocalOrder(final Dialog cancelDialog, final Integer qty) {
		Handler goHandle = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					if(cancelDialog != null && cancelDialog.isShowing())
						cancelDialog.dismiss();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				showWithdrawResult(false);
			}
		};

		task = new OrderStatusTask("WithdrawLocalFutureOrder", (Activity)context, goHandle, true, orderStatus.orderRef, qty);
		task.execute(0);
	}
	
	// A stop order withdrawal reports "T" on success, a local order withdrawal a positive count
	private void showWithdrawResult(boolean stopOrder)
	{
		// Defaults to "0", which counts as a failure for both kinds of withdrawal.
		String result = "0";
		try
		{
			// A result that is not a String makes the cast throw, and the code falls back to "0".
			result = (String)task.result;
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
			result = "0";
		}

		// Examples: a stop result of "T" succeeds and any other text fails; a local result of "2"
		// succeeds and "0" fails.
		boolean success = stopOrder ? result.equals("T") : Integer.valueOf(result) > 0;

		if(success)
		{
			Toast.makeText(getContext(OrderStatusDetailFutureActivity.this), 
	    			getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG).show();
			
			// After a successful withdrawal the back action leaves this detail screen.
			onBackPressed();
		}
		else
		{
			// Failure uses a custom centred toast inflated from toast_layout, unlike the plain
			// toast used for success.
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
					(ViewGroup) findViewById(R.id.toast_layout_root));

			TextView text = (TextView) layout.findViewById(R.id.toast_text);
			text.setText(getString(R.string.withdrawOrderFail_zh));

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
	}
	
	
	/**
	 * Returns the parent activity stored in onCreate, so the dialogs WithdrawDialogListener builds
	 * attach to the parent.
	 */
	public static Context getContext(OrderStatusDetailFutureActivity activity) {
		return activity.context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppState.currentScreenName = AppConstants.ScreenNames.orderDetails;
		// The parent is taken as context first, because the inflation, tasks and row views that
		// follow rely on it.
		context = this.getParent();
		resources = getResources(); 
		// Converted from dip to pixels using the display density. For example, at density 2.0, 45
		// dip becomes 90 px and 15 dip becomes 30 px, while 0 dip stays 0.
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		panelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, resources.getDisplayMetrics());
		panelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
		
		Bundle extras = getIntent().getExtras();
        // Without extras no layout is set and no buttons are wired.
        if(extras != null) {
        	orderStatus = (OrderStatus)extras.getParcelable("ORDERSTATUSOBJECT");
        	
        	LayoutInflater inflater = LayoutInflater.from(this.getParent());
			
			// Outstanding and finished orders use different layouts. Only outstanding orders get
			// the outstanding quantity and the status request, and only finished orders get the
			// done price, quantity and time.
			if (orderStatus.isOutstanding) {
				setContentView(inflater.inflate(R.layout.orderstatus_details_future, null));
			}
			else {
				setContentView(inflater.inflate(R.layout.orderstatus_done_details_future, null));
			}
        	
	        ((TextView)findViewById(R.id.order_contract_Code)).setText(orderStatus.contractCode);
			((TextView)findViewById(R.id.order_ref)).setText(orderStatus.orderRef);
			((TextView)findViewById(R.id.t_1_session)).setText( orderStatus.session ? getString(R.string.Yes) : getString(R.string.No));
			((TextView)findViewById(R.id.order_status)).setText(orderStatus.statusText);
			
			TextView expiry = (TextView)findViewById(R.id.order_expiry);
			
			// Expiry is shown as month/year only when both parts are non-empty; otherwise it is
			// blank.
			if (TextUtils.isEmpty(orderStatus.expiry.month) || TextUtils.isEmpty(orderStatus.expiry.year)) {
				expiry.setText("");
			}
			else {
				expiry.setText(orderStatus.expiry.month + "/" + orderStatus.expiry.year);
			}
			
			TextView callPut = (TextView)findViewById(R.id.order_call_put_type);
			
			// A callPut of "C" shows as a call, "P" as a put, and anything else as a futures
			// contract.
			if (orderStatus.callPut.equals("C")) {
				callPut.setText(resources.getString(R.string.trade_call_desc));
			}
			else if (orderStatus.callPut.equals("P")) {
				callPut.setText(resources.getString(R.string.trade_put_desc));
			}
			else {
				callPut.setText(resources.getString(R.string.trade_futures));
			}
				
			TextView action = (TextView)findViewById(R.id.order_action);
			
			// A buySell of 1 is shown as a bid in green; any other value is shown as an ask in
			// red.
			action.setText(getString(orderStatus.buySell == 1 ? R.string.status_bid_zh : R.string.status_ask_zh));
			
			if (orderStatus.buySell == 1) {
				action.setTextColor(resources.getColor(R.color.green));
			}
			else {
				action.setTextColor(resources.getColor(R.color.red));
			}
			
			TextView orderType = (TextView)findViewById(R.id.order_type);
			
			// orderType 2 is shown as limit and 3 as auction; other values leave the layout's text
			// unchanged.
			if(Integer.valueOf(orderStatus.orderType) == 2)
				orderType.setText(getString(R.string.type_limit_zh));
			else if (Integer.valueOf(orderStatus.orderType) == 3)
				orderType.setText(getString(R.string.type_auction));

			((TextView)findViewById(R.id.order_inputter)).setText(orderStatus.inputter);
			((TextView)findViewById(R.id.order_msg)).setText(orderStatus.message);
			((TextView)findViewById(R.id.order_summit_price)).setText(orderStatus.submitPrice);
			((TextView)findViewById(R.id.order_summit_qty)).setText(orderStatus.submitQty);
			((TextView)findViewById(R.id.order_summit_time)).setText(orderStatus.submitTime);
			
			if (!orderStatus.isOutstanding) {
				((TextView)findViewById(R.id.order_done_price)).setText(orderStatus.donePrice);
				((TextView)findViewById(R.id.order_done_qty)).setText(orderStatus.doneQty);
				((TextView)findViewById(R.id.order_done_time)).setText(orderStatus.doneTime);
			}
			else {
				((TextView)findViewById(R.id.order_outstanding_qty)).setText(orderStatus.outstandingQty);
				
				// This handler only fills the detail panel. The buttons are wired by
				// setupActionButtons below without waiting for the result.
				Handler goHandle = new Handler()
	            {
	            	public void handleMessage(Message msg)
	            	{
	            		fillDetailPanel();
	            	}
	            };

	            task = new OrderStatusTask("GetLocalFutureOrderStatus_AHFT", (Activity)context, goHandle, true, 1, 1, 0, orderStatus.orderRef);
	    		task.execute(0);
			}
			
			setupActionButtons(orderStatus);
		}
	}
}
