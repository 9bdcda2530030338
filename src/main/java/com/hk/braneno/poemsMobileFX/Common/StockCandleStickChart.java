/*
 * Draws an interactive candlestick price chart as an Android View, loading prices through
 * DataLoader and, while a RefreshTask is scheduled, refetching intraday prices every 60 s on a
 * Timer thread. Loaded records go into the static priceData list. On every draw, onDraw calls
 * prepareData, which turns priceData into scale factors, a candleList of screen coordinates and
 * four Paths, and then paints the candles, price labels, period labels and touch readouts. Touches
 * on the period labels change the static period and start a new load, and touches on the plot pick
 * the nearest candle for one or two crosshairs. Timer results reach the UI thread through
 * uiHandler. setMarket must run before setStockCode, setActivity or loadCandles, because they read
 * market.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hk.braneno.poemsMobileFX.AppGlobals;
import com.hk.braneno.poemsMobileFX.R;
import com.hk.braneno.poemsMobileFX.WebServiceActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityHelper;
import unnamed.OrderStatusTask;

/**
 * Several fields are static (chartActivity, market, stockCode, period, priceData, selectRect), so
 * every instance of this view shares one data set, one period and one highlight rectangle.
 */
public class StockCandleStickChart extends View {

	/* graphical variables */
	public ActivityHelper				activityHelper = null;
	/**
	 * Holds the most recently started load. The DataLoader callbacks read the result from this
	 * field, not from the task that posted to them, so a newer load replaces the task whose result
	 * they read.
	 */
	public OrderStatusTask   			loadTask = null;
	/**
	 * Used only by RefreshTask, on the Timer thread.
	 */
	public WebServiceActivity 			webService = new WebServiceActivity();
	public static Activity 			chartActivity;
	public static String 				market;
	public static String 				stockCode;
	/**
	 * Selected range. 1 and 3 (anything at most 7) request intraday data; 35, 90, 180 and 360
	 * request daily data. onDraw and the label hit tests compare it against these exact values.
	 */
	public static int period = 1;
	public DataLoader dataLoader = new DataLoader();
	/**
	 * Each record holds Date, Time, Open, High, Low and Close strings, and record 0 is drawn
	 * rightmost. loadCandles clears this list in place before each request, so onDraw finds it
	 * empty until the reply arrives.
	 */
	public static ArrayList<HashMap<String, String>> priceData;
	/**
	 * Recomputed by prepareData on every draw. candleCount equals the record count, except that a
	 * single record counts as 2.
	 */
	public double chartWidth = 0.0, chartHeight = 0.0, maxHigh = 0.0, minLow = 0.0,
		   pixPerPrice = 0.0, pixPerCandle = 0.0, priceOffset = 0.0,
		   candleOffset = 0.0, candleCount = 0;
	
	/**
	 * Width kept free at the right edge for the price labels: 60 x scaleFactor once scaled.
	 */
	public float labelWidth = 60.0f;

	public int mode = 0;
	public Boolean loaded = false;

	/**
	 * The four paths split candles by two tests on screen y values (see the builders). Each path
	 * is built anew on every prepareData, not appended to.
	 */
	public Path upCandlesPath = null;
	public Path downCandlesPath = null;
	public Path upCandlesFillPath = null;
	public Path downCandlesFillPath = null;

	public Paint redOutlinePaint;
	public Paint redFillPaint;
	public Paint greenOutlinePaint;
	public Paint greenFillPaint;
	public Paint textPaint = null;
	public Paint axisPaint = null;

	public Paint crosshairPaint = null;

	/**
	 * Crosshair of the first pick: the candle's x (or the touch x when there is a single record)
	 * and the y of its close.
	 */
	public float firstSelectedX = 0.0f;
	public float firstSelectedPrice = 0.0f;
	public float secondSelectedX = 0.0f;
	public float secondSelectedPrice = 0.0f;

	/**
	 * Each entry is a String[11]: day and month, HH:mm time, open y, x, close y, high y, low y,
	 * then the raw Open, High, Low and Close strings.
	 */
	public ArrayList candleList = new ArrayList();
	/**
	 * These point into candleList, and they keep the previous pick when candleList is empty.
	 */
	public String[] firstSelectedCandle = null;
	public String[] secondSelectedCandle = null;

	public float scaleFactor = 1.0f;
	/**
	 * unit and lineHeight start at 5 and are rescaled by scaleForWidth. onDraw treats unit == 5 as
	 * "not yet scaled", which also stays true for widths up to 320.
	 */
	public float unit = 5.0f, lineHeight = 5.0f, bottomMargin = 60.0f, topOffset = 60.0f;
	public float candleHalfWidth = 0.0f, highY = 0.0f, lowY = 0.0f, plotWidth = 0.0f;

	/**
	 * Set by onTouchEvent and cleared by updateFirstSelection/updateSecondSelection when a touch
	 * lands on a period label. No shown code clears them when a finger lifts.
	 */
	public boolean showFirstSelection = false;
	public boolean showSecondSelection = false;
	public boolean noData = false;
	public int touchMode = 1; // 0 - Two Point Touch, 1 - Single Point Touch

	public int touchCount = 0;
	public double headRoom = 0.09;

	/**
	 * Latest pointer positions from onTouchEvent. The pointer-2 values keep their last value after
	 * a pinch ends.
	 */
	public float touchX1, touchY1, touchX2, touchY2;
	public double priceStep = 0;

	/**
	 * Baselines of the six period labels, set by computeButtonPositions from unit and lineHeight.
	 */
	public float dayButtonX = 0.0f, dayButtonY = 0.0f;
	public float threeDayButtonX = 0.0f, threeDayButtonY = 0.0f;
	public float monthButtonX = 0.0f, monthButtonY = 0.0f;
	public float threeMonthButtonX = 0.0f, threeMonthButtonY = 0.0f;
	public float sixMonthButtonX = 0.0f, sixMonthButtonY = 0.0f;
	public float yearButtonX = 0.0f, yearButtonY = 0.0f;
	
	// selected area
	public float 
	leftPadding = 5.0f,
	rightPadding = 10.0f,
	topPadding = 5.0f,
	bottomPadding = 8.5f;

 	// selected area
	public float leftPad = 0.0f, rightPad = 0.0f, topPad = 0.0f,
			bottomPad = 0.0f;
	/**
	 * Static, so every chart instance draws the same highlight. Its edges hold absolute
	 * coordinates, not sizes.
	 */
	public static  RectF selectRect = new RectF();
	
	/**
	 * Left x of the date/time text for each pick, set by
	 * computeFirstInfoRect/computeSecondInfoRect.
	 */
	public float firstInfoX = 0.0f;
	public float secondInfoX = 0.0f;
	public RectF firstInfoRect = new RectF();
	public RectF secondInfoRect = new RectF();
	
	/**
	 * A cancelled Timer cannot take new tasks, so onAttachedToWindow replaces this one after a
	 * detach.
	 */
	public Timer refreshTimer = new Timer();
    public RefreshTask refreshTask = null;
    
    /**
     * Lets RefreshTask reach the handler of the chart it belongs to.
     */
    public static Handler getHandler(final StockCandleStickChart chart){
   	   return chart.uiHandler;
     }
    
    /**
     * Receives each RefreshTask result as msg.obj, makes that list the shared priceData, rebuilds
     * the geometry and asks for a redraw.
     */
    public Handler uiHandler = new Handler(){
      	 @Override
    	 public void handleMessage(Message msg) {
      		 // The Handler binds to the thread that constructed the view, so the priceData update,
      		 // prepareData and invalidate run there, not on the Timer thread.
      		 priceData = (ArrayList<HashMap<String, String>>) msg.obj;
      		 refreshChart(StockCandleStickChart.this);
             refresh();
       }
     };
     
     /**
      * Static wrapper around prepareData. It is used after each load and each timer result.
      */
     public static void refreshChart(StockCandleStickChart chart){
   	  chart.prepareData();
      }
     
     // periodically reloads intraday prices and redraws the chart
     public class RefreshTask extends TimerTask
     {
		@Override
		public void run() 
		{
			// This runs on the Timer thread. period is read on every run, so a period above 7
			// pauses fetching without cancelling the task. The HK intraday request is used only
			// for the markets loadCandles sends to it, and the result is handed to uiHandler.
			if(period <= 7 && ("HK".equals(market) || "SH".equals(market) || "SZ".equals(market))){
				// Blocks the Timer thread until the request returns. A Timer serves all its tasks
				// from one thread, so a slow call delays the next run.
				ArrayList<HashMap<String, String>> quotes = webService.getHKIntradayPricesCandleStick(chartActivity, stockCode, String.valueOf(period));
					if ((quotes != null) && !("".equals(quotes))) {
						// The list itself travels as obj, and the UI thread then adopts it as
						// priceData.
						Message msg = new Message();
						msg.obj = quotes;
	             		getHandler(StockCandleStickChart.this).sendMessage(msg);
					}
			}
		}
     }

	/**
	 * Runs while unit and lineHeight are still 5, so the highlight and label positions use
	 * unscaled values until the first onDraw rescales them.
	 */
	public StockCandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		// initialize selection box, button positions and crosshair paint
		resetSelectionRect();
		computeButtonPositions();
		initWhitePaint();
	}

	/**
	 * Stores the market exactly as given. The market tests in setActivity, loadCandles and
	 * RefreshTask compare case-sensitively with upper-case codes, while setStockCode upper-cases
	 * its own copy.
	 */
	public void setMarket(String aMarket) {
		market = aMarket;
	}

	// A detach releases the timer thread; the view takes a new timer, and restarts a refresh that
	// the detach stopped, when it is shown again.
	private boolean timerReleased = false;
	private boolean resumeRefresh = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Timer.cancel in onDetachedFromWindow leaves that Timer unable to schedule anything, so a
		// fresh one is needed.
		if (timerReleased) {
			refreshTimer = new Timer();
			timerReleased = false;
		}
		// Restarts polling with the same 60 s first delay and 60 s period that setActivity uses.
		if (resumeRefresh) {
			resumeRefresh = false;
			refreshTask = new RefreshTask();
			refreshTimer.schedule(refreshTask, 60000, 60000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recorded before the task is dropped, so onAttachedToWindow knows whether to restart
		// polling.
		resumeRefresh = refreshTask != null;
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		refreshTimer.cancel();
		timerReleased = true;
		// Drops result messages still queued, so a detached view does not take in a late quote
		// list.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Builds "CODE.MARKET" from both upper-cased parts; for example, "700" with market "HK" gives
	 * "700.HK". market must be set first, or this throws.
	 */
	public void setStockCode(String code) {
		stockCode = code.toUpperCase() + "." + market.toUpperCase(); 
	}

	/**
	 * The activity is stored for every market, since onDraw and the loaders need it. Loading and
	 * polling start only for market "HK".
	 */
	public void setActivity(Activity activity) {
		StockCandleStickChart.chartActivity = activity;
		
		if(!"HK".equals(market)) {
			return;
		}
		
		activityHelper = new ActivityHelper(activity);
		
		// Skips the request when the stock details screen is current and data is already in
		// priceData, and reuses the shared list.
		if ((AppConstants.ScreenNames.stockDetails.equals(AppGlobals.AppState.currentScreenName))
		        && (priceData != null) && (priceData.size() != 0)) {
		        // do nothing
	    } else {
	        loadCandles();
	    }
		
		// A TimerTask can be scheduled only once, so both branches build a new RefreshTask. The
		// else branch cancels the old one first so that only one task keeps polling.
		if (refreshTask == null) {
            refreshTask = new RefreshTask();
            refreshTimer.schedule(refreshTask, 60000, 60000);
        } else {
            refreshTask.cancel();
            refreshTask = new RefreshTask();
            refreshTimer.schedule(refreshTask, 60000, 60000);
        }
	}

	/**
	 * Chooses one of four requests from period and market. The reply arrives later through a
	 * DataLoader handler, which replaces priceData and redraws.
	 */
	public void loadCandles() {

		// initialize chart data
		if (priceData != null)
		priceData.clear();
		// start new data load task and refresh chart on completion
		
		if (period <= 7) {
			// HK, SH and SZ go to the HK loaders, which send only the company and period. Other
			// markets also send poemsId and sessionId.
			if (market.equals("HK") || market.equals("SH") || market.equals("SZ")) {
				dataLoader.loadHKIntradayPrices(AppGlobals.AppState.poemsId, AppGlobals.AppState.sessionId,
								market, stockCode, String.valueOf(period));
			} else {
				dataLoader.loadIntradayPrices(AppGlobals.AppState.poemsId, AppGlobals.AppState.sessionId,
						market, stockCode, String.valueOf(period));
			}
		} else {
			if (market.equals("HK") || market.equals("SH") || market.equals("SZ")) {
				dataLoader.loadHKDailyPrices(AppGlobals.AppState.poemsId, AppGlobals.AppState.sessionId,
						market, stockCode, String.valueOf(period));
			} else {
				dataLoader.loadDailyPrices(AppGlobals.AppState.poemsId, AppGlobals.AppState.sessionId,
						market, stockCode, String.valueOf(period));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// A rotation changes where candles lie, so the old picks are hidden until the next touch.
		showFirstSelection = false;
		showSecondSelection = false;

		if (getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the current width and height are stored swapped. onDraw reassigns both
			// from getWidth and getHeight on every draw, so these values last only until then.
			chartWidth = getHeight();
			chartHeight = getWidth();
			
		} else 	if (getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_PORTRAIT) {
			chartWidth = getWidth();
			chartHeight = getHeight();
			
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Black bold text at 12 x scaleFactor, used for the label of the selected period so that it
	 * shows on the white highlight.
	 */
	public final Paint createBlackTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.BLACK);
		myPaint.setTextSize(scaleFactor * 12);
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);

		return myPaint;
	}

	/**
	 * White bold text at 12 x scaleFactor. It paints the filled highlight rectangle and the price
	 * labels on the axis.
	 */
	public final Paint createTitleTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		myPaint.setDither(true);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.WHITE);
		myPaint.setTextSize(scaleFactor * 12);
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);

		return myPaint;
	}
	
	/**
	 * White regular text at 10 x scaleFactor, used for the disclaimer line.
	 */
	public final Paint createWhiteRegularTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.WHITE);
		myPaint.setTextSize(scaleFactor * 10);

		return myPaint;
	}
	
	/**
	 * White bold text at 12 x scaleFactor, used for the period labels that are not selected.
	 */
	public final Paint createWhiteBoldTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.WHITE);
		myPaint.setTextSize(scaleFactor * 12);
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);

		return myPaint;
	}
	
	/**
	 * White bold text at 10 x scaleFactor, used for the raw open/high/low/close readout.
	 */
	public final Paint createWhiteTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.WHITE);
		myPaint.setTextSize(scaleFactor * 10);
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);

		return myPaint;
	}
	
	/**
	 * Red and green paints for negative and non-negative price differences in two-finger mode.
	 */
	public final Paint createRedTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.RED);
		myPaint.setTextSize(scaleFactor * 10);
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);

		return myPaint;
	}
	
	public final Paint createGreenTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.GREEN);
		myPaint.setTextSize(scaleFactor * 10);
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);

		return myPaint;
	}
	
	/**
	 * Yellow text for the date and time of each picked candle.
	 */
	public final Paint createYellowTextPaint(float scaleFactor) {
		Paint myPaint = new Paint();

		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.YELLOW);
		myPaint.setTextSize(scaleFactor * 10);

		return myPaint;
	}

	// bottom separator line
	public final Paint createSeparatorPaint() {
		Paint myPaint = new Paint();

		myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		myPaint.setDither(true);
		myPaint.setAntiAlias(true);
		myPaint.setColor(getResources().getColor(R.color.Ontheorange2));
		// 3 px wide, and not scaled.
		myPaint.setStrokeWidth(3);

		return myPaint;
	}

	// gray label text colors
	public final Paint createGreyTextPaint(int textSize) {
		Paint myPaint = new Paint();

		myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		myPaint.setDither(true);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.GRAY);
		// The size is textSize + 20 and is not scaled. onDraw passes 50, which gives 70 px.
		myPaint.setTextSize((float) (textSize + 20));

		return myPaint;
	}

	/**
	 * Stroke only, 1 px, so a body drawn with this paint is hollow.
	 */
	public final void initRedStrokePaint() {
		redOutlinePaint = new Paint();
		redOutlinePaint.setStyle(Paint.Style.STROKE);
		redOutlinePaint.setStrokeWidth((float) 1);
		redOutlinePaint.setDither(true);
		redOutlinePaint.setAntiAlias(true);
		redOutlinePaint.setColor(getResources().getColor(R.color.red));
	}
	
	public final void initGreenStrokePaint() {
		greenOutlinePaint = new Paint();
		greenOutlinePaint.setStyle(Paint.Style.STROKE);
		greenOutlinePaint.setStrokeWidth((float) 1);
		greenOutlinePaint.setDither(true);
		greenOutlinePaint.setAntiAlias(true);
		greenOutlinePaint.setColor(getResources().getColor(R.color.text_green));
	}

	/**
	 * Fills the body rectangles. The wick segments have no area, so they show only as the 1 px
	 * stroke.
	 */
	public final void initRedFillPaint() {
		redFillPaint = new Paint();
		redFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redFillPaint.setStrokeWidth((float) 1);
		redFillPaint.setDither(true);
		redFillPaint.setAntiAlias(true);
		redFillPaint.setColor(getResources().getColor(R.color.red));
	}
	
	public final void initGreenFillPaint() {
		greenFillPaint = new Paint();
		greenFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		greenFillPaint.setStrokeWidth((float) 1);
		greenFillPaint.setDither(true);
		greenFillPaint.setAntiAlias(true);
		greenFillPaint.setColor(getResources().getColor(R.color.text_green));
	}
	
	/**
	 * The stroke width stays at the default 0, which draws 1-pixel hairlines.
	 */
	public final void initWhitePaint() {
		crosshairPaint = new Paint();
		crosshairPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		crosshairPaint.setDither(true);
		crosshairPaint.setAntiAlias(true);
		crosshairPaint.setColor(Color.WHITE);
	}

	// build candle list from the loaded price data
	public final void buildCandleList() {
		// Must run after computeScaleFactors, because every coordinate uses pixPerPrice,
		// pixPerCandle, priceOffset, candleOffset and candleHalfWidth.
		candleList.clear();

		int index = 0;
		
		// Date and Time are concatenated and read as yyyyMMddHHmmss, so Date must carry eight
		// digits and Time six.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // "%tb" formatted with this locale gives an English month abbreviation, whatever the
        // device locale is.
        Locale loc = new Locale("en");
        Date date = null;
        
		// With a single record, candleCount is 2. The date is read from index 0 both times, but
		// the i == 1 pass throws at priceData.get(1) and the catch skips it, so the list holds one
		// candle.
		for (int i=0; i < candleCount; i++) {
			index = i + 1;

			String[] candleData = new String[11];
			try
			{
	         date = sdf.parse(priceData.get(priceData.size()==1?0:i).get("Date")+priceData.get(priceData.size()==1?0:i).get("Time"));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				date = null;
			}
			try{
				
				String day = String.format(loc, "%td", date);
				String month = String.format(loc, "%tb", date);
				String day_month = day + " " + month;
			candleData[0] = day_month;
			candleData[1] = String.format(loc, "%tR", date);
			// Maps minLow to chartHeight - topOffset and maxHigh to bottomMargin. Example:
			// chartHeight 400 with both margins at 60 gives pixPerPrice = 280 / range, so minLow
			// sits at y 340 and maxHigh at y 60.
			candleData[2] = String.valueOf(chartHeight - ((Double.valueOf(priceData.get(i).get("Open")) - priceOffset) * pixPerPrice) - topOffset);
			// index = i + 1, so record 0 is rightmost. For 3 records with candleOffset 0.98, the
			// factors are 1.02, 0.02 and -0.98 times pixPerCandle, each plus 4 x candleHalfWidth.
			candleData[3] = String.valueOf((candleCount - index - candleOffset) * pixPerCandle + (4 * candleHalfWidth));
			candleData[4] = String.valueOf(chartHeight - ((Double.valueOf(priceData.get(i).get("Close")) - priceOffset) * pixPerPrice) - topOffset);
			candleData[5] = String.valueOf(chartHeight - ((Double.valueOf(priceData.get(i).get("High")) - priceOffset) * pixPerPrice) - topOffset);
			candleData[6] = String.valueOf(chartHeight - ((Double.valueOf(priceData.get(i).get("Low")) - priceOffset) * pixPerPrice) - topOffset);
			
			candleData[7] = priceData.get(i).get("Open");
			candleData[8] = priceData.get(i).get("High");
			candleData[9] = priceData.get(i).get("Low");
			candleData[10] = priceData.get(i).get("Close");
			candleList.add(candleData);

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// check if first touch is selecting a candle
	public final void updateFirstSelection() {
		// A touch counts as a plot pick only below the period-label band (8.5 x lineHeight, which
		// is 42.5 px at lineHeight 5) and left of plotWidth.
		showFirstSelection = ((touchY1 > lineHeight*bottomPadding) && (touchX1 < plotWidth));
	}

	// check if second touch (pinch) is selecting a candle
	public final void updateSecondSelection() {
		showSecondSelection = ((touchY2 > bottomPadding*lineHeight) && (touchX2 < plotWidth));
	}

	// build list of up candles
	public final void buildUpCandlesFill() {
		// Holds candles whose close y is at or below their open y on screen. When pixPerPrice is
		// positive, that means a close at or below the open. onDraw fills this path green.
		try {
			upCandlesFillPath = new Path();

			// Candle 0 is considered only by the Fill builders, because each loop compares a
			// candle with the one before it and starts at index 1. With an empty candleList,
			// get(0) throws, the catch logs it, and the path stays empty.
			String[] candleData = (String[]) candleList.get(0);
			float x1 = Float.valueOf(candleData[3]);
			float open1 = Float.valueOf(candleData[2]);
			float close1 = Float.valueOf(candleData[4]);
			float high1 = Float.valueOf(candleData[5]);
			float low1 = Float.valueOf(candleData[6]);

			// These are screen y values: a larger y is a lower price. When pixPerPrice is 0, all
			// values are equal and the candle lands here.
			if (close1 >= open1) {
				// One wick from low to high, then the body rectangle as a separate contour started
				// by moveTo.
				upCandlesFillPath.moveTo(x1, low1);
				upCandlesFillPath.lineTo(x1, high1);
				upCandlesFillPath.moveTo((x1 - candleHalfWidth), open1);
				upCandlesFillPath.lineTo((x1 + candleHalfWidth), open1);
				upCandlesFillPath.lineTo((x1 + candleHalfWidth), close1);
				upCandlesFillPath.lineTo((x1 - candleHalfWidth), close1);
				upCandlesFillPath.lineTo((x1 - candleHalfWidth), open1);
			}

			float x2 = 0.0f;
			float open2 = 0.0f;
			float close2 = 0.0f;
			float high2 = 0.0f;
			float low2 = 0.0f;

			for (int i = 1; i < candleList.size(); i++) {
				String[] previousCandle = (String[]) candleList.get(i - 1);
				String[] odlCurrentCandle = (String[]) candleList.get(i);

				// Keeps candles whose close y is at or above the previous candle's close y, i.e. a
				// close at or above the previous close. Candles with a lower close go to the
				// non-Fill builders.
				if (Float.valueOf(odlCurrentCandle[4]) <= Float.valueOf(previousCandle[4])) {
					x2 = Float.valueOf(odlCurrentCandle[3]);
					open2 = Float.valueOf(odlCurrentCandle[2]);
					close2 = Float.valueOf(odlCurrentCandle[4]);
					high2 = Float.valueOf(odlCurrentCandle[5]);
					low2 = Float.valueOf(odlCurrentCandle[6]);

					if (close2 >= open2) {
						upCandlesFillPath.moveTo(x2, low2);
						upCandlesFillPath.lineTo(x2, high2);
						upCandlesFillPath.moveTo((x2 - candleHalfWidth), open2);
						upCandlesFillPath.lineTo((x2 + candleHalfWidth), open2);
						upCandlesFillPath.lineTo((x2 + candleHalfWidth), close2);
						upCandlesFillPath.lineTo((x2 - candleHalfWidth), close2);
						upCandlesFillPath.lineTo((x2 - candleHalfWidth), open2);
					}
				}
			}
			// close() affects only the last contour, a body rectangle that already ends where it
			// began.
			upCandlesFillPath.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// build list of down candles
	public final void buildDownCandlesFill() {
		try {
			// Holds candles whose close lies above their open on screen, i.e. a close price above
			// the open. onDraw outlines this path green.
			downCandlesFillPath = new Path();
			String[] candleData = (String[]) candleList.get(0);
			float x1 = Float.valueOf(candleData[3]);
			float open1 = Float.valueOf(candleData[2]);
			float close1 = Float.valueOf(candleData[4]);
			float high1 = Float.valueOf(candleData[5]);
			float low1 = Float.valueOf(candleData[6]);

			if (close1 < open1) {
				// The wick is drawn in two pieces, low to open and close to high, so no line
				// crosses the hollow body.
				downCandlesFillPath.moveTo(x1, low1);
				downCandlesFillPath.lineTo(x1, open1);
				downCandlesFillPath.moveTo(x1, close1);
				downCandlesFillPath.lineTo(x1, high1);
				downCandlesFillPath.moveTo((x1 - candleHalfWidth), open1);
				downCandlesFillPath.lineTo((x1 + candleHalfWidth), open1);
				downCandlesFillPath.lineTo((x1 + candleHalfWidth), close1);
				downCandlesFillPath.lineTo((x1 - candleHalfWidth), close1);
				downCandlesFillPath.lineTo((x1 - candleHalfWidth), open1);
			}

			float x2 = 0.0f;
			float open2 = 0.0f;
			float close2 = 0.0f;
			float high2 = 0.0f;
			float low2 = 0.0f;

			for (int i = 1; i < candleList.size(); i++) {
				String[] previousCandle = (String[]) candleList.get(i - 1);
				String[] odlCurrentCandle = (String[]) candleList.get(i);

				if (Float.valueOf(odlCurrentCandle[4]) <= Float.valueOf(previousCandle[4])) {
					x2 = Float.valueOf(odlCurrentCandle[3]);
					open2 = Float.valueOf(odlCurrentCandle[2]);
					close2 = Float.valueOf(odlCurrentCandle[4]);
					high2 = Float.valueOf(odlCurrentCandle[5]);
					low2 = Float.valueOf(odlCurrentCandle[6]);

					if (close2 < open2) {
						downCandlesFillPath.moveTo(x2, low2);
						downCandlesFillPath.lineTo(x2, open2);
						downCandlesFillPath.moveTo(x2, close2);
						downCandlesFillPath.lineTo(x2, high2);
						downCandlesFillPath.moveTo((x2 - candleHalfWidth), open2);
						downCandlesFillPath.lineTo((x2 + candleHalfWidth), open2);
						downCandlesFillPath.lineTo((x2 + candleHalfWidth), close2);
						downCandlesFillPath.lineTo((x2 - candleHalfWidth), close2);
						downCandlesFillPath.lineTo((x2 - candleHalfWidth), open2);
					}
				}
			}
			downCandlesFillPath.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current refresh task, or null when polling is stopped.
	 */
	public synchronized RefreshTask getChartTimerTaskInstance()
    {
     return this.refreshTask;
    }
	
	// computations
	public final void buildUpCandles() {
		try {
		// Same shapes as buildUpCandlesFill, but only for candles from index 1 whose close is
		// below the previous close. onDraw fills this path red.
		upCandlesPath = new Path();
		float x2 = 0.0f;
		float open2 = 0.0f;
		float close2 = 0.0f;
		float high2 = 0.0f;
		float low2 = 0.0f;

		for (int i = 1; i < candleList.size(); i++) {
			String[] previousCandle = (String[]) candleList.get(i - 1);
			String[] odlCurrentCandle = (String[]) candleList.get(i);

			// A strict comparison: a candle whose close equals the previous close goes to the Fill
			// paths instead.
			if (Float.valueOf(odlCurrentCandle[4]) > Float.valueOf(previousCandle[4])) {
				x2 = Float.valueOf(odlCurrentCandle[3]);
				open2 = Float.valueOf(odlCurrentCandle[2]);
				close2 = Float.valueOf(odlCurrentCandle[4]);
				high2 = Float.valueOf(odlCurrentCandle[5]);
				low2 = Float.valueOf(odlCurrentCandle[6]);

				if (close2 >= open2) {
					upCandlesPath.moveTo(x2, low2);
					upCandlesPath.lineTo(x2, high2);
					upCandlesPath.moveTo((x2 - candleHalfWidth), open2);
					upCandlesPath.lineTo((x2 + candleHalfWidth), open2);
					upCandlesPath.lineTo((x2 + candleHalfWidth), close2);
					upCandlesPath.lineTo((x2 - candleHalfWidth), close2);
					upCandlesPath.lineTo((x2 - candleHalfWidth), open2);
				}
			}
		}
		upCandlesPath.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// build list of down candles
	public final void buildDownCandles() {
		try {
		// Holds candles whose close is below the previous close but above their own open. onDraw
		// outlines this path red.
		downCandlesPath = new Path();
		float x2 = 0.0f;
		float open2 = 0.0f;
		float close2 = 0.0f;
		float high2 = 0.0f;
		float low2 = 0.0f;

		for (int i = 1; i < candleList.size(); i++) {
			String[] previousCandle = (String[]) candleList.get(i - 1);
			String[] odlCurrentCandle = (String[]) candleList.get(i);

			if (Float.valueOf(odlCurrentCandle[4]) > Float.valueOf(previousCandle[4])) {
				x2 = Float.valueOf(odlCurrentCandle[3]);
				open2 = Float.valueOf(odlCurrentCandle[2]);
				close2 = Float.valueOf(odlCurrentCandle[4]);
				high2 = Float.valueOf(odlCurrentCandle[5]);
				low2 = Float.valueOf(odlCurrentCandle[6]);

				if (close2 < open2) {
					downCandlesPath.moveTo(x2, low2);
					downCandlesPath.lineTo(x2, open2);
					downCandlesPath.moveTo(x2, close2);
					downCandlesPath.lineTo(x2, high2);
					downCandlesPath.moveTo((x2 - candleHalfWidth), open2);
					downCandlesPath.lineTo((x2 + candleHalfWidth), open2);
					downCandlesPath.lineTo((x2 + candleHalfWidth), close2);
					downCandlesPath.lineTo((x2 - candleHalfWidth), close2);
					downCandlesPath.lineTo((x2 - candleHalfWidth), open2);
				}
			}
		}
		downCandlesPath.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void computePriceRange(ArrayList<HashMap<String, String>> quote) {

		// A null list changes nothing, and the previous range and count stay in place.
		if (quote != null) {
			// One record is counted as 2 so that the pixPerCandle denominator (2 x 1.02 - 0.98 =
			// 1.06) stays positive.
			candleCount = ((quote.size() != 1) ? quote.size() : 2);
		
		// An empty list keeps the previous maxHigh and minLow, while candleCount becomes 0.
		if (quote.size() > 0) {
			maxHigh = Double.valueOf(quote.get(0).get("High"));
			minLow = Double.valueOf(quote.get(0).get("Low"));
		}
		
		for (int i = 0; i < quote.size(); i++) {
			if (maxHigh < Double.valueOf(quote.get(i).get("High"))) {
				maxHigh = Double.valueOf(quote.get(i).get("High"));
			}
			if (minLow > Double.valueOf(quote.get(i).get("Low"))) {
				minLow = Double.valueOf(quote.get(i).get("Low"));
			}
		}
		}
		}

	public final void computeLayout() {
		highY = (float) ((chartHeight) - ((maxHigh - priceOffset) * pixPerPrice) - (headRoom * maxHigh * pixPerPrice));
		// Because priceOffset equals minLow, this always comes out as chartHeight, the bottom edge
		// where the crosshairs end.
		lowY = (float) (((chartHeight) - ((minLow - priceOffset) * pixPerPrice)));
		// The right edge used for touch picks and label placement. Example: 10 candles at 42.3 px
		// give 423.
		plotWidth = (float) (candleCount * pixPerCandle);
	}

	// select first candle under first touch point
	public final void selectFirstCandle() {
		
		float xDist = 0.0f;
		
		// When priceData is null, the previous pick is kept and the label position is not
		// recomputed.
		if(priceData == null)
			return;
		
		// With a single record, the crosshair follows the finger's x, while the price is still the
		// candle's close.
		if (priceData.size() == 1) {
			String [] thisCandle = (String []) candleList.get(0);
			float x = Float.valueOf(thisCandle[3]);
			float y = Float.valueOf(thisCandle[4]);
			
			firstSelectedX = touchX1;
			firstSelectedCandle = (String[]) candleList.get(0);
			firstSelectedPrice = y;
			computeFirstInfoRect();
			return;
		}
		
		if (candleList.size() > 0) {
			String [] thisCandle = (String []) candleList.get(0);

			float x = Float.valueOf(thisCandle[3]);
			float y = Float.valueOf(thisCandle[4]);

			xDist = touchX1 - x;
			firstSelectedX = x;
			firstSelectedCandle = (String[]) candleList.get(0);
			firstSelectedPrice = y;
		}

		// Keeps the candle nearest to the touch x. The strict > keeps the earlier candle on a tie.
		// Example: candles at x 300, 260 and 220 with a touch at 250 give distances 50, 10 and 30,
		// so the candle at 260 is chosen.
		for (int i = 1; i < candleList.size(); i++) {
			String [] thisCandle = (String []) candleList.get(i);

			float x = Float.valueOf(thisCandle[3]);
			float y = Float.valueOf(thisCandle[4]);
			if (Math.abs(xDist) > Math.abs(touchX1 - x)) {
				xDist = touchX1 - x;
				firstSelectedX = x;
				firstSelectedCandle = (String []) candleList.get(i);
				firstSelectedPrice = y;
			}
		}
		computeFirstInfoRect();
	}

	// select second candle under second touch point
	public final void selectSecondCandle() {

		// Same search as selectFirstCandle, but using touchX2 and filling the second-pick fields.
		float xDist = 0.0f;

		if(priceData == null)
			return;
		
		if (priceData.size() == 1) {
			String [] thisCandle = (String []) candleList.get(0);
			float x = Float.valueOf(thisCandle[3]);
			float y = Float.valueOf(thisCandle[4]);
			
			secondSelectedX = touchX2;
			secondSelectedCandle = (String[]) candleList.get(0);
			secondSelectedPrice = y;
			computeSecondInfoRect();
			return;
		}
		
		if (candleList.size() > 0) {
			String[] thisCandle = (String[]) candleList.get(0);

			float x = Float.valueOf(thisCandle[3]);
			float y = Float.valueOf(thisCandle[4]);

			xDist = touchX2 - x;
			secondSelectedX = x;
			secondSelectedCandle = (String[]) candleList.get(0);
			secondSelectedPrice = y;
		}

		for (int i = 1; i < candleList.size(); i++) {
			String[] thisCandle = (String[]) candleList.get(i);

			float x = Float.valueOf(thisCandle[3]);
			float y = Float.valueOf(thisCandle[4]);
			
			if (Math.abs(xDist) > Math.abs(touchX2 - x)) {
				xDist = touchX2 - x;
				secondSelectedX = x;
				secondSelectedCandle = (String[]) candleList.get(i);
				secondSelectedPrice = y;
			}
		}
		computeSecondInfoRect();
	}
	
	public final void computeButtonPositions() {
		
		// At unit 5 and lineHeight 5, the labels start at x 30, 80, 130, 180, 230 and 280 on
		// baseline 40. Each label sits one unit inside its 5-unit hit zone.
		dayButtonX = unit*6;
		dayButtonY = lineHeight*8;
		threeDayButtonX = unit*16;
		threeDayButtonY = lineHeight*8;
		monthButtonX = unit*26;
		monthButtonY = lineHeight*8;
		threeMonthButtonX =  unit*36;
		threeMonthButtonY = lineHeight*8;
		sixMonthButtonX = unit*46;
		sixMonthButtonY = lineHeight*8;
		yearButtonX = unit*56;
		yearButtonY = lineHeight*8;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Order of drawing: size, scale, highlight and period labels, disclaimer, then (when data
		// exists) candles, price labels, crosshairs and readouts, and last the separator line.
		super.onDraw(canvas);
		
		// Both branches read the view's current size, so chartWidth and chartHeight match the
		// laid-out view at each draw.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chartWidth = getWidth();
			chartHeight = getHeight();
		} else {
			chartWidth = getWidth();
			chartHeight = getHeight();
		}
	
		// Scaling runs while unit is still 5. After a width above 320 has been scaled, it is not
		// redone, so later size changes keep the first scale.
		if(unit == 5.0f){
			scaleForWidth(chartWidth);
			resetSelectionRect();
			computeButtonPositions();
		} else {
			bottomMargin = (60 * scaleFactor);
			labelWidth = (60 * scaleFactor);
		}
		
		// selected area
		if (period == 1) {
			// Each longer period moves the highlight 10 units right, matching the label spacing
			// and the hit zones in selectRangeForFirstTouch. Any other period value keeps the
			// current pads.
			leftPad = (leftPadding * unit);
			rightPad = (rightPadding * unit);
			topPad = (topPadding * lineHeight);
			bottomPad = (bottomPadding * lineHeight);
		} else if (period == 3) {
			leftPad = ((leftPadding + 10.0f) * unit);
			rightPad = ((rightPadding + 10.0f) * unit);
			topPad = (topPadding * lineHeight);
			bottomPad = (bottomPadding * lineHeight);
		} else if (period == 35) {
			leftPad = ((leftPadding + 10.0f + 10.0f) * unit);
			rightPad = ((rightPadding + 10.0f + 10.0f) * unit);
			topPad = (topPadding * lineHeight);
			bottomPad = (bottomPadding * lineHeight);
		}
		else if (period == 90) {
			leftPad = ((leftPadding + 10.0f + 10.0f + 10.0f) * unit);
			rightPad = ((rightPadding + 10.0f + 10.0f + 10.0f) * unit);
			topPad = (topPadding * lineHeight);
			bottomPad = (bottomPadding * lineHeight);
		}
		else if (period == 180) {
			leftPad = ((leftPadding + 10.0f + 10.0f + 10.0f + 10.0f) * unit);
			rightPad = ((rightPadding + 10.0f + 10.0f + 10.0f + 10.0f) * unit);
			topPad = (topPadding * lineHeight);
			bottomPad = (bottomPadding * lineHeight);
		}
		else if (period == 360) {
			leftPad = ((leftPadding + 10.0f + 10.0f + 10.0f + 10.0f + 10.0f) * unit);
			rightPad = ((rightPadding + 10.0f + 10.0f + 10.0f + 10.0f + 10.0f) * unit);
			topPad = (topPadding * lineHeight);
			bottomPad = (bottomPadding * lineHeight);
		}

		selectRect.left = leftPad;
		selectRect.right = rightPad;
		selectRect.top = topPad;
		selectRect.bottom = bottomPad;

		// draw selected area
		Paint p = createTitleTextPaint(scaleFactor);
		// Drawn before the labels, so the selected label's black text lands on top of it.
		canvas.drawRoundRect(selectRect, 8, 8, p);
		
		String start1 = "1d";
		canvas.drawText(start1, dayButtonX, dayButtonY, period == 1 ? createBlackTextPaint(scaleFactor) : createWhiteBoldTextPaint(scaleFactor));
		
		String start2 = "3d";
		canvas.drawText(start2, threeDayButtonX, threeDayButtonY, period == 3 ? createBlackTextPaint(scaleFactor) : createWhiteBoldTextPaint(scaleFactor));
		
		String start3 = "1m";
		canvas.drawText(start3, monthButtonX, monthButtonY, period == 35 ? createBlackTextPaint(scaleFactor) : createWhiteBoldTextPaint(scaleFactor));
		
		String start4 = "3m";
		canvas.drawText(start4, threeMonthButtonX, threeMonthButtonY, period == 90 ? createBlackTextPaint(scaleFactor) : createWhiteBoldTextPaint(scaleFactor));
	
		String start5 = "6m";
		canvas.drawText(start5, sixMonthButtonX, sixMonthButtonY, period == 180 ? createBlackTextPaint(scaleFactor) : createWhiteBoldTextPaint(scaleFactor));
	
		String start6 = "1y";
		canvas.drawText(start6, yearButtonX, yearButtonY, period == 360 ? createBlackTextPaint(scaleFactor) : createWhiteBoldTextPaint(scaleFactor));
		
		// chartActivity must already be set through setActivity, because the disclaimer string is
		// read from it. It is drawn 20 px above the bottom when topOffset is 60.
		canvas.drawText(chartActivity.getString(R.string.msg_chartDisclaimer), dayButtonX, (float) (chartHeight - (topOffset / 3)), createWhiteRegularTextPaint(scaleFactor));
		
		if ((priceData != null) && (priceData.size() > 0)) {
			// The whole geometry is rebuilt on every draw. The picks are then redone so that they
			// point into the fresh candleList.
			prepareData();
			selectFirstCandle();
			selectSecondCandle();

			// draw candles
			canvas.drawPath(downCandlesPath, redOutlinePaint);
			canvas.drawPath(upCandlesPath, redFillPaint);
			canvas.drawPath(downCandlesFillPath, greenOutlinePaint);
			canvas.drawPath(upCandlesFillPath, greenFillPaint);
			
			// draw price points on Y-axis
			int textSize = (int) (10 * scaleFactor);
			// Each label uses the same y formula as the candles. Example: a low of 10.0 and a high
			// of 10.6 give priceStep 0.2 and labels at 10.0, 10.2, 10.4 and 10.6.
			canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(minLow)), (float) chartWidth - labelWidth + textSize, (float) (chartHeight - ((minLow - priceOffset) * pixPerPrice) - topOffset) + 0, createTitleTextPaint(scaleFactor));
			
				// With one record, only the low and high labels are drawn.
				if (priceData.size() > 1) {
			canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(minLow + priceStep)), (float) chartWidth - labelWidth + textSize, (float) (chartHeight - ((minLow + priceStep - priceOffset) * pixPerPrice) - topOffset) + 0, createTitleTextPaint(scaleFactor));
			canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(minLow + (priceStep * 2))), (float) chartWidth - labelWidth + textSize, (float) (chartHeight - ((minLow + (priceStep * 2) - priceOffset) * pixPerPrice) - topOffset) + 0, createTitleTextPaint(scaleFactor));
				}

			canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(maxHigh)), (float) chartWidth - labelWidth + textSize, (float) (chartHeight - ((maxHigh - priceOffset) * pixPerPrice) - topOffset) + 0, createTitleTextPaint(scaleFactor));
			
			// display data of first touch point
			if (showFirstSelection && firstSelectedCandle != null) {
				String aString = firstSelectedCandle[0] + "  " + firstSelectedCandle[1];

				canvas.drawText(aString, firstInfoX, (float) (lineHeight * 10), createYellowTextPaint(scaleFactor));
				// draw firstSelection
				canvas.drawLine(firstSelectedX, firstSelectedPrice, firstSelectedX, lowY, crosshairPaint);
			}

			// display data of second touch point
			if (showSecondSelection && secondSelectedCandle != null && touchMode == 0) {
				String aString = secondSelectedCandle[0] + "  " + secondSelectedCandle[1];
				// Drawn 20 px below the first label so that both can show at once.
				canvas.drawText(aString, secondInfoX, (float) ((lineHeight * 10) + 20), createYellowTextPaint(scaleFactor));
				// draw secondSelection
				canvas.drawLine(secondSelectedX, secondSelectedPrice, secondSelectedX, lowY, crosshairPaint);
			}
			
			double open = 0.0;
			double high = 0.0;
			double low = 0.0;
			double close = 0.0;

			// Two-finger mode: each value is the right pick minus the left pick, where left and
			// right are decided by touch x, not by candle x.
			if (showFirstSelection && showSecondSelection && touchMode == 0) {

				// Example: a left close of 10.20 and a right close of 10.35 give close = 0.15.
				if (touchX2 >= touchX1) {
					open =  Double.parseDouble(secondSelectedCandle[7]) - Double.parseDouble(firstSelectedCandle[7]);
					high =  Double.parseDouble(secondSelectedCandle[8]) - Double.parseDouble(firstSelectedCandle[8]);
					low =  Double.parseDouble(secondSelectedCandle[9]) - Double.parseDouble(firstSelectedCandle[9]);
					close =  Double.parseDouble(secondSelectedCandle[10]) - Double.parseDouble(firstSelectedCandle[10]);
				} else {
					open =  Double.parseDouble(firstSelectedCandle[7]) - Double.parseDouble(secondSelectedCandle[7]);
					high =  Double.parseDouble(firstSelectedCandle[8]) - Double.parseDouble(secondSelectedCandle[8]);
					low =  Double.parseDouble(firstSelectedCandle[9]) - Double.parseDouble(secondSelectedCandle[9]);
					close =  Double.parseDouble(firstSelectedCandle[10]) - Double.parseDouble(secondSelectedCandle[10]);
				}
				
				// display price differences between the two selected candles
				String aString = "O: " + (open >= 0?"+":"") + new DecimalFormat("#0.0000").format(open);
				// 0.15 prints as "O: +0.1500" in green and -0.0321 as "O: -0.0321" in red. Each
				// field starts 60 x scaleFactor px right of the previous one.
				canvas.drawText(aString, unit, (float) (lineHeight*3), open >= 0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));
				aString = "H: " + (high >= 0?"+":"") + new DecimalFormat("#0.0000").format(high);
				canvas.drawText(aString, (unit+(scaleFactor*60)), (float) (lineHeight*3), high >= 0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));
				aString = "L: " + (low >= 0?"+":"") + new DecimalFormat("#0.0000").format(low);
				canvas.drawText(aString, (unit+(scaleFactor*60*2)), (float) (lineHeight*3), low >= 0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));
				aString = "C: " + (close >= 0?"+":"") + new DecimalFormat("#0.0000").format(close);
				canvas.drawText(aString, (unit+(scaleFactor*60*3)), (float) (lineHeight*3), close >= 0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));

			} else if (showFirstSelection == false && showSecondSelection == true) {

				// display prices of the selected candle
				String aString = "O: " + secondSelectedCandle[7]
						+ "     H: " + secondSelectedCandle[8]
						+ "     L: " + secondSelectedCandle[9]
						+ "     C: " + secondSelectedCandle[10];
				// Reached when a touch on a period label has cleared the first flag while the
				// second is still set. The raw strings are shown as loaded.
				canvas.drawText(aString, unit, (float) (lineHeight*3), createWhiteTextPaint(scaleFactor));

			} else if (showFirstSelection == true && showSecondSelection == false) {

				// display prices of the selected candle
				String aString = "O: " + firstSelectedCandle[7]
						+ "     H: " + firstSelectedCandle[8]
						+ "     L: " + firstSelectedCandle[9]
						+ "     C: " + firstSelectedCandle[10];
				canvas.drawText(aString, unit, (float) (lineHeight*3), createWhiteTextPaint(scaleFactor));

			} else if (showFirstSelection && showSecondSelection && touchMode == 1) {

				// Both flags are set but the last gesture used one finger. showSecondSelection is
				// left over from an earlier pinch, so only the first candle's prices are shown.
				String aString = "O: "
						+ firstSelectedCandle[7] + "     H: "
						+ firstSelectedCandle[8] + "     L: "
						+ firstSelectedCandle[9] + "     C: "
						+ firstSelectedCandle[10];
				canvas.drawText(aString, unit, (float) (lineHeight*3), createWhiteTextPaint(scaleFactor));
			}

		} else {
			// Shown only after prepareData has seen an empty reply. Right after loadCandles clears
			// the list, noData still holds the previous result.
			if ((priceData != null) && (priceData.size() == 0) && (noData)) {
				canvas.drawText("No Data", (float) (chartWidth / 2.0 - 100), (float) (chartHeight / 2.0 + 40), createGreyTextPaint(50));
			}
		}

		// Drawn in every case, even without data.
		canvas.drawLine(0, (float) (chartHeight-1), (float) (chartWidth), (float) (chartHeight-1), createSeparatorPaint());
	}

	// touch event handling
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so only a first-finger ACTION_DOWN and ACTION_MOVE are
		// handled. ACTION_UP and the pointer events fall through, which leaves the crosshairs
		// showing after the fingers lift.
		int act = event.getAction();
		
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			// responds to first touch event
			touchX1 = event.getX();
			touchY1 = event.getY();

				// A pinch is normally picked up on ACTION_MOVE, which reports both pointers.
				if(event.getPointerCount() == 2){
					touchX2 = event.getX(1);
					touchY2 = event.getY(1);
				showSecondSelection = true;
				// The second pointer is handled before the first, so a label hit by it may change
				// period and start a load before the first pick is made.
				selectRangeForSecondTouch();
				selectSecondCandle();
				touchMode = 0; // double touch mode
			} else {
				touchMode = 1; // single touch mode
			}
			// both touches
			showFirstSelection = true;
			// The candle is picked before the label test. A touch on a period label then calls
			// updateFirstSelection, which clears showFirstSelection because the touch is above the
			// plot, and starts a new load.
			selectFirstCandle();
			selectRangeForFirstTouch();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// responds to movement of touch event
			touchX1 = event.getX();
			touchY1 = event.getY();

			if (event.getPointerCount() == 2) {
				touchX2 = event.getX(1);
				touchY2 = event.getY(1);
				showSecondSelection = true;
				selectRangeForSecondTouch();
				selectSecondCandle();
				touchMode = 0; // double touch mode
			} else {
				touchMode = 1; // single touch mode
			}
			// both touches
			showFirstSelection = true;
			selectFirstCandle();
			selectRangeForFirstTouch();
			invalidate();
			break;
		}

		// Always consumes the event, so this view keeps receiving the MOVE events of the gesture.
		return true;
	}

	public final void computeFirstInfoRect() {
		// The label starts 4 px right of the crosshair unless that would come within 170 px of
		// plotWidth. Example: plotWidth 400 and x 250 give 420, which is not below 400, so the
		// label is pinned at x 230.
		if (firstSelectedX + 170 < plotWidth) {

			firstInfoX = 4 + firstSelectedX;
			firstInfoRect.left = firstSelectedX - 2;
			firstInfoRect.right = firstSelectedX + 57 + 30;
			firstInfoRect.top = (float) ((unit * 6.5) + 20);
			firstInfoRect.bottom = (float) ((unit * 9.5) + 30);

		} else {
			firstInfoX = plotWidth - 170;

			firstInfoRect.left = plotWidth - 72;
			firstInfoRect.right = plotWidth - 13 + 30;
			firstInfoRect.top = (float) ((unit * 6.5) + 20);
			firstInfoRect.bottom = (float) ((unit * 9.5) + 30);
		}
	}

	public final void computeSecondInfoRect() {
		if (secondSelectedX + 170 < plotWidth) {

			secondInfoX = 4 + secondSelectedX;
			secondInfoRect.left = secondSelectedX - 2;
			secondInfoRect.right = secondSelectedX + 57 + 30;
			secondInfoRect.top = (float) ((unit * 6.5) + 20);
			secondInfoRect.bottom = (float) ((unit * 9.5) + 30);

		} else {
			secondInfoX = plotWidth - 170;

			secondInfoRect.left = plotWidth - 72;
			secondInfoRect.right = plotWidth - 13 + 30;
			secondInfoRect.top = (float) ((unit * 6.5) + 20);
			secondInfoRect.bottom = (float) ((unit * 9.5) + 30);
		}
	}

	// redraw chart
	public void refresh() {
		// Only schedules a redraw. onDraw then rebuilds everything from priceData.
		invalidate();
	}

	public void scaleForWidth(double cWidth) {

		// Widths up to 320 keep scale 1. Example: 480 gives scaleFactor 1.5, labelWidth 90, unit
		// 7.5 and bottomMargin 90.
		if (cWidth <= 320.0) {
			scaleFactor = 1f;
		} else {
			scaleFactor = (float) (cWidth / 320.0);
		}
		labelWidth = (60 * scaleFactor);
		unit = (5 * scaleFactor);

		// lineHeight grows a little more slowly than the scale. 1.5 gives (1.5 - 0.1) x 5 = 7.0
		// and 2.25 gives 9.75. A scale of at most 1.2 leaves lineHeight unchanged.
		if (scaleFactor <= 1.5 && scaleFactor > 1.2) {
			lineHeight = ((scaleFactor - 0.1f) * 5);
		} else if (scaleFactor <= 2.0 && scaleFactor > 1.5) {
			lineHeight = ((scaleFactor - 0.2f) * 5);
		} else if (scaleFactor <= 2.5 && scaleFactor > 2.0) {
			lineHeight = ((scaleFactor - 0.3f) * 5);
		} else if (scaleFactor > 2.5) {
			lineHeight = ((scaleFactor - 0.45f) * 5);
		}
		bottomMargin = (60 * scaleFactor);
	}

	public final void selectRangeForFirstTouch() {
		
		// 1d
		 if(touchX1>(leftPadding*unit) &&
				touchX1<(rightPadding*unit) && touchY1 > (topPadding*lineHeight) && touchY1 < (bottomPadding*lineHeight)) 
		 {
		    	// The label at index k is hit when x lies between (5 + 10k) and (10 + 10k) units
		    	// and y between 5 and 8.5 lineHeights. At unit 5, the 1d zone is x 25 to 50 and y
		    	// 25 to 42.5.
		    	leftPad = (leftPadding*unit);
				rightPad = (rightPadding*unit);
				topPad = (topPadding*lineHeight);
				bottomPad = (bottomPadding*lineHeight);
				period = 1;
				updateFirstSelection();
				loadCandles();
				// Only the 1d label restarts polling. The task keeps running for the other periods
				// and fetches only while period is at most 7.
				if (refreshTask == null) {
		            refreshTask = new RefreshTask();
		            refreshTimer.schedule(refreshTask, 60000, 60000);
		        } else {
		            refreshTask.cancel();
		            refreshTask = new RefreshTask();
		            refreshTimer.schedule(refreshTask, 60000, 60000);
		        }
			} 
		 // 3d
		 else if(touchX1>((leftPadding+10)*unit) &&
					touchX1<((rightPadding+10)*unit) && touchY1 > (topPadding*lineHeight) && touchY1 < (bottomPadding*lineHeight)) 
		 {
		    	// 3d is also intraday. The refresh task already scheduled stays in place and
		    	// resumes fetching, because period is at most 7.
		    	leftPad = ((leftPadding+10)*unit);
				rightPad = ((rightPadding+10)*unit);
				topPad = (topPadding*lineHeight);
				bottomPad = (bottomPadding*lineHeight);
				period = 3;
				updateFirstSelection();
				loadCandles();
			}
		 // 1m
		 else if(touchX1>((leftPadding+10+10)*unit) && touchX1<((rightPadding+10+10)*unit) && touchY1 > (topPadding*lineHeight) && touchY1 < (bottomPadding*lineHeight))
		 {
			leftPad = ((leftPadding+10+10)*unit);
			rightPad = ((rightPadding+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 35;
			updateFirstSelection();
			loadCandles();
		 }
		 // 3m
		 else if(touchX1>((leftPadding+10+10+10)*unit) && touchX1<((rightPadding+10+10+10)*unit) && touchY1 > (topPadding*lineHeight) && touchY1 < (bottomPadding*lineHeight))
		 {
			leftPad = ((leftPadding+10+10+10)*unit);
			rightPad = ((rightPadding+10+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 90;
			updateFirstSelection();
			loadCandles();
		 }
		 // 6m
		 else if(touchX1>((leftPadding+10+10+10+10)*unit) && touchX1<((rightPadding+10+10+10+10)*unit) && touchY1 > (topPadding*lineHeight) && touchY1 < (bottomPadding*lineHeight))
		 {
			leftPad = ((leftPadding+10+10+10+10)*unit);
			rightPad = ((rightPadding+10+10+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 180;
			updateFirstSelection();
			loadCandles();
		 }
		 // 1y
		 else if(touchX1>((leftPadding+10+10+10+10+10)*unit) &&
				touchX1<((rightPadding+10+10+10+10+10)*unit) && touchY1 > (topPadding*lineHeight) && touchY1 < (bottomPadding*lineHeight)) 
		 {
			leftPad = ((leftPadding+10+10+10+10+10)*unit);
			rightPad = ((rightPadding+10+10+10+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 360;
			updateFirstSelection();
			loadCandles();
			}

		// Written on every call, hit or miss, so a miss re-applies the current pads.
		selectRect.left = leftPad;
		selectRect.right = rightPad;
		selectRect.top = topPad;
		selectRect.bottom = bottomPad;
	}

	/**
	 * Same zones tested against the second pointer. A hit updates both flags, and
	 * updateFirstSelection still reads touchX1 and touchY1.
	 */
	public final void selectRangeForSecondTouch() {
		// 1d
		 if(touchX2>(leftPadding*unit) && touchX2<(rightPadding*unit) && touchY2 > (topPadding*lineHeight) && touchY2 < (bottomPadding*lineHeight)) 
		 {
			leftPad = (leftPadding*unit);
			rightPad = (rightPadding*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 1;
			updateFirstSelection();
			updateSecondSelection();
			loadCandles();
			if (refreshTask == null) {
	            refreshTask = new RefreshTask();
	            refreshTimer.schedule(refreshTask, 60000, 60000);
	        } else {
	            refreshTask.cancel();
	            refreshTask = new RefreshTask();
	            refreshTimer.schedule(refreshTask, 60000, 60000);
	        }
		} 
		 // 3d
		 else if(touchX2>((leftPadding+10)*unit) && touchX2<((rightPadding+10)*unit) && touchY2 > (topPadding*lineHeight) && touchY2 < (bottomPadding*lineHeight)) 
		 {
			leftPad = ((leftPadding+10)*unit);
			rightPad = ((rightPadding+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 3;
			updateFirstSelection();
			updateSecondSelection();
			loadCandles();
			}
		 // 1m
		 else if(touchX2>((leftPadding+10+10)*unit) && touchX2<((rightPadding+10+10)*unit) && touchY2 > (topPadding*lineHeight) && touchY2 < (bottomPadding*lineHeight))
		 {
			leftPad = ((leftPadding+10+10)*unit);
			rightPad = ((rightPadding+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 35;
			updateFirstSelection();
			updateSecondSelection();
			loadCandles();
		 }
		 // 3m
		 else if(touchX2>((leftPadding+10+10+10)*unit) && touchX2<((rightPadding+10+10+10)*unit) && touchY2 > (topPadding*lineHeight) && touchY2 < (bottomPadding*lineHeight))
		 {
			leftPad = ((leftPadding+10+10+10)*unit);
			rightPad = ((rightPadding+10+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 90;
			updateFirstSelection();
			updateSecondSelection();
			loadCandles();
			}
		 // 6m
		 else if(touchX2>((leftPadding+10+10+10+10)*unit) && touchX2<((rightPadding+10+10+10+10)*unit) && touchY2 > (topPadding*lineHeight) && touchY2 < (bottomPadding*lineHeight))
		 {
			leftPad = ((leftPadding+10+10+10+10)*unit);
			rightPad = ((rightPadding+10+10+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 180;
			updateFirstSelection();
			updateSecondSelection();
			loadCandles();
			}
		 // 1y
		 else if(touchX2>((leftPadding+10+10+10+10+10)*unit) &&
					touchX2<((rightPadding+10+10+10+10+10)*unit) && touchY2 > (topPadding*lineHeight) && touchY2 < (bottomPadding*lineHeight)) 
		 {
			leftPad = ((leftPadding+10+10+10+10+10)*unit);
			rightPad = ((rightPadding+10+10+10+10+10)*unit);
			topPad = (topPadding*lineHeight);
			bottomPad = (bottomPadding*lineHeight);
			period = 360;
			updateFirstSelection();
			updateSecondSelection();
			loadCandles();
			}
		selectRect.left = leftPad;
		selectRect.right = rightPad;
		selectRect.top = topPad;
		selectRect.bottom = bottomPad;
	}

	public final void resetSelectionRect() {
		// At unit 5 and lineHeight 5, this puts the highlight on the 1d label: left 25, right 50,
		// top 25, bottom 42.5.
		leftPad = (leftPadding * unit);
		rightPad = (rightPadding * unit);
		topPad = (topPadding * lineHeight);
		bottomPad = (bottomPadding * lineHeight);
		selectRect.left = leftPad;
		selectRect.right = rightPad;
		selectRect.top = topPad;
		selectRect.bottom = bottomPad;
	}
		
	public final void computePriceStep(){
		// Splits the range into thirds for the four axis labels. Example: 10.0 to 10.6 gives 0.2.
		priceStep = (double)(maxHigh-minLow)/3;
	}

	// compute scale factors for x & y coordinates
	public final void computeScaleFactors() {
		// If maxHigh equals minLow, pixPerPrice is 0, so every price sits on the minLow line.
		pixPerPrice = (maxHigh > minLow) ? ((chartHeight - bottomMargin - topOffset) / (maxHigh - minLow)) : 0.0;
		// Prices are measured from minLow, so the lowest low lands on the bottom plot line.
		priceOffset = minLow;
		// Example: chartWidth 480, labelWidth 90 and 10 candles give 390 / (10.2 - 0.98) ≈ 42.3 px
		// per candle.
		pixPerCandle = ((chartWidth - labelWidth) / ((candleCount * 1.02) - 0.98));
		// With a single record, the offset of 1.0 places the one candle at (2 - 1 - 1.0) = 0
		// candle widths plus the 4 x candleHalfWidth margin.
		candleOffset = ((priceData.size()==1)?1.0:0.98);
		// This divides by the record count, not by candleCount. Example: chartWidth 480 and 10
		// records give 38 x 0.45 = 17.1 px.
		candleHalfWidth = (float) (((chartWidth-100)/(float)priceData.size()) * 0.45);
	}

	// prepare price data for drawing
	public final void prepareData() {
		// everything is ready, now build data paths
		computePriceRange(priceData);
		// The order matters: range and count first, then scales, then screen coordinates, then the
		// plot width and the paths built from those coordinates.
		computeScaleFactors();
		buildCandleList();
		computeLayout();
		buildUpCandles();
		buildDownCandles();
		buildUpCandlesFill();
		buildDownCandlesFill();
		// initialize painting objects when done
		initRedStrokePaint();
		// The candle paints are created again on every call. onDraw draws the paths with them
		// right after prepareData.
		initRedFillPaint();
		initGreenFillPaint();
		initGreenStrokePaint();
		computePriceStep();
		
		// onDraw reads this flag to decide whether to show "No Data".
		if (priceData == null || priceData.size() == 0) {
			noData = true;
		} else {
			noData = false;
		}
	}

	// starts the price data requests and stores the results
	public class DataLoader {

		// load daily prices and refresh chart on completion
		public void loadDailyPrices(String poemsId, String sessionId, String exchange, String company,
				String range) {
			// The Handler is bound to the looper of the thread that calls the loader. It ignores
			// the message and reads the result from loadTask.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					onDailyDataLoaded();
				}
			};
			// Five parameters, in the order poemsId, sessionId, exchange, company, range.
			Object[] params = new Object[5];
			params[0] = poemsId;
			params[1] = sessionId;
			params[2] = exchange;
			params[3] = company;
			params[4] = range;

			loadTask = new OrderStatusTask("getFSDailyPrices",
					chartActivity, handler, true, params);
			loadTask.execute(0);
		}

		// load intraday prices and refresh chart on completion
		// price point holds Date,Time,Open,High,Low,Close
		public void loadIntradayPrices(String poemsId, String sessionId, String exchange,
				String company, String range) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					onIntradayDataLoaded();
				}
			};
			// range is accepted but not sent: the request gets only poemsId, sessionId, exchange
			// and company.
			Object[] params = new Object[4];
			params[0] = poemsId;
			params[1] = sessionId;
			params[2] = exchange;
			params[3] = company;

			loadTask = new OrderStatusTask("getFSIntradayPrices",
					chartActivity, handler, true, params);
			loadTask.execute(0);
		}

		public void onDailyDataLoaded() {
			
			// A null result leaves priceData as the list loadCandles cleared, so the chart stays
			// without candles until another load succeeds.
			if(loadTask.result == null)
				return;
			
			// Replaces the shared list, rebuilds the geometry and asks for a redraw.
			priceData  = (ArrayList<HashMap<String, String>>)loadTask.result;
			StockCandleStickChart.refreshChart(StockCandleStickChart.this);
			refresh();
		}

		// load HK daily prices and refresh chart on completion
		public void loadHKDailyPrices(String poemsId, String sessionId, String exchange, String company,
				String period) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					onDailyDataLoaded();
				}
			};
			// Only the combined stockCode form and the period are sent. The session values are not
			// passed.
			Object[] params = new Object[2];
			params[0] = company;
			params[1] = period;

			loadTask = new OrderStatusTask("getHKStockCandleStickDailyPrices",
					chartActivity, handler, false, params);
			loadTask.execute(0);
		}

		public void onIntradayDataLoaded() {

			// Same handling as onDailyDataLoaded: a null result keeps the cleared list.
			if(loadTask.result == null)
				return;
			
			priceData = (ArrayList<HashMap<String, String>>) loadTask.result;
			StockCandleStickChart.refreshChart(StockCandleStickChart.this);
			refresh();
		}
		
		// load HK intraday prices and refresh chart on completion
		// price point holds Date,Time,Open,High,Low,Close
		public void loadHKIntradayPrices(String poemsId, String sessionId, String exchange,
				String company, String period) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					onIntradayDataLoaded();
				}
			};
			// Same two parameters as the HK daily request. Only the request name differs.
			Object[] params = new Object[2];
			params[0] = company;
			params[1] = period;

			loadTask = new OrderStatusTask("getHKIntradayPricesCandleStick",
					chartActivity, handler, false, params);
			loadTask.execute(0);
		}
	}
}
