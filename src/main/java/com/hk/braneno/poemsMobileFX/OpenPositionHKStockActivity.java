/*
 * Shows a Hong Kong stock account as a balance summary on top and one tappable row per open
 * position. Loading is chained through the shared loader field. onCreate starts the
 * getHKStockBalance task, and its Handler calls onBalanceLoaded. showBalanceSummary then fills the
 * summary from loader.result and starts getHKStockOpenPosition, whose Handler calls
 * onPositionLoaded so buildPositionRows fills the rows. Summary panels open balance or
 * market-value dialogs, and a tradable row opens one of two stock trade screens in the trade tab.
 * refresh clears the rows and restarts the chain from the balance.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.AppGlobals.NavConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.HkPageNames;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AccountBalance;
import unnamed.BaseActivity2;
import unnamed.OpenPosition;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;

public class OpenPositionHKStockActivity extends BaseActivity2 {
	/**
	 * Set in onCreate to the direct parent activity and passed as the Activity to every
	 * OrderStatusTask.
	 */
	public Context parentContext;
	
	/**
	 * Holds the balance task first and the positions task after it. Its result is an
	 * AccountBalance or a list of OpenPosition, depending on which load last started.
	 */
	public OrderStatusTask loader;
	
	/**
	 * Fills the summary from the finished balance task, then starts the positions load. That load
	 * is started after the try block, so it runs even when filling the summary throws.
	 */
	private void showBalanceSummary() {
		try {
			// A locked session hands the grandparent activity to handleSessionExpired before the
			// summary is read.
			if (AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent());
			}
			
			// Must be read before loader is reassigned at the end of this method. The final local
			// keeps the balance for the click listeners after that.
			final AccountBalance balance = (AccountBalance) loader.result;
			
			TextView AvailBuyingPower = (TextView) findViewById(R.id.accountNo);
			TextView EquityPosition = (TextView) findViewById(R.id.bonusPts);
			TextView TRFtoCL = (TextView) findViewById(R.id.marketValue);
			TextView CLtoPortfolio = (TextView) findViewById(R.id.avaiValue);
			TextView CashBalance = (TextView) findViewById(R.id.cashBalance);
			TextView TotalDebt = (TextView) findViewById(R.id.fundTRF);
			TextView Margin = (TextView) findViewById(R.id.cashFlow);
			TextView NetAsset = (TextView) findViewById(R.id.capital);

			// The first field shows AppState.poemsId whether or not a balance was loaded.
			AvailBuyingPower.setText(AppState.poemsId);

			// A null balance leaves the summary fields as the layout defines them, and the panels
			// get no click listeners.
			if (balance != null) {
				TRFtoCL.setText(balance.marketValue);
				CLtoPortfolio.setText(balance.availableValue);
				CashBalance.setText(balance.cashBalance);
				TotalDebt.setText(balance.fundTransfer);
				NetAsset.setText(balance.capital);
				Margin.setText(balance.cashFlow);
				
				// accountType M shows margin_account and P shows cash_account; any other value
				// leaves that field as it was.
				if (balance.accountType.equals("M")) {	//Margin
					EquityPosition.setText(R.string.margin_account);	
				} else if (balance.accountType.equals("P")) {  //Cash
					EquityPosition.setText(R.string.cash_account);	
				}
			
				final LinearLayout ll1 = (LinearLayout)findViewById(R.id.panel1);
				final LinearLayout ll2 = (LinearLayout)findViewById(R.id.panel2);
				final LinearLayout ll3 = (LinearLayout)findViewById(R.id.panel3);
				final LinearLayout ll4 = (LinearLayout)findViewById(R.id.panel4);
				final LinearLayout ll5 = (LinearLayout)findViewById(R.id.lblMarketValue);
		    
				// The four summary panels all open the same balance detail dialog; only
				// lblMarketValue opens the market value breakdown.
				ll1.setOnClickListener(new View.OnClickListener() {
			    	public void onClick(View v) {
			    		showBalanceDetail(balance);
			    	}
			    });
				ll2.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	showBalanceDetail(balance);
			        }
			    });
				ll3.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	showBalanceDetail(balance);
			        }
			    });
				ll4.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	showBalanceDetail(balance);
			        }
			    });
				ll5.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	showMarketValueDetail(balance);
			        }
			    });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// the open positions are loaded after the balance
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onPositionLoaded(OpenPositionHKStockActivity.this);
			}
		};
		
		// Reassigning loader here is what makes buildPositionRows read the positions list rather
		// than the balance.
		loader = new OrderStatusTask("getHKStockOpenPosition", (Activity) parentContext, h, true);
		loader.execute(0);
	}
	
	/**
	 * Shows the per-currency balances in an untitled dialog owned by the grandparent activity;
	 * each call builds a new dialog.
	 */
	public void showBalanceDetail(AccountBalance balance){
		Dialog balDialog = new Dialog(getParent().getParent());
		balDialog.getWindow();
		// The no-title feature is requested before setContentView, since Android refuses window
		// feature requests once content has been added.
		balDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balDialog.setContentView(R.layout.balance_detail);
		((TextView)balDialog.findViewById(R.id.balanceHKD)).setText(balance.balanceHkd);
		((TextView)balDialog.findViewById(R.id.balanceCNY)).setText(balance.balanceCny);
		((TextView)balDialog.findViewById(R.id.balanceUSD)).setText(balance.balanceUsd);
		((TextView)balDialog.findViewById(R.id.MMFHKD)).setText(balance.mmfHkd);
		balDialog.show(); 
	}
	
	/**
	 * Follows the same dialog pattern as showBalanceDetail, showing the stock, bond and unit trust
	 * values.
	 */
	public void showMarketValueDetail(AccountBalance balance){
		Dialog balDialog = new Dialog(getParent().getParent());
		balDialog.getWindow();
		balDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balDialog.setContentView(R.layout.mkt_val_detail);
		((TextView)balDialog.findViewById(R.id.stockTv)).setText(balance.stockValue);
		((TextView)balDialog.findViewById(R.id.bondTv)).setText(balance.bondValue);
		((TextView)balDialog.findViewById(R.id.utTv)).setText(balance.unitTrustValue);
		balDialog.show(); 
	}
	
	/**
	 * Builds one row per OpenPosition with six weighted columns. Any exception is printed, and
	 * rows added before it stay on screen.
	 */
	private void buildPositionRows() {
		try{
		if (AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		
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

		// Only DIP_5, DIP_2 and DIP_0 are used below. DIP_0 is 0 px, so widths come from the
		// weights.
		float DIP_5 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5.0F,
				r.getDisplayMetrics());

		float DIP_2 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2.0F,
				r.getDisplayMetrics());
		
		float DIP_0 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.0F,
				r.getDisplayMetrics());

		// Rows are appended to whatever the panel already holds; refresh empties it before
		// reloading.
		LinearLayout openPositionPanel = (LinearLayout) findViewById(R.id.OpenPositionPanel);
		ArrayList<OpenPosition> positions = (ArrayList<OpenPosition>) loader.result;
		LinearLayout no_record_panel = (LinearLayout) findViewById(R.id.no_record_panel);
		if (positions.size() > 0) {
			// positions have been filled
			no_record_panel.setVisibility(View.GONE);

		} else {
			// positions have not been filled
			no_record_panel.setVisibility(View.VISIBLE);
		}
		for (final OpenPosition position : positions) {
			TextView code = new TextView(this);
			code.setText(position.exchangeCode);
			code.setPadding(Math.round(DIP_2),  0,   0, 0);
			// Column weights are 0.3, 0.8, 1, 0.7, 1.5 and 1.5, a total of 5.8. The exchange code
			// gets 0.3 / 5.8, about 5% of the width, and each profit/loss column gets about 26%.
			code.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.WRAP_CONTENT, (float) 0.3));
						code.setGravity(Gravity.CENTER_VERTICAL);
						// setTextSize with one argument is in scaled pixels, so these sizes follow
						// the user's font scale.
						code.setTextSize(10);
			code.setTextColor(r.getColor(R.color.record_font_color));

			TextView stockName = new TextView(this);
			stockName.setText(position.stockCode);
			stockName.setPadding(Math.round(DIP_2),  0, 0, 0);
			stockName.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.WRAP_CONTENT, (float) 0.8));
			stockName.setGravity(Gravity.CENTER_VERTICAL);
			stockName.setTextSize(13);
			stockName.setTextColor(r.getColor(R.color.record_font_color));
			
			TextView stockName_mgq = new TextView(this);
			stockName_mgq.setText(position.stockName);
			stockName_mgq.setPadding(0, 0, 0, 0);
			stockName_mgq.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.WRAP_CONTENT, (float) 1));
			stockName_mgq.setGravity(Gravity.CENTER_VERTICAL);
			
			stockName_mgq.setTextSize(12);
			
			// Single line, horizontal scrolling and MARQUEE ellipsize let a long stock name
			// scroll. setSelected(true) starts the marquee, because a marquee only runs on a
			// selected or focused view.
			stockName_mgq.setSingleLine(true);
			stockName_mgq.setSingleLine();
			stockName_mgq.setSelected(true);
			stockName_mgq.setHorizontallyScrolling(true);
			stockName_mgq.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			
			
			stockName_mgq.setTextColor(r.getColor(R.color.record_font_color));

			TextView qty = new TextView(this);
			qty.setText(position.quantity);
			qty.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.WRAP_CONTENT, (float) 0.7));
			qty.setGravity(Gravity.CENTER);
			qty.setTextColor(r.getColor(R.color.record_font_color));

			TextView plRs = new TextView(this);
			plRs.setText(position.profitLoss);
			plRs.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.WRAP_CONTENT, (float) 1.5));
			plRs.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			plRs.setTextSize(13);
			plRs.setTextColor(r.getColor(R.color.record_font_color));

			TextView plPercent = new TextView(this);
			plPercent.setText(position.profitLossPercent);
			plPercent.setPadding(0, 0, Math.round(DIP_5), 0);
			plPercent.setLayoutParams(new LayoutParams(Math.round(DIP_0),
					LayoutParams.WRAP_CONTENT, (float) 1.5));
			plPercent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			plPercent.setTextSize(13);
			plPercent.setTextColor(r.getColor(R.color.record_font_color));

			LinearLayout position2 = new LinearLayout(this);

			// A non-tradable position shows the toast when its row is tapped.
			if (position.tradable) { // tradable

				position2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						StockInfo info = new StockInfo();
						info.code = position.stockCode;
						info.market = position.exchangeCode;
						info.source = 1;
						
						// The stock is stored globally and also sent as the STOCKOBJECT parcelable
						// extra, with the exchange code as market and source 1.
						AppState.stockInfo = info;
						
						Bundle extras = new Bundle();
						extras.putParcelable("STOCKOBJECT", info);
						Intent intent;
						
						// The advanced trade screen opens only when the default tab is
						// hkAdvanceTradePage and advanceFlag is "1"; every other case opens
						// TradeCCStockActivity. The intent's context and the TabGroupActivity here
						// are the direct parent.
						if ( NavConstants.defaultTabId.equals(HkPageNames.hkAdvanceTradePage) && AppState.advanceFlag.equals("1") ) {
							
							
							intent = new Intent(
									OpenPositionHKStockActivity.this.getParent(),
									TradeAdvanceCCStockActivity.class);
							intent.putExtras(extras);
							
							
							((TabGroupActivity) OpenPositionHKStockActivity.this.getParent()).launchTab(
									ScreenNames.trade, intent);
						} else {
							intent = new Intent(
									OpenPositionHKStockActivity.this.getParent(),
									TradeCCStockActivity.class);
							intent.putExtras(extras);
							
						
							((TabGroupActivity) OpenPositionHKStockActivity.this.getParent()).launchTab(
								ScreenNames.trade, intent);
						}
						
						
					}
				});
			} else {
				position2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.not_tradable), Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			// The add order sets the left-to-right columns: exchange code, stock code, scrolling
			// name, quantity, profit/loss and percentage.
			position2.addView(code);   //Code
			position2.addView(stockName);
			position2.addView(stockName_mgq); //StockName
			position2.addView(qty);  //Qty
			position2.addView(plRs);  //P&L
			position2.addView(plPercent); //22.02%

			position2
					.setBackgroundResource(R.drawable.record_bg);
			
			
			openPositionPanel.addView(position2);
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}
	
	
};
	
	/**
	 * Handler entry for the balance load; it forwards to showBalanceSummary.
	 */
	public static void onBalanceLoaded(OpenPositionHKStockActivity activity) {
		activity.showBalanceSummary();
	}
	
	/**
	 * Handler entry for the positions load; it forwards to buildPositionRows.
	 */
	public static void onPositionLoaded(OpenPositionHKStockActivity activity) {
		activity.buildPositionRows();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Records this screen as the current one in global state before anything loads.
		AppState.currentScreenName = ScreenNames.position;
		
		this.setContentView(LayoutInflater.from((Activity) getParent())
				.inflate(R.layout.open_position_hkstock, null));

		// parentContext is the direct parent here, while the dialogs and session handling use
		// getParent().getParent().
		parentContext = getParent();
		
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onBalanceLoaded(OpenPositionHKStockActivity.this);
			}
		};

		// Starts the chain; the positions load begins only once this balance load's Handler runs.
		loader = new OrderStatusTask("getHKStockBalance", (Activity) parentContext, h, true);
		loader.execute(0);
	}

	public void refresh() {
		// The panel is looked up by id, so refresh works before the first load. Reloading the
		// balance also reloads the positions through its handler.
		LinearLayout openPositionPanel = (LinearLayout) findViewById(R.id.OpenPositionPanel);
		openPositionPanel.removeAllViews();
		
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onBalanceLoaded(OpenPositionHKStockActivity.this);
			}
		};

		loader = new OrderStatusTask("getHKStockBalance", (Activity) parentContext, h, true);
		loader.execute(0);
		
		
	}
}
