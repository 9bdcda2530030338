/*
 * Drives a futures and options order ticket shown inside a parent tab activity. It loads a
 * contract, lets the user pick futures, call or put, an expiry and a strike, shows streamed prices
 * and market depth, and submits bid or ask orders. onCreate starts a chain of OrderStatusTask
 * requests: contract detail, then the expiry list, then the strike list when it is missing. Each
 * step is answered by a Handler that reads orderTask.result, and the chain ends in initViews,
 * which fills the views, binds listeners and starts the price stream. All handlers share orderTask
 * and currentContract, so each one reads the result of whichever task was last assigned to
 * orderTask. Later changes of option type, expiry or strike run refreshStrikeList,
 * updateStrikeSelection and loadStrikeDetails, ending in refreshContractDetails; order entry runs
 * a T+1 check task, a confirmation dialog, submitOrder and then showOrderResult.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboard;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContractInfo;
import unnamed.CrashReporter;
import androidx.core.content.ContextCompat;
import unnamed.LoadingDialog;
import unnamed.OrderRequest;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import unnamed.PaddedCode;
import androidx.viewpager.widget.PagerAdapter;

public class TradeFuturePMPActivity extends BaseActivity {

	/**
	 * Spinner dialog built on the parent activity. The radio listener shows it while
	 * flagExpiryDate is set, and dismissLoadingDialog closes it.
	 */
	public LoadingDialog loadingDialog;
	public Context context;
	/**
	 * optionType holds "F", "C" or "P" as set from the contract or the radio group; it drives
	 * strike row visibility, the confirmation labels and resolveSide. defaultPrice is the last
	 * accepted price text, restored when the price editor is submitted with a value
	 * AppUtils.isNonNegativeNumber rejects.
	 */
	public String optionType, defaultPrice;
	/**
	 * In-app keypad added to the root layout. Touching price or quantity shows it, and
	 * onBackPressed or opening a confirmation dialog hides it.
	 */
	public NumKeyboard numKeyboard;
	public boolean tickPending = false;
	public boolean autoRefresh =false;
	public boolean quoteActive = false;
	public Spinner orderTypeSpinner, expirySpinner;
	public ViewPager viewPager;
	public TradePagerAdapter pagerAdapter;
	/**
	 * Holds the two pager pages inflated by setupMarketDepthPager: index 0 is the market depth
	 * view and index 1 the static detail view. bindClickListeners and TradePagerAdapter both index
	 * into this list.
	 */
	public List pages = new ArrayList<>();
	public int currentPage = 0;
	public PageIndicator pageIndicator;
	public Button strikeButton;
	public EditText priceInput, qtyInput;
	/**
	 * The contract the ticket trades. Handlers overwrite its fields as lists and details arrive,
	 * and it is published to AppGlobals.AppState.priceData so onResume can pick it up again.
	 */
	public ContractInfo currentContract;
	/**
	 * Strike prices as strings, replaced by each strike list result; "-1" is used as the futures
	 * placeholder by refreshStrikeList.
	 */
	public ArrayList<String> strikePrices = new ArrayList<>();
	/**
	 * Expiry labels of the form "secondary/primaryTail", kept index-parallel to expiryDateObjects
	 * so a spinner label can be mapped back to its PaddedCode with indexOf.
	 */
	public ArrayList<String> expiryDates = new ArrayList<>();
	/**
	 * Fixed markup choices for the markup spinner; the selected string is copied into
	 * OrderRequest.markup by submitOrder.
	 */
	public ArrayList<String> markupDates = new ArrayList<>();
	public ArrayList<PaddedCode> expiryDateObjects = new ArrayList<>();
	/**
	 * Page count reported by TradePagerAdapter; it matches the two views added to pages.
	 */
	public int pageCount = 2;
	public Resources resources;
	public boolean initiated = false;	
	/**
	 * Stays false until the expiry spinner has delivered its first selection callback after
	 * populateFromContract. While false, expiry and radio changes fetch nothing and the loading
	 * dialog is not shown.
	 */
	public Boolean flagExpiryDate = false;

	/**
	 * The most recently started request. Every handler in this class reads orderTask.result, and
	 * onBidClick and onAskClick read the Boolean left by the T+1 check task.
	 */
	public OrderStatusTask orderTask;
	/**
	 * lastPrice is the previous-close baseline for the contract and privateLastPrice the baseline
	 * for the underlying; updatePriceView colours and computes changes against them only when they
	 * are above zero.
	 */
	public double lastPrice = 0.0, privateLastPrice = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the trade screen as current in shared app state; onResume sets it again.
		AppGlobals.AppState.currentScreenName = ScreenNames.trade;
		context = this;
		// Like every dialog, toast and task in this class, the loading dialog is attached to the
		// parent activity rather than to this one.
		loadingDialog = new LoadingDialog(this.getParent());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(this.getParent().getString(R.string.Loading));
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

		// The layout is inflated with the parent's inflater and set as this activity's content.
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View v = inflater.inflate(R.layout.trade_future, null);
		this.setContentView(v);

		resources = getResources();
		// Focus is put on the window's decor view so that neither input field starts focused.
		View decorView = getWindow().getDecorView();
		decorView.setFocusable(true);
		decorView.requestFocus();

		setupRotateHint();

		numKeyboard = (NumKeyboard) findViewById(R.id.keyboard);
		// The keypad is created in code, pinned to the bottom of the root RelativeLayout and
		// hidden until an input field is touched.
		numKeyboard = new NumKeyboard(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		numKeyboard.setLayoutParams(layoutParams);
		numKeyboard.setVisibility(View.GONE);

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.trade_frame);
		rootView.addView(numKeyboard);

		// The expiry spinner starts bound to the still-empty expiryDates list;
		// populateFromContract later gives it a new adapter over the contract's labels.
		Spinner spinner = (Spinner) findViewById(R.id.cboExpiry);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expiryDates);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Cleared first so the markup list always holds exactly these nine choices.
		markupDates.clear();
		markupDates.add("0");
		markupDates.add("10");
		markupDates.add("20");
		markupDates.add("30");
		markupDates.add("40");
		markupDates.add("50");
		markupDates.add("100");
		markupDates.add("300");
		markupDates.add("500");
		
		Spinner spinnerMarkup = (Spinner) findViewById(R.id.cboMarkup);
		ArrayAdapter<String> adapterMarkup = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, markupDates);
		adapterMarkup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMarkup.setAdapter(adapterMarkup);
		
		final LinearLayout markupRow = (LinearLayout) findViewById(R.id.row_markup);
		// The markup row starts hidden and is shown only for order type position 1 while Futures
		// is checked.
		markupRow.setVisibility(LinearLayout.GONE);
		
		orderTypeSpinner = (Spinner) findViewById(R.id.cboOrderType);
		ArrayAdapter<CharSequence> adapterOrder = ArrayAdapter.createFromResource(this, R.array.ordertype_future,
				android.R.layout.simple_spinner_item);
		adapterOrder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(adapterOrder);

		priceInput = (EditText) findViewById(R.id.txtPrice);
		strikeButton = (Button) findViewById(R.id.strike);

		qtyInput = (EditText) findViewById(R.id.txtQty);
		// Order type position 1 is accepted only for futures. For call or put, a message is shown
		// and the selection goes back to 0; that selection then re-enters this listener with
		// position 0 and hides the markup row.
		orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 1) {		
					if(((RadioButton) findViewById(R.id.rdFuture)).isChecked()){
						markupRow.setVisibility(LinearLayout.VISIBLE);
					}else{
						showMessage(getString(R.string.msg_orderTypeNA));
						orderTypeSpinner.setSelection(0);
					}
				} else {
					markupRow.setVisibility(LinearLayout.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		TextView codeText = (TextView) findViewById(R.id.lblCode);
		// Quantity defaults to 1, which passes the positive and page-size checks in onBidClick and
		// onAskClick.
		qtyInput.setText("1");
		// The contract comes from the "PRICEOBJECT" extra when extras exist, and is then also
		// published to shared state; otherwise the shared contract is reused. Either way its code
		// is shown at once, before any detail has loaded.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentContract = bundle.getParcelable("PRICEOBJECT");
			AppGlobals.AppState.priceData = currentContract;
			
			codeText.setText(currentContract.contractCode);
		} else {
			currentContract = AppGlobals.AppState.priceData;
			codeText.setText(currentContract.contractCode);
		}
		
		// First stage of the loading chain. It replaces currentContract with the fetched detail,
		// then fetches expiries and strikes only when the detail lacks them, and finally calls
		// initViews.
		Handler loadFutureContractDetailHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// A null detail result ends the chain here, so initViews does not run and the
				// ticket keeps no listeners.
				if (orderTask.result == null) {
					return;
				}
				currentContract = (ContractInfo) orderTask.result;

				// When expiry labels already exist, strikes are not checked and the chain goes
				// straight to initViews.
				if (currentContract.expiryLabels == null) {
					// get expiryDates, strikePrices
					Handler expiryDateHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Each expiry becomes a label such as "A/B" for secondary "A" and
							// primaryTail "B", in the same order as expiryObjects.
							currentContract.expiryObjects = (ArrayList) orderTask.result;
							currentContract.expiryLabels = new ArrayList<String>();
							// If the expiry request returns null, the chain stops here without
							// calling initViews.
							if (currentContract.expiryObjects != null) {
								for (Object obj : currentContract.expiryObjects) {
									PaddedCode i = (PaddedCode) obj;
									currentContract.expiryLabels.add(i.secondary + "/" + i.primaryTail);
								}
							
								if (currentContract.strikeList == null) {
									Handler strikePriceHandler = new Handler() {
										@Override
										public void handleMessage(Message msg) {

											currentContract.strikeList = (ArrayList) orderTask.result;
											initViews();
										}
									};

									// Strikes are requested for the contract's product, market,
									// option type, selected expiry and selected strike; the result
									// becomes strikeList before initViews runs.
									orderTask = new OrderStatusTask("GetLocalFutureStrikePriceList", ((Activity) TradeFuturePMPActivity.this.context).getParent(), strikePriceHandler, true, currentContract.productCode, currentContract.marketCode, currentContract.optionType, currentContract.selectedExpiry, currentContract.selectedStrike);
									orderTask.execute(0);
								} else{
									initViews();
								}
							}
						}
					};

					// get expiry date
					orderTask = new OrderStatusTask("GetLocalFutureExpiryDateList", ((Activity) TradeFuturePMPActivity.this.context).getParent(), expiryDateHandler, true, currentContract.productCode, currentContract.marketCode, currentContract.optionType);
					orderTask.execute(0);
					

				} else {
					initViews();
				}
			}
		};

		// Starts the chain with the contract as it came from extras or shared state.
		orderTask = new OrderStatusTask("GetLocalFutureContractDetailFromContractCode", ((Activity) TradeFuturePMPActivity.this.context).getParent(),loadFutureContractDetailHandler, true, currentContract);
		orderTask.execute(0);

		final Button btnBid = (Button) findViewById(R.id.btn_bid);
		final Button btnAsk = (Button) findViewById(R.id.btn_ask);
		// When the stored button colour setting equals "GR", bid uses the buy drawable and ask the
		// sell drawable with white text. Any other value gives bid the sell drawable and ask a
		// yellow gradient with black text.
		boolean isSetting = SettingsStore.getInstance(context).getTradeBtnColor().equals("GR");
		if (isSetting) {
			btnBid.setBackground(ContextCompat.getDrawable(context,R.drawable.buy_icon));
			btnAsk.setBackground(ContextCompat.getDrawable(context,R.drawable.sell_icon));
			btnAsk.setTextColor(Color.WHITE);
		} else {
			btnBid.setBackground(ContextCompat.getDrawable(context,R.drawable.sell_icon));
			btnAsk.setBackground(ContextCompat.getDrawable(context,R.drawable.yellow_gradient_bg));
			btnAsk.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Shows the portrait hint at alpha 90 at once. Both timers start now, so after 3 s the
	 * portrait hint goes transparent and the landscape text appears, and after 6 s the landscape
	 * text is hidden, leaving it visible for about 3 s.
	 */
	private void setupRotateHint() {
		final ImageView imgRotate = (ImageView) findViewById(R.id.rotate_mobile);
		final TextView imgHorizontal = (TextView) findViewById(R.id.rotate_mobile_horizontal);

		final Drawable imgPortrait = getResources().getDrawable(R.drawable.rotate_mobile_96);
		final Drawable imgLandscape = getResources().getDrawable(R.drawable.horizontal_mobile_96);

		imgPortrait.setAlpha(90);
		imgLandscape.setAlpha(90);

		imgRotate.setBackgroundDrawable(imgPortrait);
		imgHorizontal.setBackgroundDrawable(imgLandscape);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imgPortrait.setAlpha(0);
				imgRotate.setBackgroundDrawable(imgPortrait);
				imgHorizontal.setVisibility(TextView.VISIBLE);
			}
		}, 3000);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imgHorizontal.setVisibility(TextView.GONE);
			}
		}, 6000);
	}

	/**
	 * Final step of the loading chain. The order matters: populateFromContract sets expirySpinner
	 * and setupMarketDepthPager fills pages, and bindClickListeners uses both.
	 */
	public void initViews() {
		if (currentContract != null && currentContract.contractCode != null) {
			populateFromContract();
		}
		setupMarketDepthPager();
		setupPriceInputs();
		
		createUpdateHandler();
		bindClickListeners();

		// Orientation is handed to the sensor only once the ticket is filled in.
		this.getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		AppGlobals.loading = true;
	}

	/**
	 * Copies the loaded contract into the views and starts its price stream.
	 */
	private void populateFromContract() {
		if (currentContract != null) {
			// Reset so that the selection events caused by setAdapter and setSelection below are
			// absorbed by the first-callback branch of the expiry listener instead of starting a
			// strike fetch.
			this.flagExpiryDate = false;
			
			EditText txtPrice = (EditText) findViewById(R.id.txtPrice);
			TextView underlyingName = (TextView) findViewById(R.id.lblUnderlying);
			String contractCode = currentContract.contractCode;
			String defaultPrice = "";
			// The contract price becomes the default only when it is non-null, non-empty and
			// parses as a double; otherwise the price field is cleared.
			if (currentContract.price != null && !currentContract.price.equals("") && AppUtils.isDouble(currentContract.price)) {
				defaultPrice = currentContract.price;
			}

			// expiryDates and expiryDateObjects now refer to the contract's own lists, so
			// updateExpiryDate's clear and refill also change currentContract.expiryLabels.
			this.expiryDates = currentContract.expiryLabels;
			this.expiryDateObjects = currentContract.expiryObjects;
			this.expirySpinner = (Spinner) findViewById(R.id.cboExpiry);
			ArrayAdapter<String> adapterExpiryDate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.expiryDates);
			adapterExpiryDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.expirySpinner.setAdapter(adapterExpiryDate);

			// Selects the spinner row whose secondary and primaryTail both match the contract's
			// selected expiry; with no match the spinner stays on its first row.
			int pos = 0;
			for (PaddedCode obj : this.expiryDateObjects) {
				if (obj.secondary.equals(currentContract.selectedExpiry.secondary) && obj.primaryTail.equals(currentContract.selectedExpiry.primaryTail)) {
					String selectedText = String.valueOf(pos);
					this.expirySpinner.setSelection(pos);
					break;
				}
				pos++;
			}

			// strikePrices now aliases currentContract.strikeList.
			this.strikePrices = currentContract.strikeList;
			underlyingName.setText(currentContract.underlyingName);
			currentContract.underlyingName = underlyingName.getText().toString();
			optionType = currentContract.optionType;

			RadioButton rdFuture = (RadioButton) findViewById(R.id.rdFuture);
			RadioButton rdCall = (RadioButton) findViewById(R.id.rdCall);
			RadioButton rdPut = (RadioButton) findViewById(R.id.rdPut);
			LinearLayout rowStrike = (LinearLayout) findViewById(R.id.row_Strike);
			// The radio listeners are bound later in bindClickListeners, so checking a button here
			// starts no refresh.
			if (optionType.equals("F")) {
				rdFuture.setChecked(true);

				// INVISIBLE rather than GONE keeps the strike row's space, so the layout does not
				// shift between futures and options.
				rowStrike.setVisibility(LinearLayout.INVISIBLE);
			} else if (optionType.equals("C")) {
				rdCall.setChecked(true);
				rowStrike.setVisibility(LinearLayout.VISIBLE);
			} else if (optionType.equals("P")) {
				rdPut.setChecked(true);
				rowStrike.setVisibility(LinearLayout.VISIBLE);
			}

			strikeButton.setText(currentContract.selectedStrike);
			txtPrice.setText(defaultPrice);

			String feedCode = currentContract.contractCode;
			// The stream key is "feedCode;feedSuffix"; createUpdateHandler tells the two feeds
			// apart by the first token of each message.
			startConnectionThread(currentContract.feedCode + ";" + currentContract.feedSuffix, AppGlobals.AppState.currentProduct, true);

		}
	}

	/**
	 * Builds the two-page pager. Page 0 holds the five-level depth views and page 1 holds high,
	 * low, open and close; bindClickListeners looks them up by these indexes.
	 */
	private void setupMarketDepthPager() {
		// viewPager
		LayoutInflater inflater = getLayoutInflater();
		View page0 = inflater.inflate(R.layout.market_depth, null);
		pages.add(page0);
		View page1 = inflater.inflate(R.layout.static_detail, null);
		pages.add(page1);

		pagerAdapter = new TradePagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		// The pager and the indicator each get a listener that only records the selected page in
		// currentPage.
		viewPager.setOnPageChangeListener(new TradePageChangeListener());

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		pageIndicator = indicator;
		indicator.setOnPageChangeListener(new TradePageChangeListener());
		indicator.setViewPager(viewPager);
		// Indicator colours are ARGB literals: a grey background, lighter grey pages and a
		// semi-transparent blue fill for the current page.
		indicator.setBackgroundColor(0xFF4D4D4D);
		indicator.setPageColor(0xFF888888);
		indicator.setFillColor(0x880022FF);
	}

	private void setupPriceInputs() {
		// Whatever the price field holds when it gains focus becomes the fallback for an invalid
		// entry.
		priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					defaultPrice = priceInput.getText().toString();
				}
			}
		});

		// On Done or Next, the text is validated. For example, if the field held 100 on focus and
		// the submitted text is rejected by isNonNegativeNumber, it goes back to 100; an accepted
		// value becomes the new fallback. The soft keyboard is hidden either way.
		priceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					String inputText = priceInput.getText().toString().trim();
					if (!AppUtils.isNonNegativeNumber(inputText)) {
						priceInput.setText(defaultPrice);
					} else {
						defaultPrice = inputText;
					}

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// Setting the input type to TYPE_NULL keeps the system keyboard closed. The event is still
		// passed to the EditText so it takes focus and places the cursor, and the in-app keypad is
		// shown instead; returning true consumes the touch.
		priceInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				priceInput.getInputType();
				priceInput.setInputType(InputType.TYPE_NULL); // disable soft input
				priceInput.onTouchEvent(event); // call native handler
				numKeyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});

		// Same keypad handling as the price field, applied to quantity.
		qtyInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				qtyInput.getInputType();
				qtyInput.setInputType(InputType.TYPE_NULL); // disable soft input
				qtyInput.onTouchEvent(event); // call native handler
				numKeyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});
		// Disable letters, only allow numbers
		TextWatcher numberOnlyWatcher = new TextWatcher() {
		    public boolean isUpdating = false;

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}

		    @Override
		    public void afterTextChanged(Editable s) {
		        if (isUpdating) {
		            return;
		        }

		        isUpdating = true;

		        String enteredText = s.toString();
		        // Letters are removed first; if any were present, nothing else is checked in this
		        // pass. For example, "1a2" becomes "12".
		        String cleanText = enteredText.replaceAll("[A-Za-z]","");
		        if (!cleanText.equals(enteredText)) {
		            s.replace(0, s.length(), cleanText);
		        } else if (enteredText.startsWith(".")) {
		            s.replace(0, 1, "0.");
		        } else if (AppUtils.hasLeadingZero(enteredText)) {
		            // strip leading zeros
		            int decimalIndex = enteredText.indexOf('.');
		            if (decimalIndex != -1) {
		                String wholeNumber = enteredText.substring(0, decimalIndex);
		                String decimalPart = enteredText.substring(decimalIndex);
		                String replacedValue = wholeNumber.replaceFirst("^0+", "");
		                if (replacedValue.isEmpty()) {
		                    replacedValue = "0";
		                }
		                String newEnteredText = replacedValue + decimalPart;
		                s.replace(0, s.length(), newEnteredText);
		            } else {
		                // Without a decimal point, only the first character is dropped, so "07"
		                // becomes "7".
		                s.replace(0, 1, "");
		            }
		        }

		        isUpdating = false;
		    }
		};

		priceInput.addTextChangedListener(numberOnlyWatcher);
		qtyInput.addTextChangedListener(numberOnlyWatcher);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (qtyInput.isFocused()) {
			AppUtils.handleNumKeyInput(numKeyboard, qtyInput, keyCode, false, false);
			// reset the quantity to 1 when it drops to 0
			if ((keyCode == -3 || keyCode == KeyEvent.KEYCODE_BACK) && qtyInput.getText().toString().equals("0")) {
				qtyInput.setText("1");
			}
		} else if (priceInput.isFocused()) {
			AppUtils.handleNumKeyInput(numKeyboard, priceInput, keyCode, false, false);
		}
		// The key event is still passed to the base class after being applied to the field.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds every ticket listener inside one try block. An exception at any step stops the rest
	 * from being bound and is only printed.
	 */
	private void bindClickListeners() {
		try {
			Button btnBid = (Button) findViewById(R.id.btn_bid);
			// A bid tap first runs the T+1 check task. Its handler opens the confirmation through
			// onBidClick, which reads that task's Boolean result from orderTask.
			btnBid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							onBidClick(v);
						}
					};
					orderTask = new OrderStatusTask("CheckLocalFutureTPlusOne", ((Activity) context).getParent(), handler, true);
					orderTask.execute(0);
				}
			});

			Button btnAsk = (Button) findViewById(R.id.btn_ask);
			// Same flow as the bid button, ending in onAskClick.
			btnAsk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							onAskClick(v);
						}
					};
					orderTask = new OrderStatusTask("CheckLocalFutureTPlusOne", ((Activity) context).getParent(), handler, true);
					orderTask.execute(0);
				}
			});

			final Button btnChangeAsk = (Button) findViewById(R.id.btn_change_ask);
			// Switches the ticket to sell mode: hides bid and its toggle, shows ask and the buy
			// toggle, then tints the trade page.
			btnChangeAsk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String red = getString(R.color.sell_ticket_color);
					findViewById(R.id.btn_bid).setVisibility(View.GONE);
					findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
					findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);
					LinearLayout tradePage = (LinearLayout) findViewById(R.id.page_trade);

					// For a colour string in #AARRGGBB form, substring(3) keeps the six RGB
					// digits. Subtracting 0xFFFFFF and then 1 subtracts 0x1000000, which as a
					// 32-bit int sets alpha to FF, so 0xAABBCC becomes 0xFFAABBCC.
					tradePage.setBackgroundColor(Integer.parseInt(red.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 0x00000001);
				}
			});

			final Button btnChangeBid = (Button) findViewById(R.id.btn_change_bid);
			// Mirror of the sell toggle: restores the bid button and tints the page with the buy
			// colour using the same arithmetic.
			btnChangeBid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String green = getString(R.color.buy_ticket_color);
					findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_ask).setVisibility(View.GONE);
					findViewById(R.id.btn_change_bid).setVisibility(View.GONE);
					LinearLayout tradePage = (LinearLayout) findViewById(R.id.page_trade);

					tradePage.setBackgroundColor(Integer.parseInt(green.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 0x00000001);
				}
			});

			final TextView showPrice = (TextView) findViewById(R.id.lblLastDone);
			// Tapping the last-done price copies it into the price field through onPriceClick.
			showPrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			// Every depth price cell on page 0, on both ask and bid sides, copies its value into
			// the price field when tapped.
			View page0 = (View) pages.get(0);
			TextView bidQty1_0 = (TextView) page0.findViewById(R.id.trade_ask1);
			bidQty1_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView bidQty2_0 = (TextView) page0.findViewById(R.id.trade_ask2);
			bidQty2_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView bidQty3_0 = (TextView) page0.findViewById(R.id.trade_ask3);
			bidQty3_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView bidQty4_0 = (TextView) page0.findViewById(R.id.trade_ask4);
			bidQty4_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView bidQty5_0 = (TextView) page0.findViewById(R.id.trade_ask5);
			bidQty5_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView askQty1_0 = (TextView) page0.findViewById(R.id.trade_bid1);
			askQty1_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView askQty2_0 = (TextView) page0.findViewById(R.id.trade_bid2);
			askQty2_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView askQty3_0 = (TextView) page0.findViewById(R.id.trade_bid3);
			askQty3_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView askQty4_0 = (TextView) page0.findViewById(R.id.trade_bid4);
			askQty4_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView askQty5_0 = (TextView) page0.findViewById(R.id.trade_bid5);
			askQty5_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			// The high, low, open and close cells on page 1 behave the same way.
			View page1 = (View) pages.get(1);
			TextView high_1 = (TextView) page1.findViewById(R.id.trade_high);
			high_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView low_1 = (TextView) page1.findViewById(R.id.trade_low);
			low_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView open_1 = (TextView) page1.findViewById(R.id.trade_open);
			open_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			TextView close_1 = (TextView) page1.findViewById(R.id.trade_close);
			close_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			});

			// Quantity takes focus, so keypad input goes to the quantity field until the user
			// touches price.
			if (!qtyInput.isFocused()) {
				qtyInput.requestFocus();
			}

			Button btnQuote = (Button) findViewById(R.id.btnQuote);

			// The quote button is disabled only when the quote request's handler runs, and
			// enableQuoteLater turns it back on 2 s later.
			btnQuote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) { 
							Button btnQuote = (Button) findViewById(R.id.btnQuote);
							btnQuote.setEnabled(false);							
							enableQuoteLater();
						}
					};
					orderTask = new OrderStatusTask("LocalFutureQuoteRequest", ((Activity) context).getParent(), handler, true);
					orderTask.execute(0);
				}
			});

			
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

			// Each radio change sets optionType, shows or hides the strike and markup rows, and,
			// once flagExpiryDate is armed, reloads expiries for the new type through
			// refreshStrikeList.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checked) {
					TradeFuturePMPActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Shown here only while the expiry spinner is armed, and dismissed when
							// loadStrikeDetails receives a contract or a reload finds no expiries
							// or strikes.
							if (flagExpiryDate) {
								loadingDialog.show();
							}
						}
					});

					final Handler mHandler = new Handler();
					
					final LinearLayout markupRow = (LinearLayout) findViewById(R.id.row_markup);
					// Futures shows the markup row only when the stop order type at position 1 is
					// selected.
					if (checked == R.id.rdFuture) {
						optionType = "F";
						LinearLayout rowStrike = (LinearLayout) findViewById(R.id.row_Strike);
						rowStrike.setVisibility(LinearLayout.INVISIBLE);
						if(orderTypeSpinner.getSelectedItemPosition()==1){
							markupRow.setVisibility(LinearLayout.VISIBLE);
						}else{
							markupRow.setVisibility(LinearLayout.GONE);
						}
						if (flagExpiryDate) {
							refreshStrikeList();
						}
					} else if (checked == R.id.rdCall) {
						// Options do not allow order type position 1, so it is reset to 0 with a
						// message, and the markup row is hidden while keeping its space.
						optionType = "C";
						LinearLayout rowStrike = (LinearLayout) findViewById(R.id.row_Strike);
						rowStrike.setVisibility(LinearLayout.VISIBLE);
						markupRow.setVisibility(LinearLayout.INVISIBLE);
						if(orderTypeSpinner.getSelectedItemPosition()==1){
							orderTypeSpinner.setSelection(0);
							showMessage(getString(R.string.msg_orderTypeNA));
							
						}
						if (flagExpiryDate) {
							refreshStrikeList();
						}
					} else if (checked == R.id.rdPut) {
						optionType = "P";
						LinearLayout rowStrike = (LinearLayout) findViewById(R.id.row_Strike);
						rowStrike.setVisibility(LinearLayout.VISIBLE);
						markupRow.setVisibility(LinearLayout.INVISIBLE);
						if(orderTypeSpinner.getSelectedItemPosition()==1){
							orderTypeSpinner.setSelection(0);
							showMessage(getString(R.string.msg_orderTypeNA));
						}
						if (flagExpiryDate) {
							refreshStrikeList();
						}
					}
					// The contract takes the new option type at once, before the expiry reload
					// answers.
					currentContract.optionType = optionType;
						
				}
			});
			
			// The first callback after populateFromContract only arms flagExpiryDate and returns.
			// Later selections map the chosen label back to its PaddedCode through the parallel
			// lists and request strikes around the strike on the button.
			expirySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(!flagExpiryDate){
						AppGlobals.loading=true;
						flagExpiryDate=true;
						return;
					}
					if (flagExpiryDate) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// The flag is checked again when the strike list arrives before
								// the selection is updated.
								if (flagExpiryDate) {
									updateStrikeSelection();
								}
							}
						};
						currentContract.selectedExpiry = expiryDateObjects.get(expiryDates.indexOf(expirySpinner.getSelectedItem().toString()));
						// A strike button showing "0" is sent as "-1"; any other text is sent as
						// it is.
						orderTask = new OrderStatusTask("GetLocalFutureStrikePriceList", ((Activity) context).getParent(), handler, true, currentContract.productCode, currentContract.marketCode, optionType, currentContract.selectedExpiry, (strikeButton.getText().toString().equals("0") ? "-1" : strikeButton.getText().toString()));
						orderTask.execute(0);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Opens a dialog listing strikePrices. Submitting the typed strike or tapping refresh
			// requests a fresh list around that strike, and tapping a row selects it and loads the
			// contract for it.
			strikeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog strikePriceDialog = new Dialog(TradeFuturePMPActivity.this.getParent());
					strikePriceDialog.getWindow();
					strikePriceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					strikePriceDialog.setContentView(R.layout.strike_selection_dialog);

					final TextView txtStrike = (TextView) strikePriceDialog.findViewById(R.id.txtStrike);
					txtStrike.setText(strikeButton.getText());
					txtStrike.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(txtStrike.getWindowToken(), 0);

								requestStrikeList(strikePriceDialog, strikeButton, currentContract.productCode, currentContract.marketCode, optionType, currentContract.selectedExpiry, txtStrike.getText().toString());
								return true;
							}
							return false;
						}
					});

					populateStrikeList(strikePriceDialog, strikeButton);
					Button btnRefresh = (Button) strikePriceDialog.findViewById(R.id.refresh);
					btnRefresh.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestStrikeList(strikePriceDialog, strikeButton, currentContract.productCode, currentContract.marketCode, optionType, currentContract.selectedExpiry, txtStrike.getText().toString());
						}
					});

					// On cancel, the soft keyboard opened for the strike field is hidden before
					// the dialog is dismissed.
					strikePriceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtStrike.getWindowToken(), 0);
							try {
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// set the selection position and scroll there at the init viewing
					strikePriceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							LinearLayout priceDisplayLayout = (LinearLayout) strikePriceDialog.findViewById(R.id.SelectionPanel);
							// findStrikeIndex returns two rows before the selected strike, so the
							// selection shows as the third visible row. ViewGroup.getChildAt
							// returns null for an index out of range, such as -1 when the strike
							// is not listed, and the scroll is then skipped.
							LinearLayout selectionDisplay = (LinearLayout) priceDisplayLayout.getChildAt(findStrikeIndex());
							if (selectionDisplay != null) {
								int y = selectionDisplay.getTop();
								ScrollView scrollView = (ScrollView) strikePriceDialog.findViewById(R.id.scrollView);
								scrollView.scrollTo(0, y);
							}
						}
					});

					// show the dialog
					strikePriceDialog.show();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs in the T+1 check task's handler, so orderTask.result is that task's Boolean. Checks run
	 * in order: price must parse as a double, quantity must be positive, and quantity must be
	 * within isQtyWithinLimit; the first failure shows a toast and stops.
	 */
	public void onBidClick(View v) {
		
		Boolean pendingTplusOne = (Boolean) orderTask.result;
		if (!AppUtils.isDouble(priceInput.getText().toString())){
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
			
		
		if (!AppUtils.isPositiveNumber(qtyInput.getText().toString())){
			Toast.makeText(getParent(), getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
			
		if(!isQtyWithinLimit()){
			// The message is formatted with the page size limit used by isQtyWithinLimit.
			Toast.makeText(getParent(), String.format(getString(R.string.msg_qtyBiggerThanMaxContract), AppGlobals.AppState.pageSize), Toast.LENGTH_LONG).show();
			return;
		}
		// The keypad is hidden so it does not sit over the confirmation dialog.
		numKeyboard.setVisibility(View.GONE);

		// show the dialog with trade confirmation
		final Dialog confirmationDialog = new Dialog(TradeFuturePMPActivity.this.getParent());
		confirmationDialog.getWindow();
		confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmationDialog.setContentView(R.layout.trade_conf_dialog_future);
		LinearLayout marketStatusLinearLayout = (LinearLayout) confirmationDialog.findViewById(R.id.row_marketStatus);
		// The market status row is not used on this ticket and is hidden.
		marketStatusLinearLayout.setVisibility(LinearLayout.GONE);

		TextView lblOrderType = (TextView) confirmationDialog.findViewById(R.id.TC_orderType);
		TextView lblCPF = (TextView) confirmationDialog.findViewById(R.id.TC_cpf);
		TextView lblStrike = (TextView) confirmationDialog.findViewById(R.id.TC_Strike);
		TextView lblExpiry = (TextView) confirmationDialog.findViewById(R.id.TC_expiry);
		TextView lblPrice = (TextView) confirmationDialog.findViewById(R.id.TC_price);
		TextView lblQty = (TextView) confirmationDialog.findViewById(R.id.TC_qty);
		EditText txtPwd = (EditText) confirmationDialog.findViewById(R.id.TC_pwd);
		CheckBox chkTPlusOne = (CheckBox) confirmationDialog.findViewById(R.id.chkTPlusOne);
		// A pending T+1 result pre-checks the T+1 box, and submitOrder reads the box back.
		if(pendingTplusOne){
			chkTPlusOne.setChecked(true);
		}
		// The header combines the bid label with the selected order type text.
		lblOrderType.setText(getString(R.string.btn_bid_zh) + " / " + ((Spinner) findViewById(R.id.cboOrderType)).getSelectedItem().toString());

		if (optionType.equals("C")) {
			lblCPF.setText(resources.getString(R.string.trade_call));
		} else if (optionType.equals("P")) {
			lblCPF.setText(resources.getString(R.string.trade_put));
		} else {
			lblCPF.setText(resources.getString(R.string.trade_futures));
		}

		// strike price
		if (optionType.equals("F")) {
			// Futures have no strike, so "--" is shown in place of the strike button's text.
			lblStrike.setText("--");
		} else {
			lblStrike.setText(strikeButton.getText());
		}

		lblExpiry.setText(((Spinner) findViewById(R.id.cboExpiry)).getSelectedItem().toString());
		lblPrice.setText(((EditText) findViewById(R.id.txtPrice)).getText());

		// The parse succeeds here because isQtyWithinLimit has already required an integer.
		int qty = Integer.valueOf(((EditText) findViewById(R.id.txtQty)).getText().toString());
		lblQty.setText(String.valueOf(qty));

		Button btnCancel = (Button) confirmationDialog.findViewById(R.id.tc_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (confirmationDialog != null && confirmationDialog.isShowing()) {
						confirmationDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// OK disables itself before submitting, so a second tap cannot send the order twice; side
		// 1 marks a bid.
		final Button btnOK = (Button) confirmationDialog.findViewById(R.id.tc_btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnOK.setEnabled(false);
					}
				});

				submitOrder(1, confirmationDialog);
			}
		});

		confirmationDialog.show();
	}

	/**
	 * Same validation and confirmation as onBidClick, with the ask label and side 0 passed to
	 * submitOrder.
	 */
	public void onAskClick(View v) {
		
		Boolean pendingTplusOne = (Boolean) orderTask.result;
		
		
		if (!AppUtils.isDouble(priceInput.getText().toString())){
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
			
		if (!AppUtils.isPositiveNumber(qtyInput.getText().toString())){
			Toast.makeText(getParent(), getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		if(!isQtyWithinLimit()){
			Toast.makeText(getParent(), String.format(getString(R.string.msg_qtyBiggerThanMaxContract), AppGlobals.AppState.pageSize), Toast.LENGTH_LONG).show();
			return;
		}
		numKeyboard.setVisibility(View.GONE);

		// show the dialog with trade confirmation
		final Dialog confirmationDialog = new Dialog(TradeFuturePMPActivity.this.getParent());
		confirmationDialog.getWindow();
		confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmationDialog.setContentView(R.layout.trade_conf_dialog_future);
		LinearLayout marketStatusLinearLayout = (LinearLayout) confirmationDialog.findViewById(R.id.row_marketStatus);
		marketStatusLinearLayout.setVisibility(LinearLayout.GONE);

		TextView lblOrderType = (TextView) confirmationDialog.findViewById(R.id.TC_orderType);
		TextView lblCPF = (TextView) confirmationDialog.findViewById(R.id.TC_cpf);
		TextView lblStrike = (TextView) confirmationDialog.findViewById(R.id.TC_Strike);
		TextView lblExpiry = (TextView) confirmationDialog.findViewById(R.id.TC_expiry);
		TextView lblPrice = (TextView) confirmationDialog.findViewById(R.id.TC_price);
		TextView lblQty = (TextView) confirmationDialog.findViewById(R.id.TC_qty);
		EditText txtPwd = (EditText) confirmationDialog.findViewById(R.id.TC_pwd);
		CheckBox chkTPlusOne = (CheckBox) confirmationDialog.findViewById(R.id.chkTPlusOne);
		if(pendingTplusOne){
			chkTPlusOne.setChecked(true);
		}

		lblOrderType.setText(getString(R.string.btn_ask_zh) + " / " + ((Spinner) findViewById(R.id.cboOrderType)).getSelectedItem().toString());

		if (optionType.equals("C")) {
			lblCPF.setText(resources.getString(R.string.trade_call));
		} else if (optionType.equals("P")) {
			lblCPF.setText(resources.getString(R.string.trade_put));
		} else {
			lblCPF.setText(resources.getString(R.string.trade_futures));
		}

		// strike price
		if (optionType.equals("F")) {
			lblStrike.setText("--");
		} else {
			lblStrike.setText(strikeButton.getText());
		}

		lblExpiry.setText(((Spinner) findViewById(R.id.cboExpiry)).getSelectedItem().toString());
		lblPrice.setText(((EditText) findViewById(R.id.txtPrice)).getText());

		int qty = Integer.valueOf(((EditText) findViewById(R.id.txtQty)).getText().toString());
		lblQty.setText(String.valueOf(qty));

		Button btnCancel = (Button) confirmationDialog.findViewById(R.id.tc_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (confirmationDialog != null && confirmationDialog.isShowing()) {
						confirmationDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		final Button btnOK = (Button) confirmationDialog.findViewById(R.id.tc_btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnOK.setEnabled(false);
					}
				});
				submitOrder(0, confirmationDialog);
			}
		});

		confirmationDialog.show();
	}

	/**
	 * Copies a tapped price cell into the price field only when its text parses as a double, so
	 * placeholders such as "-" are ignored.
	 */
	public void onPriceClick(View v) {
		EditText txtPrice = (EditText) findViewById(R.id.txtPrice);
		TextView txtSP = (TextView) v;
		if (AppUtils.isDouble(txtSP.getText().toString())) {
			txtPrice.setText(txtSP.getText().toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppGlobals.AppState.currentScreenName = ScreenNames.trade;
		// Picks up the shared contract again, which refreshContractDetails may have replaced, and
		// restarts its stream when a feed code is present.
		currentContract = AppGlobals.AppState.priceData;
		if (currentContract != null && currentContract.feedCode != null && !currentContract.feedCode.equals("")) {
			requestPriceStream(currentContract.feedCode + ";" + currentContract.feedSuffix);
		}

	}

	// handles streamed price updates for the contract and its underlying
	private void createUpdateHandler() {
		// Each message carries "code;value" in obj and a field id in arg1. Codes equal to feedCode
		// update the ticket and depth views, codes equal to feedSuffix update the underlying
		// views, and any other code is ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg != null) {
						try {
							String feedText = msg.obj.toString();
							String[] tokens = feedText.split(";");


							if (currentContract.feedCode.equals(tokens[0])) {
								switch (msg.arg1) {
								case Constant.FID.Futures.Last: // CHG
									updatePriceView(R.id.lblLastDone, R.id.lblChange, tokens[1]);
									// A last price fills the price field only while it is blank,
									// so a price the user typed is never overwritten by the feed.
									if(AppUtils.isDouble(tokens[1])&&priceInput.getText().toString().trim().equals("")){
										priceInput.setText(tokens[1].toString());
									}
									break;
								case Constant.FID.Futures.PreviousClose:
									// A non-numeric previous close is ignored. A numeric one
									// becomes the baseline for change colouring, and a value of
									// zero or below blanks the close cell.
									if (!AppUtils.isDouble(tokens[1])) {
										break;
									}
									lastPrice = Double.valueOf(tokens[1].toString());
									if(lastPrice>0.0){
										setTextById(R.id.trade_close, tokens[1]);
									}else{
										setTextById(R.id.trade_close, "");
									}
									break;
								case Constant.FID.Futures.Bid1:
									setTextById(R.id.trade_bid1, tokens[1]);
									break;
								// The literal cases route, in order, to the second through fifth
								// bid and ask levels and their quantities, as the views they set
								// show.
								case 19:
									setTextById(R.id.trade_bid2, tokens[1]);
									break;
								case 20:
									setTextById(R.id.trade_bid3, tokens[1]);
									break;
								case 21:
									setTextById(R.id.trade_bid4, tokens[1]);
									break;
								case 22:
									setTextById(R.id.trade_bid5, tokens[1]);
									break;
								case Constant.FID.Futures.Ask1:
									setTextById(R.id.trade_ask1, tokens[1]);
									break;
								case 24:
									setTextById(R.id.trade_ask2, tokens[1]);
									break;
								case 25:
									setTextById(R.id.trade_ask3, tokens[1]);
									break;
								case 26:
									setTextById(R.id.trade_ask4, tokens[1]);
									break;
								case 27:
									setTextById(R.id.trade_ask5, tokens[1]);
									break;
								case Constant.FID.Futures.BidQty1:
									// Depth quantities are wrapped in brackets: "15" is shown as
									// "(15)".
									setTextById(R.id.trade_bidQty1, "(" + tokens[1] + ")");
									break;
								case 29:
									setTextById(R.id.trade_bidQty2, "(" + tokens[1] + ")");
									break;
								case 30:
									setTextById(R.id.trade_bidQty3, "(" + tokens[1] + ")");
									break;
								case 31:
									setTextById(R.id.trade_bidQty4, "(" + tokens[1] + ")");
									break;
								case 32:
									setTextById(R.id.trade_bidQty5, "(" + tokens[1] + ")");
									break;
								case Constant.FID.Futures.AskQty1:
									setTextById(R.id.trade_askQty1, "(" + tokens[1] + ")");
									break;
								case 34:
									setTextById(R.id.trade_askQty2, "(" + tokens[1] + ")");
									break;
								case 35:
									setTextById(R.id.trade_askQty3, "(" + tokens[1] + ")");
									break;
								case 36:
									setTextById(R.id.trade_askQty4, "(" + tokens[1] + ")");
									break;
								case 37:
									setTextById(R.id.trade_askQty5, "(" + tokens[1] + ")");
									break;
								// Open, high, low and turnover cells get the raw token text.
								case 12: // OP
									setTextById(R.id.trade_open, tokens[1]);
									break;
								case Constant.FID.Futures.DayHigh: // HI
									setTextById(R.id.trade_high, tokens[1]);
									break;
								case Constant.FID.Futures.DayLow: // LO
									setTextById(R.id.trade_low, tokens[1]);
									break;
								case 17: // Turnover
									setTextById(R.id.total_turnover, tokens[1]);
									break;
								}

							} else if (currentContract.feedSuffix.equals(tokens[0])) {
								switch (msg.arg1) {
								case Constant.FID.Futures.Last: // CHG
									updatePriceView(R.id.lblUndlyLastDone, R.id.lblUndlyChange, tokens[1]);
									break;
								case 3:
									// Sets the underlying baseline; a non-numeric token throws in
									// Double.valueOf and is caught below.
									privateLastPrice = Double.valueOf(tokens[1].toString());
									break;
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}

	public final void submitOrder(int orderSide, final Dialog confirmationDialog) {

		// Price and quantity are read from the confirmation dialog, so the order carries exactly
		// the values the user confirmed.
		TextView txtPrice = (TextView) confirmationDialog.findViewById(R.id.TC_price);
		TextView txtQty = (TextView) confirmationDialog.findViewById(R.id.TC_qty);
		

		OrderRequest req = new OrderRequest();
		req.requestType = 2;
		req.price = txtPrice.getText().toString();

		req.quantity = txtQty.getText().toString();
		req.side = orderSide;
		// The option key joins product code and option type with an underscore, such as "X_C" for
		// product "X" and a call.
		req.optionKey = currentContract.productCode + "_" + currentContract.optionType;
		req.optionType = currentContract.optionType;
		req.expiry = currentContract.selectedExpiry;
		req.optionSide = resolveSide(req.optionType, req.side);
		// The counter is pre-incremented, padded with "0000", cut to its last three digits and
		// prefixed with poemsId. For example, 7 gives "00007", then "007"; 1234 gives "00001234",
		// then "234", so the suffix repeats every 1000 orders.
		req.reference = "0000" + String.valueOf(++AppGlobals.AppState.loadCount);
		req.reference = AppGlobals.AppState.poemsId + req.reference.substring(req.reference.length() - 3);
		req.contractCode = ((TextView) findViewById(R.id.lblCode)).getText().toString();
		CheckBox chkTPlusOne = (CheckBox) confirmationDialog.findViewById(R.id.chkTPlusOne);
		req.tPlusOne=chkTPlusOne.isChecked();
		Spinner spinnerMarkup = (Spinner) findViewById(R.id.cboMarkup);
		// The markup selection is sent whatever the order type.
		req.markup=spinnerMarkup.getSelectedItem().toString();
		
		// When the submit task answers, the confirmation is closed before the result is shown.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (confirmationDialog != null && confirmationDialog.isShowing()) {
						confirmationDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showOrderResult();
			}
		};
		// Position 0 sends a normal order; any other position sends a stop order, and
		// showOrderResult opens the matching status screen.
		if (orderTypeSpinner.getSelectedItemPosition() == 0) {
			orderTask = new OrderStatusTask("LocalFutureInputOrder_MultiCurr_AHFT", ((Activity) context).getParent(), handler, true, req);
		} else {
			orderTask = new OrderStatusTask("LocalFutureInputStopOrder_MultiCurr_AHFT", ((Activity) context).getParent(), handler, true, req);
		}
		orderTask.execute(0);
	}

	/**
	 * True only for an integer quantity no larger than AppGlobals.AppState.pageSize. With a limit
	 * of 50, "50" passes while "51" and "1.5" fail.
	 */
	public final boolean isQtyWithinLimit() {
		String qty = qtyInput.getText().toString();
		if (!AppUtils.isInteger(qty) || Integer.valueOf(qty)>AppGlobals.AppState.pageSize) {
			return false;
		}
		return true;
	}

	/**
	 * Maps ticket side (1 bid, 0 ask) to option side. Calls and futures keep the side as it is,
	 * while puts invert it: a put bid gives 0 and a put ask gives 1.
	 */
	public final int resolveSide(String optionType, int orderSide) {
		int optionSide = -1;

		if (optionType.equals("C")) {
			if (orderSide == 1) { // bid
				optionSide = 1;
			} else {
				optionSide = 0;
			}
		} else if (optionType.equals("P")) {
			if (orderSide == 1) {
				optionSide = 0;
			} else {
				optionSide = 1;
			}
		} else {
			if (orderSide == 1) {
				optionSide = 1;
			} else {
				optionSide = 0;
			}
		}

		return optionSide;
	}

	private void showOrderResult() {
		String success = "";
		try {
			// The submit task's result is expected as a String.
			String resultString = (String) orderTask.result;
			success = resultString;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A null result or the string "0" counts as a failure. Any other result shows success and
		// switches to the order tab.
		if (success == null || success.equals("0")) {
			Toast.makeText(getParent(), getString(R.string.inputOrderFail_zh), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getParent(), getString(R.string.inputOrderSuccess_zh), Toast.LENGTH_LONG).show();

			// On success, the order tab is opened through the parent TabGroupActivity, showing
			// order status for a normal order and stop order status otherwise.
			Intent intent;
			if (orderTypeSpinner.getSelectedItemPosition() == 0) {
				intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
			} else {
				intent = new Intent(getParent(), StopOrderStatusActivity.class);
			}
			((TabGroupActivity) getParent()).launchTab(ScreenNames.order, intent);
		}
	}

	/**
	 * Closes the loading dialog only if it is showing; any exception is printed rather than
	 * thrown.
	 */
	private void dismissLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a one-button alert on the parent activity; the button does nothing beyond the alert's
	 * own dismissal.
	 */
	private void showMessage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(msg);
		builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		if (numKeyboard.getVisibility() == View.VISIBLE) {
			numKeyboard.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Records the selected page in currentPage; the pager and the indicator each get an instance.
	 */
	public class TradePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}
	}

	/**
	 * Serves the two pre-inflated views in pages. instantiateItem adds the view at child index 0
	 * and returns the view itself as the page key, which isViewFromObject then compares by
	 * identity.
	 */
	public class TradePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView((View) pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		/**
		 * No pager state is saved, and restoreState ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			// PagerAdapter.POSITION_NONE tells ViewPager to drop and rebuild every
			// page when the adapter reports a change.
			return POSITION_NONE;
		}
	}
	
	/**
	 * Restarts the stream with product "Future", as refreshContractDetails does;
	 * populateFromContract passes the current product instead.
	 */
	private void requestPriceStream(String streamCode) {
		int lang = AppGlobals.pageIndex;
		startConnectionThread(streamCode, "Future", true);
	}

	
	/**
	 * Schedules the quote button to be enabled again 2000 ms after the quote answer.
	 */
	private void enableQuoteLater() {
		new Handler().postDelayed(new QuoteEnableTask(), 2000);
		
	}

	public class QuoteEnableTask extends QuoteButtonEnabler {
		@Override
		public void run() {
			super.run();
		}
	}

	/**
	 * Finds the quote button at run time and enables it; QuoteEnableTask adds nothing beyond this.
	 */
	public abstract class QuoteButtonEnabler implements Runnable {
		@Override
		public void run() {
			Button btnQuote = (Button) findViewById(R.id.btnQuote);
			btnQuote.setEnabled(true);
		}
	}



	/**
	 * Reloads the expiry list for the newly chosen option type, but only once flagExpiryDate is
	 * armed. The expiry spinner rebuilt by updateExpiryDate then sends its selection to the expiry
	 * listener, which leads on to strikes and contract details.
	 */
	private void refreshStrikeList() {
		if (flagExpiryDate) {
			

			final LinearLayout rowStrike = (LinearLayout) findViewById(R.id.row_Strike);

			Handler handleUpdateExpiryDates = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					
					// The new list replaces expiryDateObjects and is shared with the contract
					// before the labels are rebuilt.
					TradeFuturePMPActivity.this.expiryDateObjects = (ArrayList) orderTask.result;
					currentContract.expiryObjects = TradeFuturePMPActivity.this.expiryDateObjects;
					updateExpiryDate();
					// With no expiries, no strike load follows to close the loading dialog, so it
					// is closed here.
					if (expiryDateObjects == null || expiryDateObjects.isEmpty()) {
						dismissLoadingDialog();
					}
					
					// The underlying name is cleared until loadStrikeDetails supplies the new one.
					currentContract.underlyingName = "";

					if (optionType.equals("F")) {
						rowStrike.setVisibility(LinearLayout.INVISIBLE);
						// Futures carry the strike placeholder "-1", and the strike list is
						// reduced to that single entry. The clear acts in place, so it also
						// empties any list that currentContract.strikeList still shares.
						currentContract.selectedStrike = "-1";
						strikePrices.clear();
						strikePrices.add("-1");
						currentContract.optionType = optionType;
					} else {
						rowStrike.setVisibility(LinearLayout.VISIBLE);
						currentContract.optionType = optionType;
					}
				}
			};
			
			orderTask = new OrderStatusTask("GetLocalFutureExpiryDateList", ((Activity) context).getParent(), handleUpdateExpiryDates, false, currentContract.productCode, currentContract.marketCode, optionType);
			orderTask.execute(0);
		}
	}

	/**
	 * Rebuilds the expiry labels in place from expiryDateObjects and gives the spinner a new
	 * adapter over them.
	 */
	private void updateExpiryDate() {
		expiryDates.clear();
		if (expiryDateObjects != null) {
			for (PaddedCode i : expiryDateObjects) {
				expiryDates.add(i.secondary + "/" + i.primaryTail);
			}
			
			Spinner spinnerExpiry = (Spinner) findViewById(R.id.cboExpiry);
			ArrayAdapter<String> adapterExpiryDate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expiryDates);
			adapterExpiryDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerExpiry.setAdapter(adapterExpiryDate);

			
			// Reselects the previous expiry when the new list still contains it and returns.
			// Otherwise the message below names the expiry that is no longer offered.
			int pos = 0;
			for (PaddedCode obj : expiryDateObjects) {
				if (obj.secondary.equals(currentContract.selectedExpiry.secondary) && obj.primaryTail.equals(currentContract.selectedExpiry.primaryTail)) {
					
					spinnerExpiry.setSelection(pos);
					return;
				}
				pos++;
			}

			showMessage(getString(R.string.noExpiryDate) + currentContract.selectedExpiry.secondary + "/" + currentContract.selectedExpiry.primaryTail);
			
		} else {

			// A null expiry list is only logged; the spinner keeps its previous adapter.
			CrashReporter.getInstance().log(" TradeFuturePMPActivity-> UpdateExpiryDate->expiryDateObjectArray is null");
		}
	}

	/**
	 * Takes the strike list for the chosen expiry, keeps or picks a strike, saves the list on the
	 * contract and loads the matching contract.
	 */
	private void updateStrikeSelection() {
		try {
			strikePrices = (ArrayList) orderTask.result;

			// An empty or null list ends the chain here, so the loading dialog is closed.
			if (strikePrices == null || strikePrices.size() == 0) {
				dismissLoadingDialog();
				return;
			}

			// Picks the lower middle strike: 4 strikes give index 1, 5 give index 2 (the true
			// middle), and 1 gives index 0.
			final int selectIndex;
			if (strikePrices.size() % 2 == 0) {
				selectIndex = (strikePrices.size() / 2) - 1;
			} else {
				selectIndex = ((strikePrices.size() + 1) / 2) - 1;
			}

			// The strike on the button is kept only if it is numeric, positive and present in the
			// new list; otherwise the middle strike replaces it.
			if (!(AppUtils.isDouble(strikeButton.getText().toString()) && AppUtils.isPositiveNumber(strikeButton.getText().toString()) && strikePrices.contains(strikeButton.getText().toString()))) {
				currentContract.selectedStrike = strikePrices.get(selectIndex);
				strikeButton.setText(currentContract.selectedStrike);
			}

			currentContract.strikeList = strikePrices; // save

			loadStrikeDetails();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks for the contract code matching product, market, option type, expiry and strike.
	 */
	private void loadStrikeDetails() {
		Handler handleStrikePriceLoad = null;
		try {
			
			handleStrikePriceLoad = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A null result leaves the contract and any loading dialog as they are.
					ContractInfo resultContractDetail = (ContractInfo) orderTask.result;
					if (resultContractDetail != null) {
						
						// Only the identity and feed fields are copied, so the selected expiry,
						// strike and lists on currentContract are kept.
						currentContract.contractCode = resultContractDetail.contractCode;
						currentContract.ref = resultContractDetail.ref;
						currentContract.feedCode = resultContractDetail.feedCode;
						currentContract.underlyingName = resultContractDetail.underlyingName;
						currentContract.marketType = resultContractDetail.marketType;
						currentContract.feedSuffix = resultContractDetail.feedSuffix;
						
						refreshContractDetails();

						dismissLoadingDialog();
					}
				}
			};

			orderTask = new OrderStatusTask("GetLocalFutureContractCode", ((Activity) context).getParent(), handleStrikePriceLoad, true, currentContract.productCode, currentContract.marketCode, optionType, currentContract.selectedExpiry, currentContract.selectedStrike);
			orderTask.execute(0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gives the strike dialog row to scroll to: two rows before the selected strike when it is at
	 * index 2 or more, so index 7 gives 5 and index 1 stays 1. If the strike is not found the
	 * result is -1, and a failed lookup returns 0.
	 */
	private int findStrikeIndex() {
		try {
			int toIndex = strikePrices.indexOf(strikeButton.getText().toString());
			toIndex = (toIndex >= 2 ? toIndex - 2 : toIndex);
			return toIndex;

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Zeroing both baselines stops updatePriceView from colouring or computing changes against the
	 * previous contract until a new previous close arrives.
	 */
	private void resetPriceViews() {
		lastPrice = 0.00;
		privateLastPrice= 0.00;

		// Last-done and change labels for the contract and its underlying go back to "-" and "" in
		// the neutral record colour.
		TextView lblLastDone = (TextView) findViewById(R.id.lblLastDone);
		lblLastDone.setText("-");
		lblLastDone.setTextColor(resources.getColor(R.color.record_font_color));
		TextView lblChange = (TextView) findViewById(R.id.lblChange);
		lblChange.setText("");
		lblChange.setTextColor(resources.getColor(R.color.record_font_color));

		TextView lblUndlyLastDone = (TextView) findViewById(R.id.lblUndlyLastDone);
		lblUndlyLastDone.setText("-");
		lblUndlyLastDone.setTextColor(resources.getColor(R.color.record_font_color));
		TextView lblUndlyChange = (TextView) findViewById(R.id.lblUndlyChange);
		lblUndlyChange.setText("");
		lblUndlyChange.setTextColor(resources.getColor(R.color.record_font_color));

		// All five levels of bid and ask prices and quantities are reset to "-".
		TextView bidQty1_1 = (TextView) findViewById(R.id.trade_bidQty1);
		bidQty1_1.setText("-");
		TextView bidQty2_1 = (TextView) findViewById(R.id.trade_bidQty2);
		bidQty2_1.setText("-");
		TextView bidQty3_1 = (TextView) findViewById(R.id.trade_bidQty3);
		bidQty3_1.setText("-");
		TextView bidQty4_1 = (TextView) findViewById(R.id.trade_bidQty4);
		bidQty4_1.setText("-");
		TextView bidQty5_1 = (TextView) findViewById(R.id.trade_bidQty5);
		bidQty5_1.setText("-");

		TextView bidQty1_0 = (TextView) findViewById(R.id.trade_bid1);
		bidQty1_0.setText("-");
		TextView bidQty2_0 = (TextView) findViewById(R.id.trade_bid2);
		bidQty2_0.setText("-");
		TextView bidQty3_0 = (TextView) findViewById(R.id.trade_bid3);
		bidQty3_0.setText("-");
		TextView bidQty4_0 = (TextView) findViewById(R.id.trade_bid4);
		bidQty4_0.setText("-");
		TextView bidQty5_0 = (TextView) findViewById(R.id.trade_bid5);
		bidQty5_0.setText("-");

		TextView askQty1_0 = (TextView) findViewById(R.id.trade_ask1);
		askQty1_0.setText("-");
		TextView askQty2_0 = (TextView) findViewById(R.id.trade_ask2);
		askQty2_0.setText("-");
		TextView askQty3_0 = (TextView) findViewById(R.id.trade_ask3);
		askQty3_0.setText("-");
		TextView askQty4_0 = (TextView) findViewById(R.id.trade_ask4);
		askQty4_0.setText("-");
		TextView askQty5_0 = (TextView) findViewById(R.id.trade_ask5);
		askQty5_0.setText("-");

		TextView askQty1_1 = (TextView) findViewById(R.id.trade_askQty1);
		askQty1_1.setText("-");
		TextView askQty2_1 = (TextView) findViewById(R.id.trade_askQty2);
		askQty2_1.setText("-");
		TextView askQty3_1 = (TextView) findViewById(R.id.trade_askQty3);
		askQty3_1.setText("-");
		TextView askQty4_1 = (TextView) findViewById(R.id.trade_askQty4);
		askQty4_1.setText("-");
		TextView askQty5_1 = (TextView) findViewById(R.id.trade_askQty5);
		askQty5_1.setText("-");
	}

	/**
	 * Adds one tappable row per strike, in list order, to the dialog panel; a null list leaves the
	 * panel empty.
	 */
	private void populateStrikeList(final Dialog dialog, final TextView textViewStrike) {
		final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		if (strikePrices == null)
			return;

		for (final String strike : strikePrices) {
			TextView textElement = new TextView(context, null);
			textElement.setText(strike);
			textElement.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			textElement.setGravity(Gravity.CENTER);
			textElement.setTextSize(30);
			textElement.setTextColor(resources.getColor(R.color.record_font_color));

			LinearLayout rowLayout = new LinearLayout(context, null);
			// Tapping a row sets the strike on the button and the contract, closes the dialog and
			// loads the contract for that strike.
			rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					textViewStrike.setText(strike);
					currentContract.selectedStrike = strike;
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					loadStrikeDetails();
				}
			});

			rowLayout.addView(textElement);
			rowLayout.setBackgroundResource(R.drawable.record_bg);

			selectionPanel.addView(rowLayout);
		}
	}

	/**
	 * Requests strikes around the typed strike text, sending "0" as "-1" as the expiry listener
	 * does. StrikeListHandler refills the open dialog with the answer.
	 */
	private void requestStrikeList(final Dialog dialog, final TextView textViewStrike, String primaryCode, String secondaryCode, String option, PaddedCode expiry, String strikeText) {
		Handler strikePriceHandler = new StrikeListHandler(dialog, textViewStrike);

		orderTask = new OrderStatusTask("GetLocalFutureStrikePriceList", ((Activity) context).getParent(), strikePriceHandler, true, primaryCode, secondaryCode, option, expiry, strikeText.equals("0") ? "-1" : strikeText);
		orderTask.execute(0);
	}

	/**
	 * Handles the strike list answer for one open dialog, rebuilding its rows from the new list.
	 */
	public class StrikeListHandler extends Handler {
		private final Dialog dialog;
		private final TextView textViewStrike;

		public StrikeListHandler(Dialog dialog, TextView textViewStrike) {
			this.dialog = dialog;
			this.textViewStrike = textViewStrike;
		}

		@Override
		public void handleMessage(Message updatedMessage) {
			// The result replaces strikePrices whether or not it is null.
			strikePrices = (ArrayList) orderTask.result;

			if (strikePrices != null) {
				final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
				// Old rows are removed first, so repeated refreshes do not stack lists; a null
				// result leaves the existing rows in place.
				selectionPanel.removeAllViews();

				for (final String strikePrice : strikePrices) {
					TextView textElement = new TextView(context, null);
					textElement.setText(strikePrice);
					textElement.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					textElement.setGravity(Gravity.CENTER);
					textElement.setTextSize(30);
					textElement.setTextColor(resources.getColor(R.color.record_font_color));

					LinearLayout rowLayout = new LinearLayout(context, null);
					rowLayout.setOnClickListener(new StrikeItemClickListener(strikePrice));

					rowLayout.addView(textElement);
					rowLayout.setBackgroundResource(R.drawable.record_bg);

					selectionPanel.addView(rowLayout);
				}
			}
		}

		/**
		 * Row click handler that holds its own strike string and, unlike the rows from
		 * populateStrikeList, also saves the refreshed list on the contract.
		 */
		protected final class StrikeItemClickListener implements View.OnClickListener {
			private final String strikeText;

			protected StrikeItemClickListener(String deepCopy) {
				strikeText = deepCopy;
			}

			@Override
			public void onClick(View v) {
				textViewStrike.setText(strikeText);
				currentContract.selectedStrike = strikeText;
				currentContract.strikeList = strikePrices;

				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				loadStrikeDetails();
			}
		}
	}

	/**
	 * Publishes the updated contract to shared state, shows its code and underlying name, clears
	 * old prices and restarts the stream with the new "feedCode;feedSuffix" key.
	 */
	private void refreshContractDetails() {
		AppGlobals.AppState.priceData = currentContract;
		TextView codeTextView = (TextView) findViewById(R.id.lblCode);
		codeTextView.setText(currentContract.contractCode);
		resetPriceViews();

		final TextView underlyingNameText = (TextView) findViewById(R.id.lblUnderlying);
		underlyingNameText.setText(currentContract.underlyingName);
		startConnectionThread(currentContract.feedCode + ";" + currentContract.feedSuffix, "Future", true);
	}

	/**
	 * Sets the text of the view with this id in the activity layout; the pager pages are part of
	 * it once the ViewPager has added them.
	 */
	private void setTextById(int id, String value) {
		TextView txtView = (TextView) findViewById(id);
		txtView.setText(value);
	}

	/**
	 * Updates a last-done label and its change label. The colour turns up or down only when the
	 * baseline is above zero and the value parses; an equal price keeps the previous colour. The
	 * change is truncated toward zero, so 101.7 against 100 shows "(1)" and 98.5 shows "(-1)". The
	 * text itself is set in every case.
	 */
	private void updatePriceView(int lblId, int chgId, String tokenValue) {
		if (lblId == R.id.lblLastDone) {
			TextView txtView = (TextView) findViewById(lblId);

			if (lastPrice > 0) {
				TextView lblChange = (TextView) findViewById(R.id.lblChange);
				if (AppUtils.isDouble(tokenValue)) {
					if (Double.valueOf(tokenValue) > lastPrice) {
						txtView.setTextColor(resources.getColor(R.color.up_color));
						lblChange.setTextColor(resources.getColor(R.color.up_color));
					} else if (Double.valueOf(tokenValue) < lastPrice) {
						txtView.setTextColor(resources.getColor(R.color.down_color));
						lblChange.setTextColor(resources.getColor(R.color.down_color));
					}
					lblChange.setText("(" + String.valueOf((int) (Double.valueOf(tokenValue) - lastPrice)) + ")");
				}
			}

			txtView.setText(tokenValue);
		} else {
			// The underlying label follows the same rule against privateLastPrice; any other label
			// id is ignored.
			if (lblId == R.id.lblUndlyLastDone) {
				TextView txtView = (TextView) findViewById(lblId);
				
				if (privateLastPrice > 0) {
					TextView lblUndlyChange = (TextView) findViewById(R.id.lblUndlyChange);
					if (AppUtils.isDouble(tokenValue)) {
						if (Double.valueOf(tokenValue) > privateLastPrice) {
							txtView.setTextColor(resources.getColor(R.color.up_color));
							lblUndlyChange.setTextColor(resources.getColor(R.color.up_color));
						} else if (Double.valueOf(tokenValue) < privateLastPrice) {
							txtView.setTextColor(resources.getColor(R.color.down_color));
							lblUndlyChange.setTextColor(resources.getColor(R.color.down_color));
						}
						lblUndlyChange.setText("(" + String.valueOf((int) (Double.valueOf(tokenValue) - privateLastPrice)) + ")");
					}
				}

				txtView.setText(tokenValue);
			}
		}
	}
	
}
