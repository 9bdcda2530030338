package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.AdapterView;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import unnamed.AShareEntry;
import android.app.Dialog;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import java.util.Iterator;
import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.CrashReporter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TableRow;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import androidx.core.content.ContextCompat;
import unnamed.ContractInfo;
import unnamed.WatchList;
import unnamed.OrderRequest;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.Constant;

/**
 * The activity runs as a child of a tab group. Dialogs, tab launches and the title view are all
 * reached through getParent(), and bindViews and the session-expiry calls go two levels up.
 * Starting it outside that nested parent chain makes those calls fail.
 */
public class TradeAdvanceCCStockActivity extends BaseActivity {

    /**
     * Set to this in onCreate. The code casts it to Activity and calls getParent() so that dialogs
     * and tasks attach to the hosting parent activity rather than to this child.
     */
    public Context context;
    /**
     * The custom numeric keypad that setupKeyboard adds at the bottom of trade_frame. Touching an
     * entry field shows it. The back key, order submission, quote requests and a failed
     * large-order confirmation hide it again.
     */
    public NumKeyboardGO numKeyboard;
    /**
     * Only showStatusPopup reads this: before starting the background call it dismisses the dialog
     * if one is assigned and showing.
     */
    public LoadingDialog dataBridge;
    /**
     * Bound to the tradePanel layout in onCreate. It alternates with askPanel (stockInfoPanel),
     * and tradePanelShown records which of the two is visible.
     */
    public LinearLayout bidPanel;
    public LinearLayout askPanel;
    public Spinner settleCurrencySpinner;
    public Spinner orderTypeSpinner;
    /**
     * Holds the cboGTD spinner once setupSpinners has run. Its selected position indexes
     * AppState.watchList (HK) or AppState.yieldList (other markets) when the order is sent, so the
     * spinner's name list and those code lists must stay aligned.
     */
    public Spinner expirySpinner;
    /**
     * Holds the cboMarket spinner, filled from askList (HK at position 0, CN at position 1).
     * requestStockQuote sends its selected text as the market argument.
     */
    public Spinner expirySpinner2;
    /**
     * Bound to the txtQty view in bindViews. validateOrder reads it as the order quantity, and
     * onKeyDown steps it by the lot size.
     */
    public EditText priceInput;
    /**
     * Bound to txtStockCode: the stock code that requestStockQuote looks up.
     */
    public EditText amountInput;
    /**
     * Bound to txtPrice: the order price that validateOrder checks against priceTick.
     */
    public EditText priceEdit;
    public Button ahShareButton;
    /**
     * True while bidPanel (the trade panel) is visible and askPanel is hidden. onClickTradeBtn and
     * showTradePanel both read and update it.
     */
    public boolean tradePanelShown;
    /**
     * Set by the warrant call/put field of the quote stream and reset to false by loadStockDetail.
     * The stock panel click only switches to the warrant panel while it is true.
     */
    public boolean quoteLoaded;
    /**
     * Tracks which panel of the second info page is visible: true means warrantInfoPanel and false
     * means stockDetail2Panel.
     */
    public boolean isConfirming;
    /**
     * Computed in setupSpinners from stockInfo.fullCode. When true, the call/put field is worded
     * with the bull/bear strings.
     */
    public boolean dataReady;
    public String lastPriceText;
    public String exchangeCode2;
    public String changeText;
    public String accountId;
    public String marketSide;
    public String askQty;
    public double lastPrice;
    public double lastChange;
    /**
     * The most recent OrderStatusTask. Each request overwrites it, and the completion handlers
     * read apiTask.result when they run. A handler therefore reads whichever task was stored last,
     * not necessarily the one that triggered it.
     */
    public OrderStatusTask apiTask;
    public ArrayList bidPrices;
    public ArrayList askPrices;
    public ArrayList askList;
    public ArrayList orderTypes;
    /**
     * The watch-list id sent with AddToHKStockWatchList. showWatchListSelection sets it to the
     * first list it offers and updates it when the user taps a row.
     */
    public String currentTitle;
    public StockInfo stockInfo;
    public Resources resources;
    /**
     * The price step. validateOrder uses it to require a multiple, onKeyDown uses it to step
     * priceEdit, and the spread label shows it. It starts at 0.001 and is replaced per market by
     * validateOrder and by the nominal price handler.
     */
    public double priceTick;
    /**
     * The single market depth page. It holds depth levels 1 to 5 and is served by
     * SinglePageAdapter.
     */
    public ArrayList depthPages;
    /**
     * The two stock info pages. Index 0 holds the open/close, high/low, last trades and messages.
     * Index 1 holds depth levels 6 to 10, the stock and warrant panels and the spread.
     */
    public ArrayList<View> infoPages;
    /**
     * The three broker pages. Index 0 is the combined view with b- and s-suffixed ids, index 1 the
     * purple (bid) column and index 2 the blue (ask) column.
     */
    public ArrayList brokerPages;
    public Button askTabButton;
    public ViewPager brokerPager;
    public ViewPager infoPager;
    public ViewPager mainPager;
    public BrokerPagerAdapter brokerAdapter;
    public SinglePageAdapter depthAdapter;
    public DualPageAdapter infoAdapter;
    /**
     * Quote code that onAskClick puts into the ContractInfo it passes on.
     */
    public String askCode;
    public String bidCode;
    /**
     * The code of the paired listing found in AppState.blockTable or cacheTable for the current
     * symbol. fillAndSearchStockCode strips it and searches for it.
     */
    public String exchangeCode;
    public TextView statusLabel;
    public TextView infoLabel;
    /**
     * True when the current symbol is a key of AppState.blockTable (the "A" label). Together with
     * isHShare it decides whether fillAndSearchStockCode acts.
     */
    public Boolean confirmedFlagBoxed;
    /**
     * True when the current symbol is a key of AppState.cacheTable (the "H" label).
     * loadStockDetail never sets both flags to true at the same time.
     */
    public Boolean isHShare;
    /**
     * validateOrder clears it on every failed check and returns it at the end. The large-order
     * dialog sets it through setOrderSubmitted.
     */
    public boolean initialized;
    public ArrayList bidAskPanels;
    public String orderCode = "";
    public String abbrevMessage = "";
    public String orderStatus = "";
    public String remark = "";
    public ArrayList aPrices = new ArrayList<>();
    public ArrayList aQty = new ArrayList<>();
    public ViewPager brokerPager2;
    public LoadingDialog loadingDialog;
    public String priceChangeText = "";
    /**
     * Request name for the stock detail lookup. onResume sends the same name as a literal.
     */
    private static final String REQ_QUOTE_SHARE = "CCSZ_GetHKStockInfoByStockCode";

    private static final String MARKET_HK = "HK";
    public TextView secondaryLabel;
    public String bidQty = "";
	public String pendingCode = "";

	public String chg = "";

	public String symbol = "";

	public String clickText = "";

	public String securityTypeStr = "";
	public double lotSize = 0.0;

	public Resources res;

	public EditText txtCode;

	public ViewPager viewpagerBrockInfo;

	public ArrayList layoutBuySellViews;

	public ArrayList layoutBrokerInfoViews;

	public ArrayList layoutBrocker;

	public OrderStatusTask task;
	public ArrayList pageViews;
	/**
	 * The watcher most recently added by bindInputListeners. The next call removes it from both
	 * fields before it adds a new one. Without this, each loadStockDetail would stack one more
	 * watcher on the price and quantity fields.
	 */
	private TextWatcher priceWatcher;

    public TradeAdvanceCCStockActivity() {
        // The boxed flags start as FALSE rather than null, because fillAndSearchStockCode unboxes
        // them in its if conditions and a null would throw.
        this.isHShare = this.confirmedFlagBoxed = Boolean.FALSE;
        this.exchangeCode = "";
        // The default step until validateOrder or a nominal price message chooses one for the
        // stock's market.
        this.priceTick = 0.001D;
        this.tradePanelShown = false;
        this.quoteLoaded = false;
        this.isConfirming = false;
        this.dataReady = false;
        this.lastPriceText = "";
        this.exchangeCode2 = "";
        this.changeText = "";
        this.accountId = "";
        this.marketSide = "";
        this.askQty = "";
        this.lastPrice = 0.0D;
        this.lastChange = 0.0D;
        this.bidPrices = new ArrayList();
        this.askPrices = new ArrayList();
        this.askList = new ArrayList();
        this.orderTypes = new ArrayList();
        this.initialized = false;
    }

    /**
     * Starts the quote streams through startConnectionThread. The given code is requested under
     * AppState.currentProduct only when advanceFlag is "1", and the two main indices are then
     * requested under MAINIndex in every case.
     */
    private void loadIndexQuote(String indexCode1, String indexCode2) {
        int counter = AppGlobals.counter;
        if (AppGlobals.AppState.advanceFlag.equals("1")) {
            startConnectionThread(indexCode1, AppGlobals.AppState.currentProduct, true);
        }

        // Both index paths go into one argument separated by ';'. Each doubled backslash pair in
        // the Java literal yields one two-backslash separator in the string. initMessageHandler
        // matches these replies by MAINIndex plus HSI_INDEX or HHI_INDEX.
        String allIdx = "\\\\RealTime\\\\MAINIndex\\\\HSI_INDEX;\\\\RealTime\\\\MAINIndex\\\\HHI_INDEX";
        startConnectionThread(allIdx, "MAINIndex", true);

    }

    /**
     * Inflates, with no parent, the views the three pagers show: one depth page, two info pages
     * and three broker pages. The order in which they are added to the lists is fixed. The message
     * handler, clearInfo and the adapters all address pages by index, so reordering them would
     * send values to the wrong page.
     */
    private void initDetailViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        View deepPan = inflater.inflate(R.layout.market_depth_hkstockdetail, (ViewGroup)null);
        View stockInfo = inflater.inflate(R.layout.hkstock_detail_info, (ViewGroup)null);
        View stockInfo2 = inflater.inflate(R.layout.hkstock_detail_info2, (ViewGroup)null);
        // infoLabel is the PE_intRate view on the second info page. The nominal price handler
        // fills it with the toRatioText/toPercentText pair.
        this.infoLabel = (TextView)stockInfo2.findViewById(R.id.PE_intRate);
        // A marquee only scrolls when the TextView is single-line and selected. A repeat limit of
        // -1 makes the underlying stock text scroll without end.
        TextView i = (TextView)stockInfo2.findViewById(R.id.underlying_stock);
        i.setSingleLine();
        i.setSelected(true);
        i.setHorizontallyScrolling(true);
        i.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        i.setMarqueeRepeatLimit(-1);
        View bidAskPan = inflater.inflate(R.layout.broker_q, (ViewGroup)null);
        View bidPan = inflater.inflate(R.layout.broker_q_buy, (ViewGroup)null);
        View askPan = inflater.inflate(R.layout.broker_q_sell, (ViewGroup)null);
        View bidImg = bidAskPan.findViewById(R.id.bid_broker_image);
        // When versionCode is "EN", the buy and sell images are replaced with their English
        // drawables. Any other version code keeps the drawable set in the layout.
        if ("EN".equals(AppGlobals.AppState.versionCode)) {
            bidImg.setBackgroundResource(R.drawable.buy_en);
        }

        // setAlpha takes 0 to 255, so 115 draws each buy or sell image semi-transparent. The same
        // is applied to all four image views, in both the combined page and the single-side pages.
        bidImg.getBackground().setAlpha(115);
        View bidImg2 = bidPan.findViewById(R.id.bid_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode)) {
            bidImg2.setBackgroundResource(R.drawable.buy_en);
        }

        bidImg2.getBackground().setAlpha(115);
        View askImg = bidAskPan.findViewById(R.id.ask_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode)) {
            askImg.setBackgroundResource(R.drawable.sell_en);
        }

        askImg.getBackground().setAlpha(115);
        View askImg2 = askPan.findViewById(R.id.ask_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode)) {
            askImg2.setBackgroundResource(R.drawable.sell_en);
        }

        askImg2.getBackground().setAlpha(115);
        // depthPages index 0 is the only depth page.
        this.depthPages = new ArrayList();
        this.depthPages.add(deepPan);
        // infoPages index 0 is the summary page and index 1 the detail page. The handler and
        // clearInfo write depth levels 6 to 10 into index 1.
        this.infoPages = new ArrayList();
        this.infoPages.add(stockInfo);
        this.infoPages.add(stockInfo2);
        // brokerPages index 0 is the combined page (broker_q), 1 the bid page and 2 the ask page.
        // BrokerPagerAdapter shows them in this order.
        this.brokerPages = new ArrayList();
        this.brokerPages.add(bidAskPan);
        this.brokerPages.add(bidPan);
        this.brokerPages.add(askPan);
    }

    /**
     * Checks the order against market rules and shows a message at the first failure, returning
     * false. The checks run in order: order type allowed for the market, price numeric, limit
     * price above zero, price not negative, price a multiple of the tick, quantity an integer,
     * quantity a whole number of lots. An order that passes and whose converted value is above
     * 2,000,000 goes through a quantity re-entry dialog, and any other order goes straight to
     * submitOrder. When stockInfo.lotSize is null or "0", none of the lot or value checks run:
     * showWatchListSelection is called and false returned.
     */
    private boolean validateOrder(final int requestType) {
        // The price text is read once here for the value calculation. The checks below read the
        // field again each time.
        String priceText = this.priceEdit.getText().toString();
        // 非港股不支持第二种订单类型
        if (!this.stockInfo.market.equals("HK") && this.orderTypeSpinner.getSelectedItemPosition() == 1) {
            showMessage(getString(R.string.msg_stockOrderTypeNA));
            return false;
        }
        // This must pass before any parseDouble below, or those calls would throw
        // NumberFormatException on text such as "1.2.3".
        if (!AppUtils.isDouble(this.priceEdit.getText().toString())) {
            showMessage(getString(R.string.price_incorrect));
            this.initialized = false;
            return false;
        }
        // Applies only when the selected item's text equals the limit label. A limit order with
        // price "0" or "-1" stops here, while an auction order (position 1, which the order type
        // listener fills with "0") goes on.
        if (this.orderTypeSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(getString(R.string.type_limit_zh))
                && Double.parseDouble(this.priceEdit.getText().toString()) <= 0.0D) {
            showMessage(getString(R.string.price_incorrect));
            this.initialized = false;
            return false;
        }
        // Catches negative prices for every order type. Zero is still accepted here, so an auction
        // price of 0 passes.
        if (Double.parseDouble(this.priceEdit.getText().toString()) < 0.0D) {
            showMessage(getString(R.string.price_incorrect));
            this.initialized = false;
            return false;
        }
        // 价格必须是价位的整数倍
        if (this.stockInfo.market.equals("HK")) {
            // For HK, the step comes from AppUtils for this exact price and the stock type.
            // Markets other than HK, SH and SZ keep whatever priceTick already holds.
            this.priceTick = AppUtils.getPriceTickForCodeString(this.priceEdit.getText().toString(), this.stockInfo.stockType);
        } else if (this.stockInfo.market.equals("SH") || this.stockInfo.market.equals("SZ")) {
            // For SH and SZ the step depends only on the type: 0.001 for "A_Shares_ETF" and 0.01
            // for everything else.
            if (this.stockInfo.stockType.equals("A_Shares_ETF")) {
                this.priceTick = 0.001D;
            } else {
                this.priceTick = 0.01D;
            }
        }
        // Both BigDecimals are built from strings, so the decimal digits stay exact. 10.02
        // remainder 0.01 is exactly 0, and 10.025 remainder 0.01 is 0.005, which is rejected.
        // String.valueOf(0.01) gives "0.01", whereas new BigDecimal(0.01) would carry the long
        // binary expansion and leave a nonzero remainder.
        double remainder = new BigDecimal(this.priceEdit.getText().toString())
                .remainder(new BigDecimal(String.valueOf(this.priceTick))).doubleValue();
        if (remainder != 0.0D) {
            showMessage(String.format(getString(R.string.multiply_spread_msg), String.valueOf(this.priceTick)));
            this.initialized = false;
            return false;
        }
        // The quantity comes from priceInput (txtQty) with commas removed, because onKeyDown
        // writes it with grouping. For example, "2,000" is checked as "2000".
        final String qtyText = this.priceInput.getText().toString().replace(",", "");
        if (!AppUtils.isInteger(qtyText)) {
            showMessage(getString(R.string.qty_incorrect));
            this.initialized = false;
            return false;
        }
        // This local string shadows the double field lotSize. A null or "0" lot size skips to the
        // watch-list branch at the end of the method.
        String lotSize = this.stockInfo.lotSize;
        if (lotSize != null && !lotSize.equals("0")) {
            // 数量必须是每手股数的整数倍
            if (this.stockInfo.market.equals("HK")) {
                // HK quantities must be whole lots for both sides. 2500 with lot size 1000 leaves
                // 500 and is refused, while 3000 passes. Integer.parseInt throws if either value
                // is not a plain integer.
                if (Integer.parseInt(qtyText) % Integer.parseInt(this.stockInfo.lotSize) != 0) {
                    showMessage(String.format(getString(R.string.multiply_lotsize_msg), this.stockInfo.lotSize));
                    this.initialized = false;
                    return false;
                }
            } else if ((this.stockInfo.market.equals("SH") || this.stockInfo.market.equals("SZ"))
                    && Integer.parseInt(qtyText) % Integer.parseInt(this.stockInfo.lotSize) != 0
                    && requestType == 1) {
                // For SH and SZ, the whole-lot rule is enforced only when requestType is 1. With
                // lot size 100, a quantity of 150 is refused for requestType 1 but passes for 0.
                showMessage(String.format(getString(R.string.multiply_lotsize_msg), this.stockInfo.lotSize));
                this.initialized = false;
                return false;
            }
            // The order value in the stock's own currency is quantity times price. For example,
            // 4000 × 12.5 = 50,000.
            double orderValue = Integer.parseInt(qtyText) * Double.valueOf(priceText);
            double rate;
            double convertedValue;
            // Before the threshold test, the value is multiplied by 1.2 for CNY and 7.8 for USD,
            // and left as it is for any other currency. USD 300,000 becomes 2,340,000, which
            // exceeds 2,000,000 and needs re-entry. CNY 1,500,000 becomes 1,800,000 and goes
            // straight on.
            if (this.stockInfo.currency.toUpperCase().equals("CNY")) {
                rate = 1.2;
                convertedValue = rate * orderValue;
            } else if (!this.stockInfo.currency.toUpperCase().equals("USD")) {
                convertedValue = orderValue;
            } else {
                rate = 7.8;
                convertedValue = rate * orderValue;
            }
            // 大额订单需要重新输入数量确认
            if (convertedValue > 2E06) {
                // The dialog is built on the parent activity, like the other dialogs here. The
                // user must type the quantity again before the order can continue.
                AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) this.context).getParent());
                builder.setTitle(R.string.msg_large_order_title);
                View dialogView = LayoutInflater.from(this.context).inflate(R.layout.reinput_large_order, null);
                TextView messageLabel = (TextView) dialogView.findViewById(R.id.msg_large_order);
                // The message shows the unconverted value with grouping and up to six decimals.
                // For example, 2500000.5 is formatted as "2,500,000.5".
                String formattedValue = new DecimalFormat("#,###,###,###,###,###.######").format(orderValue);
                messageLabel.setText(String.format(getString(R.string.msg_large_order), this.stockInfo.currency,
                        formattedValue, this.priceInput.getText().toString()));
                final EditText confirmQtyInput = (EditText) dialogView.findViewById(R.id.txtQty);
                builder.setView(dialogView);
                // Not cancelable, so the back key cannot close it. Only OK or Cancel ends it, and
                // both hide the keypad or go on to submit.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This is an exact string comparison with the comma-stripped
                                // quantity. For quantity 2000, typing "2000" matches, but "2,000"
                                // or "02000" does not.
                                boolean matches = qtyText.equals(confirmQtyInput.getText().toString());
                                TradeAdvanceCCStockActivity activity = TradeAdvanceCCStockActivity.this;
                                if (matches) {
                                    // On a match, initialized is set true and submitOrder opens
                                    // the confirmation dialog with the same request type.
                                    TradeAdvanceCCStockActivity.setOrderSubmitted(activity, true);
                                    TradeAdvanceCCStockActivity.submitOrder(TradeAdvanceCCStockActivity.this, requestType);
                                    return;
                                }
                                // On a mismatch the order is dropped. The keypad is hidden and the
                                // typed value is echoed in brackets next to the error text.
                                TradeAdvanceCCStockActivity.setOrderSubmitted(activity, false);
                                // Hides the number keyboard after a failed confirmation.
                                TradeAdvanceCCStockActivity.getNumKeyboard(TradeAdvanceCCStockActivity.this).setVisibility(View.GONE);
                                TradeAdvanceCCStockActivity.triggerShowMessage(TradeAdvanceCCStockActivity.this,
                                        TradeAdvanceCCStockActivity.this.getString(R.string.msg_confirm_qty_wrong)
                                                + " (" + confirmQtyInput.getText().toString() + ")");
                            }
                        }).setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the dialog, clears initialized and hides the
                                // keypad. No order is built.
                                dialog.cancel();
                                TradeAdvanceCCStockActivity.setOrderSubmitted(TradeAdvanceCCStockActivity.this, false);
                                TradeAdvanceCCStockActivity.getNumKeyboard(TradeAdvanceCCStockActivity.this).setVisibility(View.GONE);
                            }
                        });
                // show() returns at once. The user's answer arrives later through the two
                // listeners above.
                builder.show();
            } else {
                // Below the threshold, the order goes directly to the confirmation step without
                // re-entry.
                submitOrder(requestType);
            }
            // This returns before any dialog answer, so in the large-order branch the value is
            // whatever initialized held when the method was entered. The bid and ask button
            // listeners ignore the result.
            return this.initialized;
        }
        // Reached only when the lot size is null or "0".
        showWatchListSelection();
        return false;
    }

    /**
     * Sends the current stock code and the selected watch-list id (currentTitle) as an
     * AddToHKStockWatchList request. When it finishes, the handler picks a toast from the result
     * string: "1" shows AddWatchListSuccess, "-1" AddWatchListExisted, "-2" AddWatchListMaximum
     * and any other value AddWatchListFail.
     */
    private void addToWatchList() {
        try {
            Handler uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The result is read from the apiTask field when the message is handled, and
                    // cast to String. A null result throws here, inside the handler and outside
                    // the try below.
                    String result = (String) apiTask.result;
                    if (result.equals("1")) {
                        AppUtils.showToast(getString(R.string.AddWatchListSuccess), context);
                    } else if (result.equals("-1")) {
                        AppUtils.showToast(getString(R.string.AddWatchListExisted), context);
                    } else if (result.equals("-2")) {
                        AppUtils.showToast(getString(R.string.AddWatchListMaximum), context);
                    } else {
                        AppUtils.showToast(getString(R.string.AddWatchListFail), context);
                    }
                }
            };
            // currentTitle has to be set first, by showWatchListSelection, or a stale or null id
            // is sent.
            Object[] args = {stockInfo.code, currentTitle};
            apiTask = new OrderStatusTask("AddToHKStockWatchList", getParent(), uiHandler, true, args);
            apiTask.execute(new Integer[] { Integer.valueOf(0) });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one broker cell and colours it. Text that contains "S" in any case gets black text on
     * the dark background. Other text gets the light background, in blue, or in red when the
     * trimmed value is exactly "6825" or "6835". An empty string contains no "S", so a cleared
     * cell gets blue on the light background.
     */
    private void styleBrokerBlue(View parent, int viewId, String text) {
        TextView tv = (TextView)parent.findViewById(viewId);
        tv.setText(text);
        if (!text.toUpperCase().contains("S")) {
            if (!text.trim().equals("6825") && !text.trim().equals("6835")) {
                tv.setTextColor(this.resources.getColor(R.color.blue));
            } else {
                tv.setTextColor(this.resources.getColor(R.color.red));
            }

            tv.setBackgroundResource(R.drawable.broker_q_bg_s);
        } else {
            tv.setTextColor(this.resources.getColor(R.color.black));
            tv.setBackgroundResource(R.drawable.broker_q_bg_s_dark);
        }

    }

    /**
     * The same rules as styleBrokerBlue, with purple in place of blue. The bid broker fields and
     * the purple resets in clearInfo use it.
     */
    private void styleBrokerPurple(View parent, int viewId, String text) {
        TextView tv = (TextView)parent.findViewById(viewId);
        tv.setText(text);
        if (!text.toUpperCase().contains("S")) {
            if (!text.trim().equals("6825") && !text.trim().equals("6835")) {
                tv.setTextColor(this.resources.getColor(R.color.purple));
            } else {
                tv.setTextColor(this.resources.getColor(R.color.red));
            }

            tv.setBackgroundResource(R.drawable.broker_q_bg_s);
        } else {
            tv.setTextColor(this.resources.getColor(R.color.black));
            tv.setBackgroundResource(R.drawable.broker_q_bg_s_dark);
        }

    }

    /**
     * Writes the given text into the given field. When the text parses as a number, it also
     * colours that field, lblLastDone and lblChangePercent: the up colour above 0, the down colour
     * below 0 and white at exactly 0. For example, "-0.35" turns all three to the down colour. An
     * empty or non-numeric string changes the text only, so the previous colour stays.
     */
    private void updatePriceChange(int field, String percent) {
        TextView priceField = (TextView)this.findViewById(field);
        TextView amountField = (TextView)this.findViewById(R.id.lblChangePercent);
        TextView priceLabel;
        if (AppUtils.isDouble(percent)) {
            double priceChangePct = Double.valueOf(percent);
            priceLabel = (TextView)this.findViewById(R.id.lblLastDone);
            if (priceChangePct > 0.0D) {
                priceField.setTextColor(this.resources.getColor(R.color.light_up_color));
                priceLabel.setTextColor(this.resources.getColor(R.color.light_up_color));
                amountField.setTextColor(this.resources.getColor(R.color.light_up_color));
            } else if (priceChangePct < 0.0D) {
                priceField.setTextColor(this.resources.getColor(R.color.light_down_color));
                priceLabel.setTextColor(this.resources.getColor(R.color.light_down_color));
                amountField.setTextColor(this.resources.getColor(R.color.light_down_color));
            } else if (priceChangePct == 0.0D) {
                priceField.setTextColor(this.resources.getColor(R.color.white));
                priceLabel.setTextColor(this.resources.getColor(R.color.white));
                amountField.setTextColor(this.resources.getColor(R.color.white));
            }
        }

        priceField.setText(percent);
    }

    /**
     * Looks the id up in the activity's content. A missing view throws NullPointerException, so
     * use it only for views the layout always has.
     */
    private void setTextById(int viewId, String text) {
        TextView tv = (TextView)this.findViewById(viewId);
        tv.setText(text);
    }

    /**
     * The null check lets this serve for bid_price and ask_price, which bindClickListeners also
     * treats as optional.
     */
    private void setTextIfPresent(int viewId, String text) {
        TextView tv = (TextView)this.findViewById(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Searches inside the given page rather than the activity. Pages may not be attached yet, and
     * ids such as broker01 exist on several pages, so the page decides which view is written.
     */
    private void setViewText(View parent, int viewId, String text) {
        TextView tv = (TextView)parent.findViewById(viewId);
        tv.setText(text);
    }

    /**
     * The static accessors and trigger methods from here on take the activity explicitly. The
     * anonymous listeners, handlers and pager adapters reach the fields and private methods
     * through them.
     */
    public static ArrayList getBrokerPages(TradeAdvanceCCStockActivity parent) {
        return parent.brokerPages;
    }

    /**
     * Writes quoteLoaded. The call/put field sets it, and the stock panel click tests it.
     */
    public static void setQuoteLoaded(TradeAdvanceCCStockActivity parent, boolean requestPending) {
        parent.quoteLoaded = requestPending;
    }

    /**
     * Writes bidQty, the value getBidQty reads back for the qtyAmt label.
     */
    public static void setBidQty(TradeAdvanceCCStockActivity parent, String marketSide) {
        parent.bidQty = marketSide;
    }

    /**
     * Writes askQty.
     */
    public static void setAskQty(TradeAdvanceCCStockActivity parent, String orderSide) {
        parent.askQty = orderSide;
    }

    /**
     * Writes isConfirming, which records whether the warrant panel is showing on the second info
     * page.
     */
    public static void setConfirming(TradeAdvanceCCStockActivity parent, boolean requestInProgress) {
        parent.isConfirming = requestInProgress;
    }

    /**
     * Replaces apiTask. Whichever handler runs next reads the result of this task.
     */
    public static void setApiTask(TradeAdvanceCCStockActivity parent, OrderStatusTask newTask) {
        parent.apiTask = newTask;
    }

    public static StockInfo getStockInfo(TradeAdvanceCCStockActivity parent) {
        return parent.stockInfo;
    }

    /**
     * Writes accountId. The quote handler and setupSpinners also use it as the low half of the
     * hiLo label.
     */
    public static void setAccountId(TradeAdvanceCCStockActivity parent, String accountId) {
        parent.accountId = accountId;
    }

    public static void setLastPriceText(TradeAdvanceCCStockActivity parent, String text) {
        parent.lastPriceText = text;
    }

    public static void setExchangeCode2(TradeAdvanceCCStockActivity parent, String code) {
        parent.exchangeCode2 = code;
    }

    public static void setChangeText(TradeAdvanceCCStockActivity parent, String text) {
        parent.changeText = text;
    }

    public static void setCurrentTitle(TradeAdvanceCCStockActivity parent, String title) {
        parent.currentTitle = title;
    }

    /**
     * Writes abbrevMessage, which getQuoteSymbol reads back for the openClose label.
     */
    public static void setOrderTypeText(TradeAdvanceCCStockActivity parent, String text) {
        parent.abbrevMessage = text;
    }

    public static String getQuoteSymbol(TradeAdvanceCCStockActivity parent) {
        return parent.abbrevMessage;
    }

    /**
     * Writes orderCode, which getOrderCode reads back for the openClose label.
     */
    public static void setOrderCode(TradeAdvanceCCStockActivity parent, String code) {
        parent.orderCode = code;
    }

    /**
     * Writes accountId, which getExchangeCode reads back for the hiLo label.
     */
    public static void setVolumeText(TradeAdvanceCCStockActivity parent, String text) {
        parent.accountId = text;
    }

    public static String getExchangeCode(TradeAdvanceCCStockActivity parent) {
        return parent.accountId;
    }

   /**
    * Replaces the step that validateOrder checks against, that onKeyDown steps the price by and
    * that the spread label shows.
    */
   public static void setPriceTick(TradeAdvanceCCStockActivity parent, double volume) {
        parent.priceTick = volume;
    }

    /**
     * Writes initialized, which validateOrder returns at its end.
     */
    public static void setOrderSubmitted(TradeAdvanceCCStockActivity parent, boolean requestInProgress) {
        parent.initialized = requestInProgress;
    }

    public static LinearLayout getBidPanel(TradeAdvanceCCStockActivity parent) {
        return parent.bidPanel;
    }

    public static void triggerStyleBrokerPurple(TradeAdvanceCCStockActivity parent, View detailLayout, int lblPriceId, String price) {
        parent.styleBrokerPurple(detailLayout, lblPriceId, price);
    }

    public static void triggerStyleBrokerBlue(TradeAdvanceCCStockActivity parent, View detailLayout, int lblPriceId, String price) {
        parent.styleBrokerBlue(detailLayout, lblPriceId, price);
    }

    public static void triggerUpdatePriceChange(TradeAdvanceCCStockActivity parent, int changeTextView, String priceChange) {
        parent.updatePriceChange(changeTextView, priceChange);
    }

    public static void triggerSetTextById(TradeAdvanceCCStockActivity parent, int viewId, String text) {
        parent.setTextById(viewId, text);
    }

    public static void triggerSetViewText(TradeAdvanceCCStockActivity parent, View parentView, int viewId, String text) {
        parent.setViewText(parentView, viewId, text);
    }

    public static void triggerSetTextIfPresent(TradeAdvanceCCStockActivity parent, int viewId, String price) {
        parent.setTextIfPresent(viewId, price);
    }

    /**
     * op is passed through to TradeAdvanceCCSettlementCallback. The bid button passes 1 and the
     * ask button 0.
     */
    public static void triggerShowStatusPopup(TradeAdvanceCCStockActivity parent, int gravity) {
        parent.showStatusPopup(gravity);
    }

    public static void loadStockDetail(TradeAdvanceCCStockActivity parent) {
        parent.loadStockDetail();
    }

    public static void handleOrderResponse(TradeAdvanceCCStockActivity parent) {
        parent.handleOrderResponse();
    }

    public static void requestStockQuote(TradeAdvanceCCStockActivity parent) {
        parent.requestStockQuote();
    }

    /**
     * Returns validateOrder's result. In the large-order case that result does not reflect the
     * dialog answer.
     */
    public static boolean validateOrder(TradeAdvanceCCStockActivity parent, int requestType) {
        return parent.validateOrder(requestType);
    }

    public static void triggerShowAddWatchListDialog(TradeAdvanceCCStockActivity parent) {
        parent.showAddWatchListDialog();
    }

    public static void triggerAddToWatchList(TradeAdvanceCCStockActivity parent) {
        parent.addToWatchList();
    }

    public static void triggerShowMessage(TradeAdvanceCCStockActivity parent, String message) {
        parent.showMessage(message);
    }

    public static void showWatchListSelection(TradeAdvanceCCStockActivity parent) {
        parent.showWatchListSelection();
    }

    public static void fillAndSearchStockCode(TradeAdvanceCCStockActivity parent, View field) {
        parent.fillAndSearchStockCode(field);
    }

    public static void showTradePanel(TradeAdvanceCCStockActivity parent, View field) {
        parent.showTradePanel(field);
    }

    public static void showSelectionDialog(TradeAdvanceCCStockActivity parent, View field) {
        parent.showSelectionDialog(field);
    }

    /**
     * Builds the request for the given side and opens the confirmation dialog.
     */
    public static void submitOrder(TradeAdvanceCCStockActivity parent, int requestType) {
        parent.submitOrder(requestType);
    }

    /**
     * Returns lastPriceText, the left half of the hiLo label written by the quote handler.
     */
    public static String getLastPriceText(TradeAdvanceCCStockActivity oClass) {
        return oClass.lastPriceText;
    }

    public static String getOrderCode(TradeAdvanceCCStockActivity oClass) {
        return oClass.orderCode;
    }

    /**
     * Applies the result of a stock-details request. It reads the fetched StockInfo from apiTask,
     * adopts it as the current stock, refreshes the spinners and labels, sets the A/H button and
     * sends a position request. Whether or not a stock was found, it then rebinds the input
     * listeners, rebuilds mHandler, rebinds the click listeners and lets the parent rotate with
     * the sensor.
     */
    private void loadStockDetail() {
        // A locked session triggers the expiry handling on the grandparent activity, but the
        // method still goes on to process the result.
        if (AppState.isLocked) {
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        // The cast fails with ClassCastException if the task result is not a StockInfo.
        StockInfo fetched = (StockInfo) apiTask.result;
        // A null result or an empty code means no stock was found. The no_stock dialog is shown,
        // and the previous stockInfo and labels stay as they were.
        if (fetched != null && fetched.code != null && !fetched.code.equals("")) {
            // The price held by the old stockInfo is copied into the new object and written back
            // into priceEdit before the swap. setupSpinners then writes the same price again
            // rather than whatever the server returned.
            fetched.price = stockInfo.price;
            priceEdit.setText(stockInfo.price);
            stockInfo = fetched;
            // Also published globally. onResume reads AppState.stockInfo back on every resume.
            AppState.stockInfo = fetched;

            // The second info page is reset to the stock panel, which matches isConfirming being
            // set false just below.
            LinearLayout stockBasic = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.stockDetail2Panel);
            LinearLayout warrantPanel = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.warrantInfoPanel);
            stockBasic.setVisibility(View.VISIBLE);
            warrantPanel.setVisibility(View.GONE);
            isConfirming = false;
            quoteLoaded = false;
            // This must run after stockInfo is replaced, because it reads the market, currency and
            // display fields of the new stock.
            setupSpinners();

            String code = stockInfo.symbol.replace("X", "");
            if (code.contains(".HK")) {
                String padded = "0000".concat(code);
                padded.substring(padded.length() - 8);
            }

            // A symbol found in AppState.blockTable shows the "A" button, and one in cacheTable
            // shows "H". The table value becomes exchangeCode, the code fillAndSearchStockCode
            // switches to. blockTable wins if a symbol is in both tables. With neither, the button
            // becomes INVISIBLE, so it keeps its space in the layout.
            if (AppState.blockTable.get(stockInfo.symbol) != null) {
                ahShareButton.setVisibility(View.VISIBLE);
                askTabButton.setVisibility(View.VISIBLE);
                ahShareButton.setText("A");
                confirmedFlagBoxed = Boolean.TRUE;
                isHShare = Boolean.FALSE;
                exchangeCode = (String) AppState.blockTable.get(stockInfo.symbol);
            } else {
                if (AppState.cacheTable.get(stockInfo.symbol) != null) {
                    ahShareButton.setVisibility(View.VISIBLE);
                    askTabButton.setVisibility(View.VISIBLE);
                    ahShareButton.setText("H");
                    isHShare = Boolean.TRUE;
                    confirmedFlagBoxed = Boolean.FALSE;
                    exchangeCode = (String) AppState.cacheTable.get(stockInfo.symbol);
                } else {
                    ahShareButton.setVisibility(View.INVISIBLE);
                    askTabButton.setVisibility(View.VISIBLE);
                    confirmedFlagBoxed = isHShare = Boolean.FALSE;
                    exchangeCode = "";
                }
            }

            // When the position request finishes, this shows apiTask.result as text in the
            // position view. A null result leaves the previous position on screen.
            Handler posHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (getApiTask(TradeAdvanceCCStockActivity.this).result != null) {
                        TextView positionView = (TextView) TradeAdvanceCCStockActivity.this.findViewById(R.id.position);
                        positionView.setText(getApiTask(TradeAdvanceCCStockActivity.this).result.toString());
                    }
                }
            };

            Activity parent = getParent();
            OrderStatusTask posTask = new OrderStatusTask("CCSZ_GetStockPositionByStock", parent, posHandler, false,
                    new Object[]{stockInfo.code, stockInfo.market});
            // Stored in apiTask so that posHandler reads this task's result. It overwrites the
            // details task, whose result has already been used above.
            apiTask = posTask;
            posTask.execute(new Integer[]{Integer.valueOf(0)});
        } else {
            AppUtils.showMessageDialog(getString(R.string.no_stock), context);
        }

        // These run on every load, including the not-found path. bindInputListeners removes the
        // previous watcher before adding one, and setOnClickListener keeps one listener per view,
        // so repeated loads do not duplicate actions.
        bindInputListeners();
        initMessageHandler();
        bindClickListeners();
        // Applied to the parent activity.
        getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static String getAbbrevMessage(TradeAdvanceCCStockActivity oClass) {
        return oClass.abbrevMessage;
    }

    /**
     * Attaches the click actions for the A/H switch, the market selection, the trade toggle, the
     * watch-list menu, bid, ask, the panel flip, the position copy and the three price labels.
     * Each setOnClickListener replaces any earlier listener on the same view.
     */
    private void bindClickListeners() {
        // The A/H button searches for the paired listing held in exchangeCode.
        this.ahShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillAndSearchStockCode(TradeAdvanceCCStockActivity.this, v);
            }
        });

        // Opens the list of AppState.checkedList stocks to pick from.
        this.askTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(TradeAdvanceCCStockActivity.this, v);
            }
        });

        ((Button) findViewById(R.id.btnTrade)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the trade panel and the stock info panel with a fade.
                onClickTradeBtn(v);
            }
        });

        ((Button) findViewById(R.id.btnAddWL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty board is treated as "no stock loaded" and shows no_stock instead of the
                // add menu. A null board would throw here.
                if (getStockInfo(TradeAdvanceCCStockActivity.this).board.equals("")) {
                    AppUtils.showMessageDialog(getString(R.string.no_stock), context);
                } else {
                    triggerShowAddWatchListDialog(TradeAdvanceCCStockActivity.this);
                }
            }
        });
        ((Button) findViewById(R.id.btn_bid)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bid maps to page or order side 1 and ask to 0. Non-HK stocks only switch page,
                // while HK stocks go through validateOrder.
                if (!getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("HK")) {
                    triggerShowStatusPopup(TradeAdvanceCCStockActivity.this, 1);
                } else {
                    validateOrder(TradeAdvanceCCStockActivity.this, 1);
                }
            }
        });
        ((Button) findViewById(R.id.btn_ask)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same split as the bid button, with order side 0.
                if (!getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("HK")) {
                    triggerShowStatusPopup(TradeAdvanceCCStockActivity.this, 0);
                } else {
                    validateOrder(TradeAdvanceCCStockActivity.this, 0);
                }
            }
        });

        // Both panels are looked up inside the second info page, which is where they are inflated,
        // not in the activity content.
        final LinearLayout stockPanel = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.stockDetail2Panel);
        final LinearLayout warrantPanel = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.warrantInfoPanel);

        stockPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock panel only flips to the warrant panel after the call/put field has set
                // quoteLoaded. Each tap swaps the two panels and records the new state in
                // isConfirming.
                if (getQuoteLoaded(TradeAdvanceCCStockActivity.this)) {
                    if (!getConfirming(TradeAdvanceCCStockActivity.this)) {
                        stockPanel.setVisibility(View.GONE);
                        warrantPanel.setVisibility(View.VISIBLE);
                        setConfirming(TradeAdvanceCCStockActivity.this, true);
                    } else {
                        stockPanel.setVisibility(View.VISIBLE);
                        warrantPanel.setVisibility(View.GONE);
                        setConfirming(TradeAdvanceCCStockActivity.this, false);
                    }
                }
            }
        });
        // The warrant panel flips back without checking quoteLoaded, so the user can always return
        // to the stock panel.
        warrantPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getConfirming(TradeAdvanceCCStockActivity.this)) {
                    stockPanel.setVisibility(View.GONE);
                    warrantPanel.setVisibility(View.VISIBLE);
                    setConfirming(TradeAdvanceCCStockActivity.this, true);
                } else {
                    stockPanel.setVisibility(View.VISIBLE);
                    warrantPanel.setVisibility(View.GONE);
                    setConfirming(TradeAdvanceCCStockActivity.this, false);
                }
            }
        });

        final TextView positionView = (TextView) findViewById(R.id.position);
        positionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the position copies it into the quantity field, unless the position
                // reads "0".
                if (!positionView.getText().equals("0")) {
                    ((TextView) findViewById(R.id.txtQty)).setText(positionView.getText().toString());
                }
            }
        });

        ((TextView) findViewById(R.id.lblLastDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the last done price opens the trade panel if it is closed, then copies
                // the price into txtPrice when it is numeric.
                showTradePanel(TradeAdvanceCCStockActivity.this, v);
                onPriceClick(v);
            }
        });
        // bid_price and ask_price are optional in the layout. Casting a null result to Button is
        // allowed, and the null check then skips the listener.
        View bidPrice = (Button) findViewById(R.id.bid_price);
        if (bidPrice != null) {
            bidPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTradePanel(TradeAdvanceCCStockActivity.this, v);
                    onPriceClick(v);
                }
            });
        }
        View askPrice = (Button) findViewById(R.id.ask_price);
        if (askPrice != null) {
            askPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTradePanel(TradeAdvanceCCStockActivity.this, v);
                    onPriceClick(v);
                }
            });
        }
    }

    public static ArrayList getDepthPages(TradeAdvanceCCStockActivity oClass) {
        return oClass.depthPages;
    }

    /**
     * Sends the three entry fields to the custom keypad instead of the system keyboard. It
     * attaches one clean-up watcher to both the price and quantity fields and wires the order type
     * spinner. When the stock code field loses focus, its text is reset to the loaded stock's
     * code.
     */
    private void bindInputListeners() {

        // Suppress the system keyboard and show the custom numeric keyboard instead
        View.OnTouchListener keyboardToggle = (view, event) -> {
            EditText edit = (EditText) view;
            edit.getInputType();
            // TYPE_NULL stops the system soft keyboard from opening for the field. The touch is
            // still passed to onTouchEvent, so focus and the cursor move normally.
            edit.setInputType(InputType.TYPE_NULL);
            edit.onTouchEvent(event);
            getNumKeyboard(TradeAdvanceCCStockActivity.this).setVisibility(View.VISIBLE);

            // Returning true consumes the touch, so no other touch handling runs for these fields.
            return true;
        };

        priceEdit.setOnTouchListener(keyboardToggle);
        priceInput.setOnTouchListener(keyboardToggle);

        amountInput.setOnTouchListener(keyboardToggle);
        // On focus loss, a code that was typed but not searched is replaced by stockInfo.code. The
        // code only takes effect through a search, for example key -3 in onKeyDown.
        amountInput.setOnFocusChangeListener((View view, boolean hasFocusOnStockEditText) -> {
            if (hasFocusOnStockEditText) {
                return;
            }
            amountInput.setText(getStockInfo(TradeAdvanceCCStockActivity.this).code);
        });

        // Strips letters and redundant leading zeros from the entered number
        TextWatcher afterTextWatcher = new TextWatcher() {
            // A re-entry guard. editable.replace calls the same watcher again, and while this flag
            // is true that nested call returns at once.
            public boolean isEditing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView grossValue = (TextView) findViewById(R.id.gross_value);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isEditing) {
                    return;
                }
                isEditing = true;
                String text = editable.toString();
                // Worked cases: "12a.5" has its letters removed and becomes "12.5", and ".5"
                // becomes "0.5". When AppUtils.hasLeadingZero reports a leading zero, "00.5"
                // becomes "0.5" and "012.3" becomes "12.3". Text without a dot loses only its
                // first character, so "007" becomes "07" on this pass.
                String cleaned = text.replaceAll("[A-Za-z]", "");
                if (!cleaned.equals(text)) {
                    // Each branch clears isEditing after its own replace. The nested call has
                    // already returned by then, so later edits are processed again.
                    editable.replace(0, editable.length(), cleaned);
                    isEditing = false;
                } else if (text.startsWith(".")) {
                    editable.replace(0, 1, "0.");
                    isEditing = false;
                } else if (AppUtils.hasLeadingZero(text)) {
                    int dotIndex = text.indexOf('.');
                    if (dotIndex != -1) {
                        String intPart = text.substring(0, dotIndex).replaceFirst("^0+", "");
                        String decPart = text.substring(dotIndex);
                        if (intPart.isEmpty()) {
                            intPart = "0";
                        }
                        editable.replace(0, editable.length(), intPart.concat(decPart));
                    } else {
                        editable.replace(0, 1, "");
                    }
                    isEditing = false;
                } else {
                    isEditing = false;
                }
            }
        };

        // The previous watcher is removed from both fields first. Otherwise every reload would add
        // another copy that rewrites the text.
        if (priceWatcher != null) {
            priceEdit.removeTextChangedListener(priceWatcher);
            priceInput.removeTextChangedListener(priceWatcher);
        }
        priceWatcher = afterTextWatcher;
        priceEdit.addTextChangedListener(afterTextWatcher);
        priceInput.addTextChangedListener(afterTextWatcher);

        final Spinner gtdSpinner = (Spinner) findViewById(R.id.cboGTD);
        orderTypeSpinner = (Spinner) findViewById(R.id.order_type);
        // Position 1 (auction) forces the price to "0" and disables the price field and the GTD
        // spinner. Any other position clears the price and enables both again, so switching back
        // to a limit order discards the price already typed.
        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 1) {
                    priceEdit.setText("0");
                    priceEdit.setEnabled(false);
                    gtdSpinner.setEnabled(false);
                } else {
                    priceEdit.setText("");
                    priceEdit.setEnabled(true);
                    gtdSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public static String getOrderStatus(TradeAdvanceCCStockActivity oClass) {
        return oClass.orderStatus;
    }

    /**
     * Replaces the inherited mHandler with a dispatcher for streamed quote fields. Index messages
     * update the shared AppState.volumeList. Messages whose code part equals the current stockId
     * update the labels, depth, broker and info pages. Any other message is ignored. The whole
     * body is inside one try, so a malformed message is printed and dropped.
     */
    private void initMessageHandler() {
        // Messages carry "code;value" in obj and the quote field id in arg1;
        // each field id is routed to the view that shows it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                try {
                    // A limit of -1 keeps trailing empty fields, so "code;" gives ["code", ""] and
                    // an empty value still blanks the view. A message without ';' has no parts[1]
                    // and ends in the catch.
                    String[] parts = msg.obj.toString().split(";", -1);
                    // Index replies are recognised by MAINIndex in the code part, the same path
                    // loadIndexQuote requests.
                    if (parts[0].contains("MAINIndex")) {
                        if (parts[0].contains("HSI_INDEX")) {
                            // When the shared list exists, only the entry named HSI changes: arg1
                            // 11 writes value, arg1 40 writes change, and other arg1 values change
                            // nothing.
                            ArrayList volumeList = AppGlobals.AppState.volumeList;
                            if (volumeList != null) {
                                for (Object item : volumeList) {
                                    // Every element must be an AShareEntry with a non-null name.
                                    // Anything else throws, and the message is dropped by the
                                    // catch.
                                    AShareEntry entry = (AShareEntry) item;
                                    if (entry.name.equals("HSI")) {
                                        if (msg.arg1 == 11) {
                                            entry.value = parts[1];
                                        } else if (msg.arg1 == 40) {
                                            entry.change = parts[1];
                                        }
                                    }
                                }
                                return;
                            }
                            // With no list yet, a fresh list with blank HSI and HHI entries is
                            // created. This message's own value is not stored, so the first update
                            // after creation is lost and the next one fills the entry.
                            AShareEntry entryHsi = new AShareEntry();
                            entryHsi.name = "HSI";
                            entryHsi.value = "";
                            entryHsi.change = "";
                            AShareEntry entryHhi = new AShareEntry();
                            entryHhi.name = "HHI";
                            entryHhi.value = "";
                            entryHhi.change = "";
                            AppGlobals.AppState.volumeList = new ArrayList();
                            AppGlobals.AppState.volumeList.add(entryHsi);
                            AppGlobals.AppState.volumeList.add(entryHhi);
                        } else if (parts[0].contains("HHI_INDEX")) {
                            // Same update as for HSI, applied to the entry named HHI.
                            ArrayList volumeList2 = AppGlobals.AppState.volumeList;
                            if (volumeList2 != null) {
                                for (Object item2 : volumeList2) {
                                    AShareEntry entry2 = (AShareEntry) item2;
                                    if (entry2.name.equals("HHI")) {
                                        if (msg.arg1 == 11) {
                                            entry2.value = parts[1];
                                        } else if (msg.arg1 == 40) {
                                            entry2.change = parts[1];
                                        }
                                    }
                                }
                                return;
                            }
                            // Creates the same blank two-entry list as the HSI branch. Again, this
                            // message's value is not stored.
                            AShareEntry entryHsi2 = new AShareEntry();
                            entryHsi2.name = "HSI";
                            entryHsi2.value = "";
                            entryHsi2.change = "";
                            AShareEntry entryHhi2 = new AShareEntry();
                            entryHhi2.name = "HHI";
                            entryHhi2.value = "";
                            entryHhi2.change = "";
                            AppGlobals.AppState.volumeList = new ArrayList();
                            AppGlobals.AppState.volumeList.add(entryHsi2);
                            AppGlobals.AppState.volumeList.add(entryHhi2);
                            return;
                        } else {
                            return;
                        }
                    } else if (getStockInfo(TradeAdvanceCCStockActivity.this).stockId.equals(parts[0])) {
                        // The nominal price updates lblLastDone, the price step, the spread label
                        // and the ratio/percent label.
                        if (msg.arg1 == Constant.FID.HKStock.FID_NOMI_PRICE) {
                            triggerSetTextById(TradeAdvanceCCStockActivity.this, R.id.lblLastDone, parts[1]);

                            // For HK the step depends on both the price and the stock type. For SH
                            // and SZ it is fixed by type: 0.001 for "A_Shares_ETF" and 0.01
                            // otherwise. For any other market setPriceTick is not called, and the
                            // previous step stays in force. A null market or stockType throws and
                            // ends the branch after lblLastDone.
                            if (getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("HK")) {
                                setPriceTick(TradeAdvanceCCStockActivity.this, AppUtils.getPriceTickForCodeString(parts[1], getStockInfo(TradeAdvanceCCStockActivity.this).stockType));
                            } else if (getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("SH") 
                                    || getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("SZ")) {
                                if (getStockInfo(TradeAdvanceCCStockActivity.this).stockType.equals("A_Shares_ETF")) {
                                    setPriceTick(TradeAdvanceCCStockActivity.this, 0.001d);
                                } else {
                                    setPriceTick(TradeAdvanceCCStockActivity.this, 0.01d);
                                }
                            }

                            // The spread view on the second info page shows the step exactly as
                            // String.valueOf prints it. For example, 0.01 shows "0.01".
                            TextView textView = (TextView) ((View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1)).findViewById(R.id.spread);
                            textView.setText(String.valueOf(getPriceTick(TradeAdvanceCCStockActivity.this)));
                            // Each half is empty when the price or its stockInfo operand is not
                            // numeric, so the label can read "/", "3.00/" or a full pair such as
                            // "3.00/5.00%".
                            infoLabel.setText(TradeAdvanceCCStockActivity.this.toRatioText(parts[1]) + "/" + TradeAdvanceCCStockActivity.this.toPercentText(parts[1]));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE0) {
                            // Depth levels 1 to 5 go to the depth page and levels 6 to 10 to the
                            // second info page. clearInfo blanks the same split.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_1, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_2, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_3, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_4, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE4) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_volume_5, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE5) {
                            // From level 6 on, volumes are written into the second info page.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_6, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE6) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_7, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE7) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_8, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE8) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_9, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_SHARE9) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_volume_10, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE0) {
                            // Ask volumes follow the same split: levels 1 to 5 on the depth page,
                            // 6 to 10 on the second info page.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_1, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_2, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_3, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_4, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE4) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_volume_5, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE5) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_6, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE6) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_7, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE7) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_8, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE8) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_9, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_SHARE9) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_volume_10, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER0) {
                            // Order counts are wrapped in brackets, so "12" is shown as "(12)".
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_1, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_2, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_3, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_4, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER4) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.bid_order_5, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER5) {
                            // Bid order counts from level 6 on go to the second info page.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_6, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER6) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_7, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER7) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_8, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER8) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_9, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10BID_ORDER9) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.bid_order_10, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER0) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_1, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_2, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_3, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_4, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER4) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(0), R.id.ask_order_5, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER5) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_6, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER6) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_7, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER7) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_8, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER8) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_9, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_10ASK_ORDER9) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.ask_order_10, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_OPEN_PRICE) {
                            // The open price is cached in abbrevMessage and the previous close in
                            // orderCode, so each update redraws openClose as open/close and keeps
                            // the other half. For example, an open of 10.2 after a close of 10.0
                            // shows "10.2/10.0".
                            setOrderTypeText(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.openClose, 
                                    getQuoteSymbol(TradeAdvanceCCStockActivity.this) + "/" + getOrderCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_DAY_HIGH) {
                            // The day high is cached in lastPriceText and the low in accountId,
                            // and either update redraws hiLo as high/low.
                            setLastPriceText(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.hiLo, 
                                    getLastPriceText(TradeAdvanceCCStockActivity.this) + "/" + getExchangeCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_DAY_LOW) {
                            // The low goes through setVolumeText, which writes accountId, the
                            // right half of hiLo.
                            setVolumeText(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.hiLo, 
                                    getLastPriceText(TradeAdvanceCCStockActivity.this) + "/" + getExchangeCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_PREV_CLOSE) {
                            // The previous close fills the right half of openClose.
                            setOrderCode(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.openClose, 
                                    getQuoteSymbol(TradeAdvanceCCStockActivity.this) + "/" + getOrderCode(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_TURNOVER) {
                            // Turnover is kept in askQty and shares traded in bidQty, and qtyAmt
                            // shows bidQty/askQty. An update to either redraws both halves.
                            setAskQty(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.qtyAmt, 
                                    getBidQty(TradeAdvanceCCStockActivity.this) + "/" + getAskQty(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_DOLL_CHANG) {
                            // The dollar change goes through updatePriceChange, which also
                            // recolours lblLastDone and lblChangePercent by its sign.
                            triggerUpdatePriceChange(TradeAdvanceCCStockActivity.this, R.id.lblChange, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_LOT_SIZE) {
                            // The lot size shown on the summary page. onKeyDown falls back to a
                            // lotSize label when stockInfo.lotSize is missing or zero.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.lotSize, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_ASK_PRICE) {
                            // The top ask and bid prices use the null-tolerant setter, because
                            // those views are optional.
                            triggerSetTextIfPresent(TradeAdvanceCCStockActivity.this, R.id.ask_price, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_BID_PRICE) {
                            triggerSetTextIfPresent(TradeAdvanceCCStockActivity.this, R.id.bid_price, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_SHAR_TRADED) {
                            // Shares traded fills the left half of qtyAmt.
                            setBidQty(TradeAdvanceCCStockActivity.this, parts[1]);
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.qtyAmt, 
                                    getBidQty(TradeAdvanceCCStockActivity.this) + "/" + getAskQty(TradeAdvanceCCStockActivity.this));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_PRICE0) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price1, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_PRICE1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price2, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_PRICE2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price3, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_PRICE3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_price4, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_QTY0) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty1, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_QTY1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty2, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_QTY2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty3, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4DONE_QTY3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_qty4, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4PUB_TRADE_TYP0) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type1, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4PUB_TRADE_TYP1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type2, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4PUB_TRADE_TYP2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type3, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4PUB_TRADE_TYP3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_type4, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4TICK_TIME0) {
                            // Tick times keep only their first five characters, so "14:32:05"
                            // shows "14:32". A value shorter than five characters throws and the
                            // message is dropped.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time1, parts[1].substring(0, 5));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4TICK_TIME1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time2, parts[1].substring(0, 5));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4TICK_TIME2) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time3, parts[1].substring(0, 5));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_4TICK_TIME3) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.fourdone_time4, parts[1].substring(0, 5));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_2FREETEXT0) {
                            // Backslashes are removed from the free text before it is shown.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.msg1, parts[1].replace("\\", ""));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_2FREETEXT1) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.msg2, parts[1].replace("\\", ""));
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_WR_CP_FLAG) {
                            // Field 138 compares the trimmed value, so " C " counts as "C". A
                            // blank value or "-" calls setQuoteLoaded with false. "C" or "P" sets the
                            // warrant label and calls setQuoteLoaded with true. Any other value
                            // changes neither.
                            if (parts[1].trim().equals("") || parts[1].trim().equals("-")) {
                                // A blank or "-" value disables the switch to the warrant panel.
                                setQuoteLoaded(TradeAdvanceCCStockActivity.this, false);
                            } else if (parts[1].trim().equals("C") || parts[1].trim().equals("P")) {
                                TextView warrantTypeView = (TextView) findViewById(R.id.warrantType);
                                // getDataReady chooses the bull/bear wording instead of call/put. In
                                // both pairs "C" takes the first string and "P" the second.
                                if (getDataReady(TradeAdvanceCCStockActivity.this)) {
                                    boolean isCall = parts[1].trim().equals("C");
                                    if (isCall) {
                                        warrantTypeView.setText(resources.getString(R.string.stock_bull));
                                    } else {
                                        warrantTypeView.setText(resources.getString(R.string.stock_bear));
                                    }
                                } else {
                                    boolean isCall = parts[1].trim().equals("C");
                                    if (isCall) {
                                        warrantTypeView.setText(resources.getString(R.string.stock_call));
                                    } else {
                                        warrantTypeView.setText(resources.getString(R.string.stock_put));
                                    }
                                }
                                setQuoteLoaded(TradeAdvanceCCStockActivity.this, true);
                            }
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_PERC_CHANG) {
                            // Percent change is shown twice: plain on the summary page and in
                            // brackets beside the last price.
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(0), R.id.change_per, parts[1]);
                            triggerSetTextById(TradeAdvanceCCStockActivity.this, R.id.lblChangePercent, "(" + parts[1] + ")");
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER0) {
                            // Bid broker slots 0 to 19 are written twice: to the bid page (index
                            // 1, broker01 and up) and to the combined page (index 0, ids with a b
                            // suffix). The two pages therefore show the same first twenty entries.
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker01, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker01b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER1) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker02, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker02b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER2) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker03, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker03b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER3) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker04, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker04b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER4) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker05, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker05b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER5) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker06, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker06b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER6) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker07, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker07b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER7) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker08, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker08b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER8) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker09, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker09b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER9) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker10, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker10b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER10) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker11, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker11b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER11) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker12, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker12b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER12) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker13, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker13b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER13) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker14, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker14b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER14) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker15, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker15b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER15) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker16, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker16b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER16) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker17, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker17b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER17) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker18, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker18b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER18) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker19, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker19b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER19) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker20, parts[1]);
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker20b, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER20) {
                            // From slot 20 on, there is no copy on the combined page; only the bid
                            // page receives the value.
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker21, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER21) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker22, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER22) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker23, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER23) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker24, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER24) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker25, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER25) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker26, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER26) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker27, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER27) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker28, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER28) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker29, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER29) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker30, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER30) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker31, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER31) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker32, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER32) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker33, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER33) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker34, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER34) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker35, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER35) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker36, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER36) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker37, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER37) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker38, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER38) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker39, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40BID_BROKER39) {
                            triggerStyleBrokerPurple(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(1), R.id.broker40, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER0) {
                            // Ask broker slots 0 to 19 go to the ask page (index 2) and to the
                            // combined page with s-suffixed ids, styled by the blue rules.
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker01, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker01s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER1) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker02, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker02s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER2) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker03, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker03s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER3) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker04, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker04s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER4) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker05, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker05s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER5) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker06, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker06s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER6) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker07, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker07s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER7) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker08, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker08s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER8) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker09, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker09s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER9) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker10, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker10s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER10) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker11, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker11s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER11) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker12, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker12s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER12) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker13, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker13s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER13) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker14, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker14s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER14) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker15, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker15s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER15) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker16, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker16s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER16) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker17, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker17s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER17) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker18, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker18s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER18) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker19, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker19s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER19) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker20, parts[1]);
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(0), R.id.broker20s, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER20) {
                            // Ask slots 20 to 39 exist only on the ask page.
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker21, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER21) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker22, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER22) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker23, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER23) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker24, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER24) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker25, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER25) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker26, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER26) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker27, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER27) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker28, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER28) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker29, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER29) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker30, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER30) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker31, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER31) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker32, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER32) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker33, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER33) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker34, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER34) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker35, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER35) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker36, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER36) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker37, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER37) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker38, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER38) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker39, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_40ASK_BROKER39) {
                            triggerStyleBrokerBlue(TradeAdvanceCCStockActivity.this, (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(2), R.id.broker40, parts[1]);
                        } else if (msg.arg1 == Constant.FID.HKStock.FID_TRANSACTION) {
                            triggerSetViewText(TradeAdvanceCCStockActivity.this, (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(1), R.id.orders_done, parts[1]);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in routing a message, such as a missing part, a bad cast or a
                    // null field, is printed here and the message is dropped. The next message is
                    // processed normally.
                    e.printStackTrace();
                }
            }
        };
    }

    public static String getBidQty(TradeAdvanceCCStockActivity activity) {
        return activity.bidQty;
    }

    public static ArrayList getInfoPages(TradeAdvanceCCStockActivity activity) {
        return activity.infoPages;
    }

    /**
     * Wires up the custom number keyboard for quantity/price entry.
     */
    private void setupKeyboard() {
        numKeyboard = (NumKeyboardGO) this.findViewById(R.id.keyboard);

        // The keypad is created in code with wrap-content size, anchored to the bottom of
        // trade_frame and hidden until a field is touched. trade_frame must be a RelativeLayout,
        // or the cast below throws.
        numKeyboard = new NumKeyboardGO(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        numKeyboard.setLayoutParams(params);

        numKeyboard.setVisibility(View.GONE);
        RelativeLayout topLevel = (RelativeLayout) findViewById(R.id.trade_frame);
        topLevel.addView(numKeyboard);
    }

    public static String getAskQty(TradeAdvanceCCStockActivity activity) {
        return activity.askQty;
    }

    public static boolean getDataReady(TradeAdvanceCCStockActivity activity) {
        return activity.dataReady;
    }

    /**
     * Populates the market / expiry / settlement currency / order-type spinners and binds the quote data.
     */
    private void setupSpinners() {
        try {
            // The market spinner takes askList, which is HK then CN as bindViews adds them. It
            // selects position 0 for an HK stock and 1 for any other market.
            expirySpinner2 = (Spinner) findViewById(R.id.cboMarket);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, askList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            expirySpinner2.setAdapter(arrayAdapter);
            if (stockInfo.market.equals(MARKET_HK)) {
                expirySpinner2.setSelection(0);
            } else {
                expirySpinner2.setSelection(1);
            }
            expirySpinner = (Spinner) findViewById(R.id.cboGTD);
            ArrayList<String> zoneList;

            // The GTD spinner shows AppState.indexList for HK and zoneList for other markets. When
            // an order is sent, the spinner position indexes watchList or yieldList, so each name
            // list must match its code list.
            if (stockInfo.market.equals(MARKET_HK)) {
                zoneList = AppState.indexList;
            } else {
                zoneList = AppState.zoneList;
            }

            ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zoneList);
            arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            expirySpinner.setAdapter(arrayAdapter2);

            String stockMarket = stockInfo.market;
            ArrayList<String> settleCurrencies = new ArrayList<String>();
            // An HK stock offers only its own currency for settlement. Other markets offer CNY and
            // HKD, with CNY first as the default selection.
            if (stockInfo.market.equals(MARKET_HK)) {
                settleCurrencies.add(stockInfo.currency);
            } else {
                settleCurrencies.add("CNY");
                settleCurrencies.add("HKD");
            }

            settleCurrencySpinner = (Spinner) findViewById(R.id.cboSettleCurrency);
            ArrayAdapter<String> settleCurrencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, settleCurrencies);
            settleCurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            settleCurrencySpinner.setAdapter(settleCurrencyAdapter);

            // The order types are rebuilt on every load: position 0 is limit and 1 is auction.
            // validateOrder, the order type listener and submitOrder all depend on these
            // positions.
            orderTypes = new ArrayList<String>();
            orderTypes.add(getString(R.string.type_limit_zh));
            orderTypes.add(getString(R.string.type_auction));

            orderTypeSpinner = (Spinner) findViewById(R.id.order_type);
            ArrayAdapter<String> orderTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orderTypes);
            orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            orderTypeSpinner.setAdapter(orderTypeAdapter);


        } catch (Exception e) {
            // A failure while filling the spinners is printed, and the method carries on with the
            // label binding below.
            e.printStackTrace();
            e.toString();
        }
        // The labels below are looked up in the activity content. stockInfo must also carry the
        // display strings used here, because several setText calls do not check for null.
        if (stockInfo != null) {
            final EditText priceEdit = (EditText) findViewById(R.id.txtPrice);
            final TextView qtyEdit = (TextView) findViewById(R.id.txtQty);

            TextView stockCode = (TextView) findViewById(R.id.lblCode);
            TextView stockName = (TextView) findViewById(R.id.lblStockName);
            TextView grossValue = (TextView) findViewById(R.id.gross_value);
            TextView exchangeView = (TextView) findViewById(R.id.txtPoints);
            TextView lotSize = (TextView) findViewById(R.id.lotSize);
            TextView txtCurrency = (TextView) findViewById(R.id.txtCurrency);
            TextView listCurrency = (TextView) findViewById(R.id.currency);
            TextView maturity = (TextView) findViewById(R.id.maturity);
            TextView strike = (TextView) findViewById(R.id.strike);
            TextView Hi_Low = (TextView) findViewById(R.id.HighLow52);
            TextView WarrantType = (TextView) findViewById(R.id.issuer);
            TextView StockLiquidity = (TextView) infoPages.get(1).findViewById(R.id.underlying_stock);

            setViewText(infoPages.get(0), R.id.msg2, "");
            setViewText(infoPages.get(0), R.id.msg1, "");

            // When versionCode is "ZH" and the name is longer than 4 characters, the issuer view
            // shows the characters at indexes 2 and 3 of the name, so "ABCDEF" shows "CD".
            // Otherwise, a name longer than 2 characters makes the view show the first two
            // characters of fullCode.
            if ("ZH".equals(AppState.versionCode) && WarrantType != null && stockInfo.name.length() > 4) {
                WarrantType.setText(stockInfo.name.substring(2, 4));
            } else if (WarrantType != null && stockInfo.name.length() > 2) {
                WarrantType.setText(stockInfo.fullCode.substring(0, 2));
            }
            // The underlying stock line is filled only when underlyingCode is a positive number,
            // and is cleared otherwise.
            if (StockLiquidity != null) {
                if (AppUtils.isPositiveNumber(stockInfo.underlyingCode))
                    StockLiquidity.setText(stockInfo.underlyingCode + " " + stockInfo.underlyingName);
                else
                    StockLiquidity.setText("");
            }
            // True only when '#' appears after the first character: "X#1" gives true, while "#1"
            // and "X1" give false. A null fullCode throws here.
            dataReady = (stockInfo.fullCode.indexOf("#") > 0);

            // The maturity and strike labels are filled only when both the view and the value
            // exist.
            if (maturity != null && stockInfo.maturity != null) {
                maturity.setText(stockInfo.maturity);
                strike.setText(stockInfo.strike);
            }
            if (Hi_Low != null) {
                Hi_Low.setText(stockInfo.high52 + "/" + stockInfo.low52);
            }

            stockCode.setText(stockInfo.symbol);
            stockName.setText(stockInfo.name);

            lotSize.setText(stockInfo.lotSize);
            txtCurrency.setText(stockInfo.currency);
            if (listCurrency != null)
                listCurrency.setText(stockInfo.currency);
            exchangeView.setText(stockInfo.points);

            priceEdit.setText(stockInfo.price);

            // Empty or null strings become "" so the labels are blanked rather than filled with
            // "null".
            setTextById(R.id.lblLastDone, TextUtils.isEmpty(stockInfo.lastDone) ? "" : stockInfo.lastDone);
            updatePriceChange(R.id.lblChange, TextUtils.isEmpty(stockInfo.change) ? "" : stockInfo.change);

            setTextIfPresent(R.id.bid_price, TextUtils.isEmpty(stockInfo.bidPrice) ? "" : stockInfo.bidPrice);
            setTextIfPresent(R.id.ask_price, TextUtils.isEmpty(stockInfo.askPrice) ? "" : stockInfo.askPrice);

            // The cached halves of qtyAmt, openClose and hiLo are seeded from the stock object
            // here. Quote messages later overwrite them one field at a time.
            askQty = TextUtils.isEmpty(stockInfo.askQty) ? "" : stockInfo.askQty;
            bidQty = TextUtils.isEmpty(stockInfo.bidQty) ? "" : stockInfo.bidQty;
            setViewText(infoPages.get(0), R.id.qtyAmt, bidQty + "/" + askQty);

            lastPriceText = TextUtils.isEmpty(stockInfo.openPrice) ? "" : stockInfo.openPrice;
            exchangeCode2 = TextUtils.isEmpty(stockInfo.closePrice) ? "" : stockInfo.closePrice;
            setViewText(infoPages.get(0), R.id.openClose, lastPriceText + "/" + exchangeCode2);
            changeText = TextUtils.isEmpty(stockInfo.highPrice) ? "" : stockInfo.highPrice;
            accountId = TextUtils.isEmpty(stockInfo.lowPrice) ? "" : stockInfo.lowPrice;
            setViewText(infoPages.get(0), R.id.hiLo, changeText + "/" + accountId);

            String lastPrice = stockInfo.lotSize;

            String priceStr = "0";
            if (stockInfo.price != null && !stockInfo.price.equals("") && AppUtils.isDouble(stockInfo.price))
                priceStr = stockInfo.price;
            if (!priceStr.equals("0")) {
                priceEdit.setText(priceStr);
            }


            // When advanceFlag is "1", a second quote request is made using AppState.currentProduct as
            // the market argument.
            if (AppState.advanceFlag.equals("1")) {
                // The stock's stockId is the code that initMessageHandler compares incoming
                // messages against.
                startConnectionThread(stockInfo.stockId, AppState.currentProduct, true);
            }
        }
    }

    public static boolean getQuoteLoaded(TradeAdvanceCCStockActivity activity) {
        return activity.quoteLoaded;
    }

    /**
     * Finds and caches the top-level views used across the rest of the screen.
     */
    private void bindViews() {
        // The view fields bound here are used by the keypad routing, validation and search.
        // bindViews must run before setupKeyboard and loadStockDetail.
        priceEdit = (EditText) findViewById(R.id.txtPrice);
        // txtQty is bound to priceInput, and validateOrder and onKeyDown treat it as the quantity.
        priceInput = (EditText) findViewById(R.id.txtQty);

        amountInput = (EditText) findViewById(R.id.txtStockCode);
        // The title view lives in the window of the grandparent activity, two levels up.
        statusLabel = (TextView) getParent().getParent().findViewById(R.id.txtTitle);
        ahShareButton = (Button) findViewById(R.id.btnAHShare);
        askTabButton = (Button) findViewById(R.id.btnSHHK);
        // askList gets HK and CN here, before setupSpinners gives it to the market spinner.
        // Positions 0 and 1 in that spinner correspond to these two entries.
        askList.add(MARKET_HK);
        askList.add("CN");
        // The stock name uses the same endless marquee setup as the underlying stock text.
        TextView symText = (TextView) findViewById(R.id.lblStockName);
        symText.setSingleLine();
        symText.setSelected(true);
        symText.setHorizontallyScrolling(true);
        symText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        symText.setMarqueeRepeatLimit(-1);
    }

    public static boolean getConfirming(TradeAdvanceCCStockActivity activity) {
        return activity.isConfirming;
    }

    /**
     * Builds the pager sections (depth, broker quotes, stock info) and their page indicators.
     */
    private void setupPagers() {
        // Each adapter serves a list built by initDetailViews, so that method must run first, as
        // onCreate ensures. The depth pager has a single page and no indicator.
        depthAdapter = new SinglePageAdapter();
        mainPager = (ViewPager) this.findViewById(R.id.MD);
        mainPager.setAdapter(depthAdapter);

        // The broker pager has three pages, with a circle indicator showing which one is current.
        brokerAdapter = new BrokerPagerAdapter();
        brokerPager = (ViewPager) this.findViewById(R.id.BrokerQ);
        brokerPager.setAdapter(brokerAdapter);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) this.findViewById(R.id.pageIndicatorBrokerQ);
        pageIndicator.setViewPager(brokerPager);
        // The colours are ARGB ints. 0x880022ff is a blue fill at about half opacity, and the two
        // grey values are opaque.
        pageIndicator.setBackgroundColor(0xffa3a3a3);
        pageIndicator.setPageColor(0xff888888);
        pageIndicator.setFillColor(0x880022ff);

        // The info pager shows the two infoPages views with its own indicator.
        infoAdapter = new DualPageAdapter();
        brokerPager2 = (ViewPager) this.findViewById(R.id.stockInfo);
        brokerPager2.setAdapter(infoAdapter);
        pageIndicator = (CirclePageIndicator) this.findViewById(R.id.pageIndicatorStockInfo);
        pageIndicator.setViewPager(brokerPager2);
        pageIndicator.setBackgroundColor(0xff4d4d4d);
        pageIndicator.setPageColor(0xff888888);
        pageIndicator.setFillColor(0x880022ff);
    }

    public static NumKeyboardGO getNumKeyboard(TradeAdvanceCCStockActivity activity) {
        return activity.numKeyboard;
    }

    public static OrderStatusTask getApiTask(TradeAdvanceCCStockActivity activity) {
        return activity.apiTask;
    }

    /**
     * Shows a modal alert dialog with a single OK button.
     */
    private void showMessage(String message) {

        // The dialog is attached to the parent activity. The OK listener is empty, and the dialog
        // still closes because AlertDialog buttons dismiss it by default.
        AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) context).getParent());

        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        builder.show();

    }

    public static double getPriceTick(TradeAdvanceCCStockActivity activity) {
        return activity.priceTick;
    }

    /**
     * Fetches a stock quote for the entered stock code and the selected market.
     */
    private void requestStockQuote() {
        // Looks up the code typed into amountInput on the selected market, or on HK when nothing
        // is selected. loadStockDetail applies the result. Only text that
        // AppUtils.isPositiveNumber accepts is sent, and anything else shows no_stock.
        if (amountInput != null) {
            if (AppUtils.isPositiveNumber(amountInput.getText().toString())) {
                // The old stock's quote fields are blanked before the request, so they do not stay
                // on screen beside the new code while it loads.
                this.clearInfo();
                Handler handler = new Handler() { //回调实现
                    @Override
                    public void handleMessage(Message msg) {
                        loadStockDetail(TradeAdvanceCCStockActivity.this);
                    }
                };
                // The market spinner is looked up again here, and the request is sent only if the
                // view exists.
                expirySpinner2 = (Spinner) findViewById(R.id.cboMarket);
                if (expirySpinner2 != null) {
                    // The quote request carries the code, the market text and "Trade", the same
                    // three arguments onResume sends.
                    apiTask = new OrderStatusTask(REQ_QUOTE_SHARE, ((Activity) this.context).getParent(), handler, true, new Object[]{amountInput.getText().toString(),
                            expirySpinner2.getSelectedItem() == null ? MARKET_HK : expirySpinner2.getSelectedItem().toString(), "Trade"});
                    apiTask.execute(new Integer[]{Integer.valueOf(0)});
                    // The keypad is hidden once the search has been sent.
                    numKeyboard.setVisibility(View.GONE);
                }
            } else {
                AppUtils.showMessageDialog(getString(R.string.no_stock), ((Activity) this.context).getParent());
            }
        } else {
            // Reached only when amountInput was never bound. The case is logged and no request is
            // made.
            CrashReporter.getInstance().log("TradeAdvanceCCStock Quote- cbomarket or txtStockCode is null");
        }

    }

    public static LinearLayout getAskPanel(TradeAdvanceCCStockActivity activity) {
        return activity.askPanel;
    }

    /**
     * Switches to the trade panel and remembers that it is now visible.
     */
    public final void showTradePanel(View sender) {
        // Only opens the trade panel. Unlike onClickTradeBtn, it does nothing when the panel is
        // already shown. It also checks btnTrade, which has to be a ToggleButton for the cast to
        // work.
        if (!tradePanelShown) {
            // Fades the trade panel in over 500 ms and hides the info panel at once.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(500);
            bidPanel.startAnimation(fadeIn);
            bidPanel.setVisibility(View.VISIBLE);
            askPanel.setVisibility(View.GONE);
            ToggleButton btnTrade = (ToggleButton) findViewById(R.id.btnTrade);
            btnTrade.setChecked(true);
            tradePanelShown = true;
        }
    }

    public final void showStatusPopup(int op) {
        // Any dialog in dataBridge is dismissed before the background call starts.
        if (dataBridge != null && dataBridge.isShowing())
            dataBridge.dismiss();

        // Gets the popup status in the background through
        // WebServiceActivity.Ashare_getPopupStatus, then hands the string to
        // TradeAdvanceCCSettlementCallback together with op.
        AsyncLoader.load(this, new BackgroundTask() {

            @Override
            public String call() {

                return WebServiceActivity.Ashare_getPopupStatus(TradeAdvanceCCStockActivity.this);
            }
        }, new TradeAdvanceCCSettlementCallback(this, op));
    }

    public String toPercentText(String value) {
        // Computes the value stockInfo.percentNumerator makes up of the given value, in percent,
        // using formatTwoDecimals. For a numerator of 2.5 and a value of 50, the number is 2.5 /
        // 50 × 100 = 5, followed by "%". Either operand being non-numeric gives "".
        if (AppUtils.isDouble(value) && AppUtils.isDouble(stockInfo.percentNumerator)) {
            return AppUtils.formatTwoDecimals(Double.valueOf(stockInfo.percentNumerator) / Double.valueOf(value) * 100.0) + "%";
        }
        return "";
    }

    public String toRatioText(String value) {
        // Computes the value divided by stockInfo.ratioDivisor using formatTwoDecimals. For
        // example, 12 over 4 formats the number 3. Either operand being non-numeric gives "".
        if (AppUtils.isDouble(value) && AppUtils.isDouble(stockInfo.ratioDivisor)) {
            return AppUtils.formatTwoDecimals(Double.valueOf(value) / Double.valueOf(stockInfo.ratioDivisor));
        }
        return "";
    }

    public final void fillAndSearchStockCode(View v) {
        // Switches to the paired listing. exchangeCode loses every "X" and its .HK, .SH or .SZ
        // suffix, so "600000.SH" becomes "600000", which goes into the code field before the
        // search. Both branches do the same thing, and nothing happens when neither flag is set.
        if (this.isHShare) {
            amountInput.setText(exchangeCode.replace("X", "").replace(".HK", "").replace(".SH", "").replace(".SZ", ""));
            requestStockQuote();
            return;
        }
        if (this.confirmedFlagBoxed) {
            amountInput.setText(exchangeCode.replace("X", "").replace(".HK", "").replace(".SH", "").replace(".SZ", ""));
            requestStockQuote();
            return;
        }
    }

    public final void showSelectionDialog(View v) {

        // The dialog is built on the parent activity. Its rows are generated from
        // AppState.checkedList.
        final Dialog selectionDialog = new Dialog(this.getParent());
        selectionDialog.setTitle(this.getParent().getString(R.string.SHHK_northbound));
        selectionDialog.setContentView(R.layout.shhk_selection_dialog);

        LinearLayout panel = (LinearLayout) selectionDialog.findViewById(R.id.SelectionPanel);
        // With a null list, the dialog opens with no rows.
        ArrayList<AShareEntry> ashareList = AppState.checkedList;

        if (ashareList != null) {
            Iterator<AShareEntry> iter = ashareList.iterator();
            while (iter.hasNext()) {

                final AShareEntry checkedData = iter.next();
                TextView valuesTV = new TextView(context, null);
                valuesTV.setText(checkedData.code + " " + checkedData.name);

                // FILL_PARENT is the older name for MATCH_PARENT.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                valuesTV.setLayoutParams(params);

                valuesTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                valuesTV.setTextColor(resources.getColor(R.color.record_font_color));
                valuesTV.setTextSize(20);

                // Each row is a LinearLayout wrapping one centred "code name" TextView.
                LinearLayout l = new LinearLayout(context, null);
                // Tapping a row closes the dialog, places that entry's code in the stock code
                // field and then requests a quote for it.
                l.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (selectionDialog != null && selectionDialog.isShowing())
                                selectionDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The code is set before the search, because requestStockQuote reads
                        // amountInput.
                        amountInput.setText(checkedData.code);
                        requestStockQuote(TradeAdvanceCCStockActivity.this);
                    }
                });

                l.addView(valuesTV);
                l.setBackgroundResource(R.drawable.record_bg);
                panel.addView(l);

            }
        }
        // Cancel only closes the dialog, and the code field is left unchanged.
        selectionDialog.setOnCancelListener(new Dialog.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                try {
                    if (selectionDialog != null && selectionDialog.isShowing())
                        selectionDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        selectionDialog.show();

    }

	/**
	 * Builds the screen in a fixed order. The loading dialog and content come first, then the
	 * panels and resources, then the page views before the pagers that serve them, then the views,
	 * the rotate hints and the keypad. stockInfo comes from the STOCKOBJECT extra when extras
	 * exist, or from AppState otherwise. The details request itself is sent in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent is allowed to follow the sensor before the content is set up. loadStockDetail
		// sets this again on every load.
		getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onCreate(savedInstanceState);
		this.context = this;
		this.loadingDialog = new LoadingDialog(((Activity) this.context).getParent());
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setMessage(((Activity) this.context).getParent().getString(R.string.Loading));
		// Inflated with the parent activity's inflater, so the layout takes the parent's context.
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.trade_adv_ccstock, null));
		this.bidPanel = (LinearLayout) findViewById(R.id.tradePanel);
		this.askPanel = (LinearLayout) findViewById(R.id.stockInfoPanel);
		this.resources = getResources();
		// Marks the trade screen as current and as the default tab in global state.
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.trade;
		AppGlobals.AppState.defaultTab = AppConstants.ScreenNames.trade;
		initDetailViews();
		setupPagers();
		bindViews();
		showRotateHints();
		setupKeyboard();
		Bundle b = getIntent().getExtras();
		// getParcelable returns null when the key is absent, and that null is also written to
		// AppState.stockInfo.
		if (b != null) {
			this.stockInfo = (StockInfo) b.getParcelable("STOCKOBJECT");
			AppGlobals.AppState.stockInfo = this.stockInfo;
		} else {
			this.stockInfo = AppGlobals.AppState.stockInfo;
		}
		AppGlobals.reloadPending = true;
		loadIndices();
		Button btnB = (Button) findViewById(R.id.btn_bid);
		Button btnA = (Button) findViewById(R.id.btn_ask);
		// The "GR" setting gives the buy and sell icons and white ask text. Any other value gives
		// the bid button the sell icon and the ask button a yellow gradient with black text.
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

	/**
	 * Toggles the panels. Opening fades the trade panel in over 500 ms and hides the info panel at
	 * once.
	 */
	public void onClickTradeBtn(View v) {
		Animation animation;
		if (!this.tradePanelShown) {
			animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(500L);
			this.bidPanel.startAnimation(animation);
			this.bidPanel.setVisibility(View.VISIBLE);
			this.askPanel.setVisibility(View.GONE);
			this.tradePanelShown = true;
			return;
		}
		// Closing starts a 500 ms fade-out.
		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500L);
		// tradePanelShown changes at the start of the transition, not when the fade ends.
		this.tradePanelShown = false;
		// The panels swap after 460 ms, just before the 500 ms fade ends, so the trade panel stays
		// visible while it fades. The Handler is created on the main thread and posts there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TradeAdvanceCCStockActivity.getBidPanel(TradeAdvanceCCStockActivity.this).setVisibility(View.GONE);
				TradeAdvanceCCStockActivity.getAskPanel(TradeAdvanceCCStockActivity.this).setVisibility(View.VISIBLE);
			}
		}, 460L);
		this.bidPanel.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the keypad and is consumed. Only a second back reaches the activity's
		// default handling.
		if (this.numKeyboard.getVisibility() == View.VISIBLE) {
			this.numKeyboard.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Applies a key to whichever entry field has focus. The quantity steps by lot size and is then
	 * reformatted, the price steps by priceTick, and on the stock code field key -3 also starts a
	 * search. The event is passed on to the superclass afterwards in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.priceInput.isFocused()) {
			this.priceInput.hasSelection();
			// The commas of the previous formatting are removed before the key is applied.
			this.priceInput.setText(this.priceInput.getText().toString().replace(",", ""));
			// A missing or zero lot size is replaced by the text of the lotSize label.
			// Integer.valueOf throws if either value is not a plain integer.
			if (this.stockInfo.lotSize == null || Integer.valueOf(this.stockInfo.lotSize).intValue() == 0) {
				this.stockInfo.lotSize = ((TextView) findViewById(R.id.lotSize)).getText().toString();
			}
			// The last argument is the lot size, so each step adds or removes one lot.
			AppUtils.handleNumKeyInputWithStep(this.numKeyboard, this.priceInput, keyCode, false, false, Integer.valueOf(this.stockInfo.lotSize).intValue());
			// After key -3 or 4, a quantity of "0" is reset to one lot. With lot size 500 it
			// becomes "500".
			if ((keyCode == -3 || keyCode == 4) && this.priceInput.getText().toString().equals("0")) {
				this.priceInput.setText(this.stockInfo.lotSize);
			}
			// Integer quantities are written back with AppUtils' integer formatting. That
			// formatting is why validateOrder and the confirmation dialog strip commas.
			if (AppUtils.isInteger(this.priceInput.getText().toString())) {
				this.priceInput.setText(AppUtils.formatIntegerString(this.priceInput.getText().toString()));
			}
		} else if (this.priceEdit.isFocused()) {
			// The price steps by priceTick, the value chosen for the stock's market.
			AppUtils.handleNumKeyInputWithStep(this.numKeyboard, this.priceEdit, keyCode, true, false, this.priceTick);
		} else if (this.amountInput.isFocused()) {
			// The code field takes plain key input without a step.
			AppUtils.handleNumKeyInput(this.numKeyboard, this.amountInput, keyCode, false, false);
			if (keyCode == -3) {
				requestStockQuote();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Collects the stock code, side, quantity, settlement currency and price flag into an
	 * OrderRequest, then opens the confirmation dialog. The flag is "A" for spinner position 1 and
	 * "E" otherwise. The price, GTD date and product id are filled in only when the user confirms.
	 */
	public final void submitOrder(int side) {
		// The keypad is hidden so that it does not cover the confirmation dialog.
		this.numKeyboard.setVisibility(View.GONE);
		final OrderRequest req = new OrderRequest();
		req.stockCode = this.stockInfo.code;
		req.side = side;
		req.quantity = ((EditText) findViewById(R.id.txtQty)).getText().toString();
		req.settleCurrency = ((Spinner) findViewById(R.id.cboSettleCurrency))
				.getSelectedItem().toString();
		int nOrderType = ((Spinner) findViewById(R.id.order_type)).getSelectedItemPosition();
		req.priceFlag = nOrderType == 1 ? "A" : "E";
		showTradeConfirmDialog(req);
	}

	/**
	 * Shows the order summary in a dialog without a title. On OK, it completes the request and
	 * sends HKStockGTCWithCCStockInputOrder. handleOrderResponse interprets the reply after the
	 * dialog has been dismissed.
	 */
	public final void showTradeConfirmDialog(final OrderRequest request) {
		final Dialog dialog = new Dialog(getParent());

		dialog.getWindow();
		// The feature must be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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

		// When AppState.hasNetwork is true, the password row is hidden and disabled.
		// AppState.jobId is then sent in place of a typed password.
		if (AppGlobals.AppState.hasNetwork) {
			passwordText.setEnabled(false);
			pwdRow.setVisibility(View.GONE);
		}
		passwordText.requestFocus();
		// The soft keyboard is requested for the password only once the dialog is visible, since
		// showSoftInput needs the view to be shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager)
						TradeAdvanceCCStockActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(passwordText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// Side 1 is labelled as a bid, and any other side as an ask.
		if (request.side == 1) {
			typeLabel.setText(getString(R.string.btn_bid_zh));
		} else {
			typeLabel.setText(getString(R.string.btn_ask_zh));
		}
		priceLabel.setText(((EditText) findViewById(R.id.txtPrice)).getText());
		qtyLabel.setText(((EditText) findViewById(R.id.txtQty)).getText().toString());
		gtdLabel.setText(((Spinner) findViewById(R.id.cboGTD)).getSelectedItem().toString());
		currencyLabel.setText(((Spinner) findViewById(R.id.cboSettleCurrency)).getSelectedItem().toString());
		// The gross value is the price times the comma-stripped quantity. 12.5 × "2,000" gives
		// 25000.0. String.valueOf prints a trailing ".0" and switches to exponent form for values
		// of 10^7 and above.
		double gross = Double.parseDouble(((EditText) findViewById(R.id.txtPrice)).getText().toString()) * ((double) Integer.parseInt(((EditText) findViewById(R.id.txtQty)).getText().toString().replace(",", "")));
		grossLabel.setText(String.valueOf(gross));
		stockLabel.setText(this.stockInfo.code);

		// Cancel only closes the dialog. The request object is dropped and no order is sent.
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
				// Sending is blocked only for a bid with the advisory box ticked, which shows the
				// advisory warning instead. An ask is sent whether or not the box is ticked.
				if (request.side != 1 || !cbAdvisory.isChecked()) {
					// Price and quantity are read back from the summary labels and have their
					// commas removed.
					String strPrice = priceLabel.getText().toString().replace(",", "");
					request.price = strPrice;
					request.quantity = qtyLabel.getText().toString().replace(",", "");
					if (TradeAdvanceCCStockActivity.getStockInfo(TradeAdvanceCCStockActivity.this).market.equals("HK")) {
						// The GTC valid date code comes from a list chosen by market, indexed by the GTD spinner
						// position, so each list must be in the same order as the spinner's
						// entries.
						request.gtdDate = (String) AppGlobals.AppState.watchList.get(TradeAdvanceCCStockActivity.this.expirySpinner.getSelectedItemPosition());
					} else {
						// For non-HK markets, the date code comes from yieldList at the GTD
						// spinner position.
						request.gtdDate = (String) AppGlobals.AppState.yieldList.get(TradeAdvanceCCStockActivity.this.expirySpinner.getSelectedItemPosition());
					}
					request.productId = TradeAdvanceCCStockActivity.getStockInfo(TradeAdvanceCCStockActivity.this).productId;
					// When the order request completes, the confirmation dialog is dismissed
					// before the reply is interpreted.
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
							TradeAdvanceCCStockActivity.handleOrderResponse(TradeAdvanceCCStockActivity.this);
						}
					};
					// The key is the typed password only when hasNetwork is false. Otherwise it is
					// AppState.jobId.
					String sKey = !AppGlobals.AppState.hasNetwork ? passwordText.getText().toString() : AppGlobals.AppState.jobId;
					// The order task replaces apiTask, which handleOrderResponse reads.
					TradeAdvanceCCStockActivity.setApiTask(TradeAdvanceCCStockActivity.this, new OrderStatusTask("HKStockGTCWithCCStockInputOrder", ((Activity) TradeAdvanceCCStockActivity.this.context).getParent(), handler, true, new Object[]{request, sKey}));
					TradeAdvanceCCStockActivity.getApiTask(TradeAdvanceCCStockActivity.this).execute(new Integer[]{Integer.valueOf(0)});
					return;
				}
				AppUtils.showMessageDialog(TradeAdvanceCCStockActivity.this.getString(R.string.msg_advisory_warning), ((Activity) TradeAdvanceCCStockActivity.this.context).getParent());
			}
		});
		dialog.show();
	}

	/**
	 * Shows a not-cancelable list of the AppState.pendingList watch lists that have room. The
	 * first row offered is highlighted yellow and its id put into currentTitle. Tapping a row
	 * moves the highlight and the id, and OK adds the stock through addToWatchList.
	 */
	public final void showWatchListSelection() {
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(getParent().getString(R.string.watchListSelectionTitle));
		dialog.setContentView(R.layout.watch_list_selection);
		final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		// index counts the rows actually added, so skipped full lists do not move the initial
		// highlight off the first offered row.
		int index = 0;
		dialog.setCancelable(false);
		// Each entry must be a WatchList, or the cast throws and the dialog is never shown.
		for (Object entry : AppGlobals.AppState.pendingList) {
			final WatchList watchList = (WatchList) entry;
			// only watch lists with room for another entry are offered
			if (watchList.entries.size() <= 20) {
				final TextView tv = new TextView(this.context, null);
				// Every row's TextView shares the id R.id.watchlist. The click handler still finds
				// each one, because it searches inside one row at a time through getChildAt(i).
				tv.setId(R.id.watchlist);
				tv.setText(watchList.name);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(30.0f);
				int index2 = index + 1;
				// Only the first offered row is preselected. If no list qualifies, currentTitle
				// keeps its earlier value, and OK still sends the request with it.
				if (index == 0) {
					tv.setTextColor(Color.YELLOW);
					this.currentTitle = watchList.id;
				} else {
					tv.setTextColor(this.resources.getColor(R.color.record_font_color));
				}
				LinearLayout startdateLayout = new LinearLayout(this.context, null);
				startdateLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TradeAdvanceCCStockActivity.setCurrentTitle(TradeAdvanceCCStockActivity.this, watchList.id);
						// All rows are reset to the normal colour before the tapped one turns
						// yellow, so exactly one row stays highlighted.
						int childCount = selectionPanel.getChildCount();
						for (int i = 0; i < childCount; i++) {
							((TextView) selectionPanel.getChildAt(i).findViewById(R.id.watchlist))
									.setTextColor(TradeAdvanceCCStockActivity.this.resources.getColor(R.color.record_font_color));
						}
						tv.setTextColor(Color.YELLOW);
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
				// The dialog is dismissed first, then the add request is sent with the selected
				// currentTitle.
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
		// Cancel and the cancel callback only close the dialog, and nothing is added.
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
	 * Offers two actions. Adding to a watch list opens showWatchListSelection, and adding a price
	 * alert launches PriceAlertTabActivity inside the tab group. The dialog is not cancelable, so
	 * the user leaves through a row or the Cancel button.
	 */
	public final void showAddWatchListDialog() {
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(getParent().getString(R.string.select_hint));
		dialog.setContentView(R.layout.wl_pricealert_selection);
		LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		dialog.setCancelable(false);
		// tv and startdateLayout are reused for the second row after the first has been added to
		// the panel.
		TextView tv = new TextView(this.context, null);
		tv.setText(getString(R.string.addWatchList));
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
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
				TradeAdvanceCCStockActivity.showWatchListSelection(TradeAdvanceCCStockActivity.this);
			}
		});
		startdateLayout.addView(tv);
		startdateLayout.setBackgroundResource(R.drawable.record_bg);
		selectionPanel.addView(startdateLayout);
		tv = new TextView(this.context, null);
		tv.setText(getString(R.string.addPriceAlert));
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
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
				// The price alert screen opens as a tab of the enclosing TabGroupActivity, under
				// the priceAlert screen name.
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

	/**
	 * Builds a ContractInfo from the contract type and code in AppState.priceData, with bidCode as
	 * quote code and side 1. It opens TradeFXActivity in the trade tab with that object as
	 * PRICEOBJECT. AppState.priceData must be set, or reading it throws.
	 */
	public void onBidClick(View view) {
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

	/**
	 * Like onBidClick, but with askCode as quote code and side 0.
	 */
	public void onAskClick(View view) {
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

	@Override
	public void onPause() {
		super.onPause();
	}

	// Copies a tapped price into the price field when it holds a valid value.
	public void onPriceClick(View view) {
		// The price field is found again by id, so this writes into the same txtPrice view that
		// priceEdit refers to.
		TextView txtPrice = (EditText) findViewById(R.id.txtPrice);
		TextView clicked = (TextView) view;
		// Only numeric text is copied. Tapping a bid that reads "10.52" fills the price, while a
		// blank or "--" leaves it unchanged.
		if (AppUtils.isDouble(clicked.getText().toString())) {
			txtPrice.setText(clicked.getText().toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The trade screen is recorded as current on every return to this activity.
		AppGlobals.AppState.screenNames = AppConstants.ScreenNames.trade;

		// The shared stock is read back each time, so a stock chosen elsewhere is shown on return.
		// A null AppState.stockInfo throws on the next line.
		stockInfo = AppGlobals.AppState.stockInfo;
		amountInput.setText(stockInfo.code);

		// A Handler built without a Looper binds to the creating thread's looper. onResume runs on
		// the main thread, so loadStockDetail also runs there and may update views. Every message
		// triggers a refresh, whatever its content.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TradeAdvanceCCStockActivity.loadStockDetail(TradeAdvanceCCStockActivity.this);
			}
		};
		// Each resume starts a new request for the current stock code and exchange name, and the
		// apiTask field is overwritten with it.
		apiTask = new OrderStatusTask(
				"CCSZ_GetHKStockInfoByStockCode",
				this.getParent(), h, true, new Object[] {
						stockInfo.code, stockInfo.market,
						"Trade" });
		// The task runs asynchronously, and its handler calls loadStockDetail when the result is
		// delivered.
		apiTask.execute(new Integer[] { 0 });

		// Index quotes start only when the stock has an indexCode. The second argument is passed
		// empty.
		if (stockInfo != null && stockInfo.indexCode != null)
			loadIndexQuote(stockInfo.indexCode, "");
	}

	/**
	 * Blanks the cached quote strings and every quote field on screen. depthPages needs at
	 * least one page, infoPages two and brokerPages three, or get throws
	 * IndexOutOfBoundsException. resources must also be set. lotSize keeps its previous value.
	 */
	public final void clearInfo() {
		// The cached quote strings are reset. exchangeCode is cleared too, while isHShare and
		// confirmedFlagBoxed keep their values until the next loadStockDetail sets them.
		lastPrice = 0.0;
		exchangeCode = "";
		chg = "";
		symbol = "";
		clickText = "";
		securityTypeStr = "";

		// The last done label is emptied. Its colour is only changed by updatePriceChange, which
		// leaves it as it was for empty text.
		setTextById(R.id.lblLastDone, "");

		// Levels 1 to 5 live in depthPages page 0 and levels 6 to 10 in
		// infoPages page 1, so each level has to be cleared in its own page.
		setViewText((View) depthPages.get(0),
				R.id.bid_volume_1, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_volume_2, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_volume_3, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_volume_4, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_volume_5, "");
		// Levels 6 to 10 are cleared on the second info page, matching where the handler writes
		// them.
		setViewText((View) infoPages.get(1),
				R.id.bid_volume_6, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_volume_7, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_volume_8, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_volume_9, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_volume_10, "");

		// Ask volumes are cleared with the same depth-page and info-page split.
		setViewText((View) depthPages.get(0),
				R.id.ask_volume_1, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_volume_2, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_volume_3, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_volume_4, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_volume_5, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_volume_6, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_volume_7, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_volume_8, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_volume_9, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_volume_10, "");

		// Bid order counts are cleared, their brackets included.
		setViewText((View) depthPages.get(0),
				R.id.bid_order_1, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_order_2, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_order_3, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_order_4, "");
		setViewText((View) depthPages.get(0),
				R.id.bid_order_5, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_order_6, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_order_7, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_order_8, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_order_9, "");
		setViewText((View) infoPages.get(1),
				R.id.bid_order_10, "");

		// Ask order counts follow the same split.
		setViewText((View) depthPages.get(0),
				R.id.ask_order_1, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_order_2, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_order_3, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_order_4, "");
		setViewText((View) depthPages.get(0),
				R.id.ask_order_5, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_order_6, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_order_7, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_order_8, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_order_9, "");
		setViewText((View) infoPages.get(1),
				R.id.ask_order_10, "");

		// The pair labels are reset to "/" so that they read as two empty halves, in the same
		// format the handler writes.
		setViewText((View) infoPages.get(0),
				R.id.openClose, "/");
		setViewText((View) infoPages.get(0), R.id.hiLo, "/");
		setViewText((View) infoPages.get(0), R.id.hiLo, "/");
		setViewText((View) infoPages.get(0),
				R.id.openClose, "/");
		setViewText((View) infoPages.get(0), R.id.qtyAmt,
				"/");
		// An empty string clears lblChange but leaves the current colours, because "" is not
		// numeric.
		updatePriceChange(R.id.lblChange, "");
		setViewText((View) infoPages.get(0),
				R.id.lotSize, "");

		// The top bid and ask prices may be missing from the layout, so the null-tolerant setter
		// is used.
		setTextIfPresent(R.id.ask_price, "");
		setTextIfPresent(R.id.bid_price, "");

		// The last four trades (price, quantity, type and time) are emptied on the summary page.
		setViewText((View) infoPages.get(0), R.id.qtyAmt,
				"/");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_price1, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_price2, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_price3, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_price4, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_qty1, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_qty2, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_qty3, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_qty4, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_type1, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_type2, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_type3, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_type4, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_time1, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_time2, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_time3, "");
		setViewText((View) infoPages.get(0),
				R.id.fourdone_time4, "");
		setViewText((View) infoPages.get(0), R.id.msg1, "");
		setViewText((View) infoPages.get(0), R.id.msg2, "");
		// The warrant type label goes back to the bull text, whatever wording the next call/put
		// value brings.
		TextView warrtBullBear = (TextView) findViewById(R.id.warrantType);
		warrtBullBear.setText(resources.getString(R.string.stock_bull));
		setViewText((View) infoPages.get(0), R.id.change_per,
				"");

		// The bracketed percent beside the last price is emptied.
		setTextById(R.id.lblChangePercent, "");

		// brokerPages page 1 holds broker01 to broker40 for the purple column, and page 0
		// repeats the first twenty with the b suffix. Both copies are blanked so they stay in
		// step.
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker01, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker01b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker02, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker02b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker03, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker03b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker04, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker04b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker05, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker05b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker06, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker06b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker07, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker07b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker08, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker08b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker09, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker09b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker10, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker10b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker11, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker11b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker12, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker12b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker13, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker13b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker14, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker14b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker15, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker15b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker16, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker16b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker17, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker17b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker18, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker18b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker19, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker19b, "");

		styleBrokerPurple((View) brokerPages.get(1), R.id.broker20, "");
		styleBrokerPurple((View) brokerPages.get(0), R.id.broker20b, "");

		// Purple slots 21 to 40 exist only on page 1, so they are cleared there alone.
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker21, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker22, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker23, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker24, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker25, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker26, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker27, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker28, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker29, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker30, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker31, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker32, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker33, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker34, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker35, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker36, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker37, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker38, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker39, "");
		styleBrokerPurple((View) brokerPages.get(1), R.id.broker40, "");

		// The ids broker01 to broker40 also exist under brokerPages page 1, so each reset must
		// be looked up inside the right page. Page 2 holds the blue column, and page 0 repeats its
		// first twenty entries with the s suffix.
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker01, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker01s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker02, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker02s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker03, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker03s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker04, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker04s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker05, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker05s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker06, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker06s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker07, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker07s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker08, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker08s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker09, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker09s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker10, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker10s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker11, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker11s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker12, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker12s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker13, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker13s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker14, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker14s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker15, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker15s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker16, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker16s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker17, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker17s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker18, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker18s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker19, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker19s, "");

		styleBrokerBlue((View) brokerPages.get(2), R.id.broker20, "");
		styleBrokerBlue((View) brokerPages.get(0), R.id.broker20s, "");

		// Blue slots 21 to 40 exist only on page 2.
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker21, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker22, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker23, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker24, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker25, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker26, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker27, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker28, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker29, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker30, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker31, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker32, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker33, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker34, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker35, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker36, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker37, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker38, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker39, "");
		styleBrokerBlue((View) brokerPages.get(2), R.id.broker40, "");

		// The transaction count on the second info page is emptied last.
		setViewText((View) infoPages.get(1),
				R.id.orders_done, "");
	}

	/**
	 * Shows the portrait rotate hint at alpha 90 (of 255) for 3 s. It then makes that hint fully
	 * transparent and shows the landscape hint, which is hidden at 6 s. Both delays count from
	 * this call. When NavConstants.tabTrade is not "T", a chart_disabled toast is also shown.
	 */
	public final void showRotateHints() {
		final ImageView imagePortrait = (ImageView) this.findViewById(R.id.rotate_mobile);
		final TextView imageLandscape = (TextView) this.findViewById(R.id.rotate_mobile_horizontal);
		// The two drawables are kept in final locals, because the delayed runnables change them
		// later.
		final Drawable drawablePortrait = getResources().getDrawable(R.drawable.rotate_mobile_96);
		final Drawable drawableLandscape = getResources().getDrawable(R.drawable.horizontal_mobile_96);
		drawablePortrait.setAlpha(90);
		drawableLandscape.setAlpha(90);
		imagePortrait.setBackgroundDrawable(drawablePortrait);
		imageLandscape.setBackgroundDrawable(drawableLandscape);

		// After 3 s, alpha 0 hides the portrait image while keeping its view in place, and the
		// landscape hint appears.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				drawablePortrait.setAlpha(0);
				imagePortrait.setBackgroundDrawable(drawablePortrait);
				imageLandscape.setVisibility(View.VISIBLE);
			}
		}, 3000);

		// After 6 s the landscape hint is removed from the layout.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				imageLandscape.setVisibility(View.GONE);
			}
		}, 6000);
		if (!AppGlobals.NavConstants.tabTrade.equals("T")) {
			Toast.makeText(getParent(), this.getString(R.string.chart_disabled), Toast.LENGTH_LONG).show();
		}
	}

	// Handles the order request result; the first field of the response is the status code.
	public final void handleOrderResponse() {
		// A locked session triggers the expiry handling on the grandparent, but the reply is still
		// interpreted.
		if (AppGlobals.AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		String responseStr = "";
		try {
			// A result that is not a String is caught here. responseStr then stays "", which
			// splits to [""] and ends in the generic failure message.
			responseStr = (String) apiTask.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fields are separated by "~%~", and the first field is the status code that the branches
		// below test.
		String[] tempStr = responseStr.split("~%~");
		// On "1", a success toast is shown and the order status screen opens as a tab.
		if (tempStr[0].equals("1")) {
			Toast.makeText(getParent(), this.getString(R.string.inputOrderSuccess_zh), Toast.LENGTH_LONG).show();
			//goto order success page
			Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(ScreenNames.order, intent);
		} else if (tempStr[0].equals("M")) {
			// On "M", the maintenance message is shown.
			AppUtils.showMessageDialog(this.getString(R.string.msg_maintenance), getParent());
		} else if (tempStr[0].equals("V")) {
			// On "V", the second field carries the valid date choices as entries separated by
			// "~_~", each written "code~:~name". "c1~:~n1~_~c2~:~n2" gives codes [c1, c2] and
			// names [n1, n2].
			String[] indexStr = String.valueOf(tempStr[1]).split("~_~");
			ArrayList codeList = new ArrayList();
			ArrayList nameList = new ArrayList();
			for (String index : indexStr) {
				// A limit of -1 keeps an empty name. An entry without "~:~" has no items[1], and
				// the resulting exception is not caught here.
				String[] items = index.split("~:~", -1);
				codeList.add(items[0]);
				nameList.add(items[1]);
			}
			// The lists are stored for the stock's market, HK or other. The next order then takes
			// the date code at the spinner position from the same list pair.
			if (stockInfo.market.equals("HK")) {
				AppGlobals.AppState.watchList = codeList;
				AppGlobals.AppState.indexList = nameList;
			} else {
				AppGlobals.AppState.yieldList = codeList;
				AppGlobals.AppState.zoneList = nameList;
			}
			// The spinner shows the names just stored for the stock's own market, matching the code
			// list used when the order is sent.
			ArrayAdapter<String> indexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameList);
			indexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			expirySpinner.setAdapter(indexAdapter);
			AppUtils.showMessageDialog(this.getString(R.string.msg_invalidDate), getParent());
		} else if (tempStr[0].equals("-2")) {
			AppUtils.showMessageDialog(this.getString(R.string.qty_incorrect), getParent());
		} else if (tempStr[0].equals("-3")) {
			AppUtils.showMessageDialog(this.getString(R.string.msg_price_outrange), getParent());
		} else if (tempStr[0].equals("-4")) {
			AppUtils.showMessageDialog(this.getString(R.string.msg_AO_outOfTime), getParent());
		} else if (tempStr[0].equals("-5")) {
			AppUtils.showMessageDialog(this.getString(R.string.msg_DeviativeNA), getParent());
		} else if (tempStr[0].equals("-6")) {
			AppUtils.showMessageDialog(this.getString(R.string.auth_fail), getParent());
		} else if (tempStr[0].equals("-7")) {
		    AppUtils.showMessageDialog(this.getString(R.string.not_applied_northbound_investor_id_msg), getParent());
        } else if (tempStr[0].equals("-8")) {
            AppUtils.showMessageDialog(this.getString(R.string.not_applied_hk_investor_id_msg), getParent());
        } else {
			// Any other first field, including an empty one, shows inputOrderFail_zh.
			AppUtils.showMessageDialog(this.getString(R.string.inputOrderFail_zh), getParent());
		}

	}

	/* 
	 * Requests the HK stock indices; once the request completes,
	 * the handler refreshes the title of the enclosing tab group.
	 * */
	public void loadIndices() {
		// When the request completes, the tab group refreshes its title text. context must be
		// hosted in a TabGroupActivity for the cast to work.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TabGroupActivity tabActivity = (TabGroupActivity) ((Activity) context).getParent();
				tabActivity.updateTitleText();
			}
		};
		// Uses a local task instead of apiTask, so this request does not replace the result that
		// other handlers read.
		OrderStatusTask task = new OrderStatusTask("GetHKStockIndices", (Activity) context, handler, false);
		task.execute(0);
	}

    /**
     * Serves the two infoPages views. Each page is added at child index 0 of the pager and
     * returned as its own key, so isViewFromObject is an identity test. getItemPosition returns
     * -2, PagerAdapter.POSITION_NONE, so every notifyDataSetChanged makes the pager re-add its
     * pages. saveState returns null, so the adapter keeps no state of its own.
     */
    public class DualPageAdapter extends PagerAdapter {
        public DualPageAdapter() {
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two views initDetailViews adds to infoPages.
            return 2;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager)collection).addView((View)TradeAdvanceCCStockActivity.getInfoPages(TradeAdvanceCCStockActivity.this).get(position), 0);
            // The view itself is the key, which is the object that destroyItem later removes.
            return TradeAdvanceCCStockActivity.getInfoPages(TradeAdvanceCCStockActivity.this).get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager)container).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough, because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, and restoreState above ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE: the pager treats every page as changed and
            // rebuilds it on notifyDataSetChanged.
            return -2;
        }
    }

    /**
     * Serves the single depth page from depthPages, in the same way as DualPageAdapter: the view
     * is its own key, no state is saved and positions report POSITION_NONE.
     */
    public class SinglePageAdapter extends PagerAdapter {
        public SinglePageAdapter() {
        }

        @Override
        public int getCount() {
            // One page, matching the single view in depthPages.
            return 1;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager)collection).addView((View)TradeAdvanceCCStockActivity.getDepthPages(TradeAdvanceCCStockActivity.this).get(position), 0);
            // Returns the depth view that was just added, used as its own key.
            return TradeAdvanceCCStockActivity.getDepthPages(TradeAdvanceCCStockActivity.this).get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager)container).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE, as in the other adapters.
            return -2;
        }
    }

    /**
     * Serves the three brokerPages views in list order: the combined page, then the bid page, then
     * the ask page. The view-as-key, null-state and POSITION_NONE behaviour match the other two
     * adapters.
     */
    public class BrokerPagerAdapter extends PagerAdapter {
        public BrokerPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Three pages, matching the three views initDetailViews adds to brokerPages.
            return 3;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager)collection).addView((View)TradeAdvanceCCStockActivity.getBrokerPages(TradeAdvanceCCStockActivity.this).get(position), 0);
            // Returns the broker page view that was just added, used as its own key.
            return TradeAdvanceCCStockActivity.getBrokerPages(TradeAdvanceCCStockActivity.this).get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager)container).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE, so broker pages are re-added whenever the adapter reports a change.
            return -2;
        }
    }
}
