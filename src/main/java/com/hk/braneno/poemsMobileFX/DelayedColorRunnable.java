/*
 * Concrete ColoredTextRunnable; the activity.super(id) call supplies the enclosing TradeFXActivity
 * whose label colour run resets.
 */
package com.hk.braneno.poemsMobileFX;

public class DelayedColorRunnable extends TradeFXActivity.ColoredTextRunnable {

	public DelayedColorRunnable(TradeFXActivity activity, int id) {
		activity.super(id);
	}

	@Override
	public void run() {
		super.run();
	}
}
