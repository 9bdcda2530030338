/*
 * Trade-entry screen for Hong Kong and mainland (SH/SZ) stocks, hosted inside a parent activity:
 * it builds its dialogs on getParent() and takes its title view from the grandparent. onCreate
 * sets up the layout, the custom number pad and the starting stock. Each onResume sends a
 * stock-info lookup whose handler runs loadStockInfo, which rebuilds the two pager pages, fills
 * the form, starts a position query and wires input watchers, the push handler and button
 * listeners. Live quote messages reach mHandler, which routes each field id in arg1 to a label.
 * Orders pass validation, a confirmation dialog and an order request, whose reply goes to
 * handleOrderResult; every request shares currentTask, which its handler reads.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState.AccountInfo;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.AShareEntry;
import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.CrashReporter;
import androidx.core.content.ContextCompat;
import unnamed.LoadingDialog;
import unnamed.OrderRequest;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;
import unnamed.WatchList;

public class TradeCCStockActivity extends BaseActivity {
	public Resources resources;
	/**
	 * Number pad built in setupKeyboard and added to trade_frame; touching any of the three inputs
	 * shows it, and onKeyDown applies its key codes to whichever input has focus.
	 */
	public NumKeyboardGO keyboard;
	public StockPageAdapter pageAdapter;
	public ViewPager viewPager;
	public PageIndicator pageIndicator;
	/**
	 * Spinner-style dialog created on the parent activity; in this class it is only ever
	 * dismissed, by checkPopupStatus, when showing.
	 */
	public LoadingDialog loadingDialog;
	/**
	 * Id of the watch list picked in showWatchListDialog; addToWatchList sends it with the stock
	 * code. It starts as the first list shown in that dialog.
	 */
	public String selectedListCode;
	/**
	 * Stock on screen. loadStockInfo swaps in the object returned by the lookup and writes it back
	 * to AppState.stockInfo, which onResume reads again, so the choice survives leaving and
	 * returning to this screen.
	 */
	public StockInfo stockInfo;
	/**
	 * Single slot for the latest OrderStatusTask. Every response handler reads currentTask.result
	 * rather than its own task, so the task that posted a message must still be the one held here
	 * when its handler runs; loadStockInfo reads the lookup result before it replaces this with
	 * the position query.
	 */
	public OrderStatusTask currentTask;
	public Context context;
	public EditText priceInput, qtyInput, stockCodeInput;
	public TextView titleView;
	public Spinner gtdSpinner, currencySpinner, marketSpinner;
	public Button ahShareButton,shhkButton;
	public Spinner orderTypeSpinner;
	public boolean flagH = false,flagI=false,flagJ=false,flagL=false;
	/**
	 * At most one of these is true after loadStockInfo: hasAShare when the symbol is in
	 * AppState.blockTable, hasHShare when it is in AppState.cacheTable. fillStockCode does nothing
	 * when both are false.
	 */
	public Boolean hasAShare = false, hasHShare = false;
	/**
	 * Linked code taken from blockTable or cacheTable for the current symbol, or empty;
	 * fillStockCode strips its prefix and suffix and quotes it.
	 */
	public String shareCode = "";
	public Boolean pendingFlag = false;
	// resume view pager state
	public int currentPage = 0;
	/**
	 * Pager pages built by initPages: index 0 is the market depth layout and index 1 the static
	 * detail layout. clearQuote, mHandler, bindListeners and bindStockDetails all read these two
	 * indexes, so initPages must have run first or get(0) throws IndexOutOfBoundsException.
	 */
	public List pageViews = new ArrayList();
	/**
	 * Page count shown when AppState.advanceFlag is "1"; any other flag shows a single page.
	 */
	public int pageCount = 2;
	/**
	 * tickSize is the price step used by price key stepping in onKeyDown and by the multiple check
	 * in validateAndOrder; it is recomputed from last-done push updates, in bindStockDetails and
	 * from the entered price before an order.
	 */
	public double pendingPrice = 0,pendingAmount = 0, tickSize = 0.001;
	public ArrayList bidCache = new ArrayList();
	public ArrayList askCache = new ArrayList();
	/**
	 * Choices for the cboMarket spinner, HK at position 0 and CN at 1; fillStockViews selects by
	 * that position and requestQuote sends the selected text as the market.
	 */
	public ArrayList marketOptions = new ArrayList();
	/**
	 * Order type labels, limit at position 0 and auction at position 1; the type spinner listener,
	 * validateAndOrder and prepareOrder all test these positions.
	 */
	public ArrayList orderTypes = new ArrayList();


	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
	}
	

	/**
	 * Builds the screen and picks the starting stock; the stock lookup itself is sent from
	 * onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Records in shared AppState that the trade screen is both the default tab and the current
		// screen.
		AppState.defaultTab = ScreenNames.trade;
		AppState.currentScreenName = ScreenNames.trade;
		
		context = this;
		// Dialogs and the inflater here use the parent activity from getParent(), so this activity
		// expects to be hosted by one.
		this.loadingDialog = new LoadingDialog(((Activity) context).getParent());
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setMessage(((Activity) context).getParent().getString(R.string.Loading));
		View cc = (View) LayoutInflater.from(getParent()).inflate(
				R.layout.trade_hkstock, null);
		setContentView(cc);
		resources = getResources();

		View frameView = getWindow().getDecorView();
		frameView.setFocusable(true);
		frameView.requestFocus();

		showRotateHint();
		// The pad must exist before any input can be touched, since the touch listeners, onKeyDown
		// and onBackPressed call it without a null check.
		setupKeyboard();

		// UI elements
		bindViews();

		// A stock passed in the intent under STOCKOBJECT wins and is stored in AppState; otherwise
		// the stock from AppState is reused. onResume reads stockInfo.code straight away, so one
		// of the two must supply a stock.
		Bundle viewState = this.getIntent().getExtras();
		if (viewState != null) {
			stockInfo = (StockInfo) viewState.getParcelable("STOCKOBJECT");
			AppState.stockInfo = stockInfo;
		} else {
			stockInfo = AppState.stockInfo;
		}
		
		// The index fetch does not depend on the stock; its handler asks the parent tab group to
		// refresh the index display.
		loadIndices();

		indicateColor();
	}
	
	/**
	 * Picks button looks from the trade button colour setting: with "GR" the bid button gets
	 * buy_icon and the ask button sell_icon with white text; any other value gives the bid button
	 * sell_icon and the ask button a yellow gradient with black text.
	 */
	private void indicateColor()
	{
		Button btn_bid = (Button) this.findViewById(R.id.btn_bid);
		Button btn_ask = (Button) this.findViewById(R.id.btn_ask);
		
		if(SettingsStore.getInstance(this.context).getTradeBtnColor().equals("GR")){
			btn_bid.setBackground(ContextCompat.getDrawable(this.context, R.drawable.buy_icon));
			btn_ask.setBackground(ContextCompat.getDrawable(this.context, R.drawable.sell_icon));
			btn_ask.setTextColor(Color.WHITE);
		}else{
			btn_bid.setBackground(ContextCompat.getDrawable(this.context, R.drawable.sell_icon));
			btn_ask.setBackground(ContextCompat.getDrawable(this.context, R.drawable.yellow_gradient_bg));
			btn_ask.setTextColor(Color.BLACK);
		}
		

	}

	/**
	 * A back press first only hides the number pad when it is showing; the next press leaves the
	 * screen through the default handling.
	 */
	@Override
	public void onBackPressed() {
		if (keyboard.getVisibility() == View.VISIBLE) {
			keyboard.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Receives key codes, including those the number pad sends, and applies them to the focused
	 * input; the event is always passed on to the base class afterwards, handled or not.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		if (qtyInput.isFocused()) {
			qtyInput.hasSelection();
			// Commas added by the formatting step at the end of this branch are stripped before
			// the key is applied, so the helper and the isInteger test see plain digits.
			qtyInput.setText(qtyInput.getText().toString()
					.replace(",", ""));
			
			// take lot size from the label when it is missing
			if (stockInfo.lotSize == null
					|| Integer.valueOf(stockInfo.lotSize) == 0) {
				TextView lotView = (TextView) findViewById(R.id.lotSize);
				stockInfo.lotSize = lotView.getText().toString().equals("") ? "0"
						: lotView.getText().toString();
			}
			
			// for input support
			AppUtils.handleNumKeyInputWithStep(keyboard, qtyInput, keyCode,
					false, false, Integer.valueOf(stockInfo.lotSize));
			
			// set default lot size if back pressed
			if (keyCode == -3 || keyCode == KeyEvent.KEYCODE_BACK) {
				// Key code -3 and the back key are treated alike here: a quantity left at "0" goes
				// back to one lot.
				if (qtyInput.getText().toString().equals("0"))
					qtyInput.setText(stockInfo.lotSize);
			}
			
			// format quantity with separators
			if (AppUtils.isInteger(qtyInput.getText().toString())){
				qtyInput.setText(AppUtils.formatIntegerString(qtyInput.getText().toString()));
				
			}
		} else if (priceInput.isFocused()) {

			// The price input steps by the current tickSize, so the step follows whichever of a
			// push update, bindStockDetails or validateAndOrder set it last.
			AppUtils.handleNumKeyInputWithStep(keyboard, priceInput, keyCode,
					true, false, this.tickSize);

		} else if (stockCodeInput.isFocused()) {
			AppUtils.handleNumKeyInput(keyboard, stockCodeInput, keyCode,
					false, false);
			
			// Key code -3 in the stock code field clicks the quote button, which runs
			// requestQuote.
			if (keyCode == -3) {
				Button quoteButton = (Button) findViewById(R.id.btnQuote);
				quoteButton.performClick();
			}

		}

		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Shows the vertical rotate hint at once at alpha 90; after 3 seconds it turns transparent and
	 * the horizontal hint appears, and after 6 seconds the horizontal hint is hidden. Both
	 * Handlers are created here on the UI thread, so their runnables run on it.
	 */
	private void showRotateHint() {
		// add rotate hint
		final ImageView r = (ImageView) this
				.findViewById(R.id.rotate_mobile);
		final TextView h_r = (TextView) this
				.findViewById(R.id.rotate_mobile_horizontal);
		final Drawable rotated = getResources().getDrawable(
				R.drawable.rotate_mobile_96);
		final Drawable rotated_horizontal = getResources().getDrawable(
				R.drawable.horizontal_mobile_96);

		rotated.setAlpha(90);
		rotated_horizontal.setAlpha(90);

		r.setBackgroundDrawable(rotated);
		h_r.setBackgroundDrawable(rotated_horizontal);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				rotated.setAlpha(0);
				r.setBackgroundDrawable(rotated);

				h_r.setVisibility(View.VISIBLE);
			}
		}, 3000);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				h_r.setVisibility(View.GONE);
			}
		}, 6000);
		
		// A tabTrade other than "T" gives a toast that charts are disabled. The trade form
		// stays usable.
		if(!AppGlobals.NavConstants.tabTrade.equals("T")){
			Toast.makeText(getParent(), getString(R.string.chart_disabled), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Looks up the form inputs and buttons and sets marquee scrolling on the title and stock name.
	 * The title view is found in the grandparent activity, so this activity must sit two levels
	 * below it.
	 */
	private void bindViews() {
		priceInput = (EditText) findViewById(R.id.txtPrice);
		qtyInput = (EditText) findViewById(R.id.txtQty);
		stockCodeInput = (EditText) findViewById(R.id.txtStockCode);
		titleView = ((TextView) getParent().getParent().findViewById(
				R.id.txtTitle));

		ahShareButton=(Button) findViewById(R.id.btnAHShare);
		shhkButton=(Button) findViewById(R.id.btnSHHK);

		// static data
		this.marketOptions.add("HK");
		this.marketOptions.add("CN");

		
		// A marquee only scrolls while the view is single-line and selected; a repeat limit of -1
		// keeps it scrolling without end.
		titleView.setSingleLine();
		titleView.setSelected(true);
		titleView.setHorizontallyScrolling(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(-1);
		
		TextView t = (TextView)findViewById(R.id.lblStockName);
		t.setSingleLine();
		t.setSelected(true);
		t.setHorizontallyScrolling(true);
		t.setEllipsize(TextUtils.TruncateAt.MARQUEE);

	}

	/**
	 * Handler target for the stock lookup from onResume and requestQuote. It rebuilds and blanks
	 * the pages, takes the result from currentTask, fills the form or reports no stock, starts the
	 * position query, and then rebinds input handling, the push handler and listeners whether or
	 * not a stock was found.
	 */
	public void loadStockInfo() {
		// A locked session is handed to the expiry handling on the grandparent, but this method
		// carries on afterwards.
		if (AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}

		// initPages must come before clearQuote, since clearQuote writes into pageViews entries 0
		// and 1.
		initPages();
		clearQuote();
		// quote returned by the stock info request
		StockInfo result = (StockInfo) this.currentTask.result;

		// A null result, or one with no code, counts as no stock: stockId is cleared, so stock
		// push updates no longer match it and the add-to-watch-list button refuses.
		if (result == null || result.code == null
				|| result.code.equals("")) {
			stockInfo.stockId = "";
			showAlert(getString(R.string.no_stock));
		} else {
			// The price on the old stock object is copied into the result and into the price input
			// before the swap, so a price handed in with the stock is kept after the fresh lookup.
			result.price = stockInfo.price;

			priceInput.setText(stockInfo.price);
			stockInfo = result;
			// A missing lot size falls back to 100 so the lot parsing in onKeyDown and
			// validateAndOrder has a number.
			if(stockInfo.lotSize==null) stockInfo.lotSize="100";
			AppState.stockInfo = stockInfo;

			fillStockViews();
			
			String shareCode = stockInfo.symbol.replace("X", "");

			if (shareCode.contains(".HK")) {
				shareCode = "0000" + shareCode;
				shareCode = shareCode.substring(shareCode.length() - 8);
			}

			// blockTable maps a symbol to its linked A share and cacheTable to its linked H share;
			// the A/H button is labelled with the linked kind and the code is kept in
			// this.shareCode. The northbound button is shown in all three cases, while the A/H
			// button is INVISIBLE, keeping its layout space, when neither table has the symbol.
			if (AppState.blockTable.get(stockInfo.symbol) != null) {
				//Show A
				ahShareButton.setVisibility(View.VISIBLE);
				shhkButton.setVisibility(View.VISIBLE);
				ahShareButton.setText("A");
				
				hasAShare = true;
				hasHShare = false;
				this.shareCode = (String) AppState.blockTable.get(stockInfo.symbol);
			} else {
				if (AppState.cacheTable.get(stockInfo.symbol) != null) {
										
					//Show H
					ahShareButton.setVisibility(View.VISIBLE);
					shhkButton.setVisibility(View.VISIBLE);
					ahShareButton.setText("H");					
					
					hasHShare = true;
					hasAShare = false;
					this.shareCode = (String) AppState.cacheTable.get(stockInfo.symbol);
				} else {
					ahShareButton.setVisibility(View.INVISIBLE);
					shhkButton.setVisibility(View.VISIBLE);
					hasAShare = false;
					hasHShare = false;
					this.shareCode="";
				}
			}

			// Writes the position reply into the position label; a result that is not a String
			// fails the cast, is treated as null and leaves the label as it was.
			Handler positionQueryHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String data = null;
					try {
						data = (String) currentTask.result;
					} catch (Exception e) {
						data = null;
					}

					if (data != null) {

						TextView textLabel = (TextView) TradeCCStockActivity.this
								.findViewById(R.id.position);

						textLabel.setText(data.toString());
					}
				}
			};
			// This replaces currentTask, which is why the lookup result was read above before this
			// point.
			currentTask = new OrderStatusTask(
					"CCSZ_GetStockPositionByStock",
					this.getParent(), positionQueryHandler, false,
					new Object[]{stockInfo.code, stockInfo.market});
			currentTask.execute(0);

		}

		bindPriceInputs();

		initQuoteHandler();

		bindListeners();

		// Once a lookup has been handled, the parent activity follows the device sensor for
		// orientation.
		getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	/**
	 * Inflates fresh depth and detail pages and appends them to pageViews on each call. The
	 * adapter, pager and circle indicator are set up only on the first call; later calls just
	 * notify the adapter, whose getItemPosition answer makes the pager rebuild its pages.
	 */
	public final void initPages() {
		LayoutInflater inflater = this.getLayoutInflater();

		View mdView = inflater.inflate(
				R.layout.market_depth_hkstock_new, null);
		pageViews.add(mdView);

		View dtView = inflater.inflate(
				R.layout.static_detail_hkstock, null);
		pageViews.add(dtView);
		if (pageAdapter == null) {
			pageAdapter = new StockPageAdapter();

			viewPager = (ViewPager) findViewById(R.id.viewPager);

			viewPager.setAdapter(pageAdapter);
			viewPager.setOnPageChangeListener(new PageChangeListener());
			// Both the pager and the indicator are given a PageChangeListener, which records the
			// selected index in currentPage.
			CirclePageIndicator indicator = (CirclePageIndicator) this
					.findViewById(R.id.pageIndicator);
			pageIndicator = indicator;
			indicator.setOnPageChangeListener(new PageChangeListener());

			indicator.setViewPager(viewPager);

			// Colours are ARGB: an opaque dark grey background, a lighter opaque grey for pages
			// and a partly transparent blue for the filled dot.
			indicator.setBackgroundColor(0xFF4D4D4D);
			indicator.setPageColor(0xFF888888);
			indicator.setFillColor(0x880022FF);
		} else {
			pageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Routes touches on the three inputs to the custom number pad instead of the system keyboard,
	 * and cleans typed numbers in the price and quantity fields.
	 */
	private void bindPriceInputs() {
		priceInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				priceInput.getInputType();
				// TYPE_NULL keeps the system soft keyboard from opening; the event is still handed
				// to the EditText so focus and cursor move, then the number pad is shown and the
				// touch is consumed.
				priceInput.setInputType(InputType.TYPE_NULL);
				priceInput.onTouchEvent(event);
				keyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});
		qtyInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				qtyInput.getInputType();
				qtyInput.setInputType(InputType.TYPE_NULL);
				qtyInput.onTouchEvent(event);
				keyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});
		stockCodeInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				stockCodeInput.getInputType();
				stockCodeInput.setInputType(InputType.TYPE_NULL);
				stockCodeInput.onTouchEvent(event);
				keyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});
		stockCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the code field loses focus its text returns to the loaded stock's code and
				// the pad is hidden, so a code typed but not quoted is dropped.
				if (hasFocus) {
					return;
				}
				stockCodeInput.setText(stockInfo.code);
				keyboard.setVisibility(View.GONE);
			}
		});

		// One watcher object serves both the price and quantity fields, so its isFormatting flag
		// is shared by them.
		TextWatcher numberWatcher = new TextWatcher() {
			// guards against re-entry while the text is rewritten
			public boolean isFormatting;

			@Override
			public void afterTextChanged(Editable editable) {
				// Each editable.replace below calls afterTextChanged again synchronously; the flag
				// makes that nested call return at once, so each edit gets at most one rewrite.
				if (isFormatting) {
					return;
				}
				isFormatting = true;
				String text = editable.toString();
				// Letters are removed and nothing else is checked in that pass, e.g. "12a3"
				// becomes "123".
				String cleaned = text.replaceAll("[A-Za-z]", "");
				if (!cleaned.equals(text)) {
					editable.replace(0, editable.length(), cleaned);
					isFormatting = false;
					return;
				}
				// A leading dot gets a zero in front, e.g. ".5" becomes "0.5".
				if (text.startsWith(".")) {
					editable.replace(0, 1, "0.");
					isFormatting = false;
					return;
				}
				// When AppUtils.hasLeadingZero reports a leading zero: with a decimal point, all
				// zeros before it go and one zero is kept if none remain, e.g. "007.5" becomes
				// "7.5" and "00.5" becomes "0.5"; without a point only the first character is
				// removed per edit, so "005" becomes "05".
				if (AppUtils.hasLeadingZero(text)) {
					int dotIndex = text.indexOf('.');
					if (dotIndex != -1) {
						String integerPart = text.substring(0, dotIndex).replaceFirst("^0+", "");
						String fractionPart = text.substring(dotIndex);
						String fixed = (integerPart.isEmpty() ? "0" : integerPart).concat(fractionPart);
						editable.replace(0, editable.length(), fixed);
					} else {
						editable.replace(0, 1, "");
					}
				}
				isFormatting = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				findViewById(R.id.gross_value);
			}
		};
		priceInput.addTextChangedListener(numberWatcher);
		qtyInput.addTextChangedListener(numberWatcher);
	}

	/**
	 * Installs the push handler in mHandler. Each message carries "key;value" in obj and a field
	 * id in arg1; index messages are handled first, updates for any stock but the current one are
	 * dropped, and the rest go to a label chosen by arg1.
	 */
	private void initQuoteHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(final Message responseMessage) {
				if (responseMessage == null) {
					return;
				}
				try {
					String[] tempArraycomplete = responseMessage.obj
								.toString().split(";");

					// Index messages update the HSI or HHI entry of AppState.volumeList, arg1 11
					// setting value and 40 setting change; other index names are ignored.
					if (tempArraycomplete[0].contains("MAINIndex")) {
						String indexName;
						if (tempArraycomplete[0].contains("HSI_INDEX"))
							indexName = "HSI";
						else if (tempArraycomplete[0].contains("HHI_INDEX"))
							indexName = "HHI";
						else
							return;

						AShareEntry item;

						if (AppState.volumeList != null) {
							for (int index = 0; index < AppState.volumeList
									.size(); index++) {
								item = (AShareEntry) AppState.volumeList
										.get(index);

								if (item.name
										.equals(indexName)) {
									if (responseMessage.arg1 == 11) {
										item.value = tempArraycomplete[1];
									} else if (responseMessage.arg1 == 40) {
										item.change = tempArraycomplete[1];
									}
								}
							}
						} else {
							// On the first index message the list is only created with empty HSI
							// and HHI entries, and that message's own value is not applied.
							AShareEntry entry1 = new AShareEntry();
							AShareEntry entry2 = new AShareEntry();

							entry1.name = "HSI";
							entry1.value = "";
							entry1.change = "";
							entry2.name = "HHI";
							entry2.value = "";
							entry2.change = "";

							AppState.volumeList = new ArrayList();

							AppState.volumeList
									.add(entry1);
							AppState.volumeList
									.add(entry2);
						}
						return;
					}

					// ignore updates of other stocks
					if (!(stockInfo.stockId).equals(tempArraycomplete[0]))
						return;

					// arg1 selects the field. The bid/ask share and order-count groups go to the
					// market depth page (index 0), and open, high, low, close and turnover go to
					// the detail page (index 1).
					switch (responseMessage.arg1) {
					// Besides the last-done label this recomputes tickSize: HK from the traded
					// price and stock type, SH and SZ fixed at 0.001 for A_Shares_ETF and 0.01
					// otherwise; any other market keeps the previous step.
					case Constant.FID.HKStock.FID_NOMI_PRICE:
						// last done
						setTextById(R.id.lblLastDone, tempArraycomplete[1]);

						if (stockInfo.market.equals("HK")) {
							tickSize = AppUtils.getPriceTickForCodeString(tempArraycomplete[1], stockInfo.stockType);
						} else if (stockInfo.market.equals("SH")||stockInfo.market.equals("SZ"))
						{
							if (stockInfo.stockType.equals("A_Shares_ETF"))
								tickSize = 0.001;
							else
								tickSize = 0.01;
						}
						break;

					// bid shares
					case Constant.FID.HKStock.FID_10BID_SHARE0:
						setTextInView((View) pageViews.get(0), R.id.trade_bid1, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10BID_SHARE1:
						setTextInView((View) pageViews.get(0), R.id.trade_bid2, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10BID_SHARE2:
						setTextInView((View) pageViews.get(0), R.id.trade_bid3, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10BID_SHARE3:
						setTextInView((View) pageViews.get(0), R.id.trade_bid4, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10BID_SHARE4:
						setTextInView((View) pageViews.get(0), R.id.trade_bid5, tempArraycomplete[1]);
						break;

					// ask shares
					case Constant.FID.HKStock.FID_10ASK_SHARE0:
						setTextInView((View) pageViews.get(0), R.id.trade_ask1, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10ASK_SHARE1:
						setTextInView((View) pageViews.get(0), R.id.trade_ask2, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10ASK_SHARE2:
						setTextInView((View) pageViews.get(0), R.id.trade_ask3, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10ASK_SHARE3:
						setTextInView((View) pageViews.get(0), R.id.trade_ask4, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_10ASK_SHARE4:
						setTextInView((View) pageViews.get(0), R.id.trade_ask5, tempArraycomplete[1]);
						break;

					// bid order counts
					case Constant.FID.HKStock.FID_10BID_ORDER0:
						// Order counts are shown in brackets, e.g. a value of 12 appears as
						// "(12)".
						setTextInView((View) pageViews.get(0), R.id.trade_bidQty1, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10BID_ORDER1:
						setTextInView((View) pageViews.get(0), R.id.trade_bidQty2, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10BID_ORDER2:
						setTextInView((View) pageViews.get(0), R.id.trade_bidQty3, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10BID_ORDER3:
						setTextInView((View) pageViews.get(0), R.id.trade_bidQty4, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10BID_ORDER4:
						setTextInView((View) pageViews.get(0), R.id.trade_bidQty5, "("+tempArraycomplete[1]+")");
						break;

					// ask order counts
					case Constant.FID.HKStock.FID_10ASK_ORDER0:
						setTextInView((View) pageViews.get(0), R.id.trade_askQty1, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10ASK_ORDER1:
						setTextInView((View) pageViews.get(0), R.id.trade_askQty2, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10ASK_ORDER2:
						setTextInView((View) pageViews.get(0), R.id.trade_askQty3, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10ASK_ORDER3:
						setTextInView((View) pageViews.get(0), R.id.trade_askQty4, "("+tempArraycomplete[1]+")");
						break;
					case Constant.FID.HKStock.FID_10ASK_ORDER4:
						setTextInView((View) pageViews.get(0), R.id.trade_askQty5, "("+tempArraycomplete[1]+")");
						break;

					// static detail page
					case Constant.FID.HKStock.FID_OPEN_PRICE:
						setTextInView((View) pageViews.get(1), R.id.trade_open, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_DAY_HIGH:
						setTextInView((View) pageViews.get(1), R.id.trade_high, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_DAY_LOW:
						setTextInView((View) pageViews.get(1), R.id.trade_low, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_PREV_CLOSE:
						setTextInView((View) pageViews.get(1), R.id.trade_close, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_TURNOVER:
						setTextInView((View) pageViews.get(1), R.id.total_turnover, tempArraycomplete[1]);
						break;

					case Constant.FID.HKStock.FID_DOLL_CHANG:
						setChangeView(R.id.lblChange, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_LOT_SIZE:
						setTextById(R.id.lotSize, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_ASK_PRICE:
						setPriceTextById(R.id.txtAskPrice, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_BID_PRICE:
						setPriceTextById(R.id.txtBidPrice, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_SHAR_TRADED:
						setTextById(R.id.trade_shares, tempArraycomplete[1]);
						break;
					case Constant.FID.HKStock.FID_PERC_CHANG:
						setTextById(R.id.lblChangePercent, "("+tempArraycomplete[1]+")");
						break;
					}
				} catch (Exception ex) {
					// Any failure, such as a message without a ";" so that index 1 is missing, is
					// printed and that single update is dropped.
					ex.printStackTrace();
				}
			}
		};
	}

	/**
	 * Orders for non-HK markets start here instead of in validateAndOrder: a showing loading
	 * dialog is closed, the popup status is fetched through AsyncLoader, and the answer goes to
	 * TradeCCSettlementCallback together with the order side.
	 */
	private void checkPopupStatus(final int orderType) {
		
		if (this.loadingDialog != null && this.loadingDialog.isShowing())
			this.loadingDialog.dismiss();

		AsyncLoader.load(this, new BackgroundTask() {
			@Override
			public String call() {
				return WebServiceActivity.Ashare_getPopupStatus(TradeCCStockActivity.this);
			}
		}, new TradeCCSettlementCallback(this, orderType));
		
	}

	/**
	 * Wires the form's buttons and labels. The bid button sends side 1 and the ask button side 0;
	 * HK stocks go straight to validateAndOrder and any other market goes through
	 * checkPopupStatus.
	 */
	private void bindListeners() {

		ahShareButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				fillStockCode(v);
			}
			
		});

		shhkButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				showNorthboundDialog(v);
			}
			
		});
		
		final Button btnAddWL = (Button) this.findViewById(R.id.btnAddWL);
		btnAddWL.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// stockId is empty after a failed lookup, so a stock must be loaded before the add
				// menu opens.
				if(stockInfo.stockId.equals("")){
					showAlert(getString(R.string.no_stock));

					return;
				}
					
				showAddOptions();
				
			}


		});
		
		final Button quoteButton = (Button) this.findViewById(R.id.btnQuote);
		quoteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestQuote();
			}

		});

		final Button btnbid = (Button) this.findViewById(R.id.btn_bid);
		btnbid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if("HK".equals(stockInfo.market)){
					validateAndOrder(1);
				}
				else{
					checkPopupStatus(1);
				}
			}

		});

		final Button btnask = (Button) this.findViewById(R.id.btn_ask);
		btnask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(stockInfo.market.equals("HK")){
					validateAndOrder(0);
				}
				else{
					checkPopupStatus(0);
				}
			}
		});
		
		// Tapping the position label copies the holding into the quantity field, unless it reads
		// "0".
		final TextView position = (TextView) findViewById(R.id.position);
		position.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position.getText().equals("0"))
					return;
				((EditText) findViewById(R.id.txtQty)).setText(position.getText().toString());
			}

		});

		((TextView) findViewById(R.id.lblLastDone))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onPriceClick(v);
					}
				});
		((Button) findViewById(R.id.txtBidPrice))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onPriceClick(v);
					}
				});
		((Button) findViewById(R.id.txtAskPrice))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onPriceClick(v);
					}
				});

		// market depth page
		View bidPage = (View) pageViews.get(0);
		((TextView) bidPage.findViewById(R.id.trade_ask1))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_ask2))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_ask3))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_ask4))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_ask5))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

		((TextView) bidPage.findViewById(R.id.trade_bid1))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_bid2))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_bid3))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_bid4))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		((TextView) bidPage.findViewById(R.id.trade_bid5))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		// static detailpage
		View dpage = (View) pageViews.get(1);
		((TextView) dpage.findViewById(R.id.trade_high))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						onPriceClick(v);

					}
				});

		((TextView) dpage.findViewById(R.id.trade_low))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						onPriceClick(v);

					}
				});

		((TextView) dpage.findViewById(R.id.trade_open))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						onPriceClick(v);

					}
				});

		((TextView) dpage.findViewById(R.id.trade_close))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						onPriceClick(v);

					}
				});

		// auction orders have no price and no GTD date
		final Spinner cboGTD = (Spinner) this.findViewById(R.id.cboGTD);

		// Position 1 is auction: the price is forced to 0 and both price and GTD are disabled.
		// Picking another type enables them again and clears the price only when it had been
		// disabled, so a limit price typed earlier survives reselecting limit.
		if (this.orderTypeSpinner != null) {
			this.orderTypeSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {

							if (pos == 1){	
								priceInput.setText("0");
								priceInput.setEnabled(false);
								cboGTD.setEnabled(false);
							}
							else{
								if (!priceInput.isEnabled())
									priceInput.setText("");
								priceInput.setEnabled(true);
								cboGTD.setEnabled(true);
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		}

	}

	/**
	 * Message box on the parent activity; its single OK button only closes it.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) context).getParent());
		builder.setMessage(message);
		builder.setNeutralButton(getString(R.string.ok_zh),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
			

					}
				});

		builder.show();

	}

	/**
	 * Copies a quote label's text into the price field when it parses as a number and the field is
	 * enabled, so blank labels and auction orders, which disable the field, are left alone.
	 */
	public void onPriceClick(View v) {
		EditText priceInput = (EditText) findViewById(R.id.txtPrice);
		TextView tv = (TextView) v;
		if (AppUtils.isDouble(tv.getText().toString()) && priceInput.isEnabled() )
			priceInput.setText(tv.getText().toString());
	}

	/**
	 * Each return to the screen reloads the stock kept in AppState: its code goes back into the
	 * code field and a lookup is sent with the market stored on the stock, with loadStockInfo as
	 * the handler.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		AppState.currentScreenName = ScreenNames.trade;
		stockInfo = AppState.stockInfo;
		stockCodeInput.setText(stockInfo.code);
		Handler priceQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadStockInfo();
			}
		};
		this.currentTask = new OrderStatusTask("CCSZ_GetHKStockInfoByStockCode",
				this.getParent(), priceQueryHandler, true,
				new Object[]{stockInfo.code, stockInfo.market, "Trade"});
		this.currentTask.execute(0);

		// Subscribes with the stock id taken from AppState, and only when that id is non-empty.
		if (stockInfo != null && stockInfo.stockId != null
				&& !stockInfo.stockId.equals(""))
			subscribePush(stockInfo.stockId, "");
	}

	/**
	 * Creates the number pad, aligns it to the bottom of trade_frame and hides it until an input
	 * is touched.
	 */
	private void setupKeyboard() {

		keyboard = (NumKeyboardGO) findViewById(R.id.keyboard);
		keyboard = new NumKeyboardGO(this);
		keyboard.setLayoutParams(new RelativeLayout.LayoutParams(

		RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		((RelativeLayout.LayoutParams) keyboard.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyboard.setVisibility(View.GONE);

		((RelativeLayout) findViewById(R.id.trade_frame)).addView(keyboard);
	}

	/**
	 * Requests the HK indices; the handler casts the parent to TabGroupActivity and asks it to
	 * refresh its index display.
	 */
	public void loadIndices() {
		Handler indicesHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				((TabGroupActivity) ((Activity) context).getParent()).refreshIndices();
			}
		};
		new OrderStatusTask("GetHKStockIndices", (Activity) context,
				indicesHandler, false).execute(0);
	}

	/**
	 * Fills spinners and labels from stockInfo, then starts push updates or shows static details
	 * depending on AppState.advanceFlag. GTD names come from AppState.indexList for HK and
	 * zoneList otherwise; showOrderConfirm maps the selected position to the code at the same
	 * position in watchList or yieldList, so each pair of lists must line up.
	 */
	private void fillStockViews() {
		pendingFlag = false;

		try {
			// populate for ccsz mode
			marketSpinner = (Spinner) findViewById(R.id.cboMarket);
			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, this.marketOptions);
			// Drop down layout style - list view with radio button
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			marketSpinner.setAdapter(dataAdapter);
			
			// HK is position 0 and CN position 1 in marketOptions, so every non-HK market shows as
			// CN.
			if (this.stockInfo.market.equals("HK")){
				marketSpinner.setSelection(0);
			}
			else{
				marketSpinner.setSelection(1);
			}

			// GTD population
			gtdSpinner = (Spinner) findViewById(R.id.cboGTD);
			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, stockInfo.market
							.equals("HK") ? AppState.indexList
							: AppState.zoneList);

			// Drop down layout style - list view with radio button
			dataAdapter2
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			gtdSpinner.setAdapter(dataAdapter2);

			// currency

			String settlementCurrency = this.stockInfo.market;

			// HK stocks settle only in the stock's own currency; other markets offer CNY and HKD,
			// CNY first so it is selected by default.
			final List<String> currencyList = new ArrayList<String>();
			if (this.stockInfo.market.equals("HK"))
				currencyList.add(this.stockInfo.currency);
			else
			{
				currencyList.add("CNY");
				currencyList.add("HKD");
			}

			currencySpinner = (Spinner) findViewById(R.id.cboSettleCurrency);
			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, currencyList);
			// Drop down layout style - list view with radio button
			dataAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencySpinner.setAdapter(dataAdapter1);

			// Order type selection adapter
			
			orderTypes = new ArrayList<String>();
			// Limit must stay at position 0 and auction at 1, since those positions are tested by
			// the spinner listener, validateAndOrder and prepareOrder.
			orderTypes.add(getString(R.string.type_limit_zh));
			orderTypes.add(getString(R.string.type_auction));
			orderTypeSpinner = (Spinner) findViewById(R.id.order_type);
			// Creating adapter for spinner
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, orderTypes);
			// Drop down layout style - list view with radio button
			typeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			orderTypeSpinner.setAdapter(typeAdapter);

		} catch (Exception e) {
			// A failure here is printed and the label filling below still runs.
			e.printStackTrace();
			String msg = e.toString();
		}

		if (this.stockInfo == null)
			return;

		TextView priceInput = (EditText) findViewById(R.id.txtPrice);
		TextView lotSize2 = (TextView) findViewById(R.id.lotSize);
		TextView qtyInput = (EditText) findViewById(R.id.txtQty);
		TextView code_view = (TextView) findViewById(R.id.lblCode);
		TextView name_view = (TextView) findViewById(R.id.lblStockName);
		TextView gross_view = (TextView) findViewById(R.id.gross_value);
		TextView point_view = (TextView) findViewById(R.id.txtPoints);
		TextView currency_view = (TextView) findViewById(R.id.txtCurrency);

		code_view.setText(this.stockInfo.code);		
		String stockZH = this.stockInfo.symbol;
		name_view.setText(this.stockInfo.name);
		lotSize2.setText(this.stockInfo.lotSize);
		currency_view.setText(this.stockInfo.currency);
		point_view.setText(this.stockInfo.points);

		// The quantity starts at one lot.
		qtyInput.setText(this.stockInfo.lotSize);
		priceInput.setText(this.stockInfo.price);
				

		setTextById(R.id.lblLastDone, TextUtils.isEmpty(stockInfo.lastDone) ? "" : stockInfo.lastDone);
		
		setTextById(R.id.trade_open, TextUtils.isEmpty(stockInfo.openPrice) ? "" : stockInfo.openPrice);
		
		setPriceTextById(R.id.txtAskPrice, TextUtils.isEmpty(stockInfo.askPrice) ? "" : stockInfo.askPrice);
		setPriceTextById(R.id.txtBidPrice, TextUtils.isEmpty(stockInfo.bidPrice) ? "" : stockInfo.bidPrice);
		
		setTextById(R.id.trade_high, TextUtils.isEmpty(stockInfo.highPrice) ? "" : stockInfo.highPrice);
		setTextById(R.id.trade_low, TextUtils.isEmpty(stockInfo.lowPrice) ? "" : stockInfo.lowPrice);
		setTextById(R.id.trade_close, TextUtils.isEmpty(stockInfo.closePrice) ? "" : stockInfo.closePrice);
		setTextById(R.id.total_turnover, TextUtils.isEmpty(stockInfo.turnover) ? "" : stockInfo.turnover);		
		
		setChangeView(R.id.lblChange, TextUtils.isEmpty(stockInfo.change) ? "" : stockInfo.change);
		setTextById(R.id.trade_shares, TextUtils.isEmpty(stockInfo.shares) ? "" : stockInfo.shares);

		// UI update
		if(stockInfo.price !=null && !stockInfo.price.equals("") && AppUtils.isDouble(stockInfo.price) && !stockInfo.price.equals("0") )
			priceInput.setText(stockInfo.price);

		String stockCode = stockInfo.stockId;
		Hashtable cacheTable = AppState.cacheTable;

		TextView delay_panel = (TextView) findViewById(R.id.delay_msg_panel);
		delay_panel.setVisibility(View.INVISIBLE);
		// Flags "1" and "0" both start the connection thread, with true and false as the last
		// argument; any other value loads the static figures through bindStockDetails and shows
		// the delay notice.
		if (AppState.advanceFlag.equals("1")) {
			startConnectionThread(stockInfo.stockId, AppState.currentProduct, true);
		} else if (AppState.advanceFlag.equals("0")) {
			startConnectionThread(stockInfo.stockId, AppState.currentProduct, false);
		}
		else
		{
			bindStockDetails(stockInfo);
			delay_panel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the form for a buy (bid 1) or sell (bid 0) and, when it passes, opens either the
	 * large-order reentry dialog or the order confirmation. It returns true once one of those is
	 * reached, before the user confirms anything, and false on a failed check or when no lot size
	 * is known.
	 */
	public boolean validateAndOrder(final int bid) {
		
		final String price = priceInput.getText().toString().trim();

		// check if order type is acceptable according to stock type
				
		if (!"HK".equals(stockInfo.market) && this.orderTypeSpinner != null
				&& 0!=this.orderTypeSpinner.getSelectedItemPosition()) {
			
			// Non-HK markets accept only the limit type at position 0.
			showAlert(getString(R.string.msg_stockOrderTypeNA));
			return false;
		}

		if (!AppUtils.isDouble(price)) {
			showAlert(getString(R.string.price_incorrect));
			return false;
		}

		// A limit order needs a price above zero; an auction order has its price set to 0 by the
		// spinner listener, so only the negative check below applies to it.
		if (orderTypeSpinner != null && 
				getString(R.string.type_limit_zh).equalsIgnoreCase(orderTypeSpinner.getSelectedItem().toString())
				&& Double.parseDouble(price) <= 0) {
				showAlert(getString(R.string.price_incorrect));
				return false;								
		}
		
		// price must not be negative
		if (Double.parseDouble(price) < 0) {
			showAlert(getString(R.string.price_incorrect));
			return false;
		}
		
		// tickSize is recomputed for the entered price, so an HK price is checked against the step
		// AppUtils gives for that price and type; SH and SZ use 0.001 for A_Shares_ETF and 0.01
		// otherwise.
		if ("HK".equals(stockInfo.market))	{
			this.tickSize = AppUtils.getPriceTickForCodeString(price,stockInfo.stockType);
		} else if ("SH".equals(stockInfo.market)||"SZ".equals(stockInfo.market))
		{
			if (stockInfo.stockType.equals("A_Shares_ETF"))
				tickSize = 0.001;
			else
				tickSize = 0.01;
		}
		
		// ensure price is a multiple of the tick size
		double remainder = (new BigDecimal(price)).remainder((new BigDecimal(String.valueOf(this.tickSize)))).doubleValue();
		String zx = String.valueOf(remainder);
		// The divisor is built from String.valueOf(tickSize) so 0.01 is exact; new
		// BigDecimal(0.01) would carry binary error and almost no price would divide evenly.
		// Example: 10.05 with step 0.01 leaves 0 and passes, while 10.005 leaves 0.005 and is
		// refused.
		if(remainder != 0) {
			showAlert(String.format(getString(R.string.multiply_spread_msg),String.valueOf(this.tickSize)));
	    	return false;
		}
		
		// Commas from formatting are removed, and qty is kept in this form for the comparison in
		// the large-order dialog.
		final String qty = qtyInput.getText().toString().replace(",", "");
		if (!AppUtils.isInteger(qty)) {
			showAlert(getString(R.string.qty_incorrect));
			return false;
		}
		
		// Lot rules: HK quantities must be whole lots on both sides, SH only on buys, and SZ is
		// not checked. Example: 1,500 shares with a lot of 1,000 leaves 500 and is refused.
		if (stockInfo.lotSize != null && !"0".equals(stockInfo.lotSize)) {

			if("HK".equals(stockInfo.market)){
				// check if qty is invalid (not valid lot size)
				if (Integer.parseInt(qty) % Integer.parseInt(stockInfo.lotSize) != 0) {
					showAlert(String.format(getString(R.string.multiply_lotsize_msg), stockInfo.lotSize));
					return false;
				}
			}
			else if("SH".equals(stockInfo.market)){
				// check if qty is invalid (not valid lot size)
				if (Integer.parseInt(qty) % Integer.parseInt(stockInfo.lotSize) != 0 && bid==1) {
					showAlert(String.format(getString(R.string.multiply_lotsize_msg), stockInfo.lotSize));
					return false;
				}				
			}


			double itemPrice = Double.parseDouble(price);
			// calculate grossValue
			double grossValue = Integer.parseInt(qty) * itemPrice;
			// approximate HKD value used for the large order check
			double convertedValue = grossValue;
			// convertedValue is grossValue scaled by a fixed factor, 1.2 for CNY and 7.8 for USD,
			// and left as is for other currencies. Example: 100,000 shares at 18.5 CNY gives
			// 1,850,000, scaled to 2,220,000, which is over 2,000,000 and needs the reentry
			// dialog.
			if("CNY".equalsIgnoreCase(stockInfo.currency)) {
				convertedValue = 1.2 * grossValue;
			}
			else if("USD".equalsIgnoreCase(stockInfo.currency)) {
				convertedValue = 7.8 * grossValue;
			}

			if (convertedValue > 2000000) {
				AlertDialog.Builder largeqtyBuilder = new AlertDialog.Builder(
						((Activity) context).getParent());
				largeqtyBuilder.setTitle(R.string.msg_large_order_title);
				LayoutInflater inflater = LayoutInflater
						.from(context);
				final View largeQtyview = inflater.inflate(
						R.layout.reinput_large_order, null);

				TextView detailmsg = (TextView) largeQtyview
						.findViewById(R.id.msg_large_order);

				DecimalFormat f = new DecimalFormat(
						"#,###,###,###,###,###.######");
				String formattedGross = f.format(grossValue);
				detailmsg
						.setText(String.format(
								getString(R.string.msg_large_order),
								stockInfo.currency, formattedGross,
								qtyInput.getText().toString()));

				
				// The user must type the quantity again, and it must match qty exactly as text, so
				// a reentry with commas such as "100,000" against "100000" is refused.
				final EditText confirmEdit = (EditText) largeQtyview
						.findViewById(R.id.txtQty);

				largeqtyBuilder.setView(largeQtyview);
				largeqtyBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok_zh),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										// check if confirm qty is equivalent to qty that
										// just created
										
										if (qty.equals(confirmEdit.getText().toString())) {
											prepareOrder(bid);
										} else {
											keyboard.setVisibility(View.GONE);	
											showAlert(getString(R.string.msg_confirm_qty_wrong)+" ("+confirmEdit.getText().toString()+")");

										}

									}
								})
						.setNegativeButton(getString(R.string.cancel_zh),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										keyboard.setVisibility(View.GONE);	
									}
								});
				largeqtyBuilder.show();
			} else {
				prepareOrder(bid);
			}
			return true;

		}

		// Without a usable lot size no order is made; a fresh quote is requested instead, whose
		// handler reloads the stock and its lot size.
		requestQuote();
		return false;
	}

	/**
	 * Builds the order request from the form; side is the bid value and priceFlag is "A" for the
	 * auction position and "E" otherwise. The quantity read here may hold commas; it is replaced
	 * by a comma-free copy when the order is confirmed.
	 */
	private void prepareOrder(int bid) {
		try {
			keyboard.setVisibility(View.GONE);
			OrderRequest request = new OrderRequest();
			request.stockCode = this.stockInfo.code;
			request.side = bid;
			request.quantity = ((EditText) findViewById(R.id.txtQty)).getText()
					.toString();
			request.settleCurrency = ((Spinner) findViewById(R.id.cboSettleCurrency))
					.getSelectedItem().toString();
			request.priceFlag = ((Spinner) findViewById(R.id.order_type))
					.getSelectedItemPosition() == 1 ? "A" : "E";

			showOrderConfirm(request);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as a spinner with no selection, ends in a generic error message.
			showAlert(getString(R.string.unknown_exception));
		}
	}

	/**
	 * Shows the order confirmation dialog on the parent activity and sends the order when OK is
	 * pressed.
	 */
	private void showOrderConfirm(final OrderRequest request) {
		final Dialog confirmDialog = new Dialog(getParent());
		confirmDialog.getWindow();
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(R.layout.trade_conf_dialog_hkstock);

		TextView orderTypeView = (TextView) confirmDialog.findViewById(R.id.TC_orderType);
		TextView stockView = (TextView) confirmDialog.findViewById(R.id.TC_stock);
		final TextView priceView = (TextView) confirmDialog.findViewById(R.id.TC_price);
		final TextView qtyView = (TextView) confirmDialog.findViewById(R.id.TC_qty);
		TextView gtcDateView = (TextView) confirmDialog.findViewById(R.id.TC_GTCDate);
		TextView settCurrencyView = (TextView) confirmDialog.findViewById(R.id.TC_SettCurrency);
		TextView grossValueView = (TextView) confirmDialog.findViewById(R.id.TC_grvalue);
		final CheckBox advisoryCheck = (CheckBox) confirmDialog.findViewById(R.id.TC_advisory);
		final EditText passwordInput = (EditText) confirmDialog.findViewById(R.id.TC_pwd);
		TableRow passwordPanel = (TableRow) confirmDialog.findViewById(R.id.TCPWDPanel);

		// With the trade password skipped, the field is hidden and AppState.jobId is sent
		// instead.
		if (AppState.hasNetwork) {
			passwordInput.setEnabled(false);
			passwordPanel.setVisibility(View.GONE);
		}
		// Focus goes to the password field, and the show listener asks for the soft keyboard as
		// soon as the dialog appears.
		passwordInput.requestFocus();
		confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				((InputMethodManager) TradeCCStockActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		if (request.side == 1) {
			orderTypeView.setText(getString(R.string.btn_bid_zh));
		} else {
			orderTypeView.setText(getString(R.string.btn_ask_zh));
		}
		priceView.setText(((EditText) findViewById(R.id.txtPrice)).getText());
		qtyView.setText(((EditText) findViewById(R.id.txtQty)).getText().toString());
		gtcDateView.setText(((Spinner) findViewById(R.id.cboGTD)).getSelectedItem().toString());
		settCurrencyView.setText(((Spinner) findViewById(R.id.cboSettleCurrency)).getSelectedItem()
				.toString());
		// Gross value is price times the quantity with commas removed, printed by String.valueOf,
		// e.g. 10.5 and "2,000" show 21000.0.
		grossValueView.setText(String.valueOf(Double.parseDouble(((EditText) findViewById(R.id.txtPrice))
				.getText().toString())
				* Integer.parseInt(((EditText) findViewById(R.id.txtQty)).getText()
				.toString().replace(",", ""))));
		stockView.setText(stockInfo.code);

		((Button) confirmDialog.findViewById(R.id.tc_btn_cancel))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (confirmDialog != null && confirmDialog.isShowing()) {
								confirmDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		((Button) confirmDialog.findViewById(R.id.tc_btn_ok))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With the advisory box ticked a buy is not sent: a warning is shown and
						// the dialog stays open.
						if (request.side == 1 && advisoryCheck.isChecked()) {
							AppUtils.showMessageDialog(getString(R.string.msg_advisory_warning),
									((Activity) context).getParent());
							return;
						}
						// The order uses the values shown in the dialog, with commas removed.
						request.price = priceView.getText().toString().replace(",", "");
						request.quantity = qtyView.getText().toString().replace(",", "");
						// The GTD code is taken by spinner position from watchList for HK or
						// yieldList otherwise, the code lists that pair with the names shown in
						// the spinner.
						if (stockInfo.market.equals("HK")) {
							request.gtdDate = (String) AppState.watchList.get(gtdSpinner.getSelectedItemPosition());
						} else {
							request.gtdDate = (String) AppState.yieldList.get(gtdSpinner.getSelectedItemPosition());
						}
						request.market = stockInfo.market;
						request.symbol = stockInfo.symbol;

						// On reply the dialog is closed and the result read from currentTask,
						// which at that point is this order task.
						Handler orderHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								try {
									if (confirmDialog != null && confirmDialog.isShowing()) {
										confirmDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								handleOrderResult();
							}
						};
						String password = !AppState.hasNetwork ? passwordInput.getText().toString()
								: AppState.jobId;
						currentTask = new OrderStatusTask("HKStockGTCWithCCStockInputOrder",
								((Activity) context).getParent(), orderHandler, true,
								new Object[]{request, password});
						currentTask.execute(0);
					}
				});
		confirmDialog.show();
	}

	/**
	 * Reads the order reply from currentTask and splits it on "~%~"; the first part is a status
	 * code that picks the message or next step. A null or unreadable reply becomes "", whose
	 * single empty part falls through to the failure message.
	 */
	private void handleOrderResult() {

		if (AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		String resultRaw = "";
		try {
			resultRaw = (String) this.currentTask.result;
		} catch (Exception ex) {
			ex.printStackTrace();

		}

		if (resultRaw == null) {
			resultRaw = "";
		}

		String[] rawArray = resultRaw.split("~%~");

		// Success shows a toast and opens the order status screen in the parent tab group.
		if (rawArray[0].equals("1")) {
			Toast.makeText(
					getParent(),
					getString(R.string.inputOrderSuccess_zh),
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getParent(),
					OrderStatusTabFXActivity.class);
			((TabGroupActivity) getParent()).startChildActivity(
					ScreenNames.order, intent);

		} else if (rawArray[0].equals("M")) {
			AppUtils.showMessageDialog(getString(R.string.msg_maintenance),
					getParent());
		} else if (rawArray[0].equals("V")) {
			// update gtd codes

			String[] gtdCodes;

			// On "V" the second part is a fresh GTD list: entries split on "~_~", each
			// "code~:~name", e.g. "A~:~X~_~B~:~Y" gives codes A, B and names X, Y. Every entry
			// needs a "~:~" for partial[1] to exist, and split with -1 keeps an empty name. The
			// lists go to AppState for HK or other markets, the spinner is rebuilt and the user is
			// told the date was invalid.
			String gtdNamesRaw = String.valueOf(rawArray[1]);
			gtdCodes = gtdNamesRaw.split("~_~");
			int index = 0;
			ArrayList codes = new ArrayList();
			ArrayList name = new ArrayList();
			while (index < gtdCodes.length) {
				String temp = gtdCodes[index];
				String[] partial = temp.split("~:~", -1);
				codes.add(partial[0]);
				name.add(partial[1]);
				index++;
			}
			if (stockInfo.market.equals("HK")) {
				AppState.watchList = codes;
				AppState.indexList = name;
			} else {
				AppState.yieldList = codes;
				AppState.zoneList = name;
			}

			ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, stockInfo.market
							.equals("HK") ? AppState.indexList
							: AppState.zoneList);

			// Drop down layout style - list view with radio button
			dataAdapter2
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			gtdSpinner.setAdapter(dataAdapter2);

			AppUtils.showMessageDialog(getString(R.string.msg_invalidDate),
					getParent());

		} else if (rawArray[0].equals("-2")) {
			// Codes -2 to -8 each map to one fixed message, and any other code shows the generic
			// failure.
			AppUtils.showMessageDialog(getString(R.string.qty_incorrect),
					getParent());

		} else if (rawArray[0].equals("-3")) {
			AppUtils.showMessageDialog(getString(R.string.msg_price_outrange),
					getParent());

		}else if (rawArray[0].equals("-4")) {
			AppUtils.showMessageDialog(getString(R.string.msg_AO_outOfTime),
					getParent());

		}else if (rawArray[0].equals("-5")) {
			AppUtils.showMessageDialog(getString(R.string.msg_DeviativeNA),
					getParent());

		}else if (rawArray[0].equals("-6")) {
			AppUtils.showMessageDialog(getString(R.string.auth_fail),
					getParent());

		}else if (rawArray[0].equals("-7")) {
			AppUtils.showMessageDialog(getString(R.string.not_applied_northbound_investor_id_msg),
					getParent());

		}else if (rawArray[0].equals("-8")) {
			AppUtils.showMessageDialog(getString(R.string.not_applied_hk_investor_id_msg),
					getParent());

		} else {
			AppUtils.showMessageDialog(getString(R.string.inputOrderFail_zh),
					getParent());
		}

	}

	/**
	 * Sends the current stock code and selectedListCode; the reply "1" means added, "-1" already
	 * there, "-2" the list is full, and anything else, null included, a failure.
	 */
	private void addToWatchList() {
		try {
			Handler addHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String result = (String) currentTask.result;
					if (result == null) result = "";
					if (result.equals("1")) {
						AppUtils.showMessageDialog(getString(R.string.AddWatchListSuccess),
								((Activity) context).getParent());
						return;
					}
					if (result.equals("-1")) {
						AppUtils.showMessageDialog(getString(R.string.AddWatchListExisted),
								((Activity) context).getParent());
						return;
					}
					if (result.equals("-2")) {
						AppUtils.showMessageDialog(getString(R.string.AddWatchListMaximum),
								((Activity) context).getParent());
						return;
					}
					AppUtils.showMessageDialog(getString(R.string.AddWatchListFail),
							((Activity) context).getParent());
				}
			};
			currentTask = new OrderStatusTask("AddToHKStockWatchList", getParent(),
					addHandler, true, new Object[]{stockInfo.code, selectedListCode});
			currentTask.execute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists each watch list from AppState.watchListGroups as a tappable row and adds the stock to
	 * the chosen one on OK.
	 */
	private void showWatchListDialog() {
		final Dialog dialog = new Dialog(this.getParent());
		dialog.setTitle(getParent().getString(R.string.watchListSelectionTitle));
		dialog.setContentView(R.layout.watch_list_selection);

		final LinearLayout selectionPanel = (LinearLayout) dialog
				.findViewById(R.id.SelectionPanel);
		int shownCount = 0;
		dialog.setCancelable(false);

		ArrayList lists = AppState.watchListGroups;
		int size = lists.size();
		for (int index = 0; index < size; index++) {
			final WatchList watchList = (WatchList) lists.get(index);
			// A null list, or one with null entries, ends the method before the dialog is shown,
			// so nothing appears.
			if (watchList == null) {
				return;
			}
			if (watchList.entries == null) {
				return;
			}
			// lists with more than 20 items are full
			if (watchList.entries.size() <= 20) {
				final TextView tv = new TextView(context, null);
				// Every row's label gets the same id; the click handler looks it up inside each
				// row, so each lookup finds that row's own label.
				tv.setId(R.id.watchlist);
				tv.setText(watchList.name);
				tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(30);
				// The first shown list starts highlighted and selected, so OK without a tap adds
				// to it.
				if (shownCount == 0) {
					tv.setTextColor(Color.YELLOW);
					selectedListCode = watchList.id;
				} else {
					tv.setTextColor(resources.getColor(R.color.record_font_color));
				}
				shownCount++;

				LinearLayout ll = new LinearLayout(context, null);
				ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedListCode = watchList.id;
						// Tapping a row selects its list, resets every row's colour and highlights
						// this one.
						int childCount = selectionPanel.getChildCount();
						for (int i = 0; i < childCount; i++) {
							((TextView) selectionPanel.getChildAt(i).findViewById(R.id.watchlist))
									.setTextColor(resources.getColor(R.color.record_font_color));
						}
						tv.setTextColor(Color.YELLOW);
					}
				});
				ll.addView(tv);
				ll.setBackgroundResource(R.drawable.record_bg);
				selectionPanel.addView(ll);
			}
		}

		Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add request is sent before the dialog is dismissed; its reply is shown in a
				// separate message dialog.
				addToWatchList();
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Menu with two rows: add to watch list, which closes this menu and opens the list picker, and
	 * add price alert, which opens the price alert screen in the parent tab group.
	 */
	private void showAddOptions() {
		Dialog addDialog = new Dialog(this.getParent());
		addDialog.setTitle(getParent().getString(R.string.select_hint));
		addDialog.setContentView(R.layout.wl_pricealert_selection);
		final Dialog dialog = addDialog;

		LinearLayout SelectionPanel = (LinearLayout) addDialog
				.findViewById(R.id.SelectionPanel);

		addDialog.setCancelable(false);

		TextView tv1 = new TextView(context, null);
		tv1.setText(this.getString(R.string.addWatchList));
		tv1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		tv1.setGravity(Gravity.CENTER);
		tv1.setTextColor(resources
				.getColor(R.color.record_font_color));
		tv1.setTextSize(20);

		LinearLayout ll1 = new LinearLayout(context, null);

		ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//Open WatchList Select PopUp
				showWatchListDialog();

			}
		});

		ll1.addView(tv1);

		ll1.setBackgroundResource(R.drawable.record_bg);

		SelectionPanel.addView(ll1);

		TextView tv2 = new TextView(context, null);
		tv2.setText(this.getString(R.string.addPriceAlert));
		tv2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		tv2.setGravity(Gravity.CENTER);
		tv2.setTextColor(resources
				.getColor(R.color.record_font_color));
		tv2.setTextSize(20);

		LinearLayout ll2 = new LinearLayout(context, null);

		ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(context,
						PriceAlertTabActivity.class);
				((TabGroupActivity) ((Activity) context).getParent()).startChildActivity(
						ScreenNames.priceAlert, intent);

			}
		});

		ll2.addView(tv2);

		ll2.setBackgroundResource(R.drawable.record_bg);
		SelectionPanel.addView(ll2);

		// The only button in this layout, btn_cancel, just closes the menu.
		Button btnOK = (Button) dialog.findViewById(R.id.btn_cancel);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		OnCancelListener onclick = new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		dialog.setOnCancelListener(onclick);
		dialog.show();

	}

	/**
	 * Both branches do the same: the linked code loses its "X" and any .HK, .SH or .SZ suffix,
	 * e.g. "00939.HK" becomes "00939", and is then quoted.
	 */
	private void fillStockCode(View view) {
		if (hasHShare) {
			stockCodeInput.setText(shareCode.replace("X", "").replace(".HK", "")
					.replace(".SH", "").replace(".SZ", ""));
			this.requestQuote();
		} else if (hasAShare) {
			stockCodeInput.setText(shareCode.replace("X", "").replace(".HK", "")
					.replace(".SH", "").replace(".SZ", ""));
			this.requestQuote();
		}
	}

	/**
	 * Lists AppState.northboundList as "code name" rows; tapping one closes the dialog, puts the
	 * code in the code field and requests a quote. A null list leaves the dialog empty.
	 */
	private void showNorthboundDialog(View view) {
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(getParent().getString(R.string.SHHK_northbound));
		dialog.setContentView(R.layout.shhk_selection_dialog);
		ViewGroup selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);

		ArrayList entries = AppState.northboundList;
		if (entries != null) {
			int size = entries.size();
			for (int index = 0; index < size; index++) {
				final AShareEntry entry = (AShareEntry) entries.get(index);
				TextView tv = new TextView(context, null);
				tv.setText(entry.code + " " + entry.name);
				tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(resources.getColor(R.color.record_font_color));
				tv.setTextSize(20);

				LinearLayout ll = new LinearLayout(context, null);
				ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						stockCodeInput.setText(entry.code);
						requestQuote();
					}
				});
				ll.addView(tv);
				ll.setBackgroundResource(R.drawable.record_bg);
				selectionPanel.addView(ll);
			}
		}

		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Sends a lookup for the code in the code field and the market selected in cboMarket, with
	 * loadStockInfo as the handler.
	 */
	private void requestQuote() {
		
		// Anything AppUtils.isPositiveNumber rejects gets the no-stock message and no request is
		// sent.
		if (!AppUtils.isPositiveNumber(stockCodeInput.getText().toString())) {
			AppUtils.showMessageDialog(
					getString(R.string.no_stock),
					((Activity) context).getParent());
			return;
		}

		// The old quote is blanked before the request; clearQuote relies on pageViews already
		// filled by initPages.
		clearQuote();

		Handler puddingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadStockInfo();
			}
		};
		try {
			marketSpinner = (Spinner) findViewById(R.id.cboMarket);
			stockCodeInput=(EditText) findViewById(R.id.txtStockCode);
			
			// If either view cannot be found the quote is not sent, and only a log line records
			// it.
			if(marketSpinner==null || stockCodeInput==null){
				CrashReporter.getInstance()
				.log("TradeCCStock Quote- cbomarket or txtStockCode is null");
			} else {
				currentTask = new OrderStatusTask(
							"CCSZ_GetHKStockInfoByStockCode",
							((Activity)context).getParent(),
							puddingHandler,
							true,
							new Object[]{stockCodeInput.getText().toString(),
							(marketSpinner != null) ? marketSpinner.getSelectedItem().toString() : "HK",
							"Trade"});

				currentTask.execute(0);
				keyboard.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showMessageDialog(
					getString(R.string.no_stock),
					((Activity) context).getParent());
		}
	}

	/**
	 * Subscribes the stock's live data only when advanceFlag is "1", and always subscribes HSI and
	 * HHI under MAINIndex, the names the push handler checks for in index messages.
	 */
	private void subscribePush(String stockZH, String pushString) {
		int globalState = AppGlobals.state;
		if (AppState.advanceFlag.equals("1"))
			startConnectionThread(stockZH, AppState.currentProduct, true);
	
		this.startConnectionThread("\\\\RealTime\\\\MAINIndex\\\\HSI_INDEX;\\\\RealTime\\\\MAINIndex\\\\HHI_INDEX",
				"MAINIndex", true);
	}

	/**
	 * Blanks every label the push handler and fillStockViews fill, on the main view and on pages 0
	 * and 1 of pageViews.
	 */
	private void clearQuote() {
		
		setTextById(R.id.lblLastDone,"");
		
		setTextInView((View) pageViews.get(0),R.id.trade_bid1,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bid2,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bid3,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bid4,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bid5,"");
		setTextInView((View) pageViews.get(0),R.id.trade_ask1,"");
		setTextInView((View) pageViews.get(0),R.id.trade_ask2,"");
		setTextInView((View) pageViews.get(0),R.id.trade_ask3,"");
		setTextInView((View) pageViews.get(0),R.id.trade_ask4,"");
		setTextInView((View) pageViews.get(0),R.id.trade_ask5,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bidQty1,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bidQty2,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bidQty3,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bidQty4,"");
		setTextInView((View) pageViews.get(0),R.id.trade_bidQty5,"");
		setTextInView((View) pageViews.get(0),R.id.trade_askQty1,"");
		setTextInView((View) pageViews.get(0),R.id.trade_askQty2,"");
		setTextInView((View) pageViews.get(0),R.id.trade_askQty3,"");
		setTextInView((View) pageViews.get(0),R.id.trade_askQty4,"");
		setTextInView((View) pageViews.get(0),R.id.trade_askQty5,"");
		setTextInView((View) pageViews.get(1),R.id.trade_open,"");
		setTextInView((View) pageViews.get(1),R.id.trade_high,"");		
		setTextInView((View) pageViews.get(1),R.id.trade_low,"");
		setTextInView((View) pageViews.get(1),R.id.trade_close,"");
		setTextInView((View) pageViews.get(1),R.id.total_turnover,"");
		setTextById(R.id.lotSize,"");
		setPriceTextById(R.id.txtAskPrice,"");
		setPriceTextById(R.id.txtBidPrice,"");
		setTextById(R.id.trade_shares,"");
		setTextById(R.id.lblChangePercent,"");
		setChangeView(R.id.lblChange,"");
		
	}

	/**
	 * Sets the change label and colours it, the last-done label and the percent label by the sign
	 * of a numeric value: up colour above 0, down colour below 0, white at 0. A non-numeric value
	 * such as "" is shown as given and leaves the colours unchanged.
	 */
	private void setChangeView(int id, String value){
		

		TextView lastView = (TextView) this.findViewById(id);
		TextView lblChangePercentView =(TextView) findViewById(R.id.lblChangePercent);
		if(lastView == null) return;
		
		// colour by sign of the change
		if(AppUtils.isDouble(value)){
			
			double temp = Double.valueOf(value);
			TextView lblLastDone =(TextView) findViewById(R.id.lblLastDone);
			if(temp>0){
				
				lastView.setTextColor(resources
						.getColor(R.color.light_up_color));
				lblLastDone.setTextColor(resources.getColor(R.color.light_up_color));
				lblChangePercentView.setTextColor(resources
						.getColor(R.color.light_up_color));
			}else if(temp<0){

				lastView.setTextColor(resources
						.getColor(R.color.light_down_color));
				lblLastDone.setTextColor(resources.getColor(R.color.light_down_color));
				lblChangePercentView.setTextColor(resources
						.getColor(R.color.light_down_color));
				
			}else if(temp==0){

				lastView.setTextColor(resources
					.getColor(R.color.white));
				lblLastDone.setTextColor(resources.getColor(R.color.white));
				lblChangePercentView.setTextColor(resources
						.getColor(R.color.white));
			
			}
		}

		lastView.setText(value);

	}

	/**
	 * Looks the id up in the activity's view tree and skips a missing view, so an absent id raises
	 * no error.
	 */
	private void setTextById(int id, String value) {		

		TextView lastView = (TextView) this.findViewById(id);

		if (lastView != null)
			lastView.setText(value);

	}

	/**
	 * Same as setTextById but searches one pager page, so its labels can be set even while that
	 * page is not attached.
	 */
	private void setTextInView(View view, int id, String value) {				 
		 TextView textCtrl = (TextView) view.findViewById(id);
		 
		 if (textCtrl != null)
		 textCtrl.setText(value);

	}

	private void setPriceTextById(int id, String value) {
		TextView lastView = (TextView) this.findViewById(id);

		if (lastView != null)
			lastView.setText(value);

	}

	/**
	 * Pager adapter over pageViews. With advanceFlag "1" it shows pageCount pages in list order;
	 * with any other flag it shows one page, the static detail page at index 1.
	 */
	public class StockPageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View view) {

		}

		@Override
		public int getCount() {
			if (AppState.advanceFlag.equals("1"))
				return pageCount;
			else
				return 1;
		}

		/**
		 * -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged from initPages every page
		 * is dropped and instantiated again.
		 */
		@Override
		public int getItemPosition(Object object) {
			// always recreate pages
			return -2;
		}

		/**
		 * Adds the page view at child index 0 of the pager and returns the view itself as the key,
		 * which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			if (AppState.advanceFlag.equals("1")) {
				((ViewPager) container).addView((View) pageViews.get(position), 0);
				return pageViews.get(position);
			} else {
				((ViewPager) container).addView((View) pageViews.get(1), 0);
				return pageViews.get(1);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means no pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Keeps currentPage equal to the selected page.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			currentPage = index;
		}
	}

	/**
	 * Static fallback used when push is off (advanceFlag neither "1" nor "0"). It sets last done
	 * and tickSize as a push update would, then the change, prices, turnover and shares from the
	 * stock object.
	 */
	private void bindStockDetails(StockInfo stockInfo) {
		View page = (View) this.pageViews.get(1);
		TextView amountLabel = (TextView) page
				.findViewById(R.id.total_turnover);
		TextView shareLabel = (TextView) page
				.findViewById(R.id.trade_shares);

		setPriceTextById(R.id.lblLastDone, stockInfo.lastDone);
		
		if (this.stockInfo.market.equals("HK"))	{
			this.tickSize = AppUtils.getPriceTickForCodeString(stockInfo.lastDone, this.stockInfo.stockType);

		} else if (this.stockInfo.market.equals("SH")||this.stockInfo.market.equals("SZ"))
			if (this.stockInfo.stockType.equals("A_Shares_ETF"))
				this.tickSize = 0.001;
			else
				this.tickSize = 0.01;

		Format decimalFormat = new DecimalFormat("##############0.000");
		
		// The change is printed with three decimals, with "+" in front when
		// AppUtils.isPositiveNumber accepts it, e.g. an accepted 0.25 gives "+0.250" and -1.2
		// gives "-1.200"; an empty change stays empty.
		String value = TextUtils.isEmpty(stockInfo.change) ? "" : AppUtils.isPositiveNumber(stockInfo.change)? "+"+decimalFormat.format(Double.valueOf(stockInfo.change)) : decimalFormat.format(Double.valueOf(stockInfo.change));
		setChangeView(R.id.lblChange,value);
		setPriceInView((View) pageViews.get(1), R.id.txtBidPrice, stockInfo.bidPrice);
		setPriceInView((View) pageViews.get(1), R.id.txtAskPrice, stockInfo.askPrice);
		setPriceInView((View) pageViews.get(1), R.id.trade_open, stockInfo.openPrice);
		setPriceInView((View) pageViews.get(1), R.id.trade_high, stockInfo.highPrice);
		setPriceInView((View) pageViews.get(1), R.id.trade_low, stockInfo.lowPrice);
		setPriceInView((View) pageViews.get(1), R.id.trade_close, stockInfo.closePrice);

		amountLabel.setText(stockInfo.turnover);
		shareLabel.setText(stockInfo.shares);
	}

	/**
	 * Sets a label inside the given page; a missing label is logged to the crash reporter instead
	 * of raising an error.
	 */
	public final void setPriceInView(View view, int id, String value) {
		TextView textCtrl = (TextView) view.findViewById(id);
		if (textCtrl != null)
			textCtrl.setText(value);
		
		else{
			CrashReporter.getInstance()
			.log("TradeCCStock - updatePriceLable - textLabel is null ");		
		}

	}
}
