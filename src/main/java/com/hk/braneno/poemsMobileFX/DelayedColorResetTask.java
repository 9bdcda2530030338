/*
 * A concrete RecordColorTask that updatePriceViews posts a second after a price move.
 * owner.super(...) makes owner the enclosing instance, and run() performs the inherited colour and
 * arrow reset.
 */
package com.hk.braneno.poemsMobileFX;

public class DelayedColorResetTask extends CounterDetailFXActivity.RecordColorTask {
	public final CounterDetailFXActivity owner;

	public DelayedColorResetTask(CounterDetailFXActivity owner,
								 final int forthViewId, final int secondViewId, final int thirdViewId, final int arrowViewId) {
		owner.super(forthViewId, secondViewId, thirdViewId, arrowViewId);
		this.owner = owner;
	}
	
	@Override
	public void run() {
		super.run();
	}
}
