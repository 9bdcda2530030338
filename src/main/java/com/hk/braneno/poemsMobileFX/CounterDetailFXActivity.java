/*
 * Displays one FX contract taken from AppGlobals.AppState.priceData: its name, currency flag
 * images, a chart, and live bid, ask, high and low values. onCreate installs a Handler that
 * receives quote messages and filters them by contract code. The static forward helpers route each
 * message into updatePriceViews or setTextById, and the latest bid and ask strings are kept for
 * launching trades. updatePriceViews splits each price over three text views and colours them with
 * an arrow on a rise or fall. It then posts a DelayedColorResetTask that restores the normal
 * colour a second later.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.FX_Chart;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import unnamed.ContractInfo;
import unnamed.CrashReporter;

public class CounterDetailFXActivity extends BaseActivity {
	
	/**
	 * Holds the latest bid text from the quote stream. It stays null until the first bid message
	 * arrives, and onBidClick passes it as the trade price.
	 */
	public String bidPrice;

	public String askPrice;

	public FX_Chart chart = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is requested on the parent activity, so this screen must have a parent;
		// trade launches also cast that parent to TabGroupActivity.
		getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		AppGlobals.AppState.currentScreenName = ScreenNames.contract;
		AppGlobals.AppState.defaultTab = ScreenNames.contract;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.counter_detail);
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				try{
					 // The message text is split on ';', with the contract code first and the
					 // value second. A message without a second field throws, and the exception is
					 // recorded rather than propagated.
					 String[] dataArray = msg.obj.toString().split(";");
					 
					if (dataArray[0].equals(AppGlobals.AppState.priceData.code)){
						// arg1: 5 = bid, 6 = ask, 8 = low, 7 = high
						if (msg.arg1 == 5) {					
							forwardPriceUpdate(CounterDetailFXActivity.this,R.id.cd_bid_price_1,R.id.cd_bid_price_2,R.id.cd_bid_price_3,R.id.cd_bid_arrow,dataArray[1]);
							setBidPrice(CounterDetailFXActivity.this,dataArray[1]);
						} else if (msg.arg1 == 6) {
							forwardPriceUpdate(CounterDetailFXActivity.this,R.id.cd_ask_price_1,R.id.cd_ask_price_2,R.id.cd_ask_price_3,R.id.cd_ask_arrow,dataArray[1]);
							setAskPrice(CounterDetailFXActivity.this,dataArray[1]);
						} else if (msg.arg1 == 8) {
							forwardTextUpdate(CounterDetailFXActivity.this,R.id.cd_lo,dataArray[1]);
						}  else if (msg.arg1 == 7) {
							forwardTextUpdate(CounterDetailFXActivity.this,R.id.cd_hi,dataArray[1]);
						}
					}
				}catch (Exception ex){
					CrashReporter.getInstance().recordException(ex);
				}
			}
		};

		// detailLoaded is set even if loadCounterDetail failed, because that method catches its
		// own exceptions.
		loadCounterDetail();
		AppGlobals.detailLoaded = true;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		AppGlobals.AppState.currentScreenName = ScreenNames.contract;
		if (AppGlobals.AppState.priceData != null) {
			// The framework calls onResume after onCreate, so the first display subscribes once
			// from loadCounterDetail and again here. Later resumes subscribe only here.
			subscribeQuote(AppGlobals.AppState.priceData.code);
		}
	}

	public void loadCounterDetail() {
		try {
			String contractCode = AppGlobals.AppState.priceData.name;

			this.chart = ((FX_Chart) findViewById(R.id.Viewchart));
			this.chart.setContractCode(AppGlobals.AppState.priceData.name);
			this.chart.clearChartData();
			this.chart.setActivity(getParent());
			setTextById(R.id.cd_contractLbl, contractCode);
			// Splits the name at its first '/': "EUR/USD" gives base EUR and quote USD. A name
			// with no '/' makes substring throw. The catch below prints the error, and the
			// remaining labels, images and subscription are skipped.
			String base_currency = contractCode.substring(0,contractCode.indexOf("/"));
			String quote_currency = contractCode.substring(contractCode.indexOf("/")+1,contractCode.length());
			setTextById(R.id.cd_bid_ct,getString(R.string.btn_bid_zh)+" "+base_currency);
			setTextById(R.id.cd_ask_ct,getString(R.string.btn_ask_zh)+" "+base_currency);
			setCurrencyImages(base_currency, quote_currency);
			subscribeQuote(AppGlobals.AppState.priceData.code);
			getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}


	public final void subscribeQuote(String quoteKey) {
		startConnectionThread(quoteKey, AppGlobals.AppState.currentProduct, true);
	}

	public void onBidClick(View view) {
		ContractInfo contract = new ContractInfo();
		contract.code = AppGlobals.AppState.priceData.code;
		contract.name = AppGlobals.AppState.priceData.name;
		contract.price = bidPrice;
		// Side 1 marks a bid trade; onAskClick uses side 0 with the ask price.
		contract.side = 1;

		Bundle bundle = new Bundle();
		bundle.putParcelable("PRICEOBJECT", contract);
		
		Intent intent = new Intent(getParent(), TradeFXActivity.class);
		intent.putExtras(bundle);
		((TabGroupActivity)getParent()).launchTab(ScreenNames.trade, intent);
	}

	public void onAskClick(View view) {
		ContractInfo contract = new ContractInfo();
		contract.code = AppGlobals.AppState.priceData.code;
		contract.name = AppGlobals.AppState.priceData.name;
		contract.price = askPrice;
		contract.side = 0;
		Bundle bundle = new Bundle();
		bundle.putParcelable("PRICEOBJECT", contract);
		
		Intent intent = new Intent(getParent(), TradeFXActivity.class);
		intent.putExtras(bundle);
		
		((TabGroupActivity)getParent()).launchTab(ScreenNames.trade,intent);
	}

	public final void setCurrencyImages(String currency1, String currency2) {
		Resources resources = getResources();

		// getIdentifier returns 0 when no drawable matches, so a lower-cased code such as usd with
		// no image falls back to the nil drawable.
		int id1 = resources.getIdentifier(currency1.toLowerCase(), "drawable", "com.hk.braneno.poemsMobileFX");
		int id2 = resources.getIdentifier(currency2.toLowerCase(), "drawable", "com.hk.braneno.poemsMobileFX");
		int idNil = resources.getIdentifier("nil", "drawable", "com.hk.braneno.poemsMobileFX");
		
		//symbol 1
		ImageView image1 = (ImageView) findViewById(R.id.cd_image1);
		if (id1 != 0) {
			image1.setBackgroundResource(id1);	
		} else {
			image1.setBackgroundResource(idNil);			
		}
		
		//symbol 2
		ImageView image2 = (ImageView) findViewById(R.id.cd_image2);
		if (id2 != 0) {
			image2.setBackgroundResource(id2);			
		}
		else {
			image2.setBackgroundResource(idNil);			
		}
	}
	
	public static void setBidPrice(CounterDetailFXActivity activity, String bidPrice) {
		activity.bidPrice = bidPrice;
	}
	
	public static void setAskPrice(CounterDetailFXActivity activity, String askPrice) {
		activity.askPrice = askPrice;
	}
	
	public static void forwardPriceUpdate(CounterDetailFXActivity activity, int deciId1, int deciId2, int deciId3, int deciId4, String price) {
		activity.updatePriceViews(deciId1, deciId2, deciId3, deciId4, price);
	}
	
	public static void forwardTextUpdate(CounterDetailFXActivity activity, int id, String text) {
		activity.setTextById(id, text);
	}
	
	public final void updatePriceViews(int deciId1, int deciId2, int deciId3, int deciId4, String parameter3) {
		int change = 0;
		
		TextView priceTextView1 = (TextView) findViewById(deciId1);
		TextView priceTextView2 = (TextView) findViewById(deciId2);
		TextView priceTextView3 = (TextView) findViewById(deciId3);
		ImageView priceImageView = (ImageView) findViewById(deciId4);
		
		// Rebuilds the old price by joining the three views: "1.2" + "34" + "5" gives "1.2345".
		// Before the first update it holds whatever the layout shows, and a non-numeric value
		// skips the colour step.
		String tmpString = priceTextView1.getText().toString() + priceTextView2.getText().toString() + priceTextView3.getText().toString();
		
		if (AppUtils.isDouble(tmpString)) {
			
			// Colour changes only when the text differs and the new value is not '-'. Strings that
			// differ but parse equal, such as "1.23" and "1.230", give change 0, so nothing is
			// coloured and no reset is posted.
			if (!tmpString.equals(parameter3) && !parameter3.equals("-")) {
				
				double newPrice = Double.valueOf(parameter3);
				double oldPrice = Double.valueOf(tmpString);
				change = newPrice > oldPrice ? 1 : (newPrice < oldPrice ? -1 : 0);

				if (change > 0) {
					// Drops the first three characters of the colour string (the '#' and the alpha
					// pair in #AARRGGBB form) and subtracts 0x1000000. The result is an opaque
					// ARGB int: 00FF00 becomes 0xFF00 − 0x1000000 = −16711936, which is
					// 0xFF00FF00.
					priceTextView1.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
					priceTextView2.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
					priceTextView3.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
					priceImageView.setBackgroundResource(R.drawable.up_arrow);
				}
				else if (change < 0) {
					priceTextView1.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
					priceTextView2.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
					priceTextView3.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
					priceImageView.setBackgroundResource(R.drawable.down_arrow);
				}

				if (change < 0 || change > 0) {
					// The reset runs one second later on the looper of the thread that creates
					// this Handler. It restores the record colour and clears the arrow.
					Handler h = new Handler();
					Runnable r = new DelayedColorResetTask(this, deciId1, deciId2, deciId3, deciId4);
					h.postDelayed(r, 1000);
				}				
				
			}
		}

		if (parameter3.equals("-")) {
			priceTextView1.setText("");
			priceTextView2.setText("-");
			priceTextView3.setText("");
		}
		else {
			
			String priceString = parameter3;
			
			// Counts the digits after the point and appends one zero if there are fewer than
			// three, then splits the string so the last three characters fill the second and third
			// views. "1.2345" splits as "1.2", "34", "5"; "1.23" becomes "1.230" and splits as
			// "1.", "23", "0".
			int addSufficientDigit = priceString.length() - (priceString.indexOf(".") +1);
			if (addSufficientDigit < 3) {
				priceString += "0";
			}
			
			String deciPriceString1 = priceString.substring(0, priceString.length() - 3);
			String deciPriceString2 = priceString.substring(priceString.length() - 3, priceString.length() - 1);
			String deciPriceString3 = priceString.substring(priceString.length() - 1);
			priceTextView1.setText(deciPriceString1);
			priceTextView2.setText(deciPriceString2);
			priceTextView3.setText(deciPriceString3);
		}
	}
	
	public final void setTextById(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(text);
	}

    /**
     * This is a non-static inner class, so each instance needs an enclosing
     * CounterDetailFXActivity, whose findViewById and getString run() uses. The constructor's
     * first argument is stored as firstViewId.
     */
    public abstract class RecordColorTask implements Runnable {

        public int firstViewId;
        public int secondViewId;
        public int thirdViewId;
        public int arrowViewId;

        public RecordColorTask(int forthViewId, int secondViewId, int thirdViewId, int arrowViewId) {

            this.firstViewId = forthViewId;
            this.secondViewId = secondViewId;
            this.thirdViewId = thirdViewId;
            this.arrowViewId = arrowViewId;
        }

		@Override
		public void run() {
			TextView priceTextView1 = (TextView) findViewById(firstViewId);
			TextView priceTextView2 = (TextView) findViewById(secondViewId);
			TextView priceTextView3 = (TextView) findViewById(thirdViewId);
			ImageView priceImageView = (ImageView) findViewById(arrowViewId);
			// Uses the same colour conversion as updatePriceViews, with record_font_color; the nil
			// drawable clears the arrow.
			priceTextView1.setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
			priceTextView2.setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
			priceTextView3.setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
			priceImageView.setBackgroundResource(R.drawable.nil);
		}
    }
	
}
