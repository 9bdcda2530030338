/*
 * Handles the OK button of the withdraw confirmation dialog by calling withdrawOrder on the detail
 * activity with the stored order's number.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.DialogInterface;

public class ConfirmWithdrawListener
  implements DialogInterface.OnClickListener
{
  public final WithdrawClickListener listener;

  public ConfirmWithdrawListener(WithdrawClickListener l)
  {
    this.listener = l;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.listener.activity.withdrawOrder(this.listener.order.orderNo);
  }
}
