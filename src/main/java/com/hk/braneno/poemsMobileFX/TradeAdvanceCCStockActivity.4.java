package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import unnamed.AShareEntry;
import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.CrashReporter;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Trade screen for advance CC stocks: sets up the views, pagers and spinners,
 * binds quote data to the labels, and handles the trade panel and the selection dialog.
 */
public class TradeAdvanceCCStockActivity extends BaseActivity {
    private static final String REQ_QUOTE_SHARE = "CCSZ_GetHKStockInfoByStockCode";

    private static final String MARKET_HK = "HK";

    public LoadingDialog dataBridge;
    public BrokerPagerAdapter brokerAdapter;
    public ViewPager brokerPager;
    public DualPageAdapter infoAdapter;
    public ViewPager brokerPager2;
    public LinearLayout bidPanel;
    public LinearLayout askPanel;
    public Spinner expirySpinner;
    public Spinner sideSpinner;
    public OrderStatusTask apiTask;
    public Spinner expirySpinner2;
    public Spinner orderTypeSpinner;
    public ArrayList<View> infoPages;
    public Context context;
    public Resources resources;
    public SinglePageAdapter depthAdapter;
    public ViewPager mainPager;
    public NumKeyboardGO numKeyboard;
    public StockInfo stockInfo;
    public EditText priceEdit;
    public EditText priceInput;
    public EditText amountInput;
    public TextView statusLabel;
    public TextView secondaryLabel;
    public Button ahShareButton;
    public Button askTabButton;
    public Boolean confirmedFlagBoxed;
    /**
     * The chained assignment starts both flags as Boolean.FALSE rather than null, so unboxing them
     * in fillAndSearchStockCode does not throw before anything sets them.
     */
    public Boolean isHShare = confirmedFlagBoxed = Boolean.FALSE;
    public String exchangeCode = "";
    public double priceTick = 0.001;
    public boolean tradePanelShown = false;
    public boolean quoteLoaded = false;
    public boolean isConfirming = false;
    public boolean dataReady = false;
    public String changeText = "";
    public String accountId = "";
    public String lastPriceText = "";
    public String exchangeCode2 = "";
    public String bidQty = "";
    public String askQty = "";
    public ArrayList<String> bidPrices = new ArrayList<String>();
    public ArrayList<String> askPrices = new ArrayList<String>();
    public ArrayList<String> askList = new ArrayList<String>();
    public ArrayList<String> askVolumes = new ArrayList<String>();

    /**
     * Pager adapter for a single full-width depth page.
     */
    public class SinglePageAdapter extends PagerAdapter {

        public SinglePageAdapter() {
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            View page = (View) getDepthPages(TradeAdvanceCCStockActivity.this).get(position);
            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public int getCount() {
            // Must not exceed the size of the depth page list, since instantiateItem indexes that
            // list by position.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE. It makes notifyDataSetChanged destroy and rebuild
            // every page instead of keeping the existing views.
            return -2;
        }
    }

    /**
     * Pager adapter for the three broker quote pages.
     */
    public class BrokerPagerAdapter extends PagerAdapter {

        public BrokerPagerAdapter() {
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            View page = (View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(position);
            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public int getCount() {
            // Must not exceed the size of the broker page list, since instantiateItem indexes that
            // list by position.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }

    /**
     * Pager adapter for the two stock-info pages.
     */
    public class DualPageAdapter extends PagerAdapter {

        public DualPageAdapter() {
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            View page = (View) getInfoPages(TradeAdvanceCCStockActivity.this).get(position);
            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public int getCount() {
            // infoPages must hold at least two views. setupSpinners also reads infoPages.get(0)
            // and get(1) directly.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }

    /**
     * These static accessors let callbacks and adapters outside this class read its state.
     */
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

        // The keyboard is created in code and added last to trade_frame, aligned to the bottom, so
        // it draws above the other children. It stays hidden until an input shows it.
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
        // A null stockInfo throws inside this try, and the exception is only printed. The null
        // check below then skips the binding, so the screen is left with whatever spinners were
        // set up before the failure.
        try {
            expirySpinner2 = (Spinner) findViewById(R.id.cboMarket);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, askList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            expirySpinner2.setAdapter(arrayAdapter);
            // Index 0 is "HK" and index 1 is "CN" only because bindViews adds them in that order.
            // bindViews must therefore run before this method.
            if (stockInfo.market.equals(MARKET_HK)) {
                expirySpinner2.setSelection(0);
            } else {
                expirySpinner2.setSelection(1);
            }
            expirySpinner = (Spinner) findViewById(R.id.cboGTD);
            ArrayList<String> zoneList;

            if (stockInfo.market.equals(MARKET_HK)) {
                zoneList = AppState.indexList;
            } else {
                zoneList = AppState.zoneList;
            }

            ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zoneList);
            arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            expirySpinner.setAdapter(arrayAdapter2);

            String stockMarket = stockInfo.market;
            ArrayList<String> gtdList = new ArrayList<String>();
            // HK stocks settle only in their own listed currency, while other markets offer both
            // CNY and HKD.
            if (stockInfo.market.equals(MARKET_HK)) {
                gtdList.add(stockInfo.currency);
            } else {
                gtdList.add("CNY");
                gtdList.add("HKD");
            }

            sideSpinner = (Spinner) findViewById(R.id.cboSettleCurrency);
            ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gtdList);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sideSpinner.setAdapter(aa);

            askVolumes = new ArrayList<String>();
            askVolumes.add(getString(R.string.type_limit_zh));
            askVolumes.add(getString(R.string.type_auction));

            orderTypeSpinner = (Spinner) findViewById(R.id.order_type);
            ArrayAdapter<String> bb = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, askVolumes);
            bb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            orderTypeSpinner.setAdapter(bb);


        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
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

            // In the ZH version, characters 2 and 3 of the name are shown. For example, "ABCDE"
            // shows "CD". The name must be longer than four characters.
            if ("ZH".equals(AppState.versionCode) && WarrantType != null && stockInfo.name.length() > 4) {
                String s = stockInfo.name;
                String strTmp = s.substring(2, 4);
                WarrantType.setText(strTmp);
            } else if (WarrantType != null && stockInfo.name.length() > 2) {
                String s = stockInfo.fullCode;
                String strTmp = s.substring(0, 2);
                WarrantType.setText(strTmp);
            }
            if (StockLiquidity != null) {
                if (AppUtils.isPositiveNumber(stockInfo.underlyingCode))
                    StockLiquidity.setText(stockInfo.underlyingCode + " " + stockInfo.underlyingName);
                else
                    StockLiquidity.setText("");
            }
            // True only when "#" occurs after the first character. A code starting with "#" gives
            // false.
            dataReady = (stockInfo.fullCode.indexOf("#") > 0);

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

            setTextById(R.id.lblLastDone, TextUtils.isEmpty(stockInfo.lastDone) ? "" : stockInfo.lastDone);
            updatePriceChange(R.id.lblChange, TextUtils.isEmpty(stockInfo.change) ? "" : stockInfo.change);

            setTextIfPresent(R.id.bid_price, TextUtils.isEmpty(stockInfo.bidPrice) ? "" : stockInfo.bidPrice);
            setTextIfPresent(R.id.ask_price, TextUtils.isEmpty(stockInfo.askPrice) ? "" : stockInfo.askPrice);

            // Missing quote fields become "" so the combined labels show "/" instead of
            // "null/null". For example, bid 100 and ask 200 show "100/200".
            askQty = TextUtils.isEmpty(stockInfo.askQty) ? "" : stockInfo.askQty;
            bidQty = TextUtils.isEmpty(stockInfo.bidQty) ? "" : stockInfo.bidQty;
            setViewText(infoPages.get(0), R.id.qtyAmt, bidQty + "/" + askQty);

            // lastPriceText and exchangeCode2 hold the open and close prices, and changeText and
            // accountId hold the high and low. These are the pairs shown in the openClose and hiLo
            // labels.
            lastPriceText = TextUtils.isEmpty(stockInfo.openPrice) ? "" : stockInfo.openPrice;
            exchangeCode2 = TextUtils.isEmpty(stockInfo.closePrice) ? "" : stockInfo.closePrice;
            setViewText(infoPages.get(0), R.id.openClose, lastPriceText + "/" + exchangeCode2);
            changeText = TextUtils.isEmpty(stockInfo.highPrice) ? "" : stockInfo.highPrice;
            accountId = TextUtils.isEmpty(stockInfo.lowPrice) ? "" : stockInfo.lowPrice;
            setViewText(infoPages.get(0), R.id.hiLo, changeText + "/" + accountId);

            String lastPrice = stockInfo.lotSize;

            // Only the literal text "0" is excluded. "0.00" still passes, and a non-numeric price
            // leaves the value set earlier in the field.
            String priceStr = "0";
            if (stockInfo.price != null && !stockInfo.price.equals("") && AppUtils.isDouble(stockInfo.price))
                priceStr = stockInfo.price;
            if (!priceStr.equals("0")) {
                String shareVal = priceStr;
                priceEdit.setText(shareVal);
            }
            String stockId = stockInfo.stockId;
            Hashtable cacheTable = AppState.cacheTable;


            // When advanceFlag is "1", a second quote request is made using AppState.codeText as
            // the market argument.
            if (AppState.advanceFlag.equals("1")) {
                String marketInput = AppState.codeText;
                requestQuote(stockInfo.stockId, marketInput, true);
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
        priceEdit = (EditText) findViewById(R.id.txtPrice);
        priceInput = (EditText) findViewById(R.id.txtQty);

        amountInput = (EditText) findViewById(R.id.txtStockCode);
        // statusLabel lives in the grandparent activity's title bar. This activity must therefore
        // be hosted two levels deep, or getParent() returns null and this line throws.
        statusLabel = (TextView) getParent().getParent().findViewById(R.id.txtTitle);
        ahShareButton = (Button) findViewById(R.id.btnAHShare);
        askTabButton = (Button) findViewById(R.id.btnSHHK);
        // Each call appends again, so calling bindViews twice would duplicate the HK/CN entries in
        // the market spinner.
        askList.add(MARKET_HK);
        askList.add("CN");
        TextView symText = (TextView) findViewById(R.id.lblStockName);
        symText.setSingleLine();
        // The marquee only scrolls while the view is selected. A limit of -1 repeats it
        // indefinitely.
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
        depthAdapter = new SinglePageAdapter();
        mainPager = (ViewPager) this.findViewById(R.id.MD);
        mainPager.setAdapter(depthAdapter);

        brokerAdapter = new BrokerPagerAdapter();
        brokerPager = (ViewPager) this.findViewById(R.id.BrokerQ);
        brokerPager.setAdapter(brokerAdapter);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) this.findViewById(R.id.pageIndicatorBrokerQ);
        pageIndicator.setViewPager(brokerPager);
        // Colors are ARGB. The fill's 0x88 alpha makes the current-page dot semi-transparent.
        pageIndicator.setBackgroundColor(0xffa3a3a3);
        pageIndicator.setPageColor(0xff888888);
        pageIndicator.setFillColor(0x880022ff);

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

        // The dialog is built on the parent activity, as the other dialogs here are, because this
        // activity runs embedded inside it. The OK button adds no action beyond closing the
        // dialog.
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
        // amountInput is the stock code field. Its text must be a positive number before a quote
        // is requested.
        if (amountInput != null) {
            if (AppUtils.isPositiveNumber(amountInput.getText().toString())) {
                this.clearQuote();
                // The handler runs on the thread that created it and refreshes the screen once the
                // quote task reports back.
                Handler handler = new Handler() { //回调实现
                    @Override
                    public void handleMessage(Message msg) {
                        triggerRefreshInfo(TradeAdvanceCCStockActivity.this);
                    }
                };
                expirySpinner2 = (Spinner) findViewById(R.id.cboMarket);
                if (expirySpinner2 != null) {
                    // If the market spinner has no selection, "HK" is sent. If the spinner itself
                    // is missing, no request is made and nothing is shown.
                    apiTask = new OrderStatusTask(REQ_QUOTE_SHARE, ((Activity) this.context).getParent(), handler, true, new Object[]{amountInput.getText().toString(),
                            expirySpinner2.getSelectedItem() == null ? MARKET_HK : expirySpinner2.getSelectedItem().toString(), "Trade"});
                    apiTask.execute(new Integer[]{Integer.valueOf(0)});
                    // The keyboard is hidden only when a request was actually started.
                    numKeyboard.setVisibility(View.GONE);
                }
            } else {
                AppUtils.showMessageDialog(getString(R.string.no_stock), ((Activity) this.context).getParent());
            }
        } else {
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
        // This guard stops repeated taps from restarting the 500 ms fade. Nothing in this method
        // clears the flag again.
        if (!tradePanelShown) {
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
        // Any open loading dialog is dismissed before the background status lookup starts. The
        // result is handed to the settlement callback together with op.
        if (dataBridge != null && dataBridge.isShowing())
            dataBridge.dismiss();

        AsyncLoader.load(this, new BackgroundTask() {

            @Override
            public String call() {

                return WebServiceActivity.Ashare_getPopupStatus(TradeAdvanceCCStockActivity.this);
            }
        }, new TradeAdvanceCCSettlementCallback(this, op));
    }

    /**
     * Returns percentNumerator / value * 100 followed by "%". For example, 5 over 200 gives
     * "2.5%". Either operand being non-numeric gives "". Nothing here excludes zero, and double
     * division by zero yields Infinity or NaN rather than throwing.
     */
    public String toPercentText(String value) {
        if (AppUtils.isDouble(value) && AppUtils.isDouble(stockInfo.percentNumerator)) {
            return AppUtils.formatTwoDecimals(Double.valueOf(stockInfo.percentNumerator) / Double.valueOf(value) * 100.0) + "%";
        }
        return "";
    }

    /**
     * Returns value / ratioDivisor. For example, 10 over 4 gives "2.5". A non-numeric operand
     * gives "".
     */
    public String toRatioText(String value) {
        if (AppUtils.isDouble(value) && AppUtils.isDouble(stockInfo.ratioDivisor)) {
            return AppUtils.formatTwoDecimals(Double.valueOf(value) / Double.valueOf(stockInfo.ratioDivisor));
        }
        return "";
    }

    /**
     * Strips every "X" and the .HK, .SH and .SZ suffixes before searching. For example,
     * "X600000.SH" becomes "600000". When neither flag is set, nothing happens.
     */
    public final void fillAndSearchStockCode(View v) {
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

        final Dialog selectionDialog = new Dialog(this.getParent());
        selectionDialog.setTitle(this.getParent().getString(R.string.SHHK_northbound));
        selectionDialog.setContentView(R.layout.shhk_selection_dialog);

        LinearLayout panel = (LinearLayout) selectionDialog.findViewById(R.id.SelectionPanel);
        // Each entry in checkedList becomes one tappable row. A null list shows an empty dialog.
        ArrayList<AShareEntry> ashareList = AppState.checkedList;

        if (ashareList != null) {
            Iterator<AShareEntry> iter = ashareList.iterator();
            while (iter.hasNext()) {

                final AShareEntry checkedData = iter.next();
                TextView valuesTV = new TextView(context, null);
                valuesTV.setText(checkedData.code + " " + checkedData.name);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                valuesTV.setLayoutParams(params);

                valuesTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                valuesTV.setTextColor(resources.getColor(R.color.record_font_color));
                valuesTV.setTextSize(20);

                LinearLayout l = new LinearLayout(context, null);
                // Tapping a row closes the dialog, places that entry's code in the stock code
                // field and then shows an empty order.
                l.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (selectionDialog != null && selectionDialog.isShowing())
                                selectionDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        amountInput.setText(checkedData.code);
                        triggerShowEmptyOrder(TradeAdvanceCCStockActivity.this);
                    }
                });

                l.addView(valuesTV);
                l.setBackgroundResource(R.drawable.record_bg);
                panel.addView(l);

            }
        }
        // Cancelling only closes the dialog, and the stock code field is left unchanged.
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
}
