/*
 * Draws a candlestick price chart with a row of period selector buttons, a right-hand price scale
 * and touch-driven readouts, and refreshes its data on a timer. Rows arrive either through
 * dataCallback after requestChartData or through handler after PeriodRefreshTask fetches them on
 * the timer thread. Both paths parse the rows into chartData and call computeAllChartGeometry,
 * which turns prices into pixel coordinates in candleCoordinates and then into four Paths. onDraw
 * rebuilds that geometry on every draw, snaps the touch markers to the nearest candles and paints
 * the paths, labels and open/high/low/close readouts. Touches on the selector row change the
 * static chartPeriod, request new data and reschedule the refresh task at that period's interval.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.OrderStatusTask;

/**
 * setActivity must run before the first draw, because onDraw reads the disclaimer string through
 * activity and requestChartData goes through the chartRequester that setActivity creates.
 */
public class FX_Chart extends View {

    /**
     * Null until setActivity creates it, so requestChartData depends on setActivity having run
     * first.
     */
    public FX_MD_Chart chartRequester = null;

    public Activity activity = null;
    public OrderStatusTask dataListener = null;
	/**
	 * Called synchronously from PeriodRefreshTask on the timer thread, not from the UI thread.
	 */
	public WebServiceActivity webService = new WebServiceActivity();

    /**
     * Cancelled in onDetachedFromWindow; a cancelled java.util.Timer rejects new tasks, so
     * ensureTimer builds a fresh one whenever timerReleased is set.
     */
    public Timer timer  = new Timer();
    private boolean timerReleased = false;
    /**
     * Set on detach when a refresh task was scheduled, so onAttachedToWindow knows to schedule a
     * new one.
     */
    private boolean resumeRefresh = false;
    /**
     * The one scheduled refresh; each reschedule cancels it and builds a new PeriodRefreshTask,
     * because a TimerTask that was scheduled or cancelled cannot be scheduled again.
     */
    public PeriodRefreshTask refreshTask = null;

	/**
	 * Overwritten from getWidth and getHeight at the start of every onDraw; all pixel computations
	 * read these copies.
	 */
	public double viewWidth  = 0.0;
	public double viewHeight = 0.0;

	public double maxHigh    = 0.00;	//The Max of all High of the candles
	public double minLow     = 0.00;	//The Min of all Low of the candles

	public double priceScale = 0.00;	//pixels per price unit between minLow and maxHigh
	/**
	 * Horizontal distance in pixels between neighbouring candle centres, set by
	 * computeScaleFactors.
	 */
	public double candleSpacing  = 0.00;
	/**
	 * The price mapped to the bottom of the candle area; computeScaleFactors sets it to minLow.
	 */
	public double minPrice       = 0.00;
	public double barWidthFactor = 0.00;
	/**
	 * Number of candle slots: the row count, except that a single row counts as 2.
	 */
	public double candleCount    = 0.00;

    /**
     * Used as the width of the right-hand column holding the price labels: candleSpacing divides
     * viewWidth minus this value, and the labels start at viewWidth minus it. updateScale and
     * onDraw reset it to 60 px times scaleFactor.
     */
    public float candleWidth  = 60; //the width of Candle in chart
    /**
     * Static, so a period picked in one instance is the period of every instance and of the
     * refresh task.
     */
    public static int chartPeriod = 1;//the selected period, from left to right: 1 min (1), 5 min (2), 15 min (3), 30 min (4), 1 hr (5), 1 day (11); default is 1min
    public int chartMode = 0;
    public Boolean enabledFlag = false;
    public int pointerState = 0;

	/**
	 * Static and shared by every instance. Each element is a HashMap of strings with the keys Date
	 * and Time (digits only, parsed together as yyyyMMddHHmm), Open, High, Low and Close.
	 */
	public static ArrayList chartData;
    public Path risingOutlinePath  = null;//drawn with redFillPaint
    public Path fallingOutlinePath = null;//drawn with redStrokePaint
    public Path risingFillPath     = null;//drawn with greenFillPaint
    public Path fallingFillPath    = null;//drawn with greenStrokePaint

	public Paint redFillPaint;   //STYLE.FILL_AND_STROKE paint in red for drawing candles
	public Paint redStrokePaint;   //STYLE.STROKE paint in red for drawing candles' outline
	public Paint greenFillPaint;   //STYLE.FILL_AND_STROKE paint in green for drawing candles
	public Paint greenStrokePaint;   //STYLE.STROKE paint in green for drawing candles' outline

	public Paint blackLabelPaint = null;
	public Paint whiteLabelPaint = null;
	public Paint whitePaint = null;

    public float firstTouchX = 0.0f;
    public float firstTouchY = 0.0f;
    public float secondTouchX = 0.0f;
    public float secondTouchY = 0.0f;
    public float touchX1;
    public float touchY1;
    public float touchX2;
    public float touchY2;
    //Keeps 1 row for each Candle in chart, with 11 values:
    // #0 "dd MMM", #1 "HH:mm", #2 Open Y, #3 Candle X, #4 Close Y, #5 High Y, #6 Low Y,
    // #7 Open, #8 High, #9 Low, #10 Close
    public ArrayList  candleCoordinates = new ArrayList();
    /**
     * Points at the candleCoordinates row picked by selectFirstTouchCandle, the same array object
     * rather than a copy.
     */
    public String[]   firstTouchCandle  = null;
    public String[]   secondTouchCandle = null;
    public int        touchMode         = 1; //1: One Finger Touch  0: Two Finger Touch

    /**
     * Gaps above and below the candle area; topMargin is rescaled with scaleFactor, while
     * bottomMargin stays 60 px.
     */
    public float topMargin    = 60.0f;
    public float bottomMargin = 60.0f;
    /**
     * Half of a candle body's width; each body spans from candleX minus this value to candleX plus
     * it.
     */
    public float candleHalfWidth = 0.0f;
    /**
     * bottomPriceY works out to viewHeight because minPrice equals minLow, so the touch lines run
     * to the view's bottom edge; chartRightX is the right end of the candle slots.
     */
    public float topPriceY    = 0.0f;
    public float bottomPriceY = 0.0f;
    public float chartRightX = 0.0f;
    /**
     * True while the matching finger lies below the selector row and left of chartRightX; nothing
     * clears them on finger up, so the markers stay until the next touch or a configuration
     * change.
     */
    public boolean firstTouchActive, secondTouchActive = false;
	public boolean noDataFlag = false;

	public static String contractCode;

	/**
	 * Baselines of the six period labels, set in unitX and unitY steps by resetLabelPositions.
	 */
	public float oneMinLabelX, oneMinLabelY, fiveMinLabelX, fiveMinLabelY, fifteenMinLabelX, fifteenMinLabelY;
	public float thirtyMinLabelX, thirtyMinLabelY, oneHourLabelX, oneHourLabelY, oneDayLabelX, oneDayLabelY;
	/**
	 * Edges of the 1min button in unitX steps (left, right) and unitY steps (top, bottom); every
	 * other button is this box shifted right, and baseBottom also marks the top of the touchable
	 * chart area.
	 */
	public float baseLeft = 5.0f;
	public float baseRight = 13.0f;
	public float baseTop = 5.0f;
	public float baseBottom = 8.5f;
	/**
	 * The highlight box drawn behind the selected period label; static, so shared across
	 * instances.
	 */
	public static RectF chartBounds = new RectF();
	public float firstTouchLabelX,secondTouchLabelX;
	public RectF firstTouchLabelBounds = new RectF();
	public RectF secondTouchLabelBounds = new RectF();

	/**
	 * Built with the no-argument Handler constructor, so it runs on the thread that created the
	 * view; PeriodRefreshTask posts its result here so that chartData is replaced and the view
	 * invalidated on that thread rather than on the timer thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			final HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
			// A null or empty map leaves chartData and the drawing as they were.
			if (resultMap != null && resultMap.size() > 0){

				chartData = new ArrayList();
				// Keys are the strings 0 to size minus 1; walking from the highest key down puts
				// that entry at chartData index 0, which computeCandleCoordinates places
				// rightmost.
				for (int i = resultMap.size()-1; i >= 0; i--) {
					String data = resultMap.get(String.valueOf(i));
					// Fields 0 to 3 hold open, high, low and close, and field 5 holds a date and a
					// time separated by a space; entries with any other field count are dropped.
					String[] values = data.split("~");
					if (values.length == 6 ) {
						HashMap<String, String> chartDataMap = new HashMap<String, String>();

						String[] timeValues = values[5].split(" ");

						// Dashes and colons are stripped so that Date followed by Time forms the
						// 12 digits computeCandleCoordinates parses with yyyyMMddHHmm.
						chartDataMap.put("Date",timeValues[0].replace("-", ""));
						chartDataMap.put("Time",timeValues[1].replace(":", ""));
						chartDataMap.put("Open",values[0]);
						chartDataMap.put("High",values[1]);
						chartDataMap.put("Low",values[2]);
						chartDataMap.put("Close",values[3]);

						chartData.add(chartDataMap);
					}
				}

				// Geometry is rebuilt before invalidating, and onDraw rebuilds it once more with
				// the then-current view size.
				computeAllChartGeometry();
				refreshView();
			}
		}
	};

	/**
	 * Passed to chartRequester.fetchChartData by requestChartData; its HashMap overload parses the
	 * same tilde format as handler.
	 */
	public DataLoadCallBack dataCallback = new DataLoadCallBack() {
		@Override
		public void dataLoaded(ArrayList<HashMap<String, String>> dataSet, int id) {
		}

		@Override
		public void dataLoaded(HashMap resultMap, int position) {
			if (resultMap != null && resultMap.size() > 0){

				chartData = new ArrayList();
				for (int i = resultMap.size()-1; i >= 0; i--) {
					String data = (String)resultMap.get(String.valueOf(i));
					String[] values = data.split("~");
					if (values.length == 6 ) {
						HashMap<String, String> chartDataMap = new HashMap<String, String>();

						String[] timeValues = values[5].split(" ");

						chartDataMap.put("Date",timeValues[0].replace("-", ""));
						chartDataMap.put("Time",timeValues[1].replace(":", ""));
						chartDataMap.put("Open",values[0]);
						chartDataMap.put("High",values[1]);
						chartDataMap.put("Low",values[2]);
						chartDataMap.put("Close",values[3]);

						chartData.add(chartDataMap);
					}
				}

				computeAllChartGeometry();
				refreshView();
			}
		}
	};
	
	/**
	 * Places the six labels on one baseline at unitY times 8, at 6, 16, 26, 38, 50 and 58 unitX
	 * steps, each one step right of its button's left edge; rerun it whenever updateScale changes
	 * unitX or unitY.
	 */
	public final void resetLabelPositions(){

		oneMinLabelX = unitX * 6;
		oneMinLabelY = unitY * 8;
		
		fiveMinLabelX = unitX * (6 + 10);
		fiveMinLabelY = unitY * 8;
		
		fifteenMinLabelX = unitX * (6 + 10 + 10);
		fifteenMinLabelY = unitY * 8;
		
		thirtyMinLabelX = unitX * (6 + 10 + 10 + 12);
		thirtyMinLabelY = unitY * 8;
		
		oneHourLabelX = unitX * (6 + 10 + 10 + 12 + 12);
		oneHourLabelY = unitY * 8;
		
		oneDayLabelX = unitX * (6 + 10 + 10 + 12 + 12 + 8);
	    oneDayLabelY = unitY * 8;
	}
	
	/**
	 * Used for the selected period label, which sits on the white highlight box; text size is 12
	 * px times scaleFactor, and a new Paint is returned on every call.
	 */
	public final Paint createBlackLabelPaint(float scaleFactor){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	    paint.setTextSize(12*scaleFactor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		return paint;
	}
	
	public final Paint createWhiteLabelPaint(float scaleFactor){
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12*scaleFactor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		return paint;
	}	
	
	/**
	 * White paint for the vertical touch lines, created once in the constructor.
	 */
	public final void initWhitePaint(){
		
		whitePaint = new Paint();
		whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		whitePaint.setDither(true);
		whitePaint.setAntiAlias(true);
		whitePaint.setColor(Color.WHITE);
	}
	
	/**
	 * Fill-and-stroke green, so the closed body rectangles in risingFillPath come out solid.
	 */
	public final void initGreenFillPaint(){
		greenFillPaint = new Paint();
		greenFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		greenFillPaint.setStrokeWidth(1.0f);
		greenFillPaint.setDither(true);
		greenFillPaint.setAntiAlias(true);
		greenFillPaint.setColor(getResources().getColor(R.color.text_green));	//Green
	}
	
	/**
	 * Stroke-only green, so the bodies in fallingFillPath come out hollow.
	 */
	public final void initGreenStrokePaint(){
		greenStrokePaint = new Paint();
		greenStrokePaint.setStyle(Paint.Style.STROKE);
		greenStrokePaint.setStrokeWidth(1.0f);
		greenStrokePaint.setDither(true);
		greenStrokePaint.setAntiAlias(true);
		greenStrokePaint.setColor(getResources().getColor(R.color.text_green));	//Green
	}
	
	/**
	 * Fill-and-stroke red, so the bodies in risingOutlinePath come out solid.
	 */
	public final void initRedFillPaint(){
		redFillPaint = new Paint();
		redFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redFillPaint.setStrokeWidth(1.0f);
		redFillPaint.setDither(true);
		redFillPaint.setAntiAlias(true);
		redFillPaint.setColor(getResources().getColor(R.color.red));	//RED
	}
	
	/**
	 * Stroke-only red, so the bodies in fallingOutlinePath come out hollow.
	 */
	public final void initRedStrokePaint(){
		redStrokePaint = new Paint();
		redStrokePaint.setStyle(Paint.Style.STROKE);
		redStrokePaint.setStrokeWidth(1.0f);
		redStrokePaint.setDither(true);
		redStrokePaint.setAntiAlias(true);
		redStrokePaint.setColor(getResources().getColor(R.color.red));	//RED
	}
	
	public final Paint createGreenTextPaint(float scaleFactor){
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setTextSize(10*scaleFactor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		return paint;
	}
	
	public final Paint createRedTextPaint(float scaleFactor){
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setTextSize(10*scaleFactor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		return paint;
	}
	
	public final Paint createWhiteBoldTextPaint(float scaleFactor){

	    Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(10*scaleFactor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint;
	}

	public final Paint createWhiteTextPaint(float scaleFactor){
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(10*scaleFactor);
		return paint;
	}
	
	public final Paint createYellowTextPaint(float scaleFactor){
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(10*scaleFactor);
		return paint;
	}
	
	public final Paint createWhiteTitlePaint(float scaleFactor){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12*scaleFactor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint;
	}

	/**
	 * Text size is value plus 20 px and is not scaled; onDraw passes 50, giving 70 px for the No
	 * Data message.
	 */
	public final Paint createGrayTextPaint(int value){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextSize(value + 20);
		return paint;
	}

	/**
	 * Fill-and-stroke with a 3 px width, used for the rule along the view's bottom edge.
	 */
	public final Paint createOrangeStrokePaint(){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.Ontheorange2));
		paint.setStrokeWidth(3f);
		return paint;
	}
	
	/**
	 * unitX and unitY still hold their default of 5 here, so the bounds and labels are laid out
	 * for a 320 px wide view until onDraw calls updateScale and lays them out again.
	 */
	public FX_Chart(Context context, AttributeSet attrs) {
		super(context, attrs);

		initChartBounds();
		resetLabelPositions();
		initWhitePaint();
	}
	
	//Clear the chart data
	public void clearChartData(){

		// Nulls the list shared by every instance; onDraw then skips both the candles and the No
		// Data text.
		chartData       = null;
	}

	//Populate Date, Time and the Y and X coordinates for every Candle in chart into the ArrayList candleCoordinates
	public final void computeCandleCoordinates(){
		// Rows are rebuilt from scratch and hold only strings, so every reader parses them back
		// with Float.valueOf or Double.parseDouble.
		candleCoordinates.clear();
			int xIndex     = 0;
		// The outer catch covers the whole loop, so a failure on any row stops it and keeps only
		// the rows added before it.
		try {
			// The pattern matches the Date digits followed by the Time digits.
			SimpleDateFormat f     = new SimpleDateFormat("yyyyMMddHHmm");
			Date codeDate = null;
			// An English locale keeps the %tb month abbreviation in English whatever the device
			// language.
			Locale lc              = new Locale("en");
			// Loops to candleCount, which equals chartData.size() except for a single row, where
			// it is 2.
			for(int i = 0 ; i < candleCount ; i++){
				xIndex++;
					try {
						// With a single row the date lookup is pinned to index 0.
						codeDate = f.parse((String)((HashMap)chartData.get(chartData.size()==1?0:i)).get("Date")+ ""+(String)((HashMap)chartData.get(chartData.size()==1?0:i)).get("Time"));
					} 
					catch (ParseException e) {
						e.printStackTrace();
						codeDate = null;
					}
						
					String[] tempAry = new String[11];
					tempAry[0] = String.format(lc,"%td", codeDate)+ " " + String.format(lc,"%tb", codeDate);//Candle's Date  "dd MMM"

					tempAry[1] = String.format(lc,"%tR", codeDate);//Candle's Time  "22:00"

					// Prices map to Y as viewHeight minus (price minus minPrice) times priceScale
					// minus bottomMargin, so higher prices get smaller Y. With viewHeight 800,
					// both margins 60, minLow 1.1000 and maxHigh 1.1100, priceScale is 68000:
					// 1.1050 lands at Y 400, minLow at 740 and maxHigh at 60.
					tempAry[2] = String.valueOf( viewHeight  
							                     - ( (Double.valueOf((String)((HashMap)chartData.get(i)).get("Open")).doubleValue()-minPrice )
							                       * priceScale )
							                   - bottomMargin); //Y of Candle's Open				

					// xIndex is i + 1, so row 0 is placed rightmost and X falls as i rises. With
					// candleCount 10 and barWidthFactor 0.98, row 0 sits at 8.02 spacings and row
					// 9 at -0.98 spacings, both shifted right by four half-widths. A single row
					// has candleCount 2 and the factor computeScaleFactors sets for it, which puts
					// it at the centre of the candle area.
					tempAry[3] = String.valueOf( (candleCount - xIndex - barWidthFactor) * candleSpacing 
							                     + candleHalfWidth*4);  //X of the Candle's center line
					
					tempAry[4] = String.valueOf( viewHeight
							                     - ( (Double.valueOf((String)((HashMap)chartData.get(i)).get("Close")).doubleValue()-minPrice)
									             * priceScale)
									           - bottomMargin); //Y of Candle's Close

					tempAry[5] = String.valueOf( viewHeight
							                    - ( (Double.valueOf((String)((HashMap)chartData.get(i)).get("High")).doubleValue() -minPrice)
							                    * priceScale)
						                      - bottomMargin);//Y of Candle's High
					  
					tempAry[6] = String.valueOf( viewHeight
							                     - ( (Double.valueOf((String)((HashMap)chartData.get(i)).get("Low")).doubleValue()-minPrice)
								                   * priceScale)
								                 - bottomMargin);//Y of Candle's Low
						  
					// The raw price strings are kept for the readouts in onDraw, which print them
					// as received or subtract them.
					tempAry[7] = (String)((HashMap)chartData.get(i)).get("Open");
					tempAry[8] = (String)((HashMap)chartData.get(i)).get("High");
					tempAry[9] = (String)((HashMap)chartData.get(i)).get("Low");					     
					tempAry[10]= (String)((HashMap)chartData.get(i)).get("Close");
						  
					candleCoordinates.add(tempAry);  
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A touch counts only below the selector row and left of chartRightX. Example: with unitY 9
	 * and chartRightX 520, (300, 200) is accepted, while (300, 60) is above 76.5 and (600, 200) is
	 * past 520; before any data chartRightX is 0, so no touch counts.
	 */
	public final void updateFirstTouchVisibility(){
		firstTouchActive = touchY1 > unitY*baseBottom &&
		   touchX1 < chartRightX;
	}
	
	/**
	 * Same test as for the first finger, applied to touchX2 and touchY2.
	 */
	public final void updateSecondTouchVisibility(){
		secondTouchActive = touchY2 > unitY*baseBottom &&
		   touchX2 < chartRightX;
	}
	
    /**
     * Collects candles whose close Y is at or below their open Y on screen, that is a close price
     * at or below the open price, as a wick from low to high plus a closed body rectangle. Row 0
     * is tested on its own; each later row only if it did not close below the previous row.
     * greenFillPaint draws these bodies solid.
     */
    public final void buildRisingFillPath(){
    	risingFillPath = new Path();
		float rivingfillEdgeDivWidth       = 0;
   		// An empty candleCoordinates makes get(0) throw; the catch then leaves the path empty.
   		try {
    		String[] temCandle = (String[])(candleCoordinates.get(0));
            float candleX  = Float.valueOf(temCandle[3]);
      		float openY    = Float.valueOf(temCandle[2]);
      		float closeY   = Float.valueOf(temCandle[4]);
      		float highY    = Float.valueOf(temCandle[5]);
      		float lowY     = Float.valueOf(temCandle[6]);
 
  			// Y grows downward, so closeY >= openY means the close price is not above the open.
  			// Example: X 200, open Y 300, close Y 340 and half width 5 give a wick at X 200 and a
  			// body from 195 to 205 across and 300 to 340 down.
  			if (closeY >= openY) {     		
  	  			rivingfillEdgeDivWidth = candleHalfWidth;
  	  			risingFillPath.moveTo(candleX, lowY);
  				risingFillPath.lineTo(candleX, highY);
  				risingFillPath.moveTo(candleX-rivingfillEdgeDivWidth, openY);
  				risingFillPath.lineTo(candleX+rivingfillEdgeDivWidth, openY);
  				risingFillPath.lineTo(candleX+rivingfillEdgeDivWidth, closeY);
  				risingFillPath.lineTo(candleX-rivingfillEdgeDivWidth, closeY);
  				risingFillPath.lineTo(candleX-rivingfillEdgeDivWidth, openY);
  			} 
    		    
        	for (int i = 1; i < candleCoordinates.size(); i++) {
        		String[] priorCandle = (String[])(candleCoordinates.get(i - 1));
        		String[] currentCandle    = (String[])(candleCoordinates.get(i));
        		
  				// A close Y no greater than the previous row's means this row closed at or above
  				// it, which puts it in the green fill paths; rows that closed lower go to the
  				// outline paths instead.
  				if (Float.valueOf(currentCandle[4]) <= Float.valueOf(priorCandle[4])) {
  					candleX  = Float.valueOf(currentCandle[3]);
  		      		openY    = Float.valueOf(currentCandle[2]);
  		      		closeY   = Float.valueOf(currentCandle[4]);
  		      		highY    = Float.valueOf(currentCandle[5]);
  		      		lowY     = Float.valueOf(currentCandle[6]); 
  					
  					if (closeY >= openY) {
  		      	  		rivingfillEdgeDivWidth    = candleHalfWidth;		      		
  			      		risingFillPath.moveTo(candleX, lowY);
  			      		risingFillPath.lineTo(candleX, highY);
  			      		risingFillPath.moveTo(candleX-rivingfillEdgeDivWidth, openY);
  			      		risingFillPath.lineTo(candleX+rivingfillEdgeDivWidth, openY);
  			      		risingFillPath.lineTo(candleX+rivingfillEdgeDivWidth, closeY);
  			      		risingFillPath.lineTo(candleX-rivingfillEdgeDivWidth, closeY);
  			      		risingFillPath.lineTo(candleX-rivingfillEdgeDivWidth, openY);
  	       			} 
  				}
        	}    		
     		// close() closes only the last contour; each body rectangle already returns to its
     		// first corner explicitly.
     		risingFillPath.close();
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
		} 
    }

   /**
    * Uses the same row selection as buildRisingFillPath but keeps candles with a close price above
    * the open, drawn by greenStrokePaint as hollow bodies; the wick is split into a low-to-open
    * piece and a close-to-high piece so no line crosses the empty body.
    */
   public final void buildFallingFillPath(){
    	fallingFillPath = new Path();
		float fallingfillEdgeDivWidth      = 0;
   		try {
            String[] temCandle = (String[])(candleCoordinates.get(0));
            float candleX  = Float.valueOf(temCandle[3]);
      		float openY    = Float.valueOf(temCandle[2]);
      		float closeY   = Float.valueOf(temCandle[4]);
      		float highY    = Float.valueOf(temCandle[5]);
      		float lowY     = Float.valueOf(temCandle[6]);   		
    		    
  			if (closeY < openY) {     		
  	  			fallingfillEdgeDivWidth = candleHalfWidth;   			
   	  			fallingFillPath.moveTo(candleX, lowY);
   				fallingFillPath.lineTo(candleX, openY);
   				
   				fallingFillPath.moveTo(candleX, closeY);
   				fallingFillPath.lineTo(candleX, highY);
   				
   				fallingFillPath.moveTo(candleX-fallingfillEdgeDivWidth, openY);
   				fallingFillPath.lineTo(candleX+fallingfillEdgeDivWidth, openY);
   				fallingFillPath.lineTo(candleX+fallingfillEdgeDivWidth, closeY);
   				fallingFillPath.lineTo(candleX-fallingfillEdgeDivWidth, closeY);
   				fallingFillPath.lineTo(candleX-fallingfillEdgeDivWidth, openY);
 
   			}     		
    	
        	for (int i = 1; i < candleCoordinates.size(); i++) {
        		String[] priorCandle = (String[])(candleCoordinates.get(i - 1));
        		String[] currentCandle   = (String[])(candleCoordinates.get(i));
        		
  				// Same neighbour test as in buildRisingFillPath, so the two fill paths together
  				// hold row 0 and every row that did not close below the previous row.
  				if (Float.valueOf(currentCandle[4]) <= Float.valueOf(priorCandle[4])) {
  					candleX  = Float.valueOf(currentCandle[3]);
  		      		openY    = Float.valueOf(currentCandle[2]);
  		      		closeY   = Float.valueOf(currentCandle[4]);
  		      		highY    = Float.valueOf(currentCandle[5]);
  		      		lowY     = Float.valueOf(currentCandle[6]);
  					
  					if (closeY < openY) {
  	  					fallingfillEdgeDivWidth     = candleHalfWidth;	  	  					
  		      			fallingFillPath.moveTo(candleX, lowY);
  		      			fallingFillPath.lineTo(candleX, openY);	  		      			
  		      			fallingFillPath.moveTo(candleX, closeY);
  		      			fallingFillPath.lineTo(candleX, highY);
  		      			fallingFillPath.moveTo(candleX-fallingfillEdgeDivWidth, openY);
  		      			fallingFillPath.lineTo(candleX+fallingfillEdgeDivWidth, openY);
  		      			fallingFillPath.lineTo(candleX+fallingfillEdgeDivWidth, closeY);
  		      			fallingFillPath.lineTo(candleX-fallingfillEdgeDivWidth, closeY);
  		      			fallingFillPath.lineTo(candleX-fallingfillEdgeDivWidth, openY);
	       			}
  				}
        	}

     		fallingFillPath.close();
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
		}    	  	   	
    }

	/**
	 * Returns the scheduled task, or null when none is scheduled, for example after detach.
	 */
	public synchronized PeriodRefreshTask getChartTimerTaskInstance() {
		return refreshTask;
	}

	/**
	 * Replaces the timer only after onDetachedFromWindow cancelled it; onAttachedToWindow and
	 * setActivity call this before scheduling.
	 */
	private void ensureTimer() {
		if (timerReleased) {
			timer = new Timer();
			timerReleased = false;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ensureTimer();
		// A refresh that was scheduled at detach resumes with a 60 s first run and interval,
		// whatever chartPeriod is.
		if (resumeRefresh) {
			resumeRefresh = false;
			refreshTask = new PeriodRefreshTask();
			timer.schedule(refreshTask, 60000, 60000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Records whether a refresh was scheduled before dropping it, so reattaching can restore
		// it.
		resumeRefresh = refreshTask != null;
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		// Stops the timer thread; timerReleased tells ensureTimer to build a new Timer before the
		// next schedule.
		timer.cancel();
		timerReleased = true;
	}

	/**
	 * Takes rows from index 1 on whose close Y exceeds the previous row's, meaning they closed
	 * lower, and keeps those with a close price at or below the open; redFillPaint draws them as
	 * solid red bodies with a wick from low to high. Row 0 is never tested here.
	 */
	public final void buildRisingOutlinePath(){
    	risingOutlinePath = new Path();
    	
   		try {

        	for (int i = 1; i < candleCoordinates.size(); i++) {

        		String[] priorCandle = (String[])(candleCoordinates.get(i - 1));
        		String[] temCandle    = (String[])(candleCoordinates.get(i));
        		
  				if (Float.valueOf(temCandle[4]) > Float.valueOf(priorCandle[4])) {

  					float rivingOutlineEdgeDivWidth            = 0;
  		      		float candleX  = Float.valueOf(temCandle[3]);
  		      		float openY    = Float.valueOf(temCandle[2]);
  		      		float closeY   = Float.valueOf(temCandle[4]);
  		      		float highY    = Float.valueOf(temCandle[5]);
  		      		float lowY     = Float.valueOf(temCandle[6]);  		      		  				
  					
  					if (closeY >= openY) {
  	  					rivingOutlineEdgeDivWidth              = candleHalfWidth;
  	  					risingOutlinePath.moveTo(candleX, lowY);
  	  					risingOutlinePath.lineTo(candleX, highY);  	  					
  	  					risingOutlinePath.moveTo(candleX-rivingOutlineEdgeDivWidth, openY);
  	  					risingOutlinePath.lineTo(candleX+rivingOutlineEdgeDivWidth, openY);
  	  					risingOutlinePath.lineTo(candleX+rivingOutlineEdgeDivWidth, closeY);
  	  					risingOutlinePath.lineTo(candleX-rivingOutlineEdgeDivWidth, closeY);
  	  					risingOutlinePath.lineTo(candleX-rivingOutlineEdgeDivWidth, openY);
	       			}
  				}
        	}
     		risingOutlinePath.close();
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
		}    	   	
    }

	/**
	 * Same lower-close selection as buildRisingOutlinePath, but keeps candles with a close price
	 * above the open; redStrokePaint draws them as hollow red bodies, with the wick split around
	 * the body as in buildFallingFillPath.
	 */
	public final void buildFallingOutlinePath(){
    	fallingOutlinePath = new Path();    	
   		try {

        	for (int i = 1; i < candleCoordinates.size(); i++) {

        		String[] priorCandle = (String[])(candleCoordinates.get(i - 1));
        		String[] temCandle    = (String[])(candleCoordinates.get(i));
        		
  				if (Float.valueOf(temCandle[4]) > Float.valueOf(priorCandle[4])) {

  					float fallingOutlineEdgeDivWidth           = 0;
  		      		float candleX  = Float.valueOf(temCandle[3]);
  		      		float openY    = Float.valueOf(temCandle[2]);
  		      		float closeY   = Float.valueOf(temCandle[4]);
  		      		float highY    = Float.valueOf(temCandle[5]);
  		      		float lowY     = Float.valueOf(temCandle[6]);

  					
  					if (closeY < openY) {
  	  					fallingOutlineEdgeDivWidth    = candleHalfWidth;
  	  					fallingOutlinePath.moveTo(candleX, lowY);
  	  					fallingOutlinePath.lineTo(candleX, openY);	  	  					
  	  					fallingOutlinePath.moveTo(candleX, closeY);
  	  					fallingOutlinePath.lineTo(candleX, highY);	  	  					
  	  					fallingOutlinePath.moveTo(candleX-fallingOutlineEdgeDivWidth, openY);
  	  					fallingOutlinePath.lineTo(candleX+fallingOutlineEdgeDivWidth, openY);
  	  					fallingOutlinePath.lineTo(candleX+fallingOutlineEdgeDivWidth, closeY);
  	  					fallingOutlinePath.lineTo(candleX-fallingOutlineEdgeDivWidth, closeY);
  	  					fallingOutlinePath.lineTo(candleX-fallingOutlineEdgeDivWidth, openY);
	       			}
  				}
        	}
     		fallingOutlinePath.close();	  		
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
		}    	
  	 	
    }
	

    //redraw the chart
	public void refreshView(){
        // Only schedules a redraw; onDraw then rebuilds all geometry.
        invalidate();
	}
    
    //request the chart data; the callback rebuilds and redraws the chart
	public void requestChartData(){
		if (chartData != null) {
			// The shared list is emptied in place, so onDraw skips the candles until the response
			// arrives; noDataFlag keeps its last value, so No Data shows meanwhile only if the
			// previous load was empty too.
			chartData.clear();
		}
		// Sends the AppGlobals session identifiers with the contract code and the period number as
		// a string; dataCallback receives the result.
		chartRequester.fetchChartData(AppGlobals.AppState.poemsId, AppGlobals.AppState.jobId, contractCode, String.valueOf(chartPeriod),"", AppGlobals.AppState.sessionId, dataCallback);
	}
	
    /**
     * Scans all rows for the highest High and lowest Low and sets candleCount. Example: Highs
     * 1.12, 1.15 and 1.13 with Lows 1.10, 1.11 and 1.09 give maxHigh 1.15 and minLow 1.09. An
     * empty list sets candleCount to 0 and keeps both extremes; a null list changes nothing.
     */
    public final void updatePriceRange(ArrayList priceData){
		if(priceData!= null){
			candleCount = priceData.size()==1?2:priceData.size();
			if (priceData.size() > 0) {
				// Seeding from row 0 rather than from 0.0 keeps minLow from sticking at zero when
				// all prices are positive.
				maxHigh = Double.valueOf((String)((HashMap)priceData.get(0)).get("High")).doubleValue();
				minLow  = Double.valueOf((String)((HashMap)priceData.get(0)).get("Low")).doubleValue();
			}
			for (int i = 0; i < priceData.size(); i++) {
				if (maxHigh < Double.valueOf((String)((HashMap)priceData.get(i)).get("High")).doubleValue()) {
					maxHigh = Double.valueOf((String)((HashMap)priceData.get(i)).get("High")).doubleValue();
				} 
				if (minLow  > Double.valueOf((String)((HashMap)priceData.get(i)).get("Low")).doubleValue()) {
					minLow  = Double.valueOf((String)((HashMap)priceData.get(i)).get("Low")).doubleValue(); 
				}
			}
		}
    }

    /**
     * Must run after computeScaleFactors, since it reads priceScale, minPrice and candleSpacing.
     */
    public final void computeScaleBounds() {
    	topPriceY    = (float) (viewHeight - (((maxHigh - minPrice) * priceScale) + (maxHigh * gapRatio * priceScale)));
        bottomPriceY = (float) (viewHeight - ((minLow - minPrice) * priceScale));
        // With candleCount 50 and spacing about 10.4 this is about 520 px, where the 120 px label
        // column of a 640 px view begins.
        chartRightX  = (float) (candleCount * candleSpacing);
    }

    /**
     * Feeds only topPriceY, as a fraction of maxHigh added above the highest price.
     */
    public double gapRatio = 0.09;


    //compute the prices scale between maxHigh and minLow
    public final void computeScaleFactors(){
    	
    	// If every High and Low is equal, priceScale is 0, so every price sits on the minLow line.
    	priceScale = (maxHigh > minLow) ? (viewHeight - topMargin - bottomMargin) / (maxHigh - minLow) : 0;
    	// Prices are measured from minLow, so the lowest Low sits exactly bottomMargin above the
    	// view's bottom edge.
    	minPrice   = minLow;
    	
        // Example: viewWidth 640, candleWidth 120 and candleCount 50 give 520 / 50.02, about 10.4
        // px; row 0 then centres near 519 px and row 49 near 9 px, all left of the labels.
        candleSpacing  = (viewWidth - candleWidth) / ((candleCount * 1.02) - 0.98);     
        // Example: (640 - 100) / 50 * 0.45 = 4.86 px, so bodies are about 9.7 px wide inside a
        // 10.4 px slot. candleCount equals the row count except for a single row.
        candleHalfWidth = (float) (((viewWidth-100) / candleCount)*0.45);
        barWidthFactor = chartData.size()==1 ? 1 - ((viewWidth - candleWidth)/2 - candleHalfWidth*4)/candleSpacing : 0.98;

    }

    public double priceStep = 0.00;
    
    //compute the step between the labelled prices
    public final void computeStepValue(){   	
    	// A third of the range yields four evenly spaced price labels. Example: 1.1000 to 1.1090
    	// gives a step of 0.0030 and labels at 1.1000, 1.1030, 1.1060 and 1.1090.
    	priceStep =  (maxHigh - minLow)/3;
    }

    //Compute the scales, the candle coordinates, the paths and the paints
    public final void computeAllChartGeometry() {
    	// Order matters: the range feeds the scale factors, the coordinates need both, and the
    	// paths read the coordinates. This runs on every data arrival and on every draw that has
    	// data, rebuilding paths and paints each time.
    	updatePriceRange(chartData);		
        computeScaleFactors();
        computeCandleCoordinates();
        computeScaleBounds();
        // Together the four paths colour a candle green when it did not close below the previous
        // row and red when it did, with row 0 always green, and draw the body solid when the close
        // is at or below the open and hollow when it is above.
        buildFallingOutlinePath();
        buildRisingOutlinePath();
        buildFallingFillPath();
        buildRisingFillPath();

        initRedFillPaint();
        initRedStrokePaint();
        initGreenFillPaint();
        initGreenStrokePaint();
        computeStepValue();
        // noDataFlag is true for an empty or null list; onDraw shows No Data only when the list is
        // empty and this flag is set.
        if(chartData != null && chartData.size()!=0){
        	noDataFlag = false;
        }else{
        	noDataFlag = true;
        }
    }
    
	/**
	 * Snaps the first marker to the candle whose centre X is nearest touchX1, storing that row,
	 * its X and its close Y. Only a strictly smaller distance replaces the current pick, so ties
	 * keep the lower index. Example: centres at 500, 490 and 480 with a touch at 486 give
	 * distances 14, 4 and 6, so X 490 is picked.
	 */
	public final void selectFirstTouchCandle(){
	  
    	float distance = 0;
		if (chartData == null) {
		    return;
		}
		// With one row there is nothing to snap to, so the marker follows the finger's X while
		// staying at that row's close Y.
		if (chartData.size() == 1) {			
  		    String[] firstCandle = (String[])(candleCoordinates.get(0));
            float candleX  = Float.valueOf(firstCandle[3]);
      		float closeY   = Float.valueOf(firstCandle[4]);
      		distance       = touchX1 - candleX;
      		
      		firstTouchX    = touchX1;
      		firstTouchCandle = (String[])(candleCoordinates.get(0));
      		firstTouchY    = closeY;      
      		layoutFirstTouchLabel();
      		return;
		}
    	
    	if(candleCoordinates.size()>0){
    		String[] firstCandle = (String[])(candleCoordinates.get(0));
            float candleX  = Float.valueOf(firstCandle[3]);
      		float closeY   = Float.valueOf(firstCandle[4]);
      		distance       = touchX1 - candleX;
      		
      		firstTouchX    = candleX;
      		firstTouchCandle = (String[])(candleCoordinates.get(0));
      		firstTouchY    = closeY;
    	}

    	
    	for (int i = 1; i < candleCoordinates.size(); i++) {

    		String[] temCandle    = (String[])(candleCoordinates.get(i));  		
      		float candleX  = Float.valueOf(temCandle[3]);
      		float closeY   = Float.valueOf(temCandle[4]);
    		if (Math.abs(distance) > Math.abs(touchX1 - candleX)) {
    			distance     = touchX1 - candleX;
    			
    			firstTouchX  = candleX;
    			firstTouchCandle = (String[])(candleCoordinates.get(i));
    			firstTouchY  = closeY;
    		} 
    	}
    	
  		//Calculate the First Touch Label coordinates
  		layoutFirstTouchLabel();
	}
	
	/**
	 * Mirror of selectFirstTouchCandle for touchX2; onDraw shows its result only in two-finger
	 * mode.
	 */
	public final void selectSecondTouchCandle(){
	  
    	float distance = 0;
		if (chartData == null) {
		    return;
		}
		if (chartData.size() == 1) {			
  		    String[] firstCandle = (String[])(candleCoordinates.get(0));
            float candleX  = Float.valueOf(firstCandle[3]);
      		float closeY   = Float.valueOf(firstCandle[4]);
      		distance       = touchX2 - candleX;
      		
      		secondTouchX    = touchX2;
      		secondTouchCandle = (String[])(candleCoordinates.get(0));
      		secondTouchY    = closeY;      
      		layoutSecondTouchLabel();
      		return;
		}
    	
    	if(candleCoordinates.size()>0){
    		String[] firstCandle   = (String[])(candleCoordinates.get(0));
            float candleX  = Float.valueOf(firstCandle[3]);
      		float closeY   = Float.valueOf(firstCandle[4]);
      		distance       = touchX2 - candleX;
      		
      		secondTouchX     = candleX;
      		secondTouchCandle = (String[])(candleCoordinates.get(0));
      		secondTouchY     = closeY;
    	}  	
    	for (int i = 1; i < candleCoordinates.size(); i++) {

    		String[] temCandle    = (String[])(candleCoordinates.get(i));  		
      		float candleX  = Float.valueOf(temCandle[3]);
      		float closeY   = Float.valueOf(temCandle[4]);
      		
    		if (Math.abs(distance) > Math.abs(touchX2 - candleX)) {
    			distance     = touchX2 - candleX;
    			
    			secondTouchX  = candleX;
    			secondTouchCandle = (String[])(candleCoordinates.get(i));
    			secondTouchY  = closeY;
    		} 
    	}
    	
  		//Compute the Second Touch Label coordinates
  		layoutSecondTouchLabel();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Any configuration change hides both markers until the next touch.
		firstTouchActive = false;
	    secondTouchActive = false;
		// In landscape the current height is taken as the width and the width as the height;
		// onDraw overwrites both from getWidth and getHeight on the next draw.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewWidth      = this.getHeight();
            viewHeight     = this.getWidth();	
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {            
            viewWidth     = this.getWidth();                   
            viewHeight    = this.getHeight();  
        } 
        super.onConfigurationChanged(newConfig);
	}

	// chartData: the latest historical prices
	// candleCoordinates: the calculated coordinates for drawing every Candle's Open, High, Low and Close
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        viewWidth     = this.getWidth();                   
	        viewHeight    = this.getHeight(); 
		} else {
	        viewWidth     = this.getWidth();                   
	        viewHeight    = this.getHeight();                     
        }
		if (unitX == 5) { // scale still at its default value, compute it from the view width
			// updateScale sets unitX to 5 times scaleFactor, so on views wider than 320 px this
			// branch runs once; at 320 px or less unitX stays 5 and the branch reruns on every
			// draw with the same result.
			updateScale(viewWidth);
			initChartBounds();
			resetLabelPositions();
		}
		else {
			// Restores the same values updateScale would set, from the stored scaleFactor.
			topMargin   = scaleFactor * 60.0f;
			candleWidth = scaleFactor * 60.0f;
		}

		//Time Cycle Selector
		if (chartPeriod == 1) {
			boundLeft   = unitX * baseLeft;
			boundRight  = unitX * baseRight;
			boundTop    = unitY * baseTop;
			boundBottom = unitY * baseBottom;
		} else if (chartPeriod == 2) {
			boundLeft   = unitX * (baseLeft + 10);
			boundRight  = unitX * (baseRight + 10);
			boundTop    = unitY * baseTop;
			boundBottom = unitY * baseBottom;  
		} else if (chartPeriod == 3) {
			boundLeft   = unitX * (baseLeft + 10 + 10);
			boundRight  = (float) (unitX * (baseRight + 10 + 10 + 1.5));
			boundTop    = unitY * baseTop;
			boundBottom = unitY * baseBottom;  
		} else if (chartPeriod == 4) {
			boundLeft   = unitX * (baseLeft + 10 + 10 + 12);
			boundRight  = (float) (unitX * (baseRight + 10 + 10 + 12 + 1.5));
			boundTop    = unitY * baseTop;
			boundBottom = unitY * baseBottom;  
		} else if (chartPeriod == 5) {
			boundLeft   = unitX * (baseLeft + 10 + 10 + 12 + 12);
			boundRight  = unitX * (baseRight + 10 + 10 + 12 + 12 - 2);
			boundTop    = unitY * baseTop;
			boundBottom = unitY * baseBottom;  
		} else if (chartPeriod == 11) {
			boundLeft   = unitX * (baseLeft + 10 + 10 + 12 + 12 + 8);
			boundRight  = unitX * (baseRight + 10 + 10 + 12 + 12 + 8 - 2);
			boundTop    = unitY * baseTop;
			boundBottom = unitY * baseBottom;
		}

		chartBounds.left   = boundLeft;
		chartBounds.right  = boundRight;
		chartBounds.top    = boundTop;
		chartBounds.bottom = boundBottom;

		// Drawn before the labels, so the selected label's black text shows on the white box; the
		// corner radius is 8 px.
		canvas.drawRoundRect(chartBounds, 8, 8, createWhiteTitlePaint(scaleFactor));

		canvas.drawText("1min", oneMinLabelX, oneMinLabelY,
				chartPeriod == 1
						? createBlackLabelPaint(scaleFactor) : createWhiteLabelPaint(scaleFactor));

		canvas.drawText("5min", fiveMinLabelX, fiveMinLabelY,
				chartPeriod == 2
						? createBlackLabelPaint(scaleFactor) : createWhiteLabelPaint(scaleFactor));

		canvas.drawText("15min", fifteenMinLabelX, fifteenMinLabelY,
				chartPeriod == 3
						? createBlackLabelPaint(scaleFactor) : createWhiteLabelPaint(scaleFactor));

		canvas.drawText("30min", thirtyMinLabelX, thirtyMinLabelY,
				chartPeriod == 4
						? createBlackLabelPaint(scaleFactor) : createWhiteLabelPaint(scaleFactor));

		canvas.drawText("1h", oneHourLabelX, oneHourLabelY,
				chartPeriod == 5
						? createBlackLabelPaint(scaleFactor) : createWhiteLabelPaint(scaleFactor));

		canvas.drawText("1d", oneDayLabelX, oneDayLabelY,
				chartPeriod == 11
						? createBlackLabelPaint(scaleFactor) : createWhiteLabelPaint(scaleFactor));
		// Reads the disclaimer through activity; the baseline lies a third of bottomMargin above
		// the bottom edge, 780 px on an 800 px view.
		canvas.drawText(activity.getString(R.string.msg_chartDisclaimer), oneMinLabelX,
				(float) (viewHeight - (bottomMargin/3)), createWhiteTextPaint(scaleFactor));
		
		// Geometry is rebuilt here so it matches the current view size, and the touch picks are
		// redone afterwards because they point into the rebuilt candleCoordinates rows.
		if (chartData != null && chartData.size() > 0) {	
			
	        computeAllChartGeometry();	   	
	        selectFirstTouchCandle();
	        selectSecondTouchCandle();

	        canvas.drawPath(fallingOutlinePath, redStrokePaint);
	        canvas.drawPath(risingOutlinePath,  redFillPaint);
	        
	        canvas.drawPath(fallingFillPath, greenStrokePaint);
	        canvas.drawPath(risingFillPath,  greenFillPaint);
	        
        	//Draw the prices as the Y coordinates on the right side of the screen,
			//offset from the candles by a distance that grows with the screen scale
			int titleFontXDistance = (int)((10*scaleFactor));

			String strMinPrice =  AppUtils.formatThreeDecimals(String.valueOf(minLow));
	        canvas.drawText(strMinPrice, (float)viewWidth-candleWidth + titleFontXDistance, (float) (viewHeight-((minLow -minPrice)*priceScale)-bottomMargin)+0,createWhiteTitlePaint(scaleFactor));
	        // With a single row only the minLow and maxHigh labels are drawn.
	        if (chartData.size() > 1) {
		        canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(minLow+priceStep)), (float)viewWidth-candleWidth + titleFontXDistance, (float) (viewHeight-(((minLow+priceStep) -minPrice)*priceScale)-bottomMargin)+0,createWhiteTitlePaint(scaleFactor));
		        canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(minLow+priceStep*2)), (float)viewWidth-candleWidth + titleFontXDistance, (float) (viewHeight-(((minLow+priceStep*2) -minPrice)*priceScale)-bottomMargin)+0,createWhiteTitlePaint(scaleFactor));	
	        }
	        canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(maxHigh)), (float)viewWidth-candleWidth + titleFontXDistance, (float) (viewHeight-((maxHigh -minPrice)*priceScale)-bottomMargin)+0,createWhiteTitlePaint(scaleFactor));	        
 	        
 	        //First Touch Label & line
			if (firstTouchActive && firstTouchCandle != null) {
	 	        canvas.drawText(firstTouchCandle[0] + "  " + firstTouchCandle[1], firstTouchLabelX, unitY*10, createYellowTextPaint(scaleFactor));
				canvas.drawLine(firstTouchX, firstTouchY, firstTouchX, bottomPriceY, whitePaint);
			}

 	        //Second Touch Label & line
			if (secondTouchActive && secondTouchCandle != null && touchMode == 0) {
		        canvas.drawText(secondTouchCandle[0] + "  " + secondTouchCandle[1], secondTouchLabelX, unitY*10 + 20, createYellowTextPaint(scaleFactor));
				canvas.drawLine(secondTouchX, secondTouchY, secondTouchX, bottomPriceY, whitePaint); 			
			}	

		if (firstTouchActive && secondTouchActive && touchMode == 0) {
			Double chartDiffOpen;
			Double chartDiffHigh;
			Double chartDiffLow;
			Double chartDiffClose;
		    //Differences between the two touched candles
			if (touchX2 >= touchX1){
				chartDiffOpen  = (Double.parseDouble(secondTouchCandle[7]) - Double.parseDouble(firstTouchCandle[7]));
				chartDiffHigh  = (Double.parseDouble(secondTouchCandle[8]) - Double.parseDouble(firstTouchCandle[8]));
				chartDiffLow   = (Double.parseDouble(secondTouchCandle[9]) - Double.parseDouble(firstTouchCandle[9]));
				chartDiffClose = (Double.parseDouble(secondTouchCandle[10]) - Double.parseDouble(firstTouchCandle[10]));
			}else{
				chartDiffOpen  = (Double.parseDouble(firstTouchCandle[7]) - Double.parseDouble(secondTouchCandle[7]));
				chartDiffHigh  = (Double.parseDouble(firstTouchCandle[8]) - Double.parseDouble(secondTouchCandle[8]));
				chartDiffLow   = (Double.parseDouble(firstTouchCandle[9]) - Double.parseDouble(secondTouchCandle[9]));
				chartDiffClose = (Double.parseDouble(firstTouchCandle[10]) - Double.parseDouble(secondTouchCandle[10]));
			}

			// Four columns 60 px times scaleFactor apart, on a baseline at unitY times 3, above
			// the selector row.
			canvas.drawText("O: " + (chartDiffOpen>=0?"+":"")+ new DecimalFormat("#0.0000").format(chartDiffOpen), unitX, unitY*3, chartDiffOpen>=0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));
			canvas.drawText("H: " + (chartDiffHigh>=0?"+":"")+ new DecimalFormat("#0.0000").format(chartDiffHigh), unitX+(60*scaleFactor), unitY*3, chartDiffHigh>=0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));
			canvas.drawText("L: "+  (chartDiffLow>=0?"+":"") +new DecimalFormat("#0.0000").format(chartDiffLow) , unitX+(60*scaleFactor)*2, unitY*3, chartDiffLow>=0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));
			canvas.drawText("C: " + (chartDiffClose>=0?"+":"")+ new DecimalFormat("#0.0000").format(chartDiffClose), unitX+(60*scaleFactor)*3, unitY*3, chartDiffClose>=0?createGreenTextPaint(scaleFactor):createRedTextPaint(scaleFactor));

		}else if (!firstTouchActive && secondTouchActive) {
			canvas.drawText("O: " + secondTouchCandle[7]+"     H: "+secondTouchCandle[8]+"     L: "+secondTouchCandle[9]+"     C: "+secondTouchCandle[10], unitX, unitY*3, createWhiteBoldTextPaint(scaleFactor));
		}else if (firstTouchActive && !secondTouchActive) {
			canvas.drawText("O: " + firstTouchCandle[7]+"     H: "+firstTouchCandle[8]+"     L: "+firstTouchCandle[9]+"     C: "+firstTouchCandle[10], unitX, unitY*3,  createWhiteBoldTextPaint(scaleFactor));
		}else if (firstTouchActive && secondTouchActive && touchMode == 1){
			canvas.drawText("O: " + firstTouchCandle[7]+"     H: "+firstTouchCandle[8]+"     L: "+firstTouchCandle[9]+"     C: "+firstTouchCandle[10], unitX, unitY*3,  createWhiteBoldTextPaint(scaleFactor));
		}

		}else {
			if(chartData != null && chartData.size() == 0 && noDataFlag){
				// Positioned by fixed offsets, 100 px left of and 40 px below the centre, in 70 px
				// gray text.
				canvas.drawText("No Data", (float) (viewWidth/2d - (100d)), (float) (viewHeight/2d + 40d), createGrayTextPaint(50));
			}
		}

        // The orange rule is drawn last, on the bottom row of pixels, whether or not there is
        // data.
        canvas.drawLine(0, (float) (viewHeight -1), (float) viewWidth, (float) (viewHeight -1),  createOrangeStrokePaint());        
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

	   // getAction also carries the pointer index for ACTION_POINTER_DOWN and ACTION_POINTER_UP,
	   // so those and ACTION_UP fall to default: a second finger is picked up by the next
	   // ACTION_MOVE, and lifting fingers leaves the markers in place.
	   switch (event.getAction()) {
	   	//on touch down the touch coordinates are recorded
		case MotionEvent.ACTION_DOWN:
		    touchX1 = event.getX();
		    touchY1 = event.getY();

			if (event.getPointerCount() == 2) {
		        touchX2 = event.getX(1);
		        touchY2 = event.getY(1);
		    	// touchMode 0 makes onDraw show the second marker and the difference readout.
		    	touchMode = 0;
				handleSecondTouch();
				selectSecondTouchCandle();
		    } else {
		    	touchMode = 1;
		    }
			selectFirstTouchCandle();
		    
			// Every down or move event inside a period button repeats the request and the
			// reschedule for that period.
			handleFirstTouch();
			invalidate(); 
			break;

	   //on move the touch coordinates are updated
	   case MotionEvent.ACTION_MOVE:
		    touchX1 = event.getX();
		    touchY1 = event.getY();

			if (event.getPointerCount() == 2) {
		        touchX2 = event.getX(1);
		        touchY2 = event.getY(1);		
		    	touchMode = 0;
				handleSecondTouch();
				selectSecondTouchCandle();
			} else {
		    	touchMode = 1;
			}
			
			selectFirstTouchCandle();
			
			handleFirstTouch();
			invalidate(); 
		break;

		default:
	     	break;
	 }
	   // Returning true consumes every event, so the view keeps receiving the move stream.
	   return true;
	}

	/**
	 * Assigns the activity, requests the chart data when needed and restarts the refresh timer.
	 */
	public void setActivity(Activity activity){
		this.activity = activity;
		// Each call creates a new requester.
		chartRequester = new FX_MD_Chart(activity);
		ensureTimer();
		// Data is requested unless the default tab is the contract screen and data is already
		// loaded.
		if (!AppGlobals.AppState.defaultTab.equals(AppConstants.ScreenNames.contract) || chartData == null || chartData.size() == 0) {
			requestChartData();
		}
		// Either branch leaves a new task scheduled with a 60 s first run and interval, whatever
		// chartPeriod is.
		if(refreshTask == null){
			refreshTask = new PeriodRefreshTask();
			timer.schedule(refreshTask, 60000, 60000);
		}else{
			refreshTask.cancel();
			refreshTask = new PeriodRefreshTask();
			timer.schedule(refreshTask, 60000, 60000);
		}


	}
	
	/**
	 * Static, so PeriodRefreshTask and every instance read the same code.
	 */
	public static String getContractCode() {
		return contractCode;
	}

	/**
	 * Sets the code shared by every instance; it takes effect at the next request or refresh, not
	 * immediately.
	 */
	public void setContractCode(String contractCode) {
		FX_Chart.contractCode = contractCode;
	}

	/**
	 * Resets the highlight box to the 1min button at the current unitX and unitY, in both the
	 * bound fields and chartBounds; onDraw then moves it to the selected period.
	 */
	public final void initChartBounds(){
		float labelBoundLeft   = unitX * baseLeft;
		float labelBoundRight  = unitX * baseRight;
		float labelBoundTop    = unitY * baseTop;
		float labelBoundBottom = unitY * baseBottom;

		boundLeft   = labelBoundLeft;
		boundRight  = labelBoundRight;
		boundTop    = labelBoundTop;
		boundBottom = labelBoundBottom;

		chartBounds.left   = labelBoundLeft;
		chartBounds.right  = labelBoundRight;
		chartBounds.top    = labelBoundTop;
		chartBounds.bottom = labelBoundBottom;
	}

	/**
	 * Working copy of the highlight box, set by onDraw and the touch handlers before being copied
	 * into chartBounds.
	 */
	public float boundLeft   = 0.0f;
	public float boundRight  = 0.0f;
	public float boundTop    = 0.0f;
	public float boundBottom = 0.0f;
	/**
	 * Tests touchX1 and touchY1 against each period button; a hit selects that period, requests
	 * data and reschedules refreshTask to repeat every period length in milliseconds, with the
	 * first run after one period. The hit boxes do not overlap, so at most one branch fires.
	 * Example: with unitX 10 and unitY 9, a touch at (60, 60) lies in the 1min box, 50 to 130 by
	 * 45 to 76.5.
	 */
	public final void handleFirstTouch(){
		updateFirstTouchVisibility();
		// 1min
		if (touchX1 > unitX * baseLeft && touchX1 < unitX * baseRight
				&& touchY1 > unitY * baseTop && touchY1 < unitY * baseBottom) {
			boundLeft = unitX * baseLeft;
			boundRight = unitX * baseRight;
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 1;
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 60000, 60000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 60000, 60000);
			}
		}
		// 5min
		if (touchX1 > unitX * (baseLeft + 10) && touchX1 < unitX * (baseRight + 10)
				&& touchY1 > unitY * baseTop && touchY1 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10);
			boundRight = unitX * (baseRight + 10);
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 2;
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 300000, 300000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 300000, 300000);
			}
		}
		// 15min
		if (touchX1 > unitX * (baseLeft + 10 + 10) && touchX1 < unitX * (baseRight + 10 + 10)
				&& touchY1 > unitY * baseTop && touchY1 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10);
			boundRight = (float) (unitX * (baseRight + 10 + 10 + 1.5));
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 3;
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 900000, 900000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 900000, 900000);
			}
		}
		// 30min
		if (touchX1 > unitX * (baseLeft + 10 + 10 + 12) && touchX1 < unitX * (baseRight + 10 + 10 + 12)
				&& touchY1 > unitY * baseTop && touchY1 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10 + 12);
			boundRight = (float) (unitX * (baseRight + 10 + 10 + 12 + 1.5));
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 4;
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 1800000, 1800000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 1800000, 1800000);
			}
		}
		// 1hr
		if (touchX1 > unitX * (baseLeft + 10 + 10 + 12 + 12) && touchX1 < unitX * (baseRight + 10 + 10 + 12 + 12)
				&& touchY1 > unitY * baseTop && touchY1 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10 + 12 + 12);
			boundRight = unitX * (baseRight + 10 + 10 + 12 + 12 - 2);
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 5;
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 3600000, 3600000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 3600000, 3600000);
			}
		}
		// 1Day
		if (touchX1 > unitX * (baseLeft + 10 + 10 + 12 + 12 + 8) && touchX1 < unitX * (baseRight + 10 + 10 + 12 + 12 + 8)
				&& touchY1 > unitY * baseTop && touchY1 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10 + 12 + 12 + 8);
			boundRight = unitX * (baseRight + 10 + 10 + 12 + 12 + 8 - 2);
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 11;
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 86400000, 86400000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 86400000, 86400000);
			}
		}
		chartBounds.left   = boundLeft;
		chartBounds.right  = boundRight;
		chartBounds.top    = boundTop;
		chartBounds.bottom = boundBottom;
	}

	/**
	 * Same button test for the second finger; a hit also rechecks the first finger's visibility
	 * before requesting data.
	 */
	public final void handleSecondTouch(){
		updateSecondTouchVisibility();
		// 1min
		if (touchX2 > unitX * baseLeft && touchX2 < unitX * baseRight
				&& touchY2 > unitY * baseTop && touchY2 < unitY * baseBottom) {
			boundLeft = unitX * baseLeft;
			boundRight = unitX * baseRight;
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 1;
			updateFirstTouchVisibility();
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 60000, 60000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 60000, 60000);
			}
		}
		// 5min
		if (touchX2 > unitX * (baseLeft + 10) && touchX2 < unitX * (baseRight + 10)
				&& touchY2 > unitY * baseTop && touchY2 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10);
			boundRight = unitX * (baseRight + 10);
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 2;
			updateFirstTouchVisibility();
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 300000, 300000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 300000, 300000);
			}
		}
		// 15min
		if (touchX2 > unitX * (baseLeft + 10 + 10) && touchX2 < unitX * (baseRight + 10 + 10)
				&& touchY2 > unitY * baseTop && touchY2 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10);
			boundRight = (float) (unitX * (baseRight + 10 + 10 + 1.5));
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 3;
			updateFirstTouchVisibility();
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 900000, 900000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 900000, 900000);
			}
		}
		// 30min
		if (touchX2 > unitX * (baseLeft + 10 + 10 + 12) && touchX2 < unitX * (baseRight + 10 + 10 + 12)
				&& touchY2 > unitY * baseTop && touchY2 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10 + 12);
			boundRight = (float) (unitX * (baseRight + 10 + 10 + 12 + 1.5));
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 4;
			updateFirstTouchVisibility();
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 1800000, 1800000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 1800000, 1800000);
			}
		}
		// 1hr
		if (touchX2 > unitX * (baseLeft + 10 + 10 + 12 + 12) && touchX2 < unitX * (baseRight + 10 + 10 + 12 + 12)
				&& touchY2 > unitY * baseTop && touchY2 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10 + 12 + 12);
			boundRight = unitX * (baseRight + 10 + 10 + 12 + 12 - 2);
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 5;
			updateFirstTouchVisibility();
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 3600000, 3600000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 3600000, 3600000);
			}
		}
		// 1Day
		if (touchX2 > unitX * (baseLeft + 10 + 10 + 12 + 12 + 8) && touchX2 < unitX * (baseRight + 10 + 10 + 12 + 12 + 8)
				&& touchY2 > unitY * baseTop && touchY2 < unitY * baseBottom) {
			boundLeft = unitX * (baseLeft + 10 + 10 + 12 + 12 + 8);
			boundRight = unitX * (baseRight + 10 + 10 + 12 + 12 + 8 - 2);
			boundTop = unitY * baseTop;
			boundBottom = unitY * baseBottom;
			chartPeriod = 11;
			updateFirstTouchVisibility();
			requestChartData();
			if(refreshTask == null){
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 86400000, 86400000);
			}else{
				refreshTask.cancel();
				refreshTask = new PeriodRefreshTask();
				timer.schedule(refreshTask, 86400000, 86400000);
			}
		}

		chartBounds.left   = boundLeft;
		chartBounds.right  = boundRight;
		chartBounds.top    = boundTop;
		chartBounds.bottom = boundBottom;
	}

	/**
	 * Runs on the timer thread, fetching a window that ends now and reaches back 60 periods, then
	 * posts the map to handler so parsing and drawing happen on the handler's thread. Example:
	 * chartPeriod 3 requests the last 15 hours and 11 the last 1440 hours, or 60 days.
	 */
	public class PeriodRefreshTask extends TimerTask{

		@Override
		public void run() {

			// Start and end are sent as yyyy-MM-dd HH:mm in the device's default time zone; any
			// other chartPeriod leaves both empty.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar cal = Calendar.getInstance();

			String startDateTime = "";
			String endDateTime = "";
			if(chartPeriod == 1){
				endDateTime = simpleDateFormat.format(cal.getTime());
				cal.add(Calendar.HOUR, -1);
				startDateTime = simpleDateFormat.format(cal.getTime());
			}else if(chartPeriod == 2){
				endDateTime = simpleDateFormat.format(cal.getTime());
				cal.add(Calendar.HOUR, -5);
				startDateTime = simpleDateFormat.format(cal.getTime());
			}else if(chartPeriod == 3){
				endDateTime = simpleDateFormat.format(cal.getTime());
				cal.add(Calendar.HOUR, -15);
				startDateTime = simpleDateFormat.format(cal.getTime());
			}else if(chartPeriod == 4){
				endDateTime = simpleDateFormat.format(cal.getTime());
				cal.add(Calendar.HOUR, -30);
				startDateTime = simpleDateFormat.format(cal.getTime());
			}else if(chartPeriod == 5){
				endDateTime = simpleDateFormat.format(cal.getTime());
				cal.add(Calendar.HOUR, -60);
				startDateTime = simpleDateFormat.format(cal.getTime());
			}else if(chartPeriod == 11){
				endDateTime = simpleDateFormat.format(cal.getTime());
				cal.add(Calendar.HOUR, -1440);
				startDateTime = simpleDateFormat.format(cal.getTime());
			}
			// The call blocks this timer thread until it returns, which also delays later runs on
			// the same timer.
			HashMap<String, String> resultMap = webService.getChartData(activity,getContractCode(),String.valueOf(chartPeriod),startDateTime,endDateTime);

			if (resultMap != null && !"".equals(resultMap)){
				// Only a non-null result is posted.
				Message message = new Message();
				message.obj = resultMap;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Ratio of view width to a 320 px baseline, never below 1.
	 */
	public float scaleFactor = 1.0f;
	/**
	 * Layout grid steps for the selector row and the readouts; onDraw treats the default of 5 as
	 * not yet scaled.
	 */
	public float unitX = 5;
	public float unitY = 5;
	/**
	 * Example: width 720 gives scaleFactor 2.25, candleWidth and topMargin 135, unitX 11.25 and
	 * unitY (2.25 - 0.3) * 5 = 9.75; unitY grows slower than unitX, and at a factor of 1.2 or
	 * below it is left unchanged.
	 */
	public void updateScale(double viewWidth){
		if(viewWidth <= 320){
			scaleFactor = 1.0f;
		}else{
			scaleFactor = (float) (viewWidth / 320.0f);
		}

		candleWidth = scaleFactor * 60.0f;
		unitX = scaleFactor * 5;

		if(scaleFactor <= 1.5 && scaleFactor > 1.2){
			unitY = (scaleFactor - 0.1f) * 5;
		}else if(scaleFactor <= 2 && scaleFactor > 1.5){
			unitY = (scaleFactor - 0.2f) * 5;
		}else if(scaleFactor <= 2.5 && scaleFactor > 2){
			unitY = (scaleFactor - 0.3f) * 5;
		}else if(scaleFactor > 2.5){
			unitY = (scaleFactor - 0.45f) * 5;
		}
		topMargin = scaleFactor * 60.0f;
	}

	/**
	 * Places the date label 4 px right of the picked candle, but when candle X plus 170 is not
	 * below chartRightX the label is pinned at chartRightX minus 170. Example: chartRightX 520 and
	 * candle X 400 give 570, so the label starts at 350.
	 */
	public final void layoutFirstTouchLabel(){
		firstTouchLabelX = firstTouchX + 4;
		if ((firstTouchX + 170) < chartRightX) {
			firstTouchLabelBounds.left   = firstTouchX - 2;
			firstTouchLabelBounds.right  = firstTouchX + 57 + 30;
			firstTouchLabelBounds.top    = (float) (unitX * 6.5 + 20);
			firstTouchLabelBounds.bottom = (float) (unitX * 9.5 + 30);
		}
		else {
			firstTouchLabelX = chartRightX - 170;
			firstTouchLabelBounds.left   = chartRightX - 72;
			firstTouchLabelBounds.right  = chartRightX - 13 + 30;	
			firstTouchLabelBounds.top    = (float) (unitX * 6.5 + 20);
			firstTouchLabelBounds.bottom = (float) (unitX * 9.5 + 30);
		}		
	}
	
	/**
	 * Same placement rule for the second marker's label.
	 */
	public final void layoutSecondTouchLabel(){
		secondTouchLabelX = secondTouchX + 4;
		if ((secondTouchX + 170) < chartRightX) {
			secondTouchLabelBounds.left   = secondTouchX - 2;
			secondTouchLabelBounds.right  = secondTouchX + 57 + 30;
			secondTouchLabelBounds.top    = (float) (unitX * 6.5 + 20);
			secondTouchLabelBounds.bottom = (float) (unitX * 9.5 + 30);
		}
		else {
			secondTouchLabelX = chartRightX - 170;
			secondTouchLabelBounds.left   = chartRightX - 72;
			secondTouchLabelBounds.right  = chartRightX - 13 + 30;	
			secondTouchLabelBounds.top    = (float) (unitX * 6.5 + 20);
			secondTouchLabelBounds.bottom = (float) (unitX * 9.5 + 30);
		}		
	}
}
