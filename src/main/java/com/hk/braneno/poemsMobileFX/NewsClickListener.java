/*
 * Opens a popup with a news article when its headline row is tapped. If the headline has no
 * content yet, it requests the article by news id and leaves filling and showing the dialog to
 * NewsContentHandler; otherwise it fills and shows the dialog at once. Fetched text is stored back
 * into the headline, so later taps skip the request.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import unnamed.NewsHeadline;
import unnamed.OrderStatusTask;

public class NewsClickListener implements View.OnClickListener{
	
	public final NewsHeadline headline;
	
	public final HKStockCounterDetailsWithCCStockActivity activity;
	
	public NewsClickListener(HKStockCounterDetailsWithCCStockActivity activity,NewsHeadline headline){
		this.activity = activity;
		this.headline = headline;
	}

	@Override
	public void onClick(View arg0) {
		Context ctx = activity.context;
		Dialog newsContentDialog = new Dialog(ctx);
		newsContentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		newsContentDialog.setContentView(R.layout.news_popup_dialog);
		newsContentDialog.setCanceledOnTouchOutside(true);
        
		LinearLayout contentLL = (LinearLayout)newsContentDialog.findViewById(R.id.Panel);
		// An empty content string marks an article not fetched yet.
		if(headline.content.equals("")){
			NewsContentHandler h = new NewsContentHandler(this,contentLL,newsContentDialog);
			// Stored in the activity's currentTask, where NewsContentHandler reads the result.
			activity.currentTask = new OrderStatusTask("getHKStockNewsContent",((Activity)activity.context),h,true,new Object[]{headline.newsId});
	        activity.currentTask.execute(0);
		}
		else{
			activity.addNewsItem(headline,contentLL);
	        newsContentDialog.show();
		}
	}
	
}
