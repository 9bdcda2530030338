/*
 * Runs one trade ticket: it shows a contract's live bid and ask, lets the user set price and
 * quantity through text boxes, a custom number keyboard or scroll wheels, and places a buy or sell
 * order after a confirmation dialog. onCreate builds the screen from the intent's contract or the
 * shared one, and an asynchronous getContractSize task then calls back into loadContract to refill
 * price, wheels, images and buttons. Price text and wheels are kept in step both ways, with the
 * scrolling and orderTypeChanging flags stopping listener feedback. Handlers read their results
 * from the field t, so t must still hold the task that sent the message.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.braneno.androidwheel.widget.WheelView;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboard;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;

import unnamed.ContractInfo;
import androidx.core.content.ContextCompat;
import unnamed.NumericWheelAdapter;
import unnamed.OrderRequest;
import unnamed.OrderStatusTask;
import unnamed.WheelChangeListener;
import unnamed.WheelClickListener;
import unnamed.WheelScrollListener;

public class TradeFXActivity extends BaseActivity {
	/**
	 * Same object as this activity; the listeners cast it to Activity to reach the parent for
	 * message dialogs and tasks.
	 */
	public Context context;
	/**
	 * Last accepted quantity text: captured when qtyInput gains focus or when a NEXT/DONE edit
	 * passes, and put back when a NEXT/DONE edit fails validation.
	 */
	public String qty;
	/**
	 * Last accepted price text, kept the same way for priceInput; setupWheels also seeds it from
	 * the box.
	 */
	public String price;
	public EditText qtyInput;
	public EditText priceInput;
	public ContractInfo contract;
	/**
	 * Most recent OrderStatusTask of any kind (contract size, market status or order). Each
	 * handler reads t.result, so a new task must not replace t before the previous one reports.
	 */
	public OrderStatusTask t;
	/**
	 * Keeps the getContractSize task apart from t, because the buy and sell flows reassign t while
	 * loadContract still needs this task's result.
	 */
	private OrderStatusTask contractTask;
	public WheelView wheelDollars;
	public WheelView wheelCents1;
	public WheelView wheelCents2;
	public WheelView wheelQty;
	/**
	 * When true, the wheel listeners leave priceInput and qtyInput untouched.
	 */
	public boolean updating = false;
	public boolean dirty = false;
	/**
	 * True between onScrollingStarted and onScrollingFinished; the change listener does nothing
	 * meanwhile, so the price is written once when scrolling stops instead of at every step.
	 */
	public boolean scrolling = false;
	/**
	 * Raised while order type position 0 resets the price, so wheel changes fired by that reset do
	 * not switch the spinner to position 1.
	 */
	public boolean orderTypeChanging = false;
	public Spinner orderTypeSpinner;
	/**
	 * Custom number keyboard added to trade_frame in onCreate; shown when a price or quantity box
	 * is touched, hidden by back and by the buy and sell buttons.
	 */
	public NumKeyboard keyboard;
	public Button b_btn;
	public Button s_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the trade screen as both the default tab and the current screen in the shared app
		// state.
		AppGlobals.AppState.defaultTab = ScreenNames.trade;
		AppGlobals.AppState.currentScreenName = ScreenNames.trade;
		context = this;

		// The layout is inflated through the parent's inflater, since this activity runs inside a
		// TabGroupActivity (cast further down).
		LayoutInflater li = LayoutInflater.from(this.getParent());
		View contentView = li.inflate(R.layout.trade_fx, null);
		setContentView(contentView);

		// Focus goes to the window's decor view first; priceInput asks for focus at the end of
		// onCreate.
		View decorView = getWindow().getDecorView();
		decorView.setFocusable(true);
		decorView.requestFocus();

		// view hint msg

		showRotateHint();

		// prepare keyboard

		keyboard = (NumKeyboard) findViewById(R.id.keyboard);

		// build keyboard

		keyboard = new NumKeyboard(this);
		// The keyboard is created in code, anchored to the bottom of trade_frame and kept GONE
		// until a text box is touched.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyboard.setLayoutParams(params);
		keyboard.setVisibility(View.GONE);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.trade_frame);
		layout.addView(keyboard);

		// setup expiry spinner

		Spinner expirySpinner = (Spinner) findViewById(R.id.cboExpiry);
		// The expiry spinner's selected position, not its text, is later sent as the order's gtc
		// value; its text only appears in the confirmation dialog.
		ArrayAdapter<CharSequence> expiryAdapter = ArrayAdapter
		        .createFromResource(this, R.array.expiry_zh,
		                android.R.layout.simple_spinner_item);
		expiryAdapter
		        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		expirySpinner.setAdapter(expiryAdapter);

		// setup order type spinner

		orderTypeSpinner = (Spinner) findViewById(R.id.cboOrderType);
		// Order type positions matter to the code: position 0 fixes the price at zero and locks
		// the box, position 1 is forced by any price wheel move or by an orderPrice from the
		// server, and position 2 sets a trigger side when ordering.
		ArrayAdapter<CharSequence> orderTypeAdapter = ArrayAdapter
		        .createFromResource(this, R.array.ordertype_fx,
		                android.R.layout.simple_spinner_item);
		orderTypeAdapter
		        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(orderTypeAdapter);

		// add listeners

		priceInput = (EditText) findViewById(R.id.txtPrice);
		qtyInput = (EditText) findViewById(R.id.txtQty);

		orderTypeSpinner
		        .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			        @Override
			        public void onItemSelected(AdapterView<?> parent,
			                View view, int position, long id) {

				        if (position == 0) {
					        orderTypeChanging = true;
					        // Example: decimals "4" gives substring(0, 6) of "0.000000", which is
					        // "0.0000"; decimals must stay within 0 to 6 for the substring to fit.
					        if (contract != null && contract.decimals != null) {
						        // "0." plus the contract's decimal places
						        String p = "0.000000"
						                .substring(
						                        0,
						                        Integer.valueOf(contract.decimals)
						                                .intValue() + 2);
						        priceInput.setText(p);
						        setWheelValues(p, wheelDollars,
						                wheelCents1, wheelCents2);
					        } else {
						        priceInput.setText("0.000000");
						        setWheelValues("0.000000",
						                wheelDollars, wheelCents1,
						                wheelCents2);
					        }

					        // With the box disabled only the wheels can change the price; when a
					        // price wheel stops, the scroll listener re-enables the box and moves
					        // the spinner off position 0.
					        priceInput.setEnabled(false);
					        priceInput.setFocusable(false);
					        orderTypeChanging = false;
				        } else {
					        // Any other order type makes the price box editable again, by touch as
					        // well.
					        priceInput.setEnabled(true);
					        priceInput.setFocusable(true);
					        priceInput.setFocusableInTouchMode(true);

				        }
			        }

			        @Override
			        public void onNothingSelected(AdapterView<?> arg0) {
			        }
		        });

		// getParent must be a TabGroupActivity; it receives the orientation setting below.
		TabGroupActivity parent = (TabGroupActivity) getParent();
		final TextView contractLbl = (TextView) findViewById(R.id.contractLbl);

		// Set before setupWheels, which reads this text to place the wheels, and before
		// bindPriceInputs adds the numeric filter, so this default is not filtered.
		priceInput.setText("0.000000");

		// Default quantity is 0.1 for Gold and 1 otherwise; onKeyDown restores the same values
		// when a finished quantity is empty.
		if (AppGlobals.AppState.currentProduct.equals("Gold")) {
			qtyInput.setText("0.1");
		} else {
			qtyInput.setText("1");
		}

		// A contract passed as PRICEOBJECT becomes the shared AppGlobals.AppState.priceData, which
		// onResume reads back. Without extras the last shared contract is reused and must not be
		// null here.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contract = (ContractInfo) extras.getParcelable("PRICEOBJECT");
			AppGlobals.AppState.priceData = contract;

			// show requested quotes to users

			contractLbl.setText(contract.name);
		} else {
			contract = AppGlobals.AppState.priceData;
			contractLbl.setText(contract.name);
		}

		// Without a named contract no contract-size request is made and loadContract is not
		// called.
		if (contract != null && contract.name != null) {
			Object params2[] = {
				contract
			};
			// getContractSize runs asynchronously. When it returns, loadContract replaces contract
			// with its result and refills the price, wheels, images and buttons from it.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					loadContract();
				}
			};
			// The task is given the parent activity; params2 carries the current contract as its
			// only argument.
			t = new OrderStatusTask("getContractSize", this.getParent(),
			        handler, true, params2);
			contractTask = t;
			t.execute(0);

			// Images, quantity title and buy/sell layout are drawn at once from the passed
			// contract, then redrawn by loadContract when the size request returns.
			updateContractImages();
			updateTradeButtons();// sync trade buttons
		}

		setupWheels();

		bindPriceInputs();

		// Quote messages carry "code;price" in obj and the side in arg1: 5 updates the bid label,
		// 6 the ask label, other values are ignored. Example: obj "ABC;1.2345" with arg1 5 sets
		// the bid to 1.2345 when contract.code is "ABC". Messages for another code are dropped,
		// and contract must be non-null when one arrives.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String qMsg = msg.obj.toString();
				String[] arr = qMsg.split(";");
				if (contract.code.equals(arr[0])) {
					int type = msg.arg1;
					if (type == 5) {
						setQuote(R.id.trade_labelBidPrice, arr[1]);
					} else if (type == 6) {
						setQuote(R.id.trade_labelAskPrice, arr[1]);
					}
				}
			}
		};

		bindTradeButtons();
		// Rotation is allowed on the parent activity, which owns the window here.
		parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		priceInput.requestFocus();

		AppGlobals.loading = true;
		b_btn = (Button) this.findViewById(R.id.btn_bid);
		s_btn = (Button) this.findViewById(R.id.btn_ask);
		// Button skins follow the stored colour preference: with "GR" the buy button gets buy_icon
		// and the sell button sell_icon with white text; with any other value the buy button gets
		// sell_icon and the sell button a yellow gradient with black text. loadContract repeats
		// this choice when it refreshes the buttons.
		if (SettingsStore.getInstance(context).getTradeBtnColor()
		        .equals("GR")) {
			b_btn.setBackground(ContextCompat.getDrawable(
			        context, R.drawable.buy_icon));
			s_btn.setBackground(ContextCompat.getDrawable(
			        context, R.drawable.sell_icon));
			s_btn.setTextColor(Color.WHITE);
		} else {
			b_btn.setBackground(ContextCompat.getDrawable(
			        context, R.drawable.sell_icon));
			s_btn.setBackground(ContextCompat.getDrawable(
			        context, R.drawable.yellow_gradient_bg));
			s_btn.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Wires the bid/ask price boxes, the buy and sell buttons, and the two buttons that switch
	 * between the buy and sell layouts. Buy and sell follow the same flow and differ in side,
	 * trigger side, the order-type label and when the dialog closes.
	 */
	private void bindTradeButtons() {

		// Tapping the bid or ask box copies that quote into the price wheels; as the wheels report
		// the change, setupWheels' change listener writes the price box.
		LinearLayout bidPriceBtn = (LinearLayout) findViewById(R.id.trade_BidPriceBtn);
		LinearLayout askPriceBtn = (LinearLayout) findViewById(R.id.trade_AskPriceBtn);

		final TextView bid = (TextView) findViewById(R.id.trade_labelBidPrice);
		final TextView ask = (TextView) findViewById(R.id.trade_labelAskPrice);

		final TextView bidLabel = (TextView) findViewById(R.id.trade_labelBid);
		final TextView askLabel = (TextView) findViewById(R.id.trade_labelAsk);

		final EditText txtPrice = (EditText) findViewById(R.id.txtPrice);

		final Spinner cboOrderType = (Spinner) findViewById(R.id.cboOrderType);

		bidPriceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is on the bid caption label, not on the price; an empty caption turns
				// the copy off.
				if (!bidLabel.getText().toString().equals("")) {
					WheelView wheelDollars = (WheelView) findViewById(R.id.wheelDollars);
					WheelView wheelCents1 = (WheelView) findViewById(R.id.wheelCents1);
					WheelView wheelCents2 = (WheelView) findViewById(R.id.wheelCents2);

					setWheelValues(bid.getText().toString(),
					        wheelDollars, wheelCents1, wheelCents2);
				}
			}
		});

		askPriceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!askLabel.getText().toString().equals("")) {
					WheelView wheelDollars = (WheelView) findViewById(R.id.wheelDollars);
					WheelView wheelCents1 = (WheelView) findViewById(R.id.wheelCents1);
					WheelView wheelCents2 = (WheelView) findViewById(R.id.wheelCents2);

					setWheelValues(ask.getText().toString(),
					        wheelDollars, wheelCents1, wheelCents2);
				}
			}
		});

		b_btn = (Button) this.findViewById(R.id.btn_bid);
		b_btn.setOnClickListener(new View.OnClickListener() {
			// The checks run in order and stop at the first failure. The price must parse as a
			// double and the quantity must be positive. contractSize must be positive, otherwise
			// the screen is left. The quantity must not exceed the per-code maximum:
			// AppGlobals.AppState.bannerUrl for FX, AppGlobals.AppState.pageTitle for Gold. Both maxima
			// must be integer strings, or Integer.valueOf throws.
			@Override
			public void onClick(View v) {
				// validate price and input
				if (!AppUtils.isDouble(txtPrice.getText().toString())) {
					Toast.makeText(getParent(),
					        getString(R.string.price_incorrect),
					        Toast.LENGTH_LONG).show();
					return;
				} else if (!AppUtils.isPositiveNumber(qtyInput
				        .getText().toString())) {
					Toast.makeText(getParent(),
					        getString(R.string.qty_incorrect),
					        Toast.LENGTH_LONG).show();
					return;
				} else if (!AppUtils.isPositiveNumber(contract.contractSize)) {
					Toast.makeText(getParent(),
					        getString(R.string.unknown_fail_zh),
					        Toast.LENGTH_LONG).show();
					onBackPressed();
					return;
				} else if (AppGlobals.AppState.currentProduct
				        .equals("FX")) {
					// Example: FX maximum "50" and quantity "60": 60.0 > 50, so the box is reset
					// to "50", the limit is shown and no dialog opens. The Gold branch works the
					// same with its own maximum.
					if (Double
					        .valueOf(
					                qtyInput.getText()
					                        .toString())
					        .doubleValue() > Integer
					        .valueOf(
					                AppGlobals.AppState.bannerUrl)
					        .intValue()) {
						qtyInput.setText(AppGlobals.AppState.bannerUrl);
						AppUtils.showMessageDialog(
						        String.format(
						                getString(R.string.msg_qtyBiggerThanMaxContract),
						                AppGlobals.AppState.bannerUrl),
						        ((Activity) context)
						                .getParent());
						return;
					}
				} else if (AppGlobals.AppState.currentProduct
				        .equals("Gold")) {
					if (Double
					        .valueOf(
					                qtyInput.getText()
					                        .toString())
					        .doubleValue() > Integer
					        .valueOf(
					                AppGlobals.AppState.pageTitle)
					        .intValue()) {
						qtyInput.setText(AppGlobals.AppState.pageTitle);
						AppUtils.showMessageDialog(
						        String.format(
						                getString(R.string.msg_qtyBiggerThanMaxContract),
						                AppGlobals.AppState.pageTitle),
						        ((Activity) context)
						                .getParent());
						return;
					}
				}

				// confirm dialog

				b_btn.setEnabled(false);

				// b_btn stays disabled from here until the dialog's cancel or OK button re-enables
				// it, so further taps cannot open a second dialog.
				keyboard.setVisibility(View.GONE);

				// The dialog is built on the parent activity and cannot be cancelled by back or an
				// outside tap, so only its two buttons close it.
				final Dialog dialog = new Dialog(TradeFXActivity.this.getParent());

				dialog.setCancelable(false);
				Window window1 = dialog.getWindow();
				// NEED to use requestFeature before setContentView!!
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.trade_conf_dialog);

				// Runs when getMarketStatus finishes; the dialog is filled and shown only here, so
				// nothing appears until the status arrives. t.result "T" shows the open state; any
				// other string shows closed, and OK will then refuse the order.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						final String resultStr = (String) t.result;
						if (resultStr.equals("T")) {
							((ImageView) dialog
							        .findViewById(R.id.market_status_image))
							        .setBackgroundResource(R.drawable.green_btn);
							((TextView) dialog
							        .findViewById(R.id.market_status))
							        .setText(getString(R.string.market_open));
						} else {
							((ImageView) dialog
							        .findViewById(R.id.market_status_image))
							        .setBackgroundResource(R.drawable.red_btn);
							((TextView) dialog
							        .findViewById(R.id.market_status))
							        .setText(getString(R.string.market_close));
						}

						TextView TC_orderType = (TextView) dialog
						        .findViewById(R.id.TC_orderType);
						TextView TC_expiryType = (TextView) dialog
						        .findViewById(R.id.TC_expiry);
						final TextView TC_price = (TextView) dialog
						        .findViewById(R.id.TC_price);
						final TextView TC_qty = (TextView) dialog
						        .findViewById(R.id.TC_qty);
						final EditText TC_pwd = (EditText) dialog
						        .findViewById(R.id.TC_pwd);
						final CheckBox TC_advisory = (CheckBox) dialog
						        .findViewById(R.id.TC_advisory);

						// The soft keyboard request is tied to the show event, so the listener
						// must be set before dialog.show() at the end of this handler.
						TC_pwd.requestFocus();
						dialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(TC_pwd,
								        InputMethodManager.SHOW_IMPLICIT);
							}
						});

						// The order type line reads the buy caption, " / ", then the selected
						// order type text.
						TC_orderType.setText(getString(R.string.btn_bid_zh)
						        + " / "
						        + ((Spinner) findViewById(R.id.cboOrderType))
						                .getSelectedItem().toString());
						TC_expiryType
						        .setText(((Spinner) findViewById(R.id.cboExpiry))
						                .getSelectedItem().toString());
						// The confirmed price is the box text as it stands; OK later sends this
						// dialog text, not the box.
						TC_price.setText(((EditText) findViewById(R.id.txtPrice))
						        .getText());
						// Displayed quantity is lots times contractSize, cut to an int: qty "0.1"
						// with contractSize "100" gives 10.0, shown as "10"; "1.5" with "1000"
						// gives "1500". This text, not the lot count, becomes the order quantity.
						// contractSize must be an integer string for Integer.valueOf.
						TC_qty.setText(String
						        .valueOf((int) (Double
						                .valueOf(
						                        ((EditText) findViewById(R.id.txtQty))
						                                .getText()
						                                .toString())
						                .doubleValue() * Integer
						                .valueOf(
						                        contract.contractSize)
						                .intValue())));

						Button btn_cancel = (Button) dialog
						        .findViewById(R.id.tc_btn_cancel);
						// Cancel gives the buy button back and closes the dialog; the catch keeps
						// a failed dismiss from escaping the click.
						btn_cancel
						        .setOnClickListener(new View.OnClickListener() {
							        @Override
							        public void onClick(
							                View v) {
								        b_btn.setEnabled(true);

								        try {
									        if (dialog != null
									                && dialog
									                        .isShowing()) {
										        dialog.dismiss();
									        }
								        } catch (Exception e) {
									        e.printStackTrace();
								        }
							        }
						        });

						final Button btn_ok = (Button) dialog
						        .findViewById(R.id.tc_btn_ok);
						btn_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								b_btn.setEnabled(true);
								// The order is sent only if the advisory box is unchecked, the
								// status was "T" and the password equals AppGlobals.AppState.jobId.
								// b_btn is re-enabled first. The dialog stays open after a wrong
								// password, so the user can try again.
								if (TC_advisory.isChecked()) {
									AppUtils.showMessageDialog(
									        getString(R.string.msg_advisory_warning),
									        ((Activity) context)
									                .getParent());
								} else {
									// resultStr is the status captured when the dialog was filled;
									// it is not asked again on OK.
									if (resultStr.equals("T")) {
										if (TC_pwd
										        .getText()
										        .toString()
										        .equals(
										                AppGlobals.AppState.jobId)) {

											// OK is disabled once the order is sent; the dialog
											// stays open until the InputOrder handler closes it.
											btn_ok.setEnabled(false);

											// Fields come from the screen: spinner positions as a
											// number or as strings, price and quantity from the
											// dialog's text. Example: order type position 1 and
											// expiry position 0 give orderType 1, fxOrderType "1"
											// and gtc "0".
											OrderRequest or = new OrderRequest();
											or.orderType = ((Spinner) findViewById(R.id.cboOrderType))
											        .getSelectedItemPosition();

											or.fxOrderType = String.valueOf(or.orderType);

											or.gtc = String.valueOf(((Spinner) findViewById(R.id.cboExpiry))
											        .getSelectedItemPosition());

											or.price = TC_price
											        .getText()
											        .toString();
											or.quantity = TC_qty
											        .getText()
											        .toString();

											or.buy = 1; // buy_order

											// Order type position 2 sends trigger side "O" on buy,
											// while the sell path sends "B". Every other type
											// sends "0".
											if (or.orderType == 2) {
												or.triggerSide = "O";
											} else {
												or.triggerSide = "0";
											}

											// The contract is identified by the label text, which
											// onCreate filled with contract.name.
											or.contract = ((TextView) findViewById(R.id.contractLbl))
											        .getText()
											        .toString();
											// After InputOrder returns the dialog is closed and
											// showOrderResult reads t, which is this order task.
											final Handler handler = new Handler() {
												@Override
												public void handleMessage(
												        Message msg) {
													try {
														if (dialog != null
														        && dialog.isShowing()) {
															dialog.dismiss();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}

													showOrderResult();

												}
											};

											// t is replaced before execute, so the result handler
											// above reads this task.
											t = new OrderStatusTask(
											        "InputOrder",
											        ((Activity) context)
											                .getParent(),
											        handler,
											        true, or);
											t.execute(0);
										} else {
											{
												// A wrong password is reported with the custom toast
												// layout, centred vertically.
												LayoutInflater li = getLayoutInflater();
												View layout = li
												        .inflate(
												                R.layout.toast_layout,
												                (ViewGroup) findViewById(R.id.toast_layout_root));
												TextView txtMsg = (TextView) layout
												        .findViewById(R.id.toast_text);
												txtMsg.setText(getString(R.string.pwd_incorrect_zh));

												Toast toast = new Toast(
												        getApplicationContext());
												toast.setGravity(
												        Gravity.CENTER_VERTICAL,
												        0, 0);
												toast.setDuration(Toast.LENGTH_SHORT);
												toast.setView(layout);
												toast.show();
											}
										}
									} else {
										// Market not open: a plain toast, and the dialog remains
										// up with the buy button already enabled.
										Toast.makeText(
										        getApplicationContext(),
										        getString(R.string.market_close),
										        Toast.LENGTH_LONG)
										        .show();
									}
								}
							}

						});

						dialog.show();
					}
				};

				// The status task is given this activity rather than the parent; assigning it to t
				// is what lets the handler above read its result.
				String pattern = "getMarketStatus";
				t = new OrderStatusTask(pattern, (Activity) context,
				        handler, true);
				t.execute(0);
			}
		});

		s_btn = (Button) this.findViewById(R.id.btn_ask);
		// Sell mirrors the buy flow with these differences: the sell caption in the dialog, buy =
		// 0, trigger side "B" for order type position 2, and OK closing the dialog before any
		// check, so a wrong password or closed market means tapping sell again.
		s_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isDouble(txtPrice.getText().toString())) {
					Toast.makeText(getParent(),
					        getString(R.string.price_incorrect),
					        Toast.LENGTH_LONG).show();
					return;
				} else if (!AppUtils.isPositiveNumber(qtyInput
				        .getText().toString())) {
					Toast.makeText(getParent(),
					        getString(R.string.qty_incorrect),
					        Toast.LENGTH_LONG).show();
					return;
				} else if (!AppUtils.isPositiveNumber(contract.contractSize)) {
					Toast.makeText(getParent(),
					        getString(R.string.unknown_fail_zh),
					        Toast.LENGTH_LONG).show();
					onBackPressed();
					return;
				} else if (AppGlobals.AppState.currentProduct
				        .equals("FX")) {
					if (Double
					        .valueOf(
					                qtyInput.getText()
					                        .toString())
					        .doubleValue() > Integer
					        .valueOf(
					                AppGlobals.AppState.bannerUrl)
					        .intValue()) {
						qtyInput.setText(AppGlobals.AppState.bannerUrl);
						AppUtils.showMessageDialog(
						        String.format(
						                getString(R.string.msg_qtyBiggerThanMaxContract),
						                AppGlobals.AppState.bannerUrl),
						        ((Activity) context)
						                .getParent());
						return;
					}
				} else if (AppGlobals.AppState.currentProduct
				        .equals("Gold")) {
					if (Double
					        .valueOf(
					                qtyInput.getText()
					                        .toString())
					        .doubleValue() > Integer
					        .valueOf(
					                AppGlobals.AppState.pageTitle)
					        .intValue()) {
						qtyInput.setText(AppGlobals.AppState.pageTitle);
						AppUtils.showMessageDialog(
						        String.format(
						                getString(R.string.msg_qtyBiggerThanMaxContract),
						                AppGlobals.AppState.pageTitle),
						        ((Activity) context)
						                .getParent());
						return;
					}
				}

				// confirm dialog

				s_btn.setEnabled(false);

				keyboard.setVisibility(View.GONE);

				final Dialog dialog = new Dialog(TradeFXActivity.this.getParent());

				dialog.setCancelable(false);
				Window window1 = dialog.getWindow();
				// requestWindowFeature have to be called BEFORE setContentView.

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.trade_conf_dialog);

				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						final String resultStr = (String) t.result;
						if (resultStr.equals("T")) {
							((ImageView) dialog
							        .findViewById(R.id.market_status_image))
							        .setBackgroundResource(R.drawable.green_btn);
							((TextView) dialog
							        .findViewById(R.id.market_status))
							        .setText(getString(R.string.market_open));
						} else {
							((ImageView) dialog
							        .findViewById(R.id.market_status_image))
							        .setBackgroundResource(R.drawable.red_btn);
							((TextView) dialog
							        .findViewById(R.id.market_status))
							        .setText(getString(R.string.market_close));
						}

						TextView TC_orderType = (TextView) dialog
						        .findViewById(R.id.TC_orderType);
						TextView TC_expiryType = (TextView) dialog
						        .findViewById(R.id.TC_expiry);
						final TextView TC_price = (TextView) dialog
						        .findViewById(R.id.TC_price);
						final TextView TC_qty = (TextView) dialog
						        .findViewById(R.id.TC_qty);
						final EditText TC_pwd = (EditText) dialog
						        .findViewById(R.id.TC_pwd);
						final CheckBox TC_advisory = (CheckBox) dialog
						        .findViewById(R.id.TC_advisory);
						TC_pwd.requestFocus();
						dialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(TC_pwd,
								        InputMethodManager.SHOW_IMPLICIT);
							}
						});

						TC_orderType.setText(getString(R.string.btn_ask_zh)
						        + " / "
						        + ((Spinner) findViewById(R.id.cboOrderType))
						                .getSelectedItem().toString());
						TC_expiryType
						        .setText(((Spinner) findViewById(R.id.cboExpiry))
						                .getSelectedItem().toString());
						TC_price.setText(((EditText) findViewById(R.id.txtPrice))
						        .getText());
						TC_qty.setText(String
						        .valueOf((int) (Double
						                .valueOf(
						                        ((EditText) findViewById(R.id.txtQty))
						                                .getText()
						                                .toString())
						                .doubleValue() * Integer
						                .valueOf(
						                        contract.contractSize)
						                .intValue())));

						Button btn_cancel = (Button) dialog
						        .findViewById(R.id.tc_btn_cancel);
						btn_cancel
						        .setOnClickListener(new View.OnClickListener() {
							        @Override
							        public void onClick(
							                View v) {
								        s_btn.setEnabled(true);

								        try {
									        if (dialog != null
									                && dialog
									                        .isShowing()) {
										        dialog.dismiss();
									        }
								        } catch (Exception e) {
									        e.printStackTrace();
								        }
							        }
						        });

						final Button btn_ok = (Button) dialog
						        .findViewById(R.id.tc_btn_ok);
						btn_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Unlike buy, the dialog is dismissed right away; the checks below
								// report through toasts or a message dialog, with no dialog left
								// to retry in.
								s_btn.setEnabled(true);
								
								try {
									if (dialog != null) {
										if (dialog.isShowing()){
											dialog.dismiss();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								if (TC_advisory.isChecked()) {
									AppUtils.showMessageDialog(
									        getString(R.string.msg_advisory_warning),
									        ((Activity) context)
									                .getParent());
								} else {
									if (resultStr.equals("T")) {
										if (TC_pwd
										        .getText()
										        .toString()
										        .equals(
										                AppGlobals.AppState.jobId)) {

											btn_ok.setEnabled(false);

											OrderRequest or = new OrderRequest();
											or.orderType = ((Spinner) findViewById(R.id.cboOrderType))
											        .getSelectedItemPosition();
											or.fxOrderType = String.valueOf(or.orderType);
											or.gtc = String.valueOf(((Spinner) findViewById(R.id.cboExpiry))
											        .getSelectedItemPosition());

											or.price = TC_price
											        .getText()
											        .toString();
											or.quantity = TC_qty
											        .getText()
											        .toString();
											// Sell side; the rest of the request is filled exactly
											// as on the buy path.
											or.buy = 0; // sell_order
											if (or.orderType == 2) {
												or.triggerSide = "B";
											} else {
												or.triggerSide = "0";
											}

											or.contract = ((TextView) findViewById(R.id.contractLbl))
											        .getText()
											        .toString();

											// The dialog has already been dismissed, so this
											// dismiss normally finds it not showing;
											// showOrderResult then reads the sell order task from
											// t.
											final Handler handler = new Handler() {
												@Override
												public void handleMessage(
												        Message msg) {
													try {
														if (dialog != null&& dialog.isShowing()) {
															dialog.dismiss();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}

													showOrderResult();
												}
											};

											t = new OrderStatusTask(
											        "InputOrder",
											        ((Activity) context)
											                .getParent(),
											        handler, true, or);
											t.execute(0);
										} else {
											{
												LayoutInflater li = getLayoutInflater();
												View layout = li
												        .inflate(
												                R.layout.toast_layout,
												                (ViewGroup) findViewById(R.id.toast_layout_root));
												TextView txtMsg = (TextView) layout
												        .findViewById(R.id.toast_text);
												txtMsg.setText(getString(R.string.pwd_incorrect_zh));

												Toast toast = new Toast(
												        getApplicationContext());
												toast.setGravity(
												        Gravity.CENTER_VERTICAL,
												        0, 0);
												toast.setDuration(Toast.LENGTH_SHORT);
												toast.setView(layout);
												toast.show();
											}
										}
									} else {
										Toast.makeText(
										        getApplicationContext(),
										        getString(R.string.market_close),
										        Toast.LENGTH_LONG)
										        .show();
									}
								}
							}

						});

						dialog.show();
					}
				};

				String pattern = "getMarketStatus";
				t = new OrderStatusTask(pattern, (Activity) context,
				        handler, true);
				t.execute(0);
			}
		});

		// reverse button

		Button btn_ask = (Button) this.findViewById(R.id.btn_change_ask);
		// Switches the ticket to sell: hides the buy and switch-to-sell buttons, shows the sell
		// and switch-to-buy buttons, and paints the page with the sell colour. Only the layout
		// changes; the order side comes from which trade button is pressed.
		btn_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The colour string loses its first three characters, is parsed as hex and has
				// 0x1000000 subtracted, which leaves 0xFF in the top byte: parsed 0x112233 gives
				// the int colour 0xFF112233.
				String color = getString(R.color.sell_ticket_color);
				findViewById(R.id.btn_bid).setVisibility(View.GONE);
				findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
				findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);

				// the alpha value is 0xFF(not transparent).

				int hexNum = Integer.parseInt(
				        color.substring(3), 16)
				        - Integer.parseInt("FFFFFF", 16) - 1;

				((LinearLayout) findViewById(R.id.page_trade))
				        .setBackgroundColor(hexNum);

			}
		});

		btn_ask = (Button) this.findViewById(R.id.btn_change_bid);
		// The reverse switch back to the buy layout, using the buy colour with the same hex
		// conversion.
		btn_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String color = getString(R.color.buy_ticket_color);
				findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_ask).setVisibility(View.GONE);
				findViewById(R.id.btn_change_bid).setVisibility(View.GONE);

				// the alpha value is 0xFF(not transparent).

				int hexNum = Integer.parseInt(
				        color.substring(3), 16)
				        - Integer.parseInt("FFFFFF", 16) - 1;

				((LinearLayout) findViewById(R.id.page_trade))
				        .setBackgroundColor(hexNum);

			}
		});
	}

	/**
	 * Hooks both text boxes to the number keyboard, the wheels and a shared character filter.
	 * price and qty are snapshots taken on focus and on accepted edits, used to roll back rejected
	 * ones.
	 */
	private void bindPriceInputs() {
		priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					price = priceInput.getText().toString();
				}
			}
		});

		priceInput
		        .setOnEditorActionListener(new TextView.OnEditorActionListener() {
			        public boolean onEditorAction(TextView v, int actionId,
			                KeyEvent event) {
				        // NEXT and DONE commit the edit and return true; other actions return
				        // false and fall through to the default handling.
				        if ((actionId == EditorInfo.IME_ACTION_NEXT)
				                || (actionId == EditorInfo.IME_ACTION_DONE)) {
					        String str = priceInput.getText().toString().trim();
					        // A price is accepted only with a '.' and as a non-negative number;
					        // otherwise the last accepted price is put back.
					        if (str.indexOf(".") >= 0
					                && AppUtils.isNonNegativeNumber(str)) {
						        // The fraction is padded or cut to contract.decimals digits.
						        // Example: decimals "4" and "1.23": fraction length 2 differs from
						        // 4, limit = 1 + 1 + 4 = 6, and "1.23000000".substring(0, 6) is
						        // "1.2300"; "1.234567" becomes "1.2345". Padding with six zeros
						        // covers up to six decimals.
						        if (contract != null
						                && contract.decimals != null
						                && (str.length() - (str.indexOf(".") + 1) != Integer
						                        .valueOf(contract.decimals)
						                        .intValue())) {
							        int limit = str.indexOf(".")
							                + 1
							                + Integer
							                        .valueOf(contract.decimals)
							                        .intValue();
							        str = str.concat("000000")
							                .substring(0, limit);
							        priceInput.setText(str);
						        }
						        // A price starting with '.' gets a zero in front in the box.
						        if (str.indexOf(".") < 1) {
							        // prepend a zero before the decimal point
							        priceInput.setText("0" + str);
						        }

						        // The wheels and the price snapshot take the padded or cut string.
						        setWheelValues(str,
						                wheelDollars, wheelCents1,
						                wheelCents2);

						        price = str;
					        } else {
						        priceInput.setText(price);
					        }
					        // The system keyboard is hidden whether the edit was accepted or
					        // rolled back.
					        InputMethodManager imm = (InputMethodManager) getSystemService(
					                Context.INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(
					                priceInput.getWindowToken(), 0);
					        return true;
				        }
				        return false;
			        }
		        });

		// Touching the box switches its input type to TYPE_NULL so the system keyboard does not
		// open, forwards the event so focus and cursor still move, and shows the number keyboard.
		// Returning true consumes the touch.
		priceInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				@SuppressWarnings("unused")
				int inType = priceInput.getInputType();
				priceInput.setInputType(InputType.TYPE_NULL);
				priceInput.onTouchEvent(event);
				keyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});

		// Leaving the box clamps a non-empty quantity to the product maximum (bannerUrl for FX,
		// pageTitle for Gold). The text must parse as a double here, or Double.valueOf throws; an
		// empty box is left empty.
		qtyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					qty = qtyInput.getText().toString();
				} else {
					String qTemp = qtyInput.getText().toString().trim();
					if (qTemp.equals("")) {
						qtyInput.setText("");
					} else {
						if (AppGlobals.AppState.currentProduct
						        .equals("FX")) {
							if (Double
							        .valueOf(
							                qtyInput.getText()
							                        .toString())
							        .doubleValue() > Integer
							        .valueOf(
							                AppGlobals.AppState.bannerUrl)
							        .intValue()) {
								qtyInput.setText(AppGlobals.AppState.bannerUrl);
								AppUtils.showMessageDialog(
								        String.format(
								                getString(R.string.msg_qtyBiggerThanMaxContract),
								                AppGlobals.AppState.bannerUrl),
								        ((Activity) context)
								                .getParent());
							}
						} else if (AppGlobals.AppState.currentProduct
						        .equals("Gold")) {
							if (Double
							        .valueOf(
							                qtyInput.getText()
							                        .toString())
							        .doubleValue() > Integer
							        .valueOf(
							                AppGlobals.AppState.pageTitle)
							        .intValue()) {
								qtyInput.setText(AppGlobals.AppState.pageTitle);
								AppUtils.showMessageDialog(
								        String.format(
								                getString(R.string.msg_qtyBiggerThanMaxContract),
								                AppGlobals.AppState.pageTitle),
								        ((Activity) context)
								                .getParent());
							}
						}
					}
				}

			}
		});

		qtyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
			        KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_NEXT)
				        || (actionId == EditorInfo.IME_ACTION_DONE)) {
					String str = qtyInput.getText().toString();

					// Only text passing both isPositiveNumber and isInteger is accepted; other
					// text restores the qty snapshot.
					if (AppUtils.isPositiveNumber(str)
					        && AppUtils.isInteger(str)) {
						// Example: FX maximum "50" and "80": 80 > 50, so box and str become "50",
						// the limit message shows and the quantity wheel goes to item 49.
						int n = Integer.valueOf(str.trim())
						        .intValue();
						if (AppGlobals.AppState.currentProduct
						        .equals("FX")) {
							if (n > Integer
							        .valueOf(
							                AppGlobals.AppState.bannerUrl)
							        .intValue()) {
								qtyInput.setText(AppGlobals.AppState.bannerUrl);
								str = AppGlobals.AppState.bannerUrl;
								AppUtils.showMessageDialog(
								        String.format(
								                getString(R.string.msg_qtyBiggerThanMaxContract),
								                AppGlobals.AppState.bannerUrl),
								        ((Activity) context)
								                .getParent());
							}
						} else if (AppGlobals.AppState.currentProduct
						        .equals("Gold")) {
							if (n > Integer
							        .valueOf(
							                AppGlobals.AppState.pageTitle)
							        .intValue()) {
								qtyInput.setText(AppGlobals.AppState.pageTitle);
								str = AppGlobals.AppState.pageTitle;
								AppUtils.showMessageDialog(
								        String.format(
								                getString(R.string.msg_qtyBiggerThanMaxContract),
								                AppGlobals.AppState.pageTitle),
								        ((Activity) context)
								                .getParent());
							}
						}
						// The wheel is set from the possibly clamped text.
						setQtyWheel(str.trim(), wheelQty);
						qty = str;
					} else {
						qtyInput.setText(qty);
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(
					        Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
					        qtyInput.getApplicationWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// Same input handling as the price box: system keyboard suppressed, number keyboard shown.
		qtyInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				@SuppressWarnings("unused")
				int inType = qtyInput.getInputType();
				qtyInput.setInputType(InputType.TYPE_NULL);
				qtyInput.onTouchEvent(event);
				keyboard.setVisibility(View.VISIBLE);
				return true;
			}
		});

		// restrict numeric

		final TextWatcher numericWatcher = new TextWatcher() {
			public boolean inTextChange;

			@Override
			public void onTextChanged(CharSequence s, int start, int count,
			        int after) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}

			@Override
			public void afterTextChanged(Editable txt) {
				// txt.replace calls afterTextChanged again before returning; the flag makes that
				// nested call return at once, so each edit is corrected once.
				if (inTextChange) {
					return;
				}
				inTextChange = true;

				String content = txt.toString();
				String numericOnly = content.replaceAll("[A-Za-z]", "");

				if (!numericOnly.equals(content)) { // letters not allowed
					txt.replace(0, txt.length(), numericOnly);
					inTextChange = false;
					return;
				}

				if (content.startsWith(".")) { // leading decimal point
					String dotAdd = "0.";
					txt.replace(0, 1, dotAdd);
					inTextChange = false;
					return;
				}

				// strip leading zeros from the integer part

				if (AppUtils.hasLeadingZero(content)) {
					int dotIndex = content.indexOf('.');
					if (dotIndex != -1) {
						String integerPart = content.substring(0, dotIndex);
						String fraction = content.substring(dotIndex);
						integerPart = integerPart.replaceFirst("^0+", "");
						// An integer part made only of zeros collapses to "0", keeping a digit
						// before the fraction.
						if (integerPart.isEmpty()) {
							integerPart = "0";
						}
						content = integerPart.concat(fraction);
						txt.replace(0, txt.length(), content);
					} else {

						// remove the first leading zero

						txt.replace(0, 1, "");
					}
				}

				inTextChange = false;
			}
		};

		priceInput.addTextChangedListener(numericWatcher);
		qtyInput.addTextChangedListener(numericWatcher);
	}

	/**
	 * Shows the rotate icon at alpha 90 of 255; after 3 s it is cleared and the horizontal hint
	 * appears, and at 6 s that hint is hidden. Both delays count from this call, so the second
	 * hint stays for about 3 s.
	 */
	private void showRotateHint() {
		final ImageView icon1 = (ImageView) findViewById(R.id.rotate_mobile);
		final TextView icon2 = (TextView) findViewById(R.id.rotate_mobile_horizontal);

		final Drawable img1 = getResources()
		        .getDrawable(R.drawable.rotate_mobile_96);
		final Drawable img2 = getResources()
		        .getDrawable(R.drawable.horizontal_mobile_96);

		img1.setAlpha(90);
		img2.setAlpha(90);

		icon1.setBackgroundDrawable(img1);
		icon2.setBackgroundDrawable(img2);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				img1.setAlpha(0);
				icon1.setBackgroundDrawable(img1);
				icon2.setVisibility(View.VISIBLE);

			}
		}, 3000);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				icon2.setVisibility(View.GONE);
			}
		}, 6000);
	}

	/**
	 * Starts quote streaming for one code under the current product through the inherited
	 * connection thread.
	 */
	private void subscribeQuote(String code) {
		startConnectionThread(code, AppGlobals.AppState.currentProduct, true);
	}

	/**
	 * Colours a bid or ask label by direction before writing the new quote: higher than the
	 * current text uses up_color, lower uses down_color, equal leaves the colour. Example: label
	 * "1.2340" and quote "1.2345" turn the label up-coloured, and a DelayedColorRunnable resets it
	 * after 1000 ms. When the label text is not a number, the text is set with no colour change.
	 * quote must parse as a double whenever the label does.
	 */
	private void setQuote(int label, String quote) {
		// calculate the color of bid or ask
		TextView view = (TextView) findViewById(label);

		if (AppUtils.isDouble(view.getText().toString())) {

			double dQuote = Double.valueOf(quote).doubleValue();
			double preQuote = Double.valueOf(
			        view.getText().toString()).doubleValue();
			if (dQuote > preQuote) {
				String color = getString(R.color.up_color);
				// the alpha value is 0xFF(not transparent).

				int hexNum = Integer.parseInt(
				        color.substring(3), 16)
				        - Integer.parseInt("FFFFFF", 16) - 1;
				view.setTextColor(hexNum);
			} else if (dQuote < preQuote) {
				String color = getString(R.color.down_color);

				// the alpha value is 0xFF(not transparent).

				int hexNum = Integer.parseInt(
				        color.substring(3), 16)
				        - Integer.parseInt("FFFFFF", 16) - 1;
				view.setTextColor(hexNum);
			}

			if (dQuote < preQuote || dQuote > preQuote) {
				new Handler()
				        .postDelayed(
				                new DelayedColorRunnable(this, label),
				                1000);
			}
		}

		view.setText(quote);
	}

	/**
	 * Inner, not static, so run can use this activity's findViewById and getString; subclasses
	 * need an enclosing instance, as DelayedColorRunnable shows. run resets label viewId to
	 * record_font_color with the same hex conversion as the other colour code.
	 */
	public abstract class ColoredTextRunnable implements Runnable {
		public int viewId;

		public ColoredTextRunnable(int id) {
			this.viewId = id;
		}

		@Override
		public void run() {
			TextView v = (TextView) findViewById(viewId);
			String color = getString(R.color.record_font_color);
			int hexNum = Integer.parseInt(
			        color.substring(3), 16)
			        - Integer.parseInt("FFFFFF", 16) - 1;
			v.setTextColor(hexNum);
		}
	}

	/**
	 * Binds the four wheel fields and their listeners; each call adds another set of listeners.
	 * priceInput must already hold a price with a '.', because the price wheels are placed from
	 * that text and the scroll listener snapshots it. The quantity wheel runs from 1 to the
	 * product maximum, so item index = quantity − 1; for a product other than FX or Gold it gets
	 * no adapter here.
	 */
	public final void setupWheels() {
		// create wheels

		wheelDollars = (WheelView) findViewById(R.id.wheelDollars);
		wheelCents1 = (WheelView) findViewById(R.id.wheelCents1);
		// Only the cents wheels are made cyclic here.
		wheelCents1.setCyclic(true);
		wheelCents2 = (WheelView) findViewById(R.id.wheelCents2);
		wheelCents2.setCyclic(true);
		wheelQty = (WheelView) findViewById(R.id.wheelQty);

		if (AppGlobals.AppState.currentProduct.equals("FX")) {
			NumericWheelAdapter qAdapter =
			        new NumericWheelAdapter(this,
			                1,
			                Integer.valueOf(
			                        AppGlobals.AppState.bannerUrl)
			                        .intValue());
			wheelQty.setViewAdapter(qAdapter);
		} else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
			NumericWheelAdapter qAdapter =
			        new NumericWheelAdapter(this,
			                1,
			                Integer.valueOf(
			                        AppGlobals.AppState.pageTitle)
			                        .intValue());
			wheelQty.setViewAdapter(qAdapter);
		}
		wheelQty.setCurrentItem(0);

		price = priceInput.getText().toString();
		setWheelValues(price, wheelDollars, wheelCents1, wheelCents2);

		// Each wheel first gets a listener with an empty body, ahead of the shared listener below.
		addEmptyChangeListener(wheelDollars, "dollars");
		addEmptyChangeListener(wheelCents1, "cents");
		addEmptyChangeListener(wheelCents2, "cents2");
		addEmptyChangeListener(wheelQty, "qty");

		// add listeners

		WheelChangeListener changeListener = new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					if (!updating) {
						if (wheelCents2.isShown()) {
							priceInput.setText(getWheelText(wheelDollars, false)
							        + "."
							        + getWheelText(wheelCents1, true)
							        + getWheelText(wheelCents2, true));
						} else {
							priceInput.setText(getWheelText(wheelDollars, false)
							        + "."
							        + getWheelText(wheelCents1, true));
						}
					}

					if (!updating) {
						if (wheel == findViewById(R.id.wheelQty)) {
							qtyInput.setText(getWheelText(wheelQty, false));
						}
					}

					if (!orderTypeChanging) {
						if (orderTypeSpinner.getSelectedItemPosition() == 0) {
							if (wheel != findViewById(R.id.wheelQty)) {
								orderTypeSpinner.setSelection(1);
							}
						}
					}
				}
			}
		};
		wheelDollars.addChangingListener(changeListener);
		wheelCents1.addChangingListener(changeListener);
		wheelCents2.addChangingListener(changeListener);
		wheelQty.addChangingListener(changeListener);

		// Tapping an item scrolls its wheel to that item with animation.
		WheelClickListener clickListener = new WheelClickListener() {
			@Override
			public void onClick(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wheelDollars.addClickingListener(clickListener);
		wheelCents1.addClickingListener(clickListener);
		wheelCents2.addClickingListener(clickListener);
		wheelQty.addClickingListener(clickListener);

		// Commits the price once a wheel stops. priceBefore is taken when scrolling starts, and a
		// price with no '.' gets ".000000". The dollars wheel replaces the integer part: "1.2345"
		// with dollars at "3" becomes "3.2345". A cents wheel replaces the fraction: "1." + "23" +
		// "45" with cents2 shown, "1." + "23" without. Either one moves order type from 0 to 1 and
		// re-enables the price box. A quantity wheel copies its text to qtyInput. scrolling is
		// cleared last, even when updating skips the writes.
		WheelScrollListener scrollListener = new WheelScrollListener() {

			// Initialised from the box when the listener is created, so priceInput must already be
			// bound.
			public String priceBefore = priceInput.getText().toString();

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
				priceBefore = priceInput.getText().toString();
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (!updating) {
					// interpret plain integer price

					if (priceBefore.indexOf(".") < 0) {
						priceBefore = priceBefore + ".000000";
					}

					// check which wheel fired the event

					WheelView wq = (WheelView) findViewById(R.id.wheelDollars);
					if (wheel == wq) {
						if (orderTypeSpinner.getSelectedItemPosition() == 0) {
							orderTypeSpinner.setSelection(1);
						}

						priceBefore = getWheelText(wheelDollars, false)
						        + priceBefore.substring(
						                priceBefore.indexOf("."),
						                priceBefore.length());

						priceInput.setEnabled(true);
						priceInput.setFocusable(true);

					} else if (wheel == (WheelView) findViewById(R.id.wheelCents1)
					        || wheel == (WheelView) findViewById(R.id.wheelCents2)) {
						if (orderTypeSpinner.getSelectedItemPosition() == 0) {
							orderTypeSpinner.setSelection(1);
						}
						if (wheelCents2.isShown()) {
							priceBefore = priceBefore.substring(
							        0,
							        priceBefore.indexOf(".") + 1)
							        + getWheelText(wheelCents1, true)
							        + getWheelText(wheelCents2, true);
						} else {
							priceBefore = priceBefore.substring(
							        0,
							        priceBefore.indexOf(".") + 1)
							        + getWheelText(wheelCents1, true);
						}

						priceInput.setEnabled(true);
						priceInput.setFocusable(true);
					}

					priceInput.setText(priceBefore);
				}

				if (!updating) {
					if (wheel == (WheelView) findViewById(R.id.wheelQty)) {
						qtyInput.setText(getWheelText(wheelQty, false));
					}
				}

				scrolling = false;
			}
		};
		wheelDollars.addScrollingListener(scrollListener);
		wheelCents1.addScrollingListener(scrollListener);
		wheelCents2.addScrollingListener(scrollListener);
		wheelQty.addScrollingListener(scrollListener);
	}

	/**
	 * Splits a price at its '.' and places the three price wheels. The fraction's length picks the
	 * split: up to 2 digits all go to cents1 (0–99) and cents2 is hidden; 3, 4 and 5 digits are
	 * split below; 6 or more give 3 digits to cents1 and the rest to cents2 (0–999). Item index
	 * equals the value because these adapters start at 0.
	 */
	public final void setWheelValues(String price, WheelView wheelDollars,
	        WheelView wheelCents1, WheelView wheelCents2) {

		try {
			// An empty or blank price leaves the wheels as they are.
			if (price.trim().equals("")) {
				return;
			}

			// A price with no '.' makes indexOf return −1 and this substring throw; that and any
			// other parse failure land in the catch, after whatever wheel changes already ran.
			Integer dollars = Integer.valueOf(
			        price.substring(0, price.indexOf(".")));

			// set upper/lower bounds based on the decimal part length

			int dLength = price.length() - (price.indexOf(".") + 1);
			int cents1;
			if (dLength <= 2) {
				cents1 = Integer.valueOf(
				        price.substring(price.indexOf(".") + 1,
				                price.length()));
				wheelCents1.setViewAdapter(new NumericWheelAdapter(this,
				        0, 99, "%02d"));
				wheelCents2.setViewAdapter(new NumericWheelAdapter(this,
				        0, 99, "%02d"));
			} else if (dLength <= 3) {
				// Three digits: the first goes to cents1 on 0–9, the last two to cents2: "1.234"
				// gives 2 and 34.
				wheelCents1.setViewAdapter(new NumericWheelAdapter(this,
				        0, 9, "%01d"));
				wheelCents2.setViewAdapter(new NumericWheelAdapter(this,
				        0, 99, "%02d"));
				cents1 = Integer.valueOf(
				        price.substring(price.indexOf(".") + 1,
				                price.indexOf(".") + 2));
				wheelCents2.setCurrentItem(Integer.valueOf(
				        price.substring(price.indexOf(".") + 2,
				                price.length())));
			} else if (dLength <= 4) {
				// Four digits split two and two: "1.2345" gives 23 and 45.
				wheelCents1.setViewAdapter(new NumericWheelAdapter(this,
				        0, 99, "%02d"));
				wheelCents2.setViewAdapter(new NumericWheelAdapter(this,
				        0, 99, "%02d"));
				cents1 = Integer.valueOf(
				        price.substring(price.indexOf(".") + 1,
				                price.indexOf(".") + 3));
				wheelCents2.setCurrentItem(Integer.valueOf(
				        price.substring(price.indexOf(".") + 3,
				                price.length())));
			} else if (dLength <= 5) {
				// Five digits split three and two: "1.23456" gives 234 and 56, and cents2 is made
				// visible at once.
				wheelCents1.setViewAdapter(new NumericWheelAdapter(this,
				        0, 999, "%03d"));
				wheelCents2.setViewAdapter(new NumericWheelAdapter(this,
				        0, 99, "%02d"));
				wheelCents2.setVisibility(View.VISIBLE);
				cents1 = Integer.valueOf(
				        price.substring(price.indexOf(".") + 1,
				                price.indexOf(".") + 4));
				wheelCents2.setCurrentItem(Integer.valueOf(
				        price.substring(price.indexOf(".") + 4,
				                price.length())));
			} else {
				wheelCents1.setViewAdapter(new NumericWheelAdapter(this,
				        0, 999, "%03d"));
				wheelCents2.setViewAdapter(new NumericWheelAdapter(this,
				        0, 999, "%03d"));
				cents1 = Integer.valueOf(
				        price.substring(price.indexOf(".") + 1,
				                price.indexOf(".") + 4));
				wheelCents2.setCurrentItem(Integer.valueOf(
				        price.substring(price.indexOf(".") + 4,
				                price.length())));
			}
			wheelCents1.setCurrentItem(cents1);

			// A price starting with '.' (index 0) skips this visibility update, leaving cents2 as
			// it was.
			if (price.indexOf(".") > 0) {
				// second cents wheel only for more than two decimals
				if (dLength <= 2) {
					wheelCents2.setVisibility(View.GONE);
					findViewById(R.id.lblCents2)
					        .setVisibility(View.GONE);

				} else {
					wheelCents2.setVisibility(View.VISIBLE);
					findViewById(R.id.lblCents2)
					        .setVisibility(View.VISIBLE);
				}
				wheelDollars.setViewAdapter(new NumericWheelAdapter(this,
				        (dollars.intValue() - 10) >= 0
				                ? (dollars.intValue()
				                - 10) : 0,
				        dollars.intValue() + 10));
			}

			// The dollars wheel ends up with range 0 to dollars + 100, so item index equals the
			// dollar value: "12.5" selects item 12 of 0..112.
			wheelDollars.setViewAdapter(new NumericWheelAdapter(this, 0,
			        dollars.intValue() + 100));
			wheelDollars.setCurrentItem(dollars);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the quantity wheel to a typed quantity, clamped to the product maximum. Example: FX
	 * maximum "50": "7" selects item 6; "80" selects item 49, resets the box to "50" and shows the
	 * limit. Text that is not a positive integer is read as a double; only zero is acted on,
	 * giving item 0 and box "1", and non-numeric text throws.
	 */
	public final void setQtyWheel(String qty, WheelView wheel) {
		// validate input

		if (AppUtils.isPositiveNumber(qty) && AppUtils.isInteger(qty)) {
			if (AppGlobals.AppState.currentProduct.equals("FX")) {
				if (Integer.valueOf(qty).intValue() > Integer
				        .valueOf(
				                AppGlobals.AppState.bannerUrl)
				        .intValue()) {
					wheel.setCurrentItem(Integer
					        .valueOf(
					                AppGlobals.AppState.bannerUrl)
					        .intValue() - 1);
					qtyInput.setText(AppGlobals.AppState.bannerUrl);

					AppUtils.showMessageDialog(
					        String.format(
					                getString(R.string.msg_qtyBiggerThanMaxContract),
					                AppGlobals.AppState.bannerUrl),
					        ((Activity) context).getParent());
				} else {
					wheel.setCurrentItem(Integer.valueOf(qty).intValue()
					        - 1);
				}
				return;
			} else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
				if (Integer.valueOf(qty).intValue() > Integer
				        .valueOf(
				                AppGlobals.AppState.pageTitle)
				        .intValue()) {
					wheel.setCurrentItem(Integer
					        .valueOf(
					                AppGlobals.AppState.pageTitle)
					        .intValue() - 1);
					qtyInput.setText(AppGlobals.AppState.pageTitle);

					AppUtils.showMessageDialog(
					        String.format(
					                getString(R.string.msg_qtyBiggerThanMaxContract),
					                AppGlobals.AppState.pageTitle),
					        ((Activity) context).getParent());
				} else {
					wheel.setCurrentItem(Integer.valueOf(qty).intValue()
					        - 1);
				}
				return;
			}
		} else {
			if (Double.valueOf(qty).doubleValue() == 0d) {
				wheel.setCurrentItem(0);
				qtyInput.setText("1");
			}
		}
	}

	/**
	 * Returns the adapter's formatted text for the current item, e.g. "05" for item 5 of a "%02d"
	 * adapter; both values of round give the same string. The wheel's adapter must be a
	 * NumericWheelAdapter.
	 */
	public final String getWheelText(WheelView wheel, boolean round) {
		NumericWheelAdapter adapter = (NumericWheelAdapter) (wheel
		        .getViewAdapter());
		String ret = adapter.getItemText(wheel.getCurrentItem())
		        .toString();
		if (round) {
			return String.valueOf(ret);
		} else {
			return ret;
		}
	}

	/**
	 * Handler target for getContractSize; its result is read from contractTask. A non-empty orderPrice
	 * selects order type position 1 and becomes the price; otherwise the price is zero with
	 * contract.decimals places. contract.name must contain '/', or the split throws, and it is not
	 * caught here.
	 */
	public final void loadContract() {
		contract = (ContractInfo) contractTask.result;
		if (contract != null) {

			EditText TxtPrice = (EditText) findViewById(R.id.txtPrice);
			String s = "0.000000";
			s = s.substring(0, Integer.valueOf(contract.decimals)
			        .intValue() + 2);
			if (contract.orderPrice == null || contract.orderPrice.equals("")) {

			} else {
				Spinner cboOrderType = (Spinner) findViewById(R.id.cboOrderType);
				// Selecting position 1 runs the spinner listener's second branch, which re-enables
				// the price box.
				cboOrderType.setSelection(1);

				TxtPrice.setText(contract.orderPrice);
				s = contract.orderPrice;
			}

			TxtPrice.setText(s);
			setWheelValues(s, wheelDollars, wheelCents1, wheelCents2);
			// Subscribes quotes for the refreshed contract code; onResume also subscribes whenever
			// the screen returns.
			startConnectionThread(contract.code,
			        AppGlobals.AppState.currentProduct, true);
			// Example: "XAU/USD" splits into "XAU" and "USD"; the title shows the contract size
			// followed by "XAU", and drawables "xau" and "usd" are looked up by name, with "nil"
			// used when getIdentifier returns 0.
			String name = contract.name;
			final String name1 = name.substring(0,
			        name.indexOf("/"));
			String name2 = name.substring(name.indexOf("/") + 1,
			        name.length());

			((TextView) findViewById(R.id.titleQty))
			        .setText(getString(R.string.contactQty_zh)
			                + "("
			                + getString(R.string.contractSize_zh)
			                + contract.contractSize
			                + name1
			                + ")");

			// get resources

			final Resources resources = getResources();

			// resource IDs will be retrieved by name

			final String PACKAGE_NAME = "com.hk.braneno.poemsMobileFX";

			final String currency_1 = name1.toLowerCase();
			final String currency_2 = name2.toLowerCase();

			// get the resource ID for the first image

			int imageId = resources.getIdentifier(
			        currency_1,
			        "drawable",
			        PACKAGE_NAME);

			// get the resource ID for the second image

			int imageId2 = resources.getIdentifier(
			        currency_2,
			        "drawable",
			        PACKAGE_NAME);

			int imageToDefault = resources.getIdentifier(
			        "nil",
			        "drawable",
			        PACKAGE_NAME);

			ImageView image1 = (ImageView) findViewById(R.id.trade_image1);

			if (imageId != 0) {
				image1.setBackgroundResource(imageId);
			} else {

				// load default

				image1.setBackgroundResource(imageToDefault);
			}

			ImageView image2 = (ImageView) findViewById(R.id.trade_image2);
			if (imageId2 != 0) {
				image2.setBackgroundResource(imageId2);
			} else {

				// load default

				image2.setBackgroundResource(imageToDefault);
			}

			LinearLayout pageTrade = (LinearLayout) findViewById(R.id.page_trade);
			String color;
			// side 1 shows the buy layout and buy colour; any other side shows the sell layout and
			// colour.
			if (contract.side == 1) {
				color = getString(R.color.buy_ticket_color);

				Button btn = (Button) findViewById(R.id.btn_bid);
				btn.setVisibility(View.VISIBLE);
				Button btn2 = (Button) findViewById(R.id.btn_change_ask);
				btn2.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_ask).setVisibility(View.GONE);
				findViewById(R.id.btn_change_bid).setVisibility(View.GONE);

				Button btn_ok = (Button) findViewById(R.id.tc_btn_ok);
				Button btn_cancel = (Button) findViewById(R.id.tc_btn_cancel);

				// For FX, the XAU/USD and XAG/USD contracts get both visible buttons disabled and
				// drawn with logout_icon; other contracts get them enabled, with the
				// preference-based skin and a blue switch button.
				if (AppGlobals.AppState.currentProduct
				        .equals("FX")
				        && (contract.name.equals("XAU/USD") || contract.name
				                .equals("XAG/USD"))) {
					btn.setEnabled(false);
					btn2.setEnabled(false);
					btn.setBackgroundResource(R.drawable.logout_icon);
					btn2.setBackgroundResource(R.drawable.logout_icon);
				} else {
					btn.setEnabled(true);
					btn2.setEnabled(true);
					if (SettingsStore
					        .getInstance(context)
					        .getTradeBtnColor()
					        .equals("GR")) {
						btn.setBackground(ContextCompat.getDrawable(
						        context, R.drawable.buy_icon));
					} else {
						btn.setBackground(ContextCompat.getDrawable(
						        context, R.drawable.sell_icon));
					}

					btn2.setBackgroundResource(R.drawable.blue_btn_icon);
				}
			} else {
				// Same choice for the sell layout, where the sell button's text colour also
				// follows the preference.
				color = getString(R.color.sell_ticket_color);

				findViewById(R.id.btn_bid).setVisibility(View.GONE);
				findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
				Button btn3 = (Button) findViewById(R.id.btn_ask);
				btn3.setVisibility(View.VISIBLE);
				Button btn = (Button) findViewById(R.id.btn_change_bid);
				btn.setVisibility(View.VISIBLE);

				if (AppGlobals.AppState.currentProduct
				        .equals("FX")
				        && (contract.name.equals("XAU/USD") || contract.name
				                .equals("XAG/USD"))) {
					btn3.setEnabled(false);
					btn.setEnabled(false);
					btn3.setBackgroundResource(R.drawable.logout_icon);
					btn.setBackgroundResource(R.drawable.logout_icon);
				} else {
					btn3.setEnabled(true);
					btn.setEnabled(true);
					if (SettingsStore
					        .getInstance(context)
					        .getTradeBtnColor()
					        .equals("GR")) {
						btn3.setBackground(ContextCompat.getDrawable(
						        context, R.drawable.sell_icon));
						btn3.setTextColor(Color.WHITE);
					} else {
						btn3.setBackground(ContextCompat.getDrawable(
						        context,
						        R.drawable.yellow_gradient_bg));
						btn3.setTextColor(Color.BLACK);
					}

					btn.setBackgroundResource(R.drawable.blue_btn_icon);
				}
			}

			// the alpha value is 0xFF(not transparent).

			int hexNum = Integer
			        .parseInt(color.substring((3)), 16)
			        - Integer.parseInt("FFFFFF", 16) - 1;
			pageTrade.setBackgroundColor(hexNum);
		}
	}

	public final void addEmptyChangeListener(final WheelView wheel,
	        final String name) {
		// registers a no-op change listener

		wheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {}
		});
	}

	/**
	 * Reads the InputOrder result from t: "0" shows the failure text in the centred custom toast;
	 * any other value, null included, shows the success toast. Either way the parent tab group
	 * then opens the order status tab.
	 */
	public final void showOrderResult() {
		// show different toast
		String resultStr = (String) t.result;
		if (resultStr != null && resultStr.equals("0")) {
			LayoutInflater li = getLayoutInflater();
			View layout = li.inflate(R.layout.toast_layout,
			        (ViewGroup) findViewById(R.id.toast_layout_root));
			TextView txtMsg = (TextView) layout
			        .findViewById(R.id.toast_text);
			txtMsg.setText(getString(R.string.inputOrderFail_zh));

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		} else {
			Toast.makeText(getParent(),
			        getString(R.string.inputOrderSuccess_zh),
			        Toast.LENGTH_LONG).show();
		}

		Intent orderStatus = new Intent(getParent(),
		        OrderStatusTabFXActivity.class);
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.launchTab(
		        ScreenNames.order,
		        orderStatus);
	}

	/**
	 * Sets the quantity title and currency images from the current contract without waiting for
	 * the server. An exception while reading the name, such as a null contract or a name without
	 * '/', is printed, and both images fall back to the "nil" drawable with the title unchanged.
	 */
	public final void updateContractImages() {
		int imageId = 0;
		int imageId2 = 0;

		// get resources

		Resources resources = getResources();

		try {
			String name = contract.name;
			final String name1 = name.substring(0,
			        name.indexOf("/"));
			String name2 = name.substring(name.indexOf("/") + 1,
			        name.length());

			((TextView) findViewById(R.id.titleQty))
			        .setText(getString(R.string.contactQty_zh)
			                + "("
			                + getString(R.string.contractSize_zh)
			                + contract.contractSize + name1
			                + ")");

			// resource IDs will be retrieved by name

			final String PACKAGE_NAME = "com.hk.braneno.poemsMobileFX";

			final String currency_1 = name1.toLowerCase();
			final String currency_2 = name2.toLowerCase();

			// get the resource ID for the first image

			imageId = resources.getIdentifier(
			        currency_1,
			        "drawable",
			        PACKAGE_NAME);

			// get the resource ID for the second image

			imageId2 = resources.getIdentifier(
			        currency_2,
			        "drawable",
			        PACKAGE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int imageToDefault = resources.getIdentifier("nil",
		        "drawable",
		        "com.hk.braneno.poemsMobileFX");

		ImageView image1 = (ImageView) findViewById(R.id.trade_image1);
		if (imageId != 0) {
			image1.setBackgroundResource(imageId);
		} else {

			// load default

			image1.setBackgroundResource(imageToDefault);
		}

		ImageView image2 = (ImageView) findViewById(R.id.trade_image2);
		if (imageId2 != 0) {
			image2.setBackgroundResource(imageId2);
		} else {

			// load default

			image2.setBackgroundResource(imageToDefault);
		}
	}

	/**
	 * A null contract or side 1 gives the buy layout; any other side gives the sell layout. Unlike
	 * loadContract it does not enable, disable or reskin the buttons.
	 */
	public final void updateTradeButtons() {
		LinearLayout pageTrade = (LinearLayout) findViewById(R.id.page_trade);
		String color;
		if (contract != null && contract.side != 1) {
			color = getString(R.color.sell_ticket_color);
			findViewById(R.id.btn_bid).setVisibility(View.GONE);
			findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
			findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);
		} else {
			color = getString(R.color.buy_ticket_color);
			findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ask).setVisibility(View.GONE);
			findViewById(R.id.btn_change_bid).setVisibility(View.GONE);
		}

		// the alpha value is 0xFF(not transparent).

		int hexNum = Integer
		        .parseInt(color.substring((3)), 16)
		        - Integer.parseInt("FFFFFF", 16) - 1;
		pageTrade.setBackgroundColor(hexNum);
	}

	// hide the number keyboard first if it is showing

	@Override
	public void onBackPressed() {
		if (keyboard.getVisibility() == View.VISIBLE) {
			keyboard.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Routes number keyboard keys to whichever box has focus. keyCode -3 and BACK finish the edit:
	 * on -3 an empty quantity gets its default ("0.1" for Gold, otherwise "1"), and the wheels are
	 * resynced. The key is always passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// identify qty editbox's focus first

		if (qtyInput.isFocused()) {
			if (AppGlobals.AppState.currentProduct
			        .equals("Gold")) {
				// Gold quantities take one decimal place: a key in 48–57 is passed on only while
				// the text has no '.' or nothing after it, so "0." accepts a digit and "0.1" does
				// not. Other keys always go through.
				if (keyCode >= 48 && keyCode <= 57) {
					String str = qtyInput.getText().toString();
					if (str.indexOf(".") < 0
					        || (str.length()
					        - (str.indexOf(".") + 1) < 1))
					{
						AppUtils.handleDecimalKeyInput(keyboard, qtyInput,
						        keyCode, true, false);
					}
				} else {
					AppUtils.handleDecimalKeyInput(keyboard, qtyInput,
					        keyCode, true, false);
				}
			} else {
				// Other products use the plain numeric handler for quantity.
				AppUtils.handleNumKeyInput(keyboard, qtyInput,
				        keyCode, false, false);
			}

			// done, update wheel right now

			if ((keyCode == -3)
			        || (keyCode == KeyEvent.KEYCODE_BACK)) {
				if (AppGlobals.AppState.currentProduct
				        .equals("Gold")) {
					if (keyCode == -3
					        && qtyInput.getText().toString().trim()
					        .equals("")) {
						qtyInput.setText("0.1");
					}
				} else {
					if (keyCode == -3
					        && qtyInput.getText().toString().trim()
					        .equals("")) {
						qtyInput.setText("1");
					}
				}

				// A quantity still empty after BACK is left alone instead of moving the wheel.
				if (!qtyInput.getText().toString().trim().equals("")) {
					setQtyWheel(qtyInput.getText().toString().trim(), wheelQty);
				}
			}
		} else if (priceInput.isFocused()) { // identify price editbox's focus
			AppUtils.handleNumKeyInput(keyboard, priceInput,
			        keyCode, true, false);

			// done, update wheel right now

			if ((keyCode == -3)
			        || (keyCode == KeyEvent.KEYCODE_BACK)) {
				setWheelValues(priceInput.getText().toString().trim(),
				        wheelDollars, wheelCents1, wheelCents2);
			}
		}

		// done, update wheel right now

		if ((keyCode == -3)
		        || (keyCode == KeyEvent.KEYCODE_BACK)) {
			// Runs for any finishing key whatever has focus, so with priceInput focused the price
			// wheels are set twice from the same text.
			setWheelValues(priceInput.getText().toString().trim(),
			        wheelDollars, wheelCents1, wheelCents2);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-reads the shared contract and resubscribes its quotes each time the screen returns. This
	 * replaces any contract set by loadContract with AppGlobals.AppState.priceData.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A null shared contract skips the subscription.
		contract = AppGlobals.AppState.priceData;
		if (contract != null) {
			subscribeQuote(contract.code);
		}
	}
}
