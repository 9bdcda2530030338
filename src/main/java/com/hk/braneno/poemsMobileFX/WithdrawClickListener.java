package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.view.View;

import unnamed.OrderStatus;

/**
 * Asks for confirmation before withdrawing the order it was created with.
 */
public class WithdrawClickListener
  implements View.OnClickListener
{
  public final OrderStatusDetailForeignFutureActivity activity;
  public final OrderStatus order;

  public WithdrawClickListener(OrderStatusDetailForeignFutureActivity a, OrderStatus o)
  {
    this.activity = a;
    this.order = o;
  }

  @Override
  public void onClick(View view)
  {
    // The dialog is built on the hosting activity's context rather than on the embedded screen.
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity.parentContext);
    // The message shows refNo, while the confirmed withdrawal is sent with orderNo.
    dialogBuilder.setMessage(this.activity.getString(R.string.withdraw_order_msg) + " " + this.activity.getString(R.string.refNo_zh) + ": " + this.order.refNo);
    dialogBuilder.setPositiveButton(R.string.ok_zh, new ConfirmWithdrawListener(this));
    dialogBuilder.setNegativeButton(R.string.cancel_zh, new CancelWithdrawListener(this));
    dialogBuilder.show();
  }
}
