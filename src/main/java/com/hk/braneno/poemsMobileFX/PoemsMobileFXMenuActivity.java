/*
 * Runs the FX menu screen inside a tab-group parent, which every navigation handler reaches
 * through getParent() cast to TabGroupActivity. onCreate stores the previous product, switches
 * AppState to "FX", shows a spinner and, unless AppState.isCancelled is already set, starts a
 * "loginFX" OrderStatusTask whose handler calls completeLogin. If AppState.statusFlag is longer
 * than one character, completeLogin fetches the watch list and then replays any pending
 * navigation. Otherwise it resets state and reopens the current tab. The gold tab shows its own
 * login dialog, whose task handler calls verifyLogin. State shared with other screens lives in
 * static AppState, NavConstants and AppGlobals fields, and in the static selectedItem that
 * onResume consumes.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.AppGlobals.NavConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.ActivityOpenTask;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

public class PoemsMobileFXMenuActivity extends BaseActivity2 {
	/**
	 * Given to the automatic login task in onCreate. Any message it receives calls completeLogin,
	 * whatever the message holds.
	 */
	public Handler postLoginHandler;
	/**
	 * Given to the manual login started from the gold dialog. Any message it receives calls
	 * verifyLogin.
	 */
	public Handler loginHandler;
	/**
	 * Static, so it outlives this instance. onResume acts on "TRADE", "BULLION" and
	 * "COUNTERDETAIL" and clears it only in the branch it takes.
	 */
	public static String selectedItem = ""; 
	/**
	 * Set in onCreate to getParent(). The tasks cast it to Activity and verifyLogin casts it to
	 * TabGroupActivity, so these need onCreate to have run first.
	 */
	public Context parentContext;
    /**
     * Holds the last task started by onCreate or completeLogin. The gold dialog's login uses a
     * local variable of the same name instead.
     */
    public OrderStatusTask currentTask = null;
    /**
     * Created and shown in onCreate. It is dismissed by the watch-list handler, the failure branch
     * of completeLogin, or straight away in onCreate when the login is skipped. onResume shows it
     * again before opening trade or counter detail.
     */
    public ProgressDialog progressDialog;

    // Called from the login handlers
    public static void onLoginResult(PoemsMobileFXMenuActivity activity) {
        activity.verifyLogin();
    }

    public static void onLoginComplete(PoemsMobileFXMenuActivity activity) {
        activity.completeLogin();
    }
	
    /**
     * Reads the result of the gold-dialog login. "F" and "S" each show their own message. Any flag
     * longer than one character counts as success: it goes into itemCode and the gold menu opens
     * (e.g. "AB12" has length 4). Anything else, including "" or another single character, shows
     * auth_fail. Every failure clears itemCode and messageText; messageText holds the password
     * typed in the dialog.
     */
    private void verifyLogin() { 
    	if (AppState.statusFlag.equals("F")){
    		showMessageDialog(getString(R.string.login_fail_zh));
    		AppState.itemCode = "";
    		AppState.messageText = "";
    	}    	
    	else if (AppState.statusFlag.equals("S")){
    		showMessageDialog(getString(R.string.account_frozen_zh));
    		AppState.itemCode = "";
    		AppState.messageText = "";
    	}    		
    	else if (AppState.statusFlag.length()>1){    		
    		AppState.itemCode = AppState.statusFlag;
    		((TabGroupActivity) parentContext).openGoldMenu();
    	}    	
    	else{
    		showMessageDialog(getString(R.string.auth_fail));
    		AppState.itemCode = "";
    		AppState.messageText = "";
    	}
    }
    
    /**
     * Builds the alert on the parent activity. The OK listener is empty, so the button only does
     * the AlertDialog default of closing the dialog.
     */
    private void showMessageDialog(String msg) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getParent());
		 
		alertDialog.setMessage(msg);
		
		alertDialog.setNeutralButton(getString(R.string.ok_zh), new
										DialogInterface.OnClickListener(){										
										public void onClick(DialogInterface dialog, int which) {
											} 
										});
		
		alertDialog.show();
    }

    /**
     * Appends three tappable rows to the dialog's SelectionPanel, one each for the CS, ATS and FX
     * numbers. Each row holds one centred, single-line, 14sp black label. Tapping a row closes the
     * dialog and opens the dialer with that row's URI; ACTION_DIAL only fills in the number and
     * does not place the call.
     */
    private void addContactRows(Dialog contactDialog) {
	  	LinearLayout layout	= (LinearLayout)contactDialog.findViewById(R.id.SelectionPanel);
	  	Resources res = getResources();
	  	
	  	// Row height of 50dp in pixels, e.g. at density 2.0 this gives 100px after Math.round.
	  	float toPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,res.getDisplayMetrics());
	  	
	  	TextView tv = new TextView(parentContext,null);
	  	// The label is the heading, a colon, then the URI without its "tel:" prefix, so
	  	// "tel:12345678" shows as "12345678".
	  	tv.setText(getString(R.string.CSTel) + ":" + getString(R.string.contact_cs_uri).replace("tel:", ""));
	  	ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Math.round(toPx));
	  	tv.setLayoutParams(param);
	  	tv.setGravity(Gravity.CENTER);
	  	tv.setSingleLine();
	  	tv.setTextSize(14);
	  	tv.setTextColor(res.getColor(R.color.black));	    	  
	  	LinearLayout row = new LinearLayout(parentContext,null);
	  	row.setOnClickListener(new View.OnClickListener() {
	  			
	  			@Override
	  		    public void onClick(View v) {
	  				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_cs_uri)));
	  			    // The dismiss is wrapped so that an exception there is only logged and the
	  			    // dialer still opens.
	  			    try {
	  			    	if(contactDialog != null && contactDialog.isShowing()){
			    	    	contactDialog.dismiss();
			    	    	}
	    			} catch (Exception e) {
    					e.printStackTrace();
    				}
	  			    startActivity(callIntent);
	  		    }
	  		});
	  	row.addView(tv);
	  	row.setBackgroundResource(R.drawable.top_bot_right_border );
	  	layout.addView(row);
	  	
	  	tv = new TextView(parentContext,null);
	  	tv.setText(getString(R.string.ATSTel) + ":" + getString(R.string.contact_hkstock_uri).replace("tel:", ""));
	  	param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Math.round(toPx));
	  	tv.setLayoutParams(param);
	  	tv.setGravity(Gravity.CENTER);
	  	tv.setSingleLine();
	  	tv.setTextSize(14);
	  	tv.setTextColor(res.getColor(R.color.black));	    	  
	  	row = new LinearLayout(parentContext,null);
	  	row.setOnClickListener(new View.OnClickListener() {
	  			@Override
	  		    public void onClick(View v) {
	  				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_hkstock_uri)));
	  			    try {
	  			    	if(contactDialog != null && contactDialog.isShowing()){
			    	    	contactDialog.dismiss();
			    	    	}
	    			} catch (Exception e) {
    					e.printStackTrace();
    				}
	  			    startActivity(callIntent);
	  		    }
	  		});
	  	
	  	row.addView(tv);
	  	row.setBackgroundResource(R.drawable.top_bot_right_border);
	  	layout.addView(row);

	  	// Third row, for the FX number, built in the same way as the first two.
	  	tv = new TextView(parentContext,null);
	  	tv.setText(getString(R.string.ForexTel) + getString(R.string.contact_fx_uri).replace("tel", ""));
	  	param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Math.round(toPx));
	  	tv.setLayoutParams(param);
	  	tv.setGravity(Gravity.CENTER);
	  	tv.setSingleLine();
	  	tv.setTextSize(14);
	  	tv.setTextColor(res.getColor(R.color.black));	    	  
	  	row = new LinearLayout(parentContext,null);
	  	row.setOnClickListener(new View.OnClickListener() {
	  			@Override
	  		    public void onClick(View v) {
	  				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_fx_uri)));
	  			    try {
	  			    	if(contactDialog != null && contactDialog.isShowing()){
			    	    	contactDialog.dismiss();
			    	    	}
	    			} catch (Exception e) {
    					e.printStackTrace();
    				}
	  			    startActivity(callIntent);
	  		    }
	  		});
	  	
	  	row.addView(tv);
	  	row.setBackgroundResource(R.drawable.top_bot_right_border);
	  	layout.addView(row);
    }
    
    /**
     * Reads the result of the automatic login from onCreate. The flag tests match verifyLogin, but
     * success is stored in headerText instead of itemCode, marks the product "FX", refreshes the
     * tab bar and starts a "getWatchList" task. On that path the spinner stays up until the task's
     * handler runs.
     */
    public final void completeLogin(){    	
    	if (AppState.statusFlag.equals("F")){
    		AppUtils.showMessageDialog(getString(R.string.login_fail_zh), this.getParent());
       		AppState.headerText = "";
    	}	    	
    	else if (AppState.statusFlag.equals("S")){
    		AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), this.getParent());
       		AppState.headerText = "";
    	}	    	
    	else if (AppState.statusFlag.length()>1){    		
    		AppState.headerText = AppState.statusFlag;
    		AppState.currentProduct = "FX";
    		AppUtils.updateTabBar(this);
    		// Runs when the watch-list task sends its message. It dismisses the spinner first,
    		// then replays any navigation that was queued while the login was running.
    		Handler h = new Handler(){
    			@Override
				public void handleMessage(Message msg) {
    				try{
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
    				}catch(Exception ex){
    					ex.printStackTrace();
    				}
    				resumePendingNavigation();
    				return;
    			}
    		};
    		
    		currentTask = new OrderStatusTask("getWatchList",(Activity)parentContext,h,false); 
        	currentTask.execute(0);
    	}	    	
    	else{
    		AppUtils.showMessageDialog(getString(R.string.auth_fail), this.getParent());
       		AppState.headerText = "";
    	}
    	
    	// Reached only after a failure. Resetting isCancelled lets the next onCreate attempt the
    	// login again, and currentProduct falls back to "HKStock" before the current tab is reopened.
    	if(AppState.headerText.equals("")){
    		AppState.currentProduct = "HKStock";
    		AppState.isCancelled = false;
    		
        	try{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
    		AppUtils.openCurrentTab(getParent());
    		
    	}
    }
    
    /**
     * One-shot: isEnabled is cleared before navigating, so a second call does nothing. tabHome
     * picks the watch list, order status or position screen; any other value only clears the flag.
     * Those click handlers ignore their View, so a blank View is passed.
     */
    public void resumePendingNavigation(){
    	if(NavConstants.isEnabled){
    		NavConstants.isEnabled = false;
    		if(NavConstants.tabHome.equals("WatchList"))
    			onWatchlistClick(new View(this));
    		else if(NavConstants.tabHome.equals("OrderSatus"))
    			onOrderStatusClick(new View(this));
    		else if(NavConstants.tabHome.equals("Position"))
    			onOpenPositionClick(new View(this));
    	}
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    		super.onActivityResult(requestCode, resultCode, data);
    		// Only requestCode defaultLevel with RESULT_OK is handled: it opens the gold menu and
    		// marks the product "Gold". Every other result is ignored.
    		if(requestCode ==AppConstants.defaultLevel ){
    			if(resultCode == RESULT_OK){
    				((TabGroupActivity) getParent()).openGoldMenu();    				
    				AppState.currentProduct = "Gold";
    			}
    		}
	}
	
    public void onAnnouncementClick(View v) {
    	//To launch or show the activity in the current parent group
    	Intent intent = new Intent(getParent(), AnnouncementActivity.class);
    	((TabGroupActivity) getParent()).launchTab(ScreenNames.announcement, intent);
    }
    
    /**
     * Records the screen name before the launch, unlike most other launch handlers here.
     */
    public void onBusinessClick(View v) {
    	AppState.currentScreenName = ScreenNames.businessManage;
    	Intent intent = new Intent(getParent(), BusinessWebViewActivity.class);
    	((TabGroupActivity) getParent()).launchTab(ScreenNames.businessManage, intent);
	}
    
    public void onContactClick(View v) {
        	// The dialog is created on the parent, and its rows are added before show(). The show
        	// listener does nothing.
        	final Dialog dlg = new Dialog(getParent());
        	dlg.setTitle(AppConstants.pleaseSelectText);
        	
        	dlg.setContentView(R.layout.custom_selection_dialog);
        	addContactRows(dlg);
        	
        	dlg.setOnShowListener(new Dialog.OnShowListener(){

				@Override
				public void onShow(DialogInterface dialog) {
				
				}});
        	
        	dlg.show();
	}
    
    	/**
    	 * With no priceData loaded, it sets defaultTab to contract and launches the search screen
    	 * under searchHome. Otherwise it opens counter detail directly.
    	 */
    	public void onCounterDetailClick(View v) {
    		if (AppState.priceData == null){
    			AppState.defaultTab = ScreenNames.contract;
    			Intent intent = new Intent(this, SearchActivity.class);    			
		    	((TabGroupActivity) getParent()).launchTab(ScreenNames.searchHome, intent);
    		}    		
    		else{
    	    	Intent intent = new Intent(getParent(), CounterDetailFXActivity.class);
    	    	((TabGroupActivity) getParent()).launchTab(ScreenNames.contract, intent);
    		}    	
	}

    	/**
    	 * The order of steps matters: parentContext must be set before the tasks and dialogs use
    	 * it. The spinner is shown before the login starts, and every path below either leaves it
    	 * for completeLogin or dismisses it.
    	 */
    	public void onCreate(Bundle savedInstanceState) {
            
            super.onCreate(savedInstanceState);
            setContentView(R.layout.mainmenu_fx);
			parentContext = this.getParent();
			// The previous currentProduct is saved into dateText before it is overwritten with "FX".
			AppState.dateText = AppState.currentProduct;
    		AppState.currentProduct = "FX";
    		AppState.currentScreenName = ScreenNames.menu;    		
    		AppUtils.updateTabBar(this);
    		progressDialog = new LoadingDialog(this.getParent());
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	progressDialog.setMessage(getString(R.string.Loading));
        	AppGlobals.loadingActive = true;
    		progressDialog.show();
    		View mainView = getWindow().getDecorView();
    	    mainView.setFocusable(true);
    	    mainView.requestFocus();

            loginHandler = new Handler() {
                public void handleMessage(Message msg) {
                	onLoginResult(PoemsMobileFXMenuActivity.this);
                }

            };
            
            postLoginHandler = new Handler() {
                public void handleMessage(Message msg) {
                	onLoginComplete(PoemsMobileFXMenuActivity.this);
                }

            };
            // isCancelled guards the automatic login. The first onCreate sets it and logs in;
            // while it stays set, later onCreates skip the login and only dismiss the spinner.
            // completeLogin clears it again only on failure.
            if(!AppState.isCancelled){
            	AppState.isCancelled = true;
                // The arguments are poemsId, jobId, the literal "X" and pathName. The gold
                // dialog's login passes "B" in the same position.
                currentTask = new OrderStatusTask("loginFX",(Activity)parentContext,postLoginHandler,false,AppState.poemsId,AppState.jobId,"X",AppState.pathName); 
            	currentTask.execute(0);
            }else{
				try{
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
    		}
    		// Also called at the end of onResume, so the row layout is redone each time the screen
    		// returns.
    		AppUtils.adjustFourManuRows(this, getResources());
		}
		
		public void onDepositClick(View v) {
	    	//To launch or show the activity in the current parent group
    		Intent intent = new Intent(getParent(), DepositActivity.class);
	    	((TabGroupActivity) getParent()).launchTab(ScreenNames.deposit, intent);
	}
    	
		/**
		 * Like the other product-tab handlers, it switches menus through the parent, then clears
		 * cached data and resets the screen name. This one clears priceData; the foreign-stock and
		 * IPO handlers clear stockInfo instead.
		 */
		public void onForeignFutureTabClick(View v) {
			((TabGroupActivity) getParent()).openForeignFutureMenu();
			AppState.priceData = null;
			AppState.currentScreenName = ScreenNames.menu;
		}
    	
    	public void onForeignStockTabClick(View v) {
			((TabGroupActivity) getParent()).openForeignStockMenu();
			AppState.stockInfo = null;
			AppState.currentScreenName = ScreenNames.menu;
    	}
	
    	public void onFutureTabClick(View v) {
			((TabGroupActivity) getParent()).openFutureMenu();
			AppState.priceData = null;
			AppState.currentScreenName = ScreenNames.menu;
    	}
    	
		/**
		 * Clears priceData and sets hasPending. When isSearching and isRefreshing are both true,
		 * it goes straight to the gold menu; otherwise the user must log in through the dialog.
		 */
		public void onGoldTabClick(View v) {
			AppState.priceData = null;
			AppState.hasPending = Boolean.valueOf(true);
			
			if(AppState.isSearching && AppState.isRefreshing){
				((TabGroupActivity) getParent()).openGoldMenu();
				AppState.currentScreenName = ScreenNames.menu;
			}else{
				final Dialog dialog = new Dialog(this.getParent());

		        dialog.getWindow();
		        // requestWindowFeature has to come before setContentView, otherwise Android
		        // throws.
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.gold_login);
				final EditText acctNoInput = (EditText) dialog.findViewById(R.id.gold_acctNo);
				final EditText passwordInput = (EditText) dialog.findViewById(R.id.gold_password);
				
				//To autofill input box
				acctNoInput.setText(AppState.poemsId);
				
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		
					@Override
					public void onShow(DialogInterface dialog) {
						// Asks for the soft keyboard on the account field once the dialog is
						// actually visible.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(acctNoInput,InputMethodManager.SHOW_IMPLICIT);
					}
				});
						
				Button btnMenu = (Button) dialog.findViewById(R.id.gold_btn_ok);
				btnMenu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderStatusTask currentTask;
			    		// Arguments: account number, password (also stored in
			    		// AppState.messageText, which verifyLogin clears on failure), the literal
			    		// "B", and pathName. The result goes to verifyLogin through loginHandler.
			    		Object[] arg = new Object[4];
			    		arg[0] = acctNoInput.getText().toString();
			    		arg[1] = AppState.messageText = passwordInput.getText().toString();
			    		arg[2] = "B";
			    		arg[3] = AppState.pathName;
			    		currentTask = new OrderStatusTask("loginFX",(Activity)parentContext,loginHandler,true,arg); 
			    		// The dialog is dismissed before the task runs; a failed dismiss is only
			    		// logged and does not stop the login.
			    		try {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
					    	}
						} catch (Exception e) {
							e.printStackTrace();
						}
			    		
			    		currentTask.execute(0);
					}
				});
				Button btnCancel = (Button) dialog.findViewById(R.id.gold_btn_cancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					  	try {
					    	if(dialog != null && dialog.isShowing()){
					    	dialog.dismiss();
					    	}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				dialog.show();
			}
    	}
		
    	public void onHKStockTabClick(View v) {    		
			((TabGroupActivity) getParent()).openHKStockMenu();
			AppState.priceData = null;
			AppState.currentScreenName = ScreenNames.menu;
    	}
    	
    	/**
    	 * Uses plain startActivity instead of the parent's launchTab.
    	 */
    	public void onHelpClick(View v) {
	
        	Intent i = new Intent(getParent(), HKStockHelpPageActivity.class);
        	startActivity(i);
	}
    	
    	public void onIPOTabClick(View v){
			((TabGroupActivity) getParent()).openIPOMenu();
			AppState.stockInfo = null;
			AppState.currentScreenName = ScreenNames.menu;
		}
	
    	public void onNewsClick(View v) {
    	Intent intent = new Intent(getParent(), NewsActivity.class);
    	((TabGroupActivity) getParent()).launchTab(ScreenNames.news, intent);
	}
    	
    	public void onOpenPositionClick(View v) {
    	Intent intent = new Intent(getParent(), OpenPositionTabFXActivity.class);
    	((TabGroupActivity) getParent()).launchTab(ScreenNames.position, intent);
	}
    	
    	public void onOrderStatusClick(View v) {
    	Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
    	((TabGroupActivity) getParent()).launchTab(ScreenNames.order, intent);
	}
    	
    	/**
    	 * Consumes selectedItem. "TRADE" and "COUNTERDETAIL" act only when priceData is set: the
    	 * spinner is shown, and after 1000 ms an ActivityOpenTask opens the screen and is handed
    	 * the spinner. "BULLION" needs isRefreshing and opens the gold menu. If a value's
    	 * condition fails, it is kept for the next resume.
    	 */
    	@Override
    	public void onResume() {
    		super.onResume();
    		if (selectedItem.equals("TRADE") && (AppState.priceData != null)){
    			selectedItem = "";
    			// Set to false here before the spinner is shown, whereas onCreate sets it to true.
    			AppGlobals.loadingActive = false;
    			progressDialog.show();
    			new Handler().postDelayed(new Runnable() {
	    		    @Override
				    public void run() {
    			    	new ActivityOpenTask(progressDialog, getParent(), ScreenNames.trade, TradeFXActivity.class, false).execute(100);
	    		    }
    		    }, 1000);
    		}
    		else if (selectedItem.equals("BULLION") && AppState.isRefreshing){
    			((TabGroupActivity) getParent()).openGoldMenu();
    			AppState.currentProduct = "Gold";
    			selectedItem = "";
    		}
    		else if (selectedItem.equals("COUNTERDETAIL") && (AppState.priceData != null)){
    			selectedItem = "";
    			AppGlobals.loadingActive = false;
    			progressDialog.show();
    			new Handler().postDelayed(new Runnable() {
	    		    @Override
				    public void run() {
    			    	new ActivityOpenTask(progressDialog, getParent(), ScreenNames.contract, CounterDetailFXActivity.class, false).execute(100);
	    		    }
    		    }, 1000); 			
	    	}
    		
    		AppUtils.adjustFourManuRows(this, getResources());
    	}

		public void onSBLTabClick(View v) {
			((TabGroupActivity) getParent()).openSBLMenu();
			AppState.priceData = null;
			AppState.currentScreenName = ScreenNames.menu;    	
    	}
    	public void onSettingsClick(View v) {
        	//To launch or show the activity in the current parent group
        	Intent intent = new Intent(this, HKStockSettingsActivity.class);
        	((TabGroupActivity) getParent()).launchTab(ScreenNames.settings, intent);
    	}
     
    	public void onStockOptionTabClick(View v) {
    			((TabGroupActivity) getParent()).openStockOptionMenu();
    			AppState.priceData = null;
    			AppState.currentScreenName = ScreenNames.menu;    	
    	}
     
        /**
         * Mirrors onCounterDetailClick: with no priceData it goes through search with defaultTab
         * set to trade; otherwise it opens the trade screen directly.
         */
        public void onTradeClick(View v) {  
        	if (AppState.priceData == null){
        		AppState.defaultTab = ScreenNames.trade;
    			Intent intent = new Intent(this, SearchActivity.class); 
	    		((TabGroupActivity) getParent()).launchTab(ScreenNames.searchHome, intent);
    		}    		
    		else{
    			Intent intent = new Intent(getParent(), TradeFXActivity.class);
    			((TabGroupActivity) getParent()).launchTab(ScreenNames.trade, intent);
    		}        	
    	}
     
    	public void onWatchlistClick(View v) {
    	//To launch or show the activity in the current parent group
    	Intent intent = new Intent(getParent(), WatchListViewPagerActivity.class);
    	((TabGroupActivity) getParent()).launchTab(ScreenNames.watchList, intent);
	}
}
