/*
 * Hosts the public quote area, with a GIF banner and one content tab taken from getTabHost. Two
 * OrderStatusTasks run in a chain. onCreate requests the public menu items, and its handler starts
 * the banner download. That handler calls showBanner, which sets up the tab host and adds the
 * FreeQuoteTabGroupActivity tab. Both tasks are stored in the same loadTask field, so showBanner
 * reads the banner task's result.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.BaseActivity;
import unnamed.OrderStatusTask;

public class FreeQuoteTab extends BaseActivity {
	public TabHost tabHost;
	public OrderStatusTask loadTask = null;
	public boolean bannerShown = false;

	

	/**
	 * The tag is "tab" plus the text resource id, so two tabs built from the same resource get the
	 * same tag. The indicator is the inflated tab_indicator layout.
	 */
	public final void addContentTab(int resTxtId, int icon, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab"+resTxtId).setIndicator(
				LayoutInflater.from(this).inflate(R.layout.tab_indicator,
						getTabWidget(), false)
		).setContent(intent);
		tabHost.addTab(spec);
	}
	
	
	public final void loadBannerGif() {
		Handler h = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		showBanner();
        	}
        };  
		loadTask = new OrderStatusTask("getGIFImageDrawable", this, h,true, "https://research.broker.example/page/htm/Advertisement/images/AndroidApps_Banner.gif");
		loadTask.execute(0);
	}
	
	public final void showBanner(){
		try {
			ImageView imageView = (GifImageView) findViewById(R.id.banner);
			// The cast expects the banner task's result to be a GifDrawable. Any failure here,
			// including a null result, is caught and logged, so the tab below is still added.
			GifDrawable gifDrawable = (GifDrawable) loadTask.result;
			gifDrawable.start();
			imageView.setImageDrawable(gifDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Tab setup runs only after the banner step, so the content tab appears once both tasks
		// have called back.
		setupTabHost();
		
		addContentTab(R.string.blank, R.drawable.tab_info, FreeQuoteTabGroupActivity.class);
		
	}
	
	public final void setupTabHost() {
		tabHost = getTabHost();
		
	}
	
	

	public void onBannerClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://research.broker.example/page/htm/advertisement/redirect_Android_Apps_1.asp"));
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow();
		// requestWindowFeature must come before setContentView, or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.free_quote);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Fixed poemsId and sessionId values go into global state before the first task starts.
		AppGlobals.AppState.poemsId="DEMO";
		AppGlobals.AppState.sessionId="PHILLIP";
		
		// The banner is loaded once the public menu items have arrived
		Handler h = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		loadBannerGif();
        	}
        };  
		loadTask = new OrderStatusTask("getPublicServiceMenuItems", this, h,true);
		loadTask.execute(0);
		
	}
	
	
	public void onLoginRedirectClick(View v){
		// Finishing returns to whichever activity started this one.
		this.finish();
	}

}
