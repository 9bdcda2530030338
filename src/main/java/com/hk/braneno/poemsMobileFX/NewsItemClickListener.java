/*
 * Opens a headline's detail popup when its row is tapped. The dialog is built on the activity's
 * parent context, with no title, and closes on an outside touch. If the headline's content is
 * still empty, a content fetch for its newsId becomes the activity's task, and NewsDetailHandler
 * shows the dialog when the fetch ends. Otherwise the stored content is shown at once.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import unnamed.NewsHeadline;
import unnamed.OrderStatusTask;

public class NewsItemClickListener implements View.OnClickListener {
	public final NewsActivity activity;
	public final NewsHeadline headline;
	
	public NewsItemClickListener(NewsActivity activity, NewsHeadline headline) {
		this.activity = activity;
		this.headline = headline;
	}

	public void onClick(View v) {
		final Dialog dialog = new Dialog(NewsActivity.getContext(activity));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.news_popup_dialog);
		dialog.setCanceledOnTouchOutside(true);
		
		
		LinearLayout llList = (LinearLayout) dialog.findViewById(R.id.Panel);
		if(headline.content.equals("")){
			NewsDetailHandler getCallBack = new NewsDetailHandler(this, llList, dialog);
			NewsActivity.setTask(activity, new OrderStatusTask("getHKStockNewsContent", (Activity) NewsActivity.getContext(activity), getCallBack, true, new Object[] { headline.newsId }));
			NewsActivity.getTask(activity).execute(0);
		}else{
			activity.addNewsDetail(headline, llList);
			dialog.show();
		}

	}
}
