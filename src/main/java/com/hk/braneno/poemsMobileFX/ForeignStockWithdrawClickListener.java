/*
 * Starts the withdrawability check when Withdraw is tapped. The button is disabled so a second tap
 * cannot start another check, and the order's market code, status code and reference number go out
 * as a GetForeignStockIsWithdrawable request. The task is stored in the activity's task field
 * before it runs, because confirmWithdraw, reached through WithdrawResultHandler, reads the reply
 * from that field.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import unnamed.OrderStatusTask;
import unnamed.ForeignOrderStatus;

public class ForeignStockWithdrawClickListener implements android.view.View.OnClickListener {
	final Button button;
	final OrderStatusDetailForeignStockActivity activity;
	final ForeignOrderStatus orderStatus;
	
	public ForeignStockWithdrawClickListener(OrderStatusDetailForeignStockActivity activity,
								 Button button,
								 ForeignOrderStatus  orderStatus) {
		this.activity = activity;
		this.button = button;
		this.orderStatus = orderStatus;
	}
	
	public void onClick(View view) {
		button.setEnabled(false);
		WithdrawResultHandler handler = new WithdrawResultHandler(this);
		OrderStatusTask task = new OrderStatusTask("GetForeignStockIsWithdrawable",
				(Activity)(OrderStatusDetailForeignStockActivity.getActivityContext(activity)),
					handler, true, new Object[] {orderStatus.marketCode, orderStatus.statusCode, orderStatus.refNo});
		
		OrderStatusDetailForeignStockActivity.setTask(activity, task);
		OrderStatusDetailForeignStockActivity.getTask(activity).execute(0);
	}
}
