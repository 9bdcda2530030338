package com.hk.braneno.poemsMobileFX;

import android.view.View;

/**
 * Handles a tap on one row of the strike picker. Each listener holds the strike string of its own
 * row.
 */
public class TradeForeignFuturePMPActivity$StrikeListHandler$SelectListener implements View.OnClickListener {
	public final TradeForeignFuturePMPActivity$StrikeListHandler owner;
	public final String strike;

	public TradeForeignFuturePMPActivity$StrikeListHandler$SelectListener(TradeForeignFuturePMPActivity$StrikeListHandler owner, String strike) {
		this.owner = owner;
		this.strike = strike;
	}

	@Override
	public void onClick(View v) {
		// The contract gets the new strike and strike list before the contract code is fetched, so
		// the fetch uses the chosen strike.
		this.owner.strikeView.setText(this.strike);
		TradeForeignFuturePMPActivity.getContract(this.owner.activity).strikePrice = this.strike;
		TradeForeignFuturePMPActivity.getContract(this.owner.activity).strikeList = this.owner.activity.strikePrices;
		// Dismiss errors are only logged, so the fetch below still runs.
		try {
			if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
				this.owner.dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		TradeForeignFuturePMPActivity.invokeFetchContractCode(this.owner.activity);
	}
}
