package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;

/**
 * On click, asks the server whether the order can be withdrawn. The task is stored in the activity
 * so that PhillipMartWithdrawResultHandler can read its result.
 */
public class PhillipMartWithdrawClickListener implements View.OnClickListener {
	
	public final OrderStatusPhillipMartDetailActivity activity;
	public final Context parent;
	public final OrderStatusItem item;
	
	public PhillipMartWithdrawClickListener(OrderStatusPhillipMartDetailActivity activity, final Context parent, final OrderStatusItem item)
	{
		
		this.activity = activity;
		this.parent = parent;
		this.item = item;
		
	}

	@Override
    public void onClick(View v) {
    	PhillipMartWithdrawResultHandler handler = new PhillipMartWithdrawResultHandler(this);

    	OrderStatusTask task = new OrderStatusTask("IsPhillipMartWithdrawable", (Activity) parent, handler, true, new Object[]{item.orderId});
		// Must be stored before execute, so the handler finds this task when the result arrives.
		OrderStatusPhillipMartDetailActivity.setTask(activity, task);
		OrderStatusPhillipMartDetailActivity.getTask(activity).execute(0);
    }
}
