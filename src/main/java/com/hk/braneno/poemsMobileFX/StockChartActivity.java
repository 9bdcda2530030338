/*
 * Shows a candlestick chart for the stock held in AppState.stockInfo, starting in landscape. It
 * records the screen name in force on entry and marks itself as the chart screen. That name is
 * restored whenever the activity finishes, whether by back, by rotating to portrait or by any
 * other finish call.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.StockCandleStickChart;

import unnamed.BaseActivity2;
import unnamed.ChartHelper;

public class StockChartActivity extends BaseActivity2 {
	// variable to keep track of the current view
	public StockCandleStickChart chart = null;
	public String previousPage = "";
	
	public ChartHelper helper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Locked to landscape while the chart is set up, then released to the sensor at the end of
		// onCreate, so a later turn to portrait can reach onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// previousPage and defaultTab both keep the screen that was current before the chart.
		AppGlobals.AppState.defaultTab = previousPage = AppGlobals.AppState.currentScreenName;
		AppGlobals.AppState.currentScreenName = ScreenNames.chart;
		helper = new ChartHelper(this);
		
		setContentView(R.layout.stock_chart);
		
		chart = (StockCandleStickChart)findViewById(R.id.Viewchart);
		
		// Without stockInfo the chart gets neither a market nor a code, and a null market is
		// passed as an empty string.
		if (AppGlobals.AppState.stockInfo != null) {
			String market = AppGlobals.AppState.stockInfo.market;
			chart.setMarket(market == null ? "" : market); 
			chart.setStockCode(AppGlobals.AppState.stockInfo.code);
		}
		
		chart.setActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
        	break;
        case Configuration.ORIENTATION_PORTRAIT:
        	// Closes only while the chart is still the current screen.
        	if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.chart)) {
        		finish();
        	}        	
            break;
        }
	}
	
	/**
	 * Every finish path restores the screen name recorded in onCreate.
	 */
	public void finish() {
		AppGlobals.AppState.currentScreenName = previousPage;
		super.finish();
	}
	
}
