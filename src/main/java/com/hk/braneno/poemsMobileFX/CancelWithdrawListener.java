/*
 * Handles the cancel button of the withdraw confirmation dialog; onClick does nothing, so no
 * withdraw request is sent.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.DialogInterface;

public class CancelWithdrawListener
  implements DialogInterface.OnClickListener
{
  public final WithdrawClickListener listener;

  public CancelWithdrawListener(WithdrawClickListener l)
  {
    this.listener = l;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
