/*
 * Drives an order ticket for one futures or options contract: it loads the contract's details,
 * expiry list and strike list through a chain of OrderStatusTask calls, fills in the ticket,
 * subscribes to quotes and submits buy or sell orders. Every task's completion Handler reads the
 * shared task field's result, so each step must finish before the next task is assigned. When the
 * load chain completes, onDataLoaded wires the pager pages, input filters, quote handler and click
 * listeners, in that order. Changing the call/put/future choice, the expiry or the strike
 * re-queries expiries or strikes and then the matching contract, whose codes are copied into
 * priceObject and published to AppGlobals.AppState.priceData before the quote feed is restarted.
 * Orders pass a T+1 check and a confirmation dialog before submitOrder builds and sends an
 * OrderRequest.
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
import android.text.TextUtils;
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
import android.widget.CompoundButton;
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
import com.hk.braneno.poemsMobileFX.Common.NumKeyboard;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.ContractInfo;
import unnamed.CrashReporter;
import androidx.core.content.ContextCompat;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.OrderRequest;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import androidx.viewpager.widget.PagerAdapter;
import com.hk.braneno.poemsMobileFX.Common.CommonFunction;

/**
 * Runs inside a tab host: dialogs, toasts, the loading dialog and the task contexts all use
 * getParent(), and handleOrderResult casts that parent to TabGroupActivity to switch tabs.
 */
public class TradeFuturePMPOMDDLiteActivity extends BaseActivity {

	// Refills the strike selection panel with the strike list returned by the task
	private class SelectionHandler extends Handler {
		/**
		 * The dialog whose SelectionPanel is rebuilt, and the view each rebuilt entry writes its
		 * strike into; requestStrikeList passes the strike button here.
		 */
		private Dialog dialog;
		private TextView strikeText;
		public SelectionHandler(Dialog dialog, TextView strikeText) {
			this.dialog = dialog;
			this.strikeText = strikeText;
		}
		@Override
		public void handleMessage(Message msg) {
			// Reads the shared task field, so this must run before any other OrderStatusTask
			// replaces it; the old panel rows are removed so the new list doesn't stack under
			// them.
			strikeList = (ArrayList<String>)task.result;
			((ViewGroup)dialog.findViewById(R.id.SelectionPanel)).removeAllViews();
			fillStrikeSelectionPanel(dialog, strikeText);
		}
	}
	public boolean isReady = false;
	public boolean isFirstLoad = false;
	/**
	 * Captured when the price field gains focus and restored when an editor action finds the typed
	 * text isn't a double.
	 */
	public String lastValidPrice;
	public boolean hasPendingOrder = false;
	public boolean isQuoteActive = false;
	public Context context;
	public Resources resources;
	/**
	 * The contract being traded; load handlers, the radio group and the strike panel all write
	 * into it, and it is mirrored to AppGlobals.AppState.priceData in onCreate and
	 * loadContractDetails.
	 */
	public ContractInfo priceObject;

	/**
	 * False until the expiry spinner's first selection event has been absorbed; refreshExpiryDates
	 * and the expiry listener do nothing server-side while it is false.
	 */
	public Boolean isSpinnerReady = false;
	public LoadingDialog loadingDialog;

	/**
	 * Single shared slot for the running OrderStatusTask; each completion handler reads
	 * task.result rather than the Message it receives.
	 */
	public OrderStatusTask task;
	/**
	 * One of "F", "C" or "P"; set from priceObject.callPutFuture or the radio group and sent with
	 * expiry, strike and contract queries.
	 */
	public String orderSide;
	public NumKeyboard				keyboard;
	public EditText				priceInput;
	public EditText				qtyInput;
	public Button					strikeButton;
	public Spinner					expirySpinner;
	public Spinner					orderTypeSpinner;
	/**
	 * Updated by PageChangeListener on every page switch.
	 */
	public int					pageIndex = 0;
	public ViewPager			viewPager;
	public PageIndicator		pageIndicator;
	public PricePagerAdapter	pagerAdapter;
	/**
	 * Index 0 is the market depth page and index 1 the static detail page; bindClickListeners
	 * looks them up by these positions.
	 */
	public List				pageViews = new ArrayList();
	/**
	 * Returned by PricePagerAdapter.getCount, so it has to match the number of views placed in
	 * pageViews.
	 */
	public int				pageCount = 2;
	/**
	 * Set by quote code 3 (also shown as close); setViewText colours and computes the change
	 * against it, and skips both while it is 0.
	 */
	public double			lastDonePrice = 0.0;
	/**
	 * Baseline for the underlying's change, taken from code 3 on the underlying feed.
	 */
	public double			underlyingLastDone = 0.0;

	public ArrayList<String> strikeList = new ArrayList<String>();
	/**
	 * Labels shown by the expiry spinner; kept in the same order as contractList, so a label's
	 * index also selects its PaddedCode.
	 */
	public ArrayList<String> expiryList = new ArrayList<String>();
	public ArrayList<String> markupList = new ArrayList<String>();
	/**
	 * Expiry objects parallel to expiryList, used to turn a spinner selection back into
	 * priceObject.expiryDate.
	 */
	public ArrayList<PaddedCode>  contractList = new ArrayList<PaddedCode>();
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Marks this screen as the current one before any loading starts.
		AppGlobals.AppState.currentScreenName = ((ScreenNames) null).trade;

		context = this;
		// Built on the parent activity and not cancelable; requestContractList shows it and its
		// callbacks dismiss it.
		loadingDialog  = new LoadingDialog(((Activity)context).getParent());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(((Activity)context).getParent().getString(R.string.Loading));
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(getParent()).inflate(R.layout.trade_future, null);
		setContentView(view);
		resources = getResources();
		view = getWindow().getDecorView();
		view.setFocusable(true);
		view.requestFocus();

		showRotateHint();
		keyboard = (NumKeyboard)findViewById(R.id.keyboard);
		// The keypad is created in code, pinned to the bottom of trade_frame and left hidden; the
		// field touch listeners show it, and back or a confirmation dialog hides it.
		keyboard = new NumKeyboard(this);
		// -2 is LayoutParams.WRAP_CONTENT for both width and height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboard.setLayoutParams(params);
        keyboard.setVisibility(View.GONE);
        RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(R.id.trade_frame);
        localRelativeLayout.addView(keyboard);

		// refresh expiry date
		Spinner expiryDateSpinner = (Spinner)findViewById(R.id.cboExpiry);
		// expiryList is still empty here; populateFromPriceObject and updateExpiryDate later set
		// adapters over the loaded labels.
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, expiryList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		expiryDateSpinner.setAdapter(adapter);

        // mark-up only applies to future orders
        markupList.clear();
        // Mark-up choices offered; the selected text is sent as orderRequest.markup.
        markupList.add("0");
        markupList.add("10");
        markupList.add("20");
        markupList.add("30");
        markupList.add("40");
        markupList.add("50");
        markupList.add("100");
        markupList.add("300");
        markupList.add("500");
		final Spinner markupSpinner	= (Spinner) findViewById(R.id.cboMarkup);
		adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, markupList);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    markupSpinner.setAdapter(adapter);
	    final LinearLayout markupRow = (LinearLayout) findViewById(R.id.row_markup);
	    // Hidden until Future is checked and order type position 1 is chosen.
	    markupRow.setVisibility(View.GONE);

		orderTypeSpinner	= (Spinner)findViewById(R.id.cboOrderType);
		priceInput			= (EditText)findViewById(R.id.txtPrice);
		strikeButton		= (Button)findViewById(R.id.strike);
		qtyInput			= (EditText)findViewById(R.id.txtQty);

		orderTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView arg0, View arg1, int pos,long id)
			{
				// Position 1 is also the order type that makes submitOrder send the stop-order
				// request instead of the normal one.
				if(pos == 1){
					// call and put do not support this order type, so alert and fall back
					if(!((RadioButton)findViewById(R.id.rdFuture)).isChecked()){
						showAlert(getString(R.string.msg_orderTypeNA));
						orderTypeSpinner.setSelection(0);
					}
					else{
						markupRow.setVisibility(View.VISIBLE);
					}
				}
				else{
					markupRow.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}

		});
		TextView lblCode = (TextView)findViewById(R.id.lblCode);
		// Quantity starts at 1; onKeyDown keeps it from being set to "0".
		qtyInput.setText("1");

		// The contract comes from the PRICEOBJECT parcel when the intent carries extras, otherwise
		// from the last contract stored in AppGlobals.AppState.priceData.
		Bundle bundle1 = getIntent().getExtras();
		if (bundle1 != null) {
			priceObject = (ContractInfo)bundle1.getParcelable("PRICEOBJECT");
			AppGlobals.AppState.priceData = priceObject;
			lblCode.setText(priceObject.contractCode);
		}
		else{
			priceObject = AppGlobals.AppState.priceData;
			lblCode.setText(priceObject.contractCode);
		}

		// only these products have options, others trade futures only
		if(!(priceObject.contractCode.contains("HSI") || priceObject.contractCode.contains("HHI") || priceObject.contractCode.contains("MHI") || priceObject.contractCode.contains("MCH") || priceObject.contractCode.contains("HTI") || priceObject.contractCode.contains("CUS"))){
			// Contracts outside the option list are forced to Future with Call and Put disabled.
			orderSide = "F";
			findViewById(R.id.rdCall).setEnabled(false);
			findViewById(R.id.rdPut).setEnabled(false);

			((RadioButton)findViewById(R.id.rdCall)).setChecked(false);
			((RadioButton)findViewById(R.id.rdPut)).setChecked(false);
			((RadioButton)findViewById(R.id.rdFuture)).setChecked(true);
		}

		ArrayAdapter localArrayAdapter;
		// Unlike the option test above, CUS is missing from this test, so CUS contracts get the
		// ordertype_future_no_sl list while keeping Call and Put.
		if((priceObject.contractCode.contains("HSI") || priceObject.contractCode.contains("HHI") || priceObject.contractCode.contains("MHI") || priceObject.contractCode.contains("MCH") || priceObject.contractCode.contains("HTI"))){
			localArrayAdapter = ArrayAdapter.createFromResource(this,
					R.array.ordertype_future, android.R.layout.simple_spinner_item);
		 }
		 else{
		 	localArrayAdapter = ArrayAdapter.createFromResource(this,
		 			R.array.ordertype_future_no_sl, android.R.layout.simple_spinner_item);
		 }
		localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(localArrayAdapter);

		// First link of the load chain: contract detail, then the expiry list if absent, then the
		// strike list if absent, then onDataLoaded; steps whose data is already present are
		// skipped.
		Handler localHandler = new Handler()
		{
		  @Override
		  public void handleMessage(Message paramAnonymousMessage)
		  {
			  // The detail result replaces priceObject outright, so fields set from the intent
			  // before this point are superseded.
			  priceObject = (ContractInfo)task.result;
			  // get expiry date list and complete list
			    if (priceObject.expiryDateList == null){
			    	Handler expiryHandler = new Handler() {
						@Override
						public void handleMessage(Message paramAnonymousMessage) {
							// When the expiry result is null, the label list stays empty and
							// onDataLoaded is not reached from this handler.
							priceObject.expiryDateObjects = (ArrayList<PaddedCode>)task.result;
							priceObject.expiryDateList = new ArrayList<String>();
							if(priceObject.expiryDateObjects != null)
							{
								ArrayList<PaddedCode> expiryCodes = priceObject.expiryDateObjects;
								for (PaddedCode o : expiryCodes)
								{
									// Label format is month, "/", year, and " W" plus the week
									// only when a week is present.
									priceObject.expiryDateList.add(new StringBuilder(String.valueOf(o.month)).append("/").append(o.year).append(TextUtils.isEmpty(o.week) ? "" : " W" + o.week).toString());
								}

								if(priceObject.strikePriceList == null)
								{
									// fetch strike price list
									Handler strikeHandler = new Handler() {
										@Override
										public void handleMessage(Message paramAnonymousMessage) {
									  		priceObject.strikePriceList = (ArrayList<String>)task.result;
									  		onDataLoaded();
										}
								    };

								     // Strikes are asked for with the contract's own type, expiry
								     // and strike so the list matches the loaded contract.
								     task = new OrderStatusTask("GetLocalFutureStrikePriceList",
								    		 ((Activity)context).getParent(), strikeHandler ,true,
								    		 priceObject.exchange, priceObject.underlyingCode,
								    		 priceObject.callPutFuture, priceObject.expiryDate, priceObject.strikePrice);
								     task.execute(0);
								     // Returning here leaves onDataLoaded to the strike handler,
								     // so it runs once per chain.
								     return;
								}
								onDataLoaded();
							}
						}
				    };

				     // Expiry dates depend on the exchange, underlying and the contract's
				     // call/put/future type.
				     task = new OrderStatusTask("GetLocalFutureExpiryDateList",
				    		 ((Activity)context).getParent(), expiryHandler ,true,
				    		 priceObject.exchange, priceObject.underlyingCode, priceObject.callPutFuture);
				     task.execute(0);
			    } else {
			    	onDataLoaded();
			    }
		  }
		};

		// Starting point of the chain; the Handler defined above receives its completion.
		task = new OrderStatusTask("GetLocalFutureContractDetailFromContractCode", ((Activity)context).getParent(),localHandler,true,
								   priceObject);
		task.execute(0);

		// button colours follow the user's trade button colour setting
	    Button btnBid = (Button)findViewById(R.id.btn_bid);
	    Button btnSell = (Button)findViewById(R.id.btn_ask);

		// "GR" keeps buy and sell icons on their own buttons; any other setting gives the buy
		// button the sell icon and the sell button a yellow background with black text.
		if(SettingsStore.getInstance(context).getTradeBtnColor().equals("GR")){
			btnBid.setBackground(ContextCompat.getDrawable(context, R.drawable.buy_icon));
			btnSell.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
			btnSell.setTextColor(Color.WHITE);
		}else{
			btnBid.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
			btnSell.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_gradient_bg));
			btnSell.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Copies the tapped label's text into the price field only when CommonFunction.isNumeric
	 * accepts it, so placeholder text is ignored.
	 */
	public void onPriceClick(View paramView) {
		TextView txtPrice = (EditText) findViewById(R.id.txtPrice);
		TextView txtView = (TextView) paramView;
		if (CommonFunction.isNumeric(txtView.getText().toString()))
			txtPrice.setText(txtView.getText().toString());
	}

	@Override
	public void onBackPressed() {
		// 0 is View.VISIBLE: back first hides the on-screen keypad and only a second press leaves
		// the screen.
		if (keyboard.getVisibility() == 0) {
			keyboard.setVisibility(View.GONE);
			return;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * populateFromPriceObject is skipped when no contract code is known, but the pages and
	 * listeners are still wired; setupPageViews must run before bindClickListeners, which reads
	 * pageViews 0 and 1.
	 */
	public void onDataLoaded()
	{
		if (priceObject != null && priceObject.contractCode != null)
			populateFromPriceObject();
		setupPageViews();
		setupInputListeners();
		createPushHandler();
		bindClickListeners();

		// Rotation is allowed on the parent only after data has loaded.
		getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		AppGlobals.loading = true;
		resetPriceDisplay();
	}
	private void setupPageViews()
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		// Pages are inflated detached, so their views are reached through pageViews rather than
		// the activity until the pager attaches them.
		View marketDepth = layoutInflater.inflate(R.layout.market_depth, null);
        pageViews.add(marketDepth);

		View staticDetail = layoutInflater.inflate(R.layout.static_detail, null);
        pageViews.add(staticDetail);

        pagerAdapter = new PricePagerAdapter();
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Both the pager and the indicator get a listener that records the selected page in
        // pageIndex.
        viewPager.setOnPageChangeListener(new PageChangeListener());

        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.pageIndicator);
        pageIndicator = indicator;
        indicator.setOnPageChangeListener(new PageChangeListener());
        indicator.setViewPager(viewPager);
        // Indicator colours are given as packed ARGB integers.
        indicator.setBackgroundColor(-11711155);
        indicator.setPageColor(-7829368);
        indicator.setFillColor(-2013256961);
	}

	private void setupInputListeners() {
		// Remembers the text present when editing starts so an invalid edit can be undone.
		priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lastValidPrice = priceInput.getText().toString();
				}
			}
		});
		priceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false so the framework handles them.
				if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
					return false;
				}
				String priceText = priceInput.getText().toString().trim();
				boolean validPrice = AppUtils.isDouble(priceText);
				// an invalid entry falls back to the last valid price
				if (!validPrice) {
					// Invalid text, including empty text, is replaced by the price remembered at
					// focus time.
					priceInput.setText(lastValidPrice);
				} else {
					lastValidPrice = priceText;
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
				return true;
			}
		});
		// the on-screen number pad replaces the soft keyboard
		priceInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				priceInput.getInputType();
				// Input type 0 is InputType.TYPE_NULL, which stops the soft keyboard from opening;
				// forwarding the event still places the cursor and focus before the keypad is
				// shown.
				priceInput.setInputType(0);
				priceInput.onTouchEvent(event);
				keyboard.setVisibility(View.VISIBLE);
				// Consuming the touch keeps the field's default touch handling from running a
				// second time.
				return true;
			}
		});
		// Same keypad handling for the quantity field.
		qtyInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				qtyInput.getInputType();
				qtyInput.setInputType(0);
				qtyInput.onTouchEvent(event);
				keyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});
		// One watcher instance is shared by both fields, and its isEditing flag stops the edits it
		// makes itself from being reprocessed, since editable.replace calls afterTextChanged
		// again.
		TextWatcher numberWatcher = new TextWatcher() {
			public boolean isEditing;

			@Override
			public void afterTextChanged(Editable editable) {
				if (isEditing) {
					return;
				}
				isEditing = true;
				String text = editable.toString();
				// Letters are removed first and the method stops, e.g. "12a" becomes "12"; the
				// leading-zero rules then apply on the next user edit.
				String withoutLetters = text.replaceAll("[A-Za-z]", "");
				if (!withoutLetters.equals(text)) {
					editable.replace(0, editable.length(), withoutLetters);
					isEditing = false;
					return;
				}
				// A leading dot gets a zero in front, e.g. ".5" becomes "0.5".
				if (text.startsWith(".")) {
					editable.replace(0, 1, "0.");
					isEditing = false;
					return;
				}
				// strip leading zeros
				if (AppUtils.hasLeadingZero(text)) {
					// With a dot, all leading zeros of the integer part go and an empty part
					// becomes "0": "007.5" gives "7.5" and "00.5" gives "0.5"; without a dot only
					// the first character is removed, so "05" gives "5" and "005" gives "05".
					int dotIndex = text.indexOf('.');
					if (dotIndex != -1) {
						String integerPart = text.substring(0, dotIndex).replaceFirst("^0+", "");
						String fractionPart = text.substring(dotIndex);
						String cleaned = (integerPart.isEmpty() ? "0" : integerPart).concat(fractionPart);
						editable.replace(0, editable.length(), cleaned);
					} else {
						editable.replace(0, 1, "");
					}
				}
				isEditing = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		priceInput.addTextChangedListener(numberWatcher);
		qtyInput.addTextChangedListener(numberWatcher);
	}

	/**
	 * Shows a faint rotate icon, swaps it for the horizontal hint after three seconds and hides
	 * the hint at six seconds.
	 */
	private void showRotateHint() {
		final ImageView rotateImage = (ImageView) findViewById(R.id.rotate_mobile);
		final TextView horizontalHint = (TextView) findViewById(R.id.rotate_mobile_horizontal);
		final Drawable rotateDrawable = getResources().getDrawable(R.drawable.rotate_mobile_96);
		Drawable horizontalDrawable = getResources().getDrawable(R.drawable.horizontal_mobile_96);
		// Alpha 90 out of 255 draws the hint icons faint over the ticket.
		rotateDrawable.setAlpha(90);
		horizontalDrawable.setAlpha(90);
		rotateImage.setBackgroundDrawable(rotateDrawable);
		horizontalHint.setBackgroundDrawable(horizontalDrawable);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				rotateDrawable.setAlpha(0);
				rotateImage.setBackgroundDrawable(rotateDrawable);
				horizontalHint.setVisibility(View.VISIBLE);
			}
		}, 3000L);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				horizontalHint.setVisibility(View.GONE);
			}
		}, 6000L);
	}

	/**
	 * Zeroing both baselines makes setViewText skip colouring and change text until code 3 values
	 * arrive again; all price labels go back to "-".
	 */
	private void resetPriceDisplay() {
		lastDonePrice = 0;
		underlyingLastDone = 0;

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

		// Depth labels live in the pager's first page, so the activity's findViewById finds them
		// only once that page is attached; a null result is skipped.
		TextView trade_bidQty1=(TextView)findViewById(R.id.trade_bidQty1);
		if(trade_bidQty1 != null)
			trade_bidQty1.setText("-");
		TextView trade_bidQty2=(TextView)findViewById(R.id.trade_bidQty2);
		if(trade_bidQty2 != null)
			trade_bidQty2.setText("-");
		TextView trade_bidQty3=(TextView)findViewById(R.id.trade_bidQty3);
		if(trade_bidQty3 != null)
			trade_bidQty3.setText("-");
		TextView trade_bidQty4=(TextView)findViewById(R.id.trade_bidQty4);
		if(trade_bidQty4 != null)
			trade_bidQty4.setText("-");
		TextView trade_bidQty5=(TextView)findViewById(R.id.trade_bidQty5);
		if(trade_bidQty5 != null)
			trade_bidQty5.setText("-");
		TextView trade_bid1=(TextView)findViewById(R.id.trade_bid1);
		if(trade_bid1 != null)
			trade_bid1.setText("-");
		TextView trade_bid2=(TextView)findViewById(R.id.trade_bid2);
		if(trade_bid2 != null)
			trade_bid2.setText("-");
		TextView trade_bid3=(TextView)findViewById(R.id.trade_bid3);
		if(trade_bid3 != null)
			trade_bid3.setText("-");
		TextView trade_bid4=(TextView)findViewById(R.id.trade_bid4);
		if(trade_bid4 != null)
			trade_bid4.setText("-");
		TextView trade_bid5=(TextView)findViewById(R.id.trade_bid5);
		if(trade_bid5 != null)
			trade_bid5.setText("-");
		TextView trade_ask1=(TextView)findViewById(R.id.trade_ask1);
		if(trade_ask1 != null)
			trade_ask1.setText("-");
		TextView trade_ask2=(TextView)findViewById(R.id.trade_ask2);
		if(trade_ask2 != null)
			trade_ask2.setText("-");
		TextView trade_ask3=(TextView)findViewById(R.id.trade_ask3);
		if(trade_ask3 != null)
			trade_ask3.setText("-");
		TextView trade_ask4=(TextView)findViewById(R.id.trade_ask4);
		if(trade_ask4 != null)
			trade_ask4.setText("-");
		TextView trade_ask5=(TextView)findViewById(R.id.trade_ask5);
		if(trade_ask5 != null)
			trade_ask5.setText("-");
		TextView trade_askQty1=(TextView)findViewById(R.id.trade_askQty1);
		if(trade_askQty1 != null)
			trade_askQty1.setText("-");
		TextView trade_askQty2=(TextView)findViewById(R.id.trade_askQty2);
		if(trade_askQty2 != null)
			trade_askQty2.setText("-");
		TextView trade_askQty3=(TextView)findViewById(R.id.trade_askQty3);
		if(trade_askQty3 != null)
			trade_askQty3.setText("-");
		TextView trade_askQty4=(TextView)findViewById(R.id.trade_askQty4);
		if(trade_askQty4 != null)
			trade_askQty4.setText("-");
		TextView trade_askQty5=(TextView)findViewById(R.id.trade_askQty5);
		if(trade_askQty5 != null)
			trade_askQty5.setText("-");

	}
	/**
	 * Tracks the selected page for both the pager and the indicator.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int paramInt) {
			pageIndex = paramInt;
		}
	}

	/**
	 * Serves the two prebuilt page views in pageViews instead of creating views per position.
	 */
	public class PricePagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View paramView, int paramInt, Object paramObject){
			((ViewPager)paramView).removeView((View)paramObject);
		}

		@Override
		public void finishUpdate(View paramView) {
		}

		@Override
		public int getCount() {
			// Two pages, matching the market depth and static detail views.
			return pageCount;
		}

		@Override
		public int getItemPosition(Object paramObject) {
			// -2 is PagerAdapter.POSITION_NONE, so every page is treated as changed when the
			// adapter is notified.
			return -2;
		}

		@Override
		public Object instantiateItem(View paramView, int paramInt) {
			((ViewPager)paramView).addView((View)pageViews.get(paramInt), 0);
			return pageViews.get(paramInt);
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			// The page view itself is the key returned by instantiateItem, so identity comparison
			// is enough.
			return paramView == (View)paramObject;
		}

		@Override
		public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; the page views are rebuilt by onDataLoaded.
			return null;
		}

		@Override
		public void startUpdate(View paramView) {
		}
	}

	/**
	 * Copies the loaded contract onto the ticket: price, expiry spinner and selection, strike
	 * list, side radios, strike text, then starts the quote feed.
	 */
	private void populateFromPriceObject()
	{
		if (priceObject == null)
			return;
		isSpinnerReady=false;
		TextView txtPrice	= (EditText)findViewById(R.id.txtPrice);
		TextView lblUnderlying = (TextView)findViewById(R.id.lblUnderlying);
		String stockNameValue = priceObject.price;

		// A missing or non-numeric price leaves the price field empty instead of showing the raw
		// text.
		if (stockNameValue == null || stockNameValue.equals("") || !CommonFunction.isNumeric(priceObject.price))
			stockNameValue = "";
		else
			stockNameValue = priceObject.price;
		// get expiry date list and complete list
		expiryList = priceObject.expiryDateList;
		contractList = priceObject.expiryDateObjects;
		expirySpinner = (Spinner)findViewById(R.id.cboExpiry);
		ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, expiryList);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		expirySpinner.setAdapter(adapter1);

		// Selects the spinner row whose expiry matches priceObject.expiryDate.
		int i = 0;
		for (PaddedCode o : contractList )
		{
			// Entries that carry a week must match month, year and week; entries without a week
			// match on month and year alone, and entries missing month or year are skipped.
			if(!TextUtils.isEmpty(o.month) &&  !TextUtils.isEmpty(o.year)  &&  !TextUtils.isEmpty(o.week))
			{
				if(o.month.equals(priceObject.expiryDate.month) && o.year.equals(priceObject.expiryDate.year) && o.week.equals(priceObject.expiryDate.week))
				{
					int spinnerPosition =i;
					expirySpinner.setSelection(spinnerPosition);
					break;
				}
			}
			else
			{
				if(TextUtils.isEmpty(o.month) || TextUtils.isEmpty(o.year))
					continue;
				if(o.month.equals(priceObject.expiryDate.month) &&  o.year.equals(priceObject.expiryDate.year))
				{
					int spinnerPosition =i;
					expirySpinner.setSelection(spinnerPosition);
					break;
				}
			}
			i++;
		}
		// Strike list is taken from the loaded contract for the selection panel.
		strikeList = priceObject.strikePriceList;
		lblUnderlying.setText(priceObject.underlyingName);
		// setText(null) shows empty text, so reading the label back turns a null name into "".
		priceObject.underlyingName = lblUnderlying.getText().toString();
		// Any value other than F, C or P leaves the radios and strike row as they were.
		orderSide = priceObject.callPutFuture;
		RadioButton rdFuture = (RadioButton)findViewById(R.id.rdFuture);
		RadioButton rdCall = (RadioButton)findViewById(R.id.rdCall);
		RadioButton rdPut = (RadioButton)findViewById(R.id.rdPut);
		LinearLayout row_Strike = (LinearLayout) findViewById(R.id.row_Strike);

		if(orderSide.equals("F"))
		{
			rdFuture.setChecked(true);
			// INVISIBLE hides the strike row but keeps its space, so the layout doesn't shift
			// between futures and options.
			row_Strike.setVisibility(View.INVISIBLE);
		}
		else if(orderSide.equals("C"))
	    {
			rdCall.setChecked(true);
			row_Strike.setVisibility(View.VISIBLE);
		}
		else if(orderSide.equals("P"))
		{
			rdPut.setChecked(true);
			row_Strike.setVisibility(View.VISIBLE);
		}

		strikeButton.setText(priceObject.strikePrice);
		txtPrice.setText(stockNameValue);
		String contractStr=priceObject.contractCode;
		// Subscribes to the contract and its underlying together, joined by ";", under the current
		// product from AppGlobals.AppState.
		startConnectionThread(priceObject.quoteCode+";"+priceObject.underlyingQuoteCode, AppGlobals.AppState.currentProduct, true);
	}

	/**
	 * Shows a message with one neutral button that only closes the dialog.
	 */
	private void showAlert(String alertMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(((Activity)context).getParent());
		builder.setMessage(alertMessage);
		builder.setNeutralButton(context.getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
	       }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Re-queries expiry dates for the newly chosen side, then rebuilds the expiry spinner; does
	 * nothing until isSpinnerReady is set.
	 */
	private void refreshExpiryDates() {
		if (isSpinnerReady) {
			final LinearLayout row_Strike = (LinearLayout) findViewById(R.id.row_Strike);
			Handler expiryHandler = new Handler() {
				@Override
				public void handleMessage(Message paramAnonymousMessage) {
					// The result replaces both contractList and priceObject.expiryDateObjects
					// before updateExpiryDate rebuilds the labels from it.
					contractList = (ArrayList<PaddedCode>)task.result;
					priceObject.expiryDateObjects = contractList;
					updateExpiryDate();
					priceObject.underlyingName = "";
					// For futures the strike is reset to "-1" and the strike list holds only "-1";
					// options keep their strike list and show the row.
					if (orderSide.equals("F")) {
						row_Strike.setVisibility(View.INVISIBLE);
						priceObject.strikePrice = "-1";
						strikeList.clear();
						strikeList.add("-1");
						priceObject.callPutFuture = orderSide;
						return;
					}
					row_Strike.setVisibility(View.VISIBLE);
					priceObject.callPutFuture = orderSide;
				}
			};
			// Unlike the initial load, this query uses the selected orderSide rather than the
			// contract's own type.
			task = new OrderStatusTask("GetLocalFutureExpiryDateList", ((Activity)context).getParent(), expiryHandler, false,
					priceObject.exchange, priceObject.underlyingCode, orderSide);
			task.execute(0);
		}
	}

	private void bindClickListeners() {
		// All listeners are bound inside one try block, so an exception from any lookup stops the
		// bindings after it and is only printed.
		try {
			((Button)findViewById(R.id.btn_bid)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// The T+1 state is fetched before the confirmation and pre-checks its box. On
					// error a message is shown and no dialog opens.
					AsyncLoader.load(getParent(), new BackgroundTask() {
						@Override
						public Boolean call() {
							// Runs on the loader's background call; its Boolean decides whether
							// the T+1 box starts checked.
							return WebServiceActivity.CheckLocalFutureTPlusOne(getParent());
						}
					}, new LoadCallback() {
						@Override
						public void onSuccess(Context p1, Object result) {
							handleResult(p1, (Boolean) result);
						}
						@Override
						public void onError(Context p1, Exception p2) {
							// Failure shows a generic error toast and no confirmation dialog.
							p2.printStackTrace();
							Toast.makeText(getParent(), getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
						}
						public void handleResult(Context p1, Boolean paramBoolean) {
							showBuyConfirmation(paramBoolean);
						}
					});
				}
			});

			((Button)findViewById(R.id.btn_ask)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					AsyncLoader.load(getParent(), new BackgroundTask() {
						@Override
						public Boolean call() {
							// The sell button runs the same T+1 check before its confirmation.
							return WebServiceActivity.CheckLocalFutureTPlusOne(getParent());
						}
					}, new LoadCallback() {
						@Override
						public void onSuccess(Context p1, Object result) {
							handleResult(p1, (Boolean) result);
						}
						@Override
						public void onError(Context p1, Exception p2) {
							p2.printStackTrace();
							Toast.makeText(getParent(), getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
						}
						public void handleResult(Context p1, Boolean paramBoolean) {
							showSellConfirmation(paramBoolean);
						}
					});
				}
			});


			// switch between the sell and buy buttons
			((Button)findViewById(R.id.btn_change_ask)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// The colour text after its first three characters is read as hex RGB and
					// 0x1000000 is subtracted, which as an int sets the alpha byte to 0xFF; for
					// example 0x336699 becomes 0xFF336699.
					String initcolor = getString(R.color.sell_ticket_color);
					findViewById(R.id.btn_bid).setVisibility(View.GONE);
					findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
					findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.page_trade)).setBackgroundColor((int)(Integer.parseInt(initcolor.substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1));
				}
			});

			((Button)findViewById(R.id.btn_change_bid)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// Reverses the swap: the buy button comes back and the page uses the buy
					// colour, computed the same way.
					String initcolor = getString(R.color.buy_ticket_color);
					findViewById(R.id.btn_bid).setVisibility(View.VISIBLE );
					findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_ask).setVisibility(View.GONE );
					findViewById(R.id.btn_change_bid).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.page_trade)).setBackgroundColor((int)(Integer.parseInt(initcolor.substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1));
				}
			});
			((TextView)findViewById(R.id.lblLastDone)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// The last done price is tappable like the depth and static cells.
					onPriceClick(paramAnonymousView);
				}
			});

			// Market depth
			View marketDepth = (View) pageViews.get(0);
			((TextView) marketDepth.findViewById(R.id.trade_ask1))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							// Each of the ten depth price cells copies its price into the price
							// field through onPriceClick; the quantity cells have no listener.
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_ask2))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_ask3))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_ask4))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_ask5))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_bid1))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_bid2))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_bid3))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_bid4))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) marketDepth.findViewById(R.id.trade_bid5))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			// static detail
			View staticDetail = (View) pageViews.get(1);
			((TextView) staticDetail.findViewById(R.id.trade_high))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							// High, low, open and close on the static page are tappable too;
							// turnover is not.
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) staticDetail.findViewById(R.id.trade_low))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) staticDetail.findViewById(R.id.trade_open))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			((TextView) staticDetail.findViewById(R.id.trade_close))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramAnonymousView) {
							onPriceClick(paramAnonymousView);
						}
					});

			// Focusing quantity first makes onKeyDown route keypad digits to the quantity field.
			if (!qtyInput.isFocused()) {
				qtyInput.requestFocus();
			}
			// request quote
			((Button)findViewById(R.id.btnQuote)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// After the request completes the quote button is disabled and a delayed task
					// re-enables it.
					Handler btnQuoteHandler  = new Handler() {
						@Override
						public void handleMessage(Message paramAnonymousMessage) {
							((Button)findViewById(R.id.btnQuote)).setEnabled(false);
							 scheduleDelayedRefresh();
						}
						};

					// The quote request carries no contract arguments.
					task=new OrderStatusTask("LocalFutureQuoteRequest",((Activity)context).getParent(), btnQuoteHandler, true);
					task.execute(0);
				}
			});
			((RadioGroup)findViewById(R.id.radioGroup))
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup paramAnonymousRadioGroup, int paramAnonymousInt) {
					new Handler();
					// mark-up only applies to future orders
					LinearLayout markupRow = (LinearLayout) findViewById(R.id.row_markup);
					// Future shows the markup row only with order type position 1; Call and Put
					// hide it and force order type 0 with an alert.
					if (paramAnonymousInt == R.id.rdFuture) {
						orderSide = "F";
						((LinearLayout) findViewById(R.id.row_Strike)).setVisibility(View.INVISIBLE);
						if (orderTypeSpinner.getSelectedItemPosition() == 1){
							markupRow.setVisibility(View.VISIBLE);
						}
						else{
							markupRow.setVisibility(View.GONE);
						}
						// Expiries differ by side, so each side change re-queries them once the
						// spinner is ready.
						if (isSpinnerReady) {
							refreshExpiryDates();
						}
					} else if (paramAnonymousInt == R.id.rdCall) {
						orderSide = "C";
						((LinearLayout) findViewById(R.id.row_Strike)).setVisibility(View.VISIBLE);
						markupRow.setVisibility(View.INVISIBLE);
						if (orderTypeSpinner.getSelectedItemPosition() == 1){
							orderTypeSpinner.setSelection(0);
							showAlert(getString(R.string.msg_orderTypeNA));
						}
						if (isSpinnerReady) {
							refreshExpiryDates();
						}
					} else if (paramAnonymousInt == R.id.rdPut) {
						orderSide = "P";
						((LinearLayout) findViewById(R.id.row_Strike)).setVisibility(View.VISIBLE);
						markupRow.setVisibility(View.INVISIBLE);
						if (orderTypeSpinner.getSelectedItemPosition() == 1){
							orderTypeSpinner.setSelection(0);
							showAlert(getString(R.string.msg_orderTypeNA));
						}
						if (isSpinnerReady) {
							refreshExpiryDates();
						}
					}
					// Written after every branch, so priceObject always carries the side last
					// chosen here.
					priceObject.callPutFuture = orderSide;
				}
			});
			expirySpinner
					.setOnItemSelectedListener(new android.widget.Spinner.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> paramAnonymousAdapterView,
								View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
							// the first selection comes from populating the spinner
							if(!isSpinnerReady)
							{
								// Absorbs the selection the spinner fires after its adapter is set
								// and marks it ready; later selections query strikes.
								AppGlobals.loading=true;
								isSpinnerReady=true;
								return;
							}

							if(isSpinnerReady)
							{
								Handler lHandler = new Handler() {
									@Override
									public void handleMessage(Message paramAnonymousMessage) {
								  		// The strike result is applied only while the spinner is
								  		// ready.
								  		if(isSpinnerReady)
								  			updateStrikeList();
									}
							    };
								// Label index maps straight into the parallel contractList, e.g.
								// the third label selects contractList.get(2).
								priceObject.expiryDate = contractList.get(expiryList.indexOf(expirySpinner.getSelectedItem().toString()));
							    task = new OrderStatusTask("GetLocalFutureStrikePriceList",
							    		((Activity)context).getParent(), lHandler ,true,
							    		priceObject.exchange, priceObject.underlyingCode,
							    		orderSide, priceObject.expiryDate,
							    		strikeButton.getText().toString().equals("0")?"-1":strikeButton.getText().toString());
							    task.execute(0);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> paramAnonymousAdapterView) {
						}
					});

			strikeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View paramAnonymousView)
				{
					// open the strike price selection panel
					final Dialog dialog = new Dialog(getParent());

				    dialog.getWindow();
				    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				    dialog.setContentView(R.layout.strike_selection_dialog);

				    final TextView strikeText = (TextView)dialog.findViewById(R.id.txtStrike);
				    // The lookup field starts with the strike currently on the button.
				    strikeText.setText(strikeButton.getText());
				    strikeText.setOnEditorActionListener(
							new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
									// Done or Next hides the soft keyboard and reloads the panel
									// with strikes around the typed value.
									if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(strikeText.getWindowToken(), 0);

										requestStrikeList(dialog, strikeButton,
												priceObject.exchange, priceObject.underlyingCode,
												orderSide, priceObject.expiryDate,
												strikeText.getText().toString());
										return true;
									}
									return false;
								}
					});
				    // Rows written by this fill and by later refills update the strike button when
				    // tapped.
				    fillStrikeSelectionPanel(dialog, strikeButton);

				    // Refresh reloads the panel around the typed strike, the same as pressing
				    // Done.
				    Button btnRefresh = (Button)dialog.findViewById(R.id.refresh);
				    btnRefresh.setOnClickListener(new View.OnClickListener()
				    {
						@Override
						public void onClick(View v) {
							requestStrikeList(dialog, strikeButton,
									priceObject.exchange, priceObject.underlyingCode,
									orderSide, priceObject.expiryDate,
									strikeText.getText().toString());
						}
				    });

				    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				    {
						@Override
						public void onCancel(DialogInterface dialogInterface)
						{
							// Cancelling hides the soft keyboard opened by the lookup field before
							// the dialog closes.
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(strikeText.getWindowToken(), 0);
							try
							{
								dialogInterface.dismiss();
							}
							catch (Exception e){
								e.printStackTrace();
							}
						}
				    });

				    // scroll the panel to the currently selected strike
				    dialog.setOnShowListener(new DialogInterface.OnShowListener(){
				    	@Override
				    	public void onShow(DialogInterface dialogInterface) {
				    		// Scrolls so the current strike appears near the top; getChildAt
				    		// returns null for an index out of range, and the scroll is then
				    		// skipped.
				    		LinearLayout llSelectPanel = (LinearLayout)((LinearLayout)dialog.findViewById(R.id.SelectionPanel)).getChildAt(findStrikeIndex());

				    		if (llSelectPanel != null){
				    			int scrollPosition = llSelectPanel.getTop();
				    			ScrollView sv = (ScrollView)dialog.findViewById(R.id.scrollView);
				    			sv.scrollTo(0, scrollPosition);
						    }
				    	}
				    });
				    dialog.show();

				}
			});
		} catch (Exception localException) {

			// Binding errors are printed and the screen keeps whatever listeners were already set.
			localException.printStackTrace();
		}
	}

	private void createPushHandler() {
		// Handles quote messages whose obj is "code;value" and whose arg1 selects the field; codes
		// for the contract fill the ticket and codes for the underlying fill the underlying
		// labels.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message paramAnonymousMessage) {
				if (paramAnonymousMessage != null) {
					try {
						// match the incoming code against the contract and its underlying
						String[] arrayOfString = paramAnonymousMessage.obj.toString().split(";");
						// The contract's own quote code is checked first, so a message for it
						// never reaches the underlying branches.
						if (priceObject.quoteCode.equals(arrayOfString[0])) {
							switch (paramAnonymousMessage.arg1) {
							case 11:
								// Updates last done and its change, and fills the price field only
								// while it is empty.
								setViewText(R.id.lblLastDone, R.id.lblChange, arrayOfString[1]);

								if(CommonFunction.isNumeric(arrayOfString[1]))
								{
									if(priceInput.getText().toString().trim().equals(""))
									{
										priceInput.setText(arrayOfString[1]);
									}
								}
								break;
							case 400:
								// Codes 400 to 404 fill bid prices one to five and 410 to 414 ask
								// prices one to five.
								setViewText(R.id.trade_bid1, arrayOfString[1]);
								break;
							case 401:
								setViewText(R.id.trade_bid2, arrayOfString[1]);
								break;
							case 402:
								setViewText(R.id.trade_bid3, arrayOfString[1]);
								break;
							case 403:
								setViewText(R.id.trade_bid4, arrayOfString[1]);
								break;
							case 404:
								setViewText(R.id.trade_bid5, arrayOfString[1]);
								break;
							case 410:
								setViewText(R.id.trade_ask1, arrayOfString[1]);
								break;
							case 411:
								setViewText(R.id.trade_ask2, arrayOfString[1]);
								break;
							case 412:
								setViewText(R.id.trade_ask3, arrayOfString[1]);
								break;
							case 413:
								setViewText(R.id.trade_ask4, arrayOfString[1]);
								break;
							case 414:
								setViewText(R.id.trade_ask5, arrayOfString[1]);
								break;
							case 170:
								// Codes 170 to 174 and 180 to 184 fill bid and ask quantities,
								// shown in parentheses.
								setViewText(R.id.trade_bidQty1, "("+arrayOfString[1]+")");
								break;
							case 171:
								setViewText(R.id.trade_bidQty2, "("+arrayOfString[1]+")");
								break;
							case 172:
								setViewText(R.id.trade_bidQty3, "("+arrayOfString[1]+")");
								break;
							case 173:
								setViewText(R.id.trade_bidQty4, "("+arrayOfString[1]+")");
								break;
							case 174:
								setViewText(R.id.trade_bidQty5, "("+arrayOfString[1]+")");
								break;
							case 180:
								setViewText(R.id.trade_askQty1, "("+arrayOfString[1]+")");
								break;
							case 181:
								setViewText(R.id.trade_askQty2, "("+arrayOfString[1]+")");
								break;
							case 182:
								setViewText(R.id.trade_askQty3, "("+arrayOfString[1]+")");
								break;
							case 183:
								setViewText(R.id.trade_askQty4, "("+arrayOfString[1]+")");
								break;
							case 184:
								setViewText(R.id.trade_askQty5, "("+arrayOfString[1]+")");
								break;
							// static
							case 12:
								// Codes 12, 13, 14 and 17 fill open, high, low and turnover.
								setViewText(R.id.trade_open, arrayOfString[1]);
								break;
							case 13:
								setViewText(R.id.trade_high, arrayOfString[1]);
								break;
							case 14:
								setViewText(R.id.trade_low, arrayOfString[1]);
								break;
							case 17:
								setViewText(R.id.total_turnover, arrayOfString[1]);
								break;
							case 3:
								// A non-numeric value returns without change; a positive value
								// becomes the baseline and the close label, and zero or less
								// blanks that label.
								if(!CommonFunction.isNumeric(arrayOfString[1]))
									return;

								lastDonePrice = Double.valueOf(arrayOfString[1].toString());
								if (lastDonePrice > 0)
									setViewText(R.id.trade_close, arrayOfString[1]);
								else
									setViewText(R.id.trade_close, "");
								break;
							default:
								break;
							}
						}
						else if(priceObject.underlyingQuoteCode.equals("HSI_INDEX") || priceObject.underlyingQuoteCode.equals("HHI_INDEX")){
							// index underlying
							switch (paramAnonymousMessage.arg1) {
							// With an HSI_INDEX or HHI_INDEX underlying, every message not for the
							// contract is taken as underlying data without its code being
							// compared.
							case 11:
								setViewText(R.id.lblUndlyLastDone,  R.id.lblUndlyChange,  arrayOfString[1]);
								break;
							case 3:
								underlyingLastDone = Double.valueOf(arrayOfString[1].toString());
								break;
							default:
								break;
							}
						}
						else if (priceObject.underlyingQuoteCode.equals(arrayOfString[0])) {
							switch (paramAnonymousMessage.arg1) {
							case 11:
								// Otherwise only messages carrying the underlying's quote code
								// update the underlying labels.
								setViewText(R.id.lblUndlyLastDone,  R.id.lblUndlyChange,  arrayOfString[1]);
								break;
							case 3:
								underlyingLastDone = Double.valueOf(arrayOfString[1].toString());
								break;
							default:
								break;
							}
						}
					} catch (Exception localException) {
						// A malformed message, such as one without ";", ends here and the labels
						// keep their previous values.
						localException.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Adds one tappable row per strike in strikeList to the dialog's panel; a null list leaves the
	 * panel empty.
	 */
	private void fillStrikeSelectionPanel(final Dialog dialog, final TextView strikeText)
	{
		ViewGroup ll_SelectionPanel = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);

	    // populate the selection panel with the strike prices
		ArrayList<String> strikeArray = strikeList;
 		if (strikeArray != null){
		    for (final String st :  strikeArray)
		    {
		    	TextView tv_strike = new TextView(context, null);
		    	tv_strike.setText(st);
		    	// -1 is MATCH_PARENT for width and height.
		    	tv_strike.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		    	tv_strike.setGravity(Gravity.CENTER);
		    	tv_strike.setTextSize(30);
		    	tv_strike.setTextColor(resources.getColor(R.color.record_font_color));

		    	LinearLayout strikeLayout = new LinearLayout(context, null);
		    	strikeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing a row sets the strike on the target view and priceObject,
						// closes the dialog, then looks up the contract for the new strike.
						strikeText.setText(st);
						priceObject.strikePrice = st;
						try
						{
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						}
						catch (Exception ex){
							ex.printStackTrace();
						}

						requestContractList();

					}
		    	});
		    	strikeLayout.addView(tv_strike);
		    	strikeLayout.setBackgroundResource(R.drawable.record_bg);
		    	ll_SelectionPanel.addView(strikeLayout);
		    }
 		}
	  }
	/**
	 * Queries strikes near the given value and refills the dialog's panel through
	 * SelectionHandler; "0" is sent as "-1", as in the expiry listener.
	 */
	private void requestStrikeList(final Dialog dialog, final TextView strikeText,
			String exc, String undl, String callPutFut, PaddedCode contractCode, String strikePrice){
		Handler handler = new SelectionHandler(dialog, strikeText);
		task = new OrderStatusTask("GetLocalFutureStrikePriceList", ((Activity)context).getParent(),handler,true,
									exc, undl,
									callPutFut, contractCode, strikePrice.equals("0")?"-1":strikePrice);
		task.execute(0);

	}

	/**
	 * Returns the panel row to scroll to, two rows above the current strike: index 5 gives 3,
	 * index 1 stays 1, and a strike not in the list gives -1.
	 */
	private int findStrikeIndex(){
		int returnVal = 0;
		try{
			returnVal = strikeList.indexOf(strikeButton.getText().toString());
			if (returnVal >= 2){
				returnVal = returnVal - 2;
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
			returnVal = 0;
		}
		return (int)returnVal;
	}

	/**
	 * Rebuilds the expiry labels from contractList, sets a new adapter and reselects the row
	 * matching priceObject.expiryDate, alerting when none matches.
	 */
	private void updateExpiryDate()
	{
		// expiryList can be the same list as priceObject.expiryDateList, so clearing it also
		// clears that list until the loop refills it.
		expiryList.clear();
		if (contractList != null)
		{
			for (PaddedCode o : contractList )
			{
				expiryList.add(new StringBuilder(String.valueOf(o.month)).append("/").append(o.year).append(TextUtils.isEmpty(o.week) ? "" : " W" + o.week).toString());
			}
			Spinner expirySpinner = (Spinner)findViewById(R.id.cboExpiry);
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, expiryList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			expirySpinner.setAdapter(adapter);
			int i = 0;
			boolean foundExpirationDate = false;
			// Uses the same matching rules as populateFromPriceObject: month, year and week when
			// the entry has a week, otherwise month and year.
			for (PaddedCode o : contractList )
			{
				if(!TextUtils.isEmpty(o.month) &&  !TextUtils.isEmpty(o.year)  &&  !TextUtils.isEmpty(o.week))
				{
					if(o.month.equals(priceObject.expiryDate.month) && o.year.equals(priceObject.expiryDate.year) && o.week.equals(priceObject.expiryDate.week))
					{
						int spinnerPosition =i;
						expirySpinner.setSelection(spinnerPosition);
						foundExpirationDate =true;
						break;
					}
				}
				else
				{
					if(TextUtils.isEmpty(o.month) || TextUtils.isEmpty(o.year))
						continue;
					if(o.month.equals(priceObject.expiryDate.month) &&  o.year.equals(priceObject.expiryDate.year))
					{
						int spinnerPosition =i;
						expirySpinner.setSelection(spinnerPosition);
						foundExpirationDate =true;
						break;
					}
				}
				i++;
			}
			if(!foundExpirationDate)
			{
				// The alert names the expiry that could not be found by its month and year.
				showAlert(context.getString(R.string.noExpiryDate)+priceObject.expiryDate.month+"/"+priceObject.expiryDate.year);
			}

		}
		else
		{
			// A null expiry result is only logged; the spinner keeps the now empty label list.
			CrashReporter.getInstance().log(" TradeFuturePMPOMDDLiteActivity-> UpdateExpiryDate->expiryDateObjectArray is null");
		}

	}

	/**
	 * Re-enables the quote button two seconds after the quote request completes.
	 */
	private void scheduleDelayedRefresh(){
		new Handler().postDelayed(new DelayedRunTask(), 2000L);
	}
/**
 * Its run re-enables btnQuote; it is instantiated only through the DelayedRunTask subclass.
 */
public abstract class QuoteButtonResetTask implements Runnable {
	@Override
	public void run() {
		((Button)findViewById(R.id.btnQuote)).setEnabled(true);
	}

}


// re-enables the quote button after the delay
private  class DelayedRunTask extends QuoteButtonResetTask {
}

	/**
	 * Applies a new strike list: keeps the current strike if it is in the list, otherwise picks
	 * the middle one, then looks up the matching contract.
	 */
	private void updateStrikeList(){
		try
		{
			strikeList = (ArrayList<String>)task.result;

			// default to the middle strike price
			int setDefaultVal = strikeList.size();
			// An empty list leaves the strike and contract unchanged.
			if(setDefaultVal == 0){
				return;
			}

			// Picks the middle index: size 6 gives 3 then index 2, size 5 gives 3 then index 2,
			// size 1 gives index 0.
			if (setDefaultVal % 2 == 0) {
				setDefaultVal = setDefaultVal / 2;
			}
			else{
				setDefaultVal = (setDefaultVal+1) / 2;
			}
			setDefaultVal -= 1;
			// The strike is replaced when it is not numeric, not positive or not in the new list;
			// "-1" from a futures reset is replaced this way.
			if(!CommonFunction.isNumeric(strikeButton.getText().toString()) || !AppUtils.isPositiveNumber(strikeButton.getText().toString()) || !strikeList.contains(strikeButton.getText().toString()))
				{
					String defaultStrike = strikeList.get(setDefaultVal);
					priceObject.strikePrice = defaultStrike;
					strikeButton.setText(defaultStrike);
				}
			priceObject.strikePriceList = strikeList;

			// Any exception, such as a null list from the task, is printed and nothing after it
			// runs.
			requestContractList();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the contract matching exchange, underlying, side, expiry and strike behind the
	 * loading dialog, then copies its codes into priceObject and reloads the quotes.
	 */
	private void requestContractList(){
		if (!loadingDialog.isShowing())
			loadingDialog.show();

		AsyncLoader.load(context, new BackgroundTask() {
			@Override
			public ArrayList call() {
				// Runs on the loader's background call, so it reads priceObject as it stands when
				// the call executes.
				return WebServiceActivity.GetLocalFutureContractList(context, priceObject.exchange, priceObject.underlyingCode, orderSide, priceObject.expiryDate,
						priceObject.strikePrice);
			}
		}, new LoadCallback() {
			@Override
				public void onSuccess(Context paramContext, Object result) {
					handleResult(paramContext, (ArrayList) result);
				}

			@Override
				public void onError(Context paramContext, Exception paramException) {
					// On failure the dialog is closed and the exception recorded; the ticket keeps
					// the previous contract.
					if (loadingDialog != null )
						loadingDialog.dismiss();
				paramException.printStackTrace();
				CrashReporter.getInstance().recordException(paramException);
				}

				public void handleResult(Context paramContext, ArrayList paramArrayList) {
				if (loadingDialog != null )
					loadingDialog.dismiss();
					// Only the first contract returned is used; an empty or null list just closes
					// the dialog.
					if (paramArrayList != null && !paramArrayList.isEmpty()) {
						ContractInfo localObject = (ContractInfo) paramArrayList.get(0);
							if (localObject != null) {
								// Only code, status, quote and underlying fields are copied;
								// expiry, strike and side were already set on priceObject.
								priceObject.contractCode = localObject.contractCode;
								priceObject.status = localObject.status;
								priceObject.quoteCode = localObject.quoteCode;
								priceObject.underlyingName = localObject.underlyingName;
								priceObject.underlying = localObject.underlying;
								priceObject.underlyingQuoteCode = localObject.underlyingQuoteCode;
								loadContractDetails();
							}
					}
				}
			});
		}
/**
 * Publishes priceObject, shows its code, clears the old prices and subscribes to the new contract
 * and underlying; submitOrder later reads the code back from lblCode.
 */
private void loadContractDetails() {
		AppGlobals.AppState.priceData = priceObject;
		TextView lblCode = (TextView)findViewById(R.id.lblCode);
		lblCode.setText(priceObject.contractCode);
		resetPriceDisplay();

		TextView lblUnderlying = (TextView) findViewById(R.id.lblUnderlying);
		lblUnderlying.setText(priceObject.underlyingName);
		// Unlike populateFromPriceObject, the product is passed as the literal "Future".
		startConnectionThread(priceObject.quoteCode+ ";" + priceObject.underlyingQuoteCode, "Future", true);
	}

	/**
	 * Re-subscribes to the given "quote;underlying" codes under the "Future" product.
	 */
	private void subscribeFuture(String code) {
		int mode = AppGlobals.mode;
		startConnectionThread(code, "Future", true);
	}

	/**
	 * Plain text update for depth, static and quantity labels.
	 */
	private void setViewText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	// updates a last done label and colours it against the previous close
	private void setViewText(int viewId, int changeViewId, String text) {
		// For last done labels, the new price is coloured up or down against the code 3 baseline
		// and the change shown; an equal price keeps the current colour.
		if (viewId == R.id.lblLastDone) {
			TextView lblLastDone = (TextView) findViewById(viewId);
			if (lastDonePrice > 0) {
				TextView lblChange = (TextView) findViewById(R.id.lblChange);
				if (CommonFunction.isNumeric(text)) {
					double newPrice = Double.valueOf(text);
					double closePrice = lastDonePrice;
					if (newPrice > closePrice) {
						lblLastDone.setTextColor(resources.getColor(R.color.up_color));
						lblChange.setTextColor(resources.getColor(R.color.up_color));
					} else if (newPrice < closePrice) {
						lblLastDone.setTextColor(resources.getColor(R.color.down_color));
						lblChange.setTextColor(resources.getColor(R.color.down_color));
					}
					// The change is truncated toward zero: 100.5 against 98 shows "(2)" and 97.2
					// against 98 shows "(0)".
					lblChange.setText("(" + String.valueOf((int) (Double.valueOf(text).doubleValue() - lastDonePrice)) + ")");
				}
			}
			lblLastDone.setText(text);
			return;
		}
		if (viewId == R.id.lblUndlyLastDone) {
			// The same colouring and change text are applied to the underlying against
			// underlyingLastDone.
			TextView lblUndlyLastDone = (TextView) findViewById(viewId);
			if (underlyingLastDone > 0) {
				TextView lblUndlyChange = (TextView) findViewById(R.id.lblUndlyChange);
				if (CommonFunction.isNumeric(text)) {
					double newPrice = Double.valueOf(text);
					double closePrice = underlyingLastDone;
					if (newPrice > closePrice) {
						lblUndlyLastDone.setTextColor(resources.getColor(R.color.up_color));
						lblUndlyChange.setTextColor(resources.getColor(R.color.up_color));
					} else if (newPrice < closePrice) {
						lblUndlyLastDone.setTextColor(resources.getColor(R.color.down_color));
						lblUndlyChange.setTextColor(resources.getColor(R.color.down_color));
					}
					lblUndlyChange.setText("(" + String.valueOf((int) (Double.valueOf(text).doubleValue() - underlyingLastDone)) + ")");
				}
			}
			lblUndlyLastDone.setText(text);
		}
	}

	/**
	 * Validates price and quantity, then shows the sell confirmation with the T+1 box pre-set;
	 * confirming submits with buySell 0.
	 */
	public void showSellConfirmation(boolean isTPlusOne) {
		if (!CommonFunction.isNumeric(priceInput.getText().toString()))
		{
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		if(!AppUtils.isPositiveNumber(qtyInput.getText().toString()))
		{
			Toast.makeText(getParent(), getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		// The quantity must be an integer no larger than AppGlobals.AppState.pageSize, which the
		// toast reports.
		if (!isQuantityValid())
		{
			Toast.makeText(getParent(), String.format(getString(R.string.msg_qtyBiggerThanMaxContract), Integer.valueOf(AppGlobals.AppState.pageSize)), Toast.LENGTH_LONG).show();
			return;
		}
		// A null side means no valid contract type is known, so only a generic error is shown.
		if (priceObject.callPutFuture == null)
		{
			Toast.makeText(getParent(), getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
			return;
		}
		keyboard.setVisibility(View.GONE);

		final Dialog d = new Dialog(getParent());
		d.getWindow();
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.trade_conf_dialog_future);

		((LinearLayout)d.findViewById(R.id.row_marketStatus)).setVisibility(View.GONE);
		// The market status row is not used for this ticket.
		TextView econf_lbl_exchangeCode = (TextView)d.findViewById(R.id.TC_cpf);
		TextView econf_lbl_strike = (TextView)d.findViewById(R.id.TC_Strike);
		TextView econf_lbl_orderType = (TextView)d.findViewById(R.id.TC_orderType);
		TextView econf_lbl_expiryDate = (TextView)d.findViewById(R.id.TC_expiry);
		final CheckBox econf_cb_advisory = (CheckBox)d.findViewById(R.id.TC_advisory);
		TextView econf_lbl_price = (TextView)d.findViewById(R.id.TC_price);
		TextView econf_lbl_qty = (TextView)d.findViewById(R.id.TC_qty);
		EditText econf_ti_pwd = (EditText)d.findViewById(R.id.TC_pwd);
		CompoundButton chkTPlusOne = (CheckBox) d.findViewById(R.id.chkTPlusOne);

		// Pre-checks T+1 from the server answer; the user can still change it before confirming.
		if(isTPlusOne)
		{
			chkTPlusOne.setChecked(true);
		}

		Spinner sp = (Spinner) findViewById(R.id.cboOrderType);
		String expText = "";
		if (sp != null){
			// Order type text is the sell label plus the selected order type, or empty when
			// nothing is selected.
			String ordText = sp.getSelectedItem() != null ? sp.getSelectedItem().toString() : "";
			econf_lbl_orderType.setText(getString(R.string.btn_ask_zh)+" / "+ordText);
		}
		if (orderSide.equals("C"))
			econf_lbl_exchangeCode.setText(resources.getString(R.string.trade_call));
		else if (orderSide.equals("P"))
			econf_lbl_exchangeCode.setText(resources.getString(R.string.trade_put));
		else
			econf_lbl_exchangeCode.setText(resources.getString(R.string.trade_futures));

		// Futures show "--" for strike.
		if (orderSide.equals("F")){
			econf_lbl_strike.setText("--");
		}
		else{
			econf_lbl_strike.setText(strikeButton.getText());
		}

		Spinner exp = (Spinner) findViewById(R.id.cboExpiry);
		if (exp != null){
			econf_lbl_expiryDate.setText(exp.getSelectedItem() != null ? exp.getSelectedItem().toString() : expText);
		}
		econf_lbl_price.setText(((EditText)findViewById(R.id.txtPrice)).getText());
		// Parsing and reprinting normalizes the quantity, e.g. "007" is shown as "7"; submitOrder
		// sends the shown text.
		econf_lbl_qty.setText(String.valueOf(Integer.valueOf(((EditText)findViewById(R.id.txtQty)).getText().toString())));

		((Button)d.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
				try
				{
					if (d != null && d.isShowing())
						d.dismiss();
				}
				catch (Exception e){
					e.printStackTrace();
				}
		  }
		});

		final Button okButton = (Button)d.findViewById(R.id.tc_btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		    // A checked advisory box blocks submission and shows a warning instead.
		    if (econf_cb_advisory.isChecked()){
		    	AppUtils.showMessageDialog(getString(R.string.msg_advisory_warning), ((Activity)context).getParent());
		    	return;
		    }
			// The OK button is disabled before submitting so a second tap can't send the order
			// twice.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					okButton.setEnabled(false);
				}
			});
			submitOrder(0, d);
		  }
		});

        d.show();
	}

	/**
	 * Same checks and dialog as the sell path, with the buy label; confirming submits with buySell
	 * 1.
	 */
	public void showBuyConfirmation(boolean isTPlusOne) {
		if (!CommonFunction.isNumeric(priceInput.getText().toString()))
		{
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		if(!AppUtils.isPositiveNumber(qtyInput.getText().toString()))
		{
			Toast.makeText(getParent(), getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
			return;
		}
		if (!isQuantityValid())
		{
			Toast.makeText(getParent(), String.format(getString(R.string.msg_qtyBiggerThanMaxContract), Integer.valueOf(AppGlobals.AppState.pageSize)), Toast.LENGTH_LONG).show();
			return;
		}
		if (priceObject.callPutFuture == null)
		{
			Toast.makeText(getParent(), getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
			return;
		}
		keyboard.setVisibility(View.GONE);

		final Dialog d = new Dialog(getParent());
		d.getWindow();
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.trade_conf_dialog_future);

		((LinearLayout)d.findViewById(R.id.row_marketStatus)).setVisibility(View.GONE);
		TextView orderType = (TextView)d.findViewById(R.id.TC_orderType);
		TextView econf_lbl_exchangeCode = (TextView)d.findViewById(R.id.TC_cpf);
		TextView econf_lbl_strike = (TextView)d.findViewById(R.id.TC_Strike);
		TextView econf_lbl_expiryDate = (TextView)d.findViewById(R.id.TC_expiry);
		TextView econf_lbl_price = (TextView)d.findViewById(R.id.TC_price);
		TextView econf_lbl_qty = (TextView)d.findViewById(R.id.TC_qty);
		EditText econf_ti_pwd = (EditText)d.findViewById(R.id.TC_pwd);
		final CheckBox econf_cb_advisory = (CheckBox)d.findViewById(R.id.TC_advisory);
		CompoundButton chkTPlusOne = (CheckBox) d.findViewById(R.id.chkTPlusOne);

		if(isTPlusOne){
			chkTPlusOne.setChecked(true);
		}

		// Order type text is the buy label plus the selected order type.
		orderType.setText(getString(R.string.btn_bid_zh)+" / "+ ((Spinner) findViewById(R.id.cboOrderType)).getSelectedItem().toString());
		if (orderSide.equals("C"))
			econf_lbl_exchangeCode.setText(resources.getString(R.string.trade_call));
		else if (orderSide.equals("P"))
			econf_lbl_exchangeCode.setText(resources.getString(R.string.trade_put));
		else
			econf_lbl_exchangeCode.setText(resources.getString(R.string.trade_futures));

		if (orderSide.equals("F"))
			econf_lbl_strike.setText("--");
		else
			econf_lbl_strike.setText(strikeButton.getText());

		// Expiry text is the spinner's current label.
		econf_lbl_expiryDate.setText(((Spinner) findViewById(R.id.cboExpiry))
	            .getSelectedItem().toString());
		econf_lbl_price.setText(((EditText)findViewById(R.id.txtPrice)).getText());
		econf_lbl_qty.setText(String.valueOf(Integer.valueOf(((EditText)findViewById(R.id.txtQty)).getText().toString())));

		((Button)d.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
				try
				{
					if (d != null && d.isShowing())
						d.dismiss();
				}
				catch (Exception e){
					e.printStackTrace();
				}
		  }
		});

		final Button okButton = (Button)d.findViewById(R.id.tc_btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		    if (econf_cb_advisory.isChecked()){
		    	AppUtils.showMessageDialog(getString(R.string.msg_advisory_warning), ((Activity)context).getParent());
		    	return;
		    }
	    	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					okButton.setEnabled(false);
				}
			});
		    // 1 marks a buy for submitOrder and computeOrderFlag.
		    submitOrder(1, d);
		  }
		});

        d.show();
	}

	/**
	 * Builds the order from the confirmation dialog's price and quantity labels and priceObject's
	 * contract fields, then sends a normal or stop order by order type.
	 */
	private void submitOrder(int IsBuy, final Dialog d) {
		TextView bid1 = (TextView)d.findViewById(R.id.TC_price);
		TextView bid2 = (TextView)d.findViewById(R.id.TC_qty);
		OrderRequest orderRequest = new OrderRequest();
		orderRequest.productType = "2";
		// Price and quantity come from the dialog labels, not the input fields.
		orderRequest.price = bid1.getText().toString();
		orderRequest.quantity = bid2.getText().toString();
		orderRequest.buySell = IsBuy;
		// The exchange sent is the contract's exchange and its type (F, C or P) joined with "_".
		orderRequest.exchange = priceObject.exchange + "_" + priceObject.callPutFuture;
		// Expiry is the PaddedCode last chosen through the expiry spinner.
		orderRequest.expiry = priceObject.expiryDate;
		orderRequest.callPutFuture = priceObject.callPutFuture;
		// Converts buy/sell into the flag sent as buy, which depends on call, put or future.
		orderRequest.buy = computeOrderFlag(orderRequest.callPutFuture,orderRequest.buySell);
		// uniqueKey is the prefix followed by the last three digits of the order counter
		orderRequest.uniqueKey = "0000"+String.valueOf(++AppGlobals.AppState.loadCount);
		orderRequest.uniqueKey = AppGlobals.AppState.poemsId + orderRequest.uniqueKey.substring(orderRequest.uniqueKey.length() -3);
		TextView optionCode_hidden = (TextView)findViewById(R.id.lblCode);
		// The code comes from the lblCode label, which loadContractDetails keeps in step with
		// priceObject.contractCode.
		orderRequest.contract = optionCode_hidden.getText().toString();
		// T+1 is whatever the dialog checkbox shows at submit time.
		orderRequest.ahft =  ((CheckBox) d.findViewById(R.id.chkTPlusOne)).isChecked();
		// The markup is sent for every order, even when its row is hidden.
		orderRequest.markup = ((Spinner) findViewById(R.id.cboMarkup)).getSelectedItem().toString();

		// On completion the dialog is closed and the shared task's result is read by
		// handleOrderResult.
		Handler handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
					try
					{
						if (d != null && d.isShowing())
							d.dismiss();
					}
					catch (Exception e){
						e.printStackTrace();
					}
					handleOrderResult();
			}
		};

		// Order type position 0 sends a normal order and any other position a stop order.
		if (orderTypeSpinner.getSelectedItemPosition() == 0){
			task = new OrderStatusTask("LocalFutureInputOrder_MultiCurr_AHFT", ((Activity)context).getParent(), handler, true,
					orderRequest);
		}
		else{
			task = new OrderStatusTask("LocalFutureInputStopOrder_MultiCurr_AHFT", ((Activity)context).getParent(), handler, true,
			orderRequest);
		}

		task.execute(0);
	}
	/**
	 * Calls and futures pass the buy flag through unchanged; puts invert it; any type other than C
	 * or P is treated like a future.
	 */
	private int computeOrderFlag(String orderType, int orderFlag) {
		if (orderType.equals("C")) {
			if (orderFlag == 1) return 1;//call buy
			return 0;//call ask
		}
		else if (orderType.equals("P")) {
			if (orderFlag == 1) return 0;//put buy
			return 1;//put ask
		}
		else {
			if (orderFlag == 1) return 1;//future buy
			return 0;//future ask
		}
	}

	/**
	 * A result of "0" shows the failure toast; any other value, including null or an unreadable
	 * result, counts as success and opens the order tab.
	 */
	private void handleOrderResult() {
		String orderStatus = "";
		try{
			orderStatus = (String)task.result;
		}
		catch (Exception ex){
			ex.printStackTrace();
			orderStatus = "";
		}

		if (orderStatus != null && orderStatus.equals("0")){
			Toast.makeText(getParent(), getString(R.string.inputOrderFail_zh) , Toast.LENGTH_LONG).show();
		}
		else{
			Toast.makeText(getParent(), getString(R.string.inputOrderSuccess_zh) , Toast.LENGTH_LONG).show();
			Intent localIntent;
			// Normal orders open the order status screen and stop orders the stop order status
			// screen.
			if (this.orderTypeSpinner.getSelectedItemPosition() == 0){
				localIntent = new Intent(getParent(), OrderStatusTabFXActivity.class);
			}
			else{
				localIntent = new Intent(getParent(), StopOrderStatusActivity.class);
			}
			((TabGroupActivity)getParent()).launchTab(((ScreenNames) null).order, localIntent);
		}
	}

	/**
	 * Reloads the shared contract and re-subscribes when it has a quote code, so returning to the
	 * tab resumes quotes for the contract last published.
	 */
	@Override
	public void onResume() {
		super.onResume();

		AppGlobals.AppState.currentScreenName = ((ScreenNames) null).trade;

		priceObject = AppGlobals.AppState.priceData;
		if (priceObject != null && priceObject.quoteCode != null &&  !priceObject.quoteCode.equals("")) {
			subscribeFuture(priceObject.quoteCode+";"+priceObject.underlyingQuoteCode);
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Keypad keys go to whichever of quantity or price has focus; the event is then still
		// passed to super.
		if (qtyInput.isFocused()) {
			AppUtils.handleNumKeyInput(keyboard, qtyInput, paramInt, false, false);
			// quantity never drops below one
			if (((paramInt == -3) || (paramInt == 4)) && qtyInput.getText().toString().equals("0"))
				qtyInput.setText("1");
		} else if (priceInput.isFocused()) {
			AppUtils.handleNumKeyInput(keyboard, priceInput, paramInt, true, true);
		}

		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	/**
	 * Example: with pageSize 50, "60" fails and "50" passes; non-integer text fails.
	 */
	private boolean isQuantityValid()
	{
		String quantity = qtyInput.getText().toString();

		boolean tempBoo = (AppUtils.isInteger(quantity) &&
				Integer.valueOf(quantity) <= AppGlobals.AppState.pageSize);

		return tempBoo;
	}
}
