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

import com.hk.braneno.poemsMobileFX.R;
import com.hk.braneno.poemsMobileFX.WebServiceActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.OrderStatusTask;

/**
 * Candlestick chart view for one contract. Data rows are maps with string values under "Date",
 * "Time", "Open", "High", "Low" and "Close". Every draw rebuilds the candles from them, and a
 * Timer refreshes the data every minute once a load has been started.
 */
public class FutureChart extends View {

	public Activity activity = null;
	public float touchX, touchY;
	public float secondTouchX, secondTouchY;
	public double viewWidth = 0, viewHeight = 0;
	public String contractCode;
	public String market;
	public double highPrice = 0, lowPrice = 0, yScale = 0, xScale = 0, priceBase = 0, rangeFactor = 0, candleCount = 0;
	
	public Paint redFillPaint, greenFillPaint, greenLinePaint, redLinePaint, whitePaint;

	//data
	public ArrayList chartData = null;
	public OrderStatusTask dataTask = null;
	public DataLoader loader = new DataLoader();
	
	public WebServiceActivity webService = new WebServiceActivity();
	public Timer timer = new Timer();
	public RefreshTask chartTimerTask = null;
	/**
	 * Creates a new refresh timer task, used for updating data from web service
	 */
	public class RefreshTask extends TimerTask 
	{
		@Override
		public void run()
		{
			// Runs on the Timer's background thread. The list is only fetched here; replacing,
			// rebuilding and redrawing are left to uiHandler so the view is touched from its own thread.
			if ( period <= 7 ){
				// Code here will be run on Background thread
				ArrayList data = webService.getLocalFutureChartData(activity, contractCode);
				if (data!=null && !"".equals(data)){
					// Sent only when data came back. The message carries the new list, and uiHandler
					// replaces the data, rebuilds and redraws.
					Message msg = new Message();
					msg.obj = data;
					uiHandler.sendMessage(msg);
				}
			}
		}
	}
	public synchronized RefreshTask getChartTimerTaskInstance()
	{
		return this.chartTimerTask;
	}
	/**
	 * The four paths split candles by colour and style. Green means the close is at or above the
	 * close of the previous row in the list, and red means it is below. Outlined means the close
	 * is above the open, and filled means it is not.
	 */
	public Path risingPath = null, risingBodyPath = null, firstBullPath = null, firstBearPath = null;
	public Paint edgePaint = null;
	public Paint fillPainty = null;
	public float selectedX = 0;
	public float selectedY = 0;
	public float secondSelectedX = 0;
	public float secondSelectedY = 0;
	public float slotWidth = 60;
	public ArrayList candleRows = new ArrayList();
	public String[] selectedCandle = null;
	public String[] secondSelectedCandle = null;
	public float scale = 1;
	public float unitX = 5, unitY = 5, labelWidth = 60, labelOffset = 60, candleHalfWidth = 0, priceTopY = 0, lowLineY = 0, chartBottomY = 0;
	public int intScratch = 0;
	public boolean hasFirstSelection = false;
	public boolean hasSecondSelection = false;
	public boolean hasNoData = false;
	public Boolean isLoading = false;

	public int period = 1;
	
	/**
	 * Lays out the period box and labels with the default units. They are redone at the real scale
	 * on the first draw, once the width is known.
	 */
	public FutureChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutChartRect();
		updateLabelPositions();
		initWhiteFillPaint();
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//check whether in portrait or landscape mode.
		if (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			viewWidth = (double)getWidth();
			viewHeight = (double)getHeight();
		} else {
			viewWidth = (double)getWidth();
			viewHeight = (double)getHeight();
		}

		//update scale with screen size
		if (unitX == 5) {//scale has not been initiated, need to adjust size for the device.
			updateScale(viewWidth);//initially set up scale if the chart is not opened
			layoutChartRect();
			updateLabelPositions();
		} else {//otherwise keep the current scale.
			// Rederive the widths from the kept scale, because reloadChart reads slotWidth and
			// labelWidth.
			labelWidth = 60*scale;
			slotWidth = 60*scale;
		}

		//fill background rounded rectangle
		canvas.drawRoundRect(chartRect, 8, 8, createBoldWhiteFillPaint(scale));

		//draw period labels
		canvas.drawText("1min", label1X, label1Y, period==1 ? createBoldBlackPaint(scale) : createBoldWhitePaint(scale));
		canvas.drawText("", label2X, label2Y, period==2 ? createBoldBlackPaint(scale) : createBoldWhitePaint(scale));
		canvas.drawText("", label3X, label3Y, period==3 ? createBoldBlackPaint(scale) : createBoldWhitePaint(scale));
		canvas.drawText("", label4X, label4Y, period==4 ? createBoldBlackPaint(scale) : createBoldWhitePaint(scale));
		canvas.drawText("", label5X, label5Y, period==5 ? createBoldBlackPaint(scale) : createBoldWhitePaint(scale));
		canvas.drawText("", label6X, label6Y, period==6 ? createBoldBlackPaint(scale) : createBoldWhitePaint(scale));

		//draw disclaimer
		canvas.drawText(activity.getString(R.string.msg_chartDisclaimer), label1X, (float)(viewHeight - labelOffset / 3), createWhitePaint(scale));

		// Candles and selections are rebuilt on every draw so positions follow the current size
		// and data. The nearest-candle search must run after reloadChart has filled candleRows.
		if(chartData!=null && chartData.size()>0){

			reloadChart();
			findNearestFirst();
			findNearestSecond();
			canvas.drawPath(risingBodyPath, redLinePaint);
			canvas.drawPath(risingPath, redFillPaint);
			canvas.drawPath(firstBearPath, greenLinePaint);
			canvas.drawPath(firstBullPath, greenFillPaint);

			int labelPadding = 10;// left and right text space
			// The compound assignment narrows back to int: at scale 2.25 the padding is 22, not
			// 22.5.
			labelPadding *=scale;
			String strLow = "";
			strLow = AppUtils.formatThreeDecimals(String.valueOf(this.lowPrice));	
			// Price labels use the same price-to-y mapping as the candles, so each label sits on
			// its price level.
			canvas.drawText(strLow ,(float) (viewWidth - slotWidth) + labelPadding, (float)(viewHeight - (lowPrice - priceBase) * yScale - labelOffset) + 0,  createBoldWhiteFillPaint(scale));
			// With two or more rows the range is split into thirds, giving four labels: low,
			// low+gridStep, low+2*gridStep and high.
			if ( chartData.size()>1 )
			{
				//draw intermediate price labels
				canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(lowPrice + gridStep)) ,(float) (viewWidth - slotWidth) + labelPadding, (float)(viewHeight - (lowPrice + gridStep - priceBase) * yScale - labelOffset) + 0,  createBoldWhiteFillPaint(scale));
				canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(lowPrice + gridStep * 2)) ,(float) (viewWidth - slotWidth) + labelPadding, (float)(viewHeight - (lowPrice + gridStep * 2 - priceBase) * yScale - labelOffset) + 0,  createBoldWhiteFillPaint(scale));
			}

			//draw high price label
			canvas.drawText(AppUtils.formatThreeDecimals(String.valueOf(highPrice)) ,(float) (viewWidth - slotWidth) + labelPadding, (float)(viewHeight - (highPrice - priceBase) * yScale - labelOffset) + 0,  createBoldWhiteFillPaint(scale));

			//show finger touch point vertical line and time
			if(hasFirstSelection&&selectedCandle != null){
				canvas.drawText( selectedCandle[0] + "  " + selectedCandle[1], firstLabelX, unitY*10, createYellowTextPaint(scale));
				//use light color to mark selection
				canvas.drawLine(selectedX, selectedY, selectedX, lowLineY, whitePaint);
			}
			// Drawn 20 px lower than the first label so the two date/time labels do not overlap.
			// Only shown in two-finger mode.
			if(hasSecondSelection&&secondSelectedCandle != null && selectionMode == LEAP_MODE){
				canvas.drawText( secondSelectedCandle[0] + "  " + secondSelectedCandle[1],secondLabelX ,unitY*10+20, createYellowTextPaint(scale));
				canvas.drawLine(secondSelectedX, secondSelectedY, secondSelectedX, lowLineY, whitePaint);
			}
			//draw OHLC label, showing the change between two selections
			if(hasFirstSelection&&hasSecondSelection&&selectionMode == LEAP_MODE)
			{
				Double changeO = 0.0d;
				Double changeH = 0.0d;
				Double changeL = 0.0d;
				Double changeC = 0.0d;
				// Changes are always the value at the right-hand touch minus the value at the
				// left-hand touch, whichever finger came first.
				if (secondTouchX >= touchX)
				{
					changeO = Double.parseDouble(secondSelectedCandle[7]) - Double.parseDouble(selectedCandle[7]);
					changeH = Double.parseDouble(secondSelectedCandle[8]) - Double.parseDouble(selectedCandle[8]);
					changeL = Double.parseDouble(secondSelectedCandle[9]) - Double.parseDouble(selectedCandle[9]);
					changeC = Double.parseDouble(secondSelectedCandle[10]) - Double.parseDouble(selectedCandle[10]);
				}
				else
				{
					changeO = Double.parseDouble(selectedCandle[7]) - Double.parseDouble(secondSelectedCandle[7]);
					changeH = Double.parseDouble(selectedCandle[8]) - Double.parseDouble(secondSelectedCandle[8]);
					changeL = Double.parseDouble(selectedCandle[9]) - Double.parseDouble(secondSelectedCandle[9]);
					changeC = Double.parseDouble(selectedCandle[10]) - Double.parseDouble(secondSelectedCandle[10]);			
				}
				// "#0.0000" prints four decimals. A "+" is added for zero and positive values,
				// since the format only writes the minus sign.
				canvas.drawText( "O: " + (changeO.doubleValue() >= 0 ? "+" : "") + new DecimalFormat("#0.0000").format(changeO), unitX,unitY*3, changeO.doubleValue() >= 0 ? createGreenTextPaint(scale) : createRedTextPaint(scale));
				canvas.drawText( "H: " + (changeH.doubleValue() >= 0 ? "+" : "") + new DecimalFormat("#0.0000").format(changeH), unitX+scale*60, unitY*3, changeH.doubleValue() >= 0 ? createGreenTextPaint(scale) : createRedTextPaint(scale));
				canvas.drawText( "L: " + (changeL.doubleValue() >= 0 ? "+" : "") + new DecimalFormat("#0.0000").format(changeL), unitX+scale*60*2,unitY*3, changeL.doubleValue() >= 0 ? createGreenTextPaint(scale) : createRedTextPaint(scale));
				canvas.drawText( "C: " + (changeC.doubleValue() >= 0 ? "+" : "") + new DecimalFormat("#0.0000").format(changeC), unitX+scale*60*3,unitY*3, changeC.doubleValue() >= 0 ? createGreenTextPaint(scale) : createRedTextPaint(scale));
			}
			else 
			if(hasFirstSelection==false&&hasSecondSelection)
			{
				canvas.drawText( "O: "+secondSelectedCandle[7]+"     H: "+secondSelectedCandle[8]+"     L: "+secondSelectedCandle[9]+"     C: "+secondSelectedCandle[10], unitX,unitY*3, createBoldWhiteSmallPaint(scale));
			}
			else if(hasFirstSelection&&hasSecondSelection ==false)
			{
				canvas.drawText( "O: "+selectedCandle[7]+"     H: "+selectedCandle[8]+"     L: "+selectedCandle[9]+"     C: "+selectedCandle[10], unitX,unitY*3, createBoldWhiteSmallPaint(scale));
			}
			else if(hasFirstSelection&&hasSecondSelection&&selectionMode == ONE_MODE)
			{
				canvas.drawText( "O: "+selectedCandle[7]+"     H: "+selectedCandle[8]+"     L: "+selectedCandle[9]+"     C: "+selectedCandle[10], unitX,unitY*3, createBoldWhiteSmallPaint(scale));
			}
		}
		else if(chartData != null && chartData.size()==0&&hasNoData){
			//display no data
			canvas.drawText( "No Data", (float)(viewWidth/2-100), (float)(viewHeight/2+40), createGrayPaint(50));
		}

		//draw orange base line at the bottom
		canvas.drawLine(0, (float)(viewHeight-1), (float)viewWidth, (float)(viewHeight-1), createOrangePaint());
	}// end of onDraw
	//recompute scales, candles, paths and paints from the current data
	public final void reloadChart(){

		//init parameters
		updateRange(chartData);
		// Must follow updateRange, which sets highPrice, lowPrice and candleCount. buildCandles
		// and the paths then read the scales and candleHalfWidth set here.
		computeScales();

		//compute candles
		buildCandles();

		//compute and update bounding box with updated value, using chartData.size() as range
		computeBounds();

		// The paths read candleRows, so they must be built after buildCandles.
		buildRisingBodyPath();
		buildRisingPath();
		buildFirstBearPath();
		buildFirstBullPath();

		//init all paints
		initRedFillPaint();
		initRedLinePaint();
		initGreenFillPaint();
		initGreenLinePaint();

		//compute price label
		computeStep();

		// if chart data is null, then its no data
		if (chartData != null && (chartData == null || chartData.size() != 0)) {
			hasNoData = false;
		} else{
			hasNoData = true;//hasNoData
		}
	}

	final static int ONE_MODE = 1;
	final static int LEAP_MODE = 0;

	/**
	 * Slots 2 to 6 are pixel coordinates stored as strings. Slots 7 to 10 are the raw price
	 * strings, shown as they are in the O/H/L/C text.
	 */
	final static int SLOT_SIZE = 11;// date, time, open y, x, close y, high y, low y, o, h, l, c
	/**
	 * prepare candle array 
	 * date, time, open y, x, close y, high y, low y, o, h, l, c
	 */
	public final void buildCandles(){
		candleRows.clear();
		int index = 0;
		DateFormat dfCandleTime = new SimpleDateFormat("ddMMMyyyyHH:mm:ss", Locale.ENGLISH);
		java.util.Locale locale = new java.util.Locale("en");
		// candleCount is 2 for a single data row. The second pass then fails on chartData.get(1),
		// the catch skips it, and candleRows ends up with one row.
		for( int i = 0; i < candleCount; i++){
			index++;
			String[] row = new String[SLOT_SIZE];
			Date dataDate = null;
			try {
				// Only the date lookup is redirected to row 0; the price reads below use i.
				int counter = chartData.size()==1 ? 0:i;
				// Date and Time are joined with no separator, so together they must match
				// "ddMMMyyyy" then "HH:mm:ss" with English month names. On a parse failure
				// dataDate stays null and the row is still built.
				dataDate = dfCandleTime.parse(((String) ((HashMap) chartData.get(counter)).get("Date")) + ((String) ((HashMap) chartData.get(counter)).get("Time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try { 
				// Day and abbreviated month, e.g. "05 Mar". row[1] holds the 24-hour time as
				// "HH:mm".
				row[0] = String.format(locale, "%td", dataDate) + " " + String.format(locale, "%tb", dataDate);
				row[1] = String.format(locale, "%tR", dataDate);
				// Price to y, where higher prices give smaller y. Example: viewHeight 800,
				// priceBase 100, yScale 310, labelOffset 60 and open 101 give 800 - 310 - 60 =
				// 430.
				row[2] = String.valueOf((viewHeight - (Double.valueOf((String) (((HashMap)chartData.get(i)).get("Open")))-priceBase)*yScale)-labelOffset);
				// Rows are laid out right to left, with index equal to i+1. Row 0 lands at
				// (candleCount-1-rangeFactor)*xScale and the last row at -rangeFactor*xScale, both
				// shifted right by four half-widths. Example: 10 rows, xScale 56.4 and rangeFactor
				// 0.98 put row 0 at 8.02*56.4, about 452, plus the shift.
				row[3] = String.valueOf((((candleCount - index) - rangeFactor)*xScale)+(candleHalfWidth*4)) ;
				row[4] = String.valueOf((viewHeight - (Double.valueOf((String) (((HashMap)chartData.get(i)).get("Close")))-priceBase)*yScale)-labelOffset);
				row[5] = String.valueOf((viewHeight - (Double.valueOf((String) (((HashMap)chartData.get(i)).get("High")))-priceBase)*yScale)-labelOffset);
				row[6] = String.valueOf((viewHeight - (Double.valueOf((String) (((HashMap)chartData.get(i)).get("Low")))-priceBase)*yScale)-labelOffset);
				row[7] = (String) ((HashMap) chartData.get(i)).get("Open");
				row[8] = (String) ((HashMap) chartData.get(i)).get("High");
				row[9] = (String) ((HashMap) chartData.get(i)).get("Low");
				row[10] = (String) ((HashMap) chartData.get(i)).get("Close");
				
				// A row with a missing or non-numeric price is dropped by the catch, so candleRows
				// can be shorter than chartData.
				candleRows.add(row);
			} catch (Exception ex) {
				ex.printStackTrace();
				continue;
			}
		}//end of for
	}
	//calculate local high price and low price in given data
	public final void updateRange(ArrayList chartData)
	{
		if (chartData != null) {
			// A single row is given two slots of width. The matching rangeFactor is set in
			// computeScales.
			candleCount = chartData.size()==1 ? 2:chartData.size();//if only one if single chart point
			if (chartData.size() > 0) {
				// Seeding from row 0 means an empty list leaves the previous high and low in
				// place.
				this.highPrice = Double.valueOf((String) ((HashMap) chartData.get(0)).get("High"));
				this.lowPrice = Double.valueOf((String) ((HashMap) chartData.get(0)).get("Low"));
			}

			for (int i = 0; i< chartData.size(); i++) {
				if (this.highPrice < Double.valueOf((String) ((HashMap) chartData.get(i)).get("High"))) {
					this.highPrice = Double.valueOf((String) ((HashMap) chartData.get(i)).get("High"));
				}
				if (this.lowPrice > Double.valueOf((String) ((HashMap) chartData.get(i)).get("Low"))) {
					this.lowPrice = Double.valueOf((String) ((HashMap) chartData.get(i)).get("Low"));
				}
			}
		}
	}

	/**
	 * set top space to be 5-10% 
	 */
	public double spacingFactor = 0.09;
	public final void computeBounds()
	{
		// The top margin is proportional to the price itself, not to the range: with high 100 and
		// spacingFactor 0.09 it is 9 price units.
		this.priceTopY = (float)(viewHeight - (highPrice-priceBase)*yScale - highPrice*spacingFactor * yScale);
		this.lowLineY = (float)(viewHeight - (lowPrice-priceBase)*yScale);

		//using number of data instead of price range
		this.chartBottomY = (float)(candleCount*xScale);
	}
	/**
	 * first candle and candles whose close is not above the previous one, close y below open y, drawn with green line
	 */
	public final void buildFirstBearPath()
	{
		// Green outlined candles: row 0, plus rows whose close y is not greater than the previous
		// row's (close at or above the previous close), that also close above their open. A bad
		// row ends the path early through the catch.
		try{
			firstBearPath = new Path();

			String[] firstRow = ((String[])candleRows.get(0));
			Float candleX = Float.valueOf(firstRow[3]);
			Float candleOpenY = Float.valueOf(firstRow[2]);
			Float candleCloseY = Float.valueOf(firstRow[4]);
			Float candleHighY = Float.valueOf(firstRow[5]);
			Float candleLowY =  Float.valueOf(firstRow[6]);

			if(candleCloseY<candleOpenY){
				// The wick is drawn in two parts, low to open and close to high, so it does not
				// cross the hollow body.
				firstBearPath.moveTo(candleX, candleLowY);//set initial point
				firstBearPath.lineTo(candleX, candleOpenY);//draw the up part of the candle
				firstBearPath.moveTo(candleX, candleCloseY);//set the bottom of candle body
				firstBearPath.lineTo(candleX, candleHighY);//draw the up part of the candle
				firstBearPath.moveTo(candleX-candleHalfWidth, candleOpenY);//draw from left
				firstBearPath.lineTo(candleX+candleHalfWidth, candleOpenY);//draw top
				firstBearPath.lineTo(candleX+candleHalfWidth, candleCloseY);//draw right
				firstBearPath.lineTo(candleX-candleHalfWidth, candleCloseY);//draw bottom
				firstBearPath.lineTo(candleX-candleHalfWidth, candleOpenY);//draw left
			}

			// Each row is compared with the row before it in the list, which is drawn to its
			// right.
			for(int i = 1; i<candleRows.size();i++)
			{
				String[] prow = ((String[])candleRows.get(i-1));
				String[] row = ((String[])candleRows.get(i));
				if(Float.valueOf(row[4])<=Float.valueOf(prow[4])){
					candleX = Float.valueOf(row[3]);
					candleOpenY = Float.valueOf(row[2]);
					candleCloseY = Float.valueOf(row[4]);
					candleHighY = Float.valueOf(row[5]);
					candleLowY =  Float.valueOf(row[6]);		
					if(candleCloseY<candleOpenY){
						firstBearPath.moveTo(candleX, candleLowY);//set initial point
						firstBearPath.lineTo(candleX, candleOpenY);//draw the up part of the candle
						firstBearPath.moveTo(candleX, candleCloseY);//set the bottom of candle body
						firstBearPath.lineTo(candleX, candleHighY);//draw the up part of the candle
						firstBearPath.moveTo(candleX-candleHalfWidth, candleOpenY);//draw from left
						firstBearPath.lineTo(candleX+candleHalfWidth, candleOpenY);//draw top
						firstBearPath.lineTo(candleX+candleHalfWidth, candleCloseY);//draw right
						firstBearPath.lineTo(candleX-candleHalfWidth, candleCloseY);//draw bottom
						firstBearPath.lineTo(candleX-candleHalfWidth, candleOpenY);//draw left
					}
				}
			}
			// close() only joins the last contour. Each body is already closed by its final
			// lineTo.
			firstBearPath.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * first candle and candles whose close is not above the previous one, close y at or below open y, drawn with green fill
	 */
	public final void buildFirstBullPath()
	{
		// Green filled candles: row 0, plus rows with close at or above the previous close, whose
		// close is at or below their open. A flat candle, where open equals close, lands here.
		try{
			firstBullPath = new Path();

			String[] firstRow = ((String[])candleRows.get(0));
			Float candleX = Float.valueOf(firstRow[3]);
			Float candleOpenY = Float.valueOf(firstRow[2]);
			Float candleCloseY = Float.valueOf(firstRow[4]);
			Float candleHighY = Float.valueOf(firstRow[5]);
			Float candleLowY =  Float.valueOf(firstRow[6]);

			if(candleCloseY>=candleOpenY){
				// A single wick from low to high is enough here because the filled body covers it.
				firstBullPath.moveTo(candleX, candleLowY);//set initial point
				firstBullPath.lineTo(candleX, candleHighY);//draw the up part of the candle
				firstBullPath.moveTo(candleX-candleHalfWidth, candleOpenY);//draw from left
				firstBullPath.lineTo(candleX+candleHalfWidth, candleOpenY);//draw top
				firstBullPath.lineTo(candleX+candleHalfWidth, candleCloseY);//draw right
				firstBullPath.lineTo(candleX-candleHalfWidth, candleCloseY);//draw bottom
				firstBullPath.lineTo(candleX-candleHalfWidth, candleOpenY);//draw left
			}

			for(int i = 1; i<candleRows.size();i++)
			{
				String[] prow = ((String[])candleRows.get(i-1));
				String[] row = ((String[])candleRows.get(i));
				if(Float.valueOf(row[4])<=Float.valueOf(prow[4])){
					candleX = Float.valueOf(row[3]);
					candleOpenY = Float.valueOf(row[2]);
					candleCloseY = Float.valueOf(row[4]);
					candleHighY = Float.valueOf(row[5]);
					candleLowY =  Float.valueOf(row[6]);		
					if(candleCloseY>=candleOpenY){
						firstBullPath.moveTo(candleX, candleLowY);//set initial point
						firstBullPath.lineTo(candleX, candleHighY);//draw the up part of the candle
						firstBullPath.moveTo(candleX-candleHalfWidth, candleOpenY);//draw from left
						firstBullPath.lineTo(candleX+candleHalfWidth, candleOpenY);//draw top
						firstBullPath.lineTo(candleX+candleHalfWidth, candleCloseY);//draw right
						firstBullPath.lineTo(candleX-candleHalfWidth, candleCloseY);//draw bottom
						firstBullPath.lineTo(candleX-candleHalfWidth, candleOpenY);//draw left
					}
				}
			}
			firstBullPath.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * draw candle rising body with line
	 */
	public final void buildRisingBodyPath()
	{	
		// Red outlined candles: rows whose close is below the previous row's close and above their
		// own open. Row 0 is never included.
		try{
			risingBodyPath = new Path();

			for(int i = 1; i<candleRows.size();i++)
			{
				String[] prow = ((String[])candleRows.get(i-1));
				String[] row = ((String[])candleRows.get(i));
				if(Float.valueOf(row[4])>Float.valueOf(prow[4])){
					Float candleX = Float.valueOf(row[3]);
					Float candleOpenY = Float.valueOf(row[2]);
					Float candleCloseY = Float.valueOf(row[4]);
					Float candleHighY = Float.valueOf(row[5]);
					Float candleLowY =  Float.valueOf(row[6]);		
					if(candleCloseY<candleOpenY){
						risingBodyPath.moveTo(candleX, candleLowY);//set initial point
						risingBodyPath.lineTo(candleX, candleOpenY);//draw the up part of the candle
						risingBodyPath.moveTo(candleX, candleCloseY);//set the bottom of candle body
						risingBodyPath.lineTo(candleX, candleHighY);//draw the up part of the candle
						risingBodyPath.moveTo(candleX-candleHalfWidth, candleOpenY);//draw from left
						risingBodyPath.lineTo(candleX+candleHalfWidth, candleOpenY);//draw top
						risingBodyPath.lineTo(candleX+candleHalfWidth, candleCloseY);//draw right
						risingBodyPath.lineTo(candleX-candleHalfWidth, candleCloseY);//draw bottom
						risingBodyPath.lineTo(candleX-candleHalfWidth, candleOpenY);//draw left
					}
				}
			}
			risingBodyPath.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * draw candle rising first line with fill
	 */
	public final void buildRisingPath()
	{	
		// Red filled candles: rows whose close is below the previous close and at or below their
		// own open.
		try{
			risingPath = new Path();

			for(int i = 1; i<candleRows.size();i++)
			{
				String[] prow = ((String[])candleRows.get(i-1));
				String[] row = ((String[])candleRows.get(i));
				if(Float.valueOf(row[4])>Float.valueOf(prow[4])){
					Float candleX = Float.valueOf(row[3]);
					Float candleOpenY = Float.valueOf(row[2]);
					Float candleCloseY = Float.valueOf(row[4]);
					Float candleHighY = Float.valueOf(row[5]);
					Float candleLowY =  Float.valueOf(row[6]);		
					if(candleCloseY>=candleOpenY){
						risingPath.moveTo(candleX, candleLowY);//set initial point
						risingPath.lineTo(candleX, candleHighY);//draw the up part of the candle
						risingPath.moveTo(candleX-candleHalfWidth, candleOpenY);//draw from left
						risingPath.lineTo(candleX+candleHalfWidth, candleOpenY);//draw top
						risingPath.lineTo(candleX+candleHalfWidth, candleCloseY);//draw right
						risingPath.lineTo(candleX-candleHalfWidth, candleCloseY);//draw bottom
						risingPath.lineTo(candleX-candleHalfWidth, candleOpenY);//draw left
					}
				}
			}
			risingPath.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Empties the current list in place and starts an asynchronous reload. The chart keeps drawing
	 * from the emptied list until the reload finishes.
	 */
	public void clearData(){
		if(chartData != null){
			chartData.clear();
		}
		loader.startLoad();
	}
	/**
	 * The Handler is created on the calling thread, so startLoad must be called on a thread with a
	 * Looper. onLoadFinished then runs on that thread.
	 */
	public class DataLoader {
		public void startLoad() {
			Handler tmpHandler = new Handler() {
				@Override
				public void handleMessage(Message m) {
					onLoadFinished();
				}
			};
			// contractCode is read when the load starts, so it must be set before this call.
			Object[] params = {contractCode};
			dataTask = new OrderStatusTask("getLocalFutureChartData", activity, tmpHandler, false, params);
			dataTask.execute(0);
		}
		public void onLoadFinished(){
			Object result = dataTask.result;
			// keep the current data when nothing was returned
			if (result == null) return ;
			chartData = (ArrayList) result;
			reloadChart();
			redraw();
		}
	}
	public final void layoutFirstLabel()
	{
		// The date/time label follows the finger while 170 px of room remain before chartBottomY;
		// otherwise it is pinned. Example: with chartBottomY 560 and selectedX 400, 570 is not
		// below 560, so the label starts at 390.
		if (selectedX+170<chartBottomY){
			firstLabelX = selectedX+4;
			firstLabelRect.left = selectedX-2;
			firstLabelRect.right = selectedX+57+30; 
			firstLabelRect.top = (float)(unitX*6.5+20); 
			firstLabelRect.bottom = (float)(unitX*9.5+30); 
		}else{
			firstLabelX = chartBottomY-170;
			firstLabelRect.left = chartBottomY-72; 
			firstLabelRect.right = chartBottomY-13+30; 
			firstLabelRect.top = (float)(unitX*6.5+20); 
			firstLabelRect.bottom = (float)(unitX*9.5+30); 
		}
	}
	public final void layoutSecondLabel()
	{
		if (secondSelectedX+170<chartBottomY){
			secondLabelX = secondSelectedX+4;
			secondLabelRect.left = secondSelectedX-2;
			secondLabelRect.right = secondSelectedX+57+30; 
			secondLabelRect.top = (float)(unitX*6.5+20); 
			secondLabelRect.bottom = (float)(unitX*9.5+30); 
		}else{
			secondLabelX = chartBottomY-170;
			secondLabelRect.left = chartBottomY-72; 
			secondLabelRect.right = chartBottomY-13+30; 
			secondLabelRect.top = (float)(unitX*6.5+20); 
			secondLabelRect.bottom = (float)(unitX*9.5+30); 
		}
	}
	/**
	 * Created on the thread that constructs the view, so RefreshTask results are rebuilt and drawn
	 * there.
	 */
	public Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			chartData = (ArrayList) msg.obj;
			reloadChart();
			redraw();
		}
	};
	public void redraw(){
		invalidate();
	}
	public void updateScale(double width)
	{
		// Sizes are scaled relative to a 320 px width. Example: width 720 gives scale 2.25,
		// slotWidth 135, unitX 11.25 and unitY (2.25-0.3)*5 = 9.75. At scale 1.2 or below, unitY
		// keeps its previous value.
		if (width<=320)
			scale = 1;
		else
			scale = Float.valueOf((float)(width/320));
		slotWidth = 60* scale;
		unitX = 5*scale;

		if(scale<=1.5 && scale>1.2)
		{
			unitY = (scale-0.1f)*5;
		}
		else if(scale<=2 && scale>1.5)
		{
			unitY = (scale-0.2f)*5;
		}
		else if(scale<=2.5 && scale>2)
		{
			unitY = (scale-0.3f)*5;
		}
		else if(scale>2.5)
		{
			unitY = (scale-0.45f)*5;
		}
		labelWidth = 60 * scale;

	}
	public final void findNearestFirst()
	{
		if(chartData==null)return;
		// With a single row the vertical line follows the finger's x instead of snapping to a
		// candle.
		if(chartData.size()==1) //if only 1 data point, simply display the point in the center
		{
			Float.valueOf(((String[])candleRows.get(0))[3]);
			Float candleY = Float.valueOf(((String[])candleRows.get(0))[4]);
			selectedX = touchX;//just use current touching
			selectedCandle= (String[])candleRows.get(0);
			selectedY = candleY;
			layoutFirstLabel();
			return;
		}
		//init array
		float smallest_difference = 0;
		if(!candleRows.isEmpty())
		{
			Float candleX = Float.valueOf(((String[])candleRows.get(0))[3]);
			Float candleY = Float.valueOf(((String[])candleRows.get(0))[4]);
			smallest_difference = touchX - candleX;//initialize the value
			selectedX = candleX;
			selectedCandle= (String[])candleRows.get(0);
			selectedY = candleY;
		}
		
		//find nearest value
		for(int i = 1; i<candleRows.size();i++)
		{		
			Float candleX = Float.valueOf(((String[])candleRows.get(i))[3]);
			Float candleY = Float.valueOf(((String[])candleRows.get(i))[4]);
			// The strict comparison keeps the earlier row when two candles are equally close.
			if(Math.abs(smallest_difference) > Math.abs(touchX - candleX))
			{
				smallest_difference = touchX-candleX;
				selectedX = candleX;
				selectedCandle = (String[])candleRows.get(i);
				selectedY = candleY;
			}
		}
		layoutFirstLabel();
	}
	public final void findNearestSecond()
	{
		if(chartData==null)return;
		if(chartData.size()==1) //if only 1 data point, simply display the point in the center
		{
			Float.valueOf(((String[])candleRows.get(0))[3]);
			Float candleY = Float.valueOf(((String[])candleRows.get(0))[4]);
			secondSelectedX = secondTouchX;//just use current touching
			secondSelectedCandle= (String[])candleRows.get(0);
			secondSelectedY = candleY;
			layoutSecondLabel();
			return;
		}
		//init array
		float smallest_difference = 0;
		if(!candleRows.isEmpty())
		{
			Float candleX = Float.valueOf(((String[])candleRows.get(0))[3]);
			Float candleY = Float.valueOf(((String[])candleRows.get(0))[4]);
			smallest_difference = secondTouchX - candleX;//initialize the value
			secondSelectedX = candleX;
			secondSelectedCandle= (String[])candleRows.get(0);
			secondSelectedY = candleY;
		}
		//find nearest value
		for(int i = 1; i<candleRows.size();i++)
		{		
			Float candleX = Float.valueOf(((String[])candleRows.get(i))[3]);
			Float candleY = Float.valueOf(((String[])candleRows.get(i))[4]);
			if(Math.abs(smallest_difference) > Math.abs(secondTouchX - candleX))
			{
				smallest_difference = secondTouchX - candleX;
				secondSelectedX = candleX;
				secondSelectedCandle = (String[])candleRows.get(i);
				secondSelectedY = candleY;
			}
		}
		layoutSecondLabel();
	}

	// for period selection
	public final void updateLabelPositions()
	{	    
		// Six period labels sit 10 unitX apart on one baseline, 8 unitY from the top.
		label1X =(float)( unitX*6) ;
		label1Y =(float)(unitY*8 );
		label2X =(float)( unitX*16) ;
		label2Y =(float)(unitY*8);
		label3X =(float)( unitX*26);
		label3Y =(float)(unitY*8);
		label4X =(float)( unitX*36);
		label4Y =(float)(unitY*8);
		label5X =(float)( unitX*46);
		label5Y =(float)(unitY*8);
		label6X =(float)( unitX*56);
		label6Y =(float)(unitY*8);
	}
	public float firstLabelX = 0, secondLabelX=0;
	public final void handleFirstTouch()
	{
		//touching range
		if( touchX>(minXRatio*unitX) && touchX<(maxXRatio*unitX) && 
				touchY>(minYRatio*unitY) && touchY<(maxYRatio*unitY) ){
			rectLeft = minXRatio*unitX;
			rectRight = maxXRatio*unitX;
			rectTop = minYRatio*unitY;
			rectBottom = maxYRatio*unitY;
			if(period!=1) {
				period=1;
			}
			this.updateFirstSelection();
			clearData();
			TimerTask t = this.chartTimerTask;
			if ( t == null )
			{
				// Start periodic refresh
				chartTimerTask = new RefreshTask();
				// The first refresh comes one minute after the reload, then every minute. A
				// TimerTask cannot be scheduled twice, so a new RefreshTask is made each time and
				// the old one is cancelled, leaving only one running.
				timer.schedule(chartTimerTask,60000,60000);
			}
			else
			{
				// Already have a RefreshTask in place, so cancel the previous one and create a new
				t.cancel();
				chartTimerTask = new RefreshTask();
				timer.schedule(chartTimerTask,60000,60000);
			}
		}
		// Runs for every touch. Outside the box the rectangle keeps the last stored bounds.
		chartRect.left=rectLeft;
		chartRect.right=rectRight;
		chartRect.top = rectTop;
		chartRect.bottom = rectBottom;
	}
	public final void updateFirstSelection()
	{
		// A selection counts only below the period label band and left of chartBottomY.
		if(touchY>unitY*maxYRatio&&touchX<chartBottomY)
		{
			hasFirstSelection = true;
		}
		else
		{
			hasFirstSelection = false;
		}
	}
	public final void updateSecondSelection()
	{
		if(secondTouchY>unitY*maxYRatio&&secondTouchX<chartBottomY)
		{
			hasSecondSelection = true;
		}
		else
		{
			hasSecondSelection = false;
		}
	}
	public final void handleSecondTouch()
	{
		//touching range
		if( secondTouchX>(minXRatio*unitX) && secondTouchX<(maxXRatio*unitX) && 
				secondTouchY>(minYRatio*unitY) && secondTouchY<(maxYRatio*unitY) ){
			rectLeft = minXRatio*unitX;
			rectRight = maxXRatio*unitX;
			rectTop = minYRatio*unitY;
			rectBottom = maxYRatio*unitY;
			if(period!=1) {
				period=1;
			}
			this.updateFirstSelection();
			this.updateSecondSelection();
			clearData();
			TimerTask t = this.chartTimerTask;
			if ( t == null )
			{
				// Start periodic refresh
				chartTimerTask = new RefreshTask();
				timer.schedule(chartTimerTask,60000,60000);
			}
			else
			{
				// Already have a RefreshTask in place, so cancel the previous one and create a new
				t.cancel();
				chartTimerTask = new RefreshTask();
				timer.schedule(chartTimerTask,60000,60000);
			}
		}
		chartRect.left=rectLeft;
		chartRect.right=rectRight;
		chartRect.top = rectTop;
		chartRect.bottom = rectBottom;
	}
	public float rectLeft = 0, rectRight=0, rectTop=0, rectBottom=0;

	//setting of rounded rectangle
	public float minXRatio = 5, maxXRatio = 13, minYRatio = 5, maxYRatio=8.5f;

	/**
	 * Highlight box behind the selected period label
	 */
	public RectF chartRect = new RectF();
	/**
	 * The box spans 5 to 13 unitX and 5 to 8.5 unitY. At scale 2.25 that is x 56.25 to 146.25 and
	 * y 48.75 to about 82.9.
	 */
	public final void layoutChartRect()
	{
		rectLeft = minXRatio*unitX;
		rectRight = maxXRatio*unitX;
		rectTop = minYRatio*unitY;
		rectBottom = maxYRatio*unitY;
		chartRect.left=rectLeft;
		chartRect.right=rectRight;
		chartRect.top = rectTop; 
		chartRect.bottom = rectBottom;
	}

	public RectF firstLabelRect = new RectF(), secondLabelRect = new RectF();
	public double gridStep = 0;
	public final void computeStep()
	{
		// Splits the range into thirds for the price labels. Low 100 and high 103 give a step of
		// 1, so the labels in between are 101 and 102.
		gridStep = (this.highPrice - this.lowPrice)/3;
	}
	public void setContractCode(String code)
	{
		contractCode = code.toUpperCase();
	}
	public void setMarket(String market)
	{
		this.market = market;
	}
	public void setActivity(Activity activity)
	{
		// The activity supplies strings and runs the loader, so set it before the first draw.
		// Setting it also starts a load and restarts the one-minute refresh.
		this.activity = activity;
		clearData();
		TimerTask t = this.chartTimerTask;
		if ( t == null )
		{
			// Start periodic refresh
			chartTimerTask = new RefreshTask();
			timer.schedule(chartTimerTask,60000,60000);
		}
		else{
			t.cancel();
			chartTimerTask = new RefreshTask();
			timer.schedule(chartTimerTask,60000,60000);
		}
	}

	public float label1X=0,label2X=0,label3X=0,label4X=0,label5X=0,label6X=0;
	public float label1Y=0,label2Y=0,label3Y=0,label4Y=0,label5Y=0,label6Y=0;
	public final Paint createGrayPaint(int text_size)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		// The text size is text_size plus 20, so 50 gives 70.
		paint.setTextSize(text_size+20);

		return paint;
	}
	public final Paint createOrangePaint(){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.Ontheorange2));
		paint.setStrokeWidth(3);
		return  paint;
	}
	public final Paint createWhitePaint(float scale)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(10*scale);
		return paint;
	}
	public final Paint createBoldBlackPaint(float scale)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(12*scale);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint;
	}
	public final Paint createRedTextPaint(float scale)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setTextSize(10*scale);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint;
	}
	public final Paint createGreenTextPaint(float scale)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setTextSize(10*scale);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint;
	}
	public final Paint createBoldWhitePaint(float scale)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12*scale);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint;
	}
	public final Paint createBoldWhiteSmallPaint(float scale)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(10*scale);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint;
	}
	public final Paint createYellowTextPaint(float scale)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(10*scale);
		return paint;
	}
	public final Paint createBoldWhiteFillPaint(float scale)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12*scale);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		return paint;
	}
	public final void initWhiteFillPaint()
	{
		whitePaint = new Paint();
		whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		whitePaint.setDither(true);
		whitePaint.setAntiAlias(true);
		whitePaint.setColor(Color.WHITE);
	}
	public final void initRedFillPaint()
	{
		redFillPaint = new Paint();
		redFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redFillPaint.setStrokeWidth(1);
		redFillPaint.setDither(true);
		redFillPaint.setAntiAlias(true);
		redFillPaint.setColor(getResources().getColor(R.color.red));
	}
	public final void initGreenFillPaint()
	{
		greenFillPaint = new Paint();
		greenFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		greenFillPaint.setStrokeWidth(1);
		greenFillPaint.setDither(true);
		greenFillPaint.setAntiAlias(true);
		greenFillPaint.setColor(getResources().getColor(R.color.text_green));
	}
	public final void initRedLinePaint()
	{
		redLinePaint = new Paint();
		redLinePaint.setStyle(Paint.Style.STROKE);
		redLinePaint.setStrokeWidth(1);
		redLinePaint.setDither(true);
		redLinePaint.setAntiAlias(true);
		redLinePaint.setColor(getResources().getColor(R.color.red));
	}
	public final void initGreenLinePaint()
	{
		greenLinePaint = new Paint();
		greenLinePaint.setStyle(Paint.Style.STROKE);
		greenLinePaint.setStrokeWidth(1);
		greenLinePaint.setDither(true);
		greenLinePaint.setAntiAlias(true);
		greenLinePaint.setColor(getResources().getColor(R.color.text_green));
	}

	public final void computeScales()
	{
		// Pixels per price unit: the height minus labelWidth and labelOffset, spread over the
		// high-low range. Example: 800 - 120 - 60 = 620 px over a range of 2.0 gives 310 px per
		// unit. If high equals low, yScale is 0, so every price sits on the low line.
		this.yScale = (this.highPrice > this.lowPrice) ? (viewHeight - labelWidth -labelOffset)/(this.highPrice - this.lowPrice) : 0;
		
		this.priceBase = this.lowPrice;
		// The width left after the price label column is shared by the candles. Example: at scale
		// 2, (640 - 120) / (10*1.02 - 0.98) = 520 / 9.22, about 56.4 px per candle.
		this.xScale = (viewWidth - slotWidth) / ((candleCount)*1.02-0.98);
		
		// The half-width uses candleCount, which equals the row count except for a single row.
		// Width 640 with 20 rows gives 540/20*0.45 = 12.15 px, so a body covers 90% of each
		// row's share of width-100.
		candleHalfWidth = (float) ((viewWidth-100)/candleCount*0.45);
		rangeFactor = chartData.size()==1 ? 1 - ((viewWidth - slotWidth)/2 - candleHalfWidth*4)/xScale : 0.98;//single point is placed at the center of the candle area
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// reset flags
		this.hasFirstSelection = false;
		this.hasSecondSelection = false;
		//check orientations and prepare initial data bounding for launching correctly
		if (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, width and height are taken swapped from getWidth/getHeight. onDraw
			// overwrites both from getWidth/getHeight on the next draw.
			viewWidth = (double)getHeight();
			viewHeight = (double)getWidth();
		} else if (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT) {
			viewWidth = (double)getWidth();
			viewHeight = (double)getHeight();
		}
		super.onConfigurationChanged(newConfig);
	}
	private static final int NONE = 0;
	public int mode = NONE;

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			// Usually only one finger is down at ACTION_DOWN. A second finger is reported as
			// ACTION_POINTER_DOWN, which this switch does not match, so two-finger selection is
			// picked up on ACTION_MOVE.
			if(event.getPointerCount()==2){
				secondTouchX = event.getX(1);
				secondTouchY = event.getY(1);
				this.hasSecondSelection = true;
				handleSecondTouch();
				findNearestSecond();
				selectionMode = LEAP_MODE;
			}
			else
			{
				selectionMode = ONE_MODE;//reset selection mode
			}
			// Set before the search so findNearestFirst places the selection. handleFirstTouch
			// clears it again when the touch lands in the period box.
			this.hasFirstSelection = true;
			findNearestFirst();
			handleFirstTouch();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE://finger dragging
			touchX = event.getX();
			touchY = event.getY();
			if(event.getPointerCount()==2){
				secondTouchX = event.getX(1);
				secondTouchY = event.getY(1);
				this.hasSecondSelection = true;
				handleSecondTouch();
				findNearestSecond();
				selectionMode = LEAP_MODE;
			}
			else
			{
				selectionMode = ONE_MODE;//reset selection mode
			}
			this.hasFirstSelection = true;
			findNearestFirst();
			handleFirstTouch();
			invalidate();
			break;
		}
		// Consuming every event keeps the MOVE events coming to this view.
		return true;
	}
	/**
	 * ONE_MODE shows one candle's values. LEAP_MODE, with two fingers, shows the difference
	 * between two candles.
	 */
	public int selectionMode = ONE_MODE;
}
