package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.OrderStatusTask;

/**
 * OK button of the bid confirmation dialog. It checks market status first, and the order is
 * submitted only from MarketStatusHandler.
 */
public class TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener implements View.OnClickListener {
	public final TradeForeignFuturePMPActivity$BidClickListener owner;
	public final CheckBox checkBox;
	public final Dialog dialog;

	public TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener(TradeForeignFuturePMPActivity$BidClickListener owner, CheckBox checkBox, Dialog dialog) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A checked advisory box blocks the order and shows a warning instead. The dialog stays
		// open.
		if (this.checkBox.isChecked()) {
			AppUtils.showMessageDialog(this.owner.activity.getString(R.string.msg_advisory_warning),
					((Activity) this.owner.activity.context).getParent());
		} else {
			Handler statusHandler = new TradeForeignFuturePMPActivity$BidClickListener$ConfirmListener$MarketStatusHandler(this);
			// The new task replaces whatever task the activity held. MarketStatusHandler reads its
			// result back from that same slot.
			TradeForeignFuturePMPActivity.setTask(this.owner.activity,
					new OrderStatusTask("getForeignFutureMarketStatus", ((Activity) this.owner.activity.context).getParent(), statusHandler, true));
			TradeForeignFuturePMPActivity.getTask(this.owner.activity).execute(new Integer[]{Integer.valueOf(0)});
		}
	}
}
