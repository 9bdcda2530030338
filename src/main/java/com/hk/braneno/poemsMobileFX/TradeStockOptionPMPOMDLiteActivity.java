/*
 * Drives a stock-option order ticket shown inside a tab host: it loads the current contract, shows
 * live or snapshot prices, lets the user pick call or put, expiry and strike, and submits buy or
 * sell orders. Loading is a chain: onResume calls loadContractDetail, which may pass through
 * loadExpiryList and loadStrikeListAsync, and every branch ends in fetchPositionQuery, whose
 * handler calls onPriceReady to build the pager, inputs, stream handler and listeners in that
 * order. Server calls go through OrderStatusTask objects stored in the shared asyncTask field and
 * answer on Handlers, while AsyncLoader runs the first background fetches. An order passes
 * validateOrderInput, checkOrderWarnings, fetchMargin, showOpenCloseDialog, submitOrder and
 * showConfirmDialog before it is sent. priceObject holds the contract being traded and is changed
 * in place as the user picks expiries and strikes.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Color;
import android.text.InputType;
import android.content.pm.ActivityInfo;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboard;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.PaddedCode;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * startConnectionThread and mHandler come from BaseActivity, since they are not declared here.
 * getParent() is the hosting tab activity, which owns the dialogs, the toasts and the tab switch
 * after an order.
 */
public class TradeStockOptionPMPOMDLiteActivity extends BaseActivity {
	/**
	 * In-screen number pad created in onCreate and added at the bottom of trade_frame. Touching
	 * the price or quantity field shows it, and onKeyDown routes its keys to whichever of the two
	 * has focus.
	 */
	public NumKeyboard keyboard;
	public ExpiryPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public PageIndicator pageIndicator;
	public ImageButton infoButton;
	/**
	 * Latest traded price from the contract stream. buyItem and sellItem use it as the warning
	 * base while it is non-zero.
	 */
	public float lastPrice;
	/**
	 * Reference price from the stream, the second choice of base price when lastPrice is still
	 * zero.
	 */
	public float refPrice;
	/**
	 * Shown by loadContractDetail and dismissed by whichever loading step ends the chain.
	 */
	public LoadingDialog progressDialog;
	/**
	 * Contract being traded; replaced by loadContractDetail and then edited in place as strike,
	 * expiry and option type change.
	 */
	public ContractInfo priceObject;
	/**
	 * Every OrderStatusTask is stored here, and most handlers read their result from
	 * asyncTask.result. Such a handler therefore sees the task most recently assigned to this field,
	 * not necessarily the one that triggered it.
	 */
	public OrderStatusTask asyncTask;
	/**
	 * The same object as this, kept so handlers can cast it to Activity and reach getParent().
	 */
	public Context context;
	/**
	 * Last accepted price text, restored when the user confirms a price that is not a non-negative
	 * number.
	 */
	public String priceText;
	public EditText priceEdit;
	public EditText qtyEdit;
	public TextView positionView;
	public Button strikeButton;
	public Spinner orderTypeSpinner;
	public Spinner expirySpinner;
	/**
	 * Option type code in use: "C" or "P" from the contract-type spinner, or whatever
	 * populateContract copied from the contract, such as "F".
	 */
	public String optionType;
	public Spinner contractTypeSpinner;
	public Resources resources;

	public boolean loaded = false;
	public boolean pendingRefresh = false;
	public boolean paused = false;
	public boolean streaming = false;
	/**
	 * False while the expiry spinner is being filled. The first selection event only flips it to
	 * true, so later events are taken as user choices that reload strikes.
	 */
	public Boolean selectedFlag = Boolean.FALSE;

	/**
	 * Index of the pager page on screen, kept up to date by PageChangeListener.
	 */
	public int pageIndex = 0;
	public List pageViews = new ArrayList<>();
	/**
	 * Number of pages reported to ExpiryPagerAdapter; matches the two views setupPager inflates
	 * first.
	 */
	public int pageCount = 2;
	/**
	 * Previous close of the contract, set by setPriceText. updatePriceView colours and measures
	 * changes against it, and while it is zero only the price text is shown.
	 */
	public double lastDone = 0.0;
	/**
	 * Base for the underlying's change display, set from the underlying stream and reset to zero
	 * by resetQuoteDisplay.
	 */
	public double undlyLastDone = 0.0;

	/**
	 * Expiry date parts pushed by the stream; while any part is still "0", calcDaysToExpiry
	 * returns 0 and no yield is shown.
	 */
	public String expiryYear = "0";
	public String expiryMonth = "0";
	public String expiryDay = "0";
	/**
	 * Best bid and ask price texts used for the covered-yield figures; "-" means no price has
	 * arrived yet.
	 */
	public String bidYield = "-";
	public String askYield = "-";
	/**
	 * Strike texts for the picker; taken from priceObject by populateContract and replaced by
	 * handleStrikeResult and fetchStrikePriceList.
	 */
	public ArrayList<String> strikeList = new ArrayList<>();
	/**
	 * Expiry labels shown in the spinner, index-aligned with expiryInfos so the selected label's
	 * index finds its PaddedCode.
	 */
	public ArrayList expiryLabels = new ArrayList<>();
	public ArrayList expiryInfos = new ArrayList<>();
	
	/**
	 * Builds the static parts of the screen only; contract data and listeners come later, once the
	 * loading chain started in onResume finishes. The layout inflater and the progress dialog are
	 * taken from getParent(), the hosting activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.currentScreenName = ScreenNames.trade;
		context = this;
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.trade_stock_option, null));
		progressDialog = new LoadingDialog(getParent());
		progressDialog.setProgressStyle(0);
		progressDialog.setMessage(getString(R.string.Loading));
		
		resources = getResources();
		
		View decorView = getWindow().getDecorView();
		decorView.setFocusable(true);
		decorView.requestFocus();
		
		keyboard = (NumKeyboard) findViewById(R.id.keyboard);
		// A fresh NumKeyboard is made here and added to trade_frame, aligned to the bottom and
		// hidden until an input field is touched.
		keyboard = new NumKeyboard(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyboard.setLayoutParams(params);
		keyboard.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.trade_frame)).addView(keyboard);

		// The adapter wraps expiryLabels, which is still empty here; populateContract and
		// populateExpiry later attach new adapters with filled lists.
		Spinner expiry = (Spinner) findViewById(R.id.cboExpiry);
		ArrayAdapter expiryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, expiryLabels);
		expiryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		expiry.setAdapter(expiryAdapter);

		orderTypeSpinner = (Spinner) findViewById(R.id.cboOrderType);
		ArrayAdapter<CharSequence> orderTypeAdapter = ArrayAdapter.createFromResource(this,
				R.array.ordertype_foreignfuture, android.R.layout.simple_spinner_item);
		orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(orderTypeAdapter);

		// Position 0 is call and 1 is put; the contract-type listener in setupEventHandlers relies
		// on this order.
		contractTypeSpinner = (Spinner) findViewById(R.id.contractTypeSp);
		ArrayList contractTypes = new ArrayList<>(Arrays.asList(new String[]{
				getResources().getString(R.string.trade_call),
				getResources().getString(R.string.trade_put)}));
		ArrayAdapter contractTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, contractTypes);
		contractTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		contractTypeSpinner.setAdapter(contractTypeAdapter);

		priceEdit = (EditText) findViewById(R.id.txtPrice);
		strikeButton = (Button) findViewById(R.id.strike);
		qtyEdit = (EditText) findViewById(R.id.txtQty);
		positionView = (TextView) findViewById(R.id.txtPosition);

		orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// The delayed-price notice is hidden only when AppState.realTimeQuote is "1".
		LinearLayout delayPriceMsgPanel = (LinearLayout) findViewById(R.id.delayPriceMsgPanel);
		if (AppState.realTimeQuote.equals("1")) {
			delayPriceMsgPanel.setVisibility(View.GONE);
		} else {
			delayPriceMsgPanel.setVisibility(View.VISIBLE);
		}
		
		TextView lblCode = (TextView) findViewById(R.id.lblCode);
		lblCode.setSelected(true);
		// A PRICEOBJECT extra becomes both priceObject and the app-wide current contract; without
		// extras the current contract is used as it is. onResume reads AppState.currentContract
		// again, so either path must leave it set.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			ContractInfo contract = (ContractInfo) extras.getParcelable("PRICEOBJECT");
			priceObject = contract;
			AppState.currentContract = contract;
			lblCode.setText(contract.contractCode);
		} else {
			priceObject = AppState.currentContract;
			lblCode.setText(priceObject.contractCode);
		}

		Button buyButton = (Button) findViewById(R.id.btn_bid);
		Button sellButton = (Button) findViewById(R.id.btn_ask);
		// With the "GR" setting, buy uses buy_icon and sell uses sell_icon with white text;
		// otherwise buy takes sell_icon and sell a yellow gradient with black text. The early
		// return skips the second styling.
		if (SettingsStore.getInstance(context).getTradeBtnColor().equals("GR")) {
			buyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.buy_icon));
			sellButton.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
			sellButton.setTextColor(Color.WHITE);
			return;
		}
		buyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
		sellButton.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_gradient_bg));
		sellButton.setTextColor(Color.BLACK);
	}
	
	/**
	 * Runs on every return to the screen. It restarts the whole loading chain and, when the
	 * contract has a non-empty stream code, subscribes to that stream and the underlying's.
	 */
	@Override
	public void onResume(){
		super.onResume();
		AppState.currentScreenName = ScreenNames.trade;
		priceObject = AppState.currentContract;
		loadContractDetail();
		if (priceObject != null) {
			String streamCode = priceObject.streamCode;
			if (streamCode != null && !streamCode.equals("")) {
				subscribeUnderlying(priceObject.streamCode, priceObject.underlyingStreamCode);
			}
		}
	}

	/**
	 * Back first hides the number pad if it is showing; only a press with the pad hidden leaves
	 * the screen.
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
	 * Feeds key codes to the focused field through AppUtils helpers: the quantity gets plain
	 * numeric input and the price moves in steps of 0.01. If the quantity reads "0" after a key
	 * code of -3 or BACK, it is set back to "1". The event still reaches the superclass
	 * afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (qtyEdit.isFocused()) {
			AppUtils.handleNumKeyInput(keyboard, qtyEdit, keyCode, false, false);
			if ((keyCode == -3 || keyCode == KeyEvent.KEYCODE_BACK) && qtyEdit.getText().toString().equals("0")) {
				qtyEdit.setText("1");
			}
		} else if (priceEdit.isFocused()) {
			AppUtils.handleNumKeyInputWithStep(keyboard, priceEdit, keyCode, true, false, 0.01);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Wires clicks for buy, sell, side switching, price cells, quote, contract type, expiry and
	 * strike. It must run after setupPager because it reads the depth and detail pages from
	 * pageViews at indices 0 and 1; any exception stops the rest of the wiring and is only
	 * printed.
	 */
	private void setupEventHandlers(){
		try {
			((LinearLayout) findViewById(R.id.lblPosition)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPositionClick(v);
				}
			});

			((Button) findViewById(R.id.btn_bid)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buyItem();
				}
			});

			((Button) findViewById(R.id.btn_ask)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sellItem();
				}
			});

			((Button) findViewById(R.id.btn_change_ask)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches the ticket to the sell side: only btn_ask and btn_change_bid stay
					// visible and the page takes the sell colour. For "#FF112233" the substring is
					// "112233", and 0x112233 minus 0xFFFFFF minus 1 wraps to the int 0xFF112233.
					String color = getString(R.color.sell_ticket_color);
					findViewById(R.id.btn_bid).setVisibility(View.GONE);
					findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
					findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);
					// turn the RGB part of "#AARRGGBB" into an opaque colour value
					((LinearLayout) findViewById(R.id.page_trade)).setBackgroundColor(
							Integer.parseInt(color.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
				}
			});

			((Button) findViewById(R.id.btn_change_bid)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirror of the sell switch: the buy button and btn_change_ask are shown and
					// the buy colour is applied with the same arithmetic.
					String color = getString(R.color.buy_ticket_color);
					findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_ask).setVisibility(View.GONE);
					findViewById(R.id.btn_change_bid).setVisibility(View.GONE);
					// turn the RGB part of "#AARRGGBB" into an opaque colour value
					((LinearLayout) findViewById(R.id.page_trade)).setBackgroundColor(
							Integer.parseInt(color.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
				}
			});

			// One listener serves every price cell; onPriceClick copies a numeric cell into the
			// price field.
			View.OnClickListener priceClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPriceClick(v);
				}
			};

			((TextView) findViewById(R.id.lblLastDone)).setOnClickListener(priceClickListener);

			// Page 0 holds the five-level depth ladder, so tapping any bid or ask level fills the
			// price.
			View depthPage = (View) pageViews.get(0);
			((TextView) depthPage.findViewById(R.id.trade_ask1)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_ask2)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_ask3)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_ask4)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_ask5)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_bid1)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_bid2)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_bid3)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_bid4)).setOnClickListener(priceClickListener);
			((TextView) depthPage.findViewById(R.id.trade_bid5)).setOnClickListener(priceClickListener);

			// Page 1 holds high, low, open and close, which are also tappable prices.
			View detailPage = (View) pageViews.get(1);
			((TextView) detailPage.findViewById(R.id.trade_high)).setOnClickListener(priceClickListener);
			((TextView) detailPage.findViewById(R.id.trade_low)).setOnClickListener(priceClickListener);
			((TextView) detailPage.findViewById(R.id.trade_open)).setOnClickListener(priceClickListener);
			((TextView) detailPage.findViewById(R.id.trade_close)).setOnClickListener(priceClickListener);

			// Focus starts on the quantity field so onKeyDown sends the number pad's keys there.
			if (!qtyEdit.isFocused()) {
				qtyEdit.requestFocus();
			}

			((Button) findViewById(R.id.btnQuote)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestQuote();
				}
			});

			// Choosing call or put records it on priceObject and keeps the strike row visible.
			// Once the expiry spinner has had its first selection, it also reloads expiries for
			// that type. The strike text is copied back to priceObject first so any reload uses
			// the shown strike.
			contractTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					priceObject.strike = strikeButton.getText().toString();
					if (position == 0) {
						optionType = "C";
						((LinearLayout) findViewById(R.id.row_Strike)).setVisibility(View.VISIBLE);
						if (selectedFlag) {
							loadStrikeList();
						}
					} else if (position == 1) {
						optionType = "P";
						((LinearLayout) findViewById(R.id.row_Strike)).setVisibility(View.VISIBLE);
						if (selectedFlag) {
							loadStrikeList();
						}
					}
					priceObject.optionType = optionType;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			expirySpinner = (Spinner) findViewById(R.id.cboExpiry);
			expirySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// the first selection comes from filling the spinner, not from the user
					if (!selectedFlag) {
						AppState.expirySelected = true;
						selectedFlag = Boolean.TRUE;
						return;
					}
					if (selectedFlag) {
						// The handler checks selectedFlag again, so a result that arrives after
						// populateContract has reset the flag is ignored.
						Handler strikeListHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (selectedFlag) {
									handleStrikeResult();
								}
							}
						};
						// The selected label's index in expiryLabels picks the matching PaddedCode
						// from expiryInfos, which relies on both lists being built in the same
						// order.
						priceObject.expiryDate = (PaddedCode) expiryInfos.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString()));
						// Fetches the strike list for class, name, option type, the new expiry and
						// the current strike; handleStrikeResult then reads it from asyncTask.
						asyncTask = new OrderStatusTask("GetStockOptionStrikePriceList", ((Activity) context).getParent(),
								strikeListHandler, true, priceObject.classCode, priceObject.name, optionType,
								priceObject.expiryDate, priceObject.strike);
						asyncTask.execute(0);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// Opens a strike picker built from strikeList. Typing a strike and pressing Done or
			// Next, or tapping refresh, reloads the list around that value, and tapping a row
			// picks it.
			strikeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.strike_selection_dialog);
					((LinearLayout) dialog.findViewById(R.id.centerStrikePanel)).setVisibility(View.GONE);
					final TextView txtStrike = (TextView) dialog.findViewById(R.id.txtStrike);
					txtStrike.setText(strikeButton.getText());
					txtStrike.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
							if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
								return false;
							}
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtStrike.getWindowToken(), 0);
							fetchStrikePriceList(dialog, strikeButton, priceObject.classCode, priceObject.name,
									optionType, priceObject.expiryDate, txtStrike.getText().toString());
							return true;
						}
					});
					// Rows are filled before the dialog is shown so onShow can scroll to the
					// selected one.
					populateStrikeDialog(dialog, strikeButton);
					((Button) dialog.findViewById(R.id.refresh)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							fetchStrikePriceList(dialog, strikeButton, priceObject.classCode, priceObject.name,
									optionType, priceObject.expiryDate, txtStrike.getText().toString());
						}
					});
					// Cancelling hides the soft keyboard before closing, since the strike field
					// may have opened it.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface di) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtStrike.getWindowToken(), 0);
							try {
								di.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					dialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface di) {
							// scroll the list to the currently selected strike
							View selected = (LinearLayout) ((LinearLayout) dialog.findViewById(R.id.SelectionPanel))
									.getChildAt(getStrikeIndex());
							// getStrikeIndex gives -1 when the strike is not listed, and
							// getChildAt returns null for that, so no scroll happens.
							if (selected == null) {
								return;
							}
							int top = selected.getTop();
							((ScrollView) dialog.findViewById(R.id.scrollView)).scrollTo(0, top);
						}
					});
					dialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the price and quantity fields to use the in-screen pad and cleans up what is typed into
	 * them. Called from onPriceReady once the contract is loaded.
	 */
	private void setupInputs(){
		// On focus the current text is saved as the value to fall back to.
		priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					priceText = priceEdit.getText().toString();				    
				}
			}
		});
		
		priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Done or Next accepts the price only if AppUtils.isNonNegativeNumber agrees;
	            // otherwise the text saved on focus comes back. Either way the soft keyboard is
	            // hidden and the action is consumed.
	            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
	            	String newPrice = priceEdit.getText().toString().trim();
	            	if (!AppUtils.isNonNegativeNumber(newPrice))
	            		priceEdit.setText(priceText);
	            	else {
	            		priceText = newPrice;
	            	}
	                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);	                
	                return true;
	            }
	            return false;
		    }
		});	
		
		priceEdit.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	// TYPE_NULL keeps the system keyboard from opening, so the in-screen
	        	// NumKeyboard is used instead.
	        	priceEdit.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
	        	priceEdit.onTouchEvent(event); // Call native handler
	        	keyboard.setVisibility(View.VISIBLE);
	        	return true; // Consume touch event
	        }
	    });
		
		qtyEdit.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	qtyEdit.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
	        	qtyEdit.onTouchEvent(event); // Call native handler
	        	keyboard.setVisibility(View.VISIBLE);
	        	return true; // Consume touch event
	        }
	    });
		
		// Shared by both fields. Each editable.replace fires afterTextChanged again, and
		// prevFixApplied makes that nested call return at once; the flag is cleared only after
		// this pass, so at most one fix is applied per edit.
		TextWatcher numberWatcher = new TextWatcher() {
		    private boolean prevFixApplied;
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}

		    public void afterTextChanged(Editable editable) {
		        if (prevFixApplied) return;
		        prevFixApplied = true;

		        String text = editable.toString();
		        String fixed = text;

		        // Letters are stripped first: "1a2" becomes "12". When any were removed the pass
		        // ends, so the other fixes wait for the next edit.
		        fixed = fixed.replaceAll("[A-Za-z]","");
		        
		        if (!fixed.equals(text)) {
			        editable.replace(0, editable.length(), fixed);
			        prevFixApplied = false;
			        return;		        	
		        }

		        // A leading point gets a zero in front: ".5" becomes "0.5".
		        if (text.startsWith(".")) {
			        editable.replace(0,1,"0.");
			        prevFixApplied = false;
			        return;
		        }
		        
		        // With a decimal point, all leading zeros go and one zero is kept if none is left:
		        // "007.5" gives "7.5" and "00.5" gives "0.5". Without a point only the first
		        // character is dropped, so "05" becomes "5".
		        if (AppUtils.hasLeadingZero(text)) {
		        	int decPointIdx = text.indexOf('.');
		        	if (decPointIdx != -1) {
		        		String intPart = text.substring(0,decPointIdx);
		        		intPart = intPart.replaceFirst("^0+", "");
		        		String fractionPart = text.substring(decPointIdx);
		        		String newText = (intPart.isEmpty()?"0":intPart)+fractionPart;
		        		editable.replace(0,editable.length(),newText);
		        	} else {
			        	editable.replace(0,1,"");
		        	}
		        } 
		                        
		        prevFixApplied = false;
		    }
		};
		
		priceEdit.addTextChangedListener(numberWatcher);
		qtyEdit.addTextChangedListener(numberWatcher);
	}
	
	/**
	 * Inflates the depth page and then the static detail page into pageViews and binds them to the
	 * ViewPager and the circle indicator. setPriceText and setupEventHandlers read those views by
	 * index, so this has to run before them.
	 */
	private void setupPager() {
		LayoutInflater inflater = getLayoutInflater();
		
		View page1 = inflater.inflate(R.layout.market_depth_tradestockoption, null);
		pageViews.add(page1);

		View page2 = inflater.inflate(R.layout.static_detail, null);
		pageViews.add(page2);
				
		pagerAdapter = new ExpiryPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Both the pager and the indicator get a listener that records the page index.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        pageIndicator = indicator;
        indicator.setOnPageChangeListener(new PageChangeListener());
        indicator.setViewPager(viewPager);
        
        indicator.setBackgroundColor(-11711155);
        indicator.setPageColor(-7829368);
        indicator.setFillColor(-2013256961);        
	}
	
	/**
	 * Records the selected page index in pageIndex.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {		
		@Override
	    public void onPageSelected(int position) {
	    	pageIndex = position;
	    }
	}
	
	/**
	 * Installs mHandler to apply streamed quotes. Each message carries "code;value" in obj and a
	 * field number in arg1: the code picks the contract or its underlying, and arg1 picks the view
	 * or field, for example 400 to 404 fill bid levels 1 to 5 and 410 to 414 the asks. Any parse
	 * or lookup failure drops just that message.
	 */
	private void createStreamHandler() {
		mHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			if (msg != null){
				String delimiter = ";";
				try {
					String s = msg.obj.toString();
					final String[] tokens = s.split(delimiter);
					
					// Contract ticks. After each one, whatever its field, both covered-yield texts
					// are recomputed from the stored best bid and ask.
					if (priceObject.streamCode.equals(tokens[0])) {
						if (msg.arg1 == 11) {
							updatePriceView(R.id.lblLastDone, R.id.lblChange, tokens[1]);
							// lastPrice follows each last-done tick and becomes the base price for
							// order warnings.
							lastPrice = Float.parseFloat(tokens[1]);
						} else if (msg.arg1 == 400){
							setTextById(R.id.trade_bid1, tokens[1]);
							bidYield = tokens[1];
						}  else if (msg.arg1 == 401){
							setTextById(R.id.trade_bid2, tokens[1]);
						} else if (msg.arg1 == 402){
							setTextById(R.id.trade_bid3, tokens[1]);
						}  else if (msg.arg1 == 403){
							setTextById(R.id.trade_bid4, tokens[1]);
						}  else if (msg.arg1 == 404){
							setTextById(R.id.trade_bid5, tokens[1]);
						} else if (msg.arg1 == 410){
							setTextById(R.id.trade_ask1, tokens[1]);	
							askYield = tokens[1];
						}  else if (msg.arg1 == 411){
							setTextById(R.id.trade_ask2, tokens[1]);
						} else if (msg.arg1 == 412){
							setTextById(R.id.trade_ask3, tokens[1]);
						}  else if (msg.arg1 == 413){
							setTextById(R.id.trade_ask4, tokens[1]);
						}  else if (msg.arg1 == 414){
							setTextById(R.id.trade_ask5, tokens[1]);
						} else if (msg.arg1 == 170){
							// Queue sizes are wrapped in brackets, so "25" shows as "(25)".
							setTextById(R.id.trade_bidQty1, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 171){
							setTextById(R.id.trade_bidQty2, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 172){
							setTextById(R.id.trade_bidQty3, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 173){
							setTextById(R.id.trade_bidQty4, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 174){
							setTextById(R.id.trade_bidQty5, "(" + tokens[1] + ")");
						} else if (msg.arg1 == 180){
							setTextById(R.id.trade_askQty1, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 181){
							setTextById(R.id.trade_askQty2, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 182){
							setTextById(R.id.trade_askQty3, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 183){
							setTextById(R.id.trade_askQty4, "(" + tokens[1] + ")");
						}  else if (msg.arg1 == 184){
							setTextById(R.id.trade_askQty5, "(" + tokens[1] + ")");
						} else if (msg.arg1 == 12){
							setTextById(R.id.trade_open, tokens[1]);						
						} else if (msg.arg1 == 13){
							setTextById(R.id.trade_high, tokens[1]);
						}  else if (msg.arg1 == 14){
							setTextById(R.id.trade_low, tokens[1]);
						} else if (msg.arg1 == 17) {
							setTextById(R.id.total_turnover, tokens[1]);
						} else if (msg.arg1 == 4){
							// Fields 4, 5 and 6 carry the year, month and day of expiry that
							// calcDaysToExpiry uses.
							expiryYear = tokens[1];
						} else if (msg.arg1 == 5){
							expiryMonth = tokens[1];
						} else if (msg.arg1 == 6){
							expiryDay = tokens[1];
						} else if (msg.arg1 == 3){
							refPrice = Float.parseFloat(tokens[1]);
						}							
						setTextById(R.id.txtCoveredYieldBid, calcYieldText(bidYield));
						setTextById(R.id.txtCoveredYieldAsk, calcYieldText(askYield));
					} else if (priceObject.underlyingStreamCode.equals(tokens[0])){
						if (msg.arg1 == 5) {
							updatePriceView(R.id.lblUndlyLastDone, R.id.lblUndlyChange, tokens[1]);
						} else if (msg.arg1 == 6){
							undlyLastDone=Double.valueOf(tokens[1].toString());
						}
					}
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
		}};
	}

	/**
	 * Looks the view up by id on each call; if the view is not in the hierarchy the call throws,
	 * and the stream handler's catch absorbs it.
	 */
	private void setTextById(int id, String text) {
		TextView txtView = (TextView) findViewById(id);
		txtView.setText(text);	
	}
	
	/**
	 * Shows a new last price for the contract or the underlying, coloured by direction against its
	 * base, lastDone or undlyLastDone. With a base of 1.20 and "1.25", both labels turn up_color
	 * and the change shows the difference of about 0.05 in brackets, formatted by
	 * AppUtils.formatAmountString. An equal price keeps the current colours, and with a base of
	 * zero or below only the price text is set.
	 */
	private void updatePriceView(int id, int changeId, String newPriceValue) {
		if (id == R.id.lblLastDone) {
			TextView lblLastDone = (TextView) findViewById(id);
			if (lastDone>0) {		
				TextView lblChange = (TextView) findViewById(R.id.lblChange);
				if (AppUtils.isDouble(newPriceValue)){
					if (Double.valueOf(newPriceValue) > lastDone){					
						lblLastDone.setTextColor(resources.getColor(R.color.up_color));
						lblChange.setTextColor(resources.getColor(R.color.up_color));
					} else if (Double.valueOf(newPriceValue) < lastDone){					
						lblLastDone.setTextColor(resources.getColor(R.color.down_color));
						lblChange.setTextColor(resources.getColor(R.color.down_color));
					}
				}
				// The change is always measured from the base, not from the previous tick, since
				// the base is not updated here.
				lblChange.setText("("+AppUtils.formatAmountString(String.valueOf(Double.valueOf(newPriceValue) - lastDone)) +")");
			}
			lblLastDone.setText(newPriceValue);
		} else if(id == R.id.lblUndlyLastDone) {
			TextView lblUndlyLastDone = (TextView) findViewById(id);
			if (undlyLastDone>0) {		
				TextView lblChange = (TextView) findViewById(R.id.lblUndlyChange);
				if (AppUtils.isDouble(newPriceValue)){
					if (Double.valueOf(newPriceValue) > undlyLastDone){					
						lblUndlyLastDone.setTextColor(resources.getColor(R.color.up_color));
						lblChange.setTextColor(resources.getColor(R.color.up_color));
					} else if (Double.valueOf(newPriceValue) < undlyLastDone){					
						lblUndlyLastDone.setTextColor(resources.getColor(R.color.down_color));
						lblChange.setTextColor(resources.getColor(R.color.down_color));
					}
				}
				lblChange.setText("("+AppUtils.formatAmountString(String.valueOf(Double.valueOf(newPriceValue) - undlyLastDone)) +")");
			}
			lblUndlyLastDone.setText(newPriceValue);
		}
	}

	/**
	 * Shows a server-given change in brackets and colours both it and the underlying price:
	 * up_color when positive, down_color when negative and record_font_color at zero. A
	 * non-numeric change such as "--" shows as "(--)" and leaves the colours as they were.
	 */
	public final void setChangeText(int id, String change) {
		TextView txtChange = (TextView) findViewById(id);
		TextView lblUndlyLastDone = (TextView) findViewById(R.id.lblUndlyLastDone);
		txtChange.setText("(" + change + ")");
		if (AppUtils.isDouble(change)) {
			double value = Double.valueOf(change);
			if (value > 0) {
				txtChange.setTextColor(resources.getColor(R.color.up_color));
				lblUndlyLastDone.setTextColor(resources.getColor(R.color.up_color));
				return;
			}
			if (value < 0) {
				txtChange.setTextColor(resources.getColor(R.color.down_color));
				lblUndlyLastDone.setTextColor(resources.getColor(R.color.down_color));
				return;
			}
			txtChange.setTextColor(resources.getColor(R.color.record_font_color));
			lblUndlyLastDone.setTextColor(resources.getColor(R.color.record_font_color));
		}
	}
	
	/**
	 * Sell path, action 0. After validation it picks the base price for warnings: lastPrice if
	 * non-zero, else refPrice, else a getContractInfo request whose string result is parsed as the
	 * base. checkOrderWarnings then carries the order on.
	 */
	private void sellItem(){
		if (!validateOrderInput()) return;
		keyboard.setVisibility(View.GONE);
		try {
			final float orderPrice = Float.parseFloat(priceEdit.getText().toString());
			int action = 0;
			if (lastPrice != 0) {
				checkOrderWarnings(orderPrice, lastPrice, action);
				return;
			}
			if (refPrice != 0) {
				checkOrderWarnings(orderPrice, refPrice, action);
				return;
			}
			Handler contractInfoHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						String result = (String) asyncTask.result;
						// A result that is not a float makes parseFloat throw, and the order
						// attempt ends with only a printed stack trace.
						checkOrderWarnings(orderPrice, Float.parseFloat(result), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			asyncTask = new OrderStatusTask("getContractInfo", ((Activity) context).getParent(), contractInfoHandler, true,
					priceObject.contractCode);
			asyncTask.execute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Buy path, action 1; the same steps as sellItem with the other action code.
	 */
	private void buyItem(){
		if (!validateOrderInput()) return;
		keyboard.setVisibility(View.GONE);
		try {
			final float orderPrice = Float.parseFloat(priceEdit.getText().toString());
			int action = 1;
			if (lastPrice != 0) {
				checkOrderWarnings(orderPrice, lastPrice, action);
				return;
			}
			if (refPrice != 0) {
				checkOrderWarnings(orderPrice, refPrice, action);
				return;
			}
			Handler contractInfoHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						String result = (String) asyncTask.result;
						checkOrderWarnings(orderPrice, Float.parseFloat(result), 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			asyncTask = new OrderStatusTask("getContractInfo", ((Activity) context).getParent(), contractInfoHandler, true,
					priceObject.contractCode);
			asyncTask.execute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The quantity must parse as an integer and be at most AppState.maxContracts: "5" with a limit
	 * of 10 passes, "2.5" does not.
	 */
	private boolean isQtyWithinLimit() {
		String qty = qtyEdit.getText().toString();
		return AppUtils.isInteger(qty) && Integer.valueOf(qty) <= AppState.maxContracts;
	}

	/**
	 * Counts decimals after normalising through Double, so trailing zeros do not count: "1.250"
	 * becomes "1.25", two decimals, which passes when priceDecimals is 2. A whole number such as
	 * "3" becomes "3.0" and counts as one decimal.
	 */
	public final boolean isPriceDecimalValid() {
		String price = priceEdit.getText().toString();
		if (AppUtils.isDouble(price)) {
			String normalized = String.valueOf(Double.valueOf(price).doubleValue());
			if (normalized.contains(".")) {
				return normalized.length() - normalized.indexOf(".") - 1 <= priceObject.priceDecimals;
			}
			return true;
		}
		return false;
	}

	/**
	 * Checks in order that the price is numeric, the quantity is numeric, the price decimals fit
	 * and the quantity is within the limit. The first failure shows a long toast on the host
	 * activity and returns false.
	 */
	public boolean validateOrderInput() {
		if (!AppUtils.isDouble(priceEdit.getText().toString())) {
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return false;
		}
		if (!AppUtils.isDouble(qtyEdit.getText().toString())) {
			Toast.makeText(getParent(), getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
			return false;
		}
		if (!isPriceDecimalValid()) {
			Toast.makeText(getParent(), getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
			return false;
		}
		if (!isQtyWithinLimit()) {
			Toast.makeText(getParent(),
					String.format(getString(R.string.msg_qtyBiggerThanMaxContract),
							Integer.valueOf(AppState.maxContracts)), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Maps option type and side to the numeric code sent as openCloseCode: buy call 1, sell call
	 * 0, buy put 0, sell put 1; any other type gives 1 for buy and 0 for sell.
	 */
	private int resolveOpenClose(String putCall, int buySell) {
		int openClose = 0;
		if (putCall.equals("C")) {
			if (buySell == 1) {
				openClose = 1;
			} else openClose = 0;
		}  else if (putCall.equals("P")) {
			if (buySell == 1) {
				openClose = 0;
			} else openClose = 1;
		} else if (buySell == 1) {
				openClose = 1;
		} else openClose = 0;	
		
		return openClose;
	}
	
	/**
	 * Plain message box on the host activity; its single button has no action of its own and just
	 * closes the dialog, as AlertDialog buttons do.
	 */
	private void showAlert(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(((Activity)this.context).getParent());
		builder.setMessage(msg);
		builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
		
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		builder.show();
	}
	
	/**
	 * Applies priceObject to the screen: contract size, the expiry spinner and its preset, strike,
	 * option type and default price. It then starts the stream and, when quotes are not real time,
	 * a one-off snapshot of the underlying.
	 */
	private void populateContract(){
		// Reset so the next expiry selection event is taken as the initial one and only sets the
		// flag again.
		selectedFlag = false;
		String defaultPrice = "";
		
		if (priceObject==null)
			return;
		
		EditText priceTxt = (EditText)this.findViewById(R.id.txtPrice);
		TextView underlying = (TextView)this.findViewById(R.id.lblUnderlying);

		TextView contractSize = (TextView)findViewById(R.id.contractSize);
		contractSize.setText(AppUtils.formatAmountString(priceObject.contractSize));
		
       	int counter = 0;
    	int defaultExpiryIndex = 0;
		// The default price is used only when it is a number; "0" stands for none and leaves the
		// price field as it is.
		if (priceObject.price!=null && !priceObject.price.equals("") && AppUtils.isDouble(priceObject.price))
			defaultPrice = priceObject.price;
		else
			defaultPrice = "0";
		
		// The screen now shares the contract's label and date lists rather than copies, so a
		// change made through one is seen through the other.
		expiryLabels = priceObject.expiryLabels;
		expiryInfos = priceObject.expiryDates;				
		expirySpinner = (Spinner)findViewById(R.id.cboExpiry);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, expiryLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		expirySpinner.setAdapter(adapter);
		// Finds the entry equal to priceObject.expiryDate. Entries without a year match only when
		// the contract's expiry also has no year, and month and day must then be equal. With no
		// match the spinner keeps its first item.
		for(Object dP : expiryInfos){
			PaddedCode dPCode = (PaddedCode)dP;
			String year = priceObject.expiryDate.year;
			String month = priceObject.expiryDate.month;
			if (dPCode.year==null){
				if (year==null 
				 && dPCode.month.equals(month) && dPCode.day.equals(priceObject.expiryDate.day))
				{
					defaultExpiryIndex = counter;	
					String.valueOf(defaultExpiryIndex);
					expirySpinner.setSelection(defaultExpiryIndex);
					break;
				}
			} else {
				if (dPCode.year.equals(year)
					 && dPCode.month.equals(priceObject.expiryDate.month) && dPCode.day.equals(priceObject.expiryDate.day))
					{
						defaultExpiryIndex = counter;	
						String.valueOf(defaultExpiryIndex);
						expirySpinner.setSelection(defaultExpiryIndex);
						break;
					}				
			}
			++counter;
		}
		
		strikeList = priceObject.strikeList;
		underlying.setText(priceObject.name + "  " + priceObject.underlyingCode);
		
		optionType = priceObject.optionType;
		LinearLayout strikeRow = (LinearLayout)findViewById(R.id.row_Strike);
		if (optionType.equals("F")){
			strikeRow.setVisibility(View.INVISIBLE);
		} else if (optionType.equals("C")){
			contractTypeSpinner.setSelection(0, false);
			strikeRow.setVisibility(View.VISIBLE);
		} else if (optionType.equals("P")){
			contractTypeSpinner.setSelection(1, false);
			strikeRow.setVisibility(View.VISIBLE);
		}
		// The strike is shown with two decimals, the same form handleStrikeResult looks up in
		// strikeList.
		strikeButton.setText(AppUtils.formatTwoDecimalsString(priceObject.strike));
		
		if (!defaultPrice.equals("0")) {
			priceTxt.setText(defaultPrice);
		}	
		
		// Real-time quotes subscribe to the contract and underlying stream codes joined by ";";
		// otherwise only the contract streams and the underlying is fetched once below.
		if (AppState.realTimeQuote.equals("1")) startConnectionThread(priceObject.streamCode+";"+priceObject.underlyingStreamCode, AppState.currentProduct,true);
		else startConnectionThread(priceObject.streamCode, AppState.currentProduct,true);
		if (AppState.realTimeQuote.equals("1")) return;
		
		Handler updateHandler = new Handler() {		
			@Override
			public void handleMessage(Message msg) {
				// The snapshot answer is "F" for none, shown as "--", or "price~:~change"; for
				// example "25.30~:~0.15" shows 25.30 and a change of (0.15).
				String returnedString = (String)asyncTask.result;
				try{
					if (!returnedString.equals("F")){
						String delimiter = "~:~";
						final String[] tokens = returnedString.split(delimiter, -1);
						setTextById(R.id.lblUndlyLastDone, tokens[0]);
						setChangeText(R.id.lblUndlyChange, tokens[1]);	
					} else {
						setTextById(R.id.lblUndlyLastDone, "--");
						setChangeText(R.id.lblUndlyChange, "--");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		asyncTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity)context).getParent(), updateHandler, false,  
				priceObject.underlyingCode);
		asyncTask.execute(0);		
	}
	
	/**
	 * Reports the order submission. "T" means accepted and switches the host tab to the
	 * order-status screen; anything else, including a missing result, shows the failure toast.
	 */
	private void showOrderResultPrivate(){
		String strOutput = "";
        try {
            strOutput = (String)asyncTask.result;			
		} catch (Exception e) {
			e.printStackTrace();
		}	
        if (!"T".equals(strOutput)) {
            Toast.makeText(this.getParent(), getString(R.string.inputOrderFail_zh), Toast.LENGTH_LONG).show();
        }
        else {
		Toast.makeText(this.getParent(), getString(R.string.inputOrderSuccess_zh),Toast.LENGTH_LONG).show();
        
        	Intent intent = new Intent(this.getParent(),OrderStatusTabFXActivity.class);
			((TabGroupActivity)getParent()).launchTab(ScreenNames.order, intent);
        }
	}
	
	/**
	 * Index of the row to scroll to in the strike picker: the selected strike's position minus
	 * two, so two strikes show above it. With the strike at index 7 the result is 5; indices 0 and
	 * 1 stay as they are, and a strike not in the list gives -1.
	 */
	private int getStrikeIndex() {
		int index = 0;
		if (strikeList != null) {
			String selectedStrike = AppUtils.formatAmountString(strikeButton.getText().toString());
			index = strikeList.indexOf(selectedStrike);
			index = index >= 2 ? index - 2 : index;
			String.valueOf(index);
		}	
		return index;
	}
	
	/**
	 * Clears every quote display to "-" or empty in the neutral colour and zeroes the base prices,
	 * so buy and sell fall back to getContractInfo until the stream sends fresh prices. lastDone
	 * is left alone, so the close stays the base for changes.
	 */
	private void resetQuoteDisplay(){						
		undlyLastDone = 0;
		lastPrice = 0;
		refPrice = 0;
		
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
		
		// The depth views live inside the pager pages, and findViewById returns null for any that
		// are not attached yet, hence the checks.
		TextView lblBidQty1 = (TextView)findViewById(R.id.trade_bidQty1);		
		if(lblBidQty1!=null)lblBidQty1.setText("-");

		TextView lblBidQty2 = (TextView)findViewById(R.id.trade_bidQty2);		
		if (lblBidQty2 != null) lblBidQty2.setText("-");

		TextView lblBidQty3 = (TextView)findViewById(R.id.trade_bidQty3);		
		if (lblBidQty3 != null) lblBidQty3.setText("-");

		TextView lblBidQty4 = (TextView)findViewById(R.id.trade_bidQty4);		
		if (lblBidQty4 != null) lblBidQty4.setText("-");

		TextView lblBidQty5 = (TextView)findViewById(R.id.trade_bidQty5);		
		if (lblBidQty5 != null) lblBidQty5.setText("-");

		TextView lblBid1 = (TextView)findViewById(R.id.trade_bid1);		
		if (lblBid1 != null) lblBid1.setText("-");

		TextView lblBid2 = (TextView)findViewById(R.id.trade_bid2);		
		if (lblBid2 != null) lblBid2.setText("-");

		TextView lblBid3 = (TextView)findViewById(R.id.trade_bid3);		
		if (lblBid3 != null) lblBid3.setText("-");

		TextView lblBid4 = (TextView)findViewById(R.id.trade_bid4);		
		if (lblBid4 != null) lblBid4.setText("-");

		TextView lblBid5 = (TextView)findViewById(R.id.trade_bid5);		
		if (lblBid5 != null) lblBid5.setText("-");

		TextView lblAsk1 = (TextView)findViewById(R.id.trade_ask1);		
		if (lblAsk1 != null) lblAsk1.setText("-");

		TextView lblAsk2 = (TextView)findViewById(R.id.trade_ask2);		
		if (lblAsk2 != null) lblAsk2.setText("-");

		TextView lblAsk3 = (TextView)findViewById(R.id.trade_ask3);		
		if (lblAsk3 != null) lblAsk3.setText("-");

		TextView lblAsk4 = (TextView)findViewById(R.id.trade_ask4);		
		if (lblAsk4 != null) lblAsk4.setText("-");

		TextView lblAsk5 = (TextView)findViewById(R.id.trade_ask5);		
		if (lblAsk5 != null) lblAsk5.setText("-");

		TextView lblAskQty1 = (TextView)findViewById(R.id.trade_askQty1);		
		if (lblAskQty1 != null) lblAskQty1.setText("-");

		TextView lblAskQty2 = (TextView)findViewById(R.id.trade_askQty2);		
		if (lblAskQty2 != null) lblAskQty2.setText("-");

		TextView lblAskQty3 = (TextView)findViewById(R.id.trade_askQty3);		
		if (lblAskQty3 != null) lblAskQty3.setText("-");

		TextView lblAskQty4 = (TextView)findViewById(R.id.trade_askQty4);		
		if (lblAskQty4 != null) lblAskQty4.setText("-");

		TextView lblAskQty5 = (TextView)findViewById(R.id.trade_askQty5);		
		if (lblAskQty5 != null) lblAskQty5.setText("-");

		bidYield = "-"; askYield = "-";
		TextView lblCYBid = (TextView)findViewById(R.id.txtCoveredYieldBid);		
		if (lblCYBid != null) lblCYBid.setText("-");
		TextView lblCYAsk = (TextView)findViewById(R.id.txtCoveredYieldAsk);		
		if (lblCYAsk != null) lblCYAsk.setText("-");
		// The info button explains the covered-yield figures; its listener is set again on every
		// reset.
		infoButton = (ImageButton) findViewById(R.id.infoBtn);
		if (infoButton != null) infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				showAlert(getString(R.string.covered_yield_info));
			}
		});	
	}
	
	// populate the strike dialog
	private void populateStrikeDialog(final Dialog d, final TextView myTV) {
		// Adds one clickable row per strike to the dialog's SelectionPanel; with a null strikeList
		// the panel stays empty. Tapping a row writes the strike to the target view and
		// priceObject, asks for the matching contract code and closes the dialog.
		LinearLayout ll = (LinearLayout) d.findViewById(R.id.SelectionPanel);
		if (strikeList != null) {
		for (Object item : strikeList) {
			final String strike = (String)item;
			TextView tv = new TextView(context,null);
			tv.setText(strike);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(30);
			tv.setTextColor(resources.getColor(R.color.record_font_color));
			final LinearLayout row = new LinearLayout(context,null);
			
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myTV.setText(strike);		        	
		        	priceObject.strike = strike;
		        	fetchContractCode();
					try {if (d != null && d.isShowing()) d.dismiss();}catch (Exception e) {e.printStackTrace();}
				}
			});

			row.addView(tv);
			row.setBackgroundResource(R.drawable.record_bg);
			
			ll.addView(row);
		}
		}
	}	
	
	/**
	 * Last step of the loading chain. It fetches the open position for the contract code, shows
	 * it, then calls onPriceReady whether or not a position came back.
	 */
	private void fetchPositionQuery(){
		if (priceObject == null) return;
		
		Handler positionQueryHandler = new Handler() {		
			@Override
			public void handleMessage(Message msg) {
			
				String strOutput = (String)asyncTask.result;
				if (strOutput != null) {
					// Only the first record before "~%~" is used, and its third "~:~" field is the
					// position, so "a~:~b~:~-3~%~..." shows -3.
					String data = strOutput.split("~%~")[0];
					String[] tokens = data.split("~:~",-1);
					String position = tokens[2];
					positionView.setText(position);
				} else {
					positionView.setText("");
				}				

				onPriceReady();
			}
		};
		
		asyncTask = new OrderStatusTask("GetStockOptionPositionFromContractCode", ((Activity)context).getParent(), positionQueryHandler, false,  
				priceObject.contractCode);
		asyncTask.execute(0);
	}

	/**
	 * Builds the interactive screen once data is in. The order matters: populateContract fills
	 * fields before listeners exist, setupPager must precede setPriceText and setupEventHandlers
	 * because both read pageViews, and resetQuoteDisplay runs last so old quotes are cleared.
	 */
	public void onPriceReady() {
		ContractInfo contract = priceObject;
		if (contract != null && contract.contractCode != null) {
			populateContract();
		}
		setupPager();
		setPriceText(priceObject.closePrice);
		setupInputs();
		createStreamHandler();
		setupEventHandlers();
		// Rotation is allowed on the host only once the screen is built.
		getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		resetQuoteDisplay();
	}

	/**
	 * Stores the close as lastDone and shows it on the detail page. A non-numeric close throws
	 * before the text is set, leaving lastDone unchanged.
	 */
	public final void setPriceText(String closePrice) {
		try {
			lastDone = Double.valueOf(closePrice);
			((TextView) ((View) pageViews.get(1)).findViewById(R.id.trade_close)).setText(closePrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the size of the shown position into the quantity field without its sign: "-3" gives
	 * "3", and empty or non-numeric text gives "0".
	 */
	public void onPositionClick(View view) {
		int position;
		try {
			position = Math.abs(Integer.parseInt(positionView.getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
			position = 0;
		}
		qtyEdit.setText(String.valueOf(position));
	}

	/**
	 * Copies the tapped cell's text into the price field only when it is numeric, so placeholders
	 * such as "-" are ignored.
	 */
	public void onPriceClick(View view) {
		TextView txtPrice = (EditText) findViewById(R.id.txtPrice);
		TextView clicked = (TextView) view;
		if (AppUtils.isDouble(clicked.getText().toString())) {
			txtPrice.setText(clicked.getText().toString());
		}
	}
		
	/**
	 * Takes a new strike list after an expiry change; an empty list changes nothing. The current
	 * strike is kept if it is a positive number whose two-decimal form is listed; otherwise the
	 * middle strike is chosen, count/2-1 for even counts and (count+1)/2-1 for odd, so 6 strikes
	 * and 5 strikes both give index 2. The contract code for the result is then fetched.
	 */
	private void handleStrikeResult(){
		try {
			strikeList =  (ArrayList)asyncTask.result;
			int count = strikeList.size();		
			if (count == 0) return;
			int defaultStrikeIdx = 0;
			if ((count%2 == 0))	{
				defaultStrikeIdx = (count/2) - 1;	    	  
			} else {
				defaultStrikeIdx = ((count+1)/2) - 1;
			}
			
			if (AppUtils.isDouble(strikeButton.getText().toString()) && AppUtils.isPositiveNumber(strikeButton.getText().toString()) && strikeList.contains(AppUtils.formatTwoDecimalsString(strikeButton.getText().toString()))) {
		
			} else {
				priceObject.strike = (String)strikeList.get(defaultStrikeIdx);
				strikeButton.setText((String)strikeList.get(defaultStrikeIdx));
			}
			
			priceObject.strikeList = strikeList;
			fetchContractCode();
 		 } catch (Exception e) {
			  e.printStackTrace();
		 }		
	}
	
	/**
	 * Asks the server for the contract matching class, name, option type, expiry and strike, then
	 * copies its code, symbol, stream codes, exchange, underlying and close onto priceObject. It
	 * then refreshes the position and reloads the contract display and stream; a null result
	 * leaves everything as it was.
	 */
	void fetchContractCode() {
		try {
			Handler strikeContractCodeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					
					ContractInfo pI = (ContractInfo)asyncTask.result;
					if (pI != null) {
						priceObject.contractCode = pI.contractCode;
						priceObject.symbol = pI.symbol;
						priceObject.streamCode = pI.streamCode;
						priceObject.underlyingCode = pI.stockCode; 
						priceObject.exchange = pI.exchange;
						priceObject.underlyingStreamCode = pI.subscriptionCode;
						priceObject.closePrice = pI.closePrice;
						setPriceText(priceObject.closePrice);
						
						refreshPosition();

						loadContract();						
					}
				}
			};
			
			asyncTask = new OrderStatusTask("GetStockOptionContractCode", ((Activity)context).getParent(), strikeContractCodeHandler, true,  
					priceObject.classCode, priceObject.name, optionType, priceObject.expiryDate, priceObject.strike);
			asyncTask.execute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares the order price with a base price and asks for confirmation when a check enabled in
	 * AppState is exceeded. Differences are rounded to three decimals: order 1.05 against base
	 * 1.00 gives 0.05 and 5.0 percent, which warns with a price limit of 0.03 or a percent limit
	 * of 4. A zero base counts as 9999999 percent. OK goes on to fetchMargin; Cancel sends a quote
	 * request instead.
	 */
	public final void checkOrderWarnings(float orderPrice, float basePrice, final int action) {
	    DecimalFormat df = new DecimalFormat("0.000");
	    float priceDiff = Float.parseFloat(df.format(Math.abs(orderPrice-basePrice)));
	    float percentageDiff = basePrice != 0 ? Float.parseFloat(df.format(priceDiff/basePrice*100)) : 9999999;
	    
	    // Both limits are strings in AppState and must parse as floats, or this throws before any
	    // dialog appears.
	    float priceTolerance = Float.parseFloat(AppState.priceDiffLimit);
	    float percentageTolerance = Float.parseFloat(AppState.percentDiffLimit);
	   
	    String message = ""; 
		if (AppState.checkPriceDiff && priceDiff > priceTolerance) {
	        message = getString(R.string.inputOrderWarningPT)+" "+priceDiff; 
	    }
	    
		if (AppState.checkPercentDiff && percentageDiff > percentageTolerance) {
			if (!TextUtils.isEmpty(message))
				message += "\n\n";
	        message += getString(R.string.inputOrderWarningPC)+" "+percentageDiff; 
	    }
	    
		boolean hasWarning = !TextUtils.isEmpty(message);
		if (hasWarning) {
			message += "\n\n"+getString(R.string.inputOrderWarningContinue);
			new AlertDialog.Builder(((Activity)context).getParent())
				    .setMessage(message)
				    .setPositiveButton(R.string.ok_zh, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							fetchMargin(action);
						}
                    }).setNegativeButton(R.string.cancel_zh, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {			
							requestQuote();		
						}
                    }).show();
		} else {
			fetchMargin(action);
		}
	}
	
    /**
     * Shows the covered-put explanation in a transparent WebView inside a dialog that back and
     * outside taps cannot cancel. Confirming stores ShowCoveredPutInfo as "N" in
     * POEMSSettingsPref, which the covered-put checkbox reads to stop opening this on its own.
     */
    public void showCoveredPutInfo(View v, Dialog dialog) {    	
        View webViewLayout = getLayoutInflater().inflate(R.layout.covered_put_info, null, false);
        WebView webView = (WebView) webViewLayout.findViewById(R.id.web_view);
        webView.setBackgroundColor(0);
        String html = "<html><body style=\"background-color: transparent;\" text=\"white\">"+getString(R.string.covered_put_info_content)+"</body></html>"; 
        AppUtils.loadHtmlData(webView, html);
    	
		new AlertDialog.Builder(dialog.getContext()).setCancelable(false)
			    .setTitle(getString(R.string.covered_put_title))
			    .setView(webViewLayout)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Save the preference
						SharedPreferences sharedPref = getSharedPreferences("POEMSSettingsPref",Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsPrivateEditor = sharedPref.edit();
						prefsPrivateEditor.putString("ShowCoveredPutInfo", "N");
						prefsPrivateEditor.commit();
					}
                }).show();    	
    }
 	
    /**
     * Asks whether the order opens or closes a position. The request already carries contract,
     * side and quantity; the chosen code, "O" or "C", goes to submitOrder, which closes this
     * dialog.
     */
    public final void showOpenCloseDialog(final int action) {
		final Dialog dialog = new Dialog(getParent());
		dialog.setContentView(R.layout.open_close_selection);
		dialog.setTitle(getString(R.string.select_hint));
		Button btnOpen = (Button) dialog.findViewById(R.id.btn_open);
		Button btnClose = (Button) dialog.findViewById(R.id.btn_close);

		// The quantity is read now, so edits to the field after this dialog opens do not reach
		// this request.
		final OrderRequest request = new OrderRequest();
		request.contract = priceObject.contractCode;
		request.action = action;
		EditText txtQty = (EditText) findViewById(R.id.txtQty);
		request.qty = txtQty.getText().toString();

		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder(request, action, dialog, "O");
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder(request, action, dialog, "C");
			}
		});
    	
		dialog.show();    		    	
    }

	/**
	 * Sends the open or close choice to the server for checking. "T" opens the confirmation
	 * dialog; any other answer becomes an alert, and a failure reading the result is treated as
	 * "err_connect".
	 */
	public void submitOrder(final OrderRequest request, int action, Dialog dialog, final String openClose) {
		Handler checkHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result;
				try {
					result = (String) asyncTask.result;
				} catch (Exception e) {
					e.printStackTrace();
					result = "err_connect";
				}
				if ("T".equals(result)) {
					showConfirmDialog(request, openClose);
				} else {
					// the server answers with the name of a string resource
					try {
						int identifier = resources.getIdentifier(result, "string", "com.hk.braneno.poemsMobileFX");
						// getIdentifier returns 0 for a name that has no string resource, which
						// falls back to the generic connection error.
						if (identifier > 0) {
							showAlert(getString(identifier));
							return;
						}
						showAlert(getString(R.string.err_connect));
					} catch (Exception e) {
						e.printStackTrace();
						showAlert(getString(R.string.err_connect));
					}
				}
			}
		};
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both values are written onto the request the open/close dialog built, before it is sent
		// for checking.
		request.openClose = openClose;
		request.action = action;
		asyncTask = new OrderStatusTask("StockOptionCheckOCByContract", ((Activity) context).getParent(), checkHandler, true,
				request);
		asyncTask.execute(0);
	}
    
	/**
	 * Shows the final order summary and sends StockOptionInputOrder on confirm. Margin is 0 for a
	 * buy and marginPerContract times quantity for a sell, so 1500 and 3 give 4500. Premium is
	 * price times quantity times contract size, negative for a buy: 0.5, 2 and 1000 give -1000
	 * when buying and 1000 when selling.
	 */
	public final void showConfirmDialog(final OrderRequest request, String openClose) {
		final Dialog dialog = new Dialog(getParent());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.trade_conf_dialog_stockoption);

		LinearLayout rowMktStatus = (LinearLayout) dialog
				.findViewById(R.id.row_marketStatus);
		rowMktStatus.setVisibility(View.GONE);

		final TextView orderTypeTxt = (TextView) dialog
				.findViewById(R.id.TC_orderType);
		final TextView callPutTxt = (TextView) dialog
				.findViewById(R.id.TC_cpf);
		final TextView strikeTxt = (TextView) dialog
				.findViewById(R.id.TC_Strike);
		final TextView expiryTxt = (TextView) dialog
				.findViewById(R.id.TC_expiry);
		final TextView marginTxt = (TextView) dialog
				.findViewById(R.id.TC_margin);
		final TextView pnlTxt = (TextView) dialog
				.findViewById(R.id.TC_premium);
		final TextView priceTxt = (TextView) dialog
				.findViewById(R.id.TC_price);
		final TextView qtyTxt = (TextView) dialog
				.findViewById(R.id.TC_qty);
		final EditText pwdTxt = (EditText) dialog
				.findViewById(R.id.TC_pwd);

		final TableRow coveredPutRow = (TableRow) dialog.findViewById(R.id.row_covered_put); 
		final CheckBox coveredPutChk = (CheckBox) dialog.findViewById(R.id.chk_covered_put);
		ImageView coveredPutInfoBtn = (ImageView) dialog.findViewById(R.id.btnCoveredPutInfo);
		
		final CheckBox advisoryChk = (CheckBox) dialog.findViewById(R.id.TC_advisory);
		
	    coveredPutInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCoveredPutInfo(v,dialog);
			}        	
        });		
		
	    coveredPutChk.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SharedPreferences sharedPref = context.getSharedPreferences("POEMSSettingsPref",Context.MODE_PRIVATE);
		    	String showCoveredPutInfo = sharedPref.getString("ShowCoveredPutInfo", "");
		    	if (!showCoveredPutInfo.equals("N"))
			    	showCoveredPutInfo(v, dialog);		    		
		    }
		});
		
		// Ticking covered put sets the margin to strike times quantity times contract size, shown
		// in red: strike 20, quantity 2 and size 1000 give 40000. Unticking restores the normal
		// margin in white.
		coveredPutChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if (isChecked) {
		        	double margin = Double.valueOf(priceObject.strike) * 
		        		Double.valueOf(qtyTxt.getText().toString()) *
		        		Double.valueOf(priceObject.contractSize);
		        	
		            marginTxt.setText(AppUtils.formatAmount(margin));
		            marginTxt.setTextColor(getResources().getColor(R.color.red));
		        } else {
		        	if (request.action == 1) {
		        		marginTxt.setText("0");
		        	} else {
		            	double margin = Double.valueOf(priceObject.marginPerContract) * Double.valueOf(qtyTxt.getText().toString());
		            	marginTxt.setText(AppUtils.formatAmount(margin));
				    }
		            marginTxt.setTextColor(getResources().getColor(R.color.white));
		        }
		    }
			});
		
		// Covered put is offered only for sell orders that open a put position.
		if (request.action != 1 && optionType.equals("P") && openClose.equals("O"))
			coveredPutRow.setVisibility(View.VISIBLE);
		
		if (request.action == 1) {
			// The order type shown comes from the order-type spinner; this is the only place its
			// selection is read.
			orderTypeTxt.setText(getString(R.string.btn_bid_zh)+ " / " + ((Spinner) findViewById(R.id.cboOrderType)).getSelectedItem().toString());
		}else {
			orderTypeTxt.setText(getString(R.string.btn_ask_zh)+ " / " + ((Spinner) findViewById(R.id.cboOrderType)).getSelectedItem().toString());
		}
		
		if (optionType.equals("C")){
			callPutTxt.setText(resources.getString(R.string.trade_call) + " / " + ((openClose.equals("O")) ? getString(R.string.open_contract) : getString(R.string.close_contract)));
		}else if (optionType.equals("P")){
			callPutTxt.setText(resources.getString(R.string.trade_put) + " / " + ((openClose.equals("O")) ? getString(R.string.open_contract) : getString(R.string.close_contract)));
		}
		
		if(optionType.equals("F")){
			strikeTxt.setText("--");
		}else { 
			strikeTxt.setText(strikeButton.getText());
		}
		
		// Expiry and price are shown as they stand on the ticket, while the request later takes
		// its expiry from priceObject.expiryDate.
		expiryTxt.setText(((Spinner) findViewById(R.id.cboExpiry)).getSelectedItem().toString());

		priceTxt.setText(((EditText) findViewById(R.id.txtPrice)).getText());
		qtyTxt.setText(((EditText) findViewById(R.id.txtQty)).getText().toString());
		
		// Bad numbers here are recorded with CrashReporter and leave the remaining figures unset
		// instead of stopping the dialog.
		try {
			if (request.action == 1) {
				marginTxt.setText("0");
			} else {
				double margin = Double.parseDouble(priceObject.marginPerContract) * Double.parseDouble(qtyTxt.getText().toString());
				marginTxt.setText(AppUtils.formatAmount(margin));
			}
			
			if (request.action == 1) {
				double pnl = Double.parseDouble(priceTxt.getText().toString()) * (-1) * Double.parseDouble(qtyTxt.getText().toString()) * Double.valueOf(priceObject.contractSize);
				pnlTxt.setText(AppUtils.formatAmount(pnl));
			} else {
				double pnl = Double.parseDouble(priceTxt.getText().toString()) * Double.parseDouble(qtyTxt.getText().toString()) * Double.valueOf(priceObject.contractSize);
				pnlTxt.setText(AppUtils.formatAmount(pnl));
			}
		} catch (NumberFormatException e) {
			CrashReporter.getInstance().recordException(e);
		}
		
		Button cancelButton = (Button) dialog.findViewById(R.id.tc_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		final Button confirmButton = (Button) dialog
				.findViewById(R.id.tc_btn_ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {											
				// A ticked advisory box blocks the order with a warning message and nothing is
				// sent.
				boolean advisoryTxtChecked = advisoryChk.isChecked();
				if(advisoryTxtChecked){
					AppUtils.showMessageDialog(getString(R.string.msg_advisory_warning), ((Activity) context).getParent());
					return;
				}
				
				// The confirm button is disabled before sending, so a second tap does not submit
				// the order again.
				runOnUiThread(new Runnable() {
					public void run() {
						confirmButton.setEnabled(false);
					}
				});
				
				request.price = priceTxt.getText().toString();
				request.optionType = optionType;
				// The exchange sent is "HKFE_" plus the contract's option type, for example
				// "HKFE_C".
				request.exchange = "HKFE_"+priceObject.optionType;
				request.expiry = priceObject.expiryDate;
				// openCloseCode is derived from type and side by resolveOpenClose, separately from
				// the "O" or "C" choice set in submitOrder.
				request.openCloseCode = resolveOpenClose(request.optionType,request.action);
				// Covered put is sent as "T" when ticked and "F" otherwise.
				request.coverPut = coveredPutChk.isChecked() ? "T" : "F";

				// On reply the summary closes and showOrderResultPrivate reports the outcome.
				Handler submitHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						try {
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						showOrderResultPrivate();
					}
				};

				asyncTask = new OrderStatusTask("StockOptionInputOrder",
						((Activity) context).getParent(), submitHandler, true,
						request);
				asyncTask.execute(0);
			}
		});
		dialog.show();
	}
	
	/**
	 * Sends a quote request with the quote button disabled. In real-time mode the reply starts a
	 * two-second delay before the button is enabled again; otherwise a snapshot of the underlying
	 * is fetched and shown first, and the delayed re-enable starts when that snapshot returns.
	 */
	public final void requestQuote(){
		Button btnRequest = (Button) findViewById(R.id.btnQuote);
		btnRequest.setEnabled(false);
		Handler quoteHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
							
				if (!AppState.realTimeQuote.equals("1")) {
					Handler updateHandler = new Handler() {		
						@Override
						public void handleMessage(Message msg) {
							postDelayedEnable();
							String returnedString = (String)asyncTask.result;
							if (returnedString != null && !returnedString.equals("F")){
								String delimiter = "~:~";
								final String[] tokens = returnedString.split(delimiter, -1);
								// At least two fields are needed before price and change are
								// shown; a shorter answer leaves the display as it was.
								if (tokens.length > 1) {
									setTextById(R.id.lblUndlyLastDone, tokens[0]);
									setChangeText(R.id.lblUndlyChange, tokens[1]);
								}
							} else {
								setTextById(R.id.lblUndlyLastDone, "--");
								setChangeText(R.id.lblUndlyChange, "--");
							}
						}
					};
					
					asyncTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity)context).getParent(), updateHandler, false,  
							priceObject.underlyingCode);
					asyncTask.execute(0);
				} else {
					postDelayedEnable();
				}

			}
		};
		asyncTask = new OrderStatusTask("StockOptionQuoteRequest", ((Activity) context).getParent(), quoteHandler, true);
		asyncTask.execute(0);		
	}
	
    /**
     * Enables the quote button again when run; postDelayedEnable creates an empty subclass of it.
     */
    public abstract class EnableQuoteRunnable implements Runnable
    {
            @Override
            public void run() {            	
        		Button btnBackHome = (Button) findViewById(R.id.btnQuote);				            		
        		btnBackHome.setEnabled(true);
            }         
    }
    
	/**
	 * Whole days from now to the streamed expiry, rounded up: 36 hours ahead gives 2. The date is
	 * parsed from "month/day/year" by the old Date string constructor, and 0 comes back until
	 * year, month and day have all arrived.
	 */
	public final double calcDaysToExpiry(){
		if (expiryYear != "0" && expiryMonth != "0" && expiryDay != "0" ) {
			Date expiryTime = new Date(expiryMonth+"/"+expiryDay+"/"+expiryYear);
			Date now = new Date();
			return Math.ceil((expiryTime.getTime()-now.getTime())/(1000.0*60.0*60.0*24.0));
		}
		return 0;
	}
	
	// annualised covered yield, using the strike price embedded in the contract code
	public final String calcYieldText(String price){
		// Takes the strike from the contract code by dropping three characters at the front and
		// two at the end, and returns "-" when there is no price, no days left or a code of five
		// characters or fewer. The yield is price divided by (strike minus price), times 36500,
		// divided by days: price 0.5, strike 10 and 100 days give 0.5/9.5*365, shown as "19.2%".
		NumberFormat nf = new DecimalFormat("0.0");
		String strikePrice = priceObject.contractCode;
		double days = calcDaysToExpiry();
		String yield = "-";
		if ((!price.equals("-")) && (days > 0) && (strikePrice.length() > 5)) {
			float strike = Float.parseFloat(strikePrice.substring(3,strikePrice.length()-2));
			float undlyPrice = Float.parseFloat(price);
			float buffer = strike - undlyPrice;
			
			yield = nf.format((undlyPrice / buffer) * 36500f / days)+"%";			
		}
		return yield;
	}
	
	/**
	 * Reloads the position after the contract changes. The task is kept in a one-element array the
	 * handler reads, so it uses its own result even if asyncTask is replaced before the reply.
	 * Unlike fetchPositionQuery it does not rebuild the screen.
	 */
	public void refreshPosition() {
		final OrderStatusTask[] positionTask = new OrderStatusTask[1];
		Handler positionQueryHandler = new Handler() {		
			@Override
			public void handleMessage(Message msg) {
			
				String strOutput = (String)positionTask[0].result;
				if (strOutput != null) {
					String data = strOutput.split("~%~")[0];
					String[] tokens = data.split("~:~",-1);
					String position = tokens[2];
					positionView.setText(position);
				} else {
					positionView.setText("");
				}				
			}
		};
		
		asyncTask = new OrderStatusTask("GetStockOptionPositionFromContractCode", ((Activity)context).getParent(), positionQueryHandler, false,  
				priceObject.contractCode);
		positionTask[0] = asyncTask;
		asyncTask.execute(0);
	} 
	
    /**
     * Starts the loading chain with the progress dialog up. The detailed contract replaces
     * priceObject; if it has no expiry labels, loadExpiryList continues the chain, otherwise the
     * dialog closes and fetchPositionQuery runs. On error the chain still ends in
     * fetchPositionQuery and the exception goes to CrashReporter.
     */
    public void loadContractDetail() { 
    	progressDialog.show();
    	AsyncLoader.load(context, new BackgroundTask<ContractInfo>() {
    		@Override
    		public ContractInfo call() {
	            return WebServiceActivity.GetStockOptionContractDetailFromContractCode(context, priceObject);
    		}
    	} , new LoadCallback<ContractInfo>() {
    		@Override
    		public void onSuccess(
    				Context context,
    				ContractInfo result
    				) {
    			priceObject = result;
    			if (priceObject != null && (priceObject.expiryLabels == null || priceObject.expiryLabels.isEmpty())) {
    				loadExpiryList();
    				return;
    			}
				if (progressDialog != null) progressDialog.dismiss();
				fetchPositionQuery();
    		}
    		@Override
    		public void onError(
    				Context context,
    				Exception exception
    				) {
    	        exception.printStackTrace();
				if (progressDialog != null) progressDialog.dismiss();
				fetchPositionQuery();
    	    	CrashReporter.getInstance().recordException(exception);		       
    		}
    	});
    }  	 
    
    /**
     * Fetches expiry dates for the contract's class, name and type and builds labels as
     * "month/day", or "year/month/day" when a year is present. If the contract also has no
     * strikes, loadStrikeListAsync comes next; otherwise the dialog closes and fetchPositionQuery
     * ends the chain.
     */
    public void loadExpiryList(){    	
    	AsyncLoader.load(context, new BackgroundTask<ArrayList>() {
    		@Override
    		public ArrayList call() {
	            return WebServiceActivity.GetStockOptionExpiryDateList(context, priceObject.classCode,
	    				priceObject.name, priceObject.optionType);
    		}
    	} , new LoadCallback<ArrayList>() {
    		@Override
    		public void onSuccess(
    				Context context,
    				ArrayList result
    				) {
    			priceObject.expiryDates = result;
    			priceObject.expiryLabels = new ArrayList();
    			if(priceObject.expiryDates!=null){
    				for(Object item: priceObject.expiryDates){
    					PaddedCode dP = (PaddedCode)item;
    					if (dP.year==null)
    						priceObject.expiryLabels.add(dP.month+"/"+dP.day);
    					else
    						priceObject.expiryLabels.add(dP.year+"/"+dP.month+"/"+dP.day);
    				}

					if (priceObject.strikeList == null || priceObject.strikeList.isEmpty()) {
						loadStrikeListAsync();
					} else {
						if (progressDialog != null) progressDialog.dismiss();
						fetchPositionQuery();
					}
    			}
    		}
    		@Override
    		public void onError(
    				Context context,
    				Exception exception
    				) {
    	        exception.printStackTrace();
				if (progressDialog != null) progressDialog.dismiss();
				fetchPositionQuery();
    	    	CrashReporter.getInstance().recordException(exception);		       
    		}
    	});
    }       
    
    /**
     * Serves the pages already held in pageViews instead of creating views. Returning
     * POSITION_NONE makes the pager rebuild every page whenever it is told the data changed.
     */
    public class ExpiryPagerAdapter extends PagerAdapter {
		@Override
        public int getCount() {
            return pageCount;
        }
        
        /**
         * Adds the stored view for the position and returns it as the key that isViewFromObject
         * compares against.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView((View)pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

		@Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == ((View) arg1));
        }

		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}		
		
		@Override
		public void finishUpdate(View container) {
		}		
		@Override
		public Parcelable saveState() {
			return null;
		}
		
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
    
	/**
	 * Enables the quote button again two seconds later, on the looper of the calling thread.
	 */
	private void postDelayedEnable(){
		new Handler().postDelayed(new EnableQuoteRunnable() { }, 2000L);
	}
	
	/**
	 * Fetches the margin per contract, keeps it on priceObject for the confirmation figures, then
	 * asks open or close. A failure in the handler is printed and the order goes no further.
	 */
	public final void fetchMargin(final int action){
		Handler marginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				try {
					priceObject.marginPerContract = (String)asyncTask.result;
					showOpenCloseDialog(action);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		asyncTask =new OrderStatusTask("GetStockOptionMarginReqPerContract",((Activity)context).getParent(), marginHandler, true, priceObject.contractCode);
		asyncTask.execute(0);
	}
	
    /**
     * Last optional step of the loading chain: fetches strikes for the contract's current type,
     * expiry and strike, stores them on priceObject, closes the progress dialog and ends with
     * fetchPositionQuery, also after an error.
     */
    public void loadStrikeListAsync() { 
		//Reload Strike price list
    	AsyncLoader.load(context, new BackgroundTask<ArrayList>() {
    		@Override
    		public ArrayList call() {
	            return WebServiceActivity.GetStockOptionStrikePriceList(context, priceObject.classCode,
	    				priceObject.name, priceObject.optionType, priceObject.expiryDate,
	    				priceObject.strike);
    		}
    	} , new LoadCallback<ArrayList>() {
    		@Override
    		public void onSuccess(
    				Context context,
    				ArrayList result
    				) {
				if (progressDialog != null) progressDialog.dismiss();
    			
				priceObject.strikeList = result;
				fetchPositionQuery();
    		}
    		@Override
    		public void onError(
    				Context context,
    				Exception exception
    				) {
    	        exception.printStackTrace();
				if (progressDialog != null) progressDialog.dismiss();
				fetchPositionQuery();
    	    	CrashReporter.getInstance().recordException(exception);		       
    		}
    	});
    } 
    
	/**
	 * Reloads the strike picker's rows around a typed strike; a strike of "0" is sent as "-1". The
	 * new list replaces strikeList, so getStrikeIndex and later pickers use it.
	 */
	private void fetchStrikePriceList(final Dialog dialog, final TextView target,
			final String classCode, final String name,
			final String optionType, final PaddedCode expiryDate,
			final String strikePriceSelected) {
		Handler optionsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// refill the strike dialog with the returned list
				strikeList = (ArrayList) asyncTask.result;
				((LinearLayout) dialog.findViewById(R.id.SelectionPanel)).removeAllViews();
				populateStrikeDialog(dialog, target);
			}
		};
		asyncTask = new OrderStatusTask("GetStockOptionStrikePriceList",
				((Activity) context).getParent(), optionsHandler, true, classCode,
				name, optionType, expiryDate,
				strikePriceSelected.equals("0") ? "-1"
						: strikePriceSelected);
		asyncTask.execute(0);
	}
    
	/**
	 * Starts the quote stream for the contract, adding the underlying when quotes are real time;
	 * otherwise the underlying gets a one-off snapshot, with "F" shown as "--".
	 */
	private void subscribeUnderlying(String streamCode, String underlyingStreamCode){
		 if (AppState.realTimeQuote.equals("1")) startConnectionThread(streamCode + ";" + underlyingStreamCode,
					"StockOption", true);
			else startConnectionThread(streamCode, "StockOption", true);
		 
			if (AppState.realTimeQuote.equals("1"))
				return;

			Handler updateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						String returnedString = (String) asyncTask.result;
						if (!returnedString.equals("F")) {
							String delimiter = "~:~";
							final String[] tokens = returnedString.split(
									delimiter, -1);
							setTextById(R.id.lblUndlyLastDone, tokens[0]);
							setChangeText(R.id.lblUndlyChange, tokens[1]);
						} else {
							setTextById(R.id.lblUndlyLastDone, "--");
							setChangeText(R.id.lblUndlyChange, "--");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			asyncTask = new OrderStatusTask(
					"StockOptionGetSnapshotStockPrice",
					((Activity) context).getParent(), updateHandler, false,
					priceObject.underlyingCode);
			asyncTask.execute(0);
	}
	
	/**
	 * Shows a newly resolved contract: makes it the app-wide current contract, updates the code
	 * and underlying labels, clears old quotes and restarts the stream, plus a snapshot of the
	 * underlying when quotes are not real time.
	 */
	private void loadContract(){
		AppState.currentContract = priceObject;
		TextView lblCode = (TextView) findViewById(R.id.lblCode);
		lblCode.setSelected(true);
		lblCode.setText(priceObject.contractCode);
		resetQuoteDisplay();
		TextView underlying = (TextView) findViewById(R.id.lblUnderlying);
		underlying.setText(priceObject.name + "  " + priceObject.underlyingCode);
		
		if (AppState.realTimeQuote.equals("1")) startConnectionThread(priceObject.streamCode + ";"+ priceObject.underlyingStreamCode,"StockOption",true);
		else startConnectionThread(priceObject.streamCode,"StockOption",true);
		if (AppState.realTimeQuote.equals("1"))
			return;

		Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String returnedString = (String) asyncTask.result;
					if (!returnedString.equals("F")) {
						String delimiter = "~:~";
						final String[] tokens = returnedString.split(delimiter,
								-1);
						setTextById(R.id.lblUndlyLastDone, tokens[0]);
						setChangeText(R.id.lblUndlyChange, tokens[1]);
					} else {
						setTextById(R.id.lblUndlyLastDone, "--");
						setChangeText(R.id.lblUndlyChange, "--");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		asyncTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice",
				((Activity) context).getParent(), updateHandler, false,priceObject.underlyingCode);
		asyncTask.execute(0);
	}
	
	/**
	 * Runs only after the first expiry selection. It fetches the expiry list for the newly chosen
	 * option type, rebuilds the spinner through populateExpiry and clears the underlying code. For
	 * type "F" the strike row is hidden and the strike becomes "-1", left as the only entry in
	 * strikeList.
	 */
	private void loadStrikeList(){
		if (selectedFlag) {			
			final LinearLayout strikeRow = (LinearLayout)findViewById(R.id.row_Strike);

			Handler expiryListHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					expiryInfos = (ArrayList)asyncTask.result;
					priceObject.expiryDates=expiryInfos;
					populateExpiry();		
					priceObject.underlyingCode = "";
					if (optionType.equals("F")) {
						strikeRow.setVisibility(View.INVISIBLE);
						
						priceObject.strike = "-1";
						strikeList.clear(); 
						strikeList.add("-1");
						priceObject.optionType = optionType;
					} else {
						strikeRow.setVisibility(View.VISIBLE);
						priceObject.optionType = optionType;
					} 
				}
			};
			asyncTask = new OrderStatusTask("GetStockOptionExpiryDateList",((Activity)context).getParent(), expiryListHandler, false,  priceObject.classCode, priceObject.name, optionType);
			asyncTask.execute(0);
		}		
	}
	
	/**
	 * Rebuilds the expiry labels in place from expiryInfos, attaches a new adapter and selects the
	 * entry equal to the contract's expiry. Because the label list is cleared in place, a list
	 * shared with priceObject changes too. When no entry matches, an alert names the missing
	 * expiry, with or without its year.
	 */
	private void populateExpiry(){
    	int counter = 0;
    	int defaultExpiryIndex = 0;	

    	expiryLabels.clear();
		if (expiryInfos == null) return;
		for(Object item: expiryInfos){			
			PaddedCode dP = (PaddedCode)item;
			if (dP.year==null){				
				expiryLabels.add(dP.month+"/"+dP.day);
			} else {
				expiryLabels.add(dP.year+"/"+dP.month+"/"+dP.day);
			}
		}	
		Spinner expirySpinner = (Spinner)findViewById(R.id.cboExpiry);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, expiryLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		expirySpinner.setAdapter(adapter);
		for(Object item: expiryInfos){
			PaddedCode dP = (PaddedCode)item;
			String year = priceObject.expiryDate.year;
			String month = priceObject.expiryDate.month;
			if (dP.year==null){				
				if (year==null 
				 && dP.month.equals(month) && dP.day.equals(priceObject.expiryDate.day))
				{
					defaultExpiryIndex = counter;			          
					expirySpinner.setSelection(defaultExpiryIndex);
					return;
				}
			} else {
				if (dP.year.equals(year)
					 && dP.month.equals(priceObject.expiryDate.month) && dP.day.equals(priceObject.expiryDate.day))
					{
						defaultExpiryIndex = counter;			          
						expirySpinner.setSelection(defaultExpiryIndex);
						return;
					}			
			}
			++counter;
		}
		// the contract's expiry is not in the returned list
		if (priceObject.expiryDate.year==null)
			showAlert(getString(R.string.noExpiryDate)+priceObject.expiryDate.month+"/"+priceObject.expiryDate.day);	
		else
			showAlert(getString(R.string.noExpiryDate)+priceObject.expiryDate.year+"/"+priceObject.expiryDate.month+"/"+priceObject.expiryDate.day);			
	}
    
}
