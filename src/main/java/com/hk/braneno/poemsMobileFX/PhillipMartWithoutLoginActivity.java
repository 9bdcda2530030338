/*
 * Shows a stock picked from a server-supplied list and streams its quotes. A spinner chooses the
 * code, a web task fetches the stock's details, and a feed handler fills the last price,
 * five-level depth, recent trades and a 40-deep broker queue spread over three swipeable pages.
 * onCreate builds the views, pagers, selector and a custom number keypad, then starts a task whose
 * handler fills the spinner. Each selection starts a second task whose handler binds the details
 * and installs the feed handler. Both handlers read the shared task field's result. The stock is
 * mirrored in AppGlobals.AppState.stockInfo so onResume can reconnect the feed.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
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
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import com.hk.braneno.poemsMobileFX.Common.Constant;

import java.util.ArrayList;
import java.util.Set;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.ContractInfo;
import unnamed.LoadCallback;
import unnamed.OrderStatusTask;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;

/**
 * The activity expects to run inside a parent activity. Its context, requests and dialogs go
 * through getParent(), the title view comes from the grandparent, and the bid and ask handlers
 * cast the parent to TabGroupActivity.
 */
public class PhillipMartWithoutLoginActivity extends BaseActivity
{

    public EditText priceEdit; // price input

    public EditText qtyEdit; // quantity input

    public Spinner stockCodeSpinner; // stock code selector

    /**
     * Raw list taken from the stock-list task result. It serves as the spinner's data and is also
     * searched with indexOf to find a code's position, so its order is the spinner's order.
     */
    public ArrayList stockCodes; // stock code in the spinner

    /**
     * Every request replaces this field, and the handlers read task.result from here rather than
     * from their message. A handler therefore sees the result of whichever task was assigned most
     * recently.
     */
    public OrderStatusTask task; // current web service task

    /**
     * May be null until a stock arrives through the intent, the global state or a selection.
     * onStockInfoLoaded replaces it only when the loaded stock has a non-empty code, and onResume
     * re-reads it from the global state.
     */
    public StockInfo stock; // current stock;

    public TextView titleView; // header title

    /**
     * Holds the parent activity, not this one. The detail requests and showMessageDialog use it as
     * their host.
     */
    public Context context; // current context

    public Resources resources; // resource for getting color

    /**
     * Step for the price keypad when the price box does not hold a number. Each nominal-price
     * update from the feed replaces the 0.005 start value.
     */
    public double tickSize = 0.005; // price tick size

    public LinearLayout tradePanel; // trade panel

    /**
     * Pre-inflated page views kept for the life of the activity. The pager adapters add and remove
     * these same objects, and the feed handler writes into them by fixed index, so the order set
     * in initViews must stay in step with both.
     */
    public ArrayList<View> marketDepthViews; // store market depth view

    public ArrayList<View> stockDetailViews; // store stock detail view

    /**
     * Index 0 is the combined page with 20 slots per side, index 1 holds bids only and index 2
     * asks only, 40 slots each.
     */
    public ArrayList<View> brokerQueueViews; // store broker queue views

    public MarketDepthAdapter marketDepthAdapter; // adapter for md views

    public StockInfoAdapter stockInfoAdapter;

    public BrokerQueueAdapter brokerQueueAdapter;

    public ViewPager marketDepthPager; // view pager for market depth

    public ViewPager brokerQueuePager; // view pager for broker queue

    public ViewPager stockInfoPager; // view pager for stock

    public LinearLayout stockInfoPanel; // Panel contain broker Q and stock info

    /**
     * Flipped at the start of each toggle, before the delayed panel swap has run.
     */
    public boolean tradePanelOpen = false; // detect current state

    /**
     * Used as orderCode by onAskClick and onBidClick; both start empty.
     */
    public String bidCode = ""; // bid code

    public String askCode = ""; // ask code

    /**
     * Shows 'ratio/percent' after each nominal-price update.
     */
    public TextView peRateView; // price ratio / change percent

    public NumKeyboardGO keyboard; // number keyboard

    /**
     * Set false by an empty or '-' call/put flag and true by 'C' or 'P'. Any other flag value
     * leaves it unchanged.
     */
    public boolean priceValid = false;

    /**
     * Tracks which of the two panels on the second stock-info page is shown; false means the
     * detail panel is visible.
     */
    public boolean detailExpanded = false;

    /**
     * Selects the label set for a 'C' or 'P' flag: bull and bear strings when true, call and put
     * strings when false.
     */
    public boolean warrantCall = false;

    /**
     * Last feed values, kept so a shared label can be redrawn when only one half changes. They
     * start empty, so a first open price of 12.3 shows as '12.3/' until the previous close
     * arrives.
     */
    public String high = "";
    public String low = "";
    public String open = "";
    public String close = "";
    public String qty = "";
    public String amount = "";


    public double lastPrice = 0d;
    public double lastVolume = 0d;

    /**
     * Order matters here. The adapters read the view lists built by initViews, and the spinner
     * must exist before the stock-list handler fills it. The portrait lock is set on the parent
     * before super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        this.getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The parent activity serves as context, so the inflater, detail requests and dialogs are
        // created against the host.
        context = this.getParent();
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.phillip_mart, null));
        tradePanel = (LinearLayout) findViewById(R.id.tradePanel);
        stockInfoPanel = (LinearLayout) findViewById(R.id.stockInfoPanel);
        resources = getResources();
        ((ToggleButton) findViewById(R.id.btnTrade)).setVisibility(View.GONE);
        // Marks the trade screen as current in the shared state. onResume writes the same value
        // again.
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.trade;
        initViews();                // setup pager and views
        initPagers();
        initStockSelector();
        // The rotate hint is hidden on this screen, as the trade toggle is above.
        ImageView mobileImage = ((ImageView) findViewById(R.id.rotate_mobile));
        mobileImage.setVisibility(View.GONE);

        initKeyboard();

        // stock passed in the intent, else the last one
        Bundle extras = getIntent().getExtras();
        // A STOCKOBJECT extra takes priority and is also stored globally. Without extras, the last
        // stock from the global state is used, and it may be null.
        if (extras != null)
        {
            StockInfo data = extras.getParcelable("STOCKOBJECT");
            this.stock = data;
            AppGlobals.AppState.stockInfo = stock;
        } else
        {
            this.stock = AppGlobals.AppState.stockInfo;
        }

        // get stock from server; assign to stockCodes
        Handler stockLoadHandler = new Handler()
        {
            // Runs on the main thread when the list task posts its message. The message itself is
            // ignored, and refreshStockList reads task.result instead.
            public void handleMessage(Message msg)
            {
                refreshStockList();
            }
        };

        // The stock-list request. refreshStockList casts its result straight to ArrayList.
        task = new OrderStatusTask("GetPhillipMartTradingStock", getParent(), stockLoadHandler, true);
        task.execute(0);

        // Set as soon as the list request starts, not when it finishes.
        AppGlobals.initialized = true;
    }


    /**
     * Toggles between the trade panel and the stock-info panel with a 500 ms fade. Spinner
     * position 0 counts as not set, so with the first entry selected neither panel changes.
     */
    public void onClickTradeBtn(View view)
    {

        System.out.println(stockCodeSpinner.getSelectedItemPosition() + "");

        // do nothing if spinner not set;
        if (stockCodeSpinner.getSelectedItemPosition() == 0) {return;}

        // change to trade panel and vice versa;
        if (!tradePanelOpen)
        {
            // Fade in: the trade panel becomes visible at once while its alpha runs from 0 to 1,
            // and the info panel is hidden straight away.
            Animation animation1 = new AlphaAnimation(0.0f, 1.0f);

            animation1.setDuration(500);

            tradePanel.startAnimation(animation1);

            tradePanel.setVisibility(View.VISIBLE);
            stockInfoPanel.setVisibility(View.GONE);
            tradePanelOpen = true;
        } else
        {

            // Fade out: the panel swap is posted 460 ms later, just under the 500 ms animation, so
            // the trade panel stays visible while it fades. The flag flips immediately, not when
            // the swap runs.
            Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
            animation1.setDuration(500);
            tradePanelOpen = false;
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    tradePanel.setVisibility(View.GONE);
                    stockInfoPanel.setVisibility(View.VISIBLE);
                }
            }, 460l);
            // Starts right after the delayed swap is posted, so both are timed from this moment.
            tradePanel.startAnimation(animation1);
        }
    }

    // INITIALIZATION METHODS;

    public final void initViews()
    {
        // Inflates every pager page once and stores it in a list. Nothing is attached to the
        // window here; the adapters add the pages later. Later lookups such as
        // stockDetailViews.get(1).findViewById(...) search these very inflations.
        LayoutInflater inflater = this.getLayoutInflater();

        View marketDepthView = inflater.inflate(R.layout.market_depth_hkstockdetail, null);
        View stockDetailView = inflater.inflate(R.layout.phillipmart_detail_info, null);
        View stockDetailView2 = inflater.inflate(R.layout.phillipmart_detail_info2, null);
        // Kept as a field because each nominal-price update writes the ratio and change percent
        // into it.
        peRateView = (TextView) stockDetailView2.findViewById(R.id.PE_intRate);
        TextView underlying_stock = (TextView) stockDetailView2.findViewById(R.id.underlying_stock);


        // set stock name to scroll
        underlying_stock.setSingleLine();
        // A marquee scrolls only while its view is selected, so setSelected(true) is what starts
        // it. A repeat limit of -1 keeps it scrolling without end.
        underlying_stock.setSelected(true);
        underlying_stock.setHorizontallyScrolling(true);
        underlying_stock.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        underlying_stock.setMarqueeRepeatLimit(-1);


        View brokerQueueView = inflater.inflate(R.layout.broker_q, null);
        View brokerQueueViewBuy = inflater.inflate(R.layout.broker_q_buy, null);
        View brokerQueueViewSell = inflater.inflate(R.layout.broker_q_sell, null);

        // On all three broker pages, the buy and sell badges get the English drawables when the
        // version code is EN; otherwise the layout's own drawable stays. In both cases the
        // background alpha is then set to 115 out of 255.
        View bidImage = brokerQueueView.findViewById(R.id.bid_broker_image);

        if ("EN".equals(AppGlobals.AppState.versionCode))
        {
            bidImage.setBackgroundResource(R.drawable.buy_en);
        }
        bidImage.getBackground().setAlpha(115);

        View bidImageBuy = brokerQueueViewBuy.findViewById(R.id.bid_broker_image);

        if ("EN".equals(AppGlobals.AppState.versionCode))
        {
            bidImageBuy.setBackgroundResource(R.drawable.buy_en);
        }
        bidImageBuy.getBackground().setAlpha(115);

        View askImage = brokerQueueView.findViewById(R.id.ask_broker_image);

        if ("EN".equals(AppGlobals.AppState.versionCode))
        {
            askImage.setBackgroundResource(R.drawable.sell_en);
        }
        askImage.getBackground().setAlpha(115);

        View askImageSell = brokerQueueViewSell.findViewById(R.id.ask_broker_image);

        if ("EN".equals(AppGlobals.AppState.versionCode))
        {
            askImageSell.setBackgroundResource(R.drawable.sell_en);
        }
        askImageSell.getBackground().setAlpha(115);

        // The list order is each pager's page order and the index that the feed handler uses.
        marketDepthViews = new ArrayList<>();
        marketDepthViews.add(marketDepthView);

        stockDetailViews = new ArrayList<>();
        stockDetailViews.add(stockDetailView);
        stockDetailViews.add(stockDetailView2);

        brokerQueueViews = new ArrayList<>();
        brokerQueueViews.add(brokerQueueView);
        brokerQueueViews.add(brokerQueueViewBuy);
        brokerQueueViews.add(brokerQueueViewSell);

    }

    /**
     * Connects each pager to its adapter. The broker-queue and stock-info pagers also get circle
     * indicators with their own colours; the single-page market-depth pager has none.
     */
    public final void initPagers()
    {
        marketDepthAdapter = new MarketDepthAdapter();
        marketDepthPager = ((ViewPager) findViewById(R.id.MD));
        marketDepthPager.setAdapter(marketDepthAdapter);

        brokerQueueAdapter = new BrokerQueueAdapter();
        brokerQueuePager = ((ViewPager) findViewById(R.id.BrokerQ));
        brokerQueuePager.setAdapter(brokerQueueAdapter);

        // The indicator follows page changes of the pager it is given, so each indicator must be
        // handed its matching pager.
        CirclePageIndicator pageIndicatorBrokerQ = (CirclePageIndicator) findViewById(R.id.pageIndicatorBrokerQ);
        pageIndicatorBrokerQ.setViewPager(brokerQueuePager);
        pageIndicatorBrokerQ.setBackgroundColor(0xffa3a3a3);
        pageIndicatorBrokerQ.setPageColor(0xff888888);
        pageIndicatorBrokerQ.setFillColor(0x880022ff);

        stockInfoAdapter = new StockInfoAdapter();
        stockInfoPager = ((ViewPager) findViewById(R.id.stockInfo));
        stockInfoPager.setAdapter(stockInfoAdapter);

        CirclePageIndicator pageIndicatorStockInfo = (CirclePageIndicator) findViewById(R.id.pageIndicatorStockInfo);
        pageIndicatorStockInfo.setViewPager(stockInfoPager);
        pageIndicatorStockInfo.setBackgroundColor(0xff4d4d4d);
        pageIndicatorStockInfo.setPageColor(0xff888888);
        pageIndicatorStockInfo.setFillColor(0x880022ff);
    }

    /**
     * Looks up the input boxes and the spinner, sets the stock name to scroll, and installs the
     * selection listener.
     */
    public final void initStockSelector()
    {
        priceEdit = (EditText) findViewById(R.id.txtPrice);
        qtyEdit = (EditText) findViewById(R.id.txtQty);
        stockCodeSpinner = (Spinner) findViewById(R.id.cboStockCode);
        // Reaches two levels up, so it throws unless this activity has a grandparent.
        titleView = (TextView) getParent().getParent().findViewById(R.id.txtTitle);
        final ToggleButton tradeButton = (ToggleButton) findViewById(R.id.btnTrade);

        TextView stockName = (TextView) findViewById(R.id.lblStockName);

        // set stock name to scroll
        stockName.setSingleLine();
        // Selection is what makes the marquee run, as with the underlying-stock label.
        stockName.setSelected(true);
        stockName.setHorizontallyScrolling(true);
        stockName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        stockName.setMarqueeRepeatLimit(-1);

        stockCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // A selection enables the trade toggle and starts a details request for the chosen
            // code; the selected item's text becomes stock.code after the request starts. Position
            // -1 disables the toggle and clears the code, first creating a stock object if there
            // is none.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // set the stock code and requestStockInfo
                // selection index == -1 if no items in the adapter

                if (arg2 != -1)
                {
                    tradeButton.setEnabled(true);
                    requestStockInfo();
                    stock.code = stockCodeSpinner.getSelectedItem().toString();
                } else
                {
                    tradeButton.setEnabled(false);
                    if (stock == null) stock = new StockInfo();
                    stock.code = "";
                }
            }

            // Nothing is cleared or disabled when the selection disappears.
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

    }

    /**
     * Restores the stock brought into the screen when its code is in the list, e.g. code B in [A,
     * B, C] selects index 1 and requests details. A code missing from the list leaves both the
     * spinner and the stock untouched. With no stock or an empty code, position 0 is selected and
     * a new stock takes the first code, or an empty code when the list is empty.
     */
    public void selectFirstStock()
    {
        if ((stock != null) && !(stock.code == null) && !stock.code.equals(""))
        {
            if (stockCodes.indexOf(stock.code) > -1)
            {
                stockCodeSpinner.setSelection(stockCodes.indexOf(stock.code));
                requestStockInfo();
            }

        } else
        {
            stockCodeSpinner.setSelection(0);
            stock = new StockInfo();
            // The cast relies on the list holding strings.
            stock.code = stockCodes.isEmpty() ? "" : (String) stockCodes.get(0);
            requestStockInfo();
        }
    }

    /**
     * Click handler for price labels in the layout. It copies the label's text into the price box
     * only when the text parses as a number, so '-' or empty labels are ignored. Once
     * setupPriceInputs has run, the copy also updates the gross value through the text watcher.
     */
    public void onPriceClick(View view)
    {
        // when user clicked on any price information, put that price into price field
        EditText priceEdit = (EditText) findViewById(R.id.txtPrice);
        TextView price = (TextView) view;
        String priceString = price.getText().toString();
        if (AppUtils.isDouble(priceString)) priceEdit.setText(price.getText().toString());
    }

    public void onAskClick(View view)
    {
        ContractInfo priceObject = new ContractInfo();
        // Exchange and code come from the global price data, not from the selected stock.
        priceObject.exchange = AppGlobals.AppState.priceData.exchange;
        priceObject.code = AppGlobals.AppState.priceData.code;
        priceObject.orderCode = askCode;
        priceObject.side = 0;
        // TradeFXActivity receives the contract under the key PRICEOBJECT. This handler sends side
        // 0, while onBidClick sends side 1.
        Bundle params = new Bundle();
        params.putParcelable("PRICEOBJECT", priceObject);
        Intent intent = new Intent(getParent(), TradeFXActivity.class);
        intent.putExtras(params);
        // Throws ClassCastException unless the parent is a TabGroupActivity.
        TabGroupActivity parentActivity = (TabGroupActivity) getParent();
        parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
    }

    /**
     * Same as onAskClick, but uses bidCode and side 1.
     */
    public void onBidClick(View view)
    {
        ContractInfo priceObject = new ContractInfo();
        priceObject.exchange = AppGlobals.AppState.priceData.exchange;
        priceObject.code = AppGlobals.AppState.priceData.code;
        priceObject.orderCode = bidCode;
        priceObject.side = 1;
        Bundle params = new Bundle();
        params.putParcelable("PRICEOBJECT", priceObject);
        Intent intent = new Intent(getParent(), TradeFXActivity.class);
        intent.putExtras(params);
        TabGroupActivity parentActivity = (TabGroupActivity) getParent();
        parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
    }

    /**
     * Builds the custom number keypad and keeps it hidden. Touching the price or quantity box
     * shows it, and onBackPressed hides it again. onKeyDown passes key codes to whichever box has
     * focus.
     */
    private void initKeyboard()
    {
        // init number pad
        keyboard = (NumKeyboardGO) findViewById(R.id.keyboard);
        // This new instance is the keypad the rest of the class uses; it is the one added to
        // trade_frame below.
        keyboard = new NumKeyboardGO(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the keypad to the bottom of the RelativeLayout it joins.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboard.setLayoutParams(params);
        keyboard.setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.trade_frame)).addView(keyboard);
    }

    /**
     * Fills the trade panel from the current stock, sets up both chart buttons and starts the feed
     * connection for stock.feedCode. Quantity defaults to one lot, the price box is filled only
     * when the stock's price is numeric and not '0', and the gross value is recomputed from
     * whatever the boxes then hold. Does nothing when stock is null.
     */
    public final void bindStockDetails()
    {
        if (stock != null)
        {
            EditText priceTextBox = (EditText) findViewById(R.id.txtPrice);
            TextView lotSizeLabel = (TextView) findViewById(R.id.lotSize);
            TextView quantityTextBox = (TextView) findViewById(R.id.txtQty);
            TextView stockCodeLabel = (TextView) findViewById(R.id.lblCode);
            TextView stockNameLabel = (TextView) findViewById(R.id.lblStockName);
            TextView amountTextView = (TextView) findViewById(R.id.gross_value);
            TextView pointsTextView = (TextView) findViewById(R.id.txtPoints);
            TextView currencyTextBox = (TextView) findViewById(R.id.currency);
            TextView maturityTextBox = (TextView) findViewById(R.id.maturity);
            TextView strikeTextBox = (TextView) findViewById(R.id.strike);
            TextView HighLow52TextBox = (TextView) findViewById(R.id.HighLow52);
            TextView issuerTextBox = (TextView) findViewById(R.id.issuer);
            TextView underlyingTextBox = (TextView) findViewById(R.id.underlying_stock);
            final Button chart1 = (Button) findViewById(R.id.chart1);
            final ImageButton chart2 = (ImageButton) findViewById(R.id.chart2);

            // Both chart listeners read the stock field when clicked, so they use the stock that
            // is current at click time. The g parameter is left empty here for showChart to fill,
            // and the first two characters of the currency follow the code. That substring needs a
            // currency of at least two characters.
            chart1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // This button adds '@' after the currency and passes mini=1; the second button
                    // passes mc=1 instead.
                    String url = "https://charts.example/webchart/displaychart.aspx?g=&e=PM&c=" + stock.code + "." + stock.currency.substring(0,2) +"@&mobile=1&mini=1";
                    showChart(url);
                }
            });

            chart2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String url = "https://charts.example/webchart/displaychart.aspx?g=&e=PM&c=" + stock.code + "." + stock.currency.substring(0,2)+"&mobile=1&mc=1";
                    showChart(url);
                }
            });


            //bind stock info to the view
            stockCodeLabel.setText(stock.code);
            // Code, name and lot size are set without null checks; only the currency below is
            // guarded.
            stockNameLabel.setText(stock.name);
            lotSizeLabel.setText(stock.lotSize);

            // A null currency leaves the label's previous text.
            if (stock.currency != null) {currencyTextBox.setText(stock.currency);}
            // The starting quantity is one lot, e.g. a lot size of 500 puts 500 in the box.
            quantityTextBox.setText(stock.lotSize);


            String lot = stock.lotSize;
            // '0' means no usable price, so a stock priced at exactly '0' also leaves the price
            // box as it was.
            String price = "0";

            // use the stock's price if it is a number
            if (!(this.stock.price == null) && !this.stock.price.equals("") && AppUtils.isDouble(stock.price))
            {
                price = this.stock.price;
            }
            if (!price.equals("0")) priceTextBox.setText(price);
            // Recomputed after both boxes are set, e.g. price 1.25 and quantity 2000 give a
            // product of 2500 before formatting.
            amountTextView.setText(this.calcGrossValue());

            // The handler installed by initRealTime applies only those updates whose code equals
            // stock.feedCode.
            startConnectionThread(stock.feedCode, AppGlobals.AppState.currentProduct, true);
        }
    }


    /**
     * Handler for the stock-list request. A locked session triggers the expired-session handling,
     * but the method then carries on. A hidden state shows the closed message and returns with the
     * spinner left unfilled. Otherwise the task result becomes the spinner's data, and
     * selectFirstStock picks the entry.
     */
    public final void refreshStockList()
    {
        if (AppGlobals.AppState.isLocked)
        {
            AppUtils.handleSessionExpired(getParent().getParent());
        }
        if (AppGlobals.AppState.isHidden)
        {
            showMessageDialog(this.getString(R.string.phillipMartClosed));
            return;
        }

        // An unchecked cast; the spinner shows each element's toString value.
        stockCodes = (ArrayList) task.result;
        //add codes into spinner
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, stockCodes);
        // Drop-down rows use the platform's standard item layout, while the closed spinner uses
        // simple_spinner_item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockCodeSpinner.setAdapter(adapter);
        // Runs after the adapter is set, because selectFirstStock looks up indexes in stockCodes.
        selectFirstStock();
    }

    /**
     * Fetches a chart client token away from the UI thread through AsyncLoader, writes it into the
     * g query parameter of URL, and opens ChartViewActivity with the result. If fetching fails,
     * the stack trace is printed and no chart opens.
     */
    public final void showChart(final String URL)
    {
        AsyncLoader.load(this, new BackgroundTask()
        {
            @Override
            public String call()
            {
                return WebServiceActivity.GetChartClientToken(PhillipMartWithoutLoginActivity.this);
            }
        }, new LoadCallback()
        {
            @Override
            public void onSuccess(Context context, Object result)
            {
                // The result is cast to String, the same type call() returns.
                openChartUrl(context, (String) result);
            }

            @Override
            public void onError(Context context, Exception ex)
            {
                ex.printStackTrace();
            }


            // All other parameters keep their values; see replaceQueryParameter for how repeated
            // names are handled.
            public void openChartUrl(Context context, String result)
            {
                // put the client token into the "g" parameter of the chart url
                final String url = PhillipMartWithoutLoginActivity.replaceQueryParameter(Uri.parse(URL), "g", result).toString();
                Intent intent = new Intent(PhillipMartWithoutLoginActivity.this, ChartViewActivity.class);
                intent.putExtra("url", url);

                PhillipMartWithoutLoginActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * Shows a message with a single OK button that only dismisses it. The builder is given
     * context's parent, and context already holds this activity's parent, so the dialog belongs to
     * the grandparent activity.
     */
    public final void showMessageDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) context).getParent());
        builder.setMessage(message);

        builder.setNeutralButton(this.getString(R.string.ok_zh), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Do nothing
            }
        });
        builder.show();

    }

    /**
     * Called from onResume with the stored stock's feed code. It reconnects the feed under the
     * current product.
     */
    private void reloadStock(String feedCode, String code)
    {
        int counter = AppGlobals.keyboardHeight;
        startConnectionThread(feedCode, AppGlobals.AppState.currentProduct, true);
    }


    // PRICE ADDERS
    public final void setupPriceInputs()
    {
        // Makes both boxes use the custom keypad. Each touch switches the box's input type to
        // none, passes the event to the box so it still takes focus and places the cursor, and
        // shows the keypad. Returning true consumes the touch. A single shared watcher recomputes
        // the gross value whenever either box changes.
        priceEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                priceEdit.getInputType();
                priceEdit.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                priceEdit.onTouchEvent(event);               // Call native handler
                // Shown on every touch. Only onBackPressed hides it again.
                keyboard.setVisibility(View.VISIBLE);
                return true; // Consume touch even
            }
        });

        // Same handling as the price box.
        qtyEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                qtyEdit.getInputType();
                qtyEdit.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                qtyEdit.onTouchEvent(event);               // Call native handler
                keyboard.setVisibility(View.VISIBLE);
                return true; // Consume touch even
            }
        });

        // Inside onTextChanged the box already holds its new text, so calcGrossValue reads the
        // current input.
        TextWatcher watcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ((TextView) findViewById(R.id.gross_value)).setText(calcGrossValue());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

        priceEdit.addTextChangedListener(watcher);
        qtyEdit.addTextChangedListener(watcher);
    }

    /**
     * ************************************************************************ * CALCULATIONS *
     * *************************************************************************
     */
    public String calcChangePercent(String newPrice)
    {
        // Returns an empty string unless both the new price and stock.previousClose parse, so
        // nothing shows until the previous close is known. Otherwise it divides the previous close
        // by the new price, scales by 100 and appends '%'.
        if (AppUtils.isDouble(newPrice) && AppUtils.isDouble(stock.previousClose))
            return AppUtils.formatTwoDecimals((Double.valueOf(stock.previousClose) / Double.valueOf(newPrice)) * 100) + "%";
        else return "";
    }


    /**
     * Divides the new price by stock.baseValue and formats the result to two decimals, e.g. 0.50
     * against a base of 2 gives 0.25. Returns an empty string when either value does not parse,
     * and a base of 0 yields Infinity before formatting.
     */
    public String calcPriceRatio(String newPri)
    {
        if (AppUtils.isDouble(newPri) && AppUtils.isDouble(stock.baseValue))
            return AppUtils.formatTwoDecimals(Double.valueOf(newPri) / Double.valueOf(stock.baseValue)) + "";
        else return "";
    }

    /**
     * Reads both boxes directly instead of taking arguments, so it always reflects the current
     * input. If either box is empty or not numeric, the result is '0.00'.
     */
    public final String calcGrossValue()
    {
        EditText priceTextBox = (EditText) findViewById(R.id.txtPrice);
        EditText quantityTextBox = (EditText) findViewById(R.id.txtQty);
        String price = priceTextBox.getText().toString();
        String quantity = quantityTextBox.getText().toString();

        if (AppUtils.isDouble(price) && AppUtils.isDouble(quantity))
        {
            // For example, price 0.125 and quantity 4000 multiply to 500, which
            // AppUtils.formatTwoDecimals then formats.
            return String.valueOf(AppUtils.formatTwoDecimals(Double.valueOf(price).doubleValue() * Double.valueOf(quantity)));
        } else return "0.00";
    }

    /**
     * ************************************************************************ * CALL BACK *
     * *************************************************************************
     */

    public final void requestStockInfo()
    {
        // A request starts only when the selected item's text passes AppUtils.isPositiveNumber;
        // other entries do nothing.
        if (stockCodeSpinner.getSelectedItem() != null && AppUtils.isPositiveNumber(stockCodeSpinner.getSelectedItem().toString()))
        {

            Handler stockInfoHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    onStockInfoLoaded();
                }
            };

            // The request runs against the parent activity. Assigning task here replaces the list
            // task, and onStockInfoLoaded then reads this task's result.
            Activity context = (Activity) this.context;
            task = new OrderStatusTask("GetPhillipMartStockInfoByStockCode", context, stockInfoHandler, true, stockCodeSpinner.getSelectedItem().toString());
            task.execute(0);
        }
    }

    /**
     * Applies the same locked and hidden checks as refreshStockList. A result with a missing or
     * empty code is ignored and the previous stock stays. Price inputs, the feed handler and the
     * detail panels are set up whether or not the stock was replaced.
     */
    private void onStockInfoLoaded()
    {
        if (AppGlobals.AppState.isLocked)
        {
            AppUtils.handleSessionExpired(getParent().getParent());
        }
        if (AppGlobals.AppState.isHidden)
        {
            showMessageDialog(this.getString(R.string.phillipMartClosed));
            return;
        }

        StockInfo si = (StockInfo) task.result;

        if (si != null && si.code != null && !si.code.equals(""))
        {
            // Also stored globally, where onResume reads it back.
            this.stock = si;
            AppGlobals.AppState.stockInfo = stock;
            bindStockDetails();
        }
        // initRealTime installs a new handler on each load. That handler reads the stock field
        // when each message arrives, so it always compares against the current stock.
        setupPriceInputs();
        initRealTime();
        initDetailPanels();
    }

    /**
     * Sets up the second stock-info page: tapping the warrant panel swaps it with the detail panel
     * and flips detailExpanded. The ten order-count labels of the market-depth page get click
     * listeners that do nothing.
     */
    private void initDetailPanels()
    {
        ToggleButton tradeButton = (ToggleButton) findViewById(R.id.btnTrade);
        // Both panels live on the second stock-info page, so they exist even before that page is
        // attached to its pager.
        final LinearLayout detailPanel = (LinearLayout) stockDetailViews.get(1).findViewById(R.id.stockDetail2Panel);
        final LinearLayout warrantPanel = (LinearLayout) stockDetailViews.get(1).findViewById(R.id.warrantInfoPanel);

        // toggle between the stock detail panel and the warrant info panel
        warrantPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With detailExpanded false, a tap hides the detail panel; the next tap shows it
                // again.
                if (!detailExpanded)
                {
                    detailPanel.setVisibility(View.GONE);
                    warrantPanel.setVisibility(View.VISIBLE);
                    detailExpanded = true;
                } else
                {
                    detailPanel.setVisibility(View.VISIBLE);
                    warrantPanel.setVisibility(View.GONE);
                    detailExpanded = false;
                }
            }
        });

        // order count labels take clicks without any action
        View marketDepthView = marketDepthViews.get(0);
        ((TextView) marketDepthView.findViewById(R.id.ask_order_1)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.ask_order_2)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.ask_order_3)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.ask_order_4)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.ask_order_5)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.bid_order_1)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.bid_order_2)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.bid_order_3)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.bid_order_4)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        ((TextView) marketDepthView.findViewById(R.id.bid_order_5)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {}
        });
        View stockDetailView = stockDetailViews.get(0);
    }

    /**
     * Installs mHandler for quote updates on the main thread. msg.arg1 carries the field id, and
     * msg.obj is split on ';'. Updates for any code other than stock.feedCode are dropped. Each
     * field id writes to one label or to a shared pair of labels; ids with no case change nothing.
     */
    private void initRealTime()
    {
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                if (msg != null)
                {
                    // Anything thrown while handling a message is caught below, so a bad update is
                    // printed and skipped and later updates still apply. For example, 'X' with no
                    // separator splits into one element, and reading index 1 then throws.
                    try
                    {
                        // Each update arrives as "feedCode;value". The limit -1 keeps trailing
                        // empty strings, so "X;" yields an empty value that clears the field.
                        String[] real_time_data = msg.obj.toString().split(";", -1);
                        String codeName = real_time_data[0];

                        // A null stock or feed code throws here and is caught, so no update
                        // applies until a stock with a feed code is held.
                        if (stock.feedCode.equals(codeName))
                        {
                            // arg1 holds the id of the updated field
                            switch (msg.arg1)
                            {

                                // The nominal price drives four outputs: the last-done label, the
                                // tick size used as the keypad step for price, the spread label,
                                // and the ratio/percent view.
                                case Constant.FID.HKStock.FID_NOMI_PRICE:
                                    setTextById(R.id.lblLastDone, real_time_data[1]);
                                    // This tick is reused by onKeyDown whenever the price box is
                                    // not numeric.
                                    tickSize = AppUtils.getPriceTickForString(real_time_data[1]);
                                    ((TextView) stockDetailViews.get(1).findViewById(R.id.spread)).setText(String.valueOf(tickSize));
                                    peRateView.setText(calcPriceRatio(real_time_data[1]) + "/" + calcChangePercent(real_time_data[1]));
                                    break;

                                // Depth volumes: share field 0 goes to level 1, and so on up to
                                // field 4 at level 5. Asks follow the same pattern.
                                case Constant.FID.HKStock.FID_5BID_SHARE0:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_volume_1, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_5BID_SHARE1:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_volume_2, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_5BID_SHARE2:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_volume_3, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_5BID_SHARE3:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_volume_4, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_5BID_SHARE4:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_volume_5, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_5ASK_SHARE0:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_volume_1, real_time_data[1]);
                                    break;
                                case Constant.FID.HKStock.FID_5ASK_SHARE1:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_volume_2, real_time_data[1]);
                                    break;
                                case Constant.FID.HKStock.FID_5ASK_SHARE2:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_volume_3, real_time_data[1]);
                                    break;
                                case Constant.FID.HKStock.FID_5ASK_SHARE3:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_volume_4, real_time_data[1]);
                                    break;
                                case Constant.FID.HKStock.FID_5ASK_SHARE4:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_volume_5, real_time_data[1]);
                                    break;

                                // Order counts are shown in parentheses, e.g. 12 becomes '(12)'.
                                case Constant.FID.HKStock.FID_5BID_ORDER0:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_order_1, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5BID_ORDER1:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_order_2, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5BID_ORDER2:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_order_3, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5BID_ORDER3:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_order_4, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5BID_ORDER4:
                                    setTextInView(marketDepthViews.get(0), R.id.bid_order_5, "(" + real_time_data[1] + ")");
                                    break;


                                case Constant.FID.HKStock.FID_5ASK_ORDER0:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_order_1, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5ASK_ORDER1:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_order_2, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5ASK_ORDER2:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_order_3, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5ASK_ORDER3:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_order_4, "(" + real_time_data[1] + ")");
                                    break;

                                case Constant.FID.HKStock.FID_5ASK_ORDER4:
                                    setTextInView(marketDepthViews.get(0), R.id.ask_order_5, "(" + real_time_data[1] + ")");
                                    break;

                                // Open and previous close share one label as 'open/close'. Each
                                // update redraws the pair from both stored halves.
                                case Constant.FID.HKStock.FID_OPEN_PRICE:
                                    open = real_time_data[1];
                                    setTextInView(stockDetailViews.get(0), R.id.openClose, open + "/" + close);
                                    break;

                                // High and low share the hiLo label in the same way.
                                case Constant.FID.HKStock.FID_DAY_HIGH:
                                    high = real_time_data[1];
                                    setTextInView(stockDetailViews.get(0), R.id.hiLo, high + "/" + low);
                                    break;

                                case Constant.FID.HKStock.FID_DAY_LOW:
                                    low = real_time_data[1];
                                    setTextInView(stockDetailViews.get(0), R.id.hiLo, high + "/" + low);
                                    break;

                                case Constant.FID.HKStock.FID_PREV_CLOSE:
                                    close = real_time_data[1];
                                    setTextInView(stockDetailViews.get(0), R.id.openClose, open + "/" + close);
                                    break;

                                // Turnover and shares traded share qtyAmt as 'qty/amount'.
                                case Constant.FID.HKStock.FID_TURNOVER:
                                    amount = real_time_data[1];
                                    setTextInView(stockDetailViews.get(0), R.id.qtyAmt, qty + "/" + amount);
                                    break;


                                // The dollar change also recolours the last-done price; see
                                // setColoredTextById.
                                case Constant.FID.HKStock.FID_DOLL_CHANG:
                                    setColoredTextById(R.id.lblChange, real_time_data[1]);
                                    break;

                                // Written into the first stock-info page.
                                case Constant.FID.HKStock.FID_LOT_SIZE:
                                    setTextInView(stockDetailViews.get(0), R.id.lotSize, real_time_data[1]);
                                    break;

                                // Ask and bid prices are found through the activity's view tree
                                // rather than inside a page view.
                                case Constant.FID.HKStock.PillipMart_FID_ASK_PRICE:
                                    setActivityTextById(R.id.ask_price, real_time_data[1]);
                                    break;
                                case Constant.FID.HKStock.PillipMart_FID_BID_PRICE:
                                    setActivityTextById(R.id.bid_price, real_time_data[1]);
                                    break;


                                case Constant.FID.HKStock.FID_SHAR_TRADED:
                                    qty = real_time_data[1];
                                    setTextInView(stockDetailViews.get(0), R.id.qtyAmt, qty + "/" + amount);
                                    break;

                                // The four most recent trades fill fourdone rows 1 to 4 with
                                // price, quantity and time, from fields 0 to 3.
                                case Constant.FID.HKStock.FID_4DONE_PRICE0:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_price1, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4DONE_PRICE1:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_price2, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4DONE_PRICE2:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_price3, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4DONE_PRICE3:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_price4, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4DONE_QTY0:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_qty1, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4DONE_QTY1:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_qty2, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4DONE_QTY2:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_qty3, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4DONE_QTY3:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_qty4, real_time_data[1]);
                                    break;

                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                    // nothing to do

                                    break;

                                case Constant.FID.HKStock.FID_4TICK_TIME0:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_time1, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4TICK_TIME1:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_time2, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4TICK_TIME2:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_time3, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_4TICK_TIME3:
                                    setTextInView(stockDetailViews.get(0), R.id.fourdone_time4, real_time_data[1]);
                                    break;

                                // Backslashes are removed from both free-text fields before
                                // display.
                                case Constant.FID.HKStock.FID_2FREETEXT0:
                                    setTextInView(stockDetailViews.get(0), R.id.msg1, real_time_data[1].replace("\\", ""));
                                    break;

                                case Constant.FID.HKStock.FID_2FREETEXT1:
                                    setTextInView(stockDetailViews.get(0), R.id.msg2, real_time_data[1].replace("\\", ""));
                                    break;

                                // Uses the trimmed flag. Empty or '-' sets priceValid false. 'C'
                                // or 'P' chooses a label and sets it true. Any other value changes
                                // nothing.
                                case Constant.FID.HKStock.FID_WR_CP_FLAG:
                                    if (real_time_data[1].trim().equals("") || real_time_data[1].trim().equals("-"))
                                    {
                                        priceValid = false;
                                    } else if (real_time_data[1].trim().equals("C") || real_time_data[1].trim().equals("P"))
                                    {
                                        TextView warrantType = (TextView) findViewById(R.id.warrantType);

                                        // 'C' maps to the first label of each pair: bull or call,
                                        // and 'P' to bear or put.
                                        if (warrantCall) {
                                            boolean b = real_time_data[1].trim().equals("C");
                                            if (b) {
                                                warrantType.setText(resources.getString(R.string.stock_bull));
                                            } else {
                                                warrantType.setText(resources.getString(R.string.stock_bear));
                                            }
                                        } else {
                                            boolean b = real_time_data[1].trim().equals("C");
                                            if (b) {
                                                warrantType.setText(resources.getString(R.string.stock_call));
                                            } else {
                                                warrantType.setText(resources.getString(R.string.stock_put));
                                            }

                                        }
                                        priceValid = true;
                                    }
                                    break;


                                // The colour follows the sign; see setChangePercentText.
                                case Constant.FID.HKStock.FID_PERC_CHANG:
                                    setChangePercentText(stockDetailViews.get(0), R.id.change_per, real_time_data[1]);
                                    break;


                                // Bid broker field N goes to slot N+1 on the bids-only page.
                                // Fields 0 to 19 also fill the combined page's 'b' slots, e.g.
                                // field 0 goes to broker01 and broker01b.
                                case Constant.FID.HKStock.FID_40BID_BROKER0:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker01, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker01b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER1:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker02, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker02b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER2:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker03, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker03b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER3:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker04, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker04b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER4:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker05, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker05b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER5:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker06, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker06b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER6:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker07, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker07b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER7:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker08, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker08b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER8:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker09, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker09b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER9:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker10, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker10b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER10:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker11, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker11b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER11:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker12, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker12b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER12:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker13, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker13b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER13:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker14, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker14b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER14:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker15, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker15b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER15:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker16, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker16b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER16:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker17, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker17b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER17:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker18, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker18b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER18:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker19, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker19b, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER19:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker20, real_time_data[1]);
                                    setBidBrokerText(brokerQueueViews.get(0), R.id.broker20b, real_time_data[1]);
                                    break;

                                // From field 20 on, only the bids-only page has slots.
                                case Constant.FID.HKStock.FID_40BID_BROKER20:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker21, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER21:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker22, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER22:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker23, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER23:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker24, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER24:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker25, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER25:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker26, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER26:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker27, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER27:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker28, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER28:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker29, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER29:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker30, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER30:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker31, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER31:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker32, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER32:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker33, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER33:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker34, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER34:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker35, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER35:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker36, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER36:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker37, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER37:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker38, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER38:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker39, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40BID_BROKER39:
                                    setBidBrokerText(brokerQueueViews.get(1), R.id.broker40, real_time_data[1]);
                                    break;

                                // Ask brokers follow the same scheme: the asks-only page at index
                                // 2, plus the combined page's 's' slots for fields 0 to 19.
                                case Constant.FID.HKStock.FID_40ASK_BROKER0:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker01, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker01s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER1:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker02, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker02s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER2:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker03, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker03s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER3:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker04, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker04s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER4:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker05, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker05s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER5:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker06, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker06s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER6:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker07, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker07s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER7:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker08, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker08s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER8:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker09, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker09s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER9:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker10, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker10s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER10:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker11, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker11s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER11:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker12, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker12s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER12:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker13, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker13s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER13:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker14, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker14s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER14:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker15, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker15s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER15:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker16, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker16s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER16:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker17, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker17s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER17:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker18, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker18s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER18:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker19, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker19s, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER19:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker20, real_time_data[1]);
                                    setAskBrokerText(brokerQueueViews.get(0), R.id.broker20s, real_time_data[1]);
                                    break;

                                // Fields 20 to 39 reach the asks-only page alone.
                                case Constant.FID.HKStock.FID_40ASK_BROKER20:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker21, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER21:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker22, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER22:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker23, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER23:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker24, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER24:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker25, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER25:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker26, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER26:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker27, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER27:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker28, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER28:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker29, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER29:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker30, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER30:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker31, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER31:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker32, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER32:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker33, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER33:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker34, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER34:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker35, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER35:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker36, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER36:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker37, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER37:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker38, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER38:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker39, real_time_data[1]);
                                    break;

                                case Constant.FID.HKStock.FID_40ASK_BROKER39:
                                    setAskBrokerText(brokerQueueViews.get(2), R.id.broker40, real_time_data[1]);
                                    break;

                                // Written to the second stock-info page.
                                case Constant.FID.HKStock.FID_TRANSACTION:
                                    setTextInView(stockDetailViews.get(1), R.id.orders_done, real_time_data[1]);
                                    break;
                            }
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Strips '%' and '+' only to test the sign; the original text is what gets displayed. For
     * example, '+1.25%' parses as 1.25 and turns dark green, '-0.5%' takes the down colour and
     * '0.00%' turns black. Text that still does not parse keeps its current colour.
     */
    public final void setChangePercentText(View parent, int resId, String value)
    {
        TextView view = (TextView) parent.findViewById(resId);
        String number = value.replace("%", "").replace("+", "");

        if (AppUtils.isDouble(number))
        {
            Double valueDouble = Double.valueOf(number);
            if (valueDouble > 0) view.setTextColor(resources.getColor(R.color.Dark_green));
            else if (valueDouble < 0) view.setTextColor(resources.getColor(R.color.light_down_color));
            else view.setTextColor(resources.getColor(R.color.black));
        }

        view.setText(value);

    }


    /**
     * Looks the label up in the activity's whole view tree on each call.
     */
    private void setTextById(int resId, String text)
    {
        TextView textView = (TextView) findViewById(resId);
        textView.setText(text);
    }


    /**
     * Colours both the change label and the last-done price by the sign of the change: the up
     * colour above 0, the down colour below, and white at 0. Non-numeric text leaves both colours
     * alone. The change is always shown in parentheses, e.g. '-0.05' becomes '(-0.05)'.
     */
    private void setColoredTextById(int resId, String text)
    {
        TextView view = (TextView) (findViewById(resId));

        if (AppUtils.isDouble(text))
        {
            Double value = Double.valueOf(text);
            TextView priceView = (TextView) (findViewById(R.id.lblLastDone));
            if (value > 0)
            {
                view.setTextColor(resources.getColor(R.color.light_up_color));
                priceView.setTextColor(resources.getColor(R.color.light_up_color));
            } else if (value < 0)
            {
                view.setTextColor(resources.getColor(R.color.light_down_color));
                priceView.setTextColor(resources.getColor(R.color.light_down_color));
            } else if (value == 0)
            {
                view.setTextColor(resources.getColor(R.color.white));
                priceView.setTextColor(resources.getColor(R.color.white));
            }
        }

        view.setText("(" + text + ")");
    }

    /**
     * Writes one bid-queue entry. Entries that contain 'S' in either case get black text on the
     * dark background. Any other entry gets the light background with purple text, or red text
     * when the trimmed entry equals 6825 or 6835.
     */
    public final void setBidBrokerText(View parent, int resId, String text)
    {
        TextView tv = (TextView) parent.findViewById(resId);
        tv.setText(text);

        if (!text.toUpperCase().contains("S"))
        {
            if (text.trim().equals("6825") || text.trim().equals("6835")) tv.setTextColor(resources.getColor(R.color.red));
            else tv.setTextColor(resources.getColor(R.color.purple));
            tv.setBackgroundResource(R.drawable.broker_q_bg_s);
        } else
        {
            tv.setTextColor(resources.getColor(R.color.black));
            tv.setBackgroundResource(R.drawable.broker_q_bg_s_dark);
        }
    }

    /**
     * Same rules as setBidBrokerText, but ordinary entries use blue instead of purple.
     */
    public final void setAskBrokerText(View parent, int resId, String text)
    {

        TextView tv = (TextView) parent.findViewById(resId);
        tv.setText(text);

        if (!text.toUpperCase().contains("S"))
        {
            if (text.trim().equals("6825") || text.trim().equals("6835")) tv.setTextColor(resources.getColor(R.color.red));
            else tv.setTextColor(resources.getColor(R.color.blue));
            tv.setBackgroundResource(R.drawable.broker_q_bg_s);
        } else
        {
            tv.setTextColor(resources.getColor(R.color.black));
            tv.setBackgroundResource(R.drawable.broker_q_bg_s_dark);
        }
    }

    /**
     * Searches inside the given page view, so it works whether or not that page is currently
     * attached to its pager.
     */
    private void setTextInView(View parent, int resId, String text)
    {
        TextView tv = (TextView) parent.findViewById(resId);
        tv.setText(text);

    }

    private void setActivityTextById(int resId, String text)
    {
        TextView tv = (TextView) findViewById(resId);
        tv.setText(text);
    }

    /**
     * Passes keys to whichever box has focus through AppUtils.handleNumKeyInputWithStep. Quantity
     * steps by the lot size, and price steps by the tick for the typed price. The key then goes on
     * to the base class in every case, including when neither box has focus.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (qtyEdit.isFocused()) // if qty box is in focus
        {

            // A missing or zero lot size is reloaded from the lotSize label. Integer.valueOf
            // throws on text that is not an integer, so the value must be an integer string.
            if (stock.lotSize == null || Integer.valueOf(stock.lotSize) == 0)
            {
                TextView lotSize = (TextView) findViewById(R.id.lotSize);
                stock.lotSize = lotSize.getText().toString(); // load the lot size
            }

            // processQty using lot size
            AppUtils.handleNumKeyInputWithStep(keyboard, qtyEdit, keyCode, false, false, Integer.valueOf(stock.lotSize).intValue());
            // For key codes -3 and 4, a quantity left at '0' is reset to one lot, e.g. 500 for a
            // lot size of 500.
            if ((keyCode == -3 || keyCode == 4) && qtyEdit.getText().toString().equals("0")) qtyEdit.setText(stock.lotSize);
        } else if (priceEdit.isFocused()) // if price box is in focus
        {

            // A typed price such as '1.23' uses the tick that AppUtils returns for it. An empty or
            // non-numeric box falls back to the last feed tick, or to 0.005 before any tick has
            // arrived.
            double step = AppUtils.isDouble(priceEdit.getText().toString()) ? AppUtils.getPriceTickForString(priceEdit.getText().toString()).doubleValue() : tickSize;
            AppUtils.handleNumKeyInputWithStep(keyboard, priceEdit, keyCode, true, false, step);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first back press hides a visible keypad and stops there; only a later press reaches the
     * base behaviour.
     */
    @Override
    public void onBackPressed()
    {
        if (keyboard.getVisibility() == View.VISIBLE)
        {
            keyboard.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Runs after onCreate on the first start as well. It re-reads the stock from the global state,
     * which onCreate and onStockInfoLoaded keep current, and reconnects the feed only when the
     * stock has a non-empty feed code.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.trade;
        this.stock = AppGlobals.AppState.stockInfo;
        if (stock != null && stock.feedCode != null && !stock.feedCode.equals(""))
            reloadStock(stock.feedCode, "");
    }

    /**
     * Serves the three pre-inflated broker pages by position, so the count must match the size of
     * brokerQueueViews. Every call hands back the same view objects: they are added at index 0 of
     * the pager, removed on destroy, and matched to their page by identity.
     */
    public class BrokerQueueAdapter extends PagerAdapter
    {
        @Override
        public void startUpdate(View arg0)
        {

        }

        @Override
        public int getCount()
        {
            return 3;
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object)
        {
            // always rebuild the pages
            return -2;
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(brokerQueueViews.get(position), 0);
            // The returned key is the view itself, which is why isViewFromObject compares
            // references.
            return brokerQueueViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container)
        {

        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {

        }

        /**
         * No pager state is saved; the pages come back from the lists.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }

    }

    /**
     * Same scheme for the two stock-info pages; the count of 2 matches stockDetailViews.
     */
    public class StockInfoAdapter extends PagerAdapter
    {
        @Override
        public void startUpdate(View arg0)
        {

        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // always rebuild the pages
            return -2;
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(stockDetailViews.get(position), 0);
            return stockDetailViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public void finishUpdate(View container)
        {

        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {

        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }

    }

    /**
     * A single market-depth page, so position is always 0.
     */
    public class MarketDepthAdapter extends PagerAdapter
    {
        @Override
        public void startUpdate(View arg0)
        {

        }

        @Override
        public int getCount()
        {
            return 1;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // always rebuild the pages
            return -2;
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(marketDepthViews.get(position), 0);
            return marketDepthViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container)
        {

        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {

        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }
    }

    /**
     * Rebuilds the query with each parameter name once, using value for key and keeping the other
     * values, e.g. g=&e=PM with key g and value T gives g=T and e=PM. A name repeated in the
     * source keeps only its first value, and a key that was not already present is not added.
     */
    public static Uri replaceQueryParameter(Uri source, String key, String value)
    {
        Set<String> params = source.getQueryParameterNames();
        // clearQuery drops only the query; scheme, authority, path and fragment stay as they were.
        Uri.Builder newUri = source.buildUpon().clearQuery();

        for (String param : params)
        {
            newUri.appendQueryParameter(
                    param,
                    param.equals(key) ? value : source.getQueryParameter(param)
            );
        }

        return newUri.build();
    }

}
