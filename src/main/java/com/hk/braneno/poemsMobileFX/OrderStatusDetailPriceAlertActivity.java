/*
 * Shows one price alert's details from an intent extra and lets the user amend or withdraw it
 * while it is pending. Amend opens a dialog that first fetches the stock's delayed price, then
 * passes the OK tap to ModifyPriceAlertClickListener; withdraw asks for confirmation and sends a
 * DeletePriceAlert request. Each network call runs through OrderStatusTask, and the single
 * requestTask field holds the latest one, whose result each handler reads when its message
 * arrives. Dialogs, option views and tasks use the parent activity as their context.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import unnamed.PriceAlert;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OrderStatusDetailPriceAlertActivity extends BaseActivity2{

	/**
	 * Set from getParent() in onCreate and null before that. It is the context for option rows,
	 * tasks and message dialogs.
	 */
	public Context parentContext = null;
	/**
	 * The price lookup, modify and delete calls all share this field, and each new call replaces
	 * it, so reading requestTask.result gives the result of the most recently started task.
	 */
	public OrderStatusTask requestTask;
	public PriceAlert orderStatus;

	public float minSpacing;
	public float largeSpacing,mediumSpacing,smallSpacing;
	public TextView compareView ;
	public Resources resources;
	/**
	 * Parallel lists: the label at an index is shown to the user and the code at the same index is
	 * sent to the server, so both must be filled in the same order.
	 */
	public ArrayList compareOptionCodes=new ArrayList();
	public ArrayList compareOptionLabels=new ArrayList();

	/**
	 * These static accessors let the separate listener and handler classes reach the activity's
	 * state.
	 */
	public static Context getParentContext(OrderStatusDetailPriceAlertActivity activity) {
		return activity.parentContext;
	}

	public static PriceAlert getOrderStatus(OrderStatusDetailPriceAlertActivity activity) {
		return activity.orderStatus;
	}

	public static OrderStatusTask getRequestTask(OrderStatusDetailPriceAlertActivity activity) {
		return activity.requestTask;
	}

	public static void setRequestTask(OrderStatusDetailPriceAlertActivity activity, OrderStatusTask task) {
		activity.requestTask = task;
	}

	/**
	 * Entry point for the withdraw confirmation; it forwards to the private delete method.
	 */
	public static void requestDeletePriceAlert(OrderStatusDetailPriceAlertActivity activity, AlertDialog.Builder builder, Integer positive) {
		activity.deletePriceAlert(builder, positive);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.currentScreenName = AppConstants.ScreenNames.priceAlertDetails;
		parentContext = getParent();
		resources = getResources();
		// Each value converts dp to pixels with the display density. At density 2.0, 45dp gives
		// 90px, while 0dp always gives 0.
		minSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		largeSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, resources.getDisplayMetrics());
		mediumSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics());
		smallSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());

		// Index 0 pairs "L" with the lessThan label and index 1 pairs "H" with the moreThan label.
		compareOptionCodes.add("L");
		compareOptionCodes.add("H");

		compareOptionLabels.add(getString(R.string.lessThan));
		compareOptionLabels.add(getString(R.string.moreThan));

		Bundle lBundle = getIntent().getExtras();
		if(lBundle!=null) {
			// The key must match the one the sending screen used; the layout and its fields are
			// filled only when extras are present.
			orderStatus = lBundle.getParcelable("ORDERSTATUSOBJECT");
			// set layout
			View lView = LayoutInflater.from(getParent()).inflate(R.layout.orderstatus_details_price_alert,null);
			setContentView(lView);

			// Set the stock details
			((TextView)findViewById(R.id.stock)).setText(orderStatus.stockCode + " " + ("EN".equals(AppState.versionCode)?orderStatus.contractText:orderStatus.contractText));
			// Set the reference no
			((TextView)findViewById(R.id.refNo)).setText(orderStatus.refNo);
			// Set the status
			((TextView)findViewById(R.id.Status)).setText(getString(orderStatus.pending
					?R.string.price_alert_pending
					:R.string.price_alert_finish));
			// Set the Compare
			((TextView)findViewById(R.id.Compare)).setText(orderStatus.compare);
			// Set the target price
			((TextView)findViewById(R.id.TargetPrice)).setText(orderStatus.targetPrice);

			//Email
			((TextView)findViewById(R.id.Email)).setText(orderStatus.email);

			//LastUpdate
			((TextView)findViewById(R.id.LastUpdate)).setText(orderStatus.lastUpdate);
		}
		// The action buttons are set up after the details are filled and depend on the alert's
		// pending flag.
		updateActionButtons(orderStatus);
	}


	/**
	 * Adds one row to the dialog's SelectionPanel for each compare label. Tapping a row writes its
	 * label into compareView, which the OK listener later maps back to a code, and then closes the
	 * picker.
	 */
	private void populateSelectionPanel(final Dialog dialog){
		LinearLayout dialogLayer = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		LinearLayout.LayoutParams lLayoutParams=null;

		Resources lResources = getResources();
		float heightInDp = 50;
		// Each row is 50dp tall, converted to pixels and rounded; at density 1.5 that is 75px.
		float heightInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, lResources.getDisplayMetrics());

		for(Object option: compareOptionLabels){
			// The label is copied into a final local so that each row's listener keeps its own
			// text.
			final String s = (String) option;
			TextView view = new TextView(parentContext,null);
			view.setText( s );
			lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					,Math.round(heightInPx));

			view.setLayoutParams(lLayoutParams);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine();
			view.setTextSize(14);
			view.setTextColor(lResources.getColor(R.color.black));

			LinearLayout lLinearLayout = new LinearLayout(parentContext,null);
			lLinearLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					compareView.setText(s);
					 
					try {
		        		if (dialog != null && dialog.isShowing()) {
		        			dialog.dismiss();
		        		}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
			lLinearLayout.addView(view);
			lLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);

			dialogLayer.addView(lLinearLayout);
		}
	}
	
	/**
	 * Sends a DeletePriceAlert request with the alert's ref number. When the reply arrives, the
	 * handler checks for a locked session and then reads the result.
	 */
	private void deletePriceAlert(final AlertDialog.Builder builder, Integer positive) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The session-expiry handling runs when the app is locked, and the result is still
				// read afterwards.
				if(AppState.isLocked)
					AppUtils.handleSessionExpired(getParent());
				handleResult();
			}

			public final void handleResult(){
				// If the result cannot be read as a whole number, -1 is used, which leads to the
				// not-found message.
				int result=-1;
				try{
					result = Integer.parseInt((String) requestTask.result);
				}catch (Exception e){
					e.printStackTrace();
				}
				// Any positive number counts as success, for example "1" or "2". Success shows a
				// long toast and leaves the screen, while 0 and -1 each show their own message.
				if(result>0){
					Toast.makeText(getParentContext(OrderStatusDetailPriceAlertActivity.this),getString(R.string.deletePriceAlertSuccess), Toast.LENGTH_LONG).show();
					onBackPressed();
				}else{
					if(result == 0)
						AppUtils.showMessageDialog(getString(R.string.alreadyDeletedOrFinishedPriceAlert),getParentContext(OrderStatusDetailPriceAlertActivity.this));
					else
						AppUtils.showMessageDialog(getString(R.string.notExistedPriceAlert),getParentContext(OrderStatusDetailPriceAlertActivity.this));
				}
			}
		};

		requestTask = new OrderStatusTask("DeletePriceAlert",(Activity)parentContext,mHandler,true,new Object[]{orderStatus.refNo});

		requestTask.execute(new Integer[]{Integer.valueOf(0)});
	}

	public void showAmendDialog() {
		final Activity parentActivity = getParent();
		final Dialog amendDialog = new Dialog(parentActivity);
		amendDialog.getWindow();

		amendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		amendDialog.setContentView(R.layout.add_price_alert);

		final TextView stockCode = (TextView) amendDialog.findViewById(R.id.Stock);

		// compareView is an activity field rather than a local because the selection rows and
		// ModifyPriceAlertClickListener both use it.
		compareView = (TextView) amendDialog.findViewById(R.id.Compare);
		final EditText targetPrice = (EditText) amendDialog.findViewById(R.id.TargetPrice);
		final EditText email = (EditText) amendDialog.findViewById(R.id.Email);
		final TextView lastDone = (TextView) amendDialog.findViewById(R.id.LastDone);

		//call service to get the latest stock price
		Handler  mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String stringResult = (String) requestTask.result;
				lastDone.setText(stringResult);
			}
		};

		// The lookup is stored in requestTask; the OK listener later replaces it with the modify
		// request.
		requestTask = new OrderStatusTask("GetStockDelayPrice", (Activity)parentContext, mHandler, true,new Object[]{orderStatus.stockCode});

		requestTask.execute(new Integer[]{0});



		stockCode.setText(orderStatus.stockCode + " " + ("EN".equals(AppState.versionCode)?orderStatus.contractText:orderStatus.contractText));
		// Single line, selected and horizontal scrolling together let the MARQUEE ellipsize scroll
		// a long stock name.
		stockCode.setSingleLine();
		stockCode.setSelected(true);
		stockCode.setHorizontallyScrolling(true);
		stockCode.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		compareView.setText(orderStatus.compare);

		// Strips the dollar sign so the field holds only the number, for example "$12.50" becomes
		// "12.50".
		targetPrice.setText(orderStatus.targetPrice.replace("$",""));
		email.setText(orderStatus.email);

		compareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCompareClick(v);
			}
		});

		Button btn_cancel = (Button) amendDialog.findViewById(R.id.tc_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
            		if (amendDialog != null && amendDialog.isShowing()) {
            			amendDialog.dismiss();
            		}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		Button btn_ok = (Button) amendDialog.findViewById(R.id.tc_btn_ok);
		// The listener gets the same dialog so it can close it once the modify request is sent.
		btn_ok.setOnClickListener(new ModifyPriceAlertClickListener(OrderStatusDetailPriceAlertActivity.this,
				targetPrice,
				email,
				amendDialog));

		amendDialog.show();

	}

	public void showWithdrawDialog(){
		// The positive button starts the delete request; the negative button only closes the
		// confirmation.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(getString(R.string.withdraw_order_msg));
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestDeletePriceAlert(OrderStatusDetailPriceAlertActivity.this, builder, 0);
			}
		};
		
		DialogInterface.OnClickListener dialogListener2 = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		};
		
		builder.setPositiveButton(getString(R.string.accept_zh), dialogListener);
		builder.setNegativeButton(getString(R.string.cancel_zh), dialogListener2);
		builder.show();
	}

	/**
	 * Amend and withdraw are visible only while the alert is pending. Listeners are attached in
	 * both cases, but GONE buttons take no taps.
	 */
	public final void updateActionButtons(PriceAlert orderStatus){
		Button btn_withdraw = (Button)findViewById(R.id.btn_withdraw);
		Button btn_amend = (Button)findViewById(R.id.btn_amend);
		
		if(orderStatus.pending){
			btn_amend.setVisibility(View.VISIBLE);
			btn_withdraw.setVisibility(View.VISIBLE);
		}else{
			btn_amend.setVisibility(View.GONE);
			btn_withdraw.setVisibility(View.GONE);
		}
		btn_amend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAmendDialog();
			}
		});
		
		btn_withdraw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWithdrawDialog();
			}
		});
	}

	public boolean isValidEmail(String email) {
		String ePattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
		java.util.regex.Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Opens a new selection dialog on each tap and fills it with populateSelectionPanel. Choosing
	 * an option only updates compareView; nothing is sent until the amend dialog's OK is tapped.
	 */
	public void onCompareClick(View v) {
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);
		
		dialog.setContentView(R.layout.custom_selection_dialog);
		populateSelectionPanel(dialog);
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});

		

		dialog.show();

	}

}
