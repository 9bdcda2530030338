package com.hk.braneno.poemsMobileFX;

public class TradeForeignFuturePMPActivity$DelayedRefreshTask extends TradeForeignFuturePMPActivity.BaseTradeRunnable {
	public final TradeForeignFuturePMPActivity activity;

	public TradeForeignFuturePMPActivity$DelayedRefreshTask(TradeForeignFuturePMPActivity activity) {
		// BaseTradeRunnable is an inner class, so its constructor needs this activity as the
		// enclosing instance.
		activity.super();
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
	}
}
