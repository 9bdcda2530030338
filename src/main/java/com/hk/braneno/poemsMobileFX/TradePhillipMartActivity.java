/*
 * Runs a stock trading screen inside a nested tab group. It loads the tradable stock codes into a
 * spinner, fetches details and the held position for the chosen code, streams market-data updates
 * into depth, broker-queue and detail pages, and submits buy or sell orders after validation and a
 * confirmation dialog. Server calls go through OrderStatusTask, and each completion Handler reads
 * the shared task field, so the calls run as a chain: trading list, then stock info, then
 * position. Input listeners, click listeners and the feed handler are installed only after a
 * stock-info request returns. A custom numeric keyboard replaces the system one for price and
 * quantity.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import com.hk.braneno.poemsMobileFX.Common.Constant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Set;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.ContractInfo;
import unnamed.CrashReporter;
import androidx.core.content.ContextCompat;
import unnamed.LoadCallback;
import unnamed.OrderRequest;
import unnamed.OrderStatusTask;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;

/**
 * Runs as a child of a tab-group activity. getParent() is the hosting activity and
 * getParent().getParent() is the one above it, which owns the title bar and handles session
 * expiry.
 */
public class TradePhillipMartActivity extends BaseActivity {

    // UI Elements
    public EditText priceInput;
    public EditText qtyInput;
    public Spinner stockSpinner;
    public TextView titleView;

    // Stock data
    public ArrayList stockCodes;
    /**
     * The instrument currently on screen. onCreate fills it from intent extras or
     * AppGlobals.AppState.currentStock, loadStockPosition replaces it with server data, and
     * onResume copies it back from the shared global, so this field and the global are kept
     * pointing at the same object.
     */
    public StockInfo stock;

    // Number keyboard
    public NumKeyboardGO keyboard;

    /**
     * Holds the most recent OrderStatusTask. Every completion Handler reads task.result from this
     * field rather than from its own task, so a handler must run before another request reassigns
     * the field, or it reads the wrong result.
     */
    public OrderStatusTask task;

    /**
     * Set to getParent() in onCreate, so dialogs and tasks built with it attach to the hosting
     * activity. Casting it to Activity and calling getParent() again reaches the grandparent.
     */
    public Context context;

    // Pagers for multiple pages
    public ViewPager depthPager;
    public DepthPagerAdapter depthAdapter;
    /**
     * Pre-inflated page views. The pager adapters return these same objects by position, and the
     * feed handler writes into them by fixed index, so their order in inflateViews must not
     * change.
     */
    public ArrayList depthViews;

    public ViewPager brokerQueuePager;
    public BrokerQueuePagerAdapter brokerQueueAdapter;
    public ArrayList brokerViews;

    public ViewPager stockInfoPager;
    public StockInfoPagerAdapter stockInfoAdapter;
    public ArrayList detailViews;

    /**
     * Price references handed to the FX trade screen by onBidClick and onAskClick.
     */
    public String bidPriceRef;
    public String askPriceRef;

    /**
     * Step used by the custom keyboard when the price field holds no number. It starts at 0.005
     * and is overwritten by the tick that AppUtils derives from each last-done price in the feed.
     */
    public double priceTick = 0.005;

    /**
     * Tracks whether the trade panel or the stock info panel is visible. onClickTradeBtn flips it,
     * and showTradePanel only ever sets it to true.
     */
    public boolean tradePanelShown = false;
    public LinearLayout tradePanel;
    public LinearLayout stockInfoPanel;
    /**
     * Warrant flags. hasWarrantType is set by the feed when a C or P flag arrives,
     * warrantInfoShown drives the panel toggle in setupClickListeners, and bullBearWarrant decides
     * whether C/P read as bull/bear or call/put.
     */
    public boolean hasWarrantType = false;
    public boolean warrantInfoShown = false;
    public boolean bullBearWarrant = false;
    /**
     * Cached halves of the paired labels (high/low, open/close, qty/amount). Each feed update for
     * one half rewrites the whole label from both cached values, so the half not yet received
     * shows as an empty string.
     */
    public String highValue = "";
    public String lowValue = "";
    public String openPrice = "";
    public String closePrice = "";
    public String qtyValue = "";
    public String amountValue = "";
    public double lowerRatePercent = 0;
    public double upperRatePercent = 0;

    /**
     * Cached from getResources() in onCreate. The colour and string lookups in the handler and the
     * broker and change helpers depend on it being set first.
     */
    public Resources resources;

    /**
     * Label on the second detail page showing "valuePerUnit/yieldPercent", recomputed on every
     * last-done price update.
     */
    public TextView interestRateView;

    // Calculated fields
    private String calcGrossValue() {
        // Computes the gross order value from the live price and quantity fields, not from stock,
        // so it follows whatever the user has typed. If either field is not a number it returns
        // the literal "0.00". Example: price 2.5 and qty 1000 give 2500 before two-decimal
        // formatting.
        String grossValue = "0.00";

        EditText priceInput = (EditText) findViewById(R.id.txtPrice);
        EditText qtyInput = (EditText) findViewById(R.id.txtQty);
        String price = priceInput.getText().toString();
        String qty = qtyInput.getText().toString();

        // Both strings must pass AppUtils.isDouble first, so Double.valueOf here is not reached
        // with empty or partial input such as "" or ".".
        if (AppUtils.isDouble(price) && AppUtils.isDouble(qty))
            grossValue = String.valueOf(AppUtils.formatTwoDecimals(Double.valueOf(price) * Double.valueOf(qty)));

        return grossValue;
    }

    /**
     * Binds the input fields, the spinner and the title, sets up the scrolling stock name, and
     * wires spinner selection to the trade toggle and to stock-info loading.
     */
    private void initInputViews() {
        priceInput = (EditText) findViewById(R.id.txtPrice);
        qtyInput = (EditText) findViewById(R.id.txtQty);
        stockSpinner = (Spinner) findViewById(R.id.cboStockCode);
        // The title TextView lives in the grandparent activity's layout, so it is looked up there.
        // This fails if the activity is not hosted two levels deep.
        titleView = (TextView) this.getParent().getParent().findViewById(R.id.txtTitle);

        // Declared final so the anonymous spinner listener can enable or disable the trade toggle.
        final ToggleButton tradeButton = (ToggleButton) findViewById(R.id.btnTrade);

        TextView stockName = (TextView) findViewById(R.id.lblStockName);
        // A marquee scrolls only while the TextView is single-line and selected, which is why
        // setSelected(true) is called alongside the ellipsize mode.
        stockName.setSingleLine();
        stockName.setSelected(true);
        stockName.setHorizontallyScrolling(true);
        stockName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        stockName.setMarqueeRepeatLimit(-1); // marquee_forever

        stockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView arg0, View arg1, int selectedPos, long arg3) {

                // Position 0 is the placeholder that populateStockSpinner inserts, so only real
                // codes enable trading and trigger a fetch.
                if (selectedPos != 0) {
                    tradeButton.setEnabled(true);

                    // fetchStockInfo only starts an asynchronous request, so stock.code is updated
                    // on the next line before any result arrives. loadStockPosition later replaces
                    // the whole stock object.
                    fetchStockInfo();

                    stock.code = stockSpinner.getSelectedItem().toString();
                } else {
                    tradeButton.setEnabled(false);

                    // When the placeholder is chosen before anything has loaded, an empty
                    // StockInfo is created so later reads of stock.code see "" rather than a null
                    // object.
                    if (stock == null) {
                        stock = new StockInfo();
                    }

                    stock.code = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });

    }

    /**
     * Attaches one adapter to each of the three pagers. Page indicators are added only for the
     * broker-queue and stock-info pagers, since the depth pager has a single page.
     */
    private void initPagers() {
        depthAdapter = new DepthPagerAdapter();
        depthPager = (ViewPager) findViewById(R.id.MD);
        depthPager.setAdapter(depthAdapter);

        brokerQueueAdapter = new BrokerQueuePagerAdapter();
        brokerQueuePager = (ViewPager) findViewById(R.id.BrokerQ);
        brokerQueuePager.setAdapter(brokerQueueAdapter);

        // CirclePageIndicator follows the pager passed to setViewPager. Colours are ARGB ints, so
        // 0x880022FF is a half-transparent fill for the current-page dot.
        CirclePageIndicator ind = (CirclePageIndicator) findViewById(R.id.pageIndicatorBrokerQ);
        ind.setViewPager(brokerQueuePager);
        ind.setBackgroundColor(0xFFA3A3A3);
        ind.setPageColor(0xFF888888);
        ind.setFillColor(0x880022FF);

        stockInfoAdapter = new StockInfoPagerAdapter();
        stockInfoPager = (ViewPager) findViewById(R.id.stockInfo);
        stockInfoPager.setAdapter(stockInfoAdapter);

        CirclePageIndicator ind2 = (CirclePageIndicator) findViewById(R.id.pageIndicatorStockInfo);
        ind2.setViewPager(stockInfoPager);
        ind2.setBackgroundColor(0xFF4D4D4D);
        ind2.setPageColor(0xFF888888);
        ind2.setFillColor(0x880022FF);
    }

    /**
     * Inflates every pager page up front with no parent and stores them in lists. Pages are never
     * re-inflated: the adapters add and remove these same View objects, and the feed handler
     * writes into them directly.
     */
    private void inflateViews() {
        LayoutInflater liDepth = this.getLayoutInflater();
        final View depthView = liDepth.inflate(R.layout.market_depth_hkstockdetail, null);
        LayoutInflater liDetail = this.getLayoutInflater();
        View detailView = liDetail.inflate(R.layout.phillipmart_detail_info, null);
        LayoutInflater liDetail2 = this.getLayoutInflater();
        View detailView2 = liDetail2.inflate(R.layout.phillipmart_detail_info2, null);

        // The interest-rate label sits on the second detail page, so it has to be found from
        // detailView2 rather than from the activity.
        interestRateView = (TextView) detailView2.findViewById(R.id.PE_intRate);

        // To scroll text automatically
        TextView underlyingStock = (TextView) detailView2.findViewById(R.id.underlying_stock);
        underlyingStock.setSingleLine();
        underlyingStock.setSelected(true);
        underlyingStock.setHorizontallyScrolling(true);
        underlyingStock.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        underlyingStock.setMarqueeRepeatLimit(-1); // marquee_forever

        LayoutInflater liBrokerQ = this.getLayoutInflater();
        View brokerQView = liBrokerQ.inflate(R.layout.broker_q, null);
        LayoutInflater liBrokerQBuy = this.getLayoutInflater();
        View brokerQBuyView = liBrokerQBuy.inflate(R.layout.broker_q_buy, null);
        LayoutInflater liBrokerQSell = this.getLayoutInflater();
        View brokerQSellView = liBrokerQSell.inflate(R.layout.broker_q_sell, null);

        // Each broker image keeps its layout drawable unless versionCode is "EN", in which case
        // the English buy or sell drawable is used. Alpha 115 of 255 makes the backgrounds about
        // 45% opaque in either case.
        View bid = brokerQView.findViewById(R.id.bid_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode))
            bid.setBackgroundResource(R.drawable.buy_en); // set background
        // image
        bid.getBackground().setAlpha(115); // 0-255, where 0 is 100% transparent
        // and 255 is 100% opaque
        View bidBuy = brokerQBuyView.findViewById(R.id.bid_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode))
            bidBuy.setBackgroundResource(R.drawable.buy_en); // set background
        // image
        bidBuy.getBackground().setAlpha(115); // 0-255, where 0 is 100% transparent
        // and 255 is 100% opaque
        View ask = brokerQView.findViewById(R.id.ask_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode))
            ask.setBackgroundResource(R.drawable.sell_en); // set background
        // image
        ask.getBackground().setAlpha(115); // 0-255, where 0 is 100% transparent
        // and 255 is 100% opaque
        View askSell = brokerQSellView.findViewById(R.id.ask_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode))
            askSell.setBackgroundResource(R.drawable.sell_en); // set background
        // image
        askSell.getBackground().setAlpha(115); // 0-255, where 0 is 100% transparent
        // and 255 is 100% opaque

        depthViews = new ArrayList();
        depthViews.add(depthView);

        // Index 0 is the main detail page and index 1 is the second page holding spread, interest
        // rate, warrant info and orders done. The handler and setupClickListeners rely on these
        // positions.
        detailViews = new ArrayList();
        detailViews.add(detailView);
        detailViews.add(detailView2);

        // Index 0 is the combined queue showing both sides, index 1 the buy side and index 2 the
        // sell side. The handler writes bid brokers to 1 and 0 and ask brokers to 2 and 0.
        brokerViews = new ArrayList();
        brokerViews.add(brokerQView);
        brokerViews.add(brokerQBuyView);
        brokerViews.add(brokerQSellView);
    }

    /**
     * Copies the loaded stock's static fields into the labels, defaults the quantity to one lot,
     * prefills the price when the server sent a usable one, wires both chart buttons and starts
     * the market-data feed for the stock's feed code. Does nothing when stock is null.
     */
    private void bindStockDetails() {
        if (stock != null) {
            EditText priceInput = (EditText) findViewById(R.id.txtPrice);
            TextView lotSizeLabel = (TextView) findViewById(R.id.lotSize);
            TextView qtyInput = (TextView) findViewById(R.id.txtQty);
            TextView lblCode = (TextView) findViewById(R.id.lblCode);
            TextView lblStockName = (TextView) findViewById(R.id.lblStockName);
            TextView gross_value = (TextView) findViewById(R.id.gross_value);
            TextView txtpoint = (TextView) findViewById(R.id.txtPoints);
            TextView currency = (TextView) findViewById(R.id.currency);
            TextView maturity = (TextView) findViewById(R.id.maturity);
            TextView strikeRate = (TextView) findViewById(R.id.strike);
            TextView HighLow52 = (TextView) findViewById(R.id.HighLow52);
            TextView issuer = (TextView) findViewById(R.id.issuer);
            TextView underlyingStock = (TextView) findViewById(R.id.underlying_stock);

            final Button chart1 = (Button) findViewById(R.id.chart1);
            final ImageButton chart2 = (ImageButton) findViewById(R.id.chart2);

            chart1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chart code is built from stock.code plus the first two characters of
                    // stock.currency, so the currency must be at least two characters long. The
                    // empty g parameter is filled in later by openChartUrl with a fetched token.
                    String chartURL = "https://chart.example/webchart/displaychart.aspx"
                            + "?g=&e=PM&c=" + stock.code + "." + stock.currency.substring(0, 2)
                            + "@&mobile=1&mini=1";

                    openChartUrl(chartURL);
                }
            });

            chart2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chartURL = "https://chart.example/webchart/displaychart.aspx"
                            + "?g=&e=PM&c=" + stock.code + "." + stock.currency.substring(0, 2)
                            + "&mobile=1&mc=1";
                    openChartUrl(chartURL);
                }
            });

            // The code is shown both on the page and in the grandparent's title bar.
            lblCode.setText(stock.code);
            titleView.setText(stock.code);

            lblStockName.setText(stock.name);
            lotSizeLabel.setText(stock.lotSize);
            currency.setText(stock.currency);
            // The quantity starts at one lot, so a fresh order already meets the lot-multiple rule
            // in validateOrderInput.
            qtyInput.setText(stock.lotSize);
            gross_value.setText(calcGrossValue());

            // The price field is overwritten only when stock.price is a non-empty number other
            // than the literal "0". Otherwise whatever the user last typed is kept.
            String stockPrice = "0";

            if (stock.price != null && !stock.price.equals("") && AppUtils.isDouble(stock.price))
                stockPrice = stock.price;

            if (!stockPrice.equals("0"))
                priceInput.setText(stockPrice);

            // Subscribes to the feed for this stock's feedCode. Updates come back through
            // mHandler, which ignores messages for any other feed code.
            startConnectionThread(stock.feedCode, AppGlobals.AppState.currentProduct, true);
        }
    }

    /**
     * Returns exePrice divided by stock.baseValue, formatted to two decimals, or "" if either is
     * not a number. Example: 10 / 4 gives 2.5. A zero base value does not throw, because the
     * division is on doubles.
     */
    public String calcValuePerUnit(String exePrice) {
        String ratio = "";

        if (AppUtils.isDouble(exePrice) && AppUtils.isDouble(stock.baseValue)) {
            double r = Double.valueOf(stock.baseValue);
            ratio = AppUtils.formatTwoDecimals(Double.valueOf(exePrice) / r);
        }

        return ratio;
    }

    /**
     * Returns stock.previousClose divided by upPrice, times 100, with "%" appended, or "" if
     * either is not numeric. Example: previous close 9 and price 10 give 90 before formatting,
     * then "%".
     */
    public String calcYieldPercent(String upPrice) {
        String yieldPercent = "";

        if (AppUtils.isDouble(upPrice) && AppUtils.isDouble(stock.previousClose))
            yieldPercent = AppUtils.formatTwoDecimals((Double.valueOf((stock.previousClose)) / Double.valueOf(upPrice)) * 100) + "%";

        return yieldPercent;
    }

    /**
     * Creates the custom number keyboard in code, pins it to the bottom of the trade frame, and
     * starts it hidden. The touch listeners show it and onBackPressed hides it.
     */
    private void createKeyboard() {
        keyboard = (NumKeyboardGO) findViewById(R.id.keyboard);
        keyboard = new NumKeyboardGO(this);

        // WRAP_CONTENT with ALIGN_PARENT_BOTTOM keeps the keyboard at the bottom of the
        // RelativeLayout, overlaying the content above.
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboard.setLayoutParams(lparams);
        keyboard.setVisibility(LinearLayout.GONE);

        RelativeLayout keyboardParent = (RelativeLayout) findViewById(R.id.trade_frame);
        keyboardParent.addView(keyboard);
    }

    /**
     * Replaces the system soft keyboard with the custom one on the price and quantity fields, and
     * attaches one shared TextWatcher that cleans up typed numbers and keeps the gross value label
     * current.
     */
    private void setupInputListeners() {
        priceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int inType = priceInput.getInputType();
                // Setting TYPE_NULL stops the system soft keyboard from opening when the field
                // gains focus.
                priceInput.setInputType(InputType.TYPE_NULL);

                // The touch is forwarded to the EditText itself so focus and cursor placement
                // still happen even though this listener consumes the event.
                priceInput.onTouchEvent(event);

                keyboard.setVisibility(View.VISIBLE);
                // Returning true consumes the event, so the EditText does not handle the touch a
                // second time.
                return true;
            }
        });

        qtyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int inType = qtyInput.getInputType();
                qtyInput.setInputType(InputType.TYPE_NULL);

                qtyInput.onTouchEvent(event);

                keyboard.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // One watcher instance is shared by both fields, so its formatting flag is shared as well.
        // That works because only one field is edited at a time on the UI thread.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                // Skip changes made by this watcher itself
                if (formatting) {
                    return;
                }

                // Every s.replace below fires afterTextChanged again synchronously. The flag makes
                // that nested call return at once, so each pass applies a single rewrite and
                // cannot recurse.
                formatting = true;

                String text = s.toString();
                // Strips ASCII letters, e.g. "12a" becomes "12". The pass stops after this
                // replace, so any other rewrite waits for the next edit.
                String withoutLetters = text.replaceAll("[A-Za-z]", "");
                if (!withoutLetters.equals(text)) {
                    s.replace(0, s.length(), withoutLetters);
                    formatting = false;
                    return;
                }


                // A leading dot gets a zero in front, e.g. ".5" becomes "0.5". Only the first
                // character is replaced, so the rest of the text is kept.
                if (text.startsWith(".")) {
                    s.replace(0, 1, "0.");
                    formatting = false;
                    return;
                }

                // With a dot, every leading zero of the integer part is removed and one zero is
                // put back if nothing is left: "007.5" becomes "7.5" and "00.5" becomes "0.5".
                // Without a dot only the first character is dropped, so "05" becomes "5".
                if (AppUtils.hasLeadingZero(text)) {
                    int dotIndex = text.indexOf('.');
                    if (dotIndex != -1) {
                        String firstChar = text.substring(0, dotIndex);

                        firstChar = firstChar.replaceFirst("^0+", "");
                        String otherChar = text.substring(dotIndex);

                        String newString;

                        if (firstChar.isEmpty()) {
                            firstChar = "0";
                            newString = firstChar + otherChar;

                        } else {
                            newString = firstChar + otherChar;
                        }
                        s.replace(0, s.length(), newString);
                    } else {
                        s.replace(0, 1, "");
                    }
                }

                // Reset on the normal path as well as on each early return. Otherwise every later
                // edit would be skipped.
                formatting = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes the gross value on every change to either field. It reads both fields
            // from the activity, so it does not matter which field fired.
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                TextView grossValue = (TextView) findViewById(R.id.gross_value);
                grossValue.setText(calcGrossValue());
            }

            // Lives in the anonymous class, so the flag is per watcher and shared by the two
            // fields it is attached to.
            boolean formatting;
        };
        priceInput.addTextChangedListener(textWatcher);
        qtyInput.addTextChangedListener(textWatcher);
    }

    /**
     * Wires the trade toggle, the bid and ask submit buttons, the warrant info toggle, the price
     * labels that copy themselves into the price field, the depth order labels and the banner.
     * Called from loadStockPosition, so none of these respond until a stock-info request has
     * returned.
     */
    private void setupClickListeners() {
        final Button tradeButton = (Button) findViewById(R.id.btnTrade);
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTradeBtn(v);
            }
        });

        Button bidButton = (Button) findViewById(R.id.btn_bid);
        bidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check input is valid first
                if (!validateOrderInput())
                    return;

                keyboard.setVisibility(View.GONE);

                // Bid builds a side-1 request holding only the code and quantity. Price and
                // currency are added in showConfirmDialog from the dialog's copied values when the
                // user confirms.
                OrderRequest reqObject = new OrderRequest();
                reqObject.code = stock.code;
                reqObject.side = 1;
                EditText quantity = (EditText) findViewById(R.id.txtQty);
                reqObject.qty = quantity.getText().toString();

                showConfirmDialog(reqObject);
            }
        });

        Button askButton = (Button) findViewById(R.id.btn_ask);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check input is valid first
                if (!validateOrderInput())
                    return;

                keyboard.setVisibility(View.GONE);

                // Ask mirrors bid with side 0. The confirmation dialog shows the ask title for any
                // side other than 1.
                OrderRequest reqObject = new OrderRequest();
                reqObject.code = stock.code;
                reqObject.side = 0;
                EditText quantity = (EditText) findViewById(R.id.txtQty);
                reqObject.qty = quantity.getText().toString();

                showConfirmDialog(reqObject);
            }
        });

        // Both panels are looked up on detail page 1, the second stock info page. Looking them up
        // on the activity could miss them while that page is detached from the pager.
        final LinearLayout stockDetail2Panel = (LinearLayout) ((View) detailViews.get(1)).findViewById(R.id.stockDetail2Panel);
        final LinearLayout warrantInfoPanel = (LinearLayout) ((View) detailViews.get(1)).findViewById(R.id.warrantInfoPanel);

        // Clicking swaps which panel is visible and records the state in warrantInfoShown, so two
        // clicks return to the starting layout.
        warrantInfoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!warrantInfoShown) {
                    stockDetail2Panel.setVisibility(View.GONE);
                    warrantInfoPanel.setVisibility(View.VISIBLE);

                    warrantInfoShown = true;
                } else {
                    stockDetail2Panel.setVisibility(View.VISIBLE);
                    warrantInfoPanel.setVisibility(View.GONE);

                    warrantInfoShown = false;
                }
            }
        });

        // Tapping last done, bid price or ask price opens the trade panel and copies that label's
        // numeric text into the price field through onPriceClick.
        TextView lastDone = (TextView) findViewById(R.id.lblLastDone);
        lastDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTradePanel(view);
                onPriceClick(view);
            }
        });

        Button bidPrice = (Button) findViewById(R.id.bid_price);
        bidPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTradePanel(view);
                onPriceClick(view);
            }
        });

        Button askPrice = (Button) findViewById(R.id.ask_price);
        askPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTradePanel(view);
                onPriceClick(view);
            }
        });

        View depthPage = (View) depthViews.get(0);

        TextView ask1 = (TextView) depthPage.findViewById(R.id.ask_order_1);

        if (ask1 != null) {
            ask1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView ask2 = (TextView) depthPage.findViewById(R.id.ask_order_2);

        if (ask2 != null) {
            ask2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView ask3 = (TextView) depthPage.findViewById(R.id.ask_order_3);

        if (ask3 != null) {
            ask3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView ask4 = (TextView) depthPage.findViewById(R.id.ask_order_4);

        if (ask4 != null) {
            ask4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView ask5 = (TextView) depthPage.findViewById(R.id.ask_order_5);

        if (ask5 != null) {
            ask5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView bid1 = (TextView) depthPage.findViewById(R.id.bid_order_1);

        if (bid1 != null) {
            bid1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView bid2 = (TextView) depthPage.findViewById(R.id.bid_order_2);

        if (bid2 != null) {
            bid2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView bid3 = (TextView) depthPage.findViewById(R.id.bid_order_3);

        if (bid3 != null) {
            bid3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView bid4 = (TextView) depthPage.findViewById(R.id.bid_order_4);

        if (bid4 != null) {
            bid4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        TextView bid5 = (TextView) depthPage.findViewById(R.id.bid_order_5);

        if (bid5 != null) {
            bid5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        View stockPage = (View) detailViews.get(0);

        // The banner sends the user to the advertisement page through onBannerClick.
        ImageView klineImg = (ImageView) findViewById(R.id.banner);
        klineImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBannerClick(arg0);
            }
        });
    }

    /**
     * Assigns the inherited mHandler that receives market-data updates. Each message carries
     * "feedCode;value" in obj and the field identifier in arg1, and an if-else chain sends the
     * value to the matching label on the activity or on a pager page.
     */
    private void createMessageHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg == null) return;

                try {
                    // Splitting "X;" yields only ["X"], so an empty value makes a[1] throw. The
                    // catch at the end absorbs that and the update is dropped.
                    String s = msg.obj.toString();
                    String[] a = s.split(";");
                    // Updates for any feed code other than the current stock's are ignored, so
                    // updates still arriving after a stock switch cannot overwrite the new stock's
                    // labels.
                    if (!stock.feedCode.equals(a[0])) return;

                    // arg1 carries the field identifier, compared against the Constant.FID.HKStock
                    // values. The order of the branches does not matter, since each identifier
                    // matches at most one of them.
                    int mktType = msg.arg1;
                    if (mktType == Constant.FID.HKStock.FID_NOMI_PRICE) { // Last done
                        setTextById(R.id.lblLastDone, a[1]);

                        // Set price tick
                        priceTick = AppUtils.getPriceTickForCodeString(a[1], stock.spreadType);
                        // A new last-done price changes the tick, so the spread label on detail
                        // page 1 is refreshed together with the priceTick step used by the
                        // keyboard.
                        TextView spread = (TextView) ((View) detailViews.get(1)).findViewById(R.id.spread);
                        spread.setText(String.valueOf(priceTick));

                        // Value per unit and yield are both derived from the same last-done price
                        // and shown together as "value/yield".
                        String valuePerUnit = calcValuePerUnit(a[1]);
                        String yieldPercent = calcYieldPercent(a[1]);

                        interestRateView.setText(valuePerUnit + "/" + yieldPercent);
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_SHARE0) { // bid volume 1
                        setTextInView((View) depthViews.get(0), R.id.bid_volume_1, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_SHARE1) { // bid volume 2
                        setTextInView((View) depthViews.get(0), R.id.bid_volume_2, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_SHARE2) { // bid volume 3
                        setTextInView((View) depthViews.get(0), R.id.bid_volume_3, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_SHARE3) { // bid volume 4
                        setTextInView((View) depthViews.get(0), R.id.bid_volume_4, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_SHARE4) { // bid volume 5
                        setTextInView((View) depthViews.get(0), R.id.bid_volume_5, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_SHARE0) { // ask volume 1
                        setTextInView((View) depthViews.get(0), R.id.ask_volume_1, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_SHARE1) { // ask volume 2
                        setTextInView((View) depthViews.get(0), R.id.ask_volume_2, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_SHARE2) { // ask volume 3
                        setTextInView((View) depthViews.get(0), R.id.ask_volume_3, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_SHARE3) { // ask volume 4
                        setTextInView((View) depthViews.get(0), R.id.ask_volume_4, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_SHARE4) { // ask volume 5
                        setTextInView((View) depthViews.get(0), R.id.ask_volume_5, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_ORDER0) { // bid order1
                        // Order counts are shown in parentheses to set them apart from the volume
                        // in the same depth row.
                        setTextInView((View) depthViews.get(0), R.id.bid_order_1, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_ORDER1) { // bid order2
                        setTextInView((View) depthViews.get(0), R.id.bid_order_2, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_ORDER2) { // bid order3
                        setTextInView((View) depthViews.get(0), R.id.bid_order_3, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_ORDER3) { // bid order4
                        setTextInView((View) depthViews.get(0), R.id.bid_order_4, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5BID_ORDER4) { // bid order5
                        setTextInView((View) depthViews.get(0), R.id.bid_order_5, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_ORDER0) { // ask order1
                        setTextInView((View) depthViews.get(0), R.id.ask_order_1, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_ORDER1) { // ask order2
                        setTextInView((View) depthViews.get(0), R.id.ask_order_2, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_ORDER2) { // ask order3
                        setTextInView((View) depthViews.get(0), R.id.ask_order_3, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_ORDER3) { // ask order4
                        setTextInView((View) depthViews.get(0), R.id.ask_order_4, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_5ASK_ORDER4) { // ask order5
                        setTextInView((View) depthViews.get(0), R.id.ask_order_5, "(" + a[1] + ")");
                    } else if (mktType == Constant.FID.HKStock.FID_OPEN_PRICE) { // open price
                        // Open and previous close share one label. Each update stores its half and
                        // redraws "open/close", e.g. "10.2/" until the previous close arrives.
                        openPrice = a[1];
                        setTextInView((View) detailViews.get(0), R.id.openClose, openPrice + "/" + closePrice);
                    } else if (mktType == Constant.FID.HKStock.FID_DAY_HIGH) { // high
                        // High and low share the hiLo label in the same way, each update redrawing
                        // "high/low" from the two cached values.
                        highValue = a[1];
                        setTextInView((View) detailViews.get(0), R.id.hiLo, highValue + "/" + lowValue);
                    } else if (mktType == Constant.FID.HKStock.FID_DAY_LOW) { // low
                        lowValue = a[1];
                        setTextInView((View) detailViews.get(0), R.id.hiLo, highValue + "/" + lowValue);
                    } else if (mktType == Constant.FID.HKStock.FID_PREV_CLOSE) { // prevClose
                        closePrice = a[1];
                        setTextInView((View) detailViews.get(0), R.id.openClose, openPrice + "/" + closePrice);
                    } else if (mktType == Constant.FID.HKStock.FID_TURNOVER) { // total amount
                        // Turnover pairs with shares traded as "qty/amount" in the qtyAmt label,
                        // built from the cached qtyValue.
                        amountValue = a[1];
                        setTextInView((View) detailViews.get(0), R.id.qtyAmt, qtyValue + "/" + amountValue);
                    } else if (mktType == Constant.FID.HKStock.FID_DOLL_CHANG) { // change
                        // setChangeText also recolours the last-done label from the sign of the
                        // change, so the two always match.
                        setChangeText(R.id.lblChange, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_LOT_SIZE) { // lotSize
                        setTextInView((View) detailViews.get(0), R.id.lotSize, a[1]);
                    } else if (mktType == Constant.FID.HKStock.PillipMart_FID_ASK_PRICE) { // Ask price
                        // Bid and ask prices live in the activity layout rather than on a pager
                        // page, so they are set through the activity-level lookup.
                        setTextByIdOnTop(R.id.ask_price, a[1]);
                    } else if (mktType == Constant.FID.HKStock.PillipMart_FID_BID_PRICE) { // Bid price
                        setTextByIdOnTop(R.id.bid_price, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_SHAR_TRADED) { // total qty
                        qtyValue = a[1];
                        setTextInView((View) detailViews.get(0), R.id.qtyAmt, qtyValue + "/" + amountValue);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_PRICE0) { // 4done_price1
                        setTextInView((View) detailViews.get(0), R.id.fourdone_price1, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_PRICE1) { // 4done_price2
                        setTextInView((View) detailViews.get(0), R.id.fourdone_price2, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_PRICE2) { // 4done_price3
                        setTextInView((View) detailViews.get(0), R.id.fourdone_price3, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_PRICE3) { // 4done_price4
                        setTextInView((View) detailViews.get(0), R.id.fourdone_price4, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_QTY0) { // 4done_qty1
                        setTextInView((View) detailViews.get(0), R.id.fourdone_qty1, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_QTY1) { // 4done_qty2
                        setTextInView((View) detailViews.get(0), R.id.fourdone_qty2, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_QTY2) { // 4done_qty3
                        setTextInView((View) detailViews.get(0), R.id.fourdone_qty3, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4DONE_QTY3) { // 4done_qty4
                        setTextInView((View) detailViews.get(0), R.id.fourdone_qty4, a[1]);
                    } else if (mktType == 28 || mktType == 29 || mktType == 30 || mktType == 31) {
                        // ignored
                    } else if (mktType == Constant.FID.HKStock.FID_4TICK_TIME0) { // 4done_time1
                        setTextInView((View) detailViews.get(0), R.id.fourdone_time1, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4TICK_TIME1) { // 4done_time2
                        setTextInView((View) detailViews.get(0), R.id.fourdone_time2, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4TICK_TIME2) { // 4done_time3
                        setTextInView((View) detailViews.get(0), R.id.fourdone_time3, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_4TICK_TIME3) { // 4done_time4
                        setTextInView((View) detailViews.get(0), R.id.fourdone_time4, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_2FREETEXT0) {
                        setTextInView((View) detailViews.get(0), R.id.msg1, a[1].replace("\\", ""));
                    } else if (mktType == Constant.FID.HKStock.FID_2FREETEXT1) {
                        setTextInView((View) detailViews.get(0), R.id.msg2, a[1].replace("\\", ""));
                    } else if (mktType == Constant.FID.HKStock.FID_WR_CP_FLAG) { // warrant type
                        // A blank or "-" value clears hasWarrantType. Only "C" or "P" set the
                        // label; any other value leaves both the label and the flag unchanged.
                        if (a[1].trim().equals("") || a[1].trim().equals("-")) {
                            hasWarrantType = false;
                        }
                        else if (a[1].trim().equals("C") || a[1].trim().equals("P")) {
                            try {
                                TextView warrantType = (TextView) findViewById(R.id.warrantType);

                                // With bullBearWarrant set, "C" reads as bull and "P" as bear.
                                // Otherwise "C" is call and "P" is put.
                                if (bullBearWarrant) {
                                    // C for bull, P for bear

                                    boolean isbull = a[1].trim().equals("C");

                                    if (isbull) {
                                        warrantType.setText(resources.getString(R.string.stock_bull));
                                    } else {
                                        warrantType.setText(resources.getString(R.string.stock_bear));
                                    }

                                } else {
                                    boolean iscallable = a[1].trim().equals("C");

                                    //normal warrant
                                    if (iscallable) {
                                        warrantType.setText(resources.getString(R.string.stock_call));
                                    } else {
                                        warrantType.setText(resources.getString(R.string.stock_put));
                                    }
                                }
                                hasWarrantType = true;
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    } else if (mktType == Constant.FID.HKStock.FID_PERC_CHANG) { // change Percent
                        setChangePercentText((View) detailViews.get(0), R.id.change_per, a[1]);
                        // Bid broker
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER0) { // broker01
                        // The first 20 bid broker levels go both to the buy page (index 1) and to
                        // the combined page (index 0, ids ending in b). The combined page only has
                        // room for 20 per side.
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker01, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker01b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER1) { // broker02
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker02, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker02b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER2) { // broker03
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker03, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker03b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER3) { // broker04
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker04, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker04b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER4) { // broker05
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker05, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker05b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER5) { // broker06
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker06, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker06b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER6) { // broker07
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker07, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker07b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER7) { // broker08
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker08, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker08b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER8) { // broker09
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker09, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker09b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER9) { // broker10
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker10, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker10b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER10) { // broker11
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker11, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker11b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER11) { // broker12
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker12, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker12b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER12) { // broker13
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker13, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker13b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER13) { // broker14
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker14, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker14b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER14) { // broker15
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker15, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker15b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER15) { // broker16
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker16, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker16b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER16) { // broker17
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker17, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker17b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER17) { // broker18
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker18, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker18b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER18) { // broker19
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker19, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker19b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER19) { // broker20
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker20, a[1]);
                        setBrokerPurpleText((View) brokerViews.get(0), R.id.broker20b, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER20) { // broker21
                        // Levels 21 to 40 exist only on the buy page, so these branches write a
                        // single view.
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker21, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER21) { // broker22
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker22, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER22) { // broker23
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker23, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER23) { // broker24
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker24, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER24) { // broker25
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker25, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER25) { // broker26
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker26, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER26) { // broker27
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker27, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER27) { // broker28
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker28, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER28) { // broker29
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker29, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER29) { // broker30
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker30, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER30) { // broker31
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker31, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER31) { // broker32
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker32, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER32) { // broker33
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker33, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER33) { // broker34
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker34, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER34) { // broker35
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker35, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER35) { // broker36
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker36, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER36) { // broker37
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker37, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER37) { // broker38
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker38, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER38) { // broker39
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker39, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40BID_BROKER39) { // broker40
                        setBrokerPurpleText((View) brokerViews.get(1), R.id.broker40, a[1]);
                        // Sell Broker
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER0) { // broker01
                        // Ask brokers mirror the bid handling: the sell page (index 2) plus the
                        // combined page for the first 20 levels using ids ending in s, drawn in
                        // blue instead of purple.
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker01, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker01s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER1) { // broker02
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker02, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker02s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER2) { // broker03
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker03, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker03s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER3) { // broker04
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker04, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker04s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER4) { // broker05
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker05, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker05s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER5) { // broker06
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker06, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker06s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER6) { // broker07
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker07, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker07s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER7) { // broker08
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker08, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker08s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER8) { // broker09
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker09, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker09s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER9) { // broker10
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker10, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker10s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER10) { // broker11
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker11, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker11s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER11) { // broker12
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker12, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker12s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER12) { // broker13
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker13, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker13s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER13) { // broker14
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker14, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker14s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER14) { // broker15
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker15, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker15s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER15) { // broker16
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker16, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker16s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER16) { // broker17
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker17, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker17s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER17) { // broker18
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker18, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker18s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER18) { // broker19
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker19, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker19s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER19) { // broker20
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker20, a[1]);
                        setBrokerBlueText((View) brokerViews.get(0), R.id.broker20s, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER20) { // broker21
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker21, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER21) { // broker22
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker22, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER22) { // broker23
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker23, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER23) { // broker24
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker24, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER24) { // broker25
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker25, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER25) { // broker26
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker26, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER26) { // broker27
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker27, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER27) { // broker28
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker28, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER28) { // broker29
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker29, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER29) { // broker30
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker30, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER30) { // broker31
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker31, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER31) { // broker32
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker32, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER32) { // broker33
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker33, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER33) { // broker34
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker34, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER34) { // broker35
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker35, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER35) { // broker36
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker36, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER36) { // broker37
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker37, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER37) { // broker38
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker38, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER38) { // broker39
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker39, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_40ASK_BROKER39) { // broker40
                        setBrokerBlueText((View) brokerViews.get(2), R.id.broker40, a[1]);
                    } else if (mktType == Constant.FID.HKStock.FID_TRANSACTION) { // orders done
                        setTextInView((View) detailViews.get(1), R.id.orders_done, a[1]);
                    }

                } catch (Exception e) {
                    // Any failure while parsing or applying one update is only printed, so one bad
                    // message cannot stop the handler from taking later ones.
                    e.printStackTrace();
                }
            } // end of handleMessage
        };
    }

    /**
     * Requests stock details for the code selected in the spinner. On completion the handler calls
     * loadStockPosition, which reads the result from the task field.
     */
    private void fetchStockInfo() {
        stockSpinner = (Spinner) findViewById(R.id.cboStockCode);

        // Returns early unless the selected text is a positive number, so the placeholder entry
        // never triggers a request.
        if (AppUtils.isPositiveNumber(stockSpinner.getSelectedItem().toString()) == false) return;

        // The handler ignores the message and loadStockPosition reads the task field, so this
        // relies on task not being reassigned before the reply is handled.
        Handler msgHnd = new Handler() {
            @Override
            public void handleMessage(Message Hmsg) {
                loadStockPosition();
            }
        };

        // context is the parent activity, which OrderStatusTask receives as its Activity. The
        // boolean argument differs from the position query, which passes false.
        task = new OrderStatusTask("GetPhillipMartStockInfoByStockCode", (Activity) context, msgHnd, true, stockSpinner.getSelectedItem().toString());
        task.execute(new Integer[]{Integer.valueOf(0)});
    }

    /**
     * Takes the loaded stock, binds it, chains the position request, then installs the input, feed
     * and click wiring and turns on sensor orientation. The wiring runs even when the load failed.
     */
    private void loadStockPosition() {
        // On a locked session the expiry handler runs on the grandparent, but this method still
        // goes on to read the result.
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        try {
            StockInfo loadedStock = (StockInfo) task.result;
            if (loadedStock != null) {
                String code = loadedStock.code;
                // A result with a null or empty code is treated as not found, and the current
                // stock is left as it was.
                if (code != null && !code.equals("")) {
                    stock = loadedStock;
                    AppGlobals.AppState.currentStock = loadedStock;
                    bindStockDetails();

                    // Reads task.result when the position reply arrives. By then task refers to
                    // the position task started just below, which is why it is reassigned before
                    // execute.
                    Handler positionHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                String position = (String) task.result;
                                if (position != null) {
                                    ((TextView) findViewById(R.id.position)).setText(position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The position query uses getParent() and false, unlike the stock-info query.
                    // Its result is read as a String in positionHandler.
                    task = new OrderStatusTask("CCGetPhillipMartStockPositionByStock", getParent(), positionHandler, false, stock.code);
                    task.execute(new Integer[]{Integer.valueOf(0)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These setups run after every stock-info reply, not once in onCreate, so they run only
        // after stock details have been requested at least once.
        setupInputListeners();
        createMessageHandler();
        setupClickListeners();
        getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Checks the typed price and quantity before an order is built and returns false after showing
     * a dialog on the first failure. The rules are: a non-empty price with at most three decimals,
     * above zero and a multiple of the tick for that price; and a positive integer quantity that
     * is a multiple of the lot size.
     */
    private boolean validateOrderInput() {
        final EditText priceInput = (EditText) findViewById(R.id.txtPrice);
        final EditText qtyInput = (EditText) findViewById(R.id.txtQty);
        // Control characters are stripped before the empty and decimal checks, but the later
        // checks read the raw field text again.
        String priceText = priceInput.getText().toString().replaceAll("\\p{Cntrl}", "");

        if (priceText.trim().isEmpty()) {
            showErrorDialog(getString(R.string.price_incorrect));
            return false;
        }

        // Counts the digits after the dot: "1.2345" has four and is rejected, "1.234" has three
        // and passes this check.
        if (priceText.indexOf(".") >= 0 && priceText.substring(priceText.indexOf(".") + 1).length() > 3) {
            showErrorDialog(getString(R.string.price_incorrect));
            return false;
        }

        // Zero and negative prices are rejected, e.g. "0" or "0.000".
        if (Double.valueOf(priceText) <= 0) {
            showErrorDialog(getString(R.string.price_incorrect));
            return false;
        }

        if (!AppUtils.isPositiveNumber(qtyInput.getText().toString())) {
            showErrorDialog(getString(R.string.qty_incorrect));
            return false;
        }

        if (AppUtils.isDouble(priceInput.getText().toString()) == false) {
            showErrorDialog(getString(R.string.price_incorrect));
            return false;
        }

        // The tick is looked up for the typed price and stock.spreadType, so the allowed step can
        // differ by price band.
        double priceTick = AppUtils.getPriceTickForCodeString(priceInput.getText().toString(), stock.spreadType);
        BigDecimal price = new BigDecimal(priceInput.getText().toString());
        BigDecimal bdPriceSpreadTick = new BigDecimal(String.valueOf(priceTick));
        BigDecimal remainder = price.remainder(bdPriceSpreadTick);

        // BigDecimal built from strings avoids binary rounding that a double remainder would show.
        // Example: with a tick of 0.005, 0.123 leaves 0.003 and is rejected, while 0.125 leaves 0
        // and passes.
        if (remainder.doubleValue() != 0) {
            String msg = String.format(getString(R.string.multiply_spread_msg), String.valueOf(priceTick));
            showErrorDialog(msg);
            return false;
        }

        if (!AppUtils.isInteger(qtyInput.getText().toString())) {
            showErrorDialog(getString(R.string.qty_incorrect));
            return false;
        }

        try {
            // Example: qty 1500 with lot size 1000 leaves 500 and is rejected; 2000 passes. A lot
            // size of "0" or a non-numeric one throws, is reported to CrashReporter, and the order
            // is refused.
            if (Integer.valueOf(qtyInput.getText().toString()).intValue() % Integer.parseInt(stock.lotSize) != 0) {
                String msg = String.format(getString(R.string.multiply_lotsize_msg), stock.lotSize);
                showErrorDialog(msg);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Loads the banner image; onCreate calls it before the stock list is requested.
     */
    public final void initBannerImage() {
        // Banner image
        loadBannerImage();
    }

    /**
     * The drawable is fetched from a URL resolved through ServerUrl. Any failure is only printed,
     * so a missing banner does not stop onCreate.
     */
    public final void loadBannerImage() {
        try {
            ImageView banner = (ImageView) findViewById(R.id.banner);
            banner.setImageDrawable(AppUtils.loadDrawableFromUrl(this,
                    ServerUrl.resolve("http://research.example/page/htm/Advertisement/images/AndroidApps_PM_Banner.jpg")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between the trade panel and the stock info panel with a 500 ms fade. Nothing happens
     * while the placeholder at position 0 is selected.
     */
    public void onClickTradeBtn(View v) {
        System.out.println(String.valueOf(stockSpinner.getSelectedItemPosition()));

        // A position other than 0 means a real stock code is selected, matching the check in the
        // spinner listener.
        if (stockSpinner.getSelectedItemPosition() != 0) {
            if (tradePanelShown == false) {
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500);

                tradePanel.startAnimation(anim);
                tradePanel.setVisibility(View.VISIBLE);
                stockInfoPanel.setVisibility(View.GONE);
                tradePanelShown = true;
            } else {
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(500);

                tradePanelShown = false;
                // The flag is flipped at once, but the panel swap is posted 460 ms later (500 -
                // 40) so the fade-out is almost over before the panel is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tradePanel.setVisibility(View.GONE);
                        stockInfoPanel.setVisibility(View.VISIBLE);
                    }
                }, anim.getDuration() - 40);

                tradePanel.startAnimation(anim);
            }
        }
    }

    /**
     * Only opens the trade panel, never closes it, and checks the trade toggle so a later toggle
     * press will close the panel.
     */
    private void showTradePanel(View v) {
        if (tradePanelShown == false) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);

            tradePanel.startAnimation(anim);
            tradePanel.setVisibility(View.VISIBLE);
            stockInfoPanel.setVisibility(View.GONE);
            ((ToggleButton) findViewById(R.id.btnTrade)).setChecked(true);

            tradePanelShown = true;
        }
    }

    /**
     * Copies the clicked label's text into the price field only when it parses as a number, so
     * labels such as "-" or empty ones are ignored.
     */
    public void onPriceClick(View v) {
        TextView ask = (EditText) findViewById(R.id.txtPrice);
        TextView priceLabel = (TextView) v;
        String value = priceLabel.getText().toString();

        if (AppUtils.isDouble(value))
            ask.setText(value);
    }

    /**
     * Passes the selected contract's exchange and code with askPriceRef and side 0 to the FX trade
     * screen, opened as a tab of the parent group.
     */
    public void onAskClick(View v) {
        ContractInfo reqObject = new ContractInfo();
        reqObject.exchange = AppGlobals.AppState.selectedContract.exchange;
        reqObject.code = AppGlobals.AppState.selectedContract.code;
        reqObject.priceRef = this.askPriceRef;
        // Side 0 here matches the side the ask button uses for OrderRequest.
        reqObject.side = 0;

        Bundle bundle = new Bundle();
        bundle.putParcelable("PRICEOBJECT", reqObject);

        Intent intent = new Intent(this.getParent(), TradeFXActivity.class);
        intent.putExtras(bundle);

        ((TabGroupActivity) this.getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
    }

    /**
     * Same as onAskClick but with bidPriceRef and side 1.
     */
    public void onBidClick(View v) {
        ContractInfo reqObject = new ContractInfo();
        reqObject.exchange = AppGlobals.AppState.selectedContract.exchange;
        reqObject.code = AppGlobals.AppState.selectedContract.code;
        reqObject.priceRef = this.bidPriceRef;
        reqObject.side = 1;

        Bundle bundle = new Bundle();
        bundle.putParcelable("PRICEOBJECT", reqObject);

        Intent intent = new Intent(this.getParent(), TradeFXActivity.class);
        intent.putExtras(bundle);

        ((TabGroupActivity) this.getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
    }

    /**
     * Opens the advertisement redirect in whatever app handles ACTION_VIEW for the URI, outside
     * this tab group.
     */
    public void onBannerClick(View arg0) {
        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://research.example/page/htm/advertisement/redirect_Android_PM_Apps.asp"));

        startActivity(openURL);
    }

    /**
     * Builds the screen: inflates the layout, loads the banner, shows the agreement or requests
     * the stock list, prepares pager pages, inputs and keyboard, picks up the stock passed in, and
     * sets the bid and ask button colours.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is set on the parent, which owns the window in this tab layout.
        // loadStockPosition sets it again once a stock has loaded.
        getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // allow orientation changes
        super.onCreate(savedInstanceState);

        // The layout is inflated from the parent's context, and later dialogs and tasks also use
        // it.
        context = getParent();

        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.phillip_mart, null);
        setContentView(v);

        tradePanel = (LinearLayout) findViewById(R.id.tradePanel);
        stockInfoPanel = (LinearLayout) findViewById(R.id.stockInfoPanel);

        resources = getResources();

        // Banner image
        initBannerImage();

        // Requests the stock list only after agreement. The list arrives through a Handler, and
        // its callback uses stockSpinner, which initInputViews assigns further down in this
        // method.
        if (!AppGlobals.AppState.phillipMartAgreed) {
            showAgreementDialog();
        } else {
            loadTradingStock();
        }

        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.trade;

        // Pager pages are inflated before initPagers, because the adapters return views from the
        // lists that inflateViews fills.
        inflateViews();
        initPagers();

        initInputViews();

        // Hide rotating mobile
        View rotate_mobile = (ImageView) findViewById(R.id.rotate_mobile);
        rotate_mobile.setVisibility(View.GONE);

        createKeyboard();

        // Get object from referrer
        Bundle b = getIntent().getExtras();
        // A stock passed in the launching intent wins and is also stored globally. Otherwise the
        // globally stored stock is reused.
        if (b != null) {
            stock = b.getParcelable("STOCKOBJECT");
            // Store for later use
            AppGlobals.AppState.currentStock = stock;
        } else {
            stock = AppGlobals.AppState.currentStock;
        }

        // Marks the trade screen as opened in the global state.
        AppGlobals.tradeScreenOpened = true;

        Button bidBg = (Button) findViewById(R.id.btn_bid);
        Button askBg = (Button) findViewById(R.id.btn_ask);
        // With the "GR" setting, bid uses the buy drawable and ask the sell drawable with white
        // text. Any other setting uses the sell drawable for bid and a yellow gradient with black
        // text for ask.
        boolean isGR = SettingsStore.getInstance(context).getTradeBtnColor().equals("GR");
        if (isGR) {
            bidBg.setBackground(ContextCompat.getDrawable(context, R.drawable.buy_icon));
            askBg.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
            askBg.setTextColor(Color.WHITE);
        }
        else {
            bidBg.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
            askBg.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_gradient_bg));
            askBg.setTextColor(Color.BLACK);
        }
    }

    /**
     * The shared current stock may have been replaced by another screen while this one was paused,
     * so it is read back here.
     */
    @Override
    public void onResume() {
        super.onResume();

        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.trade;

        stock = AppGlobals.AppState.currentStock;
    }

    /**
     * Back first closes the custom keyboard if it is showing, and only a second press reaches the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        if (keyboard.getVisibility() == View.VISIBLE)
            keyboard.setVisibility(View.GONE);
        else {
            super.onBackPressed();
        }
    }

    /**
     * Applies custom keyboard key codes to whichever of the quantity or price fields has focus.
     * Quantity steps by lot size and price by the tick. The event is always passed on to the
     * superclass as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (qtyInput.isFocused()) {
            String lotSize = stock.lotSize;
            // When the lot size is missing or zero it is read back from the lot size label, so the
            // step is not zero. Integer.valueOf throws if lotSize is not numeric.
            if (lotSize == null || Integer.valueOf(lotSize).intValue() == 0) {
                TextView lotSizeLabel = (TextView) findViewById(R.id.lotSize);
                stock.lotSize = lotSizeLabel.getText().toString();
            }

            // With the lot size as the step, arrow-style stepping moves the quantity in whole
            // lots, e.g. from 1000 to 2000.
            AppUtils.handleNumKeyInputWithStep(keyboard, qtyInput, keyCode, false, false, Integer.valueOf(stock.lotSize).intValue());

            // If deleting (key code -3) or back leaves exactly "0", the quantity snaps back to one
            // lot.
            if ((keyCode == -3 || keyCode == KeyEvent.KEYCODE_BACK) && qtyInput.getText().toString().equals("0")) {
                qtyInput.setText(stock.lotSize);
            }
        } else if (priceInput.isFocused()) {
            try {
                // The step is the tick for the typed price when it is numeric, otherwise the last
                // tick received from the feed, so a price of "1.2" and one of "250" can step by
                // different amounts.
                double step = AppUtils.isDouble(priceInput.getText().toString())
                        ? AppUtils.getPriceTickForCodeString(priceInput.getText().toString(), stock.spreadType).doubleValue()
                        : priceTick;
                AppUtils.handleNumKeyInputWithStep(keyboard, priceInput, keyCode, true, false, step);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * context is the parent activity, so its getParent() is the grandparent, which the dialog
     * attaches to. The OK button does nothing extra, because an AlertDialog button dismisses the
     * dialog by itself.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(((Activity) context).getParent());
        dialog.setMessage(msg);
        dialog.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Reads the order reply from the task field and maps it to feedback. "1" shows a toast and
     * opens the order status tab, "-2", "-3", "-7" and "-8" map to specific messages, and anything
     * else shows a generic failure.
     */
    private void showOrderResult() {
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        String result = "";
        try {
            result = (String) task.result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed cast or a null result becomes "", which falls through to the generic failure
        // message.
        if (result == null) result = "";

        if (result.equals("1")) {
            Toast.makeText(getParent(), getString(R.string.inputOrderSuccess_zh), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
            ((TabGroupActivity) (getParent())).launchTab(AppConstants.ScreenNames.order, intent);
        } else if (result.equals("-2")) {

            AppUtils.showMessageDialog(getString(R.string.qty_incorrect), getParent());

        } else if (result.equals("-3")) {

            AppUtils.showMessageDialog(getString(R.string.price_incorrect), getParent());

        } else if (result.equals("-7")) {

            AppUtils.showMessageDialog(getString(R.string.qty_not_enough), getParent());

        } else if (result.equals("-8")) {

            AppUtils.showMessageDialog(getString(R.string.not_applied_hk_investor_id_msg), getParent());

        } else {
            AppUtils.showMessageDialog(getString(R.string.inputOrderFail_zh), getParent());
        }
    }

    /**
     * Looks the view up on the whole activity. It is used for labels outside the pager pages, such
     * as the bid and ask price buttons.
     */
    private void setTextByIdOnTop(int id, String value) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(value);
    }

    /**
     * Colours a change-percent label by sign after removing "%" and "+": "+1.5%" becomes 1.5 and
     * turns dark green. Negative turns the down colour and zero turns black. Non-numeric text
     * keeps its previous colour but is still displayed.
     */
    private void setChangePercentText(View view, int id, String valueStr) {
        TextView changePer = (TextView) view.findViewById(id);
        String redundantData = valueStr.replace("%", "");
        redundantData = redundantData.replace("+", "");

        if (AppUtils.isDouble(redundantData)) {
            double value = Double.valueOf(redundantData);

            if (value > 0)
                changePer.setTextColor(resources.getColor(R.color.Dark_green));
            else if (value < 0)
                changePer.setTextColor(resources.getColor(R.color.light_down_color));
            else
                changePer.setTextColor(resources.getColor(R.color.black));
        }

        changePer.setText(valueStr);
    }

    /**
     * Colours both the change label and last done by the sign of the change and wraps the change
     * in parentheses, e.g. "-0.05" shows as "(-0.05)" in the down colour. Zero uses white here,
     * unlike the black of the percent label.
     */
    private void setChangeText(int id, String valueStr) {
        TextView changeText = (TextView) findViewById(id);

        if (AppUtils.isDouble(valueStr)) {
            double value = Double.valueOf(valueStr);

            TextView lblLastDone = (TextView) findViewById(R.id.lblLastDone);

            if (value > 0) {
                changeText.setTextColor(resources.getColor(R.color.light_up_color));
                lblLastDone.setTextColor(resources.getColor(R.color.light_up_color));
            } else if (value < 0) {
                changeText.setTextColor(resources.getColor(R.color.light_down_color));
                lblLastDone.setTextColor(resources.getColor(R.color.light_down_color));
            } else if (value == 0) {
                changeText.setTextColor(resources.getColor(R.color.white));
                lblLastDone.setTextColor(resources.getColor(R.color.white));
            }
        }

        changeText.setText("(" + valueStr + ")");
    }

    /**
     * Sets ask broker text in blue on the light background. The two codes listed are shown in red
     * instead. Any value containing an S in either case is shown black on the dark background.
     */
    private void setBrokerBlueText(View view, int id, String value) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(value);

        if (value.toUpperCase().contains("S") == false) {
            if(value.trim().equals("6825") || value.trim().equals("6835")) {
                textView.setTextColor(resources.getColor(R.color.red));
            }
            else {
                textView.setTextColor(resources.getColor(R.color.blue));
            }
            textView.setBackgroundResource(R.drawable.broker_q_bg_s);
        } else {
            textView.setTextColor(resources.getColor(R.color.black));
            textView.setBackgroundResource(R.drawable.broker_q_bg_s_dark);
        }
    }

    /**
     * Same rules as setBrokerBlueText but with purple for bid brokers.
     */
    private void setBrokerPurpleText(View view, int id, String value) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(value);

        if (value.toUpperCase().contains("S") == false) {
            if(value.trim().equals("6825") || value.trim().equals("6835")) {
                textView.setTextColor(resources.getColor(R.color.red));
            }
            else {
                textView.setTextColor(resources.getColor(R.color.purple));
            }
            textView.setBackgroundResource(R.drawable.broker_q_bg_s);
        } else {
            textView.setTextColor(resources.getColor(R.color.black));
            textView.setBackgroundResource(R.drawable.broker_q_bg_s_dark);
        }
    }

    /**
     * Looks the id up only inside the given page. The buy and sell pages reuse the same broker
     * ids, so an activity-wide lookup could hit the wrong page.
     */
    private void setTextInView(View view, int id, String value) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(value);
    }

    private void setTextById(int id, String value) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(value);
    }

    /**
     * Shows a modal agreement dialog that cannot be cancelled by touching outside or pressing
     * back. Accepting stores the flag globally and requests the stock list. Rejecting clears the
     * flag and backs out of the parent.
     */
    public void showAgreementDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(getString(R.string.terms_conditions_zh_2));
        dialog.setContentView(R.layout.agreement);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Consumes only the back key and lets every other key through, so the user has to pick
        // accept or reject.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean keyDown = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // consume the back key so the agreement cannot be skipped
                    return true;
                }
                return keyDown;
            }
        });

        loadAgreementText(dialog);

        final Button accept = (Button) dialog.findViewById(R.id.agree_btn_accept);
        final Button reject = (Button) dialog.findViewById(R.id.agree_btn_reject);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled at once so a double tap cannot both accept and reject,
                // or accept twice.
                accept.setEnabled(false);
                reject.setEnabled(false);

                AppGlobals.AppState.phillipMartAgreed = true;

                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loadTradingStock();
            }
        });

        // Reject leaves the stock list unloaded. A later visit shows the dialog again, since the
        // flag stays false.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept.setEnabled(false);
                reject.setEnabled(false);

                AppGlobals.AppState.phillipMartAgreed = false;

                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Back is routed through the parent so the whole tab leaves the screen, not just
                // this child activity.
                getParent().onBackPressed();
            }
        });

        dialog.show();
    }

    /**
     * Fills the dialog's WebView with HTML taken from a string resource.
     */
    public final void loadAgreementText(Dialog dialog) {
        WebView webviewAgreement = (WebView) dialog.findViewById(R.id.webviewAgreement);
        webviewAgreement.loadDataWithBaseURL("", this.getString(R.string.PhillipMartAgreement), "text/html", "utf-8", "");

        webviewAgreement.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
    }

    /**
     * Selects the spinner entry for the current stock, or else the first real entry at index 1.
     * Setting the position the spinner already shows does not call onItemSelected, so in that case
     * fetchStockInfo is called directly to avoid a missing load.
     */
    public void refreshStockSelection() {
        if (stockCodes != null && stock != null && stock.code != null && !stock.code.equals("")) {
            if (stockCodes.contains(stock.code)) {
                // Computed before setSelection, so it shows whether the listener will fire. When
                // it will, the listener does the fetch instead.
                boolean selectionChanges = stockSpinner.getSelectedItemPosition() != stockCodes.indexOf(stock.code);
                stockSpinner.setSelection(stockCodes.indexOf(stock.code));
                if (!selectionChanges) fetchStockInfo();
            }
        } else {
            // With no usable current stock, index 1 is chosen because index 0 is the placeholder.
            // A fresh StockInfo takes that code only if the list has at least one real entry.
            boolean selectionChanges = stockSpinner.getSelectedItemPosition() != 1;
            stockSpinner.setSelection(1);
            stock = new StockInfo();

            if (stockCodes != null && stockCodes.size() > 1) {
                stock.code = (String) stockCodes.get(1);
                if (!selectionChanges) fetchStockInfo();
            }
        }
    }

    /**
     * Requests the list of tradable codes. On reply the spinner is filled and a selection is made,
     * which in turn triggers the stock-info request.
     */
    public void loadTradingStock() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                populateStockSpinner();
                refreshStockSelection();
            }
        };

        task = new OrderStatusTask("GetPhillipMartTradingStock", getParent(), handler, true);
        task.execute(new Integer[]{Integer.valueOf(0)});
    }

    /**
     * Reads the code list from the task field and puts the placeholder at index 0, which is why
     * position 0 means "nothing selected" everywhere else. A null list is only logged, and the
     * spinner is left unchanged.
     */
    private void populateStockSpinner() {
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        stockCodes = (ArrayList) task.result;
        if (stockCodes != null) {
            // Inserting into the task's own list changes the result object itself. stockCodes and
            // the adapter share this list, so indexOf in refreshStockSelection matches spinner
            // positions.
            stockCodes.add(0, AppConstants.pleaseSelectText);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stockCodes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stockSpinner.setAdapter(adapter);
        } else {
            CrashReporter.getInstance().log("GetTradingSecuritiesCallBack stockArray is null");
        }
    }

    /**
     * Fetches a chart client token in the background, puts it into the URL's g parameter and opens
     * the chart in ChartViewActivity. A failure to get the token is only printed and no chart
     * opens.
     */
    private void openChartUrl(final String url) {
        AsyncLoader.load(this, new BackgroundTask() {
            @Override
            public String call() {
                // Runs off the UI thread through AsyncLoader; the token string is handed to
                // onSuccess as data.
                return WebServiceActivity.GetChartClientToken(TradePhillipMartActivity.this);
            }
        }, new LoadCallback() {
            @Override
            public void onSuccess(Context c, Object data) {
                openChart(c, (String) data);
            }

            @Override
            public void onError(Context c, Exception e) {
                e.printStackTrace();
            }

            // Rebuilds the URL with g set to the token. This works because both chart URLs already
            // contain an empty g parameter to replace.
            public void openChart(Context c, String gToken) {
                Uri chartURL = Uri.parse(url);
                String chartURLStr = replaceQueryParam(chartURL, "g", gToken).toString();

                Intent i = new Intent(TradePhillipMartActivity.this, ChartViewActivity.class);
                i.putExtra("url", chartURLStr);
                TradePhillipMartActivity.this.startActivity(i);
            }
        });
    }

    /**
     * Rebuilds the query with one key's value swapped. A key not already in the URI is not added,
     * and for repeated keys only the first value is kept, since getQueryParameter returns the
     * first one.
     */
    private static Uri replaceQueryParam(Uri uri, String key, String newValue) {
        Set<String> params = uri.getQueryParameterNames();
        Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String param : params) {
            // Values are appended again through the Uri.Builder, which encodes them, so a token
            // with reserved characters is carried safely.
            newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }
        return newUri.build();
    }

    /**
     * Shows the order summary for confirmation. On confirm it blocks buy orders when the advisory
     * box is ticked, checks the password when that row is shown, then fills in price, quantity and
     * currency and sends the order. The reply dismisses the dialog and goes to showOrderResult.
     */
    private void showConfirmDialog(final OrderRequest reqObj) {
        final Dialog alertDialog = new Dialog(this.getParent());

        Window window = alertDialog.getWindow();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.trade_conf_dialog_phillipmart);

        // Title
        final TextView orderType = (TextView) alertDialog.findViewById(R.id.TC_orderType);
        final TextView txtStockCode = (TextView) alertDialog.findViewById(R.id.TC_stock);

        // Keys
        final TextView txtPrice = (TextView) alertDialog.findViewById(R.id.TC_price);
        final TextView txtQty = (TextView) alertDialog.findViewById(R.id.TC_qty);
        final EditText txtPwd = (EditText) alertDialog.findViewById(R.id.TC_pwd);
        final CheckBox chkAdvisory = (CheckBox) alertDialog.findViewById(R.id.TC_advisory);

        TableRow tcpwdPanel = (TableRow) alertDialog.findViewById(R.id.TCPWDPanel);

        // When hasNetwork is set, the password row is hidden and the password check below is
        // skipped. Otherwise the typed password must match AppGlobals.AppState.jobId.
        if (AppGlobals.AppState.hasNetwork) {
            txtPwd.setEnabled(false);
            tcpwdPanel.setVisibility(View.GONE);
        }

        // Focus goes to the password field, and the show listener asks for the soft keyboard, so
        // the user can type at once when the row is visible.
        txtPwd.requestFocus();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtPwd, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Side 1 is bid; any other side shows the ask title.
        if (reqObj.side == 1) {
            orderType.setText(getString(R.string.btn_bid_zh));

        } else {
            orderType.setText(getString(R.string.btn_ask_zh));

        }

        EditText mPrice = (EditText) findViewById(R.id.txtPrice);
        EditText mQty = (EditText) findViewById(R.id.txtQty);
        // Price and quantity are copied into the dialog when it opens. Confirm sends these copies,
        // so later edits to the trade panel do not change this order.
        txtPrice.setText(mPrice.getText());
        txtQty.setText(mQty.getText().toString());
        txtStockCode.setText(stock.code);

        Button cancel = (Button) alertDialog.findViewById(R.id.tc_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button confirm = (Button) alertDialog.findViewById(R.id.tc_btn_ok);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A ticked advisory box on a buy only shows a warning and sends nothing. Sells are
                // not affected by it.
                if (reqObj.side == 1 && chkAdvisory.isChecked()) {
                    String msg = getString(R.string.msg_advisory_warning);
                    AppUtils.showMessageDialog(msg, ((Activity) context).getParent());
                } else if (!AppGlobals.AppState.hasNetwork && !txtPwd.getText().toString().equals(AppGlobals.AppState.jobId)) {
                    showErrorDialog(getString(R.string.pwd_incorrect_zh));
                } else {
                    // The order is completed from the dialog's copies and the stock's currency
                    // just before sending.
                    reqObj.price = txtPrice.getText().toString();
                    reqObj.qty = txtQty.getText().toString();
                    reqObj.currency = stock.currency;

                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                if (alertDialog != null) {
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showOrderResult();
                        }

                    };

                    // Reassigns the shared task field, so showOrderResult reads this order's reply
                    // as long as no other request starts first.
                    task = new OrderStatusTask("PhillipMartInputOrder", ((Activity) context).getParent(), handler, true, reqObj);
                    task.execute(new Integer[]{Integer.valueOf(0)});

                }
            }
        });

        alertDialog.show();
    }

    /**
     * Serves the single pre-inflated depth page. The page is added and removed but never
     * recreated, so feed updates written into it stay in place.
     */
    public class DepthPagerAdapter extends PagerAdapter {
        public DepthPagerAdapter() {}

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public void finishUpdate(View view) {}

        @Override
        public int getCount() {
            // Must match the size of depthViews, which inflateViews fills with one page.
            return 1;
        }

        // POSITION_NONE, so pages are recreated on refresh
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Adds the stored view at child index 0 and returns the view itself as the page key, which
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView((View) depthViews.get(position), 0);
            return depthViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        /**
         * No pager state is saved or restored, so the pager starts from its first page when it is
         * rebuilt.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {}
    }

    /**
     * Serves the three broker-queue pages from brokerViews: combined, buy and sell.
     */
    public class BrokerQueuePagerAdapter extends PagerAdapter {
        public BrokerQueuePagerAdapter() {}

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public void finishUpdate(View view) {}

        @Override
        public int getCount() {
            // Must match brokerViews, which holds three pages.
            return 3;
        }

        // POSITION_NONE, so pages are recreated on refresh
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView((View) brokerViews.get(position), 0);
            return brokerViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {}
    }

    /**
     * Serves the two stock detail pages from detailViews.
     */
    public class StockInfoPagerAdapter extends PagerAdapter {
        public StockInfoPagerAdapter() {}

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public void finishUpdate(View view) {}

        @Override
        public int getCount() {
            // Must match detailViews, which holds two pages.
            return 2;
        }

        // POSITION_NONE, so pages are recreated on refresh
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView((View) detailViews.get(position), 0);
            return detailViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {}
    }
}
