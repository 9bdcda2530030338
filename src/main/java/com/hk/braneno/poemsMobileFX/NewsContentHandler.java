/*
 * Receives the news-content reply, stores it in the tapped headline, renders it into the dialog's
 * panel and shows the dialog.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

public class NewsContentHandler extends Handler{

	public final NewsClickListener clickListener;
	public final Dialog dialog;
	public final LinearLayout layout;
	public NewsContentHandler(NewsClickListener clickListener,LinearLayout layout,Dialog dialog) {
		this.clickListener = clickListener;
		this.layout = layout;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		clickListener.headline.content = (String)clickListener.activity.currentTask.result;
		// A null reply or the text "anyType{}" becomes empty content, so an empty body is shown
		// and the next tap fetches again.
		if(clickListener.headline.content == null || clickListener.headline.content.trim().equals("anyType{}")){
			clickListener.headline.content = "";
		}
		clickListener.activity.addNewsItem(clickListener.headline, layout);
        this.dialog.show();
	}
	
}
