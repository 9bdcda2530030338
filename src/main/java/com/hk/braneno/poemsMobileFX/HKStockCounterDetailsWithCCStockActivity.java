/*
 * Shows one HK or CN stock's quote, candlestick chart and news, and lets the user look up another
 * code, open a trade screen or add the stock to a watch list. onCreate reads the current stock
 * from AppGlobals.AppState, builds the market spinner, code input, quote handler and number
 * keyboard, then requests stock info. The handler for that request calls onStockDataLoaded, which
 * swaps in the new StockInfo and runs showStockDetails to fetch news, load the chart, fill the
 * price fields and start live feeds. Live updates reach mHandler as "key;value" text with the
 * field in arg1, and are routed to the text setters. Request results are read back from the shared
 * currentTask field, so each handler relies on currentTask still pointing to its own request.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import com.hk.braneno.poemsMobileFX.Common.StockCandleStickChart;
import com.hk.braneno.poemsMobileFX.Common.Constant;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.AShareEntry;
import unnamed.NewsHeadline;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;
import unnamed.WatchList;

public class HKStockCounterDetailsWithCCStockActivity extends BaseActivity {
	
	/**
	 * Stock on screen; replaced by onStockDataLoaded on a successful lookup and reloaded from
	 * AppGlobals.AppState.stockInfo in onResume.
	 */
	public StockInfo stock;
	/**
	 * News headlines from the last news request; null or an empty list makes showNewsList show the
	 * no-news message instead of rows.
	 */
	public ArrayList newsList;
	/**
	 * Watch list chosen in the selection dialog; preset to the first listed watch list when the
	 * dialog is built and sent by addStockToWatchList.
	 */
	public String selectedWatchListId;
	public String savedStateValue;
    /**
     * Stops repeat taps on the add button from starting several watch-list requests; cleared on
     * tap, set back once the dialog is shown or cancelled.
     */
    public boolean canAddToWatchList = true;

    /**
     * Back first hides the custom number keyboard when it is visible, so a second press is needed
     * to leave the screen.
     */
    @Override
	public void onBackPressed(){
		if(keyboard.getVisibility() == View.VISIBLE){
			keyboard.setVisibility(View.GONE);
		}
		else{
			super.onBackPressed();
		}
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Exceptions here are printed rather than passed on, so a rotation error does not end the
		// activity.
		try{
	        super.onConfigurationChanged(newConfig);
	        String orientation = String.valueOf(newConfig.orientation);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Keeps the previous currentScreenName before it is overwritten with this screen's name.
		savedStateValue= AppGlobals.AppState.currentScreenName;
		AppGlobals.AppState.currentScreenName=AppConstants.ScreenNames.stockDetails;
		AppGlobals.AppState.defaultTab=AppConstants.ScreenNames.stockDetails;
    	res = getResources();
		
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// Inflates through the parent activity, and context below is also the parent, because this
		// screen is hosted inside a parent activity.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.hkstock_counter_detail, null));
		context=getParent();
		// stock must be set before the chart and spinner setup, since both read its market and
		// code.
		this.stock=AppGlobals.AppState.stockInfo;

		this.stockChart = (StockCandleStickChart)findViewById(R.id.Viewchart);
		this.stockChart.setMarket(stock.market);
		this.stockChart.setStockCode( AppGlobals.AppState.stockInfo.code);
		this.stockChart.setActivity((Activity)context);
    	
    	initMarketSpinner();
    	initStockCodeInput();
		initQuoteHandler();
		initKeyboard();
		bindClickListeners();
		
		Handler handler = new Handler() {  
	        public void handleMessage(Message msg) {
	        	onStockDataLoaded();
	        }
	    };
	    // Requests stock info for the current code and market; the price fields are filled only
	    // when onStockDataLoaded reads this result.
	    this.currentTask = new OrderStatusTask("CCSZ_GetHKStockInfoByStockCode",((Activity)context),handler,true,new  Object[]{stock.code,stock.market,"Trade"});
		this.currentTask.execute(0);
		
		getParent().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override	
	public boolean onKeyDown(final int keyCode, KeyEvent event){
		// Key presses are routed to the custom keyboard logic only while the code field has focus;
		// key code -3 also taps the Quote button, and every event still reaches the superclass.
		if(stockCodeInput.isFocused()){
			AppUtils.handleNumKeyInput(keyboard,stockCodeInput,keyCode,false,false);
			if(keyCode == -3){
				((Button)findViewById(R.id.btnQuote)).performClick();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Custom number keyboard added at the bottom of the layout by initKeyboard; hidden until the
	 * code field is touched.
	 */
	public NumKeyboardGO keyboard;
	
    public Spinner marketSpinner;
    
    /**
     * Market codes behind the spinner; index 0 is HK and 1 is CN, which initMarketSpinner relies
     * on when it selects by index.
     */
    public ArrayList marketList = new ArrayList();
    
    public final void bindClickListeners(){
 	 	
 	 	Button btnButton1= (Button)findViewById(R.id.btnQuote);
 		btnButton1.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
 				// Only input that AppUtils.isPositiveNumber accepts is sent; anything else shows
 				// the no-stock message and leaves the current stock on screen.
 				if(AppUtils.isPositiveNumber(stockCodeInput.getText().toString())){
 					Handler handler = new Handler() {  
 				        public void handleMessage(Message msg) {
 				        	onStockDataLoaded();
 				        }
 				    };
 				    // Uses the market picked in the spinner, not the current stock's market, so
 				    // the same code can be looked up on HK or CN.
 				    currentTask = new OrderStatusTask("CCSZ_GetHKStockInfoByStockCode",((Activity)context),handler,true,new  Object[]{
 			        		stockCodeInput.getText().toString(),marketSpinner.getSelectedItem().toString(), "Trade"});
 					currentTask.execute(0);
 					stockCodeInput.selectAll();
 					keyboard.setVisibility(View.GONE);
 				}
 				else{
 					 // The dialog is shown on the parent of the hosting activity.
 					 AppUtils.showMessageDialog(getString(R.string.no_stock),((Activity)context).getParent());
 				}
 			}
 		});
 	 	Button btnTrade= (Button)findViewById(R.id.btn_trade);
 	 	btnTrade.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
 				openTrade();
 			}

 		});
 	 	Button btnAddTo= (Button)findViewById(R.id.btn_add_to_Watchlist);
 	 	btnAddTo.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
                // The flag is cleared before the request starts, so a second tap before the watch
                // lists arrive does nothing.
                if(canAddToWatchList){
                    canAddToWatchList = false;
                    loadWatchListPages(view);
                }
 			}

 		});
    }  

public final void initStockCodeInput(){
	stockCodeInput = (EditText)findViewById(R.id.txtStockCode);
	stockCodeInput.setText( AppGlobals.AppState.stockInfo.code);
	
	stockCodeInput.setOnTouchListener(new View.OnTouchListener(){//隐藏键盘
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
        	// TYPE_NULL keeps the system soft keyboard from opening so that only the custom
        	// number keyboard appears.
        	stockCodeInput.setInputType(InputType.TYPE_NULL);
        	// The event is still handed to the field so cursor and focus handling run, while
        	// returning true keeps other touch handling from running.
        	stockCodeInput.onTouchEvent(motionEvent);
        	stockCodeInput.selectAll();
        	keyboard.setVisibility(View.VISIBLE);
            return true;
        }
    });
	stockCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
        public void onFocusChange(View view, boolean hasFocus) {
        	// When focus leaves, unsent typing is dropped and the field shows the current stock's
        	// code again.
        	if(!hasFocus){
        		stockCodeInput.setText( stock.code);
        	}
        }
    });
}
public final void initKeyboard(){
	keyboard = (NumKeyboardGO)findViewById(R.id.keyboard);
	// The keyboard is built in code, aligned to the bottom of frame_counter_details and starts
	// hidden until the code field is touched.
	keyboard = new NumKeyboardGO(this);
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	keyboard.setLayoutParams(params);
	keyboard.setVisibility(View.GONE);
	RelativeLayout rl = (RelativeLayout)findViewById(R.id.frame_counter_details);
	rl.addView(keyboard);
	
}
	
	public final void initMarketSpinner(){
		marketList.add("HK");
		marketList.add("CN");
		
		marketSpinner = (Spinner)this.findViewById(R.id.cboMarket);
		ArrayAdapter<String> marketAD = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,marketList);
        marketAD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        marketSpinner.setAdapter(marketAD);
        
        // Any market other than "HK" selects CN, e.g. "SZ" would show CN; stock.market must not be
        // null here.
        if (stock.market.equals("HK")){
        	marketSpinner.setSelection(0);
        }else{
        	marketSpinner.setSelection(1);
        }
        
	}

public StockCandleStickChart stockChart;

public Resources res;
public Context context;
public final void initQuoteHandler(){
	mHandler = new Handler() {
		public void handleMessage(Message msg) { 
			try{
				if(msg != null){
					// msg.obj text is split on ';' so value[0] is the feed key and value[1] the
					// new value, while arg1 tells which field changed.
					String[] value = msg.obj.toString().split(";");
					// Index messages update the shared HSI and HHI entries in
					// AppGlobals.AppState.volumeList rather than this screen's views.
					if(value[0].contains("MAINIndex")){
						if(value[0].contains("HSI_INDEX")){// HSI index
							// When volumeList is null the message only creates both entries with
							// empty value and change; its own value is not stored, so filling
							// starts with the next message.
							if(AppGlobals.AppState.volumeList == null){
								AShareEntry as1 = new AShareEntry();
								as1.name = "HSI";
								as1.value = "";
								as1.change = "";
								AShareEntry as2 = new AShareEntry();
								as2.name = "HHI";
								as2.value = "";
								as2.change = "";
								AppGlobals.AppState.volumeList = new ArrayList();
								AppGlobals.AppState.volumeList.add(as1);
								AppGlobals.AppState.volumeList.add(as2);
								
							}else{
								for(Object o:AppGlobals.AppState.volumeList){
									AShareEntry as = (AShareEntry)o;
									if (as.name.equals("HSI")){
										// arg1 11 sets the price and 40 the change; any other arg1
										// leaves the entry unchanged.
										if(msg.arg1==11){	//HSI price					
											as.value=value[1];
										}else if(msg.arg1==40){//change
											as.change=value[1];
										}
									}
								}	
							}
						}else if(value[0].contains("HHI_INDEX")){// HHI index
							// Same handling as the HSI branch, but the HHI entry is the one
							// updated.
							if(AppGlobals.AppState.volumeList == null){
								AShareEntry as1 = new AShareEntry();
								as1.name = "HSI";
								as1.value = "";
								as1.change = "";
								AShareEntry as2 = new AShareEntry();
								as2.name = "HHI";
								as2.value = "";
								as2.change = "";
								AppGlobals.AppState.volumeList = new ArrayList();
								AppGlobals.AppState.volumeList.add(as1);
								AppGlobals.AppState.volumeList.add(as2);
								
							}else{
								for(Object o:AppGlobals.AppState.volumeList){
									AShareEntry as = (AShareEntry)o;
									if (as.name.equals("HHI")){
										if(msg.arg1==11){	//HHI price					
											as.value=value[1];
										}else if(msg.arg1==40){//change
											as.change=value[1];
										}
									}
								}
							}
						}
					 }else if(stock.stockId.equals(value[0])){
					 if(msg.arg1==Constant.FID.HKStock.FID_NOMI_PRICE){		//Last Done Price

						setPriceText(R.id.tv_counter_Last_Done_Price, value[1]);
						
					}else if(msg.arg1==Constant.FID.HKStock.FID_OPEN_PRICE){		//Open Price
						
						setPriceText(R.id.tv_counter_Open, value[1]);
						
					}else if(msg.arg1==Constant.FID.HKStock.FID_DAY_HIGH){		// High Price
						
						setPriceText(R.id.tv_counter_Hi, value[1]);
						
					}else if(msg.arg1==Constant.FID.HKStock.FID_DAY_LOW){		// Low Price
						
						setPriceText(R.id.tv_counter_Low, value[1]);
						
					}else if(msg.arg1==Constant.FID.HKStock.FID_PREV_CLOSE){		// Close Price
						
						setPriceText(R.id.tv_counter_Close, value[1]);
						
					}else if(msg.arg1==14){		// Volume
						setPriceText(R.id.tv_content_Volume, value[1]);
					}else if(msg.arg1==Constant.FID.HKStock.FID_DOLL_CHANG){		// Change
						// Change goes through setChangeText so the colours and the percent follow
						// each update.
						setChangeText(R.id.tv_counter_Change, value[1]);
						
					}else if(msg.arg1==Constant.FID.HKStock.FID_ASK_PRICE){		// bid_offers 
						setQuoteText(R.id.tv_counter_ask, value[1]);
						
					}else if(msg.arg1==Constant.FID.HKStock.FID_BID_PRICE){		// bid_bids 
						setQuoteText(R.id.tv_counter_bid, value[1]);
						
					}
				}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
	};
	
}

public EditText stockCodeInput;

/**
 * Blanks the live fields before a new stock is bound; the 52-week fields are not cleared here and
 * are overwritten later by bindStockFields.
 */
public final void clearQuoteFields() {
	setPriceText(R.id.tv_counter_Last_Done_Price,"");
	setPriceText(R.id.tv_counter_Open,"");
	setPriceText(R.id.tv_counter_Hi,"");
	setPriceText(R.id.tv_counter_Low,"");
	setPriceText(R.id.tv_counter_Close,"");
	setPriceText(R.id.tv_content_Volume,"");
	setChangeText(R.id.tv_counter_Change,"");
	setQuoteText(R.id.tv_counter_ask,"");
	setQuoteText(R.id.tv_counter_bid,"");
}

public final void setChangeText(int id, String value){
	// Colours both the change field and the last-done price: up colour above zero, down colour
	// below, black at zero; non-numeric text leaves colours as they were.
	TextView valueTV = (TextView)findViewById(R.id.tv_counter_Close);
		TextView tv = (TextView)findViewById(R.id.tv_counter_Last_Done_Price);
		TextView ChangeTv = (TextView)findViewById(id);
		if(AppUtils.isDouble(value)){
			double v = Double.valueOf(value);
			if(v>0){
				tv.setTextColor(res.getColor(R.color.light_up_color));
				ChangeTv.setTextColor(res.getColor(R.color.light_up_color));
			}else if(v<0){
				tv.setTextColor(res.getColor(R.color.light_down_color));
				ChangeTv.setTextColor(res.getColor(R.color.light_down_color));
			}else if(v==0){
				ChangeTv.setTextColor(res.getColor(R.color.black));
				tv.setTextColor(res.getColor(R.color.black));
			}
		}
		
	// The percent is taken against the previous close on screen, so Close must be set first; e.g.
	// close 50 and change -1 give (-1 / 50) * 100 = -2, formatted by AppUtils.formatTwoDecimals.
	String op = valueTV.getText().toString();
	if(AppUtils.isDouble(op) && AppUtils.isDouble(value)){
		double oValue = Double.valueOf(op);
		double ch = Double.valueOf(value);
		double change = (ch / oValue) * 100;
		String percent =  AppUtils.formatTwoDecimals(change);
		// A plus sign is added when the formatted percent is non-negative, so a zero change also
		// shows a leading +.
		if(AppUtils.isNonNegativeNumber(percent)){
			percent = "+" + percent;
		}

		
		ChangeTv.setText("(" + value + " " + percent + "%)");
	}
	else{
		// Without a numeric close and change, only the raw change is shown in brackets with no
		// percent.
		ChangeTv.setText("(" + value + ")");
	}
}
/**
 * Sets the text as given, with no formatting or colour.
 */
public final void setPriceText(int id, String value){
	TextView tv = (TextView)findViewById(id);
	tv.setText(value);
}
/**
 * Same as setPriceText; sets the text as given.
 */
public final void setQuoteText(int id, String value){
	TextView tv = (TextView)findViewById(id);
	tv.setText(value);
}
public final void bindStockFields(StockInfo stock){
	TextView tv;
	
	tv = (TextView)findViewById(R.id.tv_content_Volume);
	tv.setText(stock.shares);
	
	setQuoteText(R.id.tv_counter_Last_Done_Price,stock.lastDone);
	setQuoteText(R.id.tv_counter_bid,stock.bidPrice);
	setQuoteText(R.id.tv_counter_ask,stock.askPrice);
	setQuoteText(R.id.tv_counter_Open,stock.openPrice);
	setQuoteText(R.id.tv_counter_Close,stock.closePrice);
	setQuoteText(R.id.tv_counter_Hi,stock.highPrice);
	setQuoteText(R.id.tv_counter_Low,stock.lowPrice);
	setQuoteText(R.id.tv_counter_52WeeksHi,stock.high52);
	setQuoteText(R.id.tv_counter_52WeeksLow,stock.low52);
	// Change is shown with three decimals and a + for positive values, e.g. "1.5" becomes "+1.500"
	// and "0" becomes "0.000"; a non-numeric change throws NumberFormatException.
	Format   formatter=new DecimalFormat("##############0.000");
	String value = "";
	if(AppUtils.isPositiveNumber(stock.change)){
		value += "+";
	}
	value += formatter.format(Double.valueOf(stock.change));
	// Close was set above, which setChangeText needs for the percent.
	setChangeText(R.id.tv_counter_Change, value);
}

/**
 * Appends the headline, its date and time, and the HTML body to the given layout; used to fill the
 * news popup dialog.
 */
public void addNewsItem(NewsHeadline newsHeadline,LinearLayout contentLL){
	Resources resources = context.getResources();
	// 10dp converted to pixels for the screen's density and used as top and bottom padding.
	float padding = TypedValue.applyDimension(
	        TypedValue.COMPLEX_UNIT_DIP,10, resources.getDisplayMetrics()); 
	
	TextView newsTitle = new TextView(context, null);
	newsTitle.setText(newsHeadline.headline);
	newsTitle.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
	newsTitle.setGravity(Gravity.CENTER_VERTICAL);
	newsTitle.setTextColor(resources.getColor(R.color.record_font_color));
	newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
	
	TextView newsDateTime = new TextView(context, null);
	newsDateTime.setText(newsHeadline.date + " " + newsHeadline.time);
	newsDateTime.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
	newsDateTime.setGravity(Gravity.CENTER_VERTICAL);
	newsDateTime.setPadding(0, Math.round(padding), 0, Math.round(padding));
	newsDateTime.setTextColor(resources.getColor(R.color.record_font_color));
	newsDateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
	
	WebView wb = new WebView(context, null);
	String mimeType = "text/html";
	String encoding = "utf-8";
	String htmlText = newsHeadline.content;
	// A style block is put in front of the news HTML to set font, size, line height and
	// justification.
	htmlText = "<style>body{font-size:15px; font-family:Helvetica, \"Helvetica Neue\", Arial, sans-serif; padding:0px; line-height : 32px; text-align : justify }</style>" + htmlText;
	wb.loadDataWithBaseURL("", htmlText, mimeType, encoding, "");
	wb.setPadding(0, Math.round(padding), 0, Math.round(padding));
	wb.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
	wb.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
	
	contentLL.addView(newsTitle);
	contentLL.addView(newsDateTime);
	contentLL.addView(wb);
}
public void showNewsList(){
	Resources resources = context.getResources();
	float timeW = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());
	float padding = TypedValue.applyDimension(
	        TypedValue.COMPLEX_UNIT_DIP,55, resources.getDisplayMetrics()); 
	float padding5 = TypedValue.applyDimension(
	        TypedValue.COMPLEX_UNIT_DIP,5, resources.getDisplayMetrics());  
	ViewGroup contentLL = (LinearLayout)findViewById(R.id.ll_list);
	// Old rows are removed first so repeated loads replace the list rather than adding to it.
	contentLL.removeAllViews();
	if(newsList == null || newsList.size() == 0){
		TextView tv = new TextView(context, null);
		tv.setText(getString(R.string.msg_no_news));
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(15);
		tv.setPadding(Math.round(padding5), Math.round(padding5), Math.round(padding5), Math.round(padding5));
		tv.setTextColor(resources.getColor(R.color.record_font_color));
		contentLL.addView(tv);
	}
	else
		for(Object o : newsList){
			final NewsHeadline newsHeadline = (NewsHeadline)o;
			
			TextView newsTitle = new TextView(context, null);
			newsTitle.setText(newsHeadline.headline);
			// Width 0 with weight 1 lets the title take the space left after the fixed 100dp date
			// and time column.
			newsTitle.setLayoutParams(new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,1));
			newsTitle.setGravity(Gravity.CENTER_VERTICAL);
			newsTitle.setPadding(Math.round(padding5), Math.round(padding5), Math.round(padding5), Math.round(padding5));
			newsTitle.setTextColor(resources.getColor(R.color.record_font_color));
			
			TextView newsDate = new TextView(context, null);
			newsDate.setText(newsHeadline.date);
			newsDate.setPadding(0, Math.round(0), Math.round(padding5), Math.round(0));
			newsDate.setLayoutParams(new LinearLayout.LayoutParams(
					Math.round(timeW),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			newsDate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			newsDate.setTextColor(resources.getColor(R.color.record_font_color));
			
			TextView newsTime = new TextView(context, null);
			newsTime.setText(newsHeadline.time);
			newsTime.setPadding(0, Math.round(0), Math.round(padding5), Math.round(0));
			newsTime.setLayoutParams(new LinearLayout.LayoutParams(
					Math.round(timeW),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			newsTime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			newsTime.setTextColor(resources.getColor(R.color.record_font_color));
			
			LinearLayout newsDateTime = new LinearLayout(getParent(), null);
			newsDateTime.setLayoutParams(new LinearLayout.LayoutParams(
					Math.round(timeW),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			newsDateTime.setPadding(0, Math.round(padding5), Math.round(padding5), Math.round(padding5));
			newsDateTime.setGravity(Gravity.CENTER_VERTICAL);
			newsDateTime.setOrientation(LinearLayout.VERTICAL);
			newsDateTime.addView(newsDate);
			newsDateTime.addView(newsTime);
			
			LinearLayout LLOne = new LinearLayout(getParent(), null);
			LLOne.setGravity(Gravity.CENTER_VERTICAL);
			// Each row gets its own listener holding that headline, so a tap opens the matching
			// article.
			LLOne.setOnClickListener(new NewsClickListener(this,newsHeadline));
			LLOne.addView(newsTitle);
			LLOne.addView(newsDateTime);
			
			contentLL.addView(LLOne);
		}
}

public void showWatchListSelection(){
    Dialog selectionDialog = new Dialog(getParent());
    selectionDialog.setTitle(getParent().getString(R.string.watchListSelectionTitle));
    selectionDialog.setContentView(R.layout.watch_list_selection);
    
    LinearLayout panel = (LinearLayout)selectionDialog.findViewById(R.id.SelectionPanel);
    
    // Back presses and outside touches don't close the dialog, so it ends through OK or Cancel.
    selectionDialog.setCancelable(false);
    
    int i = 0;
    for(Object o:AppGlobals.AppState.pendingList){
    	final WatchList watchList = (WatchList)o;
    	// Lists with more than 20 entries are left out, e.g. 21 entries is skipped and 20 is
    	// shown.
    	if(watchList.entries.size()>20){
			continue;
		}
    
    	final TextView c = new TextView(this.context, null);
    	c.setId(R.id.txtWatchlist);
    	c.setText(watchList.name);
    	c.setLayoutParams(new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
    	
    	c.setGravity(Gravity.CENTER);
    	c.setTextSize(30);
    	// The first row shown starts highlighted and is the default choice, so OK without a tap
    	// adds to it; if no list qualifies, selectedWatchListId keeps its earlier value.
    	if(i == 0){
    		c.setTextColor(Color.YELLOW);
    		selectedWatchListId = watchList.watchListId;
    	}
    	else{
    		c.setTextColor(res.getColor(R.color.record_font_color));
    	}
    	i++;
    	final LinearLayout panel1 = panel;
    	LinearLayout layout = new LinearLayout(this.context,null);
    	layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Resets every row to the normal colour, then highlights this one; lookup by
				// txtWatchlist finds the single TextView each row holds.
				selectedWatchListId = watchList.watchListId;
				int cnt = panel1.getChildCount();
				for(int i = 0;i<cnt;i++){
					View v1 = panel1.getChildAt(i);
					TextView t = (TextView)v1.findViewById(R.id.txtWatchlist);
					t.setTextColor(res.getColor(R.color.record_font_color));
				}
				c.setTextColor(Color.YELLOW);
			}
			
		});
    	layout.addView(c);
    	layout.setBackgroundResource(R.drawable.record_bg);
    	panel.addView(layout);
    }
    Button ok = (Button)selectionDialog.findViewById(R.id.btn_ok);
    ok.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			// OK sends the add request before closing the dialog; canAddToWatchList was already
			// set back when the dialog was shown.
			addStockToWatchList();
			try{
				if (selectionDialog != null && selectionDialog.isShowing()) 
				{
					selectionDialog.dismiss();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}    	
    });
    Button cancel = (Button)selectionDialog.findViewById(R.id.btn_cancel);
    cancel.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
            canAddToWatchList = true;
			try{
				if (selectionDialog != null && selectionDialog.isShowing()) 
				{
					selectionDialog.dismiss();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}    	
    });
    selectionDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
		public void onCancel(DialogInterface dialog) {
            canAddToWatchList = true;
			try{
				if (selectionDialog != null && selectionDialog.isShowing()) 
				{
					selectionDialog.dismiss();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}    	
    });
    selectionDialog.show();
    

}

public OrderStatusTask currentTask;
public final void loadWatchListPages(View view){

		Handler handler = new Handler() {  
	        public void handleMessage(Message msg) {
	        	// Shows the selection dialog, then re-enables the add button.
	        	showWatchListSelection();
                canAddToWatchList = true;
	        }
	    };
	    this.currentTask = new OrderStatusTask("getHKStockWatchListPagesDetail", getParent(),handler,true);
	    this.currentTask.execute(0);
}

public final void showStockDetails(){
	// A final one-element array lets the handler refer to the news task, which is created only
	// after the handler.
	final OrderStatusTask[] newsTask = new OrderStatusTask[1];

	Handler handler = new Handler() {  
        public void handleMessage(Message msg) {
        	// Runs when the news request finishes and reads the result of the news task itself.
        	newsList = (ArrayList)newsTask[0].result;
        	// An empty symbol discards any news result so the no-news message is shown.
        	if(stock.symbol.equals("")){
        		newsList = null;
        	}
        	showNewsList();
        }
    };
    // Every "X" is removed from the symbol before the news query, e.g. "X0700" becomes "0700".
    this.currentTask = newsTask[0] = new OrderStatusTask("getHKStockNewsCompanyHeadline", getParent(),handler,false,new Object[]{stock.symbol.replace("X", "")});
    this.currentTask.execute(0);
	
	 String stockCode = stock.stockId;
	 Hashtable cacheTable = AppGlobals.AppState.cacheTable;

	 // The chart is keyed by symbol here, while onCreate gave it the plain code.
	 stockChart.setStockCode(AppGlobals.AppState.stockInfo.symbol);
	 stockChart.setMarket(stock.market);
	 stockChart.loadCandles();
     
     // Version codes "ZH" and "GB" show the Chinese name and any other shows the English name; the
     // title view sits two levels up the parent chain.
     if("ZH".equals(AppGlobals.AppState.versionCode)||"GB".equals(AppGlobals.AppState.versionCode)){
    	 TextView txtTitle = (TextView)this.getParent().getParent().findViewById(R.id.txtTitle);
     	 txtTitle.setText(AppGlobals.AppState.stockInfo.nameCN);
     }
     else{
    	 TextView txtTitle = (TextView)this.getParent().getParent().findViewById(R.id.txtTitle);
     	 txtTitle.setText(AppGlobals.AppState.stockInfo.nameEN);//English Name
     }

     TextView delay_msg_panel = (TextView)findViewById(R.id.delay_msg_panel);
     delay_msg_panel.setVisibility(View.GONE);
     bindStockFields(stock);// update price fields
     
     // advanceFlag "1" and "0" both start this stock's feed, differing only in the last argument;
     // any other value starts no stock feed and shows the delay notice.
     if(AppGlobals.AppState.advanceFlag.equals("1")){
    	 startConnectionThread(stock.stockId, AppGlobals.AppState.currentProduct, true);
     }
     else if(AppGlobals.AppState.advanceFlag.equals("0")){
    	 startConnectionThread(stock.stockId, AppGlobals.AppState.currentProduct, false);
     }
     else{
    	 // no real-time feed: show the delay notice
    	 delay_msg_panel.setVisibility(View.VISIBLE);
     }
     // The HSI and HHI index feed always starts; its keys contain MAINIndex, matching the index
     // branch in mHandler.
     startConnectionThread("\\\\RealTime\\\\MAINIndex\\\\HSI_INDEX;\\\\RealTime\\\\MAINIndex\\\\HHI_INDEX", "MAINIndex",true);
}

public final void addStockToWatchList(){
	try{
			Handler handler = new Handler() {  
		        public void handleMessage(Message msg) {
		        	showWatchListResult();
		        	
		        }
		    };
            // Sends code, symbol and the chosen watch list id; showWatchListResult then reads the
            // reply from currentTask.
            this.currentTask = new OrderStatusTask("CCAddToHKStockWatchList", getParent(),handler,true,new Object[]{stock.code,stock.symbol,this.selectedWatchListId});
		    this.currentTask.execute(0);
	}catch(Exception ex){
		ex.printStackTrace();
	}
}
/**
 * Maps "1", "-1" and "-2" to the success, already-added and limit-reached messages; any other
 * reply shows the failure message, and a null reply throws NullPointerException.
 */
private void showWatchListResult(){

	String Result=(String)this.currentTask.result;
	
	if (Result.equals("1")){
		AppUtils.showMessageDialog(getString(R.string.AddWatchListSuccess),context);
	}
	else if (Result.equals("-1")){
		AppUtils.showMessageDialog(getString(R.string.AddWatchListExisted),context);
	}		
	else if (Result.equals("-2")){
		AppUtils.showMessageDialog(getString(R.string.AddWatchListMaximum),context);
	}		
	else{
		AppUtils.showMessageDialog(getString(R.string.AddWatchListFail),context);
	}

}

public void onStockDataLoaded(){

	// A locked session starts the expiry handling, but the result below is still processed.
	if(AppGlobals.AppState.isLocked){
		AppUtils.handleSessionExpired(this.getParent().getParent());
	}
	// Handlers read currentTask.result, so currentTask must not be replaced by another request
	// before this handler runs. On failure the previous stock stays on screen.
	StockInfo si = (StockInfo)this.currentTask.result;
	if(si != null && si.code != null && !si.code.equals("")){
		// Old quote values are cleared so nothing from the previous stock stays shown, and the new
		// stock is stored in AppState too so onResume restores it.
		clearQuoteFields();
		stock = si;
		AppGlobals.AppState.stockInfo=si;
		showStockDetails();
	}
	else{
		AppUtils.showMessageDialog(getString(R.string.no_stock),(Activity)context);
	}
	
}

@Override
public void onPause() {
	super.onPause();
}

@Override
public void onResume() {
	super.onResume();

	AppGlobals.AppState.currentScreenName=AppConstants.ScreenNames.stockDetails;
	this.stock = AppGlobals.AppState.stockInfo;
	// Restarts live feeds for the stock held in AppState when its stockId is non-empty.
	if(this.stock != null && !this.stock.stockId.equals("")){
		String stockCode = this.stock.stockId;
		refreshStockView(stockCode, "");
	}
}

public final void refreshStockView(String stockCode, String count){
	
	int status = AppGlobals.status;
	// Only advanceFlag "1" restarts the stock feed here, while showStockDetails also starts it for
	// "0"; the index feed always restarts.
	if(AppGlobals.AppState.advanceFlag.equals("1")){
		startConnectionThread(stockCode, AppGlobals.AppState.currentProduct,true);
	}
	
	startConnectionThread("\\\\RealTime\\\\MAINIndex\\\\HSI_INDEX;\\\\RealTime\\\\MAINIndex\\\\HHI_INDEX", "MAINIndex",true);
}


public final void openTrade(){//Transaction

	Intent intent;
	// The advance trade screen opens only when the default tab is the HK advance trade page and
	// advanceFlag is "1"; otherwise the standard trade screen opens, launched as a tab of the
	// hosting TabGroupActivity.
	if(AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage)&&AppGlobals.AppState.advanceFlag.equals("1")){
		intent = new Intent(getParent(), TradeAdvanceCCStockActivity.class);
	}
	else{
		intent = new Intent(getParent(), TradeCCStockActivity.class);
	}
	((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.trade,intent);
}

}
