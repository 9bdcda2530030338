/*
 * Starts the amend flow for one order: a click builds an amendability check task for the item's
 * order id, stores it in the activity's shared task field and runs it. AmendResultHandler then
 * reads that field's result and opens the amend dialog or a refusal message.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;

public class AmendClickListener implements View.OnClickListener {
	public final OrderStatusPhillipMartAEDetailActivity activity;
	public final Context context;
	public final OrderStatusItem item;

	public AmendClickListener(OrderStatusPhillipMartAEDetailActivity activity, Context context, OrderStatusItem item) {
		this.activity = activity;
		this.context = context;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		Handler handler = new AmendResultHandler(this);

		// The task is stored before execute so the result handler's getTask call finds it.
		OrderStatusPhillipMartAEDetailActivity.setTask(activity, new OrderStatusTask("IsPhillipMartAmendable",
				(Activity) this.context, handler, true, new Object[] { this.item.orderId }));
		OrderStatusPhillipMartAEDetailActivity.getTask(activity).execute(0);
	}
}
