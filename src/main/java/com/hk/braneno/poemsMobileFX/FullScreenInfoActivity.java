/*
 * Shows one bundled asset image in a zoomable WebView, chosen by the INFO_TYPE extra.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import unnamed.BaseActivity2;

public class FullScreenInfoActivity extends BaseActivity2{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// INFO_TYPE must be present, since equals is called on it below.
		String key = intent.getStringExtra("INFO_TYPE");
		this.setContentView(R.layout.activity_full_screen_info);
		WebView web = (WebView) this.findViewById(R.id.photoPanel);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setDisplayZoomControls(true);
		web.getSettings().setSupportZoom(true);

		
		// Only an exact match with the future_account_info string picks com_info.jpg. Any other
		// value, such as the stock_account_info text, falls through to sec_info.jpg.
		if(key.equals(this.getString(R.string.future_account_info))){
			web.loadUrl("file:///android_asset/com_info.jpg");
		}else{
			web.loadUrl("file:///android_asset/sec_info.jpg");
		}
		
		
	}

}
