/*
 * Drives a stock-option trading ticket. It loads a contract's details, expiry months, strike list
 * and position through chained CallWebServiceAsyncTask calls, then shows live prices and market
 * depth and submits buy or sell orders. Loading runs as nested handlers: contract detail first,
 * then expiry and strike lists when the contract lacks them, then position, then Init2, which
 * builds the ticket, the two detail pages, the feed handler and all listeners. Changing expiry,
 * call/put or strike re-resolves the contract code, reloads the position and restarts the price
 * feed. Orders pass input checks, a margin lookup, an open/close choice, a server open/close check
 * and a confirmation dialog before StockOptionInputOrder is sent.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.braneno.androidwheel.widget.OnWheelChangedListener;
import com.hk.braneno.androidwheel.widget.WheelView;
import com.hk.braneno.androidwheel.widget.adapters.NumericWheelAdapter;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.CommonFunction;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import com.hk.braneno.poemsMobileFX.Common.ExpiryDateObject;
import com.hk.braneno.poemsMobileFX.Common.MyProgressDialog;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboard;
import com.hk.braneno.poemsMobileFX.Common.OrderObject;
import com.hk.braneno.poemsMobileFX.Common.PMPActivity;
import com.hk.braneno.poemsMobileFX.Common.PMPConnector;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.PriceObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs inside a parent activity. Dialogs, toasts, the progress spinner and web tasks all take
 * getParent() as their context, and a successful order opens the order status page through the
 * parent cast to TabGroupActivity. The feed connection (connector, startConnectionThread,
 * mHandler) is inherited from PMPActivity.
 */
public class TradeStockOptionPMPActivity extends PMPActivity {	
	/**
	 * Order type choices come from the ordertype_foreignfuture array. Only the selected text is
	 * used, and it is copied into the confirmation dialog.
	 */
	Spinner sOrderType;
	/**
	 * Expiry spinner. Its labels are "Month/Year" strings kept parallel to expiryDateObjectArray,
	 * so a label's index in expiryArray locates its ExpiryDateObject.
	 */
	Spinner cboExpiry;
	WheelView whDollars;
	WheelView whCents1;
	WheelView whCents2;
	WheelView whQty;
	/**
	 * Contract being traded. Some steps replace it wholesale: the contract detail result, onResume
	 * and onRestart. Strike, expiry and call/put changes patch single fields, and getContractCode
	 * copies only the code, feed keys, underlying and settlement price from its result.
	 */
	private PriceObject priceObj;
	private ViewPager viewPager;
	private PageIndicator mIndicator;
    /**
     * Pages of the detail pager, filled by InitDetailPages. Index 0 is market depth and index 1 is
     * static detail, and updatePreClose and InitButtonEvent look up views by these indexes.
     */
    private List<View> mDetailViews = new ArrayList<View>();
    /**
     * Page count reported by PoemsPagerAdapter. It must match the number of views in mDetailViews,
     * or instantiateItem indexes past the list.
     */
    int DetailPageSize = 2;
    private PoemsPagerAdapter viewAdapter;
    /**
     * One task field is shared by every web call on this screen. Most result handlers read
     * pbTask.retObj instead of their own task, so a handler only sees its own result while pbTask
     * still points at the call that posted to it. Starting another call before that handler runs
     * makes the handler read the newer call's result.
     */
    private CallWebServiceAsyncTask pbTask;
    /**
     * sPrice holds the last accepted price text. It is saved when txtPrice gains focus so that an
     * invalid entry can be reverted on Done or Next.
     */
    private String sQty, sPrice;
    Context ctx;
    /**
     * Index of the detail page last selected, kept up to date by DetailPageChangeListener.
     */
    int focusedPage = 0;
    /**
     * Reference for the option's change figure, set from SettlementPrice by updatePreClose. While
     * it is 0 or less, updateLastDone shows the last price with no change text or colour.
     */
    private double pre_close = 0;
    /**
     * Reference for the underlying's change figure. Only feed field 6 fills it, and
     * initAllPriceLabel resets it to 0 whenever the contract changes.
     */
    private double underly_pre_close = 0;
    EditText txtPrice;
    Button txtStrike;
    EditText txtQty;
    TextView txtPosition;    
    /**
     * On-screen number pad shared by txtPrice and txtQty. Touching either field shows it, and Back
     * hides it before leaving the screen.
     */
    private NumKeyboard numpad;
    /**
     * Spinner shown by the call/put listener while a contract is re-resolved. It is dismissed when
     * getContractCode gets a non-null result.
     */
    MyProgressDialog pbM;
    Resources r;
    private boolean textChanging = false;
    private boolean textEditing = false;
    private boolean wheelScrolling = false;
    private boolean orderTypeChanging = false;
    /**
     * Gate for reloading after user changes. InitTicket clears it and the first expiry spinner
     * callback sets it, so the spinner's initial selection does not reload strikes. Call/put
     * changes only reload once it is set.
     */
    Boolean isReloadStrike = false;
    /**
     * Strike labels shown in the strike picker, replaced by each strike list result.
     * UpdateContract sets it to the single entry "-1" for futures.
     */
    ArrayList<String> strikeArray = new ArrayList<String>();
    /**
     * Starts as the empty list bound in onCreate. InitTicket swaps in priceObj.ExpiryArray, and
     * UpdateExpiryDate refills whichever list is current in place.
     */
    ArrayList<String> expiryArray = new ArrayList<String>();
    ArrayList<ExpiryDateObject> expiryDateObjectArray = new ArrayList<ExpiryDateObject>();
    /**
     * Kind currently chosen, "C", "P" or "F", matching the rdCall, rdPut and rdFuture radio
     * buttons. It is copied to priceObj.CPFType on radio changes and sent with strike,
     * contract-code and order requests.
     */
    String CPFType;
	/**
	 * Builds the static parts of the screen and starts the loading chain. Everything that needs
	 * contract data waits until the chain reaches initialization and Init2.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the trade page as current in shared user state; onResume sets it again.
		Settings.UserInfo.CurrentPage = Constant.Page.Trade;
		
		ctx = this;
		// The progress dialog is bound to the parent activity, like the other dialogs here,
		// because this activity is hosted inside it.
		pbM = new MyProgressDialog(((Activity) ctx).getParent());							
		pbM.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 	pbM.setMessage(((Activity) ctx).getParent().getString(R.string.Loading));	 	
		
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.trade_stock_option, null));
		r = this.getResources();
		
	    // Focus goes to the window itself rather than to an input field when the screen opens.
	    View decorView = this.getWindow().getDecorView();
	    decorView.setFocusable(true);	    
	    decorView.requestFocus();
	    
		numpad = (NumKeyboard)findViewById(R.id.keyboard);
		// The pad is built in code and replaces the reference just looked up. It is docked at the
		// bottom of trade_frame and stays hidden until a price or quantity field is touched.
		numpad = new NumKeyboard(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		numpad.setLayoutParams(params);
		numpad.setVisibility(View.GONE);	
		((RelativeLayout)findViewById(R.id.trade_frame)).addView(numpad);
		        
        Spinner cboEx = (Spinner)findViewById(R.id.cboExpiry);
    	// Bound to the still-empty expiryArray. InitTicket later installs an adapter over the
    	// contract's expiry labels.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expiryArray);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	cboEx.setAdapter(adapter);
    	    	
    	sOrderType = (Spinner)findViewById(R.id.cboOrderType);
    	ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.ordertype_foreignfuture, android.R.layout.simple_spinner_item);
    	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sOrderType.setAdapter(adapter2);
    		    	
    	txtPrice = (EditText)findViewById(R.id.txtPrice);
    	txtStrike = (Button)findViewById(R.id.strike);
    	txtQty = (EditText)findViewById(R.id.txtQty);
    	txtPosition = (TextView)findViewById(R.id.txtPosition);
    	
    	// Selections need no handling here; the chosen order type text is read when the
    	// confirmation dialog is filled.
    	sOrderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// do nothing
			}
    		
    	}); 
    	
    	LinearLayout layoutPanel = (LinearLayout) this.findViewById(R.id.delayPriceMsgPanel);
    	// The delayed-price notice appears unless LivePriceAccess is "1". The same flag decides
    	// elsewhere whether the underlying price comes from the feed or from a snapshot call.
    	if(Settings.UserInfo.LivePriceAccess.equals("1")) {
    		layoutPanel.setVisibility(View.GONE);
    	}else {
    		layoutPanel.setVisibility(View.VISIBLE);
    	}
		    	
        TextView txtCode = (TextView) findViewById(R.id.lblCode);
        
        final Bundle extras = getIntent().getExtras();
        // With intent extras, the contract comes from the "PRICEOBJECT" extra and is stored as the
        // current contract. Without extras, the contract last stored in
        // Settings.UserInfo.CurrentContract is reused. Both paths open the same feed connector.
        if (extras != null) {
        	connector = new PMPConnector(this, Settings.StockOptionPMPDomain, "HKFEFeed");
        	
        	priceObj = extras.getParcelable("PRICEOBJECT");
        	Settings.UserInfo.CurrentContract = priceObj;
        		
        	txtCode.setText(priceObj.Contract_Code);  
        }else {
        	connector = new PMPConnector(this, Settings.StockOptionPMPDomain, "HKFEFeed");
        	
        	priceObj = Settings.UserInfo.CurrentContract;
        	txtCode.setText(priceObj.Contract_Code);       	
		}  
                
        // First step of the load chain. The detail result replaces priceObj entirely, and a null
        // result stops the chain with the ticket left unset. When the result has no expiry list,
        // the chain fetches one, then a strike list if needed, and then calls initialization.
        Handler pHandler = new Handler(){
            @Override  
            public void handleMessage(Message msg) {
            	priceObj = (PriceObject) pbTask.retObj;
            	if(priceObj == null) return;
            	if(priceObj != null && priceObj.ExpiryArray == null) {
            		Handler hExpiryList = new Handler(){
	                    @Override  
	                    public void handleMessage(Message msg) {
	                    	
	                    	priceObj.ExpiryDateObjectArray = (ArrayList<ExpiryDateObject>) pbTask.retObj;	        
	                    	priceObj.ExpiryArray = new ArrayList<String>();
	                    	// Labels are built as "Month/Year" in the same order as
	                    	// ExpiryDateObjectArray. A null list ends the chain here without
	                    	// calling initialization.
	                    	if(priceObj.ExpiryDateObjectArray != null) {
	        	        		for(ExpiryDateObject obj : priceObj.ExpiryDateObjectArray) {
	        	        			priceObj.ExpiryArray.add(obj.Month + "/" + obj.Year);
	        	        		}
	                    	
	        	        		// The strike request is keyed by exchange, commodity, call/put,
	        	        		// expiry and the contract's current strike.
	        	        		if(priceObj.StrikeArray == null) {
	        	        			Handler hStrikeList = new Handler(){
	        	                        @Override  
	        	                        public void handleMessage(Message msg) {
	        	                        	priceObj.StrikeArray = (ArrayList<String>) pbTask.retObj; 
	        	                        	initialization();
	        	                        }
	        	        			};
	        	        			pbTask = new CallWebServiceAsyncTask("GetStockOptionStrikePriceList", ((Activity)ctx).getParent(), hStrikeList, true, priceObj.Exchange, priceObj.CommodityCode, priceObj.CPFType, priceObj.ExpiryDate, priceObj.Strike);
	        	        			pbTask.execute(0);
	        	        		}else {
	        	        			initialization();	
	        	        		}
	                    	}
        	        	}
                    };
	                
        			pbTask = new CallWebServiceAsyncTask("GetStockOptionExpiryDateList", ((Activity)ctx).getParent(), hExpiryList, true, priceObj.Exchange, priceObj.CommodityCode, priceObj.CPFType);
        			pbTask.execute(0);            			
            	}else {   
            		initialization();		
            	}
            }	
        };            
        // Detail lookup for the contract obtained above; pHandler continues the chain when it
        // returns.
        pbTask = new CallWebServiceAsyncTask("GetStockOptionContractDetailFromContractCode", ((Activity)ctx).getParent(), pHandler, true, priceObj);
		pbTask.execute(0);
	}
	
	/**
	 * Fetches the position for the resolved contract, shows it, then runs Init2. The result is
	 * split on "~%~", and its first record on "~:~" with limit -1 so empty fields are kept. Field
	 * index 2 is the position, so "a~:~b~:~5~%~..." shows 5. A null result clears the label
	 * instead.
	 */
	private void initialization(){
		Handler hPositionList = new Handler() {
			public void handleMessage(Message msg) 
            {	
				String retObj = (String)pbTask.retObj;	
				if(retObj != null) {
					String retval1 = retObj.split("~%~")[0];
					String[] entries = retval1.split("~:~", -1);
					
					txtPosition.setText(entries[2]);
				} else {
					txtPosition.setText("");
				}
				
				Init2();
            }
		};
		pbTask = new CallWebServiceAsyncTask("GetStockOptionPositionFromContractCode", ((Activity)ctx).getParent(), hPositionList, false, priceObj.Contract_Code);
		pbTask.execute(0);
	}
			
	/**
	 * Finishes setup in a fixed order. InitDetailPages must run before updatePreClose and
	 * InitButtonEvent, which read views from mDetailViews. InitTicket starts the feed before
	 * InitHandler installs the handler that parses it, and the parent's orientation follows the
	 * sensor only once everything is wired.
	 */
	protected void Init2() {
		if (priceObj != null && priceObj.Contract_Code != null) {
			InitTicket();
		}
		
		InitDetailPages();
		
		updatePreClose(priceObj.SettlementPrice); 

		InitEditTextEvent();	
			
		// Use for update PMP
		InitHandler();		
		InitButtonEvent();
		
	 	getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * Synchronous variant of the web calls. It starts the task with a handler that ignores the
	 * message, then polls Settings.isFinishedLoading every 100 ms on the calling thread. Once the
	 * flag is true, it runs the matching ...CallBack, which reads pbTask.retObj. Unknown function
	 * names do nothing, and any exception, including an interrupted sleep, is printed and
	 * swallowed.
	 */
	private void webServiceCaller(String function) {
		try {
			if(function.equals("GetContract")) {
				Handler h = new Handler(){
		    		public void handleMessage(Message msg) 
		            {
		            }
				};
				pbTask = new CallWebServiceAsyncTask("GetStockOptionContractDetailFromContractCode", getParent(), h, true, priceObj);
	    		pbTask.execute(0);
	    		
	    		do{
	 				Thread.sleep(100);
	    			Log.d("loop","..");
	    		}while(Settings.isFinishedLoading == false);
	    		
	    		GetStockOptionContractDetailFromContractCodeCallBack();
			}else if(function.equals("GetExpiryDate")) {
				Handler h = new Handler(){
		    		public void handleMessage(Message msg) 
		            {
		            }
				};
				pbTask = new CallWebServiceAsyncTask("GetStockOptionExpiryDateList", getParent(), h, true, priceObj.Exchange, priceObj.CommodityCode, priceObj.CPFType);
				pbTask.execute(0);
	    		
	    		do{
	 				Thread.sleep(100);
	    			Log.d("loop","..");
	    		}while(Settings.isFinishedLoading == false);
	    		
	    		GetStockOptionExpiryDateListCallBack();
				
			}else if(function.equals("GetStrikePrice")) {
				Handler h = new Handler(){
		    		public void handleMessage(Message msg) 
		            {
		            }
				};
				pbTask = new CallWebServiceAsyncTask("GetStockOptionStrikePriceList", getParent(), h, true, priceObj.Exchange, priceObj.CommodityCode, priceObj.CPFType, priceObj.ExpiryDate, priceObj.Strike);
	    		pbTask.execute(0);
	    		
	    		do{
	 				Thread.sleep(100);
	    			Log.d("loop","..");
	    		}while(Settings.isFinishedLoading == false);
	    		
	    		GetStockOptionStrikePriceListCallBack();
			}
			
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Stores the strike list result on priceObj as it is. A failed cast is printed and the old
	 * list is kept.
	 */
	protected void GetStockOptionStrikePriceListCallBack() {
		try {
			priceObj.StrikeArray = (ArrayList<String>)pbTask.retObj;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the expiry result into both priceObj and expiryDateObjectArray and rebuilds
	 * priceObj.ExpiryArray as "Month/Year" labels. A null result makes the loop throw; the
	 * exception is caught and ExpiryArray is left empty.
	 */
	protected void GetStockOptionExpiryDateListCallBack() {
		try {
			priceObj.ExpiryDateObjectArray = (ArrayList<ExpiryDateObject>)pbTask.retObj;	
	    	expiryDateObjectArray = priceObj.ExpiryDateObjectArray;
	    	priceObj.ExpiryArray = new ArrayList<String>();
	    	for(ExpiryDateObject obj : priceObj.ExpiryDateObjectArray) {
	    		priceObj.ExpiryArray.add(obj.Month + "/" + obj.Year);
	    	}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Replaces priceObj with the contract detail result, including a null result.
	 */
	protected void GetStockOptionContractDetailFromContractCodeCallBack(){
		try {
			priceObj=(PriceObject)pbTask.retObj;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sets pre_close from the price text and shows the text in the close label of the static
	 * detail page, mDetailViews index 1. Text that Double.valueOf cannot parse, or null, throws
	 * before either happens, so pre_close keeps its old value.
	 */
	private void updatePreClose(String price) {
		try {
			pre_close = Double.valueOf(price);
			TextView txtClose = (TextView)mDetailViews.get(1).findViewById(R.id.trade_close);
			txtClose.setText(price);
		}
	    catch (Exception ex) {
	    	ex.printStackTrace();
		}
	}
	
    /**
     * Inflates the two detail pages in the order PoemsPagerAdapter serves them and attaches the
     * pager and its circle indicator. Each call appends to mDetailViews, so a second call would
     * add two more views while the adapter still reports DetailPageSize pages.
     */
    private void InitDetailPages() {
    	LayoutInflater inflater = getLayoutInflater();

    	// Market Depth            
    	View mid = inflater.inflate(R.layout.market_depth, null);
    	mDetailViews.add(mid);

        // Static Detail
        View sid = inflater.inflate(R.layout.static_detail, null);
    	mDetailViews.add(sid);
    	
    	viewAdapter = new PoemsPagerAdapter();
    	viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(viewAdapter);
        viewPager.setOnPageChangeListener(new DetailPageChangeListener());

        CirclePageIndicator mIndc = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        mIndicator = mIndc;
        mIndc.setOnPageChangeListener(new DetailPageChangeListener());
        mIndc.setViewPager(viewPager);  
        mIndc.setBackgroundColor(0xFF4D4D4D);
        mIndc.setPageColor(0xFF888888);
        mIndc.setFillColor(0x880022FF);  
    }
	
	/**
	 * Stores the chart bitmap returned through pbTask in shared user state.
	 */
	private void chartImageCallBack() {    	
		Settings.UserInfo.Image = (Bitmap) pbTask.retObj;
		Log.d("chart", "loaded");
	}
    
	/**
	 * Installs the handler for feed updates. Each message carries "key;value" text in obj and a
	 * field number in arg1. The key selects the option (PMPKey) or the underlying
	 * (Underlying_PMPKey), and the field number selects the label. Any exception, such as text
	 * without ";", is printed and that message is dropped.
	 */
	private void InitHandler(){
		mHandler = new Handler() {
    		
        	public void handleMessage(Message msg)
        	 {  
        		if(msg == null) return;
        		
        		try{
                	// tmp[0] is the instrument key and tmp[1] the value. The option key is tested
                	// first, so a key equal to both only updates option labels.
                	String[] tmp = msg.obj.toString().split(";");
                	
                	if (priceObj.PMPKey.equals(tmp[0])) {
                		
                		// The last price goes through updateLastDone, which also derives the
                		// change from pre_close. Depth, open, high, low and turnover fields only
                		// replace label text.
                		if(msg.arg1 == Constant.FID.Futures.Last) {                 			
                 			updateLastDone(R.id.lblLastDone, R.id.lblChange, tmp[1]);                 			                			
                 		}  
                		else if(msg.arg1 == Constant.FID.Futures.Bid1) {                 			
                			// After the named Bid1 field, numbers 19 to 22 fill bid levels 2 to 5
                			// and 24 to 27 fill ask levels 2 to 5. Numbers 29 to 32 and 34 to 37
                			// fill the matching bid and ask quantities, and 12 and 17 fill open
                			// and turnover.
                			updateLabelWithoutChangeColor(R.id.trade_bid1, tmp[1]);                			
                 		}
                 		else if(msg.arg1 == 19) {
                 			updateLabelWithoutChangeColor(R.id.trade_bid2, tmp[1]);
                 		}
                 		else if(msg.arg1 == 20) {
                 			updateLabelWithoutChangeColor(R.id.trade_bid3, tmp[1]);
                 		}
                 		else if(msg.arg1 == 21) {
                 			updateLabelWithoutChangeColor(R.id.trade_bid4, tmp[1]);
                 		}                 
                 		else if(msg.arg1 == 22) {
                 			updateLabelWithoutChangeColor(R.id.trade_bid5, tmp[1]);
                 		}
                 		else if(msg.arg1 == Constant.FID.Futures.Ask1) {
                 			updateLabelWithoutChangeColor(R.id.trade_ask1, tmp[1]);
                 		}
                 		else if(msg.arg1 == 24) {
                 			updateLabelWithoutChangeColor(R.id.trade_ask2, tmp[1]);
                 		}
                 		else if(msg.arg1 == 25) {
                 			updateLabelWithoutChangeColor(R.id.trade_ask3, tmp[1]);
                 		}
                 		else if(msg.arg1 == 26) {
                 			updateLabelWithoutChangeColor(R.id.trade_ask4, tmp[1]);
                 		}                 
                 		else if(msg.arg1 == 27) {
                 			updateLabelWithoutChangeColor(R.id.trade_ask5, tmp[1]);
                 		}                 
                 		else if(msg.arg1 == Constant.FID.Futures.BidQty1) {
                 			// Quantities are shown in parentheses, so 150 becomes "(150)".
                 			updateLabelWithoutChangeColor(R.id.trade_bidQty1, "(" + tmp[1] + ")");					
                 		}
                 		else if(msg.arg1 == 29) {
                 			updateLabelWithoutChangeColor(R.id.trade_bidQty2, "(" + tmp[1] + ")");
                 		}
                 		else if(msg.arg1 == 30) {
                 			updateLabelWithoutChangeColor(R.id.trade_bidQty3, "(" + tmp[1] + ")");
                 		}
                 		else if(msg.arg1 == 31) {
                 			updateLabelWithoutChangeColor(R.id.trade_bidQty4, "(" + tmp[1] + ")");
                 		}
                     	else if(msg.arg1 == 32) {
                     		updateLabelWithoutChangeColor(R.id.trade_bidQty5, "(" + tmp[1] + ")");
                     	}                     	
                     	else if(msg.arg1 == Constant.FID.Futures.AskQty1) {
                     		updateLabelWithoutChangeColor(R.id.trade_askQty1, "(" + tmp[1] + ")");
                     	}
                     	else if(msg.arg1 == 34) {
                     		updateLabelWithoutChangeColor(R.id.trade_askQty2, "(" + tmp[1] + ")");
                     	}
                     	else if(msg.arg1 == 35) {
                     		updateLabelWithoutChangeColor(R.id.trade_askQty3, "(" + tmp[1] + ")");
                     	}
                     	else if(msg.arg1 == 36) {
                     		updateLabelWithoutChangeColor(R.id.trade_askQty4, "(" + tmp[1] + ")");
                     	}
                     	else if(msg.arg1 == 37) {
                     		updateLabelWithoutChangeColor(R.id.trade_askQty5, "(" + tmp[1] + ")");
                     	}
                     	else if(msg.arg1 == 12) {
                     		updateLabelWithoutChangeColor(R.id.trade_open, tmp[1]);
                     	}
                     	else if(msg.arg1 == Constant.FID.Futures.DayHigh) {
                     		updateLabelWithoutChangeColor(R.id.trade_high, tmp[1]);
                     	}
                     	else if(msg.arg1 == Constant.FID.Futures.DayLow) {
                     		updateLabelWithoutChangeColor(R.id.trade_low, tmp[1]);
                     	}                 	
       			        else if(msg.arg1 == 17){
       			        	updateLabelWithoutChangeColor(R.id.total_turnover, tmp[1]);
       			        }
                	}
                	else if (priceObj.Underlying_PMPKey.equals(tmp[0])) {
                    	// For the underlying, field 5 updates its last price and change, and field
                    	// 6 sets underly_pre_close. No underlying change is shown until field 6
                    	// has arrived.
                    	if(msg.arg1 == 5) {
                    		updateLastDone(R.id.lblUndlyLastDone, R.id.lblUndlyChange, tmp[1]);
                		}
                    	else if(msg.arg1 == 6) {
                    		underly_pre_close = Double.valueOf(tmp[1].toString());                    	                    	
                    	}
                	}
                }
        	catch (Exception ex) {
				ex.printStackTrace();
			}
        	
          }
        };
	}	
	
	private void InitEditTextEvent() {
		// Remembers the price as it was when editing began, for the revert on Done or Next.
		txtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {				
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					sPrice = txtPrice.getText().toString();
				}
			}	
		});
			
		txtPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {		
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // On Done or Next, text that fails greaterThanEqualZero is replaced by sPrice, and
		        // valid text becomes the new sPrice. Either way the soft keyboard is hidden and
		        // the action is consumed.
		        if (actionId == EditorInfo.IME_ACTION_DONE ||
		            actionId == EditorInfo.IME_ACTION_NEXT) {
		        	String txtValue = txtPrice.getText().toString().trim();
	        		if (!CommonFunction.greaterThanEqualZero(txtValue)) {
	        			txtPrice.setText(sPrice);
		        	} else { 
		        		sPrice = txtValue;
		        	}
		        	InputMethodManager imm = (InputMethodManager)getSystemService(
		        		      Context.INPUT_METHOD_SERVICE);
		        		imm.hideSoftInputFromWindow(txtPrice.getWindowToken(), 0);
		            return true;
		        }
		        return false;
		    }
		});	
		
		txtPrice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {                 
				// TYPE_NULL keeps the system keyboard away so the numpad is the input. The touch
				// is still passed to the field, then all its text is selected so the next entry
				// overwrites it.
				txtPrice.setInputType(InputType.TYPE_NULL); // disable soft input
				txtPrice.onTouchEvent(event); // call native handler
				txtPrice.selectAll();
				numpad.setVisibility(View.VISIBLE);
	            return true; // consume touch even
			}
		});			
		
		// Quantity is handled like price, except its text is not selected on touch.
		txtQty.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {                                 
				txtQty.setInputType(InputType.TYPE_NULL); // disable soft input
				txtQty.onTouchEvent(event); // call native handler
				numpad.setVisibility(View.VISIBLE);
	            return true; // consume touch even
			}
		});		
	}	
	
	/**
	 * Shows the side buttons for priceObj.Buy (1 means buy, any other value sell) and colours the
	 * ticket panel. The colour string's first three characters are skipped and the rest is parsed
	 * as hex. Subtracting 0xFFFFFF + 1 turns an RRGGBB value into a negative int whose bits read
	 * 0xFFRRGGBB, an opaque colour: 0x336699 - 0x1000000 = 0xFF336699.
	 */
	private void setTicketColor(){
		LinearLayout pnl = (LinearLayout) this.findViewById(R.id.page_trade);
		String orderColor = "";
		if(priceObj.Buy == 1) {
			orderColor = getString(R.color.buy_ticket_color);
			findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ask).setVisibility(View.GONE);
			findViewById(R.id.btn_change_bid).setVisibility(View.GONE);
		}else {
			orderColor = getString(R.color.sell_ticket_color);
			findViewById(R.id.btn_bid).setVisibility(View.GONE);
			findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
			findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);
		}			
		pnl.setBackgroundColor(Integer.parseInt(orderColor.substring(3),16) - Integer.parseInt("FFFFFF",16) - 1);
	}
		
	/**
	 * Fills the ticket from priceObj and starts the price feed. isReloadStrike is cleared first so
	 * the expiry selection made here does not trigger a strike reload.
	 */
	private void InitTicket(){
		isReloadStrike = false;
		Log.d("isReloadStrike", "false");
		if(priceObj != null) {				
			EditText txtPrice = (EditText)findViewById(R.id.txtPrice);
			TextView lblUnderlying = (TextView)findViewById(R.id.lblUnderlying);
			TextView contractSize = (TextView)findViewById(R.id.contractSize);
			contractSize.setText(priceObj.ContractSize);
			String price = "0";
			Log.d("price call back", priceObj.Contract_Code);
			// priceObj.Price is used only when it is non-empty and numeric. Otherwise price stays
			// "0" and the price field is left as it was.
			if (priceObj.Price != null && !priceObj.Price.equals("") && CommonFunction.isNumeric(priceObj.Price)) {
				price = priceObj.Price;
   			}   			
			
			// The ticket adopts the contract's own expiry and strike lists. Later clear and add
			// calls on expiryArray or strikeArray therefore also change priceObj's lists.
			this.expiryArray = priceObj.ExpiryArray;
        	this.expiryDateObjectArray = priceObj.ExpiryDateObjectArray;
        	cboExpiry = (Spinner)findViewById(R.id.cboExpiry);
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expiryArray);
        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	cboExpiry.setAdapter(adapter);
        	int i = 0;
        	// Selects the expiry whose month and year equal priceObj.ExpiryDate. With no match,
        	// the spinner keeps the adapter's default selection.
        	for(ExpiryDateObject obj : expiryDateObjectArray){
        		if(obj.Month.equals(priceObj.ExpiryDate.Month) && obj.Year.equals(priceObj.ExpiryDate.Year)){
        			Log.d("set expiry cbo", String.valueOf(i));
        			cboExpiry.setSelection(i);
        			break;
        		}
        		i++;
        	}
        	this.strikeArray = priceObj.StrikeArray;
        	
			lblUnderlying.setText(priceObj.CommodityCode + "  " + priceObj.UnderlyingCode);
			
			this.CPFType = priceObj.CPFType; 
			
			RadioButton rF = (RadioButton)findViewById(R.id.rdFuture);
			RadioButton rC = (RadioButton)findViewById(R.id.rdCall);
			RadioButton rP = (RadioButton)findViewById(R.id.rdPut);
			LinearLayout lo = (LinearLayout)findViewById(R.id.row_Strike);
			// For futures the strike row is made INVISIBLE, not GONE, so the layout keeps its
			// space. A CPFType other than F, C or P checks no button.
			if(CPFType.equals("F")) {
				rF.setChecked(true);
				lo.setVisibility(View.INVISIBLE);
		    }else if(CPFType.equals("C")) {
		    	rC.setChecked(true);
		    	lo.setVisibility(View.VISIBLE);
		    }else if(CPFType.equals("P")) {
		    	rP.setChecked(true);
		    	lo.setVisibility(View.VISIBLE);
		    }
			// The strike is shown through PriceFormat, while getStrikeRowCount later looks it up
			// in strikeArray through CurrencyFormat.
			txtStrike.setText(CommonFunction.PriceFormat(priceObj.Strike));
			if (!price.equals("0")){
				txtPrice.setText(price);
			}
			
			Log.d("pmp feeding..", priceObj.Contract_Code + ";" + Settings.UserInfo.CurrentTab);
			// With live access, the option and underlying keys are both subscribed, joined by ";".
			// Otherwise only the option key is subscribed and the underlying is fetched once below
			// as a snapshot.
			if(Settings.UserInfo.LivePriceAccess.equals("1")) {
        		startConnectionThread(priceObj.PMPKey + ";" + priceObj.Underlying_PMPKey, Settings.UserInfo.CurrentTab, true);
        	}else {
        		startConnectionThread(priceObj.PMPKey, Settings.UserInfo.CurrentTab, true);
        	}
			
			if(Settings.UserInfo.LivePriceAccess.equals("1")) return;	
			
			// The snapshot reply is split on "~:~" into last price and change; the literal reply
			// "F" shows "--" in both labels. A null reply throws inside the try and is printed.
			Handler ulaponsnhandler = new Handler() {
        		public void handleMessage(Message msg) 
                {            	   
					String retObj = (String)pbTask.retObj;
					try {
						if (!retObj.equals("F")) {
			        		String[] RetVal = retObj.split("~:~", -1);
			        		updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, RetVal[0]);
			        		updateLabelChangeColor(R.id.lblUndlyChange, RetVal[1]);		        		
						}
						else {
							updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, "--");
			        		updateLabelChangeColor(R.id.lblUndlyChange, "--");
						}	
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
                }
        	};
        	
			pbTask = new CallWebServiceAsyncTask("StockOptionGetSnapshotStockPrice", ((Activity)ctx).getParent(), ulaponsnhandler, false, priceObj.UnderlyingCode);
			pbTask.execute(0);
		}
	}
	
	/**
	 * Same panel colour and button switch as setTicketColor, driven by priceObj.Buy.
	 */
	private void InitTicketColor() {
		LinearLayout pnl = (LinearLayout) this.findViewById(R.id.page_trade);
		String orderColor = "";
		if(priceObj.Buy == 1) {
			orderColor = getString(R.color.buy_ticket_color);
			findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ask).setVisibility(View.GONE);
			findViewById(R.id.btn_change_bid).setVisibility(View.GONE);
		}else {
			orderColor = getString(R.color.sell_ticket_color);
			findViewById(R.id.btn_bid).setVisibility(View.GONE);
			findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
			findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);
		}			
		
		pnl.setBackgroundColor(Integer.parseInt(orderColor.substring(3),16) - Integer.parseInt("FFFFFF",16) - 1);
	}
    
    /**
     * Maps kind and side to the order's Delta flag: call buy 1, call sell 0, put buy 0, put sell
     * 1. Any other kind, futures included, follows the call mapping.
     */
    private int getDelta(String CPFType, int buy){
    	if(CPFType.equals("C")){
    		return (buy == 1)? 1 : 0;
    	}else if(CPFType.equals("P")){
    		return (buy == 1)? 0 : 1;
    	}else{
    		return (buy == 1)? 1 : 0;
    	}
    }
	
	/**
	 * Wires every click and selection listener on the ticket and the detail pages. It runs after
	 * InitTicket, so the radio listener does not see the initial check. All wiring sits in one
	 * try, so an exception stops every listener after it from being attached.
	 */
	private void InitButtonEvent() {
        try {
            ((LinearLayout)findViewById(R.id.lblPosition)).setOnClickListener(new TextView.OnClickListener() {    			
    			// Tapping the position copies its absolute value into the quantity field.
    			public void onClick(View v) {
    				((TradeStockOptionPMPActivity)ctx).onPositionClick(v);				
    			}
    		});   
    		
    		((Button)findViewById(R.id.btn_bid)).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {  				
    				// Buy path. It validates input, hides the numpad, fetches the margin required
    				// per contract and opens the open/close chooser with side 1. The margin string
    				// is kept on priceObj for the confirmation dialog.
    				if(!CheckInputOrderValid()) return;
    				
    				numpad.setVisibility(View.GONE);
    				Handler hMarginReqPerContract = new Handler(){
                        @Override  
                        public void handleMessage(Message msg) {
                        	try {
                        		priceObj.MarginReqPerContract = (String) pbTask.retObj;
                        		popUpOpenCloseForm(1);
                        	}
                        	catch(Exception ex) {
                        		ex.printStackTrace();
                        	}                        	
                        }
                	};
                	Object[] parameters = new Object[1];
                	parameters[0] = priceObj.Contract_Code;
                	pbTask = new CallWebServiceAsyncTask("GetStockOptionMarginReqPerContract", ((Activity)ctx).getParent(), hMarginReqPerContract, true, parameters);
                	pbTask.execute(0);    	  
    			}		
    		});
			
			((Button)findViewById(R.id.btn_ask)).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Sell path; the same as the buy path except it opens the chooser with side 0.
    				if(!CheckInputOrderValid()) return;
    				
    				numpad.setVisibility(View.GONE);
    				Handler hMarginReqPerContract = new Handler(){
                        @Override  
                        public void handleMessage(Message msg) {
                        	try {
                        		priceObj.MarginReqPerContract = (String) pbTask.retObj;
                        		popUpOpenCloseForm(0);
                        	}
                        	catch(Exception ex) {
                        		ex.printStackTrace();
                        	}                        	
                        }
                	};
                	Object[] parameters = new Object[1];
                	parameters[0] = priceObj.Contract_Code;
                	pbTask = new CallWebServiceAsyncTask("GetStockOptionMarginReqPerContract", ((Activity)ctx).getParent(), hMarginReqPerContract, true, parameters);
                	pbTask.execute(0);    	           				
    			}		
    		}); 
    		
    		((Button)findViewById(R.id.btn_change_ask)).setOnClickListener(new Button.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Switches the ticket to sell with no server call. It shows the sell and
    				// switch-to-buy buttons and paints the panel with the sell colour, using the
    				// conversion described at setTicketColor.
    				String orderColor = "";
    				orderColor = getString(R.color.sell_ticket_color);					
    				findViewById(R.id.btn_bid).setVisibility(View.GONE);
    				findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
    				findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
    				findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);					
    				LinearLayout pnl = (LinearLayout) TradeStockOptionPMPActivity.this.findViewById(R.id.page_trade);	
    				pnl.setBackgroundColor(Integer.parseInt(orderColor.substring(3),16) - Integer.parseInt("FFFFFF",16) - 1);	    			
    			}	
    		});
    		
			((Button)findViewById(R.id.btn_change_bid)).setOnClickListener(new Button.OnClickListener() {
    			@Override
    			public void onClick(View v) {   
    				// Switches the ticket back to buy, mirroring the sell switch above.
    				String orderColor = "";
    				orderColor = getString(R.color.buy_ticket_color);
    				findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
    				findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
    				findViewById(R.id.btn_ask).setVisibility(View.GONE);
    				findViewById(R.id.btn_change_bid).setVisibility(View.GONE);		
    				LinearLayout pnl = (LinearLayout) TradeStockOptionPMPActivity.this.findViewById(R.id.page_trade);
    				pnl.setBackgroundColor(Integer.parseInt(orderColor.substring(3),16) - Integer.parseInt("FFFFFF",16) - 1);
    			} 	
    		});
    		
            ((TextView)findViewById(R.id.lblLastDone)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				// Tapping a price label copies its numeric text into the price field.
    				onPriceClick(v);				
    			}
    		});

            // Depth page prices (mDetailViews index 0) and static page prices (index 1) get the
            // same tap behaviour as the last price label.
            View mdV = mDetailViews.get(0);
            ((TextView)mdV.findViewById(R.id.trade_ask1)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_ask2)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});  
            ((TextView)mdV.findViewById(R.id.trade_ask3)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_ask4)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_ask5)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_bid1)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_bid2)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_bid3)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_bid4)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)mdV.findViewById(R.id.trade_bid5)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});

            View sdV = mDetailViews.get(1);        
            ((TextView)sdV.findViewById(R.id.trade_high)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});
            ((TextView)sdV.findViewById(R.id.trade_low)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});         
            ((TextView)sdV.findViewById(R.id.trade_open)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		});   
            ((TextView)sdV.findViewById(R.id.trade_close)).setOnClickListener(new TextView.OnClickListener() {    			
    			public void onClick(View v) {
    				onPriceClick(v);				
    			}
    		}); 
            // Quantity takes focus so onKeyDown sends numpad keys to it first.
            if(!txtQty.isFocused())
        		txtQty.requestFocus();
            
			((Button)findViewById(R.id.btnQuote)).setOnClickListener(new Button.OnClickListener() {		
				
				@Override
				public void onClick(View v) {
					((Button)findViewById(R.id.btnQuote)).setEnabled(false);
					// The quote button stays disabled until UpdateQuoteTimer re-enables it two
					// seconds after the quote request returns. Without live access, this happens
					// only after the underlying snapshot that follows the quote has also returned.
					Handler qutehandler = new Handler() {
		        		public void handleMessage(Message msg) 
		                {
							if(!Settings.UserInfo.LivePriceAccess.equals("1")) {
								Handler ulapnotfeedsnhandler = new Handler() {
					        		public void handleMessage(Message msg) 
					                {  
					        			UpdateQuoteTimer();
					        			String retObj = (String)pbTask.retObj;
										// A "last~:~change" reply updates both labels only when
										// the split gives at least two fields. A null or "F" reply
										// shows "--".
										if (retObj != null && !retObj.equals("F")) {											
							        		String[] RetVal = retObj.split("~:~", -1);
							        		if(RetVal.length>1)
							        		{
							        			updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, RetVal[0]);
							        			updateLabelChangeColor(R.id.lblUndlyChange, RetVal[1]);
				        					}
										}
										else {
											updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, "--");
							        		updateLabelChangeColor(R.id.lblUndlyChange, "--");
										}	
						        	 }												 
				        	};
				        	pbTask = new CallWebServiceAsyncTask("StockOptionGetSnapshotStockPrice", ((Activity)ctx).getParent(), ulapnotfeedsnhandler, false, priceObj.UnderlyingCode);
				        	pbTask.execute(0);
							}else{
								UpdateQuoteTimer();
							}										
		                }
		        	};
					pbTask = new CallWebServiceAsyncTask("StockOptionQuoteRequest", ((Activity)ctx).getParent(), qutehandler, true);
		        	pbTask.execute(0);       				
				}		
			});					
	       
			((RadioGroup)findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()   { 
       	
				public void onCheckedChanged(RadioGroup group, int checkedId)  { 
					// The spinner is shown only for call/put changes made after loading has
					// finished; getContractCode dismisses it.
					runOnUiThread(new Runnable() {					
						@Override
						public void run() {							
							if (isReloadStrike && (checkedId == R.id.rdCall || checkedId == R.id.rdPut)) pbM.show();
						}
					});
					Handler h = new Handler();
					// The displayed strike is saved to priceObj before the kind changes, so the
					// next contract lookup keeps it.
					priceObj.Strike = txtStrike.getText().toString();
					// Only the call and put ids change CPFType and trigger a reload. Any other id
					// leaves CPFType as it was and just copies it back to priceObj.
					if(checkedId == R.id.rdCall) { 
       					CPFType = "C";
       					((LinearLayout)findViewById(R.id.row_Strike)).setVisibility(View.VISIBLE);
       					if (isReloadStrike) {
       						UpdateContract();
       					}   	
					} else if(checkedId == R.id.rdPut) { 
						CPFType = "P";
       					((LinearLayout)findViewById(R.id.row_Strike)).setVisibility(View.VISIBLE);	
       					if (isReloadStrike) {
       						UpdateContract();
       					}					
					} 
					priceObj.CPFType = CPFType;
				} 
			}); 
			
			cboExpiry = (Spinner)findViewById(R.id.cboExpiry);
			cboExpiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					Log.d("cboExpiry", "setted ");
					// The first callback only sets isReloadStrike and Settings.isFinishedLoading.
					// Later callbacks map the selected label to its ExpiryDateObject through its
					// index in expiryArray, request strikes for it and hand the result to
					// UpdateStrikePrice.
					if(!isReloadStrike) {
						Settings.isFinishedLoading = true;
						isReloadStrike = true;						
					}else if(isReloadStrike) {
						Log.d("cboExpiry", "loading..");
						Handler hStrikePriceList = new Handler(){
		                    @Override  
		                    public void handleMessage(Message msg) {
		                    	// A strike result that arrives after InitTicket has cleared the
		                    	// flag is ignored.
		                    	if(isReloadStrike) {
		                    		Log.d("UpdateStrikePrice", "call back");
			                    	UpdateStrikePrice();
		                    	}
		                    }
			        	};
			        	priceObj.ExpiryDate = expiryDateObjectArray.get(expiryArray.indexOf(cboExpiry.getSelectedItem().toString()));
			        	pbTask = new CallWebServiceAsyncTask("GetStockOptionStrikePriceList", ((Activity)ctx).getParent(), hStrikePriceList, true, priceObj.Exchange, priceObj.CommodityCode, CPFType, priceObj.ExpiryDate, priceObj.Strike);
			        	pbTask.execute(0);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			    	
			});
			
			txtStrike.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Strike picker. It lists the known strikes, scrolls to the current one and
					// can reload the list around the centre strike with Done, Next or the refresh
					// button. The centre panel starts hidden, and its text starts as the current
					// strike, which is what a refresh sends.
					final Dialog dialog = new Dialog(getParent());
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.strike_selection_dialog);
					
					LinearLayout centerStrikePanel = (LinearLayout)dialog.findViewById(R.id.centerStrikePanel);
					centerStrikePanel.setVisibility(View.GONE);
					final TextView centerStrike = (TextView)dialog.findViewById(R.id.txtStrike);
					centerStrike.setText(txtStrike.getText());
					centerStrike.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
					     @Override
					     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
					        if (actionId == EditorInfo.IME_ACTION_DONE ||
					            actionId == EditorInfo.IME_ACTION_NEXT) {
					        	
					        	InputMethodManager imm = (InputMethodManager)getSystemService(
					        		      Context.INPUT_METHOD_SERVICE);
					        	imm.hideSoftInputFromWindow(centerStrike.getWindowToken(), 0);
					        	
					        	onRefreshClick(dialog,txtStrike,priceObj.Exchange,priceObj.CommodityCode,CPFType,priceObj.ExpiryDate,centerStrike.getText().toString());
								
					        	return true;
					        }
					        return false;
					    }
					});
					
					initStrikeSelection(dialog, txtStrike);
					
					((Button)dialog.findViewById(R.id.refresh)).setOnClickListener(new View.OnClickListener() {		
	            		@Override
	            		public void onClick(View ppv) {
	            			onRefreshClick(dialog,txtStrike,priceObj.Exchange,priceObj.CommodityCode,CPFType,priceObj.ExpiryDate,centerStrike.getText().toString());						
	            		}
					});
					
					dialog.setOnCancelListener(new Dialog.OnCancelListener() {
	  	                  @Override
	  	                  public void onCancel(DialogInterface di) {
	  	                	InputMethodManager imm = (InputMethodManager)getSystemService(
				        		      Context.INPUT_METHOD_SERVICE);
				        	imm.hideSoftInputFromWindow(centerStrike.getWindowToken(), 0);
	  	                    try {
	  	                        di.dismiss();
	  	                    } catch (Exception e) {
	  	                    	e.printStackTrace();
	  	                    }  	                     
	  	                  }
					});
					
					// After the dialog shows, it scrolls so the current strike sits about two rows
					// below the top (see getStrikeRowCount). A strike missing from the list gives
					// -1, getChildAt returns null and no scroll happens.
					dialog.setOnShowListener(new Dialog.OnShowListener() {	
						public void onShow(DialogInterface di) {
							LinearLayout SelectionPanel = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);
	            			LinearLayout childlayout = (LinearLayout)SelectionPanel.getChildAt(getStrikeRowCount());
	            			if (childlayout == null) return;
	            			int y = childlayout.getTop();            				
	            			ScrollView scrollView = (ScrollView)dialog.findViewById(R.id.scrollView);
	            			scrollView.scrollTo(0, y); 
						}
			        });
					dialog.show();
				}
			});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}	
	
	/**
	 * Checks run in order and stop at the first failure with a toast: price numeric, quantity
	 * numeric, price decimal places within ContractDP, then quantity an integer no larger than
	 * SOMaxContract. Returns true only when all of them pass.
	 */
	protected boolean CheckInputOrderValid() {
		// Check qty and price
		if(!CommonFunction.isNumeric(txtPrice.getText().toString())) {
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return false;
		} else {
			String s = String.valueOf(Double.parseDouble(txtPrice.getText().toString()));
		}
		
		if(!CommonFunction.isNumeric(txtQty.getText().toString())) {
			Toast.makeText(getParent(), getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(!CheckDP()) {
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(!CheckMaxContract()) {
			Toast.makeText(getParent(), String.format(getString(R.string.msg_qtyBiggerThanMaxContract),Settings.UserInfo.SOMaxContract), Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}		

	/**
	 * Returns the index of the displayed strike in strikeArray minus two, so the scroll leaves two
	 * rows above it; indexes 0 and 1 are returned unchanged. For example, index 5 gives 3 and
	 * index 1 gives 1. A strike not in the list gives -1, and a null list gives 0.
	 */
	private int getStrikeRowCount(){
    	if(strikeArray != null){
    		int strikeIndex = strikeArray.indexOf(CommonFunction.CurrencyFormat(txtStrike.getText().toString()));
    		if(strikeIndex >= 2) strikeIndex -= 2;		
    		Log.d("strike row cnt", String.valueOf(strikeIndex));
    		return strikeIndex;
    	}
    	return 0;
	}
	/**
	 * Asks whether the order opens or closes a position. The order starts with contract, side and
	 * quantity, and each button passes it on with "O" or "C".
	 */
	private void popUpOpenCloseForm(final int buy){
		final Dialog dialog = new Dialog(getParent());
		dialog.setContentView(R.layout.open_close_selection);
		dialog.setTitle(getString(R.string.select_hint));
		final Button open = (Button)dialog.findViewById(R.id.btn_open);
		final Button close = (Button)dialog.findViewById(R.id.btn_close);
		final OrderObject order = new OrderObject();
		order.Contract = priceObj.Contract_Code;
		order.Buy = buy;
		order.Qty = ((EditText)findViewById(R.id.txtQty)).getText().toString();
		
		open.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				CheckOpenClose(order, buy,dialog,"O");			
			}		
		});
		
		close.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				CheckOpenClose(order, buy, dialog,"C");
			}		
		});	
		
		dialog.show();
	}

	/**
	 * Dismisses the chooser, records open/close and side on the order, and asks the server to
	 * check it. A "T" reply opens the confirmation dialog. Any other reply is looked up as a
	 * string resource name in the app package and shown; when no such resource exists or the
	 * lookup throws, err_connect is shown. A null reply is treated as the code "err_connect".
	 */
	protected void CheckOpenClose(final OrderObject order, final int buy, final Dialog dialog, final String openClose) {
		Handler rht = new Handler() {
    		public void handleMessage(Message msg) {
           	   	String sStatusCode = "err_connect";
               	try{
    				if (pbTask.retObj != null) sStatusCode = (String) pbTask.retObj;
    			}
    			catch (Exception ex) {
    				ex.printStackTrace();
    			}
               	
               	if(sStatusCode.equals("T")){
    				popUpOrderConfirmation(order, openClose);
    			}else {
    				try {
    					int resID = r.getIdentifier(sStatusCode , "string", "com.hk.braneno.poemsMobileFX");
    					
    					if (resID > 0)
    						MsgBox(getString(resID));
    					else
    						MsgBox(getString(R.string.err_connect));
    				}
    				catch (Exception ex) {
    					ex.printStackTrace();
    					MsgBox(getString(R.string.err_connect));
    				}
    			}
            }
    	};
    	try {
    		if (dialog != null && dialog.isShowing()) {
    			dialog.dismiss();
    		}
    	}
        catch(Exception ex){
        	ex.printStackTrace();
        }
    	
		order.OpenClose =  openClose;
		order.Buy = buy;
		pbTask = new CallWebServiceAsyncTask("StockOptionCheckOCByContract", ((Activity)ctx).getParent(), rht, true, order);
		pbTask.execute(0);
	}

	/**
	 * Shows the covered put explanation as HTML in a transparent web view, inside an alert tied to
	 * the confirmation dialog's context. Confirming stores ShowCoveredPutInfo = "N" in shared
	 * preferences, which stops the checkbox from opening it again.
	 */
	public void onCoveredPutInfoClick(View v, Dialog dialog){  
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.covered_put_info, null, false);
		WebView webView = (WebView)layout.findViewById(R.id.web_view);
		webView.setBackgroundColor(Color.TRANSPARENT);
		String htmlString = "<html><body style=\"background-color: transparent;\" text=\"white\">" + getString(R.string.covered_put_info_content) + "</body></html>";
		CommonFunction.setWebViewHtml(webView, htmlString);
		new AlertDialog.Builder(dialog.getContext())
							.setCancelable(false)
							.setTitle(getString(R.string.covered_put_title))
							.setView(layout)
							.setIcon(android.R.drawable.ic_dialog_alert)
			                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
			   	                 @Override
			   	                 public void onClick(DialogInterface dialog, int whichButton) {
			   	                	 SharedPreferences settings = getSharedPreferences("POEMSSettingsPref", MODE_PRIVATE);
			   	                     SharedPreferences.Editor editor = settings.edit();
			   	                 		
			   	                     editor.putString("ShowCoveredPutInfo", "N");
			   	                	 editor.commit();
			   	                 }
			                  }).show();				
	}
	
	/**
	 * Builds the order confirmation from the ticket: order type, kind with open/close, strike,
	 * expiry, price, quantity, margin and premium. OK fills the remaining order fields and sends
	 * the order.
	 */
	private void popUpOrderConfirmation(final OrderObject order, String openClose){
		final Dialog dialog = new Dialog(getParent());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.trade_conf_dialog_stockoption);        
		LinearLayout marketStatusLayout = (LinearLayout)dialog.findViewById(R.id.row_marketStatus);
		marketStatusLayout.setVisibility(View.GONE);	
		TextView TC_orderType = (TextView)dialog.findViewById(R.id.TC_orderType);
		TextView TC_cpf = (TextView)dialog.findViewById(R.id.TC_cpf);
		TextView TC_strike = (TextView)dialog.findViewById(R.id.TC_Strike);
		TextView TC_expiry = (TextView)dialog.findViewById(R.id.TC_expiry);
		final TextView TC_margin = (TextView)dialog.findViewById(R.id.TC_margin);
		TextView TC_premium = (TextView)dialog.findViewById(R.id.TC_premium);
		final TextView TC_price = (TextView)dialog.findViewById(R.id.TC_price);
		final TextView TC_qty = (TextView)dialog.findViewById(R.id.TC_qty);
		EditText TC_pwd = (EditText)dialog.findViewById(R.id.TC_pwd);
		final TableRow row_covered_put = (TableRow)dialog.findViewById(R.id.row_covered_put);
		final CheckBox chk_covered_put = (CheckBox)dialog.findViewById(R.id.chk_covered_put);
		ImageView btnCoveredPutInfo = (ImageView)dialog.findViewById(R.id.btnCoveredPutInfo);
		btnCoveredPutInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCoveredPutInfoClick(v, dialog);
			}
		});
		
		// Tapping the covered put box shows the explanation unless the user has already confirmed
		// it once.
		chk_covered_put.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("POEMSSettingsPref", MODE_PRIVATE);
				
				String strShowCoveredPutInfo = settings.getString("ShowCoveredPutInfo", "");
				if(!strShowCoveredPutInfo.equals("N"))
					onCoveredPutInfoClick(v, dialog);
			}
		});
		
		chk_covered_put.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When checked, margin becomes strike × quantity × contract size in red, e.g. 50 ×
				// 2 × 1000 = 100000. When unchecked, the normal margin rule below is restored in
				// white.
				if(isChecked){
					Double num = Double.valueOf(priceObj.Strike) * Double.valueOf(TC_qty.getText().toString()) * Double.valueOf(priceObj.ContractSize);
					TC_margin.setText(CommonFunction.CurrencyFormat(num));
					TC_margin.setTextColor(getResources().getColor(R.color.red));					
				}else{
					if(order.Buy == 1){
						TC_margin.setText("0");
					}else if(priceObj.MarginReqPerContract == null){
						TC_margin.setText("--");
					}else{
						Double num = Double.valueOf(priceObj.MarginReqPerContract) * Double.valueOf(TC_qty.getText().toString());
						TC_margin.setText(CommonFunction.CurrencyFormat(num));
					}
					TC_margin.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		
		// Covered put is offered only for a sell order that opens a put.
		if(!(order.Buy == 1)){
			if(CPFType.equals("P") && openClose.equals("O")){
				row_covered_put.setVisibility(View.VISIBLE);
			}
		}
				
		if(order.Buy == 1) 
			TC_orderType.setText(getString(R.string.btn_bid_zh) + " / " + ((Spinner)findViewById(R.id.cboOrderType)).getSelectedItem().toString());
		else
			TC_orderType.setText(getString(R.string.btn_ask_zh) + " / " + ((Spinner)findViewById(R.id.cboOrderType)).getSelectedItem().toString());
		
		// The kind line is filled only for a call or put. For futures TC_cpf is left unchanged and
		// the strike shows "--".
		if(CPFType.equals("C")) TC_cpf.setText(r.getString(R.string.trade_call) + " / " + (openClose.equals("O")? getString(R.string.open_contract) : getString(R.string.close_contract)));
		else if(CPFType.equals("P")) TC_cpf.setText(r.getString(R.string.trade_put) + " / " + (openClose.equals("O")? getString(R.string.open_contract) : getString(R.string.close_contract)));
		
		if(CPFType.equals("F")) TC_strike.setText("--");
		else TC_strike.setText(txtStrike.getText());
		
		TC_expiry.setText(((Spinner)findViewById(R.id.cboExpiry)).getSelectedItem().toString());
		TC_price.setText(((EditText)findViewById(R.id.txtPrice)).getText());
		TC_qty.setText(((EditText)findViewById(R.id.txtQty)).getText().toString());
		
		// Margin rule: a buy shows 0, and a sell with no margin result shows "--". Otherwise
		// margin is margin per contract × quantity, e.g. 3500 × 2 = 7000.
		if(order.Buy == 1){
			TC_margin.setText("0");
		}else if(priceObj.MarginReqPerContract == null){
			TC_margin.setText("--");
		}else{
			Double num = Double.valueOf(priceObj.MarginReqPerContract) * Double.valueOf(TC_qty.getText().toString());
			TC_margin.setText(CommonFunction.CurrencyFormat(num));
		}
		
		// Premium is price × quantity × contract size, negated for a buy. For example, price 1.5,
		// quantity 2 and size 1000 give -3000 when buying and 3000 when selling.
		if(order.Buy == 1){
			Double num = Double.valueOf(TC_price.getText().toString()) * -1 * Double.valueOf(TC_qty.getText().toString()) * Double.valueOf(priceObj.ContractSize);
			TC_premium.setText(CommonFunction.CurrencyFormat(num));
		}else{
			Double num = Double.valueOf(TC_price.getText().toString()) * Double.valueOf(TC_qty.getText().toString()) * Double.valueOf(priceObj.ContractSize);
			TC_premium.setText(CommonFunction.CurrencyFormat(num));
		}
		
		((Button)dialog.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new View.OnClickListener() {		
    		@Override
    		public void onClick(View v) {  	
    			try {
    				if (dialog != null && dialog.isShowing()) {
    					dialog.dismiss();
    				}
    			}
    	        catch(Exception ex){
    	        	ex.printStackTrace();
    	        }
    		}
    	});
    	
    	final Button btnOK;
    	(btnOK = (Button)dialog.findViewById(R.id.tc_btn_ok)).setOnClickListener(new View.OnClickListener() {		
    		@Override
    		public void onClick(View v) {  	
    			runOnUiThread(new Runnable() {					
    				@Override
    				public void run() {							
    					// OK is disabled at once so one confirmation sends one order.
    					btnOK.setEnabled(false);
    				}
    			});
    			// The price comes from the dialog's copy of the ticket price, not from the ticket
    			// field.
    			order.Price = TC_price.getText().toString();
    			order.CPFType = CPFType;
    			// Exchange is "HKFE_" followed by the kind, so a call gives "HKFE_C".
    			order.Exchange = "HKFE_" + priceObj.CPFType;
    			order.ExpiryDate = priceObj.ExpiryDate;
    			order.Delta = getDelta(order.CPFType, order.Buy);
				// The covered put choice is sent as "T" or "F".
				order.CoveredPut = (chk_covered_put.isChecked()) ? "T" : "F";
    			
    			// When the order call returns, the dialog closes and InputOrderResult reads the
    			// reply from pbTask.
    			Handler ioh = new Handler() {
            		public void handleMessage(Message msg) {
            			try {
            				if (dialog != null && dialog.isShowing()) {
    	    					dialog.dismiss();
    	    				}

            			}
            	        catch(Exception ex){
            	        	ex.printStackTrace();
            	        }
            			
						InputOrderResult();						
                    }
            	};
            	
				pbTask = new CallWebServiceAsyncTask("StockOptionInputOrder", ((Activity)ctx).getParent(), ioh, true, order);
				pbTask.execute(0);	    			
    		}
    	});

		dialog.show();
	}
	
	/**
	 * A "T" reply means success: a toast, then the order status page opens as a child of the
	 * parent tab group. Any other reply, including null, shows the failure toast.
	 */
	private void InputOrderResult() {
		String sStatusCode = "";
		try {
			sStatusCode = (String) pbTask.retObj;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
				    	
    	if("T".equals(sStatusCode)){
    		Toast.makeText(getParent(), getString(R.string.inputOrderSuccess_zh), Toast.LENGTH_LONG).show();
    		Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
        	((TabGroupActivity)getParent()).startChildActivity(Constant.Page.OrderStatus, intent);  	
    	}else
    		Toast.makeText(getParent(), getString(R.string.inputOrderFail_zh), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Reloads strikes around LastStrike, sending "-1" when it is "0", and rebuilds the picker rows
	 * from the result. Unlike rows built by initStrikeSelection, tapping one of these also stores
	 * the new list on priceObj, then closes the picker and resolves the contract code.
	 */
	private void onRefreshClick(final Dialog strikeDialog,final TextView txtStrike,String Exchange, String CommodityCode, String CPFType, ExpiryDateObject ExpiryDate, String LastStrike){
		Handler strikepricelisthandler = new Handler() {
			public void handleMessage(Message msg) 
			{
				strikeArray = (ArrayList<String>)pbTask.retObj;    	           	
	            LinearLayout SelectionPanel = (LinearLayout)strikeDialog.findViewById(R.id.SelectionPanel);
	            SelectionPanel.removeAllViews();
	            for(final String strike : strikeArray) {	            
	            	TextView TV = new TextView(ctx,null);
		            TV.setText(strike);
		            // Each row is a centred 30sp label inside a clickable LinearLayout with the
		            // record background.
		            TV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		            TV.setGravity(Gravity.CENTER);
		            TV.setTextSize(30);
		            TV.setTextColor(r.getColor(R.color.record_font_color));
		            LinearLayout tmpV = new LinearLayout(ctx, null);
		            tmpV.setOnClickListener(new View.OnClickListener() {		
		        		@Override
		        		public void onClick(View pv) {
		        			txtStrike.setText(strike);
		        			priceObj.Strike = strike;
		        			priceObj.StrikeArray = strikeArray;
		        			try {
		        				if (strikeDialog != null && strikeDialog.isShowing()) {
		        					strikeDialog.dismiss();
		        				}

		        			}
		        	        catch(Exception ex){
		        	        	ex.printStackTrace();
		        	        }
		        			getContractCode();		        			
		        		}		
		        	});
		            tmpV.addView(TV);
		            tmpV.setBackgroundResource(R.drawable.record_bg);
		            SelectionPanel.addView(tmpV);
	            }
    		}
		};
		pbTask = new CallWebServiceAsyncTask("GetStockOptionStrikePriceList", ((Activity)ctx).getParent(), strikepricelisthandler, true, Exchange,CommodityCode,CPFType,ExpiryDate,LastStrike.equals("0")?"-1":LastStrike);
		pbTask.execute(0);
	}
	
	/**
	 * Fills the picker from the current strikeArray; a null list leaves it empty. Tapping a row
	 * sets the displayed and stored strike, starts the contract code lookup, then closes the
	 * picker.
	 */
	private void initStrikeSelection(final Dialog strikeDialog,final TextView txtStrike){
		
		LinearLayout SelectionPanel = (LinearLayout)strikeDialog.findViewById(R.id.SelectionPanel);
		if(strikeArray != null) {
			for(final String strike : strikeArray) {	            
            	TextView TV = new TextView(ctx,null);
	            TV.setText(strike);
	            TV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	            TV.setGravity(Gravity.CENTER);
	            TV.setTextSize(30);
	            TV.setTextColor(r.getColor(R.color.record_font_color));
	            LinearLayout tmpV = new LinearLayout(ctx, null);
	            tmpV.setOnClickListener(new View.OnClickListener() {		
	        		@Override
	        		public void onClick(View pv) {
	        			txtStrike.setText(strike);
	        			priceObj.Strike = strike;
	        			getContractCode();
	        			try{
	        				if (strikeDialog != null && strikeDialog.isShowing()) {
	        					strikeDialog.dismiss();
	        				}
		            	} catch(Exception ex){
		        	       ex.printStackTrace();
		                }
	        			
	        		}		
	        	});
	            tmpV.addView(TV);
	            tmpV.setBackgroundResource(R.drawable.record_bg);
	            SelectionPanel.addView(tmpV);
            }
		}
	}
	
	/**
	 * Takes a fresh strike list. It keeps the displayed strike when that strike is a positive
	 * number present in the list after PriceFormat, and otherwise picks the middle entry. It then
	 * stores the list on priceObj and resolves the contract code. An empty list stops here with
	 * nothing changed.
	 */
	private void UpdateStrikePrice() {
    	try {
    		Log.d("update from cboExpiry", "1");
    		strikeArray = (ArrayList<String>)pbTask.retObj; 
	    	final int count = strikeArray.size();
	    		    	
	    	if(count == 0) return;
	    	
	    	int index;
        	// Even counts take the lower middle, so 6 strikes give index 2. Odd counts take the
        	// exact middle, so 7 strikes give index 3.
        	if(count % 2 == 0){
				index = (count / 2) - 1;
			}else{
				index = ((count + 1) / 2) - 1;
			}
        	
	    	if (!CommonFunction.isNumeric(txtStrike.getText().toString()) || !CommonFunction.greaterThanZero(txtStrike.getText().toString()) || !strikeArray.contains(CommonFunction.PriceFormat(txtStrike.getText().toString()))) {	    		
		    	
		    	String strRetVal = strikeArray.get(index);
            	priceObj.Strike = strRetVal;			    				    	
		    	txtStrike.setText(strRetVal);    		    	
	    	}
	    	
	    	priceObj.StrikeArray = strikeArray;
	    	getContractCode();	    	
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Resolves the contract for the current exchange, commodity, kind, expiry and strike. A result
	 * copies only the code, feed keys, underlying and settlement price onto priceObj. It then
	 * updates the reference price, reloads the position, restarts the feed and closes the progress
	 * spinner. A null result changes nothing and leaves the spinner showing.
	 */
	private void getContractCode() {
		try {
			Handler pHandler = new Handler(){
                @Override  
                public void handleMessage(Message msg) {                	
                	PriceObject retObj = (PriceObject) pbTask.retObj;                	
                	if(retObj != null) {                		
                		priceObj.Contract_Code = retObj.Contract_Code;
        				priceObj.SlingShotKey = retObj.SlingShotKey;
        				priceObj.PMPKey = retObj.PMPKey;
        				priceObj.UnderlyingCode = retObj.UnderlyingCode;
        				priceObj.Underlying_SlingShotKey = retObj.Underlying_SlingShotKey;
        				priceObj.Underlying_PMPKey = retObj.Underlying_PMPKey;
        				priceObj.SettlementPrice = retObj.SettlementPrice;
        				
        				updatePreClose(priceObj.SettlementPrice);	
        				// getPosition and refreshContractFeed each replace pbTask. getPosition
        				// keeps its own task reference, so its handler still reads the position
        				// reply.
        				getPosition();
        				
        				refreshContractFeed();   
        				try {
        					if(pbM != null && pbM.isShowing()) {
        						pbM.dismiss();	    						
        					}
        				}
        				catch(Exception ex) {
        					ex.printStackTrace();
        				}
                	}	
                }
        	};
        	
			pbTask = new CallWebServiceAsyncTask("GetStockOptionContractCode", ((Activity)ctx).getParent(), pHandler, true, priceObj.Exchange, priceObj.CommodityCode, CPFType, priceObj.ExpiryDate, priceObj.Strike);
			pbTask.execute(0);
			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}        	
	}	
	
	/**
	 * Parses the position the same way initialization does, but the handler reads the task kept in
	 * positionTask instead of pbTask, so later calls that replace pbTask do not change what it
	 * reads. The one-element array lets the handler, created first, reach the task assigned after
	 * it.
	 */
	public void getPosition() {
		final CallWebServiceAsyncTask[] positionTask = new CallWebServiceAsyncTask[1];
		Handler hPositionList = new Handler() {
			public void handleMessage(Message msg) 
            {
				String retObj = (String)positionTask[0].retObj;
				if(retObj != null) {
					String retval = retObj.split("~%~")[0];
					String[] entries = retval.split("~:~", -1);
					txtPosition.setText(entries[2]);
				} else {
					txtPosition.setText("");
				}
            }
		};
		pbTask = new CallWebServiceAsyncTask("GetStockOptionPositionFromContractCode", ((Activity)ctx).getParent(), hPositionList, false, priceObj.Contract_Code);
		positionTask[0] = pbTask;
		pbTask.execute(0);
	}
	
	/**
	 * Reloads the expiry list for the new kind, rebuilds the expiry spinner and adjusts strike
	 * state. The underlying code is cleared until a contract lookup fills it again. For futures,
	 * the strike row is hidden and both the strike and the strike list become "-1".
	 */
	private void UpdateContract() {
		Log.d("update change CPF type", "UpdateContract");
		if(isReloadStrike){
			final LinearLayout lo = (LinearLayout)findViewById(R.id.row_Strike);
			Handler expiryhandler = new Handler() {
        		public void handleMessage(Message msg) 
                {  
		            expiryDateObjectArray = (ArrayList <ExpiryDateObject>)pbTask.retObj;
		            priceObj.ExpiryDateObjectArray = expiryDateObjectArray;
		            
		            UpdateExpiryDate();
		                   
        			priceObj.UnderlyingCode = "";
        			if(CPFType.equals("F")) {
        				lo.setVisibility(View.INVISIBLE);
        				priceObj.Strike = "-1";
        				strikeArray.clear();
        				strikeArray.add("-1");
        				priceObj.CPFType = CPFType;
        		    }else { // C & P	        		    	
        		    	lo.setVisibility(View.VISIBLE);	        		        
        		    	priceObj.CPFType = CPFType;
        		    }	        		  
                }
        	};
			pbTask = new CallWebServiceAsyncTask("GetStockOptionExpiryDateList", ((Activity)ctx).getParent(), expiryhandler, false, priceObj.Exchange, priceObj.CommodityCode, CPFType);
			pbTask.execute(0);	 
		}
		
	}

	/**
	 * Rebuilds the labels in expiryArray in place from expiryDateObjectArray, rebinds the spinner
	 * and selects the entry matching priceObj.ExpiryDate. If none matches, a message names the
	 * missing month/year and the spinner keeps the new adapter's default.
	 */
	private void UpdateExpiryDate(){
		expiryArray.clear();
		for(ExpiryDateObject obj : expiryDateObjectArray){
    		expiryArray.add(obj.Month + "/" + obj.Year);
    	}
        Spinner cboEx = (Spinner)findViewById(R.id.cboExpiry);
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expiryArray);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	cboEx.setAdapter(adapter);
    	boolean isFound = false;
    	int i = 0;
    	for(ExpiryDateObject obj : expiryDateObjectArray){
    		if(obj.Month.equals(priceObj.ExpiryDate.Month) && obj.Year.equals(priceObj.ExpiryDate.Year)){
    			cboEx.setSelection(i);
    			isFound = true;
    			break;
    		}
    		i++;
    	}
    	
    	if(!isFound)
    		MsgBox(getString(R.string.noExpiryDate) + priceObj.ExpiryDate.Month + "/" + priceObj.ExpiryDate.Year);
	}
		
	/**
	 * Publishes priceObj as the current contract, shows its code, blanks every price label and
	 * restarts the feed under the "StockOption" tab name with the new keys. Without live access,
	 * the underlying gets one snapshot instead of a feed.
	 */
	private void refreshContractFeed() {		
		Settings.UserInfo.CurrentContract = priceObj;
		((TextView)findViewById(R.id.lblCode)).setText(priceObj.Contract_Code);
		
		initAllPriceLabel();
		
		((TextView)findViewById(R.id.lblUnderlying)).setText(priceObj.CommodityCode + "  " + priceObj.UnderlyingCode);		
		
		if(Settings.UserInfo.LivePriceAccess.equals("1")) {
    		startConnectionThread(priceObj.PMPKey + ";" + priceObj.Underlying_PMPKey, "StockOption", true);
    	}else {
    		startConnectionThread(priceObj.PMPKey, "StockOption", true);
    	}
		
		if(Settings.UserInfo.LivePriceAccess.equals("1")) return;	
		
		Handler ulapnotfeedsnhandler = new Handler() {
    		public void handleMessage(Message msg) 
            {  
    			try{
	    			String retObj = (String)pbTask.retObj;
					if (!retObj.equals("F")) {
		        		String[] RetVal = retObj.split("~:~", -1);
		        		updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, RetVal[0]);
		        		updateLabelChangeColor(R.id.lblUndlyChange, RetVal[1]);
					}
					else {
						updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, "--");
		        		updateLabelChangeColor(R.id.lblUndlyChange, "--");
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
        	}
    	};
    	
		pbTask = new CallWebServiceAsyncTask("StockOptionGetSnapshotStockPrice", ((Activity)ctx).getParent(), ulapnotfeedsnhandler, false, priceObj.UnderlyingCode);
		pbTask.execute(0);
	}	
	
	/**
	 * Blanks the old contract's prices so no stale value shows while the new feed starts.
	 * underly_pre_close returns to 0, so no underlying change is computed until field 6 arrives.
	 * pre_close is left alone because updatePreClose sets it from the new settlement price.
	 */
	private void initAllPriceLabel(){
		underly_pre_close = 0;
		
		TextView lblLastDone = (TextView)findViewById(R.id.lblLastDone);
		lblLastDone.setText("-");
		lblLastDone.setTextColor(r.getColor(R.color.record_font_color));
		
		TextView lblChange = (TextView)findViewById(R.id.lblChange);
		lblChange.setText("");
		lblChange.setTextColor(r.getColor(R.color.record_font_color));
		
		TextView lblUndlyLastDone = (TextView)findViewById(R.id.lblUndlyLastDone);
		lblUndlyLastDone.setText("-");
		lblUndlyLastDone.setTextColor(r.getColor(R.color.record_font_color));
		
		TextView lblUndlyChange = (TextView)findViewById(R.id.lblUndlyChange);
		lblUndlyChange.setText("");
		lblUndlyChange.setTextColor(r.getColor(R.color.record_font_color));
		
		((TextView)findViewById(R.id.trade_bidQty1)).setText("-");
		((TextView)findViewById(R.id.trade_bidQty2)).setText("-");
		((TextView)findViewById(R.id.trade_bidQty3)).setText("-");
		((TextView)findViewById(R.id.trade_bidQty4)).setText("-");
		((TextView)findViewById(R.id.trade_bidQty5)).setText("-");
		
		((TextView)findViewById(R.id.trade_bid1)).setText("-");
		((TextView)findViewById(R.id.trade_bid2)).setText("-");
		((TextView)findViewById(R.id.trade_bid3)).setText("-");
		((TextView)findViewById(R.id.trade_bid4)).setText("-");
		((TextView)findViewById(R.id.trade_bid5)).setText("-");
		
		((TextView)findViewById(R.id.trade_ask1)).setText("-");
		((TextView)findViewById(R.id.trade_ask2)).setText("-");
		((TextView)findViewById(R.id.trade_ask3)).setText("-");
		((TextView)findViewById(R.id.trade_ask4)).setText("-");
		((TextView)findViewById(R.id.trade_ask5)).setText("-");
		
		((TextView)findViewById(R.id.trade_askQty1)).setText("-");
		((TextView)findViewById(R.id.trade_askQty2)).setText("-");
		((TextView)findViewById(R.id.trade_askQty3)).setText("-");
		((TextView)findViewById(R.id.trade_askQty4)).setText("-");
		((TextView)findViewById(R.id.trade_askQty5)).setText("-");
	}
		
	/**
	 * Counts decimal places in the price as Double.toString prints it and rejects more than
	 * ContractDP. For example, "12.345" prints as 12.345 with three places and fails when
	 * ContractDP is 2, while "12" prints as 12.0 with one place. Non-numeric text fails.
	 */
	private boolean CheckDP() {
		// check decimal price
		String Price = txtPrice.getText().toString();
		if (CommonFunction.isNumeric(Price)) {			
			String sNum=String.valueOf(Double.valueOf(Price));
			if(sNum.contains(".")){
				int iDP = sNum.length() -  sNum.indexOf(".") - 1;
				if(iDP > priceObj.ContractDP)
					return false;
			}	
		}
		else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Quantity must be an integer no larger than Settings.UserInfo.SOMaxContract; a quantity equal
	 * to the limit passes.
	 */
	private boolean CheckMaxContract() {
		String sQty = txtQty.getText().toString();
		if(CommonFunction.isInteger(sQty)) {
			int iqty = Integer.valueOf(sQty);
			if(iqty <= Settings.UserInfo.SOMaxContract) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * Re-enables the quote button 2000 ms later through a Handler on the current thread.
	 */
	private void UpdateQuoteTimer() {
		new Handler().postDelayed(new EnableQuoteRequestThread() {
    		public void run() {
    			super.run();
    		}    				
		}, 2000);
	}
	
	/**
	 * Replaces a label's text and leaves its colour unchanged.
	 */
	private void updateLabelWithoutChangeColor(int LabelId, String Value) {
		TextView TV = (TextView)findViewById(LabelId);
    	TV.setText(Value);   
	}
	
	/**
	 * Shows the change in parentheses. When the value is numeric, it colours both the given label
	 * and lblUndlyLastDone up, down or neutral by sign, so "0.25" gives the up colour. Non-numeric
	 * text such as "--" leaves the colours as they were.
	 */
	private void updateLabelChangeColor(int LabelId, String ChangeValue) {
		TextView TV = (TextView)findViewById(LabelId);
		TextView TV2 =(TextView)findViewById(R.id.lblUndlyLastDone);
    	TV.setText("(" + ChangeValue + ")");			
    	
    	if	(CommonFunction.isNumeric(ChangeValue)) {				
    		if (Double.valueOf(ChangeValue) > 0) {
    			TV.setTextColor(r.getColor(R.color.up_color));
    			TV2.setTextColor(r.getColor(R.color.up_color));
    		} 
    		else if (Double.valueOf(ChangeValue) < 0) { 
    			TV.setTextColor(r.getColor(R.color.down_color));
    			TV2.setTextColor(r.getColor(R.color.down_color));
    		} 
    		else {
    			TV.setTextColor(r.getColor(R.color.record_font_color));
    			TV2.setTextColor(r.getColor(R.color.record_font_color));
    		}
    	}
	}
	
	/**
	 * Shows a last price for the option or the underlying; any other id does nothing. Only when
	 * the matching reference is above 0 does it also write and colour the change: above the
	 * reference is up, below is down, and equal keeps the previous colour. For example, a
	 * reference of 2.00 and a value of 2.15 give a change of about 0.15, formatted by
	 * CurrencyFormat, in the up colour.
	 */
	private void updateLastDone(int LastDoneId, int ChangeId, String Value) {
		if(LastDoneId == R.id.lblLastDone){
			TextView TV = (TextView)findViewById(LastDoneId);
			Log.d("lblLastDone", Value + ":" + pre_close);
			if (pre_close > 0) {
				TextView TV2 = (TextView)findViewById(R.id.lblChange);
				if(CommonFunction.isNumeric(Value)) {
					if(Double.valueOf(Value) > pre_close) {
						TV.setTextColor(r.getColor(R.color.up_color));
						TV2.setTextColor(r.getColor(R.color.up_color));						
					} else if(Double.valueOf(Value) < pre_close) {
						TV.setTextColor(r.getColor(R.color.down_color));
						TV2.setTextColor(r.getColor(R.color.down_color));
					}					
				}
				TV2.setText("(" + CommonFunction.CurrencyFormat(String.valueOf(Double.valueOf(Value)-pre_close))+")");							
			}
			
			TV.setText(Value);
		}
		else if(LastDoneId ==  R.id.lblUndlyLastDone){
			TextView TV =(TextView)findViewById(LastDoneId);
			if (underly_pre_close > 0) {
				TextView TV2 = (TextView)findViewById(R.id.lblUndlyChange);
				if(CommonFunction.isNumeric(Value)) {
					if(Double.valueOf(Value) > underly_pre_close) {
						TV.setTextColor(r.getColor(R.color.up_color));
						TV2.setTextColor(r.getColor(R.color.up_color));							
					}
					else if(Double.valueOf(Value) < underly_pre_close) {
						TV.setTextColor(r.getColor(R.color.down_color));
						TV2.setTextColor(r.getColor(R.color.down_color));
					}							
				}
				TV2.setText("(" + CommonFunction.CurrencyFormat(String.valueOf(Double.valueOf(Value)-underly_pre_close))+")");
			}
		
			TV.setText(Value);
		}
		
	}
	
	/**
	 * Flash-style update. When the old and new text are both numeric and differ, the label is
	 * coloured up or down and RestoreLabelThread is scheduled to reset it 1000 ms later; then the
	 * text is set. Colours use the same hex conversion as setTicketColor.
	 */
	private void updateLabel(int LabelId, String Value) {
		TextView TV = (TextView)findViewById(LabelId);
    	
    	if (CommonFunction.isNumeric(TV.getText().toString()) && CommonFunction.isNumeric(Value)) {
    		double val = Double.valueOf(Value);
    		double lastVal = Double.valueOf(TV.getText().toString());
    		
    		if (val > lastVal) 
    			TV.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3),16) - Integer.parseInt("FFFFFF",16) - 1);
    		else if (val < lastVal) 
    			TV.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3),16) - Integer.parseInt("FFFFFF",16) - 1);    		
    		    	    
    		if (val < lastVal || val > lastVal) { 				
	    		Handler restorehandler = new Handler() {				
					public void handleMessage(Message msg) {}
	    		};    		
				restorehandler.postDelayed(new RestoreLabelThread(LabelId){
					public void run() {
						super.run();
					}
				}, 1000);			
    		}
    	}	    	
          		        	
		TV.setText(Value);
	}
	
	private void addChangingListener(final WheelView wheel, final String plusMinusString) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, final int newValue) {
			}		    		
		});
	}
	
	/**
	 * Returns the text the wheel's numeric adapter shows for its current item.
	 */
	private String textValueOfNumeric(WheelView wheel, boolean hasQuotation) {
		String s = ((NumericWheelAdapter)wheel.getViewAdapter()).getItemText(wheel.getCurrentItem()).toString();
		if (hasQuotation) return String.valueOf(s);
		else return s;
	}
	
	/**
	 * Non-numeric labels, such as the "-" placeholder, are ignored.
	 */
	public void onPriceClick(View v) {
		TextView price = (TextView)v;
		EditText txtPrice = (EditText)findViewById(R.id.txtPrice);
        if (CommonFunction.isNumeric(price.getText().toString())) { 						
        	txtPrice.setText(price.getText().toString());
		}
	}
	
	/**
	 * Position text is parsed as an integer and its absolute value becomes the quantity, so "-3"
	 * gives 3. Text that cannot be parsed gives 0.
	 */
	public void onPositionClick(View v){
		int position;
		try {
			position = Math.abs(Integer.parseInt(txtPosition.getText().toString()));
		}catch(Exception ex) {
			ex.printStackTrace();
			position = 0;
		}
		txtQty.setText(String.valueOf(position));
	}
	
	/**
	 * Opens a new feed connector and subscribes the given keys. With live access both keys are
	 * joined by ";"; otherwise only the option key is subscribed and the underlying gets one
	 * snapshot.
	 */
	private void reconnect(String key, String uly_key) {
		connector = new PMPConnector(this, Settings.StockOptionPMPDomain, "HKFEFeed");
	   	
		Log.d("reconnect", Settings.StockOptionPMPDomain + "-" + key + ";" + Settings.HKStock_serverDomain + "-" + uly_key);
	    if(Settings.UserInfo.LivePriceAccess.equals("1")) {	    			
    		startConnectionThread(key + ";" + uly_key, "StockOption", true);
    	}
    	else {
			startConnectionThread(key, "StockOption", true);
    	}
		
	    if(Settings.UserInfo.LivePriceAccess.equals("1")) return;
	    
		Handler ulapnotfeedsnhandler = new Handler() {
    		public void handleMessage(Message msg) 
            {  
    			try{
	    			String retObj = (String)pbTask.retObj;
					if (!retObj.equals("F")) {
		        		String[] RetVal = retObj.split("~:~", -1);
		        		updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, RetVal[0]);
		        		updateLabelChangeColor(R.id.lblUndlyChange, RetVal[1]);
					}
					else {
						updateLabelWithoutChangeColor(R.id.lblUndlyLastDone, "--");
		        		updateLabelChangeColor(R.id.lblUndlyChange, "--");
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
        	}
    	};
    	
		pbTask = new CallWebServiceAsyncTask("StockOptionGetSnapshotStockPrice", ((Activity)ctx).getParent(), ulapnotfeedsnhandler, false, priceObj.UnderlyingCode);
		pbTask.execute(0);		
	}
	
	/**
	 * Reloads the current contract from shared state. It reconnects only when no connector exists
	 * and the contract has a non-empty feed key.
	 */
	@Override
	public void onResume() {
	    super.onResume();
		
		Settings.UserInfo.CurrentPage = Constant.Page.Trade;
		priceObj = Settings.UserInfo.CurrentContract;
	    if(priceObj != null && connector == null && priceObj.PMPKey != null && !priceObj.PMPKey.equals(""))
	    	reconnect(priceObj.PMPKey, priceObj.Underlying_PMPKey);
	}
	
	/**
	 * Takes the contract back from shared state, which refreshContractFeed keeps current after
	 * strike or kind changes.
	 */
	@Override
	public void onRestart() {
	    super.onRestart();	
	    priceObj = Settings.UserInfo.CurrentContract;
	}	
	
	/**
	 * Keys go through CommonFunction.handleCharacter to whichever field has focus, quantity first.
	 * When key code -3 or Back leaves the quantity at "0", it becomes "1". The key is then passed
	 * on to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (txtQty.isFocused()) {
			CommonFunction.handleCharacter(numpad, txtQty, keyCode, false, false);
			if((keyCode == -3 || keyCode == KeyEvent.KEYCODE_BACK) && (txtQty.getText().toString().equals("0"))) {
				txtQty.setText("1");
			}
		}
		else if (txtPrice.isFocused())  CommonFunction.handleCharacter(numpad, txtPrice, keyCode, true, false, 0.01);
		
		return super.onKeyDown(keyCode, keyEvent);
	}
	
	/**
	 * Back first closes the numpad; only a Back with the numpad hidden leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if(numpad.getVisibility() == View.VISIBLE){
			numpad.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows a centred short toast using the custom toast layout and the given string resource.
	 */
	private void CustomToast(int resID) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(getString(resID));

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Shows a message on the parent activity with an OK button that only closes it.
	 */
	private void MsgBox(String sMsg)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) ctx).getParent());
		builder.setMessage(sMsg);
		builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
	 	    public void onClick(DialogInterface dialog, int item) {	 	    	
	 	    	// do nothing
	 	    }
	 	});
		builder.show();
	}
	
	private ArrayAdapter<CharSequence> ArrayAdapter(TradeStockOptionPMPActivity activity,
			int simple_spinner_dropdown_item, int symbollistarray) {
		return null;
	}
	
	/**
	 * Serves the pre-inflated views in mDetailViews by position instead of creating pages.
	 * Returning POSITION_NONE from getItemPosition makes the pager rebuild every page on a data
	 * change notice. saveState returns null, so no pager state is kept.
	 */
	private class PoemsPagerAdapter extends PagerAdapter {    	
		@Override
		public int getCount() {
			return DetailPageSize;
		}
		@Override
		public void finishUpdate(View container) {
		}
		/**
		 * Adds the page view as child 0 and returns the view itself as the page key, which
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mDetailViews.get(position), 0);
			return mDetailViews.get(position);			
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {			
		}
		@Override
		public int getItemPosition(Object object) {
			return androidx.viewpager.widget.PagerAdapter.POSITION_NONE;
		}
	}
	
	/**
	 * Records the selected detail page index in focusedPage.
	 */
	private class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		
		public void onPageSelected(int position) {
			focusedPage = position;
		}
	}
	
	/**
	 * A Runnable rather than a thread; UpdateQuoteTimer posts it to re-enable the quote button.
	 */
	public class EnableQuoteRequestThread implements Runnable {
		public void run() {
			((Button)findViewById(R.id.btnQuote)).setEnabled(true);				
		}			
	}		
	
	/**
	 * Runnable posted by updateLabel that resets the given label to the normal record colour.
	 */
	public class RestoreLabelThread implements Runnable {
		int label_id;
		
		public RestoreLabelThread(int _label_id) {
			label_id = _label_id;
		}
		
		public void run() {
			TextView lbl = (TextView)findViewById(label_id);
			lbl.setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3),16) - Integer.parseInt("FFFFFF",16) - 1);				
		}			
	}
			
}
