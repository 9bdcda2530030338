/*
 * Shows the account's future open positions as rows of tappable views. onCreate inflates the
 * layout, keeps the grandparent activity as parentContext and starts an OrderStatusTask named
 * getLocalFutureOpenPosition with a Handler. When that Handler gets a message, onLoadFinished
 * calls buildPositionViews, which reads the record list from loader.result and adds one row per
 * record to openPositionPanel. Tapping a tradable row stores a ContractInfo in AppState.priceData
 * and opens the futures trade screen in the trade tab. refresh clears the rows and repeats the
 * load with the same task name.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.TradeSideCode;
import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.FutureOpenPositionRecord;
import unnamed.OrderStatusTask;

public class OpenPositionFutureActivity extends BaseActivity2 {
	/**
	 * Set in onCreate to the grandparent activity. It is passed as the Activity to each
	 * OrderStatusTask and, through getParentContext, cast to the TabGroupActivity that launches
	 * the trade tab.
	 */
	public Context parentContext;

	public LinearLayout openPositionPanel;
	/**
	 * Replaced on every load. buildPositionViews casts its result to a list of
	 * FutureOpenPositionRecord, so it is read only once the Handler for the current task fires.
	 */
	public OrderStatusTask loader;

	/**
	 * Builds one horizontal row per record with six weighted columns and toggles the empty-state
	 * panel. It appends to the panel without clearing it; refresh does the clearing.
	 */
	private void buildPositionViews() {
		Resources r = getResources();

		TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100.0F,
				r.getDisplayMetrics());

		TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70.0F,
				r.getDisplayMetrics());

		TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10.0F,
				r.getDisplayMetrics());

		// Only DIP_5 and DIP_0 are used below. DIP_0 rounds to 0 px, the width that lets each
		// column's weight set its size.
		float DIP_5 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5.0F,
				r.getDisplayMetrics());

		float DIP_0 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.0F,
				r.getDisplayMetrics());

		openPositionPanel = (LinearLayout) findViewById(R.id.OpenPositionPanel);
		ArrayList<FutureOpenPositionRecord> positions = (ArrayList<FutureOpenPositionRecord>) loader.result;

		LinearLayout no_record_panel = (LinearLayout) findViewById(R.id.no_record_panel);
		// An empty list shows no_record_panel, and the loop below adds no rows.
		if (positions.size() > 0) {
			// positions have been filled
			no_record_panel.setVisibility(View.GONE);

		} else {
			// positions have not been filled
			no_record_panel.setVisibility(View.VISIBLE);
		}
		for (final FutureOpenPositionRecord record : positions) {
			TextView code = new TextView(this);
			code.setText(record.code);
			code.setPadding(Math.round(DIP_5), 0, 0, 0);
			// Column weights are 3.1, 1, 1, 2, 3 and 3, a total of 13.1. The code column therefore
			// gets 3.1 / 13.1, about 24% of the row width.
			code.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.MATCH_PARENT, (float) 3.1));
			code.setGravity(Gravity.CENTER_VERTICAL);
			
			code.setTextColor(r.getColor(R.color.record_font_color));

			LinearLayout buySell = new LinearLayout(this);
			buySell.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.MATCH_PARENT, (float) 1));
			buySell.setPadding(0, 0, 0, 0);
			buySell.setGravity(Gravity.LEFT);
			buySell.setOrientation(LinearLayout.VERTICAL);

			LinearLayout bidOffer = new LinearLayout(this);
			bidOffer.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.MATCH_PARENT, (float) 1));
			bidOffer.setGravity(Gravity.RIGHT);
			bidOffer.setPadding(0, 0, 0, 0);
			bidOffer.setOrientation(LinearLayout.VERTICAL);

			TextView buy = new TextView(this);
			buy.setText(TradeSideCode.buyCode);
			// In the vertical buySell and bidOffer columns each text has height 0 and weight 1.
			// The two stacked texts therefore split the row height in half.
			buy.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					Math.round(DIP_0), (float) 1));
			buy.setGravity(Gravity.CENTER);

			buy.setTextColor(r.getColor(R.color.green));

			TextView sell = new TextView(this);
			sell.setText(TradeSideCode.sellCode);
			sell.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					Math.round(DIP_0), (float) 1));
			sell.setGravity(Gravity.CENTER);
			sell.setTextColor(r.getColor(R.color.red));

			buySell.addView(buy);
			buySell.addView(sell);

			TextView bid = new TextView(this);
			bid.setText(record.bid);
			bid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					Math.round(DIP_0), (float) 1));
			bid.setGravity(Gravity.CENTER);

			bid.setTextColor(r.getColor(R.color.green));

			TextView offer = new TextView(this);
			offer.setText(record.offer);
			offer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					Math.round(DIP_0), (float) 1));
			offer.setGravity(Gravity.CENTER);
			offer.setTextColor(r.getColor(R.color.red));

			bidOffer.addView(bid);
			bidOffer.addView(offer);

			TextView qty = new TextView(this);
			qty.setText(record.quantity);
			qty.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.MATCH_PARENT, (float) 2));
			qty.setGravity(Gravity.CENTER);
			
			qty.setTextColor(r.getColor(R.color.record_font_color));

			TextView cost = new TextView(this);
			cost.setText(record.averageCost);
			cost.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.MATCH_PARENT, (float) 3));
			cost.setGravity(Gravity.CENTER);
			
			cost.setTextColor(r.getColor(R.color.record_font_color));

			TextView plRs = new TextView(this);
			plRs.setText(record.profitLoss);
			plRs.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.MATCH_PARENT, (float) 3));
			plRs.setGravity(Gravity.CENTER);
			
			plRs.setTextColor(r.getColor(R.color.record_font_color));

			LinearLayout position = new LinearLayout(this);

			// A tradable record gets a click listener. For any other record the not_tradable toast
			// is shown at once while the rows are built, once per such record, and that row gets
			// no listener.
			if (record.tradable) {
				position.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ContractInfo info = new ContractInfo();
						info.contractCode = record.code;
						info.source = 1;

						// The contract is stored globally and also sent as the PRICEOBJECT
						// parcelable extra.
						AppState.priceData = info;

						Bundle extras = new Bundle();
						extras.putParcelable("PRICEOBJECT", info);
						Intent intent = new Intent(getParentContext(OpenPositionFutureActivity.this),
								TradeFuturePMPOMDDLiteActivity.class);
						intent.putExtras(extras);

						((TabGroupActivity) getParentContext(OpenPositionFutureActivity.this))
								.launchTab(ScreenNames.trade, intent);
					}
				});
			} else
				Toast.makeText(getApplicationContext(),
						getString(R.string.not_tradable), Toast.LENGTH_LONG)
						.show();

			// The add order sets the left-to-right column order.
			position.addView(code);    // contract Code
			position.addView(buySell);   //buy sell
			position.addView(bidOffer);   // bid offer

			position.addView(qty);  // Qty
			position.addView(cost);    // Avg Cost
			position.addView(plRs);   // P&L 

			position
					.setBackgroundResource(R.drawable.record_bg);

			openPositionPanel.addView(position);
		}
	}

	/**
	 * Static accessor the anonymous click listener uses to reach parentContext.
	 */
	public static Context getParentContext(OpenPositionFutureActivity activity) {
		return activity.parentContext;
	}

	/**
	 * Entry point for the load Handler; it only forwards to buildPositionViews.
	 */
	public static void onLoadFinished(OpenPositionFutureActivity activity) {
		activity.buildPositionViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutInflater.from(
				(Activity) getParent()).inflate(R.layout.open_position_future,
				null));

		// The grandparent is kept here, while the direct parent only supplies the inflater.
		parentContext = getParent().getParent();

		// The Handler ignores the message contents, so any message it receives rebuilds the rows
		// from loader.result.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onLoadFinished(OpenPositionFutureActivity.this);
			}
		};

		loader = new OrderStatusTask("getLocalFutureOpenPosition",
				(Activity) parentContext, h, true);
		loader.execute(0);
	}

	/**
	 * openPositionPanel is set only by buildPositionViews, so refresh must follow a completed first
	 * load. The old rows are cleared first so the rebuild does not duplicate them.
	 */
	public void refresh() {
		openPositionPanel.removeAllViews();
		
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onLoadFinished(OpenPositionFutureActivity.this);
			}
		};

		// Uses the same task name as onCreate, so the rebuild reads the same kind of record list.
		// The loader field is replaced before the new task runs.
		loader = new OrderStatusTask("getLocalFutureOpenPosition",
				(Activity) parentContext, h, true);

		loader.execute(0);
	}
}
