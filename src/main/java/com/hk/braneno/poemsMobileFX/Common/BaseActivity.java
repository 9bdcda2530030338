package com.hk.braneno.poemsMobileFX.Common;

import android.os.Handler;

import com.hk.braneno.poemsMobileFX.AppGlobals;
import com.hk.braneno.poemsMobileFX.Settings;

/**
 * Base of the screens that show streamed prices. A screen sets mHandler and calls
 * startConnectionThread(keys, product, subscribe); a screen's first call makes it a connector of
 * its own (as each screen of the app makes one) to the product's price server, held in the shared
 * field, and field updates then reach its mHandler as PMPActivity describes.
 */
public class BaseActivity extends PMPActivity {

	private final Handler feedDelay = new Handler();

	@Override
	protected void startConnectionThread(String pmpKey, String product, boolean isConnect) {
		if (connector == null || connector.activity != this) {
			connector = new PMPConnector(this, feedServer(product), feedName(product));
		}
		super.startConnectionThread(pmpKey, product, isConnect);
	}

	/**
	 * Calls startConnectionThread with these values 500 ms later without blocking the calling
	 * thread, unless the screen pauses first. A failure is printed.
	 */
	protected void startConnectionThreadLater(final String pmpKey, final String product, final boolean isConnect) {
		feedDelay.postDelayed(new Runnable() {
			public void run() {
				try {
					startConnectionThread(pmpKey, product, isConnect);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		feedDelay.removeCallbacksAndMessages(null);
	}

	/**
	 * The price server the login and feeder calls stored for the product: the HK stock feeder
	 * for HK stocks and indices, the futures and stock option PMP addresses, the foreign stock
	 * and foreign futures servers, and the FX server for FX and gold.
	 */
	private static String feedServer(String product) {
		if ("Future".equals(product) || "ForeignFuture".equals(product)) {
			// Nothing sets Settings.ForeignFuturePMPDomain: foreign futures stream from the
			// futures PMP server that every login looks up.
			return AppGlobals.ipUrl;
		} else if ("StockOption".equals(product)) {
			return Settings.StockOptionPMPDomain;
		} else if ("ForeignStock".equals(product)) {
			return AppGlobals.foreignStockPmpUrl;
		} else if ("FX".equals(product) || "Gold".equals(product)) {
			return AppGlobals.pmp02Url;
		}
		return AppGlobals.pmp103Url;
	}

	private static String feedName(String product) {
		if ("Future".equals(product) || "StockOption".equals(product)) {
			return Constant.HKFEFeed;
		} else if ("FX".equals(product) || "Gold".equals(product)) {
			return Constant.XATSFeed;
		}
		return Constant.SEHKFeed;
	}
}
