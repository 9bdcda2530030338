/*
 * Draws an interactive stock price chart as a custom Android View, with data supplied by an inner
 * ChartData helper that runs a web-service task and hands the result back through a Handler. Each
 * response replaces DailyPrices, and initialization turns every DayClose into screen coordinates
 * in arrPricesData. onDraw then paints three stacked filled paths, four Y-axis labels and any
 * crosshair boxes from those coordinates. Touch events only update fields and call invalidate: one
 * or two fingers snap crosshairs to the nearest point, and a press in the top label row picks a
 * period and reloads the data. Market and StockCode must be set before LoadchartData runs, because
 * it reads both to choose the request.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.hk.braneno.poemsMobileFX.CallWebServiceAsyncTask;
import com.hk.braneno.poemsMobileFX.R;
import com.hk.braneno.poemsMobileFX.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Layout is expressed in units of Y_ROW (horizontal) and X_COLUMN (vertical), which both start at
 * 5 and are enlarged once by ScreenWidthSize on the first draw; every box and label position is a
 * multiple of them.
 */
public class StockChart extends View{
	MD_Chart Dchart = null;
	Activity MainContext = null;
	/**
	 * Holds the most recently started task; each response handler reads retObj from it, so a
	 * handler sees whichever request was started last.
	 */
	CallWebServiceAsyncTask pbTask = null;
	/**
	 * Inner helper that issues the requests and, on response, stores the result and triggers a
	 * redraw.
	 */
	ChartData chartData = new ChartData();
	private ImageButton refreshBtn  = null;
	
	/**
	 * Records keyed by ConDate, DayClose and DayVolume; stays null until the first response
	 * arrives and is replaced as a whole by later responses.
	 */
	ArrayList<HashMap<String, String>> DailyPrices;
	double ViewScreenWidth = 0;//當前Viewer的寬度
	double ViewScreenHeight = 0;//當前Viewer的高度
	//數據的最大值、最小值
	double dMaxValue = 0;
	/**
	 * Range of DayClose values found by MaxMinValue; XYratio may lower dMinValue, and the axis
	 * labels are drawn from these values.
	 */
	double dMinValue = 0;
	//數據的比例
	double Yratio = 0,Xratio = 0;//比例
	/**
	 * Yzero is the price drawn at the chart's bottom margin and always equals dMinValue after
	 * XYratio; Xzero is the index offset, 1 for a single point and 0.98 otherwise.
	 */
	double Yzero = 0,Xzero = 0; //零點
	//數據個數
	double DColumn = 0;//Y值數日
	/**
	 * Y-axis labels start this many pixels left of the view's right edge.
	 */
	int Xtxt = 90;//Y軸數值文字距離右邊的差距
	int Ytxt = 0;
	String Market;
	String StockCode;	

	Boolean over = false;
	Path pathOrange = null;//圖的沒影
	Path pathWhite = null;//白的
	Path pathGray = null;//灰的
		
	Paint pntOrange = null;
	Paint pntGray = null;
	Paint pntMovingCoordinateColor = null;
	Paint pntMovingCoordinateGray = null;
	//手指x軸的位置
	float Xmove1 = 0, Ymove1 = 0;
	/**
	 * Raw finger positions: index 1 is the first pointer and index 2 is the second pointer of the
	 * current event.
	 */
	float Xmove2 = 0, Ymove2 = 0;
	//移出的Y，X指數
	float DxMove1 = 0;
	/**
	 * Snapped crosshair coordinates, taken from the nearest data point (or, with a single point,
	 * the finger's x) by MoveXYCoordinate1/2.
	 */
	float DyMove1 = 0;
	float DxMove2 = 0;
	float DyMove2 = 0;
	
	double douTAverage = 0;//y 軸的數據3平均數
	
	/**
	 * One entry per point: [0] date text, [1] close, [2] volume, [3] x pixel, [4] y pixel, all
	 * stored as strings and parsed again by the path builders and the nearest-point search.
	 */
	ArrayList<String[]> arrPricesData = new ArrayList<String[]>();//儲存某個date to cloap xy的2維數組
	//儲存移動到某個data地的價格
	String[] DataMoveValue1 = null;
	/**
	 * The arrPricesData entries under each crosshair; the drawing code reads [0] as the date and
	 * [1] as the price.
	 */
	String[] DataMoveValue2 = null;
	
	//換算systemmanager每一個東西的比例
	float row = 0, column = 0;//XY軸的比例
	/**
	 * Screen-size bucket from 0 to 4 chosen by ScreenWidthSize; it also enlarges text sizes, line
	 * widths and the comparison box.
	 */
	int RowCoumnScreen = 0;//在較大屏幕增加的
	/**
	 * The value 5 doubles as a marker: onDraw recomputes the layout only while Y_ROW still equals
	 * 5.
	 */
	int Y_ROW = RowCoumnScreen + 5; //布局的行單位
	/**
	 * After ScreenWidthSize this is Y_ROW plus the bucket; for example, a width of 720 gives
	 * bucket 3, Y_ROW 8 and X_COLUMN 11.
	 */
	int X_COLUMN = RowCoumnScreen + 5;//布局的列單位
	/**
	 * Pixel margins removed from the height when the price range is scaled, so the highest close
	 * sits TOPHeight below the top and the lowest sits BottomHeight above the bottom.
	 */
	float TOPHeight = 100,BottomHeight = 60;//最上頭的高度，與最底部的高度
	String Summary = "Summary";//summary變換語言用到
	float fltMaxY = 0;//將最大的y儲存起來
	/**
	 * Equals the full view height once Yzero equals dMinValue; the crosshair lines run down to it
	 * and the comparison box sits just above it.
	 */
	float fltMinY = 0;//將最小的y儲存起來
	/**
	 * Slightly right of the last point's x; the price boxes move left when they would reach it.
	 */
	float fltMaxX = 0;//將最大的x儲存起來
	//點擊小時圖之後真假
	boolean CloseMoveXYCoordinate1 = false;
	/**
	 * Whether each crosshair is drawn; the second one is also gated by flag being 0.
	 */
	boolean CloseMoveXYCoordinate2 = false;
	/**
	 * Set only by initialization, and onDraw shows the "No Data" text only while it is true.
	 */
	boolean drawNoData = false;		//設定是否畫出"No Data"的字眼
	//儲存選擇時間的天數
	int period = 1;
	/**
	 * Also gates the second crosshair and the comparison box, which appear only in two-finger
	 * mode.
	 */
	int flag = 1;//單指觸控時爲1，雙指時爲0
	
	//儲存圖表上面一行的盒子和芬
	float SmmyarydX = 0, SmmyarydY = 0;
	/**
	 * Text positions for the period labels, assigned by PeriodXY from the current Y_ROW and
	 * X_COLUMN.
	 */
	float OnedX = 0, OnedY = 0;
	float OneWdx = 0, OneWdY = 0;
	float OneMdx = 0, OneMdY = 0;
	float ThreeMdx = 0, ThreeMdY = 0;
	float SixMdx = 0, SixMdY = 0;
	float OneYdx = 0, OneYdY = 0;
	/**
	 * Extra headroom, as a fraction of the maximum price times Yratio, subtracted when fltMaxY is
	 * computed.
	 */
	double YToproportion = 0.09;//圖頂部預留的比例
	
	//xy軸就是布局所用的行的數量
	float XleftInitial = 14;//x軸定盒子的左邊的第一個數值
	/**
	 * Box edges in layout units: x is multiplied by Y_ROW and y by X_COLUMN; box k of the six
	 * spans 14+8k to 22+8k horizontally.
	 */
	float XrightInitial = 22;//x軸定盒子的最右邊的第一個數值
	float YtopInitial = 2.8f;//y軸定盒子的最上面的第一個數值
	float YbottomInitial = 5.8f;//y軸定盒子的最下面的第一個數值
	float Xleft = 0, Xright = 0, Ytop = 0, Ybottom = 0;//準備定盒子的坐標
	/**
	 * Highlight drawn behind the selected period label; it is rewritten by TRunndRect and by the
	 * period hit tests.
	 */
	RectF TRectf = new RectF();
	
	/**
	 * Text x positions and background boxes for the two crosshair readouts, plus the box for the
	 * two-finger difference.
	 */
	float DxRecfindex1 = 0;
	RectF RectfIndex1 = new RectF();
	float DxRecfindex2 = 0;
	RectF RectfIndex2 = new RectF();
	RectF RectfIndex3 = new RectF();
	
	/**
	 * Calls only the superclass constructor, so the highlight box, label positions and paints that
	 * the two-argument constructor sets up keep their field defaults here.
	 */
	public StockChart(Context context) {
		super(context,null);
	}
	public void setRefreshBtn(ImageButton refreshBtn) {
		this.refreshBtn = refreshBtn;
	}
	public void setActivity(Activity MainContext){
		this.MainContext = MainContext;
	}
	public void setMarket(String market) {
		this.Market = market;
	}
	public void setStockCode(String stockCode) {
		// Stored in upper case for the request parameters; a null code throws here.
		this.StockCode = stockCode.toUpperCase();
	}
	
	public StockChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Used when the view is inflated from XML: it places the highlight box and labels with the
	 * initial units of 5, which onDraw scales later, and creates the shared path and crosshair
	 * paints.
	 */
	public StockChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		TRunndRect();//定左面板
		PeriodXY();//定週期的Name位
		
		pntGray();
		pntOrange();
		pntMovingCoordinateColor(1);
		pntMovingCoordinateGray();
	}
	
	/**
	 * Empties the current list in place and starts an asynchronous request: period 1 asks for
	 * intraday data and any other period passes its day count as text; HK selects the HK calls and
	 * any other market the FS calls. Nothing is repainted here; the response handler does that.
	 */
	public void LoadchartData(){
		//將之前的数据清空
		if (DailyPrices != null ) 
			DailyPrices.clear();
		if (period == 1 ) {
			if ( Market.equals("HK")) {
				chartData.getHKIntradayPrices(Settings.UserInfo.PAcct_no,Settings.UserInfo.SessionID, Market, StockCode);
			}else {
				chartData.getFSIntradayPrices(Settings.UserInfo.PAcct_no,Settings.UserInfo.SessionID, Market, StockCode);
			}
		}else {
			if (Market.equals("HK") ) {
				chartData.getHKDailyPrices(Settings.UserInfo.PAcct_no,Settings.UserInfo.SessionID, Market, StockCode, String.valueOf(period));
			}else {
				chartData.getFSDailyPrices(Settings.UserInfo.PAcct_no,Settings.UserInfo.SessionID, Market, StockCode, String.valueOf(period));
			}
		}	
	}
	
	/**
	 * Repeats the intraday request only while the 1d period is selected, and keeps the current
	 * series on screen until the response replaces it.
	 */
	public void refreshIntradayPrices() {
		
		if (period == 1 ) {
			if ( Market.equals("HK")) {
				chartData.getHKIntradayPrices(Settings.UserInfo.PAcct_no,Settings.UserInfo.SessionID, Market, StockCode);
			}else {
				chartData.getFSIntradayPrices(Settings.UserInfo.PAcct_no,Settings.UserInfo.SessionID, Market, StockCode);
			}
		}
	}
	/**
	 * The order matters: the value range feeds the scales, the scales feed the per-point
	 * coordinates, and the bounds and the three paths are built from those coordinates. Runs from
	 * the response handlers and again on every onDraw that has data.
	 */
	private void initialization(){
		
			MaxMinValue(DailyPrices);//接收圖表數據，然後計算最大最小值，
			XYratio();//計算各項XY軸數據和軸交點
			AnalysisPrices();//計算每點數據的XY軸的數據
			MaxMinXY();
			DrawWhitePath();
			DrawGrayPath();
			DrawOrangePath();
			TrightPrices();//平均數據獲得
		

		// An empty or missing series switches onDraw to the "No Data" text.
		if( DailyPrices == null || (DailyPrices != null && DailyPrices.size() == 0) )
			drawNoData = true;
		else
			drawNoData = false;		
	}
	
	
	//獲取屏幕的寬度，判斷 不同屏幕大小的模擬機 ，代號各項寬高
	public void ScreenWidthSize(double ViewScreenWidth){
		// Puts the width into a bucket from 0 to 4; a width above 1500 leaves the previous bucket.
		// Because Y_ROW is incremented rather than assigned, each call enlarges it again, which is
		// why onDraw calls this only while Y_ROW is still 5.
		if (ViewScreenWidth<=320) {
			this.RowCoumnScreen = 0;
		}
		else if (ViewScreenWidth<=400) {
			this.RowCoumnScreen = 1;
		}
		else if (ViewScreenWidth<=432) {
			this.RowCoumnScreen = 2;
		}
		else if (ViewScreenWidth<=800) {
			this.RowCoumnScreen = 3;
		}
		else if (ViewScreenWidth<=1500) {
			this.RowCoumnScreen = 4;
		}
		Y_ROW+=RowCoumnScreen;
		X_COLUMN = Y_ROW+RowCoumnScreen;
	}
	//横屏  和  竖屏 点击之后  让按钮  变成空白的状态
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Hides both crosshairs so readout boxes placed for the old orientation are not drawn at
		// the new size.
		CloseMoveXYCoordinate1 = false;
		CloseMoveXYCoordinate2 = false;
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Everything is painted here from fields: the period row first, then, when data exists, a
	 * fresh initialization followed by the paths, the labels, the crosshairs and the difference
	 * box; otherwise "No Data" when flagged. A bottom border is drawn in every case.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ViewScreenWidth = getWidth();//獲取屏幕的寬度
		//判斷手機橫屏和竖屏
		int Orientation = getResources().getConfiguration().orientation;//竖屏1  横屏2
		// Landscape shortens the usable height by 17 pixels per bucket; for example, bucket 3
		// removes 51 pixels.
		if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏，如果高度比寬度高的話，高度就相對的小寫  設置比例  等等的會有比例的變化
			ViewScreenHeight = getHeight()-17*RowCoumnScreen; //獲取模擬機屏幕的高度
		}else {//竖屏
			ViewScreenHeight = getHeight();//獲取模擬機屏幕的高度
		}
		
		//只在第一次繪製時計算屏幕比例
		if (Y_ROW == 5) {
			// Label and box positions are multiples of Y_ROW and X_COLUMN, so they must be
			// recomputed right after the units grow.
			ScreenWidthSize(ViewScreenWidth);//判斷不同屏幕大小的模擬機 ，代號各項寬高
			TRunndRect();//定左面板
			PeriodXY();//定週期的Name位
		}  
		// Rebuilds the crosshair paint so its stroke width equals the bucket.
		if (RowCoumnScreen !=0 ) {//較大屏幕
			pntMovingCoordinateColor(RowCoumnScreen);//十字圖
		}
		row = (float) (ViewScreenHeight/Y_ROW);
		column = (float) (ViewScreenWidth/X_COLUMN);
		
		//画左上方的盒子
		canvas.drawRoundRect(TRectf, 5, 5, pntWhite(RowCoumnScreen));
		//画盒子里面的芬
		canvas.drawText(Summary, SmmyarydX, SmmyarydY, pntWhite(RowCoumnScreen));
		// The selected label is drawn in black over the highlight box; these period values must
		// match the ones set by the hit tests.
		canvas.drawText("1d", OnedX, OnedY, period==1?pntFontPaintBlack(RowCoumnScreen):pntFontPaintWhite(RowCoumnScreen));
		canvas.drawText("1w", OneWdx, OneWdY, period==7?pntFontPaintBlack(RowCoumnScreen):pntFontPaintWhite(RowCoumnScreen));
		canvas.drawText("1m", OneMdx, OneMdY, period==30?pntFontPaintBlack(RowCoumnScreen):pntFontPaintWhite(RowCoumnScreen));
		canvas.drawText("3m", ThreeMdx, ThreeMdY, period==90?pntFontPaintBlack(RowCoumnScreen):pntFontPaintWhite(RowCoumnScreen));
		canvas.drawText("6m", SixMdx, SixMdY, period==180?pntFontPaintBlack(RowCoumnScreen):pntFontPaintWhite(RowCoumnScreen));
		canvas.drawText("1y", OneYdx, OneYdY, period==360?pntFontPaintBlack(RowCoumnScreen):pntFontPaintWhite(RowCoumnScreen));
		
		// Coordinates are rebuilt on every frame, so width and height changes take effect without
		// a new request.
		if (DailyPrices != null && DailyPrices.size()>0) {
			initialization();
			//画白线
			canvas.drawPath(pathWhite, pntWhite(RowCoumnScreen));
			//画灰线
			canvas.drawPath(pathGray, pntGray);
			//画橙线
			canvas.drawPath(pathOrange, pntOrange);
			//画Y轴的最小数值
			canvas.drawText(CommonFunction.FormatThree(String.valueOf(dMinValue)),
					(float)ViewScreenWidth-Xtxt,//画对应Y的最小数值(x轴)
					(float)(ViewScreenHeight-(dMinValue-Yzero)*Yratio-BottomHeight)               //(比例)(将其价格与y轴起点做关联，更能准确的画出位置)
					,pntWhite(RowCoumnScreen));
			
			//画y轴的 1倍和2倍平均值数值
			if (DailyPrices.size()>1) {
				// Intermediate labels sit at one third and two thirds of the range; for example,
				// min 10 and max 16 give a step of 2 and labels at 12 and 14. They use the same
				// mapping as AnalysisPrices, height - (price - Yzero) * Yratio - BottomHeight.
				canvas.drawText(CommonFunction.FormatThree(String.valueOf(dMinValue+douTAverage)),
						(float)ViewScreenWidth-Xtxt,
						(float)(ViewScreenHeight-(dMinValue+douTAverage-Yzero)*Yratio-BottomHeight)
						,pntWhite(RowCoumnScreen));
				canvas.drawText(CommonFunction.FormatThree(String.valueOf(dMinValue+douTAverage*2)),
						(float)ViewScreenWidth-Xtxt,
						(float)(ViewScreenHeight-(dMinValue+douTAverage*2-Yzero)*Yratio-BottomHeight)
						,pntWhite(RowCoumnScreen));
			}
			//画y轴的最大数值
			canvas.drawText(CommonFunction.FormatThree(String.valueOf(dMaxValue)),
					(float)ViewScreenWidth-Xtxt,(float)(ViewScreenHeight-(dMaxValue-Yzero)*Yratio-BottomHeight)
					,pntWhite(RowCoumnScreen));
			
			// The price baseline Y_ROW*9+25 falls inside the box spanning Y_ROW*6.5+20 to
			// Y_ROW*9.5+30, and the date goes below it; with Y_ROW 8 the box spans 72 to 106, the
			// price sits at 97 and the date at 126.
			if (CloseMoveXYCoordinate1 && DataMoveValue1 != null) {
				//画价格 当移动到线上面的时候  显示出来 的白色长方形
				canvas.drawRoundRect(RectfIndex1, 5, 5,pntWhite(RowCoumnScreen));
				//画价格和日期
				canvas.drawText(CommonFunction.GetInstance(DataMoveValue1[1])//價格
						, DxRecfindex1,Y_ROW*9+25,pntFontPaintBlack(RowCoumnScreen));
				canvas.drawText(DataMoveValue1[0]//時間
						, DxRecfindex1-5,Y_ROW*12+30,pntFontPaintWhite(RowCoumnScreen));
				//画第一个十字图的白线
				canvas.drawLine(DxMove1, DyMove1, DxMove1, fltMinY, pntMovingCoordinateColor);
				if (RowCoumnScreen !=0 ) {//较大屏幕的线
					// Gray edge lines sit bucket-1 pixels to each side, for example at x-2 and x+2
					// for bucket 3, framing the white line, whose width equals the bucket.
					canvas.drawLine(DxMove1-RowCoumnScreen*1+1, DyMove1, DxMove1-RowCoumnScreen*1+1, fltMinY, pntMovingCoordinateGray);
					canvas.drawLine(DxMove1+RowCoumnScreen*1-1, DyMove1, DxMove1+RowCoumnScreen*1-1, fltMinY, pntMovingCoordinateGray);
				}else {
					//画十字图灰色线条
					canvas.drawLine(DxMove1-1, DyMove1, DxMove1-1, fltMinY, pntMovingCoordinateGray);
					canvas.drawLine(DxMove1+1, DyMove1, DxMove1+1, fltMinY, pntMovingCoordinateGray);
				}
			}
			
			// Mirrors the first crosshair, but only while two fingers are down.
			if ( CloseMoveXYCoordinate2 && DataMoveValue2 != null && flag == 0) {
				canvas.drawRoundRect(RectfIndex2, 5, 5,pntWhite(RowCoumnScreen));//白色的长方形
				//画价格和日期
				canvas.drawText(CommonFunction.GetInstance(DataMoveValue2[1])//價格
						, DxRecfindex2,Y_ROW*9+25,pntFontPaintBlack(RowCoumnScreen));
				canvas.drawText(DataMoveValue2[0]//時間
						, DxRecfindex2-5,Y_ROW*12+30,pntFontPaintWhite(RowCoumnScreen));
				
				canvas.drawLine(DxMove2, DyMove2, DxMove2, fltMinY, pntMovingCoordinateColor);
				if (RowCoumnScreen !=0 ) {//较大屏幕的线
					//画第二个十字图的灰色线条
					canvas.drawLine(DxMove2-RowCoumnScreen*1+1, DyMove2, DxMove2-RowCoumnScreen*1+1, fltMinY, pntMovingCoordinateGray);
					canvas.drawLine(DxMove2+RowCoumnScreen*1-1, DyMove2, DxMove2+RowCoumnScreen*1-1, fltMinY, pntMovingCoordinateGray);
				}else {
					//画十字图灰色线条
					canvas.drawLine(DxMove2-1, DyMove2, DxMove2-1, fltMinY, pntMovingCoordinateGray);
					canvas.drawLine(DxMove2+1, DyMove2, DxMove2+1, fltMinY, pntMovingCoordinateGray);
				}
			}
			// Compares the two snapped prices in time order, taking the price under the left
			// finger from the one under the right. For example, 10.00 on the left and 10.50 on the
			// right give 0.50, and (0.50 / 10.00) * 100 gives 5.00%.
			if (CloseMoveXYCoordinate1 ==true && CloseMoveXYCoordinate2==true && flag==0
					&& DataMoveValue1 != null && DataMoveValue2 != null) {
				RectFIndex3();
				Double Dvalue=0.0;
				Double Dbase=0.0;
				//判断如果第2个十字图  在第一个的右边 ，则用第二个-第一个
				if (Xmove2 >= Xmove1) {
					// The left-hand price is both the base subtracted and the divisor for the
					// percentage.
					Dbase = Double.parseDouble(DataMoveValue1[1]);
					Dvalue = (Double.parseDouble((DataMoveValue2[1]))) - Dbase;    
				}else {
					Dbase = Double.parseDouble(DataMoveValue2[1]);
					Dvalue = (Double.parseDouble((DataMoveValue1[1])))-Dbase;   
				}
				// Both branches draw the same box and black value; only the percentage colour
				// differs, green for zero or a rise and red for a fall. The text baseline at
				// fltMinY minus 8 buckets falls between the box's top and bottom edges.
				if (Dvalue >= 0) {   
					canvas.drawRoundRect(RectfIndex3, 8, 8, pntWhite(RowCoumnScreen));
					//画涨幅的价格
					canvas.drawText(new DecimalFormat("#0.00").format(Dvalue), //四舍五入 保留兩位小數
							(fltMaxX-65*RowCoumnScreen)/2+4*RowCoumnScreen,fltMinY-5*RowCoumnScreen-3*RowCoumnScreen, pntNinePaintBlack(RowCoumnScreen));
					//画涨幅的百分比
					canvas.drawText("("+new DecimalFormat("#0.00").format(Dvalue/Dbase*100)+"%)",
							(fltMaxX-7*RowCoumnScreen)/2,fltMinY-5*RowCoumnScreen-3*RowCoumnScreen
							, pntNinePaintGreen(RowCoumnScreen));
				}else {
					//画跌幅的方框
					canvas.drawRoundRect(RectfIndex3, 8, 8, pntWhite(RowCoumnScreen));
					//画跌幅的价格
					canvas.drawText(new DecimalFormat("#0.00").format(Dvalue), //四舍五入 保留兩位小數
							(fltMaxX-65*RowCoumnScreen)/2+4*RowCoumnScreen,fltMinY-5*RowCoumnScreen-3*RowCoumnScreen, pntNinePaintBlack(RowCoumnScreen));
					//画跌幅的百分比
					canvas.drawText("("+new DecimalFormat("#0.00").format(Dvalue/Dbase*100)+"%)",
							(fltMaxX-7*RowCoumnScreen)/2,fltMinY-5*RowCoumnScreen-3*RowCoumnScreen, pntNinePaintRed(RowCoumnScreen));
				}
			}
		}else if(DailyPrices != null && DailyPrices.size() == 0 && drawNoData){
			// A text size of 70 (20 plus 50) is drawn offset by fixed pixel amounts from the view
			// centre.
			canvas.drawText("No Data"
					, (float)(ViewScreenWidth/2-100)
					, (float)(ViewScreenHeight/2+40)
					,pntNoData(50) );
		}
		//画底下的线  橙色的
		canvas.drawLine(0, (float) (ViewScreenHeight-1), (float) ViewScreenWidth, (float) (ViewScreenHeight-1), pntOntheorange2());
		
	}
	//MotionEvent_Mult_Point  手指連接圖表事件 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The raw getAction() value is compared, and the two pointer-up constants are the raw
		// values for the second and the first pointer lifting. Every event ends in a redraw and is
		// consumed.
		switch (event.getAction()) {
		// A press snaps the crosshair or crosshairs first and then tests the first finger against
		// the period row; a hit there reloads the data.
		case MotionEvent.ACTION_DOWN:
			over=false;
			Xmove1=event.getX(0);
			Ymove1=event.getY(0);
			if (event.getPointerCount() == 2) {
				Xmove2=event.getX(1);
				Ymove2=event.getY(1);
				CloseMoveXYCoordinate2=true;
				MoveXYCoordinate2();
				flag=0;
			}else {
				flag=1;
			}
			CloseMoveXYCoordinate1 = true;
			// Period selection is tested only on press, so dragging into the label row does not
			// change the period.
			MoveXYCoordinate1();//移動到線上面 顯示 touch line  和 處理右邊的殼子出現
			//同时选择週期：
			TCalculationMoveRunndRect1();
			break;
		// Lifting only one finger hides only that finger's crosshair; the other stays on screen.
		case MotionEvent.ACTION_POINTER_2_UP:
			CloseMoveXYCoordinate2 = false;	
			break;
		// Moves recompute both crosshairs and switch between one- and two-finger mode according to
		// the current pointer count.
		case MotionEvent.ACTION_MOVE:
			event.setAction(MotionEvent.ACTION_MOVE);
			Xmove1=event.getX(0);
			Ymove1=event.getY(0);
			if (event.getPointerCount() == 2) {
				Xmove2=event.getX(1);
				Ymove2=event.getY(1);
				CloseMoveXYCoordinate2 = true;
				MoveXYCoordinate2();
				flag=0;
			}else {
				flag=1;
			}
			CloseMoveXYCoordinate1 = true;
			MoveXYCoordinate1();//移動到線上面 顯示 touch line  和 處理右邊的殼子出現
			break;
		case MotionEvent.ACTION_POINTER_1_UP:
			CloseMoveXYCoordinate1 = false;
			break;
		}
		// Redraws after every event, including those that match no case.
		invalidate();
		return true;
	}
	//如果y軸結束
	private void CloseMoveXYCoordinate1(){
		// Keeps the crosshair only for a touch below the period row's bottom edge and left of
		// fltMaxX. It is called after a period hit, whose y is above that edge, so there it always
		// turns the crosshair off.
		if (Ymove1>(YbottomInitial*X_COLUMN)) {
			if (Xmove1 < fltMaxX) {			
				CloseMoveXYCoordinate1 = true;			
			}else {
				CloseMoveXYCoordinate1 = false;			
			}
		}else {
			CloseMoveXYCoordinate1 = false;
		}
	}
	private void CloseMoveXYCoordinate2(){
		// Same test for the second finger and its crosshair.
		if (Ymove2>(YbottomInitial*X_COLUMN)) {
			if (Xmove2 < fltMaxX) {			
				CloseMoveXYCoordinate2 = true;			
			}else {
				CloseMoveXYCoordinate2 = false;			
			}
		}else {
			CloseMoveXYCoordinate2 = false;
		}
	}
	//获取所有数据的最大最小值       计算y轴数据
	private void MaxMinValue(ArrayList<HashMap<String, String>> ChartDate){//獲得最大最小值
		
		// A null list keeps the previous range; an empty list sets DColumn to 0 and keeps the
		// previous range. Each DayClose is parsed as a double, so a missing or non-numeric value
		// throws.
		if ( ChartDate == null ) return;
		
		// This is simply the record count, since a single record also gives 1.
		DColumn = ChartDate.size()==1?1:ChartDate.size();//數日變成DColumn
		if (ChartDate.size()>0) {
			dMaxValue = Double.valueOf(ChartDate.get(0).get("DayClose"));//最大值
			dMinValue = Double.valueOf(ChartDate.get(0).get("DayClose"));//最小值
		}
		// The scan is seeded from the first record, so one pass finds both extremes.
		for (int i = 0; i < ChartDate.size(); i++) {
			if (dMaxValue<Double.valueOf(ChartDate.get(i).get("DayClose"))) {				
				dMaxValue =Double.valueOf(ChartDate.get(i).get("DayClose"));//更換最大值
			}else if (dMinValue > Double.valueOf(ChartDate.get(i).get("DayClose"))) {
				//更換最小值
				dMinValue = Double.valueOf(ChartDate.get(i).get("DayClose"));//最小值
			}
		}
	}
	//获得X轴和Y轴的比例和零点
	private void XYratio(){
		//如果只有一個特殊處理
		if (dMaxValue == dMinValue) {
			// A flat series would leave a zero range and divide by zero below; lowering the
			// minimum by 20% creates a range. For example, all closes at 10 give a minimum of 8
			// and a range of 2.
			dMinValue=dMinValue*0.8;//最小值
		}
		// Usable height divided by the price range; for example, height 600 minus 160 of margins
		// gives 440 pixels, and over a range of 2 that is 220 pixels per unit.
		Yratio = (ViewScreenHeight-TOPHeight-BottomHeight)/(dMaxValue-dMinValue);//比例
		Yzero = dMinValue;//零點
		// Point i (counted from 1) lands at (i - Xzero) * Xratio. For 100 points on a width of
		// 800, Xratio is 700 / 101.02, about 6.93, so the first point is near x 0.14 and the last
		// near 686, leaving the last 100 pixels for labels.
		Xratio = (ViewScreenWidth-100)/(DColumn*1.02-0.98);//比例
		// With one point, DColumn*1.02-0.98 is 0.04 and Xzero 1 puts that point at x 0.
		if (DailyPrices.size()==1) {//如果只有一個數值， 坐標軸向左大的偏 一個店
			Xzero = 1;//零點
		}else {
			Xzero = 0.98;//零點
		}
	}
	//底部和顶部边界的  最大 和最小值
	private void MaxMinXY(){
		// Combines the highest price's y with headroom scaled by YToproportion.
		fltMaxY = (float) (ViewScreenHeight-(dMaxValue-Yzero)*Yratio-dMaxValue*YToproportion*Yratio);//Y的最大值
		fltMinY = (float) (ViewScreenHeight-(dMinValue-Yzero)*Yratio);//Y的最小值
		// One step right of the last point, which sits at (DColumn - Xzero) * Xratio.
		fltMaxX = (float) (DColumn*Xratio);//X的最大值
	}
	//计算每点数据的XY轴的数据
	private void AnalysisPrices(){
		// index runs from 1 to DColumn, matching the x formula in XYratio; with a single record,
		// the text fields are read from record 0.
		int index  = 0;
		arrPricesData.clear();
		for (int i = 0; i < DColumn; i++) {
			index++;
			// Each entry is built in place; the y field (4) puts the highest close TOPHeight below
			// the top and the lowest BottomHeight above the bottom. For example, with height 600
			// the lowest close maps to 540 and the highest to 100.
			String[] strPricesPoint = new String[]{DailyPrices.get(DailyPrices.size() == 1?0:i).get("ConDate")             //0(時間和几月几日)
			                                        ,DailyPrices.get(DailyPrices.size() == 1?0:i).get("DayClose")  //1（價格）
			                                        ,DailyPrices.get(DailyPrices.size() == 1?0:i).get("DayVolume") //2（交易量）
			                                        ,String.valueOf((Double.valueOf(index)-Xzero)*Xratio)//3（X轴）
			                                        ,String.valueOf(ViewScreenHeight-          //4（Y轴）
			                                                        (Double.valueOf(DailyPrices.get(i).get("DayClose"))-Yzero)*Yratio-BottomHeight)};
			                                           
			arrPricesData.add(strPricesPoint);
		}
	}		
	//画塞佳 背后的 线
	private void DrawOrangePath(){
		// Builds a closed polygon that runs up from the bottom edge at the first point's x, along
		// the price line, and back down at the last point's x, so filling it shades the area under
		// the line.
		pathOrange = new Path();
		for (int i = 0; i < arrPricesData.size(); i++) {
			String[] strArr = arrPricesData.get(i);
			float dX = Float.valueOf(strArr[3]),dY = Float.valueOf(strArr[4]);
			if (i == 0) {
				// (1 - Xzero) * Xratio is the first point's x, so the outline starts straight
				// below it.
				pathOrange.moveTo((float)((1-Xzero)*Xratio),(float) ViewScreenHeight);//画初始起点
			}
			pathOrange.lineTo(dX,dY);//画线
		}		
		//连接成闭合区域
		pathOrange.lineTo((float)((DColumn-Xzero)*Xratio), (float) ViewScreenHeight);
		pathOrange.close();//圈
	}
	//y 轴的数据3平均数
	private void TrightPrices(){
		// One third of the price range, used to place the two intermediate Y labels.
		douTAverage=(dMaxValue-dMinValue)/3;
	}
	//画塞佳 背后的 线
	private void pntOrange(){
		// The gradient runs from 0 to 100 pixels down and mirrors, so the two colours repeat every
		// 200 pixels regardless of the chart's height.
		pntOrange = new Paint();
		pntOrange.setStyle(Paint.Style.FILL_AND_STROKE);
		pntOrange.setDither(true);
		pntOrange.setAntiAlias(true);
		pntOrange.setColor(getResources().getColor(R.color.Orange));//顏色
		//漸變
		LinearGradient lg = new LinearGradient( 0,
				0,
				0,
				100,
				new int []{getResources().getColor(R.color.Orange) ,getResources().getColor(R.color.Ontheorange)},
				null,
				Shader.TileMode.MIRROR);
		// The shader overrides the solid colour when the path is filled.
		pntOrange.setShader(lg);
	}
	//画白线
	private void DrawWhitePath(){
		// Same outline as the orange path, raised 4 pixels. The paths are drawn in the order
		// white, gray, orange, so the white and gray strips show above the orange fill as a
		// layered edge.
		pathWhite = new Path();
		for (int i = 0; i < arrPricesData.size(); i++) {
			String[] strArr = arrPricesData.get(i);
			float dX = Float.valueOf(strArr[3]),dY = Float.valueOf(strArr[4]);
			if (i == 0) {
				pathWhite.moveTo((float)((1-Xzero)*Xratio),(float) ViewScreenHeight);
			}
			// Raising every vertex by 4 pixels exposes a white band 4 pixels tall above the orange
			// area.
			pathWhite.lineTo(dX,dY-4);
		}		
		pathWhite.lineTo((float)((DColumn-Xzero)*Xratio), (float) ViewScreenHeight);
		pathWhite.close();//圈
	}
	//沒有數據灰色字
	private  Paint pntNoData (int size) {
		// A new Paint is created on every call, which means once per frame here.
		Paint pnt = new Paint();
		pnt.setStyle(Paint.Style.FILL_AND_STROKE);
		pnt.setDither(true);
		pnt.setAntiAlias(true);
		pnt.setColor(Color.GRAY);
		pnt.setTextSize(20+size);
		return pnt;
	}
	//白色字
	private Paint pntWhite(int size) {
		// Serves both text and path fills; the text size is 20 plus the bucket, for example 23 for
		// bucket 3.
		Paint pnt = new Paint();
		pnt.setStyle(Paint.Style.FILL_AND_STROKE);
		pnt.setDither(true);
		pnt.setAntiAlias(true);
		pnt.setColor(Color.WHITE);
		pnt.setTextSize(20+size);
		return pnt;
	}
	//画灰线
	private void DrawGrayPath(){
		// Raised 2 pixels, so a gray band lies between the white and orange layers.
		pathGray = new Path();
		for (int i = 0; i < arrPricesData.size(); i++) {
			String[] strArr = arrPricesData.get(i);
			float dX = Float.valueOf(strArr[3]),dY = Float.valueOf(strArr[4]);
			if (i == 0) {
				pathGray.moveTo((float)((1-Xzero)*Xratio),(float) ViewScreenHeight);
			}
			// Only the y coordinate is shifted; the x positions match the other two paths.
			pathGray.lineTo(dX,dY-2);
		}		
		pathGray.lineTo((float)((DColumn-Xzero)*Xratio), (float) ViewScreenHeight);
		pathGray.close();
	}
	//灰色
	private void pntGray(){
		pntGray = new Paint();
		pntGray.setStyle(Paint.Style.FILL_AND_STROKE);
		pntGray.setDither(true);
		pntGray.setAntiAlias(true);
		pntGray.setColor(getResources().getColor(R.color.Gray));
		
	}
	
	//涨幅百分比       绿色
	private Paint pntNinePaintGreen(float StrSize) {
		// The text size is 9 pixels per bucket, for example 27 for bucket 3.
		Paint pnt = new Paint();
		pnt.setTypeface(Typeface.DEFAULT);
		pnt.setAntiAlias(true);
		pnt.setColor(Color.GREEN);
		pnt.setTextSize(9*StrSize);
		pnt.setTypeface(Typeface.DEFAULT_BOLD);
		return pnt;
	}
	//跌幅百分比          红色
	private Paint pntNinePaintRed(float StrSize) {
		Paint pnt = new Paint();
		pnt.setTypeface(Typeface.DEFAULT);
		pnt.setAntiAlias(true);
		pnt.setColor(getResources().getColor(R.color.red));
		pnt.setTextSize(9*StrSize);
		pnt.setTypeface(Typeface.DEFAULT_BOLD);
		return pnt;
	}
	//刷道的部分價格和 涨幅部分    黑色
	private Paint pntNinePaintBlack(float StrSize) {
		Paint pnt = new Paint();
		pnt.setTypeface(Typeface.DEFAULT);
		pnt.setAntiAlias(true);
		pnt.setColor(Color.BLACK);
		pnt.setTextSize(9*StrSize);
		pnt.setTypeface(Typeface.DEFAULT_BOLD);
		return pnt;
	}
	//橘色2
	private Paint pntOntheorange2() {
		// A 3-pixel stroke is drawn along the bottom pixel row of the view.
		Paint pnt = new Paint();
		pnt.setStyle(Paint.Style.FILL_AND_STROKE);
		pnt.setDither(true);
		pnt.setAntiAlias(true);
		pnt.setColor(getResources().getColor(R.color.Ontheorange2));//深榜淺色
		pnt.setStrokeWidth(3);
		return pnt;
	}
	//白色文字
	private Paint pntFontPaintWhite(int StrSize) {
		Paint pnt = new Paint();
		pnt.setTypeface(Typeface.DEFAULT);
		pnt.setAntiAlias(true);
		pnt.setColor(Color.WHITE);
		pnt.setTextSize(20+StrSize);
		return pnt;
	}
	//黑色文字       用于选择时间段落的显示文字
	private Paint pntFontPaintBlack(int StrSize) {
		Paint pnt = new Paint();
		pnt.setTypeface(Typeface.DEFAULT);
		pnt.setAntiAlias(true);
		pnt.setColor(Color.BLACK);
		pnt.setTextSize(20+StrSize);
		return pnt;
	}
	//十字交叉
	private void pntMovingCoordinateColor(int Coumn){
		// The stroke width equals the argument: 1 from the constructor and the bucket from onDraw.
		pntMovingCoordinateColor = new Paint();
		pntMovingCoordinateColor.setStyle(Paint.Style.FILL_AND_STROKE);
		pntMovingCoordinateColor.setStrokeWidth(1*Coumn);
		pntMovingCoordinateColor.setDither(true);
		pntMovingCoordinateColor.setAntiAlias(true);
		pntMovingCoordinateColor.setColor(Color.WHITE);
	}
	//十字交叉的灰線
	private void pntMovingCoordinateGray(){
		pntMovingCoordinateGray = new Paint();
		pntMovingCoordinateGray.setStyle(Paint.Style.FILL_AND_STROKE);
		pntMovingCoordinateGray.setDither(true);
		pntMovingCoordinateGray.setAntiAlias(true);
		pntMovingCoordinateGray.setColor(Color.GRAY);
	}
	
	//儲存 圖表上面一行的盒子和盒子里面的芬
	private void PeriodXY(){
		// Labels are spaced 8 Y_ROW units apart starting at 16, two units inside the boxes tested
		// in TCalculationMoveRunndRect1; baselines sit at X_COLUMN*5, inside the box band from 2.8
		// to 5.8. With Y_ROW 8 and X_COLUMN 11, "1d" is drawn at (128, 55).
		SmmyarydX = Y_ROW*1;
		SmmyarydY = X_COLUMN*5;
		OnedX = Y_ROW*16;
		OnedY = X_COLUMN*5;
		OneWdx = Y_ROW*24;
		OneWdY = X_COLUMN*5;
		OneMdx = Y_ROW*32;
		OneMdY = X_COLUMN*5;
		ThreeMdx = Y_ROW*40;
		ThreeMdY = X_COLUMN*5;
		SixMdx = Y_ROW*48;
		SixMdY = X_COLUMN*5;
		OneYdx = Y_ROW*56;
		OneYdY = X_COLUMN*5;
	}
	//初始化選中盒子的位置
	private void TRunndRect(){
		// Highlights the first box, matching the default period of 1.
		Xleft = Y_ROW*XleftInitial;//X軸定盒子的左邊的第一行的数值
		Xright = Y_ROW*XrightInitial;//X軸定盒子的最右邊的第一行的數值
		Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
		Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
		TRectf.left = Xleft;
		TRectf.right = Xright;
		TRectf.top = Ytop;
		TRectf.bottom = Ybottom;
	}
	//手指按在週期盒子上時選擇週期
	private void TCalculationMoveRunndRect1(){
		// There are six independent tests, one per box; adjacent boxes share an edge and the
		// comparisons are strict, so a touch matches at most one box. A hit sets period, shows the
		// refresh button only for 1d, hides the crosshair and starts a reload.
		if (Xmove1 > Y_ROW*XleftInitial && Xmove1 < Y_ROW*XrightInitial
				&& Ymove1 > X_COLUMN*YtopInitial && Ymove1 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*XleftInitial;//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*XrightInitial;//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=1;//左一的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.VISIBLE);
			CloseMoveXYCoordinate1();
			LoadchartData();
		}
		// Each later box is offset by another 8 Y_ROW units; for example, with Y_ROW 8 the 1w box
		// spans x from 176 to 240.
		if (Xmove1 > Y_ROW*(XleftInitial+8) && Xmove1 < Y_ROW*(XrightInitial+8) 
				&& Ymove1 > X_COLUMN*YtopInitial && Ymove1 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=7;//左二的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate1();
			LoadchartData();
		}
		if (Xmove1 > Y_ROW*(XleftInitial+8+8) && Xmove1 < Y_ROW*(XrightInitial+8+8) 
				&& Ymove1 > X_COLUMN*YtopInitial && Ymove1 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=30;//左三的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate1();
			LoadchartData();
		}
		if (Xmove1 > Y_ROW*(XleftInitial+8+8+8) && Xmove1 < Y_ROW*(XrightInitial+8+8+8) 
				&& Ymove1 > X_COLUMN*YtopInitial && Ymove1 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=90;//左四的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate1();
			LoadchartData();
		}
		if (Xmove1 > Y_ROW*(XleftInitial+8+8+8+8) && Xmove1 < Y_ROW*(XrightInitial+8+8+8+8) 
				&& Ymove1 > X_COLUMN*YtopInitial && Ymove1 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=180;//左五的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate1();
			LoadchartData();
		}
		if (Xmove1 > Y_ROW*(XleftInitial+8+8+8+8+8) && Xmove1 < Y_ROW*(XrightInitial+8+8+8+8+8) 
				&& Ymove1 > X_COLUMN*YtopInitial && Ymove1 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8+8+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8+8+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=360;//左六的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate1();
			LoadchartData();
		}
		//画矩形
		TRectf.left = Xleft;
		// After a miss, Xleft and the other bounds still hold the last selection, so the highlight
		// stays where it was.
		TRectf.right = Xright;
		TRectf.top = Ytop;
		TRectf.bottom = Ybottom;
	}
	//第二個觸點按在週期盒子上時選擇週期
	private void TCalculationMoveRunndRect2(){
		// Same period tests driven by the second finger; a hit clears the second crosshair instead
		// of the first.
		if (Xmove2 > Y_ROW*XleftInitial && Xmove2 < Y_ROW*XrightInitial
				&& Ymove2 > X_COLUMN*YtopInitial && Ymove2 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*XleftInitial;//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*XrightInitial;//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=1;//左一的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.VISIBLE);
			CloseMoveXYCoordinate2();
			LoadchartData();
		}
		if (Xmove2 > Y_ROW*(XleftInitial+8) && Xmove2 < Y_ROW*(XrightInitial+8) 
				&& Ymove2 > X_COLUMN*YtopInitial && Ymove2 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=7;//左二的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate2();
			LoadchartData();
		}
		if (Xmove2 > Y_ROW*(XleftInitial+8+8) && Xmove2 < Y_ROW*(XrightInitial+8+8) 
				&& Ymove2 > X_COLUMN*YtopInitial && Ymove2 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=30;//左三的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate2();
			LoadchartData();
		}
		if (Xmove2 > Y_ROW*(XleftInitial+8+8+8) && Xmove2 < Y_ROW*(XrightInitial+8+8+8) 
				&& Ymove2 > X_COLUMN*YtopInitial && Ymove2 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=90;//左四的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate2();
			LoadchartData();
		}
		if (Xmove2 > Y_ROW*(XleftInitial+8+8+8+8) && Xmove2 < Y_ROW*(XrightInitial+8+8+8+8) 
				&& Ymove2 > X_COLUMN*YtopInitial && Ymove2 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=180;//左五的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate2();
			LoadchartData();
		}
		if (Xmove2 > Y_ROW*(XleftInitial+8+8+8+8+8) && Xmove2 < Y_ROW*(XrightInitial+8+8+8+8+8) 
				&& Ymove2 > X_COLUMN*YtopInitial && Ymove2 < X_COLUMN*YbottomInitial) {
			Xleft = Y_ROW*(XleftInitial+8+8+8+8+8);//X軸定盒子的左邊的第一行的数值
			Xright = Y_ROW*(XrightInitial+8+8+8+8+8);//X軸定盒子的最右邊的第一行的數值
			Ytop = X_COLUMN*YtopInitial;//Y軸定盒子的最上面的第一行的數值
			Ybottom = X_COLUMN*YbottomInitial;//Y軸定盒子的最下面的第一行的數值
			period=360;//左六的盒子起作用
			if ( refreshBtn != null ) refreshBtn.setVisibility(View.GONE);
			CloseMoveXYCoordinate2();
			LoadchartData();
		}
		//画矩形
		TRectf.left = Xleft;
		TRectf.right = Xright;
		TRectf.top = Ytop;
		TRectf.bottom = Ybottom;
	}
	//touch line顯示價錢用到點的XY值
	private void MoveXYCoordinate1(){
		// A null list leaves the crosshair where it was; arrPricesData must already have been
		// built by initialization.
		if ( DailyPrices == null ) return;
		// With one point the crosshair follows the finger's x while the y and the readout come
		// from that point.
		if (DailyPrices.size()==1) {
			//0(時間和几月几日)
			//1（價格）
			//2（交易量）
			//3（X軸）
			float x,  y;
			String[] StrArr = arrPricesData.get(0);
			x = Float.valueOf(StrArr[3]);//獲得布局中的最初X軸的值
			y = Float.valueOf(StrArr[4]);//獲得布局中的最初Y軸的值
			//左右触的x坐标
			DxMove1 = Xmove1;
			//显示价格的x坐标
			DataMoveValue1 = arrPricesData.get(0);
			DyMove1  = y;
			//設置矩形的位置
			RectFIndex1();
		}else {
			//找出离触点最近的点
			float min = 0,  x = 0,  y = 0;
			// The search is seeded with the first point, and later points replace it only when
			// strictly closer, so ties keep the earlier point.
			if (arrPricesData.size()>0) {
				String[] StrArr = arrPricesData.get(0);
				x = Float.valueOf(StrArr[3]);
				y = Float.valueOf(StrArr[4]);
				min=Xmove1-x;//手放的点的坐标 减去 第一个点的坐标
				//左右触的x坐标
				DxMove1 = x;
				//显示价格的x坐标
				DataMoveValue1 = arrPricesData.get(0);
				DyMove1  = y; 
			}			
			for (int i = 1; i < arrPricesData.size(); i++) {
				String[] StrArr = arrPricesData.get(i);
				x = Float.valueOf(StrArr[3]);
				y = Float.valueOf(StrArr[4]);
				// The search compares horizontal distance only; for example, points at x 10, 20
				// and 30 with a finger at 24 give distances 14, 4 and 6, so 20 is chosen.
				if (Math.abs(min)>Math.abs(Xmove1-x)) {
					//找出最小值的x
					min=Xmove1-x;
					//左右触的x坐标
					DxMove1 = x;
					//显示价格的x坐标
					DataMoveValue1 = arrPricesData.get(i);
					DyMove1  = y; 
				}
			}
			//設置矩形的位置
			RectFIndex1();
		}
	}
	/**
	 * Same nearest-point search for the second finger, filling the second crosshair's fields.
	 */
	private void MoveXYCoordinate2(){
		if ( DailyPrices == null ) return;
		float x,y;
		if ( DailyPrices.size()==1 ) {
			//0(時間和几月几日)
			//1（價格）
			//2（交易量）
			//3（X軸）
			String[] StrArr = arrPricesData.get(0);
			x = Float.valueOf(StrArr[3]);
			y = Float.valueOf(StrArr[4]);
			//第二个触点的x坐标
			DxMove2 = Xmove2;
			//第二个触点的值
			DataMoveValue2 = arrPricesData.get(0);
			DyMove2  = y;
			//第二個觸點的位置
			RectFIndex2();
		}else {
			float min = 0;
			if (arrPricesData.size()>0) {
				String[] StrArr = arrPricesData.get(0);
				x = Float.valueOf(StrArr[3]);
				y = Float.valueOf(StrArr[4]);
				min=Xmove2-x;
				//第二个触点的x坐标
				DxMove2 = x;
				//第二个触点的值
				DataMoveValue2 = arrPricesData.get(0);
				DyMove2  = y;
			}			
			for (int i = 1; i < arrPricesData.size(); i++) {
				String[] StrArr = arrPricesData.get(i);
				x = Float.valueOf(StrArr[3]);
				y = Float.valueOf(StrArr[4]);
				if (Math.abs(min)>Math.abs(Xmove2-x)) {
					min=Xmove2-x;
					//第二个触点的x坐标
					DxMove2 = x;
					//第二个触点的值
					DataMoveValue2 = arrPricesData.get(i);
					DyMove2  = y;
				}
			}
			//第二個觸點的位置
			RectFIndex2();
		}
	}
	//设置第一个触点的矩形的位置
	private void RectFIndex1(){
		//靠近右邊界時，矩形向左移
		if (DxMove1+57 < fltMaxX) {
			// The box is 89 pixels wide, starting 2 pixels left of the crosshair, and its text
			// starts 4 pixels right of it. When crosshair+57 reaches fltMaxX, the box is pinned to
			// span fltMaxX-72 to fltMaxX+17 so it stays near the last point. The vertical span is
			// fixed.
			DxRecfindex1 = DxMove1+4;
			RectfIndex1.left = DxMove1-2;
			RectfIndex1.right = DxMove1+57+30;
			RectfIndex1.top = (float) (Y_ROW*6.5+20f);
			RectfIndex1.bottom = (float) (Y_ROW*9.5+30);
		}else {
			DxRecfindex1 = fltMaxX-65;
			RectfIndex1.left = fltMaxX-72;
			RectfIndex1.right = fltMaxX-13+30;
			RectfIndex1.top = (float) (Y_ROW*6.5+20f);
			RectfIndex1.bottom = (float) (Y_ROW*9.5+30);
		}
		
	}
	//设置第二个触点的矩形的位置
	private void RectFIndex2(){
		// Same placement rule as the first box, using the second crosshair.
		if (DxMove2+57 < fltMaxX) {
			DxRecfindex2 = DxMove2+4;
			RectfIndex2.left = DxMove2-2;
			RectfIndex2.right = DxMove2+57+30;
			RectfIndex2.top = (float) (Y_ROW*6.5+20f);
			RectfIndex2.bottom = (float) (Y_ROW*9.5+30);
		}else {
			DxRecfindex2 = fltMaxX-65;
			RectfIndex2.left = fltMaxX-72;
			RectfIndex2.right = fltMaxX-13+30;
			RectfIndex2.top = (float) (Y_ROW*6.5+20f);
			RectfIndex2.bottom = (float) (Y_ROW*9.5+30);
		}
	}
	//两个触点在中间区域显示对比价格的盒子
	private void RectFIndex3(){
		 // The box is centred on half of fltMaxX, 65 pixels wide per bucket, and sits 5 to 17
		 // bucket-pixels above the bottom. For bucket 3 and fltMaxX 700 it spans x from 252.5 to
		 // 447.5; with bucket 0 it has no size.
		 RectfIndex3.left = (fltMaxX-65*RowCoumnScreen)/2; 
		 RectfIndex3.right = (fltMaxX+65*RowCoumnScreen)/2;
		 RectfIndex3.top = fltMinY-17*RowCoumnScreen; 
		 RectfIndex3.bottom = fltMinY-5*RowCoumnScreen;
	}
	//刷新
	public void RefreshView(){
		// The response handlers call this to schedule onDraw.
		invalidate();//刷新界面
	}
	//获得在模拟机屏幕中的比例
	public float ScreenHeightSize(double ViewScreenWidth){
		// Uses the same width thresholds as ScreenWidthSize but returns a scale factor instead;
		// widths above 1500 return 1.
		float begin = 1;
		if (ViewScreenWidth<=320) {
			begin = 1;
		}
		else if (ViewScreenWidth<=400) {
			begin = (float) 1.5;
		}
		else if (ViewScreenWidth<=432) {
			begin = 2;
		}
		else if (ViewScreenWidth<=800) {
			begin = (float) 2.5;
		}
		else if (ViewScreenWidth<=1500) {
			begin = 4;
		}
		return begin;
	}
	/**
	 * Each request method creates a Handler whose callback reads the outer pbTask result, then
	 * stores and starts a new task. All four share pbTask with the outer view.
	 */
	class ChartData{
	
		public void getHKDailyPrices(String pAcctNo, String account_ses_id,String exchg_code,String symbol_code,String period)
		{
			// The no-argument Handler uses the Looper of the thread that issues the request; the
			// message contents are ignored, and any message triggers reading the result.
			Handler Handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					getHKDailyPrices();
				}
			};
			
			// The HK daily request sends only the symbol and the period; the account, session and
			// exchange arguments are not forwarded.
			Object[] parameters = new Object[]{symbol_code,period};
			// The first argument names the remote operation; execute starts the task
			// asynchronously, so the result is read later in the handler.
			pbTask = new CallWebServiceAsyncTask("getHKStockDailyPrices",MainContext,Handler,true, parameters);
			pbTask.execute(0);
		}

		public void getHKDailyPrices(){
			ArrayList<HashMap<String, String>> listPrices;

			// A null result keeps the previous series and skips the repaint.
			if(pbTask.retObj == null){
				return;
			}
			
			// Unchecked cast: the result must be a list of maps keyed ConDate, DayClose and
			// DayVolume, or later parsing fails.
			listPrices = (ArrayList<HashMap<String, String>>)pbTask.retObj;
			DailyPrices = listPrices;
			initialization();
			RefreshView();
		}
		public void getFSDailyPrices(String pAcctNo, String account_ses_id,String exchg_code,String symbol_code,String period)
		{
			// This response is handled by getHKDailyPrices(), which stores retObj as the new
			// series.
			Handler Handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					getHKDailyPrices();
				}
			};
			
			// The FS request forwards the account number, session id, exchange, symbol and period.
			Object[] parameters = new Object[]{pAcctNo, account_ses_id,exchg_code,symbol_code,period};
			pbTask = new CallWebServiceAsyncTask("getFSDailyPrices",MainContext,Handler,true, parameters);
			pbTask.execute(0);
		}
		
		/**
		 * Recomputes the layout from the current DailyPrices and repaints without storing retObj.
		 */
		public void getFSDailyPrices(){
			if(pbTask.retObj == null){

				return;
			}
			initialization();
			RefreshView();
		}
		
		/**
		 * Requests the HK intraday series; the response is handled by getHKIntradayPrices().
		 */
		public void getHKIntradayPrices(String pAcctNo, String account_ses_id,String exchg_code,String symbol_code)
		{
			Handler Handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					getHKIntradayPrices();
				}
			};
			
			// Only the symbol is sent for HK intraday prices.
			Object[] parameters = new Object[]{symbol_code};
			pbTask = new CallWebServiceAsyncTask("getHKIntradayPrices", MainContext, Handler, true, parameters);
			pbTask.execute(0);
		}

		/**
		 * A null result leaves the current series in place.
		 */
		public void getHKIntradayPrices(){
			if(pbTask.retObj == null){

				return;
				}
			
			// The new series replaces DailyPrices before the layout is rebuilt and the view
			// redrawn.
			ArrayList<HashMap<String, String>> listPrices = (ArrayList<HashMap<String, String>>)pbTask.retObj;
			DailyPrices = listPrices;
			initialization();
			RefreshView();
		}
		/**
		 * Requests the FS intraday series with the full parameter set.
		 */
		public void getFSIntradayPrices(String pAcctNo, String account_ses_id,String exchg_code,String symbol_code)
		{
			// The response goes through getHKIntradayPrices(), which stores retObj as the new
			// series.
			Handler Handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					getHKIntradayPrices();
				}
			};
			
			// Forwards the account number, session id, exchange and symbol.
			Object[] parameters = new Object[]{pAcctNo, account_ses_id,exchg_code,symbol_code};
			pbTask = new CallWebServiceAsyncTask("getFSIntradayPrices",MainContext,Handler,true, parameters);
			pbTask.execute(0);
		}
		
		/**
		 * Recomputes the layout from the current DailyPrices and repaints without reading the
		 * task's result into it.
		 */
		public void getFSIntradayPrices(){

			if(pbTask.retObj == null){
				return;
			}
			
			initialization();
			RefreshView();
		}
	}
}
