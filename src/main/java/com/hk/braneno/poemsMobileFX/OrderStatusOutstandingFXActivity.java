/*
 * Shows the user's outstanding orders as rows of text cells in a scrolling panel and keeps them
 * current by polling. onCreate starts an initial load whose reply populateOrders turns into one
 * row per order. onResume then starts a timer that, through refreshHandler, calls fetchOrders
 * every 2.5 seconds. Each reply goes to updateOrders, which rewrites, appends or trims rows in
 * place. Tapping a row shows its delete button, which opens showCancelDialog. The row list, the
 * delete-button list and the panel's children are kept index-aligned, and all three row-handling
 * methods depend on that.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.OrderRecord;
import unnamed.OrderStatusResponse;
import unnamed.OrderStatusTask;
import unnamed.BaseActivity2;

public class OrderStatusOutstandingFXActivity extends BaseActivity2 {
	/**
	 * Created in onCreate on the UI thread, so the timer thread can post to it and fetchOrders
	 * then runs on the UI thread.
	 */
	public Handler refreshHandler; 
	public TimerTask refreshTask; 
	public Timer refreshTimer;
	/**
	 * Raw list of OrderRecord from the most recent parsed response; it is cast to
	 * ArrayList<OrderRecord> wherever it is iterated.
	 */
	public ArrayList orders;
	public OrderStatusResponse statusResponse;
	/**
	 * The task whose result the next populateOrders or updateOrders call reads; each fetch
	 * replaces it.
	 */
	public OrderStatusTask orderStatusTask;
	/**
	 * Holds one delete button per row, at the same index as that row in rows and in the panel.
	 */
	public ArrayList<ImageButton> deleteButtons;
	public ArrayList<LinearLayout> rows;
	/**
	 * Set in onCreate to the grandparent activity; views, tasks and dialogs are built against it
	 * rather than this activity.
	 */
	public Context context;
	/**
	 * The last raw response text, with a null result stored as the empty string.
	 */
	public String lastResult = "";
	
	/**
	 * Builds one row for an order and appends it to the panel and to the rows and deleteButtons
	 * lists. It is used by updateOrders when the reply has more orders than there are rows, and
	 * its cell layout matches populateOrders so updateOrders can find the cells by id.
	 */
	private void addRow(final OrderRecord order){
		// Takes the colour resource as text, drops its first three characters and parses the rest
		// as hexadecimal RGB.
		int green1Int = Integer.parseInt( getString(R.color.record_font_color).substring(3), 16); 
		int white1Int = Integer.parseInt("FFFFFF", 16);
		// Subtracting 0xFFFFFF + 1 (0x1000000) sets the alpha byte in two's complement, making the
		// colour opaque. For example, 0x00FF00 (65280) becomes 65280 - 16777216 = -16711936, which
		// is 0xFF00FF00.
		int newColorInt = green1Int - white1Int - 1;
		Resources resources = this.getResources();
	    // Column widths of 110, 100, 70 and 25 dp, converted to pixels for this screen's density
	    // and rounded where they are used.
	    float dp_longint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,110.0f,resources.getDisplayMetrics());
	    float dp_midint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100.0f,resources.getDisplayMetrics());
		float dp_shortint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70.0f,resources.getDisplayMetrics());
		float dp_checkbox = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25.0f,resources.getDisplayMetrics());
		LinearLayout panel = (LinearLayout) findViewById(R.id.OrderStatusOutstandingPanel);
		
		//checkbox cell
		LinearLayout checkboxCell = new LinearLayout(context,null);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Math.round(dp_checkbox), LayoutParams.MATCH_PARENT);     
		llp.setMargins(3, 0, 0, 0);   
		checkboxCell.setGravity(Gravity.CENTER_VERTICAL);
		checkboxCell.setLayoutParams(llp);
		final ImageButton imgCheckbox = new ImageButton(context);
		imgCheckbox.setBackgroundResource(R.drawable.delete);
		imgCheckbox.setLayoutParams(new LinearLayout.LayoutParams(Math.round(dp_checkbox),Math.round(dp_checkbox)));
		imgCheckbox.setScaleType(ScaleType.CENTER_INSIDE); 
		// Hidden until its row is tapped; the row's click listener decides whether to reveal it.
		imgCheckbox.setVisibility(View.GONE);
		imgCheckbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCancelDialog(context, order);
			}
		});
		checkboxCell.addView(imgCheckbox);
		

		// Each cell gets a fixed id so that updateOrders and the row click listener can find it
		// later with findViewById.
		TextView row0Value = new TextView(context, null);
		row0Value.setText(order.refNo);
		row0Value.setId(R.id.orderStatus_refNo);
		row0Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
		row0Value.setGravity(Gravity.CENTER_VERTICAL);
		row0Value.setTextColor(newColorInt);

		TextView row1Value = new TextView(context, null);
		row1Value.setText(order.contract);
		row1Value.setId(R.id.orderStatus_contract);
		row1Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
		row1Value.setGravity(Gravity.CENTER_VERTICAL);
		row1Value.setTextColor(newColorInt);

		TextView row2Value = new TextView(context, null);
		row2Value.setText(order.buySell);
		row2Value.setId(R.id.orderStatus_Buy);
		row2Value.setLayoutParams(new LayoutParams(Math.round(dp_midint),LayoutParams.MATCH_PARENT));
		row2Value.setGravity(Gravity.CENTER_VERTICAL);
		row2Value.setTextColor(newColorInt);

		
		TextView row3Value = new TextView(context, null);
		row3Value.setText(order.orderQty);
		row3Value.setId(R.id.orderStatus_Order_Qty);
		row3Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
		row3Value.setGravity(Gravity.CENTER_VERTICAL);
		row3Value.setTextColor(newColorInt);
		
		
		TextView row4Value = new TextView(context, null);
		row4Value.setText(order.orderPrice);
		row4Value.setId(R.id.orderStatus_Order_Price);
		row4Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
		row4Value.setGravity(Gravity.CENTER_VERTICAL);
		row4Value.setTextColor(newColorInt);
		
		TextView row5Value = new TextView(context, null);
		row5Value.setText(order.executedPrice);
		row5Value.setId(R.id.orderStatus_Executed_Price);
		row5Value.setLayoutParams(new LayoutParams(Math.round(dp_longint),LayoutParams.MATCH_PARENT));
		row5Value.setGravity(Gravity.CENTER_VERTICAL);
		row5Value.setTextColor(newColorInt);
		
		TextView row6Value = new TextView(context, null);
		row6Value.setText(order.status);
		row6Value.setId(R.id.orderStatus_Status);
		row6Value.setLayoutParams(new LayoutParams(Math.round(dp_midint),LayoutParams.MATCH_PARENT));
		row6Value.setGravity(Gravity.CENTER_VERTICAL);
		row6Value.setTextColor(newColorInt);
		
		TextView row7Value = new TextView(context, null);
		row7Value.setText(order.submitted);
		row7Value.setId(R.id.orderStatus_Summitted);
		row7Value.setLayoutParams(new LayoutParams(Math.round(dp_longint),LayoutParams.MATCH_PARENT));
		row7Value.setGravity(Gravity.CENTER_VERTICAL);
		row7Value.setTextColor(newColorInt);
		
		TextView row8Value = new TextView(context, null);
		row8Value.setText(order.orderType); //OrderType
		row8Value.setId(R.id.orderStatus_Type);
		row8Value.setLayoutParams(new LayoutParams(Math.round(dp_midint),LayoutParams.MATCH_PARENT));
		row8Value.setGravity(Gravity.CENTER_VERTICAL);
		row8Value.setTextColor(newColorInt);
		
		TextView row9Value = new TextView(context, null);
		row9Value.setText(order.expiryType); //Expiry
		row9Value.setId(R.id.orderStatus_Expiry_Type);
		row9Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
		row9Value.setGravity(Gravity.CENTER_VERTICAL);
		row9Value.setTextColor(newColorInt);
		
		// The row's click listener hides every delete button and then shows only this row's one,
		// so at most one button is visible at a time.
		final LinearLayout row = new LinearLayout(this,null);
		row.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	for (ImageButton btn : deleteButtons){
	    			btn.setVisibility(View.GONE);
	    		}
		    	
		    	// Reads the status from the cell rather than from the captured order, so it sees
		    	// the text that updateOrders last wrote.
		    	String orderWithdrawable = ((TextView)v.findViewById(R.id.orderStatus_Status)).getText().toString();
		    	// A row whose status text equals the status_pa_zh string never shows its delete
		    	// button.
		    	if (!orderWithdrawable.equals(getString(R.string.status_pa_zh)))
		    		imgCheckbox.setVisibility(View.VISIBLE);
		         		
		    }
		});
		// The delete button is added to its list in the same step as the row, which keeps the two
		// lists index-aligned.
		row.addView(checkboxCell);
		deleteButtons.add(imgCheckbox);
		rows.add(row);
		// The display order (contract, side, status, price, qty, type, expiry, submitted, executed
		// price, ref no.) differs from the variable numbering; updateOrders does not depend on it
		// because it looks cells up by id.
		row.addView(row1Value);
		row.addView(row2Value);
		row.addView(row6Value);
		row.addView(row4Value);
		row.addView(row3Value);
		row.addView(row8Value);
		row.addView(row9Value);
		row.addView(row7Value);
		row.addView(row5Value);
		row.addView(row0Value);
		
		row.setBackgroundResource(R.drawable.record_bg);
		
		panel.addView(row);
		
	}
	
	/**
	 * Runs one background status query and hands its reply to updateOrders. The timer triggers it
	 * through refreshHandler.
	 */
	public void fetchOrders(){
		// A one-element array lets the handler, which is created before the task, reach the task
		// once it exists.
		final OrderStatusTask[] task = new OrderStatusTask[1];
		Handler callback = new Handler(){
	   		 @Override
	 	        public void handleMessage(Message msg) {
	   			 // Points the shared field back at this call's task before updating, because
	   			 // updateOrders reads orderStatusTask.result.
	   			 orderStatusTask = task[0];
	   			 updateOrders();
	 	        }
	   	};	 
		orderStatusTask = new OrderStatusTask("getOustandingOrderStatus",(Activity)context,callback,false);
		task[0] = orderStatusTask;
		orderStatusTask.execute(0);
	}
	
	/**
	 * Brings the panel in line with the latest reply without rebuilding it. Row i is rewritten
	 * with order i, extra orders get new rows through addRow, and leftover rows are removed. For
	 * example, 5 rows and a 3-order reply rewrite rows 0 to 2 and then remove rows 4 and 3.
	 */
	public void updateOrders(){
		
		try {
			String result = (String) orderStatusTask.result;
			// A missing result is parsed as an empty string.
			if (result == null){result = "";} 
			statusResponse = new OrderStatusResponse(result,context);
			lastResult = result;
			orders = statusResponse.orders;
			int ordersSize = orders.size();
			int rowsSize = rows.size();
			int index = 0;
			for( OrderRecord order : (ArrayList<OrderRecord>) orders){
				// Rows that already exist are reused, so the views stay in place and only their
				// text and button target change.
				if (index < rowsSize){
					LinearLayout row = rows.get(index);
					final OrderRecord shownOrder = order;
					// The delete button's listener is replaced so it cancels the order now shown
					// in that row rather than the one the row was built for.
					deleteButtons.get(index).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showCancelDialog(context, shownOrder);
						}
					});
					((TextView)row.findViewById(R.id.orderStatus_contract)).setText(order.contract.toString());
					((TextView)row.findViewById(R.id.orderStatus_refNo)).setText(order.refNo.toString());
					((TextView)row.findViewById(R.id.orderStatus_Buy)).setText(order.buySell.toString());
					
					((TextView)row.findViewById(R.id.orderStatus_Order_Qty)).setText(order.orderQty.toString());
					((TextView)row.findViewById(R.id.orderStatus_Order_Price)).setText(order.orderPrice.toString());
					((TextView)row.findViewById(R.id.orderStatus_Executed_Price)).setText(order.executedPrice.toString());
					((TextView)row.findViewById(R.id.orderStatus_Status)).setText(order.status.toString());
					((TextView)row.findViewById(R.id.orderStatus_Summitted)).setText(order.submitted.toString());
					((TextView)row.findViewById(R.id.orderStatus_Type)).setText(order.orderType.toString());
					((TextView)row.findViewById(R.id.orderStatus_Expiry_Type)).setText(order.expiryType.toString());				
				} else {
					// addRow appends to rows and deleteButtons, so the index check above keeps
					// matching the next order to the next row.
					addRow(order);	
				}
				index ++;
			}	
			// Removing runs from the last index down, which relies on the panel's children being
			// exactly the rows in the same order.
			if (rows.size() > ordersSize){
				LinearLayout panel = (LinearLayout) findViewById(R.id.OrderStatusOutstandingPanel);
				// remove surplus rows from the end so indexes stay valid
				for (int i = rows.size() - 1; i >= ordersSize; i--){
					panel.removeViewAt(i);
					rows.remove(i);	
					deleteButtons.remove(i);
				}				
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Opens a modal that shows the order's details and asks for a password. The withdrawal runs
	 * only when the typed text equals AppGlobals.AppState.jobId. A wrong entry keeps the dialog
	 * open and hides the keyboard. A correct one sends a WithdrawOrder task for this order, and
	 * its reply shows a toast, hides all delete buttons and closes the dialog.
	 */
	public void showCancelDialog(Context context, final OrderRecord order){
		//custom dialog
	    final Dialog dialog = new Dialog(context);
	    dialog.getWindow();
	    // Android requires window features to be requested before setContentView, so this line
	    // must stay above the next one.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.trade_cancel_dialog);

	    TextView tc_conName = (TextView) dialog.findViewById(R.id.TC_contract);
		TextView tc_orderType = (TextView) dialog.findViewById(R.id.TC_orderType);
		TextView tc_expiry = (TextView) dialog.findViewById(R.id.TC_expiry);
		TextView tc_price = (TextView) dialog.findViewById(R.id.TC_price);
		TextView tc_volume = (TextView) dialog.findViewById(R.id.TC_qty);
		
		final EditText pwd = (EditText) dialog.findViewById(R.id.TC_pwd);
		
		// Focus is set before showing so the keyboard request in onShow targets the password field
		// once the window exists.
		pwd.requestFocus();
		dialog.setOnShowListener(new OnShowListener() {
		  @Override
		  public void onShow(DialogInterface dialog) {
		    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    mgr.showSoftInput(pwd, InputMethodManager.SHOW_IMPLICIT);
		  }
		});
		
		tc_conName.setText(order.contract);
		// Side and order type share one field, joined with " / ".
		tc_orderType.setText(order.buySell+" / "+order.orderType);
		tc_expiry.setText(order.expiryType);
		tc_price.setText(order.orderPrice);
		tc_volume.setText(order.orderQty);
				
		Button btn_cancel = (Button)dialog.findViewById(R.id.tc_btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	            try {
					// Cancel only closes the dialog; nothing is sent.
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}		
	            	
				} catch (Exception e) {
					e.printStackTrace();
				}         	
				
            }
		});
		
		
		final Button btn_ok = (Button)dialog.findViewById(R.id.tc_btn_ok);
		
		btn_ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				String typedPwd = pwd.getText().toString();
				boolean match = typedPwd.equals(AppGlobals.AppState.jobId);	
				// On a mismatch the OK button stays enabled, so the user can retype.
				if (match){
					// Disabled before the withdrawal so a second tap cannot send it twice.
					btn_ok.setEnabled(false);
					// WithdrawOrder runs off the UI thread; the handler shows its reply once it is back.
					final OrderStatusTask[] withdrawTask = new OrderStatusTask[1];
					withdrawTask[0] = new OrderStatusTask("WithdrawOrder", (Activity)context, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							// String.valueOf turns a null result into "null", so a missing reply
							// counts as a failure.
							String res = String.valueOf(withdrawTask[0].result);
							// Only the exact reply "1" is reported as a success; any other text
							// shows the failure toast.
							if (res.equals("1")){
								Toast.makeText(context, getString(R.string.withdrawOrderSuccess_zh), Toast.LENGTH_LONG).show();
							}else{
								// The failure message uses a custom toast layout centred
								// vertically, while the success message uses a plain toast.
								LayoutInflater inflater = getLayoutInflater();
					    		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
			    		
			    	
					    		TextView text = (TextView) layout.findViewById(R.id.toast_text);
			    		
					    		text.setText(getString(R.string.withdrawOrderFail_zh));
		
					    		Toast toast = new Toast(getApplicationContext());
					    		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					    		toast.setDuration(Toast.LENGTH_LONG);
					    		toast.setView(layout);
					    		toast.show();
							}
					
							// Whatever the outcome, every delete button is hidden; the row list
							// itself changes only on the next poll.
							for (ImageButton btn : deleteButtons){
				    			btn.setVisibility(View.GONE);
				    		}
							try {
								if(dialog!=null && dialog.isShowing()){
									dialog.dismiss();
								}		
		            	
							} catch (Exception e) {
								e.printStackTrace();
							}        
					
						}
					}, true, order);
					withdrawTask[0].execute(0);
				} else {
					// A wrong password shows a toast and hides the soft keyboard.
					Toast.makeText(getApplicationContext(), getString(R.string.pwd_incorrect_zh), Toast.LENGTH_LONG).show();
					InputMethodManager imm = (InputMethodManager)getSystemService(
						    Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(pwd.getWindowToken(),0);
				}
            }
		});
	    
		
		
	    // The listeners above are attached before show, so onShow is sure to fire.
	    dialog.show();
	}	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists are created before any task or row can add to them.
		deleteButtons = new ArrayList<ImageButton>();
		rows = new ArrayList<LinearLayout>();
		// Assumes the activity sits two levels deep inside parent activities; the result is later
		// cast to Activity for the tasks.
		context = getParent().getParent();
		
        super.onCreate(savedInstanceState);
        // The layout is inflated with the parent's inflater and then set as this activity's
        // content.
        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.order_status_outstanding,null));
    	
    	Handler callback = new Handler(){
   		 @Override
 	        public void handleMessage(Message msg) {
   			 populateOrders();
 	        }
   	};	 
    	
    	// The initial query's reply goes to populateOrders, which builds the rows from scratch;
    	// later polls go through fetchOrders and updateOrders instead.
    	orderStatusTask = new OrderStatusTask("getOustandingOrderStatus",(Activity)context,callback,true);
		orderStatusTask.execute(0);	
		
    	// Receives the timer's empty messages and runs fetchOrders on the thread that created this
    	// handler.
    	refreshHandler = new Handler(){		   	
		   	 @Override
		        public void handleMessage(Message msg) {
		   			 fetchOrders();
		        }
		   	};	 
    	
    }
	
	/**
	 * Stops polling while the activity is paused. It relies on onResume having already created
	 * refreshTimer and refreshTask.
	 */
	@Override
	public void onPause(){
		super.onPause();
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}
	
	
	/**
	 * Builds one row per order from the initial query's result and appends them all to the panel.
	 * It does not clear existing rows, so it assumes the panel and lists are still empty. Row
	 * layout, ids and click handling match addRow, which updateOrders later relies on.
	 */
	public void populateOrders(){
		String result = (String) orderStatusTask.result;
		if (result == null){result = "";} 
		lastResult = result;
		
		Resources resources = this.getResources();
	    
		float dp_longint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,110.0f,resources.getDisplayMetrics());
	    float dp_midint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100.0f,resources.getDisplayMetrics());
		float dp_shortint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70.0f,resources.getDisplayMetrics());
		float dp_checkbox = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25.0f,resources.getDisplayMetrics());
		
		// Same colour conversion as in addRow: the parsed RGB minus 0x1000000 gives an opaque ARGB
		// value.
		int green1Int = Integer.parseInt( getString(R.color.record_font_color).substring(3), 16); 
		int white1Int = Integer.parseInt("FFFFFF", 16);
		int newColorInt = green1Int - white1Int - 1;
			
		LinearLayout panel = (LinearLayout) findViewById(R.id.OrderStatusOutstandingPanel);
		// Parses the stored text, so an absent result is parsed as the empty string.
		statusResponse = new OrderStatusResponse(lastResult,context);
		orders = statusResponse.orders;
		int orderNum = orders.size();
		int rowsNum = orders.size();
		// Each iteration captures its own order, so every delete button opens the dialog for its
		// own row until updateOrders rebinds it.
		for( final OrderRecord order : (ArrayList<OrderRecord>) orders){		
	
			//checkbox cell
			LinearLayout checkboxCell = new LinearLayout(context,null);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Math.round(dp_checkbox), LayoutParams.MATCH_PARENT);     
			llp.setMargins(3, 0, 0, 0);   
			checkboxCell.setGravity(Gravity.CENTER_VERTICAL);
			checkboxCell.setLayoutParams(llp);
			final ImageButton imgCheckbox = new ImageButton(context);
			imgCheckbox.setBackgroundResource(R.drawable.delete);
			imgCheckbox.setLayoutParams(new LinearLayout.LayoutParams(Math.round(dp_checkbox),Math.round(dp_checkbox)));
			imgCheckbox.setScaleType(ScaleType.CENTER_INSIDE); 
			imgCheckbox.setVisibility(View.GONE);
			imgCheckbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showCancelDialog(context, order);
				}
			});
			checkboxCell.addView(imgCheckbox);
						
			TextView row0Value = new TextView(context, null);
			row0Value.setText(order.refNo);
			row0Value.setId(R.id.orderStatus_refNo);
			row0Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
			row0Value.setGravity(Gravity.CENTER_VERTICAL);
			row0Value.setTextColor(newColorInt);

			TextView row1Value = new TextView(context, null);
			row1Value.setText(order.contract);
			row1Value.setId(R.id.orderStatus_contract);
			row1Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
			row1Value.setGravity(Gravity.CENTER_VERTICAL);
			row1Value.setTextColor(newColorInt);

			TextView row2Value = new TextView(context, null);
			row2Value.setText(order.buySell);
			row2Value.setId(R.id.orderStatus_Buy);
			row2Value.setLayoutParams(new LayoutParams(Math.round(dp_midint),LayoutParams.MATCH_PARENT));
			row2Value.setGravity(Gravity.CENTER_VERTICAL);
			row2Value.setTextColor(newColorInt);

			
			TextView row3Value = new TextView(context, null);
			row3Value.setText(order.orderQty);
			row3Value.setId(R.id.orderStatus_Order_Qty);
			row3Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
			row3Value.setGravity(Gravity.CENTER_VERTICAL);
			row3Value.setTextColor(newColorInt);
			
			
			TextView row4Value = new TextView(context, null);
			row4Value.setText(order.orderPrice);
			row4Value.setId(R.id.orderStatus_Order_Price);
			row4Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
			row4Value.setGravity(Gravity.CENTER_VERTICAL);
			row4Value.setTextColor(newColorInt);
			
			TextView row5Value = new TextView(context, null);
			row5Value.setText(order.executedPrice);
			row5Value.setId(R.id.orderStatus_Executed_Price);
			row5Value.setLayoutParams(new LayoutParams(Math.round(dp_longint),LayoutParams.MATCH_PARENT));
			row5Value.setGravity(Gravity.CENTER_VERTICAL);
			row5Value.setTextColor(newColorInt);
			
			TextView row6Value = new TextView(context, null);
			row6Value.setText(order.status);
			row6Value.setId(R.id.orderStatus_Status);
			row6Value.setLayoutParams(new LayoutParams(Math.round(dp_midint),LayoutParams.MATCH_PARENT));
			row6Value.setGravity(Gravity.CENTER_VERTICAL);
			row6Value.setTextColor(newColorInt);
			
			TextView row7Value = new TextView(context, null);
			row7Value.setText(order.submitted);
			row7Value.setId(R.id.orderStatus_Summitted);
			row7Value.setLayoutParams(new LayoutParams(Math.round(dp_longint),LayoutParams.MATCH_PARENT));
			row7Value.setGravity(Gravity.CENTER_VERTICAL);
			row7Value.setTextColor(newColorInt);
			
			TextView row8Value = new TextView(context, null);
			row8Value.setText(order.orderType); //OrderType
			row8Value.setId(R.id.orderStatus_Type);
			row8Value.setLayoutParams(new LayoutParams(Math.round(dp_midint),LayoutParams.MATCH_PARENT));
			row8Value.setGravity(Gravity.CENTER_VERTICAL);
			row8Value.setTextColor(newColorInt);
			
			TextView row9Value = new TextView(context, null);
			row9Value.setText(order.expiryType); //Expiry
			row9Value.setId(R.id.orderStatus_Expiry_Type);
			row9Value.setLayoutParams(new LayoutParams(Math.round(dp_shortint),LayoutParams.MATCH_PARENT));
			row9Value.setGravity(Gravity.CENTER_VERTICAL);
			row9Value.setTextColor(newColorInt);
			
			final LinearLayout row = new LinearLayout(this,null);
			row.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	for (ImageButton btn : deleteButtons){
			    		btn.setVisibility(View.GONE);
			    	}
			    	
			    	// Status is read from the tapped row's own cell; a row showing the
			    	// status_pa_zh text keeps its button hidden.
			    	String orderWithdrawable = ((TextView)v.findViewById(R.id.orderStatus_Status)).getText().toString();
			    	if (!orderWithdrawable.equals(getString(R.string.status_pa_zh))){
			    		imgCheckbox.setVisibility(View.VISIBLE);
			    	}	
			         
			    }
			});
			row.addView(checkboxCell);
			// Buttons and rows are appended together so their indexes match the panel's children.
			deleteButtons.add(imgCheckbox);
			rows.add(row);
			row.addView(row1Value);
			row.addView(row2Value);
			row.addView(row6Value);
			row.addView(row4Value);
			row.addView(row3Value);
			row.addView(row8Value);
			row.addView(row9Value);
			row.addView(row7Value);
			row.addView(row5Value);
			row.addView(row0Value);
			row.setBackgroundResource(R.drawable.record_bg);
			
			panel.addView(row);
		}
	}
	
	/**
	 * Starts polling each time the activity becomes visible, pairing with the cancel in onPause.
	 */
	@Override
	public void onResume(){
		super.onResume();
		try{
		// A fresh daemon Timer is made on every resume because a cancelled Timer cannot schedule
		// again. The task first fires after 3000 ms and then every 2500 ms.
		refreshTimer = new Timer("", true);
		// TimerTask will run in another Thread
		refreshTask = new TimerTask() {
		public void run() {
			// This call is important, because you can't do
			// UI updates inside TimerTask, hence a message is sent to an Handler 
			// The handler is then responsible to updates the UI
			refreshHandler.sendMessage(new Message());
		}
		};
		// schedule(Task, initialDelay, delay)                           
		refreshTimer.schedule(refreshTask, 3000, 2500); 
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
}
