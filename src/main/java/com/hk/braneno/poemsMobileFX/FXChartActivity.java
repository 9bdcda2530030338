/*
 * Shows the chart for the current price's contract and closes when the device turns to portrait.
 * onCreate saves AppState.currentScreenName and sets it to the chart name, and finish puts the
 * saved value back, so leaving by back or by rotation restores the previous screen name.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.FX_Chart;

import unnamed.BaseActivity2;
import unnamed.ChartHelper;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class FXChartActivity extends BaseActivity2 {
    public FX_Chart chartView = null;
    public String saveContractCode = "";
    public ChartHelper chartHelper = null;

    @Override
    public void finish() {
        AppState.currentScreenName = saveContractCode;
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Saved before it is overwritten so finish can restore it.
        saveContractCode = AppState.currentScreenName;
        AppState.currentScreenName = AppConstants.ScreenNames.chart;

        chartHelper = new ChartHelper(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.fx_chart);

        chartView = findViewById(R.id.Viewchart);
        chartView.setContractCode(AppState.priceData.name);
        chartView.setActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Closes only while the chart is still the current screen name; otherwise a
                // portrait turn leaves it open.
                if(AppState.currentScreenName.equals(AppConstants.ScreenNames.chart)) {
                    this.finish();
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through finish so the saved screen name is restored.
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
