package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Stock detail screen with order entry. It checks an order before submitting it and shows depth,
 * info and broker queue pages in ViewPagers. Many of the static accessors below write fields whose
 * names differ from the accessor names, so check which field each one touches.
 */
public class TradeAdvanceCCStockActivity extends BaseActivity {

    public Context context;
    public NumKeyboardGO numKeyboard;
    public LoadingDialog dataBridge;
    public LinearLayout bidPanel;
    public LinearLayout askPanel;
    public Spinner sideSpinner;
    public Spinner orderTypeSpinner;
    public Spinner expirySpinner;
    public Spinner expirySpinner2;
    public EditText priceInput;
    public EditText amountInput;
    public EditText priceEdit;
    public Button ahShareButton;
    public boolean tradePanelShown;
    public boolean quoteLoaded;
    public boolean isConfirming;
    public boolean dataReady;
    public String lastPriceText;
    public String exchangeCode2;
    public String changeText;
    public String accountId;
    public String marketSide;
    public String askQty;
    public double lastPrice;
    public double lastChange;
    public OrderStatusTask apiTask;
    public ArrayList bidPrices;
    public ArrayList askPrices;
    public ArrayList askList;
    public ArrayList askVolumes;
    public String currentTitle;
    public StockInfo stockInfo;
    public Resources resources;
    public double priceTick;
    public ArrayList depthPages;
    public ArrayList infoPages;
    public ArrayList brokerPages;
    public Button askTabButton;
    public ViewPager brokerPager;
    public ViewPager infoPager;
    public ViewPager mainPager;
    public BrokerPagerAdapter brokerAdapter;
    public SinglePageAdapter depthAdapter;
    public DualPageAdapter infoAdapter;
    public String askCode;
    public String bidCode;
    public String exchangeCode;
    public TextView statusLabel;
    public TextView infoLabel;
    public Boolean confirmedFlagBoxed;
    public Boolean isHShare;
    public boolean initialized;

    public TradeAdvanceCCStockActivity() {
        // Both boxed flags start as FALSE rather than null, so unboxing them before they are set
        // cannot throw.
        this.isHShare = this.confirmedFlagBoxed = Boolean.FALSE;
        this.exchangeCode = "";
        // This is only the default price step. validateOrder replaces it for HK, SH and SZ stocks,
        // and any other exchange keeps whatever value was set last.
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
        this.askVolumes = new ArrayList();
        this.initialized = false;
    }

    /**
     * The chart request is sent only when advanceFlag is "1". The quote request for both index
     * paths, joined by ";", is always sent in one call.
     */
    private void loadIndexQuote(String indexCode1, String indexCode2) {
        int counter = AppGlobals.counter;
        if (AppGlobals.AppState.advanceFlag.equals("1")) {
            startConnectionThread(indexCode1, AppGlobals.AppState.codeText, true);
        }

        String allIdx = "\\\\RealTime\\\\MAINIndex\\\\HSI_INDEX;\\\\RealTime\\\\MAINIndex\\\\HHI_INDEX";
        startConnectionThread(allIdx, "MAINIndex", true);

    }

    /**
     * Builds the page lists used by the adapters. Their sizes (1 depth page, 2 info pages, 3
     * broker pages) must match each adapter's getCount, and list order decides page position.
     */
    private void initDetailViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        // Views are inflated without a parent because each ViewPager adds them when a page is
        // instantiated.
        View deepPan = inflater.inflate(R.layout.market_depth_hkstockdetail, (ViewGroup)null);
        View stockInfo = inflater.inflate(R.layout.hkstock_detail_info, (ViewGroup)null);
        View stockInfo2 = inflater.inflate(R.layout.hkstock_detail_info2, (ViewGroup)null);
        this.infoLabel = (TextView)stockInfo2.findViewById(R.id.PE_intRate);
        TextView i = (TextView)stockInfo2.findViewById(R.id.underlying_stock);
        i.setSingleLine();
        i.setSelected(true);
        i.setHorizontallyScrolling(true);
        // A marquee only scrolls while the view is selected and single-line, which is why
        // setSelected(true) and setSingleLine() are called. A repeat limit of -1 repeats forever.
        i.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        i.setMarqueeRepeatLimit(-1);
        View bidAskPan = inflater.inflate(R.layout.broker_q, (ViewGroup)null);
        View bidPan = inflater.inflate(R.layout.broker_q_buy, (ViewGroup)null);
        View askPan = inflater.inflate(R.layout.broker_q_sell, (ViewGroup)null);
        View bidImg = bidAskPan.findViewById(R.id.bid_broker_image);
        if ("EN".equals(AppGlobals.AppState.versionCode)) {
            bidImg.setBackgroundResource(R.drawable.buy_en);
        }

        // Alpha is set after the English drawable swap because setBackgroundResource replaces the
        // drawable and would drop an earlier alpha. 115 of 255 is about 45% opacity.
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
        this.depthPages = new ArrayList();
        this.depthPages.add(deepPan);
        this.infoPages = new ArrayList();
        this.infoPages.add(stockInfo);
        this.infoPages.add(stockInfo2);
        this.brokerPages = new ArrayList();
        // Page order is combined queue, buy queue, then sell queue.
        this.brokerPages.add(bidAskPan);
        this.brokerPages.add(bidPan);
        this.brokerPages.add(askPan);
    }

    /**
     * Checks run in a fixed order: order type, price format, price sign, price step, quantity
     * format, lot size, then order value. The first failure shows a message and returns false.
     * Passing orders are either submitted at once or, if large, sent to a confirmation dialog.
     * When lotSize is null or "0", every check after the quantity format is skipped, the watch
     * list selection is shown and false is returned.
     */
    private boolean validateOrder(final int requestType) {
        String priceText = this.priceInput.getText().toString();
        // 非港股不支持第二种订单类型
        if (!this.stockInfo.exchange.equals("HK") && this.orderTypeSpinner.getSelectedItemPosition() == 1) {
            showMessage(getString(R.string.msg_stockOrderTypeNA));
            return false;
        }
        if (!AppUtils.isDouble(this.priceInput.getText().toString())) {
            showMessage(getString(R.string.price_incorrect));
            this.initialized = false;
            return false;
        }
        // Limit orders need a price above zero. The next check lets other order types through at
        // exactly zero.
        if (this.orderTypeSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(getString(R.string.type_limit_zh))
                && Double.parseDouble(this.priceInput.getText().toString()) <= 0.0D) {
            showMessage(getString(R.string.price_incorrect));
            this.initialized = false;
            return false;
        }
        if (Double.parseDouble(this.priceInput.getText().toString()) < 0.0D) {
            showMessage(getString(R.string.price_incorrect));
            this.initialized = false;
            return false;
        }
        // 价格必须是价位的整数倍
        if (this.stockInfo.exchange.equals("HK")) {
            // The HK step is derived from the entered price text and the market, so it can change
            // as the price changes.
            this.priceTick = AppUtils.getPriceTickForCodeString(this.priceInput.getText().toString(), this.stockInfo.market);
        } else if (this.stockInfo.exchange.equals("SH") || this.stockInfo.exchange.equals("SZ")) {
            if (this.stockInfo.market.equals("A_Shares_ETF")) {
                this.priceTick = 0.001D;
            } else {
                this.priceTick = 0.01D;
            }
        }
        // BigDecimal built from strings avoids binary rounding. For example, 0.3 % 0.1 on doubles
        // is not 0, but BigDecimal("0.3").remainder(BigDecimal("0.1")) is 0. With a tick of 0.01,
        // the price 10.05 passes and 10.055 leaves 0.005, so it is rejected.
        double remainder = new BigDecimal(this.priceInput.getText().toString())
                .remainder(new BigDecimal(String.valueOf(this.priceTick))).doubleValue();
        String.valueOf(remainder);
        if (remainder != 0.0D) {
            showMessage(String.format(getString(R.string.multiply_spread_msg), String.valueOf(this.priceTick)));
            this.initialized = false;
            return false;
        }
        // Commas are stripped before checking, so "1,000" is read as 1000. The large-order
        // confirmation below compares against this stripped text.
        final String qtyText = this.amountInput.getText().toString().replace(",", "");
        if (!AppUtils.isInteger(qtyText)) {
            showMessage(getString(R.string.qty_incorrect));
            this.initialized = false;
            return false;
        }
        String lotSize = this.stockInfo.lotSize;
        // The "0" guard also keeps the modulo below from dividing by zero.
        if (lotSize != null && !lotSize.equals("0")) {
            // 数量必须是每手股数的整数倍
            if (this.stockInfo.exchange.equals("HK")) {
                // HK always enforces whole lots. For example, with a lot of 500, a quantity of
                // 1200 leaves 200 and is rejected.
                if (Integer.parseInt(qtyText) % Integer.parseInt(this.stockInfo.lotSize) != 0) {
                    showMessage(String.format(getString(R.string.multiply_lotsize_msg), this.stockInfo.lotSize));
                    this.initialized = false;
                    return false;
                }
            } else if ((this.stockInfo.exchange.equals("SH") || this.stockInfo.exchange.equals("SZ"))
                    && Integer.parseInt(qtyText) % Integer.parseInt(this.stockInfo.lotSize) != 0
                    && requestType == 1) {
                showMessage(String.format(getString(R.string.multiply_lotsize_msg), this.stockInfo.lotSize));
                this.initialized = false;
                return false;
            }
            // orderValue stays in the stock's own currency. Only convertedValue is compared with
            // the threshold.
            double orderValue = Integer.parseInt(qtyText) * Double.valueOf(priceText);
            double rate;
            double convertedValue;
            // CNY is multiplied by 1.2 and USD by 7.8. Any other currency is compared as it is.
            // Example: 10000 USD shares at 30 give 300,000, times 7.8 is 2,340,000, which is above
            // 2E06 and opens the dialog.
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
                // The dialog is attached to the parent of the context activity, so context must be
                // an Activity hosted inside a parent activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) this.context).getParent());
                builder.setTitle(R.string.msg_large_order_title);
                View dialogView = LayoutInflater.from(this.context).inflate(R.layout.reinput_large_order, null);
                TextView messageLabel = (TextView) dialogView.findViewById(R.id.msg_large_order);
                // The message shows the unconverted value in the stock's own currency, not the
                // converted figure used for the threshold.
                String formattedValue = new DecimalFormat("#,###,###,###,###,###.######").format(orderValue);
                messageLabel.setText(String.format(getString(R.string.msg_large_order), this.stockInfo.currency,
                        formattedValue, this.amountInput.getText().toString()));
                final EditText confirmQtyInput = (EditText) dialogView.findViewById(R.id.txtQty);
                builder.setView(dialogView);
                // The dialog cannot be cancelled with the back key, so the user must press OK or
                // Cancel. The user's choice resets or sets the submitted flag.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retyped quantity must equal the stripped quantity exactly.
                                // The retyped text is not stripped, so "1,000" entered here does
                                // not match 1000.
                                boolean matches = qtyText.equals(confirmQtyInput.getText().toString());
                                TradeAdvanceCCStockActivity activity = TradeAdvanceCCStockActivity.this;
                                if (matches) {
                                    TradeAdvanceCCStockActivity.setOrderSubmitted(activity, true);
                                    TradeAdvanceCCStockActivity.triggerShowPage(TradeAdvanceCCStockActivity.this, requestType);
                                    return;
                                }
                                TradeAdvanceCCStockActivity.setOrderSubmitted(activity, false);
                                // 8 is View.GONE, which hides the number keyboard after a failed
                                // confirmation.
                                TradeAdvanceCCStockActivity.getKeyboard(TradeAdvanceCCStockActivity.this).setVisibility(8);
                                TradeAdvanceCCStockActivity.triggerShowMessage(TradeAdvanceCCStockActivity.this,
                                        TradeAdvanceCCStockActivity.this.getString(R.string.msg_confirm_qty_wrong)
                                                + " (" + confirmQtyInput.getText().toString() + ")");
                            }
                        }).setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                TradeAdvanceCCStockActivity.setOrderSubmitted(TradeAdvanceCCStockActivity.this, false);
                                TradeAdvanceCCStockActivity.getKeyboard(TradeAdvanceCCStockActivity.this).setVisibility(8);
                            }
                        });
                // show() does not block. The return below gives the flag's value at this moment,
                // not the user's answer. On a match, the OK handler submits the order itself.
                builder.show();
            } else {
                submitOrder(requestType);
            }
            // For orders that skip the dialog, this reflects whatever submitOrder left in the
            // flag.
            return this.initialized;
        }
        showWatchListSelection();
        return false;
    }

    /**
     * Asks the server to add the current stock to the HK watch list and reports the outcome in a
     * toast. Any exception while creating or starting the task is printed and produces no toast.
     */
    private void addToWatchList() {
        try {
            // The Handler is created here, so handleMessage runs on the thread that called this
            // method.
            Handler uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String result = (String) apiTask.result;
                    // Result codes: "1" means added, "-1" means already in the list, "-2" means
                    // the list is full. Anything else is reported as a failure.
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
            Object[] args = {stockInfo.code, currentTitle};
            apiTask = new OrderStatusTask("AddToHKStockWatchList", getParent(), uiHandler, true, args);
            apiTask.execute(new Integer[] { Integer.valueOf(0) });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Styles one broker queue cell. A text containing "S" (case-insensitive) is shown black on the
     * dark background. Otherwise, codes 6825 and 6835 are red and all others are blue. This method
     * and styleBrokerPurple differ only in that default colour.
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
     * Sets the change text and, when it is numeric, colours three views by its sign: the given
     * field, lblLastDone and lblChangePercent. Non-numeric text is set but leaves the previous
     * colours in place.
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

    private void setTextById(int viewId, String text) {
        TextView tv = (TextView)this.findViewById(viewId);
        tv.setText(text);
    }

    /**
     * Unlike setTextById, this tolerates a view that is missing from the current layout.
     */
    private void setTextIfPresent(int viewId, String text) {
        TextView tv = (TextView)this.findViewById(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    private void setViewText(View parent, int viewId, String text) {
        TextView tv = (TextView)parent.findViewById(viewId);
        tv.setText(text);
    }

    public static ArrayList getBrokerPages(TradeAdvanceCCStockActivity parent) {
        return parent.brokerPages;
    }

    /**
     * Writes quoteLoaded.
     */
    public static void setLoading(TradeAdvanceCCStockActivity parent, boolean requestPending) {
        parent.quoteLoaded = requestPending;
    }

    public static void setMarketSide(TradeAdvanceCCStockActivity parent, String marketSide) {
        parent.marketSide = marketSide;
    }

    /**
     * Writes askQty, not a side field.
     */
    public static void setOrderSide(TradeAdvanceCCStockActivity parent, String orderSide) {
        parent.askQty = orderSide;
    }

    public static void setConfirming(TradeAdvanceCCStockActivity parent, boolean requestInProgress) {
        parent.isConfirming = requestInProgress;
    }

    public static void setWatchListTask(TradeAdvanceCCStockActivity parent, OrderStatusTask newTask) {
        parent.apiTask = newTask;
    }

    public static StockInfo getStockInfo(TradeAdvanceCCStockActivity parent) {
        return parent.stockInfo;
    }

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

   public static void setSpreadStep(TradeAdvanceCCStockActivity parent, double volume) {
        parent.priceTick = volume;
    }

    /**
     * Writes the initialized field, which validateOrder uses as its submitted flag.
     */
    public static void setOrderSubmitted(TradeAdvanceCCStockActivity parent, boolean requestInProgress) {
        parent.initialized = requestInProgress;
    }

    public static LinearLayout getDetailLayout(TradeAdvanceCCStockActivity parent) {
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

    public static void triggerShowStatusPopup(TradeAdvanceCCStockActivity parent, int gravity) {
        parent.showStatusPopup(gravity);
    }

    public static void triggerRefreshInfo(TradeAdvanceCCStockActivity parent) {
        parent.loadStockDetail();
    }

    public static void triggerUpdateFooter(TradeAdvanceCCStockActivity parent) {
        parent.handleOrderResponse();
    }

    public static void triggerRefreshQuote(TradeAdvanceCCStockActivity parent) {
        parent.requestStockQuote();
    }

    public static boolean isOrderValid(TradeAdvanceCCStockActivity parent, int requestType) {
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

    /**
     * Shows the watch list selection.
     */
    public static void triggerShowEmptyOrder(TradeAdvanceCCStockActivity parent) {
        parent.showWatchListSelection();
    }

    public static void triggerOnAClick(TradeAdvanceCCStockActivity parent, View field) {
        parent.fillAndSearchStockCode(field);
    }

    public static void triggerOnEClick(TradeAdvanceCCStockActivity parent, View field) {
        parent.showTradePanel(field);
    }

    public static void triggerOnFClick(TradeAdvanceCCStockActivity parent, View field) {
        parent.showSelectionDialog(field);
    }

    public static void triggerShowPage(TradeAdvanceCCStockActivity parent, int requestType) {
        parent.submitOrder(requestType);
    }

    public class DualPageAdapter extends PagerAdapter {
        public DualPageAdapter() {
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager)collection).addView((View)TradeAdvanceCCStockActivity.getInfoPages(TradeAdvanceCCStockActivity.this).get(position), 0);
            return TradeAdvanceCCStockActivity.getInfoPages(TradeAdvanceCCStockActivity.this).get(position);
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
            // -2 is POSITION_NONE, so notifyDataSetChanged makes the ViewPager rebuild every page
            // instead of keeping the old views.
            return -2;
        }
    }

    public class SinglePageAdapter extends PagerAdapter {
        public SinglePageAdapter() {
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager)collection).addView((View)TradeAdvanceCCStockActivity.getDepthPages(TradeAdvanceCCStockActivity.this).get(position), 0);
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
            return -2;
        }
    }

    public class BrokerPagerAdapter extends PagerAdapter {
        public BrokerPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager)collection).addView((View)TradeAdvanceCCStockActivity.getBrokerPages(TradeAdvanceCCStockActivity.this).get(position), 0);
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
            return -2;
        }
    }
}
