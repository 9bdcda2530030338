/*
 * Shows the free-quote menu inside a tab group and sends each menu button to a screen. onCreate
 * binds the buttons. Most handlers either start FullScreenInfoActivity with an INFO_TYPE extra or
 * build an intent and pass it to the parent TabGroupActivity's launchTab under the trade screen
 * name. onPhilipMartQuoteClick first runs an OrderStatusTask and decides what to open in its
 * Handler callback, using flags in AppGlobals.AppState. The simulation-game button either starts
 * the separate game package or offers its store page.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;

public class FreeQuoteMenuActivity extends BaseActivity2{

	public Context context;
	/**
	 * Holds the task most recently started by onPhilipMartQuoteClick; each click replaces it.
	 */
	public OrderStatusTask loadTask=null;


	
	public final void showFutureAccountInfo(View v){
		Intent intent = new Intent(this, FullScreenInfoActivity.class);
		// The extra is the localized string itself. FullScreenInfoActivity compares it with the
		// same resource to choose which image to show.
		intent.putExtra("INFO_TYPE", getString(R.string.future_account_info));
		startActivity(intent);
		
	}
	
	public final void showStockAccountInfo(View v){
		Intent intent = new Intent(this, FullScreenInfoActivity.class);
		intent.putExtra("INFO_TYPE", getString(R.string.stock_account_info));
		startActivity(intent);
		
	}
	
	

	
	/**
	 * getPackageInfo throws NameNotFoundException when the game package is absent, and that is the
	 * only path that turns the result false.
	 */
	public final boolean isFuturesGameInstalled(){
		boolean flag = true;
		PackageManager pm = this.getPackageManager();
		try {
			pm.getPackageInfo("com.hk.braneno.poemsMobileGame", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			flag=false;
		}
		return flag;
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is set on the parent activity, not this one, and before super.onCreate.
		this.getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// The dialogs and the task below use the parent as their Context, and
		// onPhilipMartQuoteClick casts it to Activity, so a parent must exist when this screen is
		// created.
		this.context= this.getParent();
		
		AppGlobals.AppState.currentProduct="Free";
		setContentView(R.layout.free_quote_menu);
		((LinearLayout)this.findViewById(R.id.btnPhillipMartQuote)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPhilipMartQuoteClick(v);
			}
		});
		
		((LinearLayout)this.findViewById(R.id.btnForexQuote)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onForexQuoteClick(v);
			}
		});
		
		
		// The simulation game entry is only shown when the app state enables it
		LinearLayout simBtn = (LinearLayout)this.findViewById(R.id.btnFuturesGame);
		if( AppGlobals.AppState.FeatureFlags.showSimulationGame == false)
			simBtn.setVisibility(View.GONE);
		else
			simBtn.setVisibility(View.VISIBLE);
		

		// The listener is attached whether the button is visible or gone, so a visibility change
		// needs no rebinding.
		simBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSimulationGameClick(v);
			}
		});
		
		((LinearLayout)this.findViewById(R.id.btnStockAccountInfo)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStockAccountInfo(v);
			}
		});
		
		((LinearLayout)this.findViewById(R.id.btnFutureAccountInfo)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showFutureAccountInfo(v);
			}
		});
		
	}
	


	
	
	public void onPhilipMartQuoteClick(final View v){
		// Runs when the task posts a message back. isHidden is checked first, so a hidden state
		// shows the closed message even for a verified account. Only a verified account that is
		// not hidden gets the screen launched in the trade tab.
		Handler h = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		System.out.println("MartOpen "+AppGlobals.AppState.AccountInfo.isVerified);
        		if(AppGlobals.AppState.isHidden){
        			AppUtils.showMessageDialog(FreeQuoteMenuActivity.this.getString(R.string.phillipMartClosed),context);
        			return;
        		}
        		if(AppGlobals.AppState.AccountInfo.isVerified){
	        		Intent intent = new Intent(FreeQuoteMenuActivity.this.getParent(),PhillipMartWithoutLoginActivity.class);
	        		TabGroupActivity parentActivity = (TabGroupActivity)FreeQuoteMenuActivity.this.getParent();
	        		parentActivity.launchTab(AppConstants.ScreenNames.trade,intent);			
        		}else{
        			AppUtils.showMessageDialog(FreeQuoteMenuActivity.this.getString(R.string.phillipMartClosed),context);
        		}
        	}
        };  
		loadTask = new OrderStatusTask("GetPOEMSPhillipMartVisible", (Activity)context, h,true);
		loadTask.execute(0);
	}
	
	public void onForexQuoteClick(View v){
		Intent intent = new Intent(this,WatchListViewPagerFreeFXActivity.class);
		// The cast requires the parent to be a TabGroupActivity; launchTab shows the watch list in
		// that group under the trade screen name.
		TabGroupActivity parentActivity = (TabGroupActivity)FreeQuoteMenuActivity.this.getParent();
		parentActivity.launchTab(AppConstants.ScreenNames.trade,intent);
	}

	
	public void onSimulationGameClick(View v){
		// When the game is missing, a dialog on the parent offers a single button that opens the
		// game's store listing through ACTION_VIEW.
		if(this.isFuturesGameInstalled() == false){
			// Offer the store page when the game app is missing
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
			builder.setMessage(this.getString(R.string.msg_FuturesGameNotFound));
			builder.setNeutralButton(this.getString(R.string.ok_zh),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("https://play.google.com/store/apps/details?id=com.hk.braneno.poemsMobileGame"));
					FreeQuoteMenuActivity.this.startActivity(intent);
				}
			});
			builder.show();
		}else{
			// When the game is installed, the package's own launch intent is started directly.
			Intent LaunchIntent =  getPackageManager()
				    .getLaunchIntentForPackage("com.hk.braneno.poemsMobileGame");
			this.startActivity(LaunchIntent);
		}
		
	}


}
