package com.hk.braneno.poemsMobileFX;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.FutureChart;

import unnamed.BaseActivity2;
import unnamed.ContractInfo;

public class FutureChartActivity extends BaseActivity2{

	public FutureChart chart=null;
	public String savedState = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remember the previous screen state so finish() can restore it
		savedState = AppGlobals.AppState.currentScreenName;
    	// currentScreenName holds the current screen name here; finish() puts back the value saved
    	// above.
    	AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.chart;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setContentView(R.layout.future_chart);
		chart = (FutureChart)findViewById(R.id.Viewchart);
				
		ContractInfo ci = AppGlobals.AppState.priceData;
		// Without a contract code the chart gets neither a code nor its activity.
		if(ci!=null){
			String code = ci.contractCode;
			if(code!=null){
				chart.setContractCode(code);
				chart.setActivity(this);
			}
				
		}
		
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
			// Rotating back to portrait closes the chart, but only while currentScreenName still names
			// the chart screen.
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
				if(AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.chart))
					this.finish();
			}
			

	}
	
	@Override
	public void finish() {
	
		// Every finish() call, including back and the portrait check, restores the saved screen
		// name.
		AppGlobals.AppState.currentScreenName = this.savedState;
		super.finish();
	}
	
    @Override
    public void onBackPressed() {
    	this.finish();
    }
		


}
