/*
 * Shows a chart image fetched from a chart server in a zoomable view, forced into landscape.
 * onCreate saves AppState.currentScreenName and marks the screen as chart. fetchChartImage runs an
 * OrderStatusTask whose completion message triggers onImageFetched, which stores the bitmap in
 * AppState and displays it. Returning to portrait, or pressing back, finishes the activity, and
 * finish restores the saved screen name.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import unnamed.ZoomImageView;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class ChartActivity extends BaseActivity2
{
    private Context context;
    /**
     * Screen name active before this chart opened; finish writes it back to AppState.
     */
    private String savedSetting = "";
    private OrderStatusTask loadTask;

    private void initChart() {

        this.fetchChartImage();
    }

    private void showImageView() {

        try {
            ZoomImageView imageView = new ZoomImageView(this);
            // The image comes from AppState.qrBitmap, which onImageFetched sets just before this
            // call; zoom is capped at 2x.
            imageView.setImageBitmap(AppState.qrBitmap);
            imageView.setMaxZoom(2f);

            this.setContentView(imageView);

        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showMessageDialog(this.getString(R.string.cannot_get_data), context);
        }
    }

    @Override
    public void finish() {

        // Restoring the previous screen name here covers every exit path: back press, portrait
        // rotation and other finish calls.
        AppState.currentScreenName = this.savedSetting;
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:

                // Only closes while AppState still marks the chart as current. After finish
                // restores the saved name, a further portrait change does nothing.
                if (AppState.currentScreenName.equals(com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames.chart)) {
                    this.finish();
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:
                break;
        }
    }

    private void onImageFetched() {

        // The task's result is cast to Bitmap, so the task must store a Bitmap in its result field
        // before it messages the handler.
        AppState.qrBitmap = (Bitmap) loadTask.result;

        this.showImageView();
        ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void fetchChartImage() {

        try {
            String actionUrl;

            // Picks the chart URL by product: "HKStock" uses the stock code plus language,
            // "Future" uses the contract code, and any other product gets the forex chart for
            // priceData.code.
            if (AppState.currentProduct.equals("HKStock")) {
                actionUrl = "https://charts.broker.example/MobileChart/image.aspx?mode=stock&code=" + AppState.stockInfo.code + "&userid=" + AppState.poemsId + "&lang=" + AppState.versionCode;
            } else if(AppState.currentProduct.equals("Future")) {
                actionUrl = "https://charts.broker.example/MobileChart/image.aspx?mode=future&code=" + AppState.priceData.contractCode + "&userid=" + AppState.poemsId;
            } else {
                actionUrl = "https://portal.broker.example/Portal2/Forex/AdvForex/MobileChart/image.aspx?code=" + AppState.priceData.code + "&userid=" + AppState.poemsId;
            }

            // Any message to this handler counts as completion; the message content is not read.
            Handler mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    onImageFetched();
                }
            };

            loadTask = new OrderStatusTask("getChartImage", this, mHandler, true, actionUrl);
            loadTask.execute(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.context = this;

        // Landscape is requested before loading starts; onImageFetched later switches to sensor
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.savedSetting = AppState.currentScreenName;
        AppState.currentScreenName = com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames.chart;

        this.initChart();
    }
}
