package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BackgroundTask;
import unnamed.AsyncLoader;
import unnamed.OrderStatusTask;
import unnamed.LoadCallback;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;

public class PoemsMobileSBLMenuActivity extends BaseActivity2 {

		public ProgressDialog progressDialog;
		public Context parentContext;
		public Handler handler;
		
		public Resources resources;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			//set main menu screen
			this.setContentView(R.layout.mainmenu_sbl);

			// Keep the previous tab code in dateText before it is overwritten with "SBL" below.
			// Swapping these two lines would lose it.
			AppGlobals.AppState.dateText = AppGlobals.AppState.currentProduct;

			AppGlobals.AppState.currentProduct = "SBL";
			
			// After this screen and each tab switch, currentScreenName holds the Menu screen name.
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;

			//set loading progress dialog
			progressDialog = new LoadingDialog(getParent());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.Loading));
			AppGlobals.loading = true;

			//hide keyboard of the screen
			View decorView = getWindow().getDecorView();
			// Focus goes to the decor view rather than an input field, so the keyboard does not
			// open on entry.
			decorView.setFocusable(true);
			decorView.requestFocus();

			// The parent is later cast to TabGroupActivity when opening the gold menu, and to
			// Activity for the login task. It must be both.
			parentContext = getParent();
			resources = getResources();
			
			//refresh topbar status
			AppUtils.updateTabBar(this);
			
			AppUtils.adjustTwoManuRows(this, this.getResources());

			//handle trade login result
			handler = new Handler(){
				@Override
				public void handleMessage(Message message){
					handleLoginMessage(PoemsMobileSBLMenuActivity.this);
				}
			};

			AsyncLoader.load(this, 
					new BackgroundTask(){
						//load SBL enable status from api
						@Override
						public String call(){
							return WebServiceActivity.GetSBLEnableStatus(PoemsMobileSBLMenuActivity.this);
						}
					},
					new LoadCallback(){            	
						//check SBL status when loaded
						@Override
						public void onSuccess(Context context, Object status){
							checkSblStatus(context, (String) status);
						}

						//print error when loading SBL status failed
						@Override
						public void onError(Context context, Exception e){
							// On failure only the trace is printed. The SBL tab stays open with no
							// fallback to HK stocks.
							e.printStackTrace();
						}

						//switch back to HK stock tab when SBL is not available
						public void checkSblStatus(Context context, String status){
							// Any status other than exactly "T" counts as unavailable: the tab
							// code is reset to "HKStock" and that tab is reopened.
							if(!status.equals("T")){
								AppGlobals.AppState.currentProduct = "HKStock";
								AppUtils.showMessageDialog(getString(R.string.sbl_not_available_msg), getParent());
								AppUtils.openCurrentTab(getParent());
							}
						}
					});
		}

		public static Context getParentContext(PoemsMobileSBLMenuActivity activity) {
			return activity.parentContext;
		}

		public static Handler getHandler(PoemsMobileSBLMenuActivity activity) {
			return activity.handler;
		}

		//handle trade login message
		public static void handleLoginMessage(PoemsMobileSBLMenuActivity activity) {
			activity.checkLoginStatus();
		}

		private void checkLoginStatus() {
			// "F" and "S" are single-letter failure codes. Any flag longer than one character is
			// kept in itemCode as the login result and opens the gold menu. Every other value,
			// including an empty one, is reported as an auth failure.
			if (AppGlobals.AppState.statusFlag.equals("F")) {
				AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
				AppGlobals.AppState.itemCode = "";
				AppGlobals.AppState.messageText = "";		
			} else if (AppGlobals.AppState.statusFlag.equals("S")) {
				AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
				AppGlobals.AppState.itemCode = "";
				AppGlobals.AppState.messageText = "";
			} else if (AppGlobals.AppState.statusFlag.length() > 1) {
				AppGlobals.AppState.itemCode = AppGlobals.AppState.statusFlag;
				((TabGroupActivity)parentContext).openGoldMenu();
			} else {
				AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
				AppGlobals.AppState.itemCode = "";
				AppGlobals.AppState.messageText = "";				
			}

		}		
		
		//Listen menu - HK Stocks button event
		public void onHKStockTabClick(View v){
			((TabGroupActivity)getParent()).openHKStockMenu();
			AppGlobals.AppState.priceData = null;
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		}

		//Listen menu - Future button event
		public void onFutureTabClick(View v){
			//intent to future menu
			((TabGroupActivity)getParent()).openFutureMenu();
			AppGlobals.AppState.priceData = null;
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		}

		//Listen menu - Foreign Stocks button event
		public void onForeignStockTabClick(View v){
			//intent to foreign stock menu
			((TabGroupActivity)getParent()).openForeignStockMenu();
			AppGlobals.AppState.stockInfo = null;
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		}

		//Listen menu - Stock Options button event
		public void onStockOptionTabClick(View v){
			//intent to stock option menu
			((TabGroupActivity)getParent()).openStockOptionMenu();
			AppGlobals.AppState.priceData = null;
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		}
		
		//Listen menu - Foreign Futures button event
		public void onForeignFutureTabClick(View v){
			//intent to foreign future menu
			((TabGroupActivity)getParent()).openForeignFutureMenu();
			AppGlobals.AppState.priceData = null;
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		}

		//Listen menu - FX button event
		public void onFXTabClick(View v){
			((TabGroupActivity)getParent()).openFxMenu();
			AppGlobals.AppState.priceData = null;
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		}

		//Listen menu - IPO button event
		public void onIPOTabClick(View v){
			//intent to IPO menu
			((TabGroupActivity)getParent()).openIPOMenu();
			AppGlobals.AppState.stockInfo = null;
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		}
		
		//Listen menu - Gold button event
		public void onGoldTabClick(View v){
			AppGlobals.AppState.priceData = null;
			// hasPending is set before either branch, so it is true whether or not a login
			// follows.
			AppGlobals.AppState.hasPending = true;
			//open gold menu directly when both flags are set
			if(AppGlobals.AppState.isSearching && AppGlobals.AppState.isRefreshing){
				((TabGroupActivity)getParent()).openGoldMenu();
				AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
			} else {
				//else request trade login dialog
				final Dialog goldDialog = new Dialog(getParent());
				goldDialog.getWindow();
				goldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				goldDialog.setContentView(R.layout.gold_login);

				final EditText accountNoText = (EditText)goldDialog.findViewById(R.id.gold_acctNo);
				final EditText passwordEdit = (EditText)goldDialog.findViewById(R.id.gold_password);

				// Prefill the account number from poemsId. Only the password has to be typed.
				accountNoText.setText(AppGlobals.AppState.poemsId);

				// Request the keyboard only once the dialog is showing, so the field is attached
				// to a visible window.
				goldDialog.setOnShowListener(new DialogInterface.OnShowListener(){
					public void onShow(DialogInterface dialog){
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(accountNoText, InputMethodManager.SHOW_IMPLICIT);
					}
				});

				Button button = (Button) goldDialog.findViewById(R.id.gold_btn_ok);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//log in with the entered account and password
						Object[] objects = {accountNoText.getText().toString(), AppGlobals.AppState.messageText = passwordEdit.getText().toString(), "B", AppGlobals.AppState.pathName};
						// The task posts to this activity's handler. Any message it sends triggers
						// checkLoginStatus, whatever the message holds.
						AsyncTask loginTask = new OrderStatusTask("loginFX", (Activity)getParentContext(PoemsMobileSBLMenuActivity.this), getHandler(PoemsMobileSBLMenuActivity.this), true, objects);
						//dismiss trade login dialog
						try{
							// Dismiss the dialog before starting the task. An error while
							// dismissing is only printed and does not stop the login.
							if(goldDialog != null && goldDialog.isShowing()){
								goldDialog.dismiss();
							}
						} catch(Exception ex){
							ex.printStackTrace();
						}
						// The task is run with a single argument, 0.
						loginTask.execute(new Integer[]{0});          
					}
				});

				button = (Button) goldDialog.findViewById(R.id.gold_btn_cancel);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//dismiss trade login dialog
						try{
							if(goldDialog != null && goldDialog.isShowing()){
								goldDialog.dismiss();
							}
						} catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});

				goldDialog.show();
			}

		}

		//Listen menu - Book Stock button event
		public void onBookStockClick(View v){
			//intent to book stock menu
			Intent intent = new Intent(this, BookStockActivity.class);
			((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.bookStock, intent);
		}

		//Listen menu - Trade button event
		public void onTradeClick(View v){
			//intent to trade menu
			Intent intent = new Intent(this, TradeBookStockActivity.class);
			((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
		}

		//Listen menu - Cancel Order button event
		public void onCancelBookingClick(View v){
			//intent to cancel order menu
			Intent intent = new Intent(getParent(), CancelBookingActivity.class);
			((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.cancelBooking, intent);
		}

		//Listen menu - Order Status button event
		public void onOrderStatusClick(View v) {
			//intent to order status menu
			Intent intent = new Intent(getParent(), OrderStatusBookStockActivity.class);
			((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.order, intent);
		}

		//Listen menu - Inventory Position button event
		public void onOpenPositionClick(View v) {
			//intent to inventory position menu
			Intent intent = new Intent(getParent(), InventoryBookStockActivity.class);
			((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.position, intent);
		}

	}
