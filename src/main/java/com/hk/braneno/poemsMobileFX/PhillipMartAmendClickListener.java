package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;

/**
 * On click, asks the server whether the order can be amended. The task is stored in the activity
 * so that PhillipMartAmendResultHandler can read its result.
 */
public class PhillipMartAmendClickListener implements View.OnClickListener {
	
	public final OrderStatusPhillipMartDetailActivity activity;
	public final Context parent;
	public final OrderStatusItem item;
	
	public PhillipMartAmendClickListener(OrderStatusPhillipMartDetailActivity activity, final Context parent, final OrderStatusItem item)
	{
		
		this.activity = activity;
		this.parent = parent;
		this.item = item;
	}

	@Override
    public void onClick(View v) {
     	
    	PhillipMartAmendResultHandler handler = new PhillipMartAmendResultHandler(this);
		final OrderStatusTask task = new OrderStatusTask("IsPhillipMartAmendable", (Activity) parent, handler, true, new Object[]{item.orderId});
		// Must be stored before execute, so the handler finds this task when the result arrives.
		OrderStatusPhillipMartDetailActivity.setTask(activity, task);
		OrderStatusPhillipMartDetailActivity.getTask(activity).execute(0);
    }
}
