/*
 * Futures menu screen hosted inside a TabGroupActivity parent. On creation it marks the current
 * product as futures and shows a loading spinner. When not yet connected, it runs two chained
 * OrderStatusTask loads, the watch list pages and then their detail, before dismissing the spinner
 * and opening any tab queued in AppGlobals.NavConstants. Most click handlers build an Intent and
 * hand it to the parent's launchTab under a ScreenNames key, while product tab clicks switch the
 * parent to another menu and clear cached price or stock data. Shared state lives in
 * AppGlobals.AppState and the static pendingAction, which onResume reads to open a deferred screen
 * once priceData is filled.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import unnamed.OrderStatusTask;
import unnamed.BaseActivity2;
import unnamed.ActivityOpenTask;
import unnamed.LoadingDialog;

public class PoemsMobileFuturesGameMenuActivity extends BaseActivity2 {	
	/**
	 * Static, so its value outlives this instance and is read again in onResume; "COUNTERDETAIL"
	 * is set before SearchActivity starts, and an empty string means nothing is pending.
	 */
	public static String pendingAction = "";
	public Context context;
	public Handler loginHandler;
	public Handler  resultHandler;

	public ProgressDialog progressDialog;
	/**
	 * Holds the most recently started loader; each new load replaces the reference.
	 */
	public OrderStatusTask loaderTask;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_futures_game);
		// Keep the previous currentProduct in dateText before it is overwritten with "Future".
		AppGlobals.AppState.dateText = AppGlobals.AppState.currentProduct;
		AppGlobals.AppState.currentProduct = "Future" ; 					//now selected futures
		AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
		AppUtils.updateTabBar(this);
		
		// Built on the parent activity, as are most dialogs and intents here, because this screen
		// runs inside a tab group; the spinner stays up until a loader handler or the connected
		// branch below dismisses it.
		progressDialog = new LoadingDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage (getString(R.string.Loading));
		progressDialog.show();	
		AppGlobals.loading = true;
		View v = getWindow().getDecorView();
		v.setFocusable(true);
        v.requestFocus();
		
		// Later cast to Activity for the gold login task, so it must hold the parent activity.
		context = getParent();

       	// Routes any message to handleLoginResult, which reads the outcome from
       	// AppState.statusFlag rather than from the message.
       	resultHandler = new Handler() {

		@Override
	        public void handleMessage(Message msg) {
			handleLoginResult();
		}};

		// Receives the result of the gold login started from the gold dialog.
		loginHandler = new Handler() {

		@Override
	        public void handleMessage(Message msg) {
			handleGoldLoginResult();
		}};
		
		// The connected flag is set before loading, so re-entering this screen takes the else
		// branch; the page load's handler calls loadWatchListDetail, whose own handler later
		// dismisses the spinner.
		if(!AppGlobals.AppState.isConnected)
		{
			AppGlobals.AppState.isConnected = true ; //avoid auto reload watchlist
			AppGlobals.AppState.currentProduct = "Future" ;
			AppUtils.updateTabBar(this);
			Handler loaderHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					loadWatchListDetail();
				}
			}; 			
			loaderTask = new OrderStatusTask("getFutureWatchListPages", 
					this.getParent(), loaderHandler, false);  
			loaderTask.execute(new Integer[] {0});
		}
		else
		{
	        // Already connected, so no load runs and the spinner shown above is dismissed here;
	        // any exception from dismiss is printed and ignored.
	        try { 
	            if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();} 
	        } 
	        catch(Exception e){e.printStackTrace();} 			
		}
		
		AppUtils.adjustFourManuRows(this,getResources());
	}
	
	/**
	 * Opens a tab requested elsewhere once loading ends. The flag is cleared first so the request
	 * fires only once. tabHome must match one of four exact strings, and any other value clears
	 * the flag without opening anything. A throwaway View is passed because these click handlers
	 * ignore their argument.
	 */
	public void openPendingTab()
	{
		if(AppGlobals.NavConstants.isEnabled)
		{
			AppGlobals.NavConstants.isEnabled = false ;
			if(AppGlobals.NavConstants.tabHome.equals("WatchList"))
					this.onWatchlistClick(new View(this));
			else  if (AppGlobals.NavConstants.tabHome.equals("OrderSatus"))
					this.onOrderStatusClick(new View(this));
			else if (AppGlobals.NavConstants.tabHome.equals("Position"))
					this.onOpenPositionClick(new View(this));
			else if (AppGlobals.NavConstants.tabHome.equals("OptionChain"))
					this.onOptionChainClick(new View(this));
		}
	}
	
	/**
	 * Second stage of the load: only after this detail task reports back is the spinner dismissed
	 * and the pending tab opened, so queued tabs open after both loads have run.
	 */
	public void loadWatchListDetail()
	{
		Handler loaderHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
		        try { 
		            if (progressDialog != null && progressDialog.isShowing()) 
		            {
		                progressDialog.dismiss(); 
		            } 
		        } 
		        catch(Exception e){e.printStackTrace();}	

				openPendingTab() ;
			}
		}; 
		
		loaderTask = new OrderStatusTask("getFutureWatchListPagesDetail", 
								       this.getParent(), loaderHandler,false);  
		loaderTask.execute(new Integer[] {0});
	}
		

	/**
	 * Decodes AppState.statusFlag: "F" shows the login failure, "S" shows account frozen, any
	 * longer value restarts the two-stage watch list load, and an empty or other single-character
	 * value shows auth_fail. Failures clear rateText. An empty rateText afterwards, whether set
	 * here or already empty on success, switches back to HKStock with isConnected reset. For
	 * example, "F" leaves rateText "" and reopens the current tab as HKStock.
	 */
	private void handleLoginResult()
	{				
		if(AppGlobals.AppState.statusFlag.equals("F"))	
		{
			AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
			AppGlobals.AppState.rateText = "" ;
		}	
		else if (AppGlobals.AppState.statusFlag.equals("S"))
		{
			AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
			AppGlobals.AppState.rateText = "" ;
		}
		else if (AppGlobals.AppState.statusFlag.length() > 1 )
		{
			AppGlobals.AppState.currentProduct = "Future" ;
			AppUtils.updateTabBar(this);
			Handler loaderHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					loadWatchListDetail();
				}
			}; 			
			loaderTask = new OrderStatusTask("getFutureWatchListPages", 
					this.getParent(), loaderHandler, false);  
			loaderTask.execute(new Integer[] {0});
		}
		else	
		{
			AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.rateText = "" ;
		}
		if(AppGlobals.AppState.rateText.equals(""))
		{
			AppGlobals.AppState.currentProduct = "HKStock" ;
			AppGlobals.AppState.isConnected = false ;
			AppUtils.openCurrentTab(this.getParent());			
		}
	}
	
	private void handleGoldLoginResult()
	{
		// "F" and "S" are failures, any value longer than one character is the gold session id,
		// and anything else falls to auth_fail. Every failure clears the gold session and password.
		if(AppGlobals.AppState.statusFlag.equals("F"))
		{
			AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
			AppGlobals.AppState.itemCode = "" ;
			AppGlobals.AppState.messageText = "" ;
		}
		else if (AppGlobals.AppState.statusFlag.equals("S"))
		{
			AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
			AppGlobals.AppState.itemCode = "" ;
			AppGlobals.AppState.messageText = "" ;
		}
		else if (AppGlobals.AppState.statusFlag.length() > 1 )
		{
			// The flag is copied unchanged before the parent opens the gold menu, e.g. statusFlag
			// "AB12" becomes itemCode "AB12".
			AppGlobals.AppState.itemCode = AppGlobals.AppState.statusFlag ;
			((TabGroupActivity) getParent()).openGoldMenu();
		}
		else
		{
			AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.itemCode = "" ;
			AppGlobals.AppState.messageText = "" ;
		}
	}
	
	/**
	 * Each handler of this kind builds an Intent on the parent and lets the parent's launchTab
	 * show it under the matching ScreenNames key, keeping the screen inside the tab group.
	 */
	public void onWatchlistClick(View view){
		Intent intent = new Intent(getParent(),	WatchListViewPagerFuturePMPOMDLiteActivity.class);
		 ((TabGroupActivity) getParent()).launchTab(
                 ScreenNames.watchList, intent);
	}
	
	/**
	 * With no product selected (priceData null), the futures search opens first; otherwise the
	 * trade screen opens directly.
	 */
	public void onTradeClick( View view ){
		if (AppGlobals.AppState.priceData == null)
		{
			Intent intent = new Intent(this,	SearchFutureActivity.class);		
			((TabGroupActivity) getParent()).launchTab(
	                 ScreenNames.searchStock, intent);
		}
		else
		{
			Intent intent = new Intent(getParent(), TradeFuturePMPActivity.class);
			((TabGroupActivity) getParent()).launchTab(
	                 ScreenNames.trade, intent);
		}
	}
	
	public void onOrderStatusClick( View view ){
		Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
		 ((TabGroupActivity) getParent()).launchTab(	                 ScreenNames.order, intent);
	}
	
	public void onOpenPositionClick( View view ){
		Intent intent = new Intent(getParent(), OpenPositionTabFXActivity.class);
		 ((TabGroupActivity) getParent()).launchTab(
	                 ScreenNames.position, intent);
		 
	}
	
	public void onOptionChainClick( View view ){
	 Intent intent = new Intent(getParent(), OptionChainLocalFuturePMPOMDLiteActivity.class);
	 ((TabGroupActivity) getParent()).launchTab(
         ScreenNames.optionChain, intent);
	 
	}
	
	/**
	 * Unlike the other tab handlers, this one sets currentScreenName before launching.
	 */
	public void onBusinessClick( View view ){
		AppGlobals.AppState.currentScreenName = ScreenNames.businessManage ;
		Intent intent = new Intent(getParent(),BusinessWebViewActivity.class);
		((TabGroupActivity) getParent()).launchTab(
	                 ScreenNames.businessManage, intent);	
	}
	
	public void onAnnouncementClick( View view ){
		
		Intent intent = new Intent(getParent(),
				AnnouncementActivity.class);
		
		 ((TabGroupActivity) getParent()).launchTab(
                 ScreenNames.announcement, intent);
	}
	
	
	/**
	 * Deposit and contact leave the tab group: their URIs come from string resources and go to
	 * whatever app handles ACTION_VIEW or ACTION_DIAL.
	 */
	public void onDepositClick( View view ){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.deposit_futures_uri)));
		startActivity(intent);		
	}
	
	public void onContactClick( View view ){
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_future_uri)));  
		startActivity(intent); 	          
	}
	
	/**
	 * Started with startActivity rather than through the parent's launchTab.
	 */
	public void onHelpClick( View view ){
		startActivity(new Intent(getParent(), HKStockHelpPageActivity.class));	
		
	}
		
	public void onNewsClick( View view ){
		Intent intent = new Intent(getParent(),
				NewsActivity.class);
		 ((TabGroupActivity) getParent()).launchTab(
                 ScreenNames.news, intent);
	}
		
	public void onSettingsClick( View view ){
		Intent intent = new Intent(this,
				HKStockSettingsActivity.class);
		 ((TabGroupActivity) getParent()).launchTab(
                 ScreenNames.settings, intent);	
	}
	
	/**
	 * With no product selected, records COUNTERDETAIL in pendingAction and starts SearchActivity
	 * as a separate activity; onResume then opens counter detail once priceData is set.
	 */
	public void onCounterDetailClick(View view)
	{
		
		if (AppGlobals.AppState.priceData == null)
		{
			pendingAction = "COUNTERDETAIL" ;
			Intent intent = new Intent(this.getParent(), SearchActivity.class);		
			startActivity(intent);
			
		}else{
			Intent intent = new Intent(this.getParent(), CounterDetailFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(ScreenNames.contract, intent);
		}
	}
	
	/**
	 * Product tab handlers switch the parent's menu first, then clear cached data and reset the
	 * screen name to menu; the foreign stock and IPO handlers clear stockInfo, the others
	 * priceData.
	 */
	public void onHKStockTabClick(View view)
	{		
				
		((TabGroupActivity) getParent()).openHKStockMenu();
		AppGlobals.AppState.priceData = null;	
		AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
	}
	
	public void onStockOptionTabClick(View view)
	{		
		
		((TabGroupActivity) getParent()).openStockOptionMenu();
		AppGlobals.AppState.priceData = null;	
		AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
	}
	public void onForeignStockTabClick(View view)
	{		
				
		((TabGroupActivity) getParent()).openForeignStockMenu();
		AppGlobals.AppState.stockInfo = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
	}
	public void onIPOTabClick(View view)
	{
		((TabGroupActivity) getParent()).openIPOMenu();
		AppGlobals.AppState.stockInfo = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
	}
	public void onForeignFutureTabClick(View view)
	{
		((TabGroupActivity) getParent()).openForeignFutureMenu();
		AppGlobals.AppState.priceData = null;	
		AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
	}	
	
	public void onFXTabClick(View view)
	{  
		((TabGroupActivity) getParent()).openFxMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
	}		
	
	/**
	 * Clears priceData and sets hasPending, then skips the login dialog only when isSearching and
	 * isRefreshing are both true.
	 */
	public void onGoldTabClick( View v ){
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.hasPending = true;
		if(AppGlobals.AppState.isSearching && AppGlobals.AppState.isRefreshing)	
		{
			((TabGroupActivity) this.getParent()).openGoldMenu();
			AppGlobals.AppState.currentScreenName = ScreenNames.menu ;
			return;
		}
        // Otherwise shows a title-less gold login dialog built on the parent activity.
        final Dialog dialog = new Dialog(getParent());
        final Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.gold_login);
      
		final EditText acctNoEdit = (EditText) dialog.findViewById(R.id.gold_acctNo);
        final EditText passwordEdit = (EditText) dialog.findViewById(R.id.gold_password);

  		
  		// Prefills the account number from poemsId.
  		acctNoEdit.setText(AppGlobals.AppState.poemsId);
  		
        // Waits until the dialog is showing before asking for the soft keyboard on the account
        // field.
        dialog.setOnShowListener( new DialogInterface.OnShowListener(){

			public void onShow(DialogInterface dialog) {			
			InputMethodManager mgr = 
	   			 (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);			
			   mgr.showSoftInput(acctNoEdit, InputMethodManager.SHOW_IMPLICIT);			
			}
        });		
         
        Button okButton = (Button) dialog.findViewById(R.id.gold_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Parameters for the loginFX task are account, password, "B" and pathName. The
                // assignment inside the initializer also stores the typed password in
                // AppState.messageText, which handleGoldLoginResult clears on any failure.
                Object[] AsyncTaskParams = { 
                		acctNoEdit.getText().toString(), 
                		AppGlobals.AppState.messageText = passwordEdit.getText().toString(),
        	 "B",AppGlobals.AppState.pathName };                	               
 
                // Runs on context and reports to loginHandler; the dialog is dismissed before
                // execute is called.
                OrderStatusTask loaderTask = new OrderStatusTask("loginFX", 
                		(Activity) context, loginHandler, true, AsyncTaskParams);        
                   
		        try { 
		            if (dialog != null && dialog.isShowing()) 
		            {
		            	 dialog.dismiss();
		            } 
		        } 
		        catch(Exception e){e.printStackTrace();}	
                
                loaderTask.execute(new Integer[] {0});
            }
        });
        
        // Cancel only dismisses the dialog; the priceData and hasPending changes made above stay
        // in place.
        Button  cancelButton = (Button) dialog.findViewById(R.id.gold_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	try { 
		            if (dialog != null && dialog.isShowing()) 
		            {
		                dialog.dismiss();
		            } 
		        } 
		        catch(Exception e){e.printStackTrace();}
            }
        });
   
        dialog.show();
 
		
	}
	
	/**
	 * Only defers to the superclass; no request code is handled here.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);

	}	

    public void onResume() {
        super.onResume();  // Always call the superclass method first
        // TRADE and COUNTERDETAIL are acted on only once priceData exists. pendingAction is
        // cleared first so a later resume does not repeat the action. The spinner is shown, and
        // after a 1000 ms delay an ActivityOpenTask receives it and opens the target screen under
        // the matching ScreenNames key.
        if(pendingAction.equals("TRADE") && AppGlobals.AppState.priceData != null)
        {
        	pendingAction = "" ;        
        	AppGlobals.loading = false;
			progressDialog.show();	
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {

					ActivityOpenTask loaderTask = new ActivityOpenTask(progressDialog, 
							getParent(), ScreenNames.trade, TradeFuturePMPActivity.class, false);
					loaderTask.execute(new Integer[] {100});  

			    }
			}, 1000);	
        	
        }
        else if(pendingAction.equals("COUNTERDETAIL") && AppGlobals.AppState.priceData != null)
        {
        	pendingAction = "" ;        
        	AppGlobals.loading = false;
			progressDialog.show();	
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {

					ActivityOpenTask loaderTask = new ActivityOpenTask(progressDialog, 
							getParent(), ScreenNames.contract, CounterDetailFXActivity.class, false);
					loaderTask.execute(new Integer[] {100});  

			    }
			}, 1000);	
			     	
        }
	    else if(!pendingAction.equals(""))
	    {
	    	AppUtils.adjustFourManuRows(this,getResources());
	    }		
    }

}
