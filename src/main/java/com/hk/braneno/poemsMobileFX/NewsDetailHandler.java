/*
 * Finishes a headline tap whose content had to be fetched. It copies the result of the activity's
 * current task onto the headline, turning null or "anyType{}" into an empty string, which makes a
 * later tap fetch again. It then adds the detail views to the popup panel and shows the dialog.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

public class NewsDetailHandler extends Handler{
	public final NewsItemClickListener itemListener;
	public final LinearLayout layout; 
	public final Dialog dialog;
	
	public NewsDetailHandler(NewsItemClickListener itemListener, LinearLayout layout, Dialog dialog){
		this.itemListener = itemListener;
		this.layout = layout;
		this.dialog = dialog;
	}
	
	public void handleMessage(Message msg) {
		this.itemListener.headline.content = (String) NewsActivity.getTask(this.itemListener.activity).result;
		if(this.itemListener.headline.content== null || this.itemListener.headline.content.trim().equals("anyType{}")){
			this.itemListener.headline.content = "";
		}
		this.itemListener.activity.addNewsDetail(this.itemListener.headline, this.layout);
		dialog.show();
	}
}
