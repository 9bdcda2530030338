package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import unnamed.ContractInfo;
import unnamed.StockInfo;
import unnamed.WatchList;
import unnamed.OrderStatusTask;
import unnamed.OrderRequest;
import unnamed.LoadingDialog;
import androidx.viewpager.widget.PagerAdapter;

public class TradeAdvanceCCStockActivity extends BaseActivity {
	public LoadingDialog loadingDialog;
	public ViewPager brokerPager;
	public ViewPager brokerPager2;
	public LinearLayout bidPanel;
	public LinearLayout askPanel;
	public Spinner sideSpinner;
	public OrderStatusTask apiTask;
	public String bidCode;
	public Spinner expirySpinner2;
	public String askCode;
	public Context context;
	public ArrayList brokerPages;
	public Resources resources;
	public String currentTitle;
	public NumKeyboardGO numKeyboard;
	public StockInfo stockInfo;
	public EditText priceEdit;
	public EditText priceInput;
	public EditText amountInput;
	public TextView statusLabel;
	public Button ahShareButton;
	public Button askTabButton;
	public Boolean isHShare = confirmedFlagBoxed = Boolean.FALSE;
	public String exchangeCode = "";
	public double priceTick = 0.001;
	public boolean tradePanelShown = false;
	public boolean dataReady = false;
	public boolean quoteLoaded = false;
	public String exchangeCode2 = "";
	public String accountId = "";
	public String pendingCode = "";
	public double lastPrice = 0.0;
	public ArrayList askVolumes = new ArrayList<>();
	public ArrayList askPrices = new ArrayList<>();

	/** Pager adapter that shows a single page. */
	public class SinglePageAdapter extends PagerAdapter {
		public SinglePageAdapter() {
		}

		@Override
		public void destroyItem(View container, int pos, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// instantiateItem reads index 0 of getDepthPages, so that list needs at least one
			// view.
			return 1;
		}

		@Override
		public int getItemPosition(Object object) {
			// -2: the page is no longer present
			return -2;
		}

		@Override
		public Object instantiateItem(View container, int pos) {
			((ViewPager) container)
					.addView((View) TradeAdvanceCCStockActivity.getDepthPages(TradeAdvanceCCStockActivity.this).get(pos), 0);
			// The view added to the pager is also returned as the key, so isViewFromObject can
			// compare by identity.
			return TradeAdvanceCCStockActivity.getDepthPages(TradeAdvanceCCStockActivity.this).get(pos);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			return container == ((View) object);
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/** Pager adapter that shows two pages. */
	public class DualPageAdapter extends PagerAdapter {
		public DualPageAdapter() {
		}

		@Override
		public void destroyItem(View container, int pos, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// Positions 0 and 1 are read from getInfoPages, so that list needs at least two views.
			return 2;
		}

		@Override
		public int getItemPosition(Object object) {
			// -2: the page is no longer present
			return -2;
		}

		@Override
		public Object instantiateItem(View container, int pos) {
			((ViewPager) container)
					.addView((View) TradeAdvanceCCStockActivity.getInfoPages(TradeAdvanceCCStockActivity.this).get(pos), 0);
			return TradeAdvanceCCStockActivity.getInfoPages(TradeAdvanceCCStockActivity.this).get(pos);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			return container == ((View) object);
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The orientation is set on the hosting parent, because this activity runs inside a tab
		// group. Dialogs below use the parent as their context for the same reason.
		getParent().setRequestedOrientation(4);
		super.onCreate(savedInstanceState);
		this.context = this;
		this.loadingDialog = new LoadingDialog(((Activity) this.context).getParent());
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setMessage(((Activity) this.context).getParent().getString(R.string.Loading));
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.trade_adv_ccstock, null));
		this.bidPanel = (LinearLayout) findViewById(R.id.tradePanel);
		this.askPanel = (LinearLayout) findViewById(R.id.stockInfoPanel);
		this.resources = getResources();
		AppGlobals.AppState.passwordText = AppConstants.ScreenNames.trade;
		AppGlobals.AppState.defaultTab = AppConstants.ScreenNames.trade;
		initDetailViews();
		setupPagers();
		bindViews();
		showRotateHints();
		setupKeyboard();
		Bundle b = getIntent().getExtras();
		// Stock info passed in the intent replaces the shared copy. Without extras, the last
		// shared copy is used.
		if (b != null) {
			this.stockInfo = (StockInfo) b.getParcelable("STOCKOBJECT");
			AppGlobals.AppState.stockInfo = this.stockInfo;
		} else {
			this.stockInfo = AppGlobals.AppState.stockInfo;
		}
		AppGlobals.reloadPending = true;
		isAlive();
		Button btnB = (Button) findViewById(R.id.btn_bid);
		Button btnA = (Button) findViewById(R.id.btn_ask);
		// "GR" gives buy/sell icons with white ask text. Any other setting uses the alternate
		// backgrounds with black ask text.
		if (SettingsStore.getInstance(this.context).getTradeBtnColor().equals("GR")) {
			btnB.setBackground(ContextCompat.getDrawable(this.context, R.drawable.buy_icon));
			btnA.setBackground(ContextCompat.getDrawable(this.context, R.drawable.sell_icon));
			btnA.setTextColor(Color.WHITE);
			return;
		}
		btnB.setBackground(ContextCompat.getDrawable(this.context, R.drawable.sell_icon));
		btnA.setBackground(ContextCompat.getDrawable(this.context, R.drawable.yellow_gradient_bg));
		btnA.setTextColor(Color.BLACK);
	}

	public void onClickTradeBtn(View v) {
		Animation animation;
		// Each click toggles the panel. Showing it fades in over 500 ms and hides the stock info
		// panel at once.
		if (!this.tradePanelShown) {
			animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(500L);
			this.bidPanel.startAnimation(animation);
			this.bidPanel.setVisibility(View.VISIBLE);
			this.askPanel.setVisibility(View.GONE);
			this.tradePanelShown = true;
			return;
		}
		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500L);
		this.tradePanelShown = false;
		// The layouts are swapped at 460 ms, just before the 500 ms fade-out ends, so the panel
		// disappears as the fade finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TradeAdvanceCCStockActivity.getDetailLayout(TradeAdvanceCCStockActivity.this).setVisibility(View.GONE);
				TradeAdvanceCCStockActivity.getQuoteLayout(TradeAdvanceCCStockActivity.this).setVisibility(View.VISIBLE);
			}
		}, 460L);
		this.bidPanel.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		// While the number pad is showing, back only hides it.
		if (this.numKeyboard.getVisibility() == View.VISIBLE) {
			this.numKeyboard.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.priceInput.isFocused()) {
			this.priceInput.hasSelection();
			// Separators are removed before stepping and put back below once the text is a whole
			// number.
			this.priceInput.setText(this.priceInput.getText().toString().replace(",", ""));
			// When the lot size is missing or zero, it is taken from the on-screen label. A
			// non-numeric label makes Integer.valueOf throw.
			if (this.stockInfo.lotSize == null || Integer.valueOf(this.stockInfo.lotSize).intValue() == 0) {
				this.stockInfo.lotSize = ((TextView) findViewById(R.id.lotSize)).getText().toString();
			}
			// Each step changes the quantity by one lot.
			AppUtils.handleNumKeyInputWithStep(this.numKeyboard, this.priceInput, keyCode, false, false, Integer.valueOf(this.stockInfo.lotSize).intValue());
			// After either of these keys, a quantity of "0" is reset to one lot, so the field
			// never stays at zero.
			if ((keyCode == -3 || keyCode == 4) && this.priceInput.getText().toString().equals("0")) {
				this.priceInput.setText(this.stockInfo.lotSize);
			}
			if (AppUtils.isInteger(this.priceInput.getText().toString())) {
				this.priceInput.setText(AppUtils.formatIntegerString(this.priceInput.getText().toString()));
			}
		} else if (this.priceEdit.isFocused()) {
			// The price steps by priceTick, which is 0.001 unless changed elsewhere.
			AppUtils.handleNumKeyInputWithStep(this.numKeyboard, this.priceEdit, keyCode, true, false, this.priceTick);
		} else if (this.amountInput.isFocused()) {
			AppUtils.handleNumKeyInput(this.numKeyboard, this.amountInput, keyCode, false, false);
			if (keyCode == -3) {
				requestStockQuote();
			}
		}
		// The key is always passed on to the base class, even when it was handled above.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides the number pad and builds the order from the form, then shows the confirmation dialog.
	 * Nothing is sent until the dialog's OK is pressed.
	 */
	public final void submitOrder(int side) {
		this.numKeyboard.setVisibility(View.GONE);
		final OrderRequest req = new OrderRequest();
		req.stockCode = this.stockInfo.stockCode;
		req.side = side;
		req.quantity = ((EditText) findViewById(R.id.txtQty)).getText().toString();
		req.settleCurrency = ((Spinner) findViewById(R.id.cboSettleCurrency))
				.getSelectedItem().toString();
		int nOrderType = ((Spinner) findViewById(R.id.order_type)).getSelectedItemPosition();
		// Position 1 maps to "A" and every other position to "E".
		req.orderType = nOrderType == 1 ? "A" : "E";
		showTradeConfirmDialog(req);
	}

	public final void showTradeConfirmDialog(final OrderRequest request) {
		final Dialog dialog = new Dialog(getParent());

		dialog.getWindow();
		// Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
		// platform throws.
		dialog.requestWindowFeature(1);
		dialog.setContentView(R.layout.trade_conf_dialog_hkstock);
		final TextView typeLabel = (TextView) dialog.findViewById(R.id.TC_orderType);
		final TextView stockLabel = (TextView) dialog.findViewById(R.id.TC_stock);
		final TextView priceLabel = (TextView) dialog.findViewById(R.id.TC_price);
		final TextView qtyLabel = (TextView) dialog.findViewById(R.id.TC_qty);
		final TextView gtdLabel = (TextView) dialog.findViewById(R.id.TC_GTCDate);
		final TextView currencyLabel = (TextView) dialog.findViewById(R.id.TC_SettCurrency);
		final TextView grossLabel = (TextView) dialog.findViewById(R.id.TC_grvalue);
		final CheckBox cbAdvisory = (CheckBox) dialog.findViewById(R.id.TC_advisory);
		final EditText passwordText = (EditText) dialog.findViewById(R.id.TC_pwd);
		final TableRow pwdRow = (TableRow) dialog.findViewById(R.id.TCPWDPanel);

		// With a network flag set, no password is asked for. Focus and the soft keyboard still go
		// to the hidden field.
		if (AppGlobals.AppState.hasNetwork) {
			passwordText.setEnabled(false);
			pwdRow.setVisibility(View.GONE);
		}
		passwordText.requestFocus();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager)
						TradeAdvanceCCStockActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(passwordText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		if (request.side == 1) {
			typeLabel.setText(getString(R.string.btn_bid_zh));
		} else {
			typeLabel.setText(getString(R.string.btn_ask_zh));
		}
		priceLabel.setText(((EditText) findViewById(R.id.txtPrice)).getText());
		qtyLabel.setText(((EditText) findViewById(R.id.txtQty)).getText().toString());
		gtdLabel.setText(((Spinner) findViewById(R.id.cboGTD)).getSelectedItem().toString());
		currencyLabel.setText(((Spinner) findViewById(R.id.cboSettleCurrency)).getSelectedItem().toString());
		// Gross value is price times quantity, e.g. 12.5 and "2,000" give 25000.0. Only the
		// quantity has its commas stripped, so a price with a comma, or an empty field, throws
		// here before the dialog is shown.
		double gross = Double.parseDouble(((EditText) findViewById(R.id.txtPrice)).getText().toString()) * ((double) Integer.parseInt(((EditText) findViewById(R.id.txtQty)).getText().toString().replace(",", "")));
		grossLabel.setText(String.valueOf(gross));
		stockLabel.setText(this.stockInfo.stockCode);

		Button btnCancel = (Button) dialog.findViewById(R.id.tc_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		((Button) dialog.findViewById(R.id.tc_btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A buy (side 1) with the advisory box checked places no order and only shows the
				// warning. A sell is sent whatever the box says.
				if (request.side != 1 || !cbAdvisory.isChecked()) {
					// Price and quantity are read back from the dialog labels with commas removed.
					// The price is set only here, not in submitOrder.
					String strPrice = priceLabel.getText().toString().replace(",", "");
					request.price = strPrice;
					request.quantity = qtyLabel.getText().toString().replace(",", "");
					if (TradeAdvanceCCStockActivity.getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("HK")) {
						// The account comes from a list chosen by market, indexed by the spinner
						// position, so each list must be in the same order as the spinner's
						// entries.
						request.accountNo = (String) AppGlobals.AppState.watchList.get(TradeAdvanceCCStockActivity.this.sideSpinner.getSelectedItemPosition());
					} else {
						request.accountNo = (String) AppGlobals.AppState.yieldList.get(TradeAdvanceCCStockActivity.this.sideSpinner.getSelectedItemPosition());
					}
					request.productId = TradeAdvanceCCStockActivity.getStockInfo(TradeAdvanceCCStockActivity.this).productId;
					// When the order task replies, the dialog is closed and the footer refreshed,
					// whatever the result.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							try {
								if (dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							TradeAdvanceCCStockActivity.triggerUpdateFooter(TradeAdvanceCCStockActivity.this);
						}
					};
					// When hasNetwork is set, the password row is hidden and the job id is sent as
					// the key in place of typed text.
					String sKey = !AppGlobals.AppState.hasNetwork ? passwordText.getText().toString() : AppGlobals.AppState.jobId;
					TradeAdvanceCCStockActivity.setWatchListTask(TradeAdvanceCCStockActivity.this, new OrderStatusTask("HKStockGTCWithCCStockInputOrder", ((Activity) TradeAdvanceCCStockActivity.this.context).getParent(), handler, true, new Object[]{request, sKey}));
					// The order task is started with the single argument 0.
					TradeAdvanceCCStockActivity.getStockInfoTask(TradeAdvanceCCStockActivity.this).execute(new Integer[]{Integer.valueOf(0)});
					return;
				}
				AppUtils.showMessageDialog(TradeAdvanceCCStockActivity.this.getString(R.string.msg_advisory_warning), ((Activity) TradeAdvanceCCStockActivity.this.context).getParent());
			}
		});
		dialog.show();
	}

	public final void showWatchListSelection() {
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(getParent().getString(R.string.watchListSelectionTitle));
		dialog.setContentView(R.layout.watch_list_selection);
		final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		int index = 0;
		// The dialog is not cancelable, so it closes only through its OK and Cancel buttons.
		dialog.setCancelable(false);
		for (Object entry : AppGlobals.AppState.pendingList) {
			final WatchList watchList = (WatchList) entry;
			// only watch lists with room for another entry are offered
			if (watchList.items.size() <= 20) {
				final TextView tv = new TextView(this.context, null);
				tv.setId(R.id.watchlist);
				tv.setText(watchList.name);
				tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
				tv.setGravity(17);
				tv.setTextSize(30.0f);
				int index2 = index + 1;
				// The first list offered starts highlighted in yellow (-256), and its id is the
				// default selection. If no list qualifies, the panel stays empty and currentTitle
				// keeps its old value.
				if (index == 0) {
					tv.setTextColor(-256);
					this.currentTitle = watchList.id;
				} else {
					tv.setTextColor(this.resources.getColor(R.color.record_font_color));
				}
				LinearLayout startdateLayout = new LinearLayout(this.context, null);
				startdateLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TradeAdvanceCCStockActivity.setStockId(TradeAdvanceCCStockActivity.this, watchList.id);
						int childCount = selectionPanel.getChildCount();
						// Every child added above holds exactly one TextView with this id. All of
						// them are reset before the tapped one is highlighted.
						for (int i = 0; i < childCount; i++) {
							((TextView) selectionPanel.getChildAt(i).findViewById(R.id.watchlist))
									.setTextColor(TradeAdvanceCCStockActivity.this.resources.getColor(R.color.record_font_color));
						}
						tv.setTextColor(-256);
					}
				});
				startdateLayout.addView(tv);
				startdateLayout.setBackgroundResource(R.drawable.record_bg);
				selectionPanel.addView(startdateLayout);
				index = index2;
			}
		}
		((Button) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog is dismissed before the add runs.
				TradeAdvanceCCStockActivity.triggerAddToWatchList(TradeAdvanceCCStockActivity.this);
			}
		});
		((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * This offers two rows: one adds to the watch list, and one opens the price alert tab. Each
	 * row dismisses the dialog first.
	 */
	public final void showAddWatchListDialog() {
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(getParent().getString(R.string.select_hint));
		dialog.setContentView(R.layout.wl_pricealert_selection);
		LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		dialog.setCancelable(false);
		TextView tv = new TextView(this.context, null);
		tv.setText(getString(R.string.addWatchList));
		tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		tv.setGravity(17);
		tv.setTextColor(this.resources.getColor(R.color.record_font_color));
		tv.setTextSize(20.0f);
		LinearLayout startdateLayout = new LinearLayout(this.context, null);
		startdateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TradeAdvanceCCStockActivity.triggerRefreshQuote(TradeAdvanceCCStockActivity.this);
			}
		});
		startdateLayout.addView(tv);
		startdateLayout.setBackgroundResource(R.drawable.record_bg);
		selectionPanel.addView(startdateLayout);
		tv = new TextView(this.context, null);
		tv.setText(getString(R.string.addPriceAlert));
		tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		tv.setGravity(17);
		tv.setTextColor(this.resources.getColor(R.color.record_font_color));
		tv.setTextSize(20.0f);
		startdateLayout = new LinearLayout(this.context, null);
		startdateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent(TradeAdvanceCCStockActivity.this.getParent(), PriceAlertTabActivity.class);
				((TabGroupActivity) TradeAdvanceCCStockActivity.this.getParent()).launchTab(AppConstants.ScreenNames.priceAlert, i);
			}
		});
		startdateLayout.addView(tv);
		startdateLayout.setBackgroundResource(R.drawable.record_bg);
		selectionPanel.addView(startdateLayout);
		((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	public void onBidClick(View view) {
		// The new request copies the contract from the shared priceData, which must already be
		// set. Bid uses bidCode with side 1.
		ContractInfo po = new ContractInfo();
		ContractInfo priceObj = AppGlobals.AppState.priceData;
		po.contractType = priceObj.contractType;
		po.contractCode = priceObj.contractCode;
		po.quoteCode = this.bidCode;
		po.side = 1;
		Bundle b = new Bundle();
		b.putParcelable("PRICEOBJECT", po);
		Intent i = new Intent(getParent(), TradeFXActivity.class);
		i.putExtras(b);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, i);
	}

	public void onAskClick(View view) {
		// Ask mirrors onBidClick, using askCode with side 0.
		ContractInfo po = new ContractInfo();
		ContractInfo priceObj = AppGlobals.AppState.priceData;
		po.contractType = priceObj.contractType;
		po.contractCode = priceObj.contractCode;
		po.quoteCode = this.askCode;
		po.side = 0;
		Bundle b = new Bundle();
		b.putParcelable("PRICEOBJECT", po);
		Intent i = new Intent(getParent(), TradeFXActivity.class);
		i.putExtras(b);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, i);
	}
}
