package com.hk.braneno.poemsMobileFX;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import java.util.ArrayList;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;

/**
 * Trade screen for the stock in AppGlobals.AppState.stockInfo, showing its quote, bid and ask levels
 * and broker lists. The public string fields cache the latest quote, and clearInfo empties them.
 */
public class TradeAdvanceCCStockActivity extends BaseActivity {
	public StockInfo stockInfo;


	public String lastPrice = "";

	public String exchangeCode = "";

	public String chg = "";

	public String symbol = "";

	public String clickText = "";

	public String securityTypeStr = "";
	public double lotSize = 0.0;

	public Resources res;

	public EditText txtCode;

	public LoadingDialog loadingDialog;

	public ViewPager viewpagerBrockInfo;

	public ArrayList layoutBuySellViews;

	public ArrayList layoutBrokerInfoViews;

	public ArrayList layoutBrocker;

	public OrderStatusTask task;

	@Override
	public void onPause() {
		super.onPause();
	}

	// Copies a tapped price into the price field when it holds a valid value.
	public void onPriceClick(View view) {
		// The result is cast to EditText, so txtPrice must be an EditText in the layout or this
		// throws ClassCastException.
		TextView txtPrice = (EditText) findViewById(R.id.txtPrice);
		TextView clicked = (TextView) view;
		// If the tapped label is not a valid number, the price field is left unchanged.
		if (AppUtils.isDouble(clicked.getText().toString())) {
			txtPrice.setText(clicked.getText().toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Records this screen as the current one in the global state before any data is requested.
		AppGlobals.AppState.screenNames = AppConstants.ScreenNames.trade;

		// The stock to show is always read from the global state, so returning to this screen
		// picks up whichever stock was chosen elsewhere.
		stockInfo = AppGlobals.AppState.stockInfo;
		txtCode.setText(stockInfo.stockCode);

		// A Handler built without a Looper binds to the creating thread's looper. onResume runs on
		// the main thread, so refreshInfo also runs there and may update views. Every message
		// triggers a refresh, whatever its content.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TradeAdvanceCCStockActivity.refreshInfo(TradeAdvanceCCStockActivity.this);
			}
		};
		// Each resume starts a new request for the current stock code and exchange name, and the
		// task field is overwritten with it.
		task = new OrderStatusTask(
				"CCSZ_GetHKStockInfoByStockCode",
				this.getParent(), h, true, new Object[] {
						stockInfo.stockCode, stockInfo.exchangeName,
						"Trade" });
		task.execute(new Integer[] { 0 });

		// Index data is fetched only when the stock has an index code.
		if (stockInfo != null && stockInfo.indexCode != null)
			getIndexData(stockInfo.indexCode, "");
	}

	/**
	 * Blanks the cached quote strings and every quote field on screen. layoutBuySellViews needs at
	 * least one page, layoutBrokerInfoViews two and layoutBrocker three, or get throws
	 * IndexOutOfBoundsException. res must also be set. lotSize keeps its previous value.
	 */
	public final void clearInfo() {
		lastPrice = "";
		exchangeCode = "";
		chg = "";
		symbol = "";
		clickText = "";
		securityTypeStr = "";

		setLabelText(R.id.lblLastDone, "");

		// Levels 1 to 5 live in layoutBuySellViews page 0 and levels 6 to 10 in
		// layoutBrokerInfoViews page 1, so each level has to be cleared in its own page.
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_volume_1, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_volume_2, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_volume_3, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_volume_4, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_volume_5, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_volume_6, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_volume_7, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_volume_8, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_volume_9, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_volume_10, "");

		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_volume_1, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_volume_2, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_volume_3, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_volume_4, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_volume_5, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_volume_6, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_volume_7, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_volume_8, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_volume_9, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_volume_10, "");

		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_order_1, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_order_2, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_order_3, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_order_4, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.bid_order_5, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_order_6, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_order_7, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_order_8, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_order_9, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.bid_order_10, "");

		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_order_1, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_order_2, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_order_3, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_order_4, "");
		setViewText((View) layoutBuySellViews.get(0),
				R.id.ask_order_5, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_order_6, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_order_7, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_order_8, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_order_9, "");
		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.ask_order_10, "");

		// Paired fields get "/" instead of an empty string, so the separator still shows when
		// there are no values.
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.openClose, "/");
		setViewText((View) layoutBrokerInfoViews.get(0), R.id.hiLo, "/");
		setViewText((View) layoutBrokerInfoViews.get(0), R.id.hiLo, "/");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.openClose, "/");
		setViewText((View) layoutBrokerInfoViews.get(0), R.id.qtyAmt,
				"/");
		setChangeText(R.id.lblChange, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.lotSize, "");

		setPriceText(R.id.ask_price, "");
		setPriceText(R.id.bid_price, "");

		setViewText((View) layoutBrokerInfoViews.get(0), R.id.qtyAmt,
				"/");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_price1, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_price2, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_price3, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_price4, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_qty1, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_qty2, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_qty3, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_qty4, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_type1, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_type2, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_type3, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_type4, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_time1, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_time2, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_time3, "");
		setViewText((View) layoutBrokerInfoViews.get(0),
				R.id.fourdone_time4, "");
		setViewText((View) layoutBrokerInfoViews.get(0), R.id.msg1, "");
		setViewText((View) layoutBrokerInfoViews.get(0), R.id.msg2, "");
		// The warrant label is reset to the stock_bull text rather than left blank. It is found in
		// the activity's own view tree, not inside one of the pages.
		TextView warrtBullBear = (TextView) findViewById(R.id.warrantType);
		warrtBullBear.setText(res.getString(R.string.stock_bull));
		setViewText((View) layoutBrokerInfoViews.get(0), R.id.change_per,
				"");

		setLabelText(R.id.lblChangePercent, "");

		// layoutBrocker page 1 holds broker01 to broker40 for the purple column, and page 0
		// repeats the first twenty with the b suffix. Both copies are blanked so they stay in
		// step.
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker01, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker01b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker02, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker02b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker03, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker03b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker04, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker04b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker05, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker05b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker06, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker06b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker07, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker07b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker08, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker08b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker09, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker09b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker10, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker10b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker11, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker11b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker12, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker12b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker13, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker13b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker14, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker14b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker15, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker15b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker16, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker16b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker17, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker17b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker18, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker18b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker19, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker19b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker20, "");
		styleBrokerPurple((View) layoutBrocker.get(0), R.id.broker20b, "");

		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker21, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker22, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker23, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker24, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker25, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker26, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker27, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker28, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker29, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker30, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker31, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker32, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker33, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker34, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker35, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker36, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker37, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker38, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker39, "");
		styleBrokerPurple((View) layoutBrocker.get(1), R.id.broker40, "");

		// The ids broker01 to broker40 also exist under layoutBrocker page 1, so each reset must
		// be looked up inside the right page. Page 2 holds the blue column, and page 0 repeats its
		// first twenty entries with the s suffix.
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker01, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker01s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker02, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker02s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker03, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker03s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker04, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker04s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker05, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker05s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker06, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker06s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker07, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker07s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker08, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker08s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker09, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker09s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker10, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker10s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker11, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker11s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker12, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker12s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker13, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker13s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker14, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker14s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker15, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker15s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker16, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker16s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker17, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker17s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker18, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker18s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker19, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker19s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker20, "");
		styleBrokerBlue((View) layoutBrocker.get(0), R.id.broker20s, "");

		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker21, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker22, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker23, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker24, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker25, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker26, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker27, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker28, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker29, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker30, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker31, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker32, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker33, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker34, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker35, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker36, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker37, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker38, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker39, "");
		styleBrokerBlue((View) layoutBrocker.get(2), R.id.broker40, "");

		setViewText((View) layoutBrokerInfoViews.get(1),
				R.id.orders_done, "");
	}
}
