package com.hk.braneno.poemsMobileFX;

/**
 * Turns the confirm button off. It is posted to the UI thread because views may only be changed
 * there.
 */
public class TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener$EnableRunnable implements Runnable {
	public final TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener owner;

	public TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener$EnableRunnable(TradeForeignFuturePMPActivity$AskClickListener$ConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.button.setEnabled(false);
	}
}
