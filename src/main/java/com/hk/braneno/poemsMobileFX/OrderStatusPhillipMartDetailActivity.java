/*
 * Shows one order handed over by the previous screen, loads its detail records with an
 * OrderStatusTask and builds the rows on screen in renderDetails, then offers trade, amend and
 * withdraw actions. Every request stores its task in mTask, and its Handler's handleMessage reads
 * mTask.result, so a task started later replaces the one an earlier handler will read. Amend and
 * withdraw first run a check task through the listener classes, whose handlers call back into
 * showAmendDialog or confirmWithdraw. renderDetails copies the summary record's status,
 * outstanding quantity and lot size into mOrderStatus, and the buttons, the amend limits and the
 * withdraw quantity then read those fields.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;
import unnamed.BaseActivity2;

/**
 * Runs nested inside a parent activity: getParent() supplies the context for inflation, dialogs
 * and tasks, and getParent().getParent() is passed on session expiry, so at least two levels of
 * parents must exist.
 */
public class OrderStatusPhillipMartDetailActivity extends BaseActivity2{

	/**
	 * Holds the most recent request only; the listener classes also store their check tasks here,
	 * so a new request overwrites the field before an older handler has read its result.
	 */
	public OrderStatusTask mTask;
	/**
	 * The parent activity rather than this one; the built views, toasts and the amend dialog use
	 * it, and it is cast to Activity for every task.
	 */
	public Context mContext;
	public Resources resources;
	/**
	 * Pixel sizes computed once in onCreate from dp values; renderDetails rounds them with
	 * Math.round for each row.
	 */
	public float rowHeight, smallRowHeight, zeroDp, paddingLeft;
	/**
	 * Raw list from the last details load; renderDetails casts each entry to OrderStatusItem.
	 */
	public ArrayList mDetails;
	/**
	 * Starts as the order from the intent and is then updated in place by renderDetails with the
	 * server's latest values.
	 */
	public OrderStatusItem mOrderStatus;

	/**
	 * Lets the amend and withdraw result handlers read the check task that their click listener
	 * stored.
	 */
	public static OrderStatusTask getTask(OrderStatusPhillipMartDetailActivity activity)
	{
		return activity.mTask;
	}

	/**
	 * Replaces the stored task; a handler that has not run yet will then read this task's result
	 * instead of its own.
	 */
	public static void setTask(OrderStatusPhillipMartDetailActivity activity, OrderStatusTask task)
	{
		activity.mTask = task;
	}
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

       	AppGlobals.AppState.currentScreenName=AppConstants.ScreenNames.orderDetails;
      	// Every later use of mContext relies on this activity having a parent; without one it is
      	// null.
      	mContext = this.getParent();
      	
       	//Setup space
     	resources = getResources();
      		
        // Converts dp to pixels using the display density; at a density of 2.0, 40dp gives an 80px
        // row and 15dp gives 30px of left padding, while zeroDp stays 0 at any density and serves
        // as the zero width that lets layout weights share a row.
        zeroDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)0, resources.getDisplayMetrics());
    	smallRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)45, resources.getDisplayMetrics());
     	rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)40, resources.getDisplayMetrics());
     	paddingLeft= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)15, resources.getDisplayMetrics());
        
        // Without extras the content view is never set and no task starts, so the screen stays
        // blank.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
        	//Retrieve the order passed in by the previous screen
        	mOrderStatus = (OrderStatusItem)extras.getParcelable("ORDERSTATUSOBJECT");
			// Inflated from the parent's context with no root view, then set as this activity's
			// content.
			View inflatedView = LayoutInflater.from(this.getParent()).inflate(R.layout.orderstatus_details_hkstock, null); 
            this.setContentView(inflatedView);
            // Created with the default constructor on the main thread in onCreate, so
            // handleMessage also runs there and may build views.
            Handler h = new Handler() 
        	{
                @Override
                public void handleMessage(Message msg) 
                {
                	// handle result
                	renderDetails();
                }
            };
            // The details request takes the order id as its only parameter; renderDetails later
            // reads the result from mTask.result as a list.
            mTask = new OrderStatusTask("GetPhillipMartOrderStatusDetails", (Activity)mContext, h, true, new Object[]{mOrderStatus.orderId});
            mTask.execute(0);	

           	// The buttons reflect the status code passed in. refresh rebinds them after a
           	// reload so they follow the refreshed status.
           	bindActionButtons(mOrderStatus);
        }
 	}

    /**
     * Sets up the three action buttons for the given item; calling it again after a refresh
     * replaces the earlier click listeners. The listeners keep this same item object, which
     * renderDetails updates in place.
     */
    private void bindActionButtons(final OrderStatusItem item){
		Button btnTrade = (Button) findViewById(R.id.btn_trade);
		btnTrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a StockInfo from the order's stock code with market "1", stores it both
				// globally and in the intent, and opens the trade screen through the parent, which
				// must be a TabGroupActivity or the cast throws ClassCastException.
				StockInfo stock = new StockInfo();
				stock.code = item.stockCode;
				stock.market = "1";
				AppGlobals.AppState.stockInfo = stock;				
				Bundle extras = new Bundle();
				extras.putParcelable("STOCKOBJECT", stock);
				Intent intent = new Intent(getParent(), TradePhillipMartActivity.class);
				intent.putExtras(extras);
				((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
			}
		});

		Button btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
		Button btnAmend = (Button) findViewById(R.id.btn_amend);
		// statusCode must be non-null here. For example "PW" shows only withdraw, "OR" shows both,
		// and any code not listed hides both buttons.
		if(item.statusCode.equals("PD") || 
				item.statusCode.equals("OR") || 
				item.statusCode.equals("WP") )
		{
			//allow amend and withdraw
			btnAmend.setVisibility(View.VISIBLE);
			btnWithdraw.setVisibility(View.VISIBLE);
				
		}else if(item.statusCode.equals("PW") ||
				item.statusCode.equals("PA"))
		{
			//allow withdrawal
			btnAmend.setVisibility(View.GONE);
			btnWithdraw.setVisibility(View.VISIBLE);
			
		}else
		{
			//allow neither amend nor withdraw
			btnAmend.setVisibility(View.GONE);
			btnWithdraw.setVisibility(View.GONE);
		}
		// The listeners get the parent activity as the context for their check task and message
		// dialogs.
		Activity parent = getParent();
		btnAmend.setOnClickListener(new PhillipMartAmendClickListener(this,parent,item));
		btnWithdraw.setOnClickListener(new PhillipMartWithdrawClickListener(this,parent,item));
	}
	
    /**
     * Sends the withdraw request for a quantity given as display text; the reference number, not
     * the order id, identifies the order.
     */
    private void withdrawOrder(final AlertDialog.Builder alert, final String qty) 
	{
		Handler h = new Handler() {
			// The result is expected to be a count string; a ClassCastException falls back to "0",
			// which counts as failure.
			private void handleResult(){
				
				String result;
				try {
					result = (String)mTask.result;
				} catch (Exception e) {
					e.printStackTrace();
					result = "0";
				}
				
				// Any value above zero is success: "1" shows the success toast and leaves the
				// screen, "0" shows the failure dialog.
				if (Integer.valueOf(result) > 0) {
					Toast.makeText(
							mContext,
							getString(R.string.withdrawOrderSuccess),
							Toast.LENGTH_LONG).show();

					// Leaves this screen after success instead of reloading the details.
					onBackPressed();
				} else {
					AppUtils.showMessageDialog(getString(R.string.withdrawOrderFail), mContext);
				}
			}		
		
			// handleResult still runs after session-expiry handling because there is no return
			// here.
			@Override
			public void handleMessage(Message msg) {
				// handle result
				if (AppGlobals.AppState.isLocked) {
					//session expired, handle it
					AppUtils.handleSessionExpired(getParent().getParent());
				}
				handleResult();
			}
		};
		String qtyStr = qty;
		// Thousands separators are stripped before parsing, e.g. "1,000" becomes "1000" and then
		// 1000; text that is still not a number throws NumberFormatException before any task
		// starts.
		qtyStr = qtyStr.replace(",", "");
		
		Object[] params = new Object[2];
		params[0] = mOrderStatus.refNo;
		params[1] = Integer.valueOf(qtyStr);
	
		// Replaces mTask so that handleResult reads this request's result.
		mTask = new OrderStatusTask("WithdrawPhillipMartOrder", (Activity)mContext, h, true, params);
		mTask.execute(0);
	}


	/**
	 * Opened by the amend result handler once the check returns "T". Pre-fills the price, shows
	 * outstanding quantity and lot size, clamps the quantity when focus leaves or the keyboard
	 * action fires, and validates again on OK before calling submitAmend.
	 */
	public void showAmendDialog()
    {       
		final Dialog amend_dialog = new Dialog(mContext);
	
        amend_dialog.getWindow();
        // The no-title feature must be requested before setContentView; Android rejects a window
        // feature requested after content is set.
        amend_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        amend_dialog.setContentView(R.layout.trade_withdraw_dialog_hkstock);	
        
        TextView stockCodeText = (TextView) amend_dialog.findViewById(R.id.TC_contract);
        final EditText amendQtyEdt= (EditText) amend_dialog.findViewById(R.id.TC_qty);
        final EditText amendPriceEdt= (EditText) amend_dialog.findViewById(R.id.TC_price);
        amendPriceEdt.setText(mOrderStatus.price);
        
        TableRow priceRow = (TableRow)amend_dialog.findViewById(R.id.TC_price_panel);
        priceRow.setVisibility(View.VISIBLE);
        
        TextView outQty = (TextView)amend_dialog.findViewById(R.id.TC_out_qty);
        outQty.setText(mOrderStatus.outstandingQty);
        
        TextView lotSize = (TextView)amend_dialog.findViewById(R.id.lbl_lotSize_hint);
        // With a lot size of "100", the hint reads "(" followed by the lot size label, then
        // "100)".
        lotSize.setText("("+resources.getString(R.string.lotSize)+mOrderStatus.lotSize+")");
		
        EditText tpPassowrdTxt = (EditText) amend_dialog.findViewById(R.id.TC_pwd);
        tpPassowrdTxt.requestFocus();
        
        stockCodeText.setText(mOrderStatus.stockCode);
  
        // For these status codes only the price can be changed; the quantity field stays disabled.
        if(mOrderStatus.statusCode.equals("PA") || mOrderStatus.statusCode.equals("OP"))
        {
        	amendQtyEdt.setEnabled(false);
        }

        // When focus leaves the price field, a blank value after trimming is replaced by the
        // order's current price.
        amendPriceEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {        
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                	String newAmendPrice = amendPriceEdt.getText().toString().trim();
                	
                	//restore the original price when left empty
                	if(newAmendPrice.equals(""))
                	{
                		amendPriceEdt.setText(mOrderStatus.price);
                	}
                }
            }
        }); 
        
        amendQtyEdt.setInputType(InputType.TYPE_CLASS_NUMBER); 
        // Outstanding quantity without separators, e.g. "2,000" becomes "2000"; it is captured
        // when the dialog opens, so a later refresh does not change the limit of a dialog already
        // showing.
        final String maxQty = mOrderStatus.outstandingQty.replace(",", "");
        
        // On losing focus, with maxQty "2000" and lot size "100": "3000" becomes "2000", "0"
        // becomes "100", and an empty field becomes "2000". Both checks compare the originally
        // parsed number, so at most one of them applies.
        amendQtyEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {        
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                	String newAmendQty = amendQtyEdt.getText().toString().trim();
                	if(!newAmendQty.equals(""))
                	{
                		int newAmendQtyNum = Integer.valueOf(amendQtyEdt.getText().toString().trim());
                		if(newAmendQtyNum > Integer.valueOf(maxQty))
                		{
                			amendQtyEdt.setText(maxQty);
                		}
                		if(newAmendQtyNum <1)
                		{
                			amendQtyEdt.setText(mOrderStatus.lotSize);                		
                		}
                	}
                	else
                	{
                    	amendQtyEdt.setText(maxQty);
                	}
                	
                }
            }
        }); 
        
        // On Done or Next an empty field becomes maxQty, a value above maxQty becomes maxQty and a
        // value below 1 becomes "0"; returning true consumes the action so the keyboard's default
        // focus move or close does not run.
        amendQtyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {    
    	    @Override
    	    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    	        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
    	        	if(amendQtyEdt.getText().toString().trim().equals(""))
    	        	{
    	        		amendQtyEdt.setText(maxQty);
    	        		return true;
    	        	}
                	int newAmendQtyNum = Integer.valueOf(amendQtyEdt.getText().toString().trim());
                	if(newAmendQtyNum > Integer.valueOf(maxQty))
                	{
                		amendQtyEdt.setText(maxQty);
                	}
                	if(newAmendQtyNum <1)
                	{
                		amendQtyEdt.setText("0");                		
                	}
    	            return true;
    	        }
    	        return false;
    	    }
    	});   
        
        Button cancelBtn = (Button) amend_dialog.findViewById(R.id.tc_btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				try {
					// The isShowing check skips a dialog that is already closed; any exception
					// from dismiss is printed and ignored.
					if ( amend_dialog != null && amend_dialog.isShowing() )
					{
					    amend_dialog.dismiss();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}				
			}
        });

		final Button okBtn = (Button) amend_dialog.findViewById(R.id.tc_btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// An empty quantity is filled with the full outstanding quantity before
				// validation.
				if(amendQtyEdt.getText().toString().trim().equals(""))
				{
					amendQtyEdt.setText(maxQty);						    	                					                	
				}
								
				// Disabled so repeated taps cannot start more than one request; each failed check
				// re-enables it before returning, and after a pass it stays disabled until the
				// dialog closes.
				okBtn.setEnabled(false);
				int amendQty = Integer.valueOf(amendQtyEdt.getText().toString().trim());
				// With outstanding "1,500" and lot size "100": 1600 fails here, 0 fails the next
				// check, 250 fails the lot check because 250 % 100 is 50, and 300 passes all
				// three.
				if(amendQty > Integer.valueOf(mOrderStatus.outstandingQty.replace(",", "")))
				{
					AppUtils.showMessageDialog(getString(R.string.qty_biggerThanOS), mContext);
					okBtn.setEnabled(true);
					return;
				}
				
				if(amendQty <1)
            	{
					AppUtils.showMessageDialog(getString(R.string.qty_greaterThanZero), mContext);
					okBtn.setEnabled(true);
					return;	                		
            	}		
				
				if(amendQty%Integer.valueOf(mOrderStatus.lotSize) !=0)
				{
					AppUtils.showMessageDialog(String.format(getString(R.string.multiply_lotsize_msg), mOrderStatus.lotSize), mContext);
					okBtn.setEnabled(true);
					return;	                		
            	}
				
				//Collapse keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Both keyboards are hidden before submitting, since the dialog stays open until
				// the task's result arrives.
				imm.hideSoftInputFromWindow(amendQtyEdt.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(amendPriceEdt.getWindowToken(), 0);
				
				// The price is sent as raw text without trimming, while the quantity is parsed
				// again from the field.
				submitAmend(amend_dialog, amendPriceEdt.getText().toString(), Integer.valueOf(amendQtyEdt.getText().toString()));
				
			}    
        });   
    
        amend_dialog.show();    
    }
	
	/**
	 * Clears the detail panel and the header texts, then reloads the details; renderDetails only
	 * appends views, so without this clearing a second render would duplicate every row.
	 */
	public void refresh() 
	{
    	LinearLayout orderDetailsArea = (LinearLayout)findViewById(R.id.order_detail_panel);
	
		//reset
		orderDetailsArea.removeAllViews();
		((TextView)findViewById(R.id.stock)).setText("");
		((TextView)findViewById(R.id.refNo)).setText("");
		((TextView)findViewById(R.id.order_status)).setText("");
		((TextView)findViewById(R.id.order_action)).setText("");
		((TextView)findViewById(R.id.order_msg)).setText("");

        // renderDetails runs first so mOrderStatus holds the refreshed status before
        // bindActionButtons reads it.
        Handler h = new Handler() 
     	{
             @Override
             public void handleMessage(Message msg) 
             {
                // handle result
		         renderDetails();

		         //refresh the action buttons
		         bindActionButtons(mOrderStatus);
             }
        };
        
        mTask = new OrderStatusTask("GetPhillipMartOrderStatusDetails", (Activity)mContext, h, true, new Object[]{mOrderStatus.orderId});
        mTask.execute(0);	
     }
	
	/**
	 * Turns the list in mTask.result into rows in the detail panel. Records whose type is "DONE"
	 * each add a block of status, price, quantity and time; the first record of any other type
	 * fills the header and the summary, and later ones are ignored.
	 */
	public void renderDetails()
	{
		// Rendering continues after session-expiry handling because there is no return here.
		if (AppGlobals.AppState.isLocked)
		{
			//session expired, handle it
			AppUtils.handleSessionExpired(getParent().getParent());
		}

	     LinearLayout orderDetailsArea = (LinearLayout)findViewById(R.id.order_detail_panel);
	     mDetails = (ArrayList)mTask.result;
			     
		 // Blocks appear in list order: [PENDING, DONE, DONE] gives the summary, then the header
		 // once, then two done blocks; a DONE record listed before the summary record would put
		 // its block above the summary.
		 boolean seperator = false; //header above the done records, added once
		 boolean summaryShown = false; //summary of the order, shown once
		 for(Object entry:mDetails)
		 {
			 OrderStatusItem item = (OrderStatusItem)entry;
			 // recordType must be non-null, since equals is called on it.
			 if(item.recordType.equals("DONE")) //bottom section
			 {
				 // Before the first done block only: a white spacer row, then a grey bar holding
				 // the section title.
				 if(!seperator)
				 {
					 View space_grey = new LinearLayout(mContext);
					 space_grey.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
							Math.round(rowHeight)));
					 space_grey.setBackgroundColor(resources.getColor(R.color.white));			
					 
					 LinearLayout rowHeader = new LinearLayout(mContext);
					 rowHeader.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
							Math.round(rowHeight)));
					 rowHeader.setBackgroundColor(resources.getColor(R.color.grey));			
					 rowHeader.setGravity(Gravity.CENTER);
					
					 TextView fieldNameLabel = new TextView(mContext, null);
					 fieldNameLabel.setText(getString(R.string.order_details));
					 fieldNameLabel.setGravity(Gravity.CENTER);
					 fieldNameLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));		
					 fieldNameLabel.setTextColor(resources.getColor(R.color.record_font_color));
					 rowHeader.addView(fieldNameLabel);
	
					 orderDetailsArea.addView(space_grey); //add space
					 orderDetailsArea.addView(rowHeader); //add grey bar					 
				
					 seperator = true;
				 }
				 //add space
				 {
					 // Each done block starts with its own white spacer, then the status, price,
					 // quantity and time rows, alternating grey and dark grey backgrounds.
					 LinearLayout space_grey = new LinearLayout(mContext);
					 space_grey.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
							Math.round(rowHeight)));
					 space_grey.setBackgroundColor(resources.getColor(android.R.color.white));			
					 space_grey.setOrientation(LinearLayout.HORIZONTAL);
					 space_grey.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom
					 orderDetailsArea.addView(space_grey); //add space
				 }
				 
				//status				 		
				 LinearLayout row2 = new LinearLayout(mContext);
				 row2.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
						Math.round(rowHeight)));
				 row2.setBackgroundColor(resources.getColor(R.color.grey));			
				 row2.setOrientation(LinearLayout.HORIZONTAL);
				 row2.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom 
				 
				 TextView label2 = new TextView(mContext, null);
				 label2.setText(getString(R.string.status_zh));
				 // With zero width and weights 2 and 3, the label takes two fifths of the row: in
				 // a 500px row with 30px left padding, 470px remain, so the label gets 188px and
				 // the value 282px.
				 label2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 2.0f));		
				 label2.setGravity(Gravity.CENTER_VERTICAL);
				 label2.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 TextView value2 = new TextView(mContext, null);
				 value2.setText(item.status);
				 value2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 3.0f));		
				 value2.setGravity(Gravity.CENTER_VERTICAL);
				 value2.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 row2.addView(label2);
				 row2.addView(value2);
				 
				 orderDetailsArea.addView(row2);
				
				 //price			
				 LinearLayout row4 = new LinearLayout(mContext);
				 row4.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
						Math.round(rowHeight)));
				 row4.setBackgroundColor(resources.getColor(R.color.dark_grey));			
				 row4.setOrientation(LinearLayout.HORIZONTAL);
				 row4.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom
				 
				 TextView label4 = new TextView(mContext, null);
				 label4.setText(getString(R.string.price_zh));
				 label4.setGravity(Gravity.CENTER_VERTICAL);
				 label4.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 2.0f));		
				 label4.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 TextView value4 = new TextView(mContext, null);
				 // The done rows show the executed price, doneQty and executedTime of that record,
				 // not the order's totals.
				 value4.setText(item.executedPrice);
				 value4.setGravity(Gravity.CENTER_VERTICAL);
				 value4.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 3.0f));		
				 value4.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 row4.addView(label4);
				 row4.addView(value4);
				 orderDetailsArea.addView(row4);
				
				 //quantity			
				 LinearLayout row3 = new LinearLayout(mContext);
				 row3.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
						Math.round(rowHeight)));
				 row3.setBackgroundColor(resources.getColor(R.color.grey));			
				 row3.setOrientation(LinearLayout.HORIZONTAL);
				 row3.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom  
				 
				 TextView label3 = new TextView(mContext, null);
				 label3.setText(getString(R.string.quantity_zh));
				 label3.setGravity(Gravity.CENTER_VERTICAL);
				 label3.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 2.0f));
				 label3.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 TextView value3 = new TextView(mContext, null);
				 value3.setText(item.doneQty);
				 value3.setGravity(Gravity.CENTER_VERTICAL);
				 value3.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 3.0f));	
				 value3.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 row3.addView(label3);
				 row3.addView(value3);
				 orderDetailsArea.addView(row3);
				
				 //time
				 LinearLayout row5 = new LinearLayout(mContext);
				 row5.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
						Math.round(rowHeight)));
				 row5.setBackgroundColor(resources.getColor(R.color.dark_grey));			
				 row5.setOrientation(LinearLayout.HORIZONTAL);
				 row5.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom 
				 
				 TextView label5 = new TextView(mContext, null);
				 label5.setText(getString(R.string.lbl_time));
				 label5.setGravity(Gravity.CENTER_VERTICAL);
				 label5.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 2.0f));		
				 label5.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 TextView value5 = new TextView(mContext, null);
				 value5.setText(item.executedTime);
				 value5.setGravity(Gravity.CENTER_VERTICAL);
				 value5.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 3.0f));		
				 value5.setTextColor(resources.getColor(R.color.record_font_color));
				 
				 row5.addView(label5);
				 row5.addView(value5);
				 orderDetailsArea.addView(row5);	
			 }else //order summary in the top block, shown once
			 {
				 // The header texts come from mOrderStatus; a side of 1 shows the bid label in
				 // green, and any other value shows the ask label in red.
				 if(!summaryShown)
				 {
					 // Copies the latest status, outstanding quantity and lot size into mOrderStatus. The
					 // buttons, the amend limits and confirmWithdraw read these fields, so they
					 // follow the refreshed server state.
					 mOrderStatus.statusCode = item.statusCode;
					 mOrderStatus.status = item.status;
					 mOrderStatus.statusCode = item.statusCode;
					 // Because mOrderStatus is the object the buttons and listeners hold, these
					 // assignments also change what the next amend or withdraw action reads.
					 mOrderStatus.outstandingQty = item.outstandingQty;
					 mOrderStatus.lotSize = item.lotSize;
					 
					 ((TextView)findViewById(R.id.stock)).setText(mOrderStatus.stockCode+" "+mOrderStatus.stockName);    
					 ((TextView)findViewById(R.id.stock)).setHorizontallyScrolling(true);
					 ((TextView)findViewById(R.id.stock)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
					 ((TextView)findViewById(R.id.refNo)).setText(mOrderStatus.refNo);   
					 ((TextView)findViewById(R.id.order_status)).setText(mOrderStatus.status);  				 
					 ((TextView)findViewById(R.id.order_action)).setText( getString(mOrderStatus.side == 1?R.string.status_bid_zh:R.string.status_ask_zh) );    				 
					 ((TextView)findViewById(R.id.order_action)).setTextColor(mOrderStatus.side == 1?resources.getColor(R.color.green):resources.getColor(R.color.red));				
					 // The message appears only when the status code is not "DN", the record type
					 // is "PENDING" and the message is non-empty; otherwise order_msg keeps its
					 // previous text, which refresh resets to "".
					 if(!mOrderStatus.statusCode.equals("DN") && item.recordType.equals("PENDING")&& !item.message.equals(""))
					 {
						 ((TextView)findViewById(R.id.order_msg)).setText(item.message);
					 }								 
					 
					 {
						 View space_grey = new LinearLayout(mContext);
						 space_grey.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
								Math.round(rowHeight)));
						 space_grey.setBackgroundColor(resources.getColor(R.color.dark_grey));			
						
						 orderDetailsArea.addView(space_grey); //add space						
					 }
					 //filler
					 {
						 // Column headers: an empty weight-1 cell, then submitted and executed
						 // labels of weight 1 each, giving three equal columns (about 157px each
						 // in 470px) that line up with the label and two values in the rows below.
						 LinearLayout row1 = new LinearLayout(mContext);
						 row1.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
								Math.round(rowHeight)));
						 row1.setBackgroundColor(resources.getColor(R.color.grey));			
						 row1.setOrientation(LinearLayout.HORIZONTAL);
						 row1.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom 
						
						 TextView topBar = new TextView(mContext);
						 topBar.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		

						 TextView label1_1 = new TextView(mContext, null);
						 label1_1.setText(getString(R.string.lbl_summitted));
						 label1_1.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
						 label1_1.setGravity(Gravity.CENTER_VERTICAL);
						 label1_1.setTextColor(resources.getColor(R.color.record_font_color));
								        					 
						 TextView label1_2 = new TextView(mContext, null);
						 label1_2.setText(getString(R.string.lbl_executed));
						 label1_2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
						 label1_2.setGravity(Gravity.CENTER_VERTICAL);
						 label1_2.setTextColor(resources.getColor(R.color.record_font_color));
						
						 row1.addView(topBar);
						 row1.addView(label1_1);
						 row1.addView(label1_2);
                
						 orderDetailsArea.addView(row1); 
					 }
					 				 
					//price			
					 LinearLayout row4 = new LinearLayout(mContext);
					 row4.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
							Math.round(rowHeight)));
					 row4.setBackgroundColor(resources.getColor(R.color.dark_grey));			
					 row4.setOrientation(LinearLayout.HORIZONTAL);
					 row4.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom  
					 
					 TextView label4 = new TextView(mContext, null);
					 label4.setText(getString(R.string.price_zh));
					 label4.setGravity(Gravity.CENTER_VERTICAL);
					 label4.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 label4.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 TextView value4_1 = new TextView(mContext, null);
					 // The left value column shows the submitted figure and the right one the
					 // executed figure: price against executedPrice, quantity against executedQty,
					 // submitTime against executedTime.
					 value4_1.setText(item.price);
					 value4_1.setGravity(Gravity.CENTER_VERTICAL);
					 value4_1.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 value4_1.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 TextView value4_2 = new TextView(mContext, null);
					 value4_2.setText(item.executedPrice);
					 value4_2.setGravity(Gravity.CENTER_VERTICAL);
					 value4_2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 value4_2.setTextColor(resources.getColor(R.color.record_font_color));
					 // The single-argument setTextSize uses scaled pixels, so only this
					 // executed-price cell is 14sp; the other cells keep the default size.
					 value4_2.setTextSize(14);
					 row4.addView(label4);
					 row4.addView(value4_1);
					 row4.addView(value4_2);
					 orderDetailsArea.addView(row4); 
					 
					//quantity			
					 LinearLayout row5 = new LinearLayout(mContext);
					 row5.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
							Math.round(rowHeight)));
					 row5.setBackgroundColor(resources.getColor(R.color.grey));			
					 row5.setOrientation(LinearLayout.HORIZONTAL);
					 row5.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom 
					 
					 TextView label5 = new TextView(mContext, null);
					 label5.setText(getString(R.string.quantity_zh));
					 label5.setGravity(Gravity.CENTER_VERTICAL);
					 label5.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 label5.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 TextView value5_1 = new TextView(mContext, null);
					 value5_1.setText(item.quantity);
					 value5_1.setGravity(Gravity.CENTER_VERTICAL);
					 value5_1.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 value5_1.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 TextView value5_2 = new TextView(mContext, null);
					 value5_2.setText(item.executedQty);
					 value5_2.setGravity(Gravity.CENTER_VERTICAL);
					 value5_2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 value5_2.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 row5.addView(label5);
					 row5.addView(value5_1);
					 row5.addView(value5_2);
					 orderDetailsArea.addView(row5);
					
					//time
					 LinearLayout row6 = new LinearLayout(mContext);
					 row6.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
							Math.round(rowHeight)));
					 row6.setBackgroundColor(resources.getColor(R.color.dark_grey));			
					 row6.setOrientation(LinearLayout.HORIZONTAL);
					 row6.setPadding(Math.round(paddingLeft), 0, 0, 0); //left, top, right, bottom 
					 
					 TextView label6 = new TextView(mContext, null);
					 label6.setText(getString(R.string.lbl_time));					 	
					 label6.setGravity(Gravity.CENTER_VERTICAL);
					 label6.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 label6.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 TextView value6_1 = new TextView(mContext, null);
					 value6_1.setText(item.submitTime);
					 value6_1.setGravity(Gravity.CENTER_VERTICAL);
					 value6_1.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 value6_1.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 TextView value6_2 = new TextView(mContext, null);
					 value6_2.setText(item.executedTime);
					 value6_2.setGravity(Gravity.CENTER_VERTICAL);
					 value6_2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroDp), LayoutParams.MATCH_PARENT, 1.0f));		
					 value6_2.setTextColor(resources.getColor(R.color.record_font_color));
					 
					 row6.addView(label6);
					 row6.addView(value6_1);
					 row6.addView(value6_2);
					 orderDetailsArea.addView(row6);
				 
					 // Only the first non-DONE record sets this, so the summary appears at most
					 // once per render.
					 summaryShown = true;
				 }
			 }
		 }				  
	}
    /**
     *
     * Asks for confirmation, then withdraws the whole outstanding quantity of the order.
     *
     */
    public void confirmWithdraw(){

         // Built on the parent activity, like the other dialogs on this screen.
         final AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
         builder.setMessage(getString(R.string.withdraw_order_msg));

         DialogInterface.OnClickListener btnOnClick = new DialogInterface.OnClickListener(){
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	 
            	 // Read when the button is tapped, so it uses the latest value renderDetails
            	 // copied in; "1,200" is passed on and becomes 1200 in withdrawOrder.
            	 String qty = mOrderStatus.outstandingQty;//always try to withdraw ALL remainders
            	 withdrawOrder(builder, qty);
             }
             };

         // Does nothing; the dialog closes by itself when a button is pressed.
         DialogInterface.OnClickListener cancelBtnOnClick = new DialogInterface.OnClickListener(){
             @Override
             public void onClick(DialogInterface dialog, int which) {
           	  	return;
             }
         };
         
         builder.setPositiveButton(getString(R.string.accept_zh), btnOnClick);
         builder.setNegativeButton(getString(R.string.cancel_zh), cancelBtnOnClick);
         builder.show();
     }

    /**
     * 
     * This method is used to call the service to amend the price and quantity of the order
     * @param amend_dialog The amend dialog
     * @param newAmendPriceStr
     * @param qty
     * 
     */
	public void submitAmend(final Dialog amend_dialog, String newAmendPriceStr, Integer qty) 
	{
		// Created on the thread that calls submitAmend, which is the main thread when called from
		// the OK button.
		final Handler h = new Handler() {
			private void handleResult(){
				String result;
				try {
					result = (String)mTask.result;
				} catch (Exception e) {
					e.printStackTrace();
					result = "0";
				}
				
				// Any value above zero counts as success, e.g. "1" shows the toast and leaves the
				// screen; "0", or a result that is not a string and falls back to "0", shows the
				// failure dialog.
				if (Integer.valueOf(result) > 0) {
					Toast.makeText(
							mContext,
							getString(R.string.amendOrderSuccess),
							Toast.LENGTH_LONG).show();
				
					onBackPressed();
				} else {
					AppUtils.showMessageDialog(getString(R.string.amendOrderFail),
							mContext);
				}
			}		
		
			@Override
			public void handleMessage(Message msg) 
			{				
				// handle result
				if (AppGlobals.AppState.isLocked)
				{
					//session expired, handle it
					AppUtils.handleSessionExpired(getParent().getParent());
				}
				handleResult();
				
				
				// Runs after handleResult on both success and failure, so the amend dialog closes
				// either way; any exception from dismiss is printed and ignored.
				try {
					if ( amend_dialog != null && amend_dialog.isShowing() )
					{
					    amend_dialog.dismiss();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}	
			}
		};
		
		
		// Parameter order is the reference number, the price text, then the quantity as an
		// Integer.
		Object[] params = new Object[3];
		
		params[0] = mOrderStatus.refNo;
		params[1] = newAmendPriceStr;    
		params[2] = qty;
		// Replaces mTask so that handleResult reads this request's result.
		mTask = new OrderStatusTask("ModifyPhillipMartOrder", (Activity)mContext, h, true, params);
		mTask.execute(0);
	}


}
