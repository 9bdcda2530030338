package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fills the strike picker dialog when the strike list task finishes. The list is read from the
 * activity's task slot.
 */
public class TradeForeignFuturePMPActivity$StrikeListHandler extends Handler {
	public final TradeForeignFuturePMPActivity activity;
	public final Dialog dialog;
	public final TextView strikeView;

	public TradeForeignFuturePMPActivity$StrikeListHandler(TradeForeignFuturePMPActivity activity, Dialog dialog, TextView strikeView) {
		this.activity = activity;
		this.dialog = dialog;
		this.strikeView = strikeView;
	}

	@Override
	public void handleMessage(Message msg) {
		// The received list replaces activity.strikePrices. SelectListener later copies it onto
		// the contract.
		this.activity.strikePrices = (ArrayList) TradeForeignFuturePMPActivity.getTask(this.activity).result;
		Iterator searchValues2 = this.activity.strikePrices.iterator();
		while (searchValues2.hasNext()) {
			// Each strike is stored with the contract's current exchange, commodity, type and
			// expiry, and its current strikePrice goes in centerStrike.
			String strikePrice = (String) searchValues2.next();
			// Cache the received strike prices locally
			this.activity.database.execSQL("insert into FFStrikePrice (Exchange, CommodityCode, ContractType,  ExpiryMonth, ExpiryYear, StrikePrice , centerStrike, LastUpdateTime) values (?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[]{
							String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).exchange),
							String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).commodityCode),
							String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).contractType),
							String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).expiry.month),
							String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).expiry.year),
							String.valueOf(strikePrice),
							String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).strikePrice),
							String.valueOf(AppGlobals.AppState.tabName)});
		}
		if (this.activity.strikePrices != null) {
			LinearLayout strikePanel = (LinearLayout) this.dialog.findViewById(R.id.SelectionPanel);
			// Old rows are cleared first, so the panel shows only the latest list.
			strikePanel.removeAllViews();
			Iterator searchValues = this.activity.strikePrices.iterator();
			while (searchValues.hasNext()) {
				String strike = (String) searchValues.next();
				TextView tex = new TextView(this.activity.context, null);
				tex.setText(strike);
				// -1 is MATCH_PARENT and gravity 17 is CENTER.
				tex.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
				tex.setGravity(17);
				tex.setTextSize(30.0f);
				tex.setTextColor(this.activity.resources.getColor(R.color.record_font_color));
				LinearLayout showTex = new LinearLayout(this.activity.context, null);
				// The row, not the text view, takes the tap, so the whole row area selects the
				// strike.
				showTex.setOnClickListener(new TradeForeignFuturePMPActivity$StrikeListHandler$SelectListener(this, strike));
				showTex.addView(tex);
				showTex.setBackgroundResource(R.drawable.record_bg);
				strikePanel.addView(showTex);
			}
		}
	}
}
