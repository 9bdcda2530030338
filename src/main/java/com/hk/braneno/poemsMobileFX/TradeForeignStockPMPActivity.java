/*
 * Runs a foreign-stock order screen inside a host activity. It looks up a stock by code, fills the
 * quote panel, applies streamed price fields to it, and builds buy and sell orders from the price,
 * quantity and settlement-currency inputs. onCreate sets up the number pad and fields and takes
 * the stock from the intent or AppState.marketData. onResume repeats the code lookup through an
 * OrderStatusTask whose handler calls onStockLoaded; that method copies the result into the shared
 * stock, refreshes the views, starts the quote connection, and then attaches listeners, the update
 * handler and the spinners. A buy or sell click validates input, asks the server through
 * checkTradable whether the order can trade, and opens a confirm dialog that sends it;
 * handleOrderResult reports the outcome. Every request overwrites the task field, and each handler
 * reads task.result from it.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Color;
import android.view.Gravity;
import android.text.InputType;
import android.view.Window;
import android.content.pm.ActivityInfo;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.ForeignStockItem;
import unnamed.ForeignStockOrder;
import unnamed.ForeignWatchlistEntry;
import unnamed.LoadingDialog;
import unnamed.MarketInfo;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Its public task and context fields are read by TradeForeignStockPMPOrderStatusHandler. That
 * handler and the dialog listeners re-enter the screen through showConfirmDialog and showAlertFor.
 */
public class TradeForeignStockPMPActivity extends BaseActivity {
    /**
     * Serves the views held in pageViews to the ViewPager. getCount reports pageCount rather than
     * the list size, so the pager shows only pageCount pages even if pageViews grows.
     */
    public class QuotePagerAdapter extends PagerAdapter {
        public QuotePagerAdapter() {
        }

        /**
         * The object passed in is the page view itself, because instantiateItem returns the view
         * as the page key.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(((View) object));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return TradeForeignStockPMPActivity.this.pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, any data-set change makes the pager
            // rebuild every page instead of keeping one.
            return POSITION_NONE;
        }

        /**
         * Adds the page at child index 0 and returns the view itself as the key, which is why
         * isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(((View) TradeForeignStockPMPActivity.this.pageViews.get(position)), 0);
            return TradeForeignStockPMPActivity.this.pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation, and
         * restoreState is empty to match.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Tracks the selected page in currentPage. setupPager registers one instance on the pager and
     * another on the indicator, so either can write it.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public PageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            TradeForeignStockPMPActivity.this.currentPage = position;
        }
    }

    /**
     * Set to this activity in onCreate. The code casts it to Activity and calls getParent() to
     * reach the host that owns the dialogs.
     */
    public Context context;
    public NumKeyboardGO keyboard;
    /**
     * Fallback for the price field. A Done/Next action rolls a non-numeric entry back to it, and
     * it stays null until the first valid price is accepted.
     */
    public String lastValidPrice;
    public LoadingDialog progressDialog;
    public EditText priceInput;
    public EditText qtyInput;
    public EditText stockCodeInput;
    public String selectedWatchList;
    /**
     * Points to the same object as AppState.marketData once onResume has run. onStockLoaded
     * changes that object in place instead of replacing it.
     */
    public ForeignStockItem stock;
    /**
     * result is a plain Object that each reader casts: Boolean for the watchlist add,
     * ForeignStockItem for the lookup, and String for the tradable check and the order input.
     */
    public OrderStatusTask task;
    public TextView titleView;
    public int currentPage;
    /**
     * Index 0 is the detail page that many methods read directly. setupPager must fill it before
     * bindClickListeners, resetStockViews, updateStockViews or the update handler run.
     */
    public List pageViews;
    public int pageCount;
    public QuotePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public PageIndicator pageIndicator;
    public double valueE;
    public double valueF;
    public double tickSize;
    /**
     * The market's currency, taken from AppState.orderList in setupCurrencies with USD as the
     * default. It becomes the first settlement spinner entry.
     */
    public String settleCurrency;
    public Spinner orderTypeSpinner;
    /**
     * orderTypeLabels and orderTypes are parallel lists: position i of the order-type spinner maps
     * to orderTypes.get(i), the code that is sent with the order.
     */
    public ArrayList orderTypeLabels;
    public ArrayList orderTypes;
    public ArrayList currencies;
    public Resources resources;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;
    public boolean flagL;
    public Boolean hasResult;

    public TradeForeignStockPMPActivity() {
        super();
        this.hasResult = Boolean.valueOf(false);
        this.currentPage = 0;
        this.pageViews = new ArrayList();
        this.pageCount = 1;
        this.valueE = 0;
        this.valueF = 0;
        this.tickSize = 0.01;
        this.settleCurrency = "";
        this.orderTypeLabels = new ArrayList();
        this.orderTypes = new ArrayList();
        this.currencies = new ArrayList();

        this.flagH = false;
        this.flagI = false;
        this.flagJ = false;
        this.flagL = false;
    }

    /**
     * Copies a tapped price label into the price field only when its text parses as a number, so
     * placeholders such as "-" from resetStockViews are ignored. Setting the text fires the number
     * watcher, which refreshes the gross value.
     */
    public void onPriceClick(View view) {
        EditText priceView = (EditText) this.findViewById(R.id.txtPrice);
        TextView source = (TextView) view;
        if(AppUtils.isDouble(source.getText().toString())) {
            priceView.setText(source.getText().toString());
        }
    }

    /**
     * Static entry point that lets TradeForeignStockPMPOrderStatusHandler raise the private
     * showAlert.
     */
    public static void showAlertFor(TradeForeignStockPMPActivity activity, String message) {
        activity.showAlert(message);
    }

    /**
     * Back first closes the custom number pad. It leaves the screen only
     * when the pad is already hidden.
     */
    public void onBackPressed() {
        if(this.keyboard.getVisibility() == View.VISIBLE) {
            this.keyboard.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Sends whatever selectedWatchList holds. showWatchListDialog sets it when at least one list
     * is shown; otherwise the earlier value, or null, is sent.
     */
    private void addToWatchList() {
        try {
            Handler resultHandler = new Handler() {
                public void handleMessage(Message message) {
                    // Only a Boolean TRUE result counts as success. Null or any other value shows
                    // the failure message.
                    if(Boolean.TRUE.equals(TradeForeignStockPMPActivity.this.task.result)) {
                        AppUtils.showMessageDialog(TradeForeignStockPMPActivity.this.context.getString(R.string.AddWatchListSuccess), ((Activity) TradeForeignStockPMPActivity.this.context).getParent());
                    }
                    else {
                        AppUtils.showMessageDialog(TradeForeignStockPMPActivity.this.context.getString(R.string.AddWatchListFail), ((Activity) TradeForeignStockPMPActivity.this.context).getParent());
                    }
                }
            };
            ForeignStockItem current = this.stock;
            Object[] params = new Object[]{current.stockCode, this.selectedWatchList, current.market};
            this.task = new OrderStatusTask("AddToForeignStockWatchList", this.getParent(), resultHandler, true, params);
            this.task.execute(new Integer[]{Integer.valueOf(0)});
        }
        catch(Exception e) {
            // A failure while building or starting the request is only logged, and the user sees
            // no message.
            e.printStackTrace();
        }
    }

    /**
     * Must run after setupPager, because the high, low, open and close labels are looked up in
     * pageViews.get(0). setOnClickListener replaces any earlier listener, so calling this after
     * every lookup does not stack click handlers.
     */
    private void bindClickListeners() {
        Button addWatchListButton = (Button) this.findViewById(R.id.btnAddWL);
        addWatchListButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // US, UV and UX stocks are blocked while AppState.isReady is false, and other
                // markets go straight to the list picker. validateInput, onResume and
                // onStockLoaded check the same three codes.
                if(((TradeForeignStockPMPActivity.this.stock.market.equals("US")) || (TradeForeignStockPMPActivity.this.stock.market.equals("UV")) || (TradeForeignStockPMPActivity.this.stock.market.equals("UX"))) && (!AppState.isReady)) {
                    TradeForeignStockPMPActivity.this.showAlert(TradeForeignStockPMPActivity.this.getString(R.string.msg_FSUSprohibited));
                }
                else {
                    TradeForeignStockPMPActivity.this.showWatchListDialog();
                }
            }
        });
        Button quoteButton = (Button) this.findViewById(R.id.btnQuote);
        quoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Handler loadedHandler = new Handler() {
                    public void handleMessage(Message message) {
                        TradeForeignStockPMPActivity.this.onStockLoaded();
                    }
                };
                Activity parent = ((Activity) TradeForeignStockPMPActivity.this.context).getParent();
                // The typed code is sent unchanged. The reply reaches onStockLoaded, which
                // rebuilds the screen from it.
                Object[] params = new Object[]{TradeForeignStockPMPActivity.this.stockCodeInput.getText().toString()};
                TradeForeignStockPMPActivity.this.task = new OrderStatusTask("GetForeignStockInfoByStockCodePMP", parent, loadedHandler, true, params);
                TradeForeignStockPMPActivity.this.task.execute(new Integer[]{Integer.valueOf(0)});
                ((InputMethodManager) TradeForeignStockPMPActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TradeForeignStockPMPActivity.this.stockCodeInput.getWindowToken(), 0);
            }
        });
        Button bidButton = (Button) this.findViewById(R.id.btn_bid);
        ((Button) this.findViewById(R.id.btn_ask)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!TradeForeignStockPMPActivity.this.validateInput()) {
                    return;
                }
                TradeForeignStockPMPActivity.this.keyboard.setVisibility(View.GONE);
                // Sell order: quantity and price are taken as typed, commas included, and
                // showConfirmDialog strips the commas before sending. settleType comes from the
                // market table and settleCurrency from the spinner selection.
                ForeignStockOrder order = new ForeignStockOrder();
                order.stockCode = TradeForeignStockPMPActivity.this.stock.stockCode;
                order.side = "S";
                order.quantity = ((EditText) TradeForeignStockPMPActivity.this.findViewById(R.id.txtQty)).getText().toString();
                order.price = TradeForeignStockPMPActivity.this.priceInput.getText().toString();
                order.currency = ((TextView) TradeForeignStockPMPActivity.this.findViewById(R.id.txtCurrency)).getText().toString();
                order.settleType = TradeForeignStockPMPActivity.this.getSettleCurrencyFor(TradeForeignStockPMPActivity.this.stock.market);
                order.market = TradeForeignStockPMPActivity.this.stock.market;
                order.settleCurrency = ((Spinner) TradeForeignStockPMPActivity.this.findViewById(R.id.cboSettleCurrency)).getSelectedItem().toString();
                TradeForeignStockPMPActivity.this.checkTradable(order);
            }
        });
        bidButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!TradeForeignStockPMPActivity.this.validateInput()) {
                    return;
                }
                TradeForeignStockPMPActivity.this.keyboard.setVisibility(View.GONE);
                // Identical to the sell path except for side "B". Both paths go through
                // checkTradable before any confirmation appears.
                ForeignStockOrder order = new ForeignStockOrder();
                order.stockCode = TradeForeignStockPMPActivity.this.stock.stockCode;
                order.side = "B";
                order.quantity = ((EditText) TradeForeignStockPMPActivity.this.findViewById(R.id.txtQty)).getText().toString();
                order.price = TradeForeignStockPMPActivity.this.priceInput.getText().toString();
                order.currency = ((TextView) TradeForeignStockPMPActivity.this.findViewById(R.id.txtCurrency)).getText().toString();
                order.settleType = TradeForeignStockPMPActivity.this.getSettleCurrencyFor(TradeForeignStockPMPActivity.this.stock.market);
                order.market = TradeForeignStockPMPActivity.this.stock.market;
                order.settleCurrency = ((Spinner) TradeForeignStockPMPActivity.this.findViewById(R.id.cboSettleCurrency)).getSelectedItem().toString();
                TradeForeignStockPMPActivity.this.checkTradable(order);
            }
        });
        // Last done, bid, ask and the detail page's high, low, open and close all feed
        // onPriceClick with the label that was tapped.
        View priceLabel = (TextView) this.findViewById(R.id.lblLastDone);
        priceLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.onPriceClick(view);
            }
        });
        // The listener sits on a container button, so it looks up the inner bid or ask price text
        // before passing it on.
        this.findViewById(R.id.bidPrice_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.onPriceClick(view.findViewById(R.id.txtBidPrice));
            }
        });
        this.findViewById(R.id.askPrice_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.onPriceClick(view.findViewById(R.id.txtAskPrice));
            }
        });
        View detailPage = (View) this.pageViews.get(0);
        priceLabel = (TextView) detailPage.findViewById(R.id.trade_high);
        priceLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.onPriceClick(view);
            }
        });
        priceLabel = (TextView) detailPage.findViewById(R.id.trade_low);
        priceLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.onPriceClick(view);
            }
        });
        priceLabel = (TextView) detailPage.findViewById(R.id.trade_open);
        priceLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.onPriceClick(view);
            }
        });
        priceLabel = (TextView) detailPage.findViewById(R.id.trade_close);
        priceLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.onPriceClick(view);
            }
        });
    }

    /**
     * Multiplies price by quantity after removing thousands separators. For example, price
     * "1,234.5" and quantity "200" give 1234.5 × 200 = 246900, which AppUtils.formatQuantity then
     * formats. If either field is not numeric after stripping, the result is "0.00".
     */
    private String computeGrossValue() {
        EditText priceView = (EditText) this.findViewById(R.id.txtPrice);
        EditText qtyView = (EditText) this.findViewById(R.id.txtQty);
        String price = priceView.getText().toString().replace(",", "");
        String quantity = qtyView.getText().toString().replace(",", "");
        if(AppUtils.isDouble(price) && (AppUtils.isDouble(quantity))) {
            return String.valueOf(AppUtils.formatQuantity(Double.valueOf(Double.valueOf(price).doubleValue() * Double.valueOf(quantity).doubleValue())));
        }

        return "0.00";
    }

    private void createUpdateHandler() {
        // Streaming updates arrive as "<quote code>;<value>", arg1 tells which field changed
        this.mHandler = new Handler() {
            // Replaces mHandler. A message whose quote code differs from stock.quoteCode is
            // ignored, so values meant for a previously viewed stock are never applied. An arg1
            // not matched below returns without changing anything.
            public void handleMessage(Message message) {
                if(message != null) {
                    try {
                        String[] parts = message.obj.toString().split(";");
                        if(!TradeForeignStockPMPActivity.this.stock.quoteCode.equals(parts[0])) {
                            return;
                        }

                        View detailPage;
                        if(message.arg1 == Constant.FID.ForeignStock.Last) {
                            TradeForeignStockPMPActivity.this.setTextById(R.id.lblLastDone, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.Open) {
                            TradeForeignStockPMPActivity.this.setTextInView(((View) TradeForeignStockPMPActivity.this.pageViews.get(0)), R.id.trade_open, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.High) {
                            TradeForeignStockPMPActivity.this.setTextInView(((View) TradeForeignStockPMPActivity.this.pageViews.get(0)), R.id.trade_high, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.Low) {
                            TradeForeignStockPMPActivity.this.setTextInView(((View) TradeForeignStockPMPActivity.this.pageViews.get(0)), R.id.trade_low, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.Close) {
                            TradeForeignStockPMPActivity.this.setTextInView(((View) TradeForeignStockPMPActivity.this.pageViews.get(0)), R.id.trade_close, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.Vol) {
                            // Volume gets a "K" suffix on every market except TH, whose value is
                            // shown as given. For example, "12.5" becomes "12.5K" outside TH.
                            detailPage = (View) TradeForeignStockPMPActivity.this.pageViews.get(0);
                            if(!TradeForeignStockPMPActivity.this.stock.market.equals("TH")) {
                                TradeForeignStockPMPActivity.this.setTextInView(detailPage, R.id.total_turnover, parts[1] + "K");
                            }
                            else {
                                TradeForeignStockPMPActivity.this.setTextInView(detailPage, R.id.total_turnover, parts[1]);
                            }
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.Change) {
                            // setChangeText also recolors the last-done label to match the sign of
                            // the change.
                            TradeForeignStockPMPActivity.this.setChangeText(R.id.lblChange, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.Ask) {
                            TradeForeignStockPMPActivity.this.setPriceText(R.id.txtAskPrice, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.Bid) {
                            TradeForeignStockPMPActivity.this.setPriceText(R.id.txtBidPrice, parts[1]);
                        }
                        else if(message.arg1 == Constant.FID.ForeignStock.BidVol) {
                            // Bid and ask volumes follow the same TH rule. A value of "3" shows as
                            // "(3 K)" elsewhere and as "( 3 )" for TH.
                            if(!TradeForeignStockPMPActivity.this.stock.market.equals("TH")) {
                                TradeForeignStockPMPActivity.this.setPriceText(R.id.txtBidVol, "(" + parts[1] + " K)");
                            }
                            else {
                                TradeForeignStockPMPActivity.this.setPriceText(R.id.txtBidVol, "( " + parts[1] + " )");
                            }
                        }
                        else {
                            if(message.arg1 != Constant.FID.ForeignStock.AskVol) {
                                return;
                            }

                            if(!TradeForeignStockPMPActivity.this.stock.market.equals("TH")) {
                                TradeForeignStockPMPActivity.this.setPriceText(R.id.txtAskVol, "(" + parts[1] + " K)");
                            }
                            else {
                                TradeForeignStockPMPActivity.this.setPriceText(R.id.txtAskVol, "( " + parts[1] + " )");
                            }
                        }

                        return;
                    }
                    catch(Exception e) {
                        // A message with no ";" throws when parts[1] is read, and so does a null
                        // obj or stock; such messages are logged and dropped.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Only the String "1" counts as success, which shows a toast and switches the parent tab group
     * to the order status screen. A result that is not a String throws in the cast, is caught, and
     * is treated as failure.
     */
    private void handleOrderResult() {
        String result;
        // A locked session triggers expired-session handling on the host two levels up, and the
        // result is still evaluated afterwards.
        if(AppState.isLocked) {
            AppUtils.handleSessionExpired(this.getParent().getParent());
        }

        try {
            result = (String) this.task.result;
        }
        catch(Exception e) {
            e.printStackTrace();
            result = "";
        }

        if("1".equals(result)) {
            Toast.makeText(this.getParent(), this.getString(R.string.inputOrderSuccess_zh), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this.getParent(), OrderStatusTabFXActivity.class);
            ((TabGroupActivity) this.getParent()).launchTab(AppConstants.ScreenNames.order, intent);
        }
        else {
            AppUtils.showMessageDialog(this.getString(R.string.inputOrderFail_zh), this.getParent());
        }
    }

    /**
     * The first market entry that matches wins. With no match, or an empty list, it returns "F".
     */
    public final String getSettleCurrencyFor(String market) {
        Iterator iterator = AppState.orderList.iterator();
        while(iterator.hasNext()) {
            MarketInfo info = (MarketInfo) iterator.next();
            if(info.market.equals(market)) {
                // The market table's column 3 (GetForeignStockMarketInfo's lotSizePrimary).
                return info.lotSizePrimary;
            }
        }

        return "F";
    }

    /**
     * The price field takes focus first. The title view belongs to the grandparent activity, so
     * this screen must be hosted two levels deep. setSelected(true) is what lets the single-line
     * marquee on the stock name scroll.
     */
    private void initViews() {
        this.priceInput = (EditText) this.findViewById(R.id.txtPrice);
        this.priceInput.requestFocus();
        this.qtyInput = (EditText) this.findViewById(R.id.txtQty);
        this.stockCodeInput = (EditText) this.findViewById(R.id.txtStockCode);
        this.titleView = (TextView) this.getParent().getParent().findViewById(R.id.txtTitle);
        TextView stockNameView = (TextView) this.findViewById(R.id.lblStockName);
        stockNameView.setSingleLine();
        stockNameView.setSelected(true);
        stockNameView.setHorizontallyScrolling(true);
        stockNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * The market argument is not used. The subscription uses quoteCode and AppState.currentProduct.
     */
    private void requestQuote(String quoteCode, String unusedMarket) {
        int counter = AppGlobals.keyboardHeight;
        this.startConnectionThread(quoteCode, AppState.currentProduct, true);
    }

    /**
     * Puts every quote field back to a "-" placeholder (volumes "(-)", labels empty) before
     * updateStockViews and the stream fill them. onPriceClick rejects these placeholders as
     * non-numeric.
     */
    public final void resetStockViews() {
        TextView lotSizeView = (TextView) this.findViewById(R.id.lotSize);
        TextView codeView = (TextView) this.findViewById(R.id.lblCode);
        TextView nameView = (TextView) this.findViewById(R.id.lblStockName);
        TextView grossValueView = (TextView) this.findViewById(R.id.gross_value);
        TextView grossLabelView = (TextView) this.findViewById(R.id.lbl_gross_value);
        TextView currencyView = (TextView) this.findViewById(R.id.txtCurrency);
        TextView lastDoneView = (TextView) this.findViewById(R.id.lblLastDone);
        TextView changeView = (TextView) this.findViewById(R.id.lblChange);
        TextView bidVolView = (TextView) this.findViewById(R.id.txtBidVol);
        TextView bidPriceView = (TextView) this.findViewById(R.id.txtBidPrice);
        TextView askVolView = (TextView) this.findViewById(R.id.txtAskVol);
        TextView askPriceView = (TextView) this.findViewById(R.id.txtAskPrice);
        TextView openView = (TextView) ((View) this.pageViews.get(0)).findViewById(R.id.trade_open);
        TextView highView = (TextView) ((View) this.pageViews.get(0)).findViewById(R.id.trade_high);
        TextView lowView = (TextView) ((View) this.pageViews.get(0)).findViewById(R.id.trade_low);
        TextView closeView = (TextView) ((View) this.pageViews.get(0)).findViewById(R.id.trade_close);
        TextView turnoverView = (TextView) ((View) this.pageViews.get(0)).findViewById(R.id.total_turnover);
        lotSizeView.setText("-");
        codeView.setText("-");
        nameView.setText("-");
        grossValueView.setText("-");
        grossLabelView.setText("");
        currencyView.setText("");
        lastDoneView.setText("-");
        changeView.setText("-");
        bidVolView.setText("(-)");
        bidPriceView.setText("-");
        askVolView.setText("(-)");
        askPriceView.setText("-");
        openView.setText("-");
        highView.setText("-");
        lowView.setText("-");
        closeView.setText("-");
        turnoverView.setText("-");
    }

    /**
     * Colors the change and last-done labels by sign: "0.35" uses light_up_color, "-0.35" uses
     * light_down_color and "0" uses white. Non-numeric text leaves the colors as they were but is
     * still shown, wrapped in parentheses.
     */
    private void setChangeText(int viewId, String change) {
        TextView changeView = (TextView) this.findViewById(viewId);
        if(AppUtils.isDouble(change)) {
            double value = Double.valueOf(change).doubleValue();
            TextView lastDoneView = (TextView) this.findViewById(R.id.lblLastDone);
            if(value > 0) {
                changeView.setTextColor(this.resources.getColor(R.color.light_up_color));
                lastDoneView.setTextColor(this.resources.getColor(R.color.light_up_color));
            }
            else if(value < 0) {
                changeView.setTextColor(this.resources.getColor(R.color.light_down_color));
                lastDoneView.setTextColor(this.resources.getColor(R.color.light_down_color));
            }
            else if(value == 0) {
                changeView.setTextColor(this.resources.getColor(R.color.white));
                lastDoneView.setTextColor(this.resources.getColor(R.color.white));
            }
        }

        changeView.setText("(" + change + ")");
    }

    /**
     * Puts the market's own currency first, then adds HKD and USD if they are not already present.
     * A JPY market gives [JPY, HKD, USD], and an unmatched market defaults to USD and gives [USD,
     * HKD].
     */
    public final void setupCurrencies() {
        this.settleCurrency = "USD";
        Iterator iterator = AppState.orderList.iterator();
        while(true) {
            if(!iterator.hasNext()) {
                break;
            }

            MarketInfo info = (MarketInfo) iterator.next();
            if(info.market.equals(this.stock.market)) {
                this.settleCurrency = info.currency;
                break;
            }
        }

        // Clearing here drops the HKD and USD that setupOrderTypes appended. This method must
        // therefore run after it for this list and adapter to be the ones shown.
        this.currencies.clear();
        this.currencies.add(this.settleCurrency);
        if(!this.settleCurrency.equals("HKD")) {
            this.currencies.add("HKD");
        }

        if(!this.settleCurrency.equals("USD")) {
            this.currencies.add("USD");
        }

        // KRW is removed and HKD moved to the front. A KRW market goes from [KRW, HKD, USD] to
        // [HKD, USD].
        if(this.currencies.contains("KRW")) {
            this.currencies.remove("KRW");
            if(this.currencies.remove("HKD")) {
                this.currencies.add(0, "HKD");
            }
        }

        Spinner settleSpinner = (Spinner) this.findViewById(R.id.cboSettleCurrency);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.currencies);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        settleSpinner.setAdapter(adapter);
    }

    /**
     * These three setters differ only in where the view is found: in this activity or inside a
     * given page view.
     */
    private void setPriceText(int viewId, String text) {
        ((TextView) this.findViewById(viewId)).setText(text);
    }

    private void setTextById(int viewId, String text) {
        ((TextView) this.findViewById(viewId)).setText(text);
    }

    private void setTextInView(View parent, int viewId, String text) {
        ((TextView) parent.findViewById(viewId)).setText(text);
    }

    private void setupInputListeners() {
        // When the code field loses focus, its text reverts to the loaded stock's code, so an edit
        // that was never submitted is discarded.
        this.stockCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    return;
                }

                ((InputMethodManager) TradeForeignStockPMPActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TradeForeignStockPMPActivity.this.priceInput.getWindowToken(), 0);
                TradeForeignStockPMPActivity.this.stockCodeInput.setText(TradeForeignStockPMPActivity.this.stock.stockCode);
            }
        });
        this.stockCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only Done and Next are handled; other actions fall through to default
                // handling.
                if(actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }

                ((InputMethodManager) TradeForeignStockPMPActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TradeForeignStockPMPActivity.this.priceInput.getWindowToken(), 0);
                return true;
            }
        });
        // Forces upper case while keeping the selection. The equality check stops the recursion,
        // because the pass triggered by setText already matches.
        this.stockCodeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String upper = TradeForeignStockPMPActivity.this.stockCodeInput.getText().toString().toUpperCase();
                if(!upper.equals(TradeForeignStockPMPActivity.this.stockCodeInput.getText().toString())) {
                    int selectionStart = TradeForeignStockPMPActivity.this.stockCodeInput.getSelectionStart();
                    int selectionEnd = TradeForeignStockPMPActivity.this.stockCodeInput.getSelectionEnd();
                    TradeForeignStockPMPActivity.this.stockCodeInput.setText(upper);
                    TradeForeignStockPMPActivity.this.stockCodeInput.setSelection(selectionStart, selectionEnd);
                }
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // On Done/Next, a price that fails isNonNegativeNumber is rolled back to lastValidPrice,
        // and a valid one becomes the new fallback.
        this.priceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if(actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }

                String price = TradeForeignStockPMPActivity.this.priceInput.getText().toString().trim();
                if(!AppUtils.isNonNegativeNumber(price)) {
                    TradeForeignStockPMPActivity.this.priceInput.setText(TradeForeignStockPMPActivity.this.lastValidPrice);
                }
                else {
                    TradeForeignStockPMPActivity.this.lastValidPrice = price;
                }

                ((InputMethodManager) TradeForeignStockPMPActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TradeForeignStockPMPActivity.this.priceInput.getWindowToken(), 0);
                return true;
            }
        });
        // Suppress the system keyboard and show the custom number pad instead
        this.priceInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                TradeForeignStockPMPActivity.this.priceInput.getInputType();
                // TYPE_NULL keeps the system keyboard from opening. The touch is still passed
                // on so the cursor moves, and it is consumed here.
                TradeForeignStockPMPActivity.this.priceInput.setInputType(InputType.TYPE_NULL);
                TradeForeignStockPMPActivity.this.priceInput.onTouchEvent(event);
                TradeForeignStockPMPActivity.this.keyboard.setVisibility(View.VISIBLE);
                return true;
            }
        });
        this.priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    // Losing focus makes the pad INVISIBLE, not GONE, so it keeps its layout
                    // space.
                    TradeForeignStockPMPActivity.this.keyboard.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Works the same way as the price field: the system keyboard is suppressed and the number
        // pad is shown.
        this.qtyInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                TradeForeignStockPMPActivity.this.qtyInput.getInputType();
                TradeForeignStockPMPActivity.this.qtyInput.setInputType(InputType.TYPE_NULL);
                TradeForeignStockPMPActivity.this.qtyInput.onTouchEvent(event);
                TradeForeignStockPMPActivity.this.keyboard.setVisibility(View.VISIBLE);
                return true;
            }
        });
        this.qtyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    TradeForeignStockPMPActivity.this.keyboard.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Strips letters, turns a leading "." into "0." and drops leading zeros
        TextWatcher numberWatcher = new TextWatcher() {
            // Guards against re-entry. Each editable.replace calls afterTextChanged again, and
            // this flag makes that nested call return at once.
            private boolean updating;

            public void afterTextChanged(Editable editable) {
                if(this.updating) {
                    return;
                }

                this.updating = true;
                String text = editable.toString();
                // Only ASCII letters are removed, so other characters such as "," pass through.
                String digitsOnly = text.replaceAll("[A-Za-z]", "");
                if(!digitsOnly.equals(text)) {
                    editable.replace(0, editable.length(), digitsOnly);
                    this.updating = false;
                }
                else if(text.startsWith(".")) {
                    editable.replace(0, 1, "0.");
                    this.updating = false;
                }
                else if(AppUtils.hasLeadingZero(text)) {
                    // 46 is the char code of ".". With a dot, the leading zeros of the integer
                    // part are removed: "007.5" becomes "7.5" and "00.5" becomes "0.5". Without a
                    // dot, only the first character is dropped per edit, so "05" becomes "5".
                    int dotIndex = text.indexOf(46);
                    if(dotIndex != -1) {
                        String integerPart = text.substring(0, dotIndex);
                        String fractionPart = text.substring(dotIndex);
                        integerPart = integerPart.replaceFirst("^0+", "");
                        String normalized = integerPart.isEmpty() ? "0" : integerPart;
                        normalized = normalized + fractionPart;
                        editable.replace(0, editable.length(), normalized);
                    }
                    else {
                        editable.replace(0, 1, "");
                    }

                    this.updating = false;
                }
                else {
                    this.updating = false;
                }
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            // Recomputes the gross value on every change to either field, including the watcher's
            // own replacements, because the updating flag guards only afterTextChanged.
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                ((TextView) TradeForeignStockPMPActivity.this.findViewById(R.id.gross_value)).setText(TradeForeignStockPMPActivity.this.computeGrossValue());
            }
        };
        // One watcher instance serves both fields, so they share the updating flag.
        this.priceInput.addTextChangedListener(numberWatcher);
        this.qtyInput.addTextChangedListener(numberWatcher);
    }

    /**
     * The pad is created in code and pinned to the bottom of trade_frame at
     * WRAP_CONTENT size. It starts hidden.
     */
    private void setupKeyboard() {
        this.keyboard = (NumKeyboardGO) this.findViewById(R.id.keyboard);
        this.keyboard = new NumKeyboardGO(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.keyboard.setLayoutParams(params);
        this.keyboard.setVisibility(View.GONE);
        ((RelativeLayout) this.findViewById(R.id.trade_frame)).addView(this.keyboard);
    }

    /**
     * A US stock with preMarketEnabled gets LIMIT and LIMIT_PreReg; every other stock gets LIMIT
     * only. showConfirmDialog uses the spinner position to index orderTypes.
     */
    public final void setupOrderTypes() {
        this.orderTypes.clear();
        this.orderTypeLabels.clear();
        if((this.stock.market != null) && (this.stock.market.equals("US")) && (this.stock.preMarketEnabled)) {
            this.orderTypes.add("LIMIT");
            this.orderTypeLabels.add(this.getString(R.string.type_limit_zh));
            this.orderTypes.add("LIMIT_PreReg");
            this.orderTypeLabels.add(this.getString(R.string.limit_order_pre_regular));
        }
        else {
            this.orderTypes.add("LIMIT");
            this.orderTypeLabels.add(this.getString(R.string.type_limit_zh));
        }

        // setupCurrencies, which onStockLoaded calls next, clears these entries and installs its
        // own adapter.
        this.currencies.add("HKD");
        this.currencies.add("USD");
        this.orderTypeSpinner = (Spinner) this.findViewById(R.id.cboOrderType);
        ArrayAdapter orderTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.orderTypeLabels);
        orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.orderTypeSpinner.setAdapter(orderTypeAdapter);
        Spinner settleSpinner = (Spinner) this.findViewById(R.id.cboSettleCurrency);
        ArrayAdapter currencyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.currencies);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        settleSpinner.setAdapter(currencyAdapter);
    }

    /**
     * Adds a detail page to pageViews on the first call only. pageCount stays 1, so only the first page is
     * shown and read.
     */
    private void setupPager() {
        LayoutInflater inflater = this.getLayoutInflater();
        // The detail page is inflated only once, so views found in pageViews.get(0) stay valid
        // across lookups.
        if(this.pageViews.isEmpty()) {
            View page = inflater.inflate(R.layout.static_detail_foreignstock, null);
            this.pageViews.add(page);
        }
        this.pagerAdapter = new QuotePagerAdapter();
        this.viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(R.id.pageIndicator);
        this.pageIndicator = indicator;
        indicator.setOnPageChangeListener(new PageChangeListener());
        indicator.setViewPager(this.viewPager);
        indicator.setBackgroundColor(-11711155);
        indicator.setPageColor(-7829368);
        indicator.setFillColor(-2013256961);
    }

    /**
     * Shows a non-cancelable dialog on the parent with a single OK button. Its listener adds
     * nothing to the dialog's default dismiss.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) this.context).getParent());
        builder.setCancelable(false);
        builder.setMessage(message);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        builder.setNeutralButton(this.getString(R.string.ok_zh), okListener);
        builder.show();
    }

    /**
     * Sends code, market, currency, quantity and price to GetForeignStockIsTradable. The handler
     * built here keeps the order, so a "T" answer, or an "O" answer that the user confirms, can
     * pass it to showConfirmDialog.
     */
    public final void checkTradable(ForeignStockOrder order) {
        TradeForeignStockPMPOrderStatusHandler handler = new TradeForeignStockPMPOrderStatusHandler(this, order);
        Activity parent = ((Activity) this.context).getParent();
        Object[] params = new Object[]{order.stockCode, order.market, order.currency, order.quantity, order.price};
        this.task = new OrderStatusTask("GetForeignStockIsTradable", parent, handler, true, params);
        this.task.execute(new Integer[]{Integer.valueOf(0)});
    }

    /**
     * Fills a confirmation dialog from the order and the input fields. ForeignStockInputOrder is
     * sent only when OK passes its checks.
     */
    public final void showConfirmDialog(ForeignStockOrder order) {
        Dialog dialog = new Dialog((this.getParent()));
        dialog.getWindow();
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.trade_conf_dialog_fs);
        TextView orderTypeView = (TextView) dialog.findViewById(R.id.TC_orderType);
        TextView stockView = (TextView) dialog.findViewById(R.id.TC_stock);
        TextView priceView = (TextView) dialog.findViewById(R.id.TC_price);
        TextView qtyView = (TextView) dialog.findViewById(R.id.TC_qty);
        TextView settleCurrencyView = (TextView) dialog.findViewById(R.id.TC_SetCurr);
        EditText passwordInput = (EditText) dialog.findViewById(R.id.TC_pwd);
        CheckBox advisoryBox = (CheckBox) dialog.findViewById(R.id.TC_advisory);
        WebView disclosureView = (WebView) dialog.findViewById(R.id.webView);
        // The selected spinner position picks the order type. LIMIT_PreReg shows the pre-market
        // disclosure in a transparent WebView, and the long-press listener returns true to swallow
        // long presses there.
        String orderType = (String) this.orderTypes.get(this.orderTypeSpinner.getSelectedItemPosition());
        if(orderType.equals("LIMIT_PreReg")) {
            disclosureView.setVisibility(View.VISIBLE);
            disclosureView.setBackgroundColor(0);
            String disclosure = this.getString(R.string.pre_market_risk_disclosure);
            disclosure = "<html><body style=\"background-color: transparent; font-size:12px;\" text=\"white\">" + disclosure + "</body></html>";
            AppUtils.loadHtmlData(disclosureView, disclosure);
            disclosureView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            disclosureView.setLongClickable(false);
            disclosureView.setHapticFeedbackEnabled(false);
        }
        else {
            disclosureView.setVisibility(View.GONE);
        }

        passwordInput.requestFocus();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        String buySide = "B";
        if(order.side == buySide) {
            orderTypeView.setText(this.getString(R.string.btn_bid_zh));
        }
        else {
            orderTypeView.setText(this.getString(R.string.btn_ask_zh));
        }

        priceView.setText((((EditText) this.findViewById(R.id.txtPrice))).getText());
        qtyView.setText((((EditText) this.findViewById(R.id.txtQty))).getText().toString());
        settleCurrencyView.setText(order.settleCurrency);
        stockView.setText(this.stock.stockCode);
        Button cancelButton = (Button) dialog.findViewById(R.id.tc_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if(dialog != null && (dialog.isShowing())) {
                        dialog.dismiss();
                    }

                    return;
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button okButton = (Button) dialog.findViewById(R.id.tc_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A buy with the advisory box checked is stopped with a warning, while a sell
                // ignores the box.
                if((order.side.equals("B")) && (advisoryBox.isChecked())) {
                    AppUtils.showMessageDialog(TradeForeignStockPMPActivity.this.getString(R.string.msg_advisory_warning), ((Activity) TradeForeignStockPMPActivity.this.context).getParent());
                    return;
                }

                // Unless the trade password is skipped (hasNetwork), the typed one must be the
                // login password (jobId); a wrong one sends nothing.
                if(!AppState.hasNetwork && !passwordInput.getText().toString().equals(AppState.jobId)) {
                    AppUtils.showMessageDialog(TradeForeignStockPMPActivity.this.getString(R.string.pwd_incorrect_zh), ((Activity) TradeForeignStockPMPActivity.this.context).getParent());
                    return;
                }

                // Thousands separators are removed only here, at send time; for example, "1,000"
                // becomes "1000".
                order.quantity = order.quantity.replace(",", "");
                order.price = order.price.replace(",", "");
                // When the reply arrives, the dialog is dismissed first and handleOrderResult then
                // reads task.result. The order type sent is read from the spinner again at click
                // time.
                Handler resultHandler = new Handler() {
                    public void handleMessage(Message message) {
                        try {
                            if(dialog != null && (dialog.isShowing())) {
                                dialog.dismiss();
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }

                        TradeForeignStockPMPActivity.this.handleOrderResult();
                    }
                };
                Object[] params = new Object[]{order, TradeForeignStockPMPActivity.this.orderTypes.get(TradeForeignStockPMPActivity.this.orderTypeSpinner.getSelectedItemPosition())};
                TradeForeignStockPMPActivity.this.task = new OrderStatusTask("ForeignStockInputOrder", (((Activity) TradeForeignStockPMPActivity.this.context).getParent()), resultHandler, true, params);
                TradeForeignStockPMPActivity.this.task.execute(new Integer[]{Integer.valueOf(0)});
            }
        });
        dialog.show();
    }

    /**
     * Lists AppState.recentList entries in a non-cancelable dialog. The first entry shown is
     * yellow and preselected. Tapping a row resets every label's color and then marks the tapped
     * one. OK calls addToWatchList with the current selection.
     */
    private void showWatchListDialog() {
        Dialog dialog = new Dialog(this.getParent());
        dialog.setTitle(this.getParent().getString(R.string.watchListSelectionTitle));
        dialog.setContentView(R.layout.watch_list_selection);
        final LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
        int shown = 0;
        dialog.setCancelable(false);
        Iterator iterator = AppState.recentList.iterator();
        while(iterator.hasNext()) {
            ForeignWatchlistEntry entry = (ForeignWatchlistEntry) iterator.next();
            // Only lists holding 20 stocks or fewer are offered: a list with 20 is shown and one
            // with 21 is not.
            if(entry.stockItems.size() <= 20) {
                TextView label = new TextView(this.context, null);
                label.setId(R.id.watchlist);
                label.setText(entry.name);
                label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                label.setGravity(Gravity.CENTER);
                label.setTextSize(30);
                int nextShown = shown + 1;
                // The first list shown is preselected
                if(shown == 0) {
                    label.setTextColor(Color.YELLOW);
                    this.selectedWatchList = entry.id;
                }
                else {
                    label.setTextColor(this.resources.getColor(R.color.record_font_color));
                }

                LinearLayout row = new LinearLayout(this.context, null);
                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        TradeForeignStockPMPActivity.this.selectedWatchList = entry.id;
                        int childCount = panel.getChildCount();
                        int index = 0;
                        while(index < childCount) {
                            // Every label shares the id R.id.watchlist and each row holds one
                            // label, so findViewById on each row finds that row's label.
                            TextView childLabel = (TextView) panel.getChildAt(index).findViewById(R.id.watchlist);
                            childLabel.setTextColor(TradeForeignStockPMPActivity.this.resources.getColor(R.color.record_font_color));
                            ++index;
                        }

                        label.setTextColor(Color.YELLOW);
                    }
                });
                row.addView(label);
                row.setBackgroundResource(R.drawable.record_bg);
                panel.addView(row);
                shown = nextShown;
            }
        }

        ((Button) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TradeForeignStockPMPActivity.this.addToWatchList();
                try {
                    if(dialog != null && (dialog.isShowing())) {
                        dialog.dismiss();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if(dialog != null && (dialog.isShowing())) {
                        dialog.dismiss();
                    }

                    return;
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    if(dialog != null && (dialog.isShowing())) {
                        dialog.dismiss();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Fills the title, code, name, lot size, currency, close price and price field from stock,
     * then recomputes the gross value with the new price.
     */
    private void updateStockViews() {
        this.hasResult = Boolean.valueOf(false);
        if(this.stock != null) {
            EditText priceView = (EditText) this.findViewById(R.id.txtPrice);
            TextView lotSizeView = (TextView) this.findViewById(R.id.lotSize);
            TextView qtyView = (TextView) this.findViewById(R.id.txtQty);
            TextView codeView = (TextView) this.findViewById(R.id.lblCode);
            TextView nameView = (TextView) this.findViewById(R.id.lblStockName);
            TextView grossValueView = (TextView) this.findViewById(R.id.gross_value);
            TextView grossLabelView = (TextView) this.findViewById(R.id.lbl_gross_value);
            TextView currencyView = (TextView) this.findViewById(R.id.txtCurrency);
            TextView closeView = (TextView) ((View) this.pageViews.get(0)).findViewById(R.id.trade_close);
            closeView.setText(this.stock.closePrice);
            codeView.setText(this.stock.stockCode);
            this.titleView.setText(this.stock.stockCode);
            nameView.setText(this.stock.stockName);
            lotSizeView.setText(this.stock.lotSize);
            currencyView.setText(this.stock.currency);
            grossLabelView.setText(this.getString(R.string.gross_value) + "(" + this.stock.currency + ")");
            priceView.setText(this.stock.price);
            grossValueView.setText(this.computeGrossValue());
            String lotSize = this.stock.lotSize;
            String price = this.stock.price;
            String feedStatus = "";
            // The second setText runs only when the price parses as a number, so an empty or
            // non-numeric price stays as it was set above.
            if((price != null) && (!price.equals("")) && (AppUtils.isDouble(this.stock.price))) {
                price = this.stock.price;
            }
            else {
                price = "0";
            }

            if(!price.equals("0")) {
                priceView.setText(price);
            }

            String remark = this.stock.remark;
            String quoteCode = this.stock.quoteCode;
            Hashtable cache = AppState.cacheTable;
            TextView delayPanel = (TextView) this.findViewById(R.id.delay_msg_panel);
            TextView noPricePanel = (TextView) this.findViewById(R.id.no_price_msg_panel);
            Iterator iterator = AppState.orderList.iterator();
            // This loop does not break, so the last market entry that matches decides feedStatus.
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                MarketInfo info = (MarketInfo) iterator.next();
                if(this.stock.market.equals(info.market)) {
                    // The market table's column 5 (GetForeignStockMarketInfo's tradeInSoper).
                    feedStatus = info.tradeInSoper;
                }
            }

            // "D" shows the delayed notice and "Y" hides both notices. Any other value, including
            // no matching market, shows the no-price notice.
            if(feedStatus.equals("D")) {
                delayPanel.setVisibility(View.VISIBLE);
                noPricePanel.setVisibility(View.GONE);
            }
            else if(feedStatus.equals("Y")) {
                delayPanel.setVisibility(View.GONE);
                noPricePanel.setVisibility(View.GONE);
            }
            else {
                delayPanel.setVisibility(View.GONE);
                noPricePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks in order and stops with an alert at the first failure: a loaded stock code, a
     * non-empty AppState.timeText, the US/UX/UV block while not ready, a positive numeric price,
     * and an integer quantity.
     */
    public boolean validateInput() {
        String price = this.priceInput.getText().toString();
        if(this.stock.stockCode.equals("")) {
            this.showAlert(this.getString(R.string.no_stock));
            return false;
        }

        if(AppState.timeText.equals("")) {
            this.showAlert(this.getString(R.string.msg_FSAccError));
            return false;
        }

        if(!AppState.isReady) {
            boolean isUsMarket = this.stock.market.equals("US");
            if (isUsMarket) {
                this.showAlert(this.getString(R.string.msg_FSUSprohibited));
                return false;
            }

            isUsMarket = this.stock.market.equals("UX");
            if (isUsMarket) {
                this.showAlert(this.getString(R.string.msg_FSUSprohibited));
                return false;
            }

            isUsMarket = this.stock.market.equals("UV");
            if (isUsMarket) {
                this.showAlert(this.getString(R.string.msg_FSUSprohibited));
                return false;
            }
        }

        boolean valid = AppUtils.isPositiveNumber(this.priceInput.getText().toString());
        if(!valid) {
            this.showAlert(this.getString(R.string.price_incorrect));
            return false;
        }

        valid = AppUtils.isDouble(this.priceInput.getText().toString());
        if(!valid) {
            this.showAlert(this.getString(R.string.price_incorrect));
            return false;
        }

        // Commas are removed before the integer check, so "1,000" is checked as "1000".
        valid = AppUtils.isInteger((this.qtyInput.getText().toString()).replace(",", ""));
        if(!valid) {
            this.showAlert(this.getString(R.string.qty_incorrect));
            return false;
        }

        return true;
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        String.valueOf(configuration.orientation);
    }

    /**
     * Takes the stock from the STOCKOBJECT extra when there is one and publishes it to
     * AppState.marketData; otherwise it reads AppState.marketData. Listeners and spinners are not
     * set here, because they wait for onStockLoaded.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.currentScreenName = AppConstants.ScreenNames.trade;
        this.context = this;
        // The loading dialog and the layout inflater use the parent activity as context, so this
        // screen must run inside a host activity.
        this.progressDialog = new LoadingDialog(((Activity) this.context).getParent());
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setMessage(((Activity) this.context).getParent().getString(R.string.Loading));
        this.setContentView((LayoutInflater.from(this.getParent()).inflate(R.layout.trade_foreignstock, null)));
        this.resources = this.getResources();
        View decorView = this.getWindow().getDecorView();
        decorView.setFocusable(true);
        decorView.requestFocus();
        this.setupKeyboard();
        this.initViews();
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            this.stock = (ForeignStockItem) extras.getParcelable("STOCKOBJECT");
            AppState.marketData = this.stock;
        }
        else {
            this.stock = AppState.marketData;
        }

        // The "GR" trade button setting gives bid buy_icon and ask sell_icon with white text. Any
        // other setting gives bid sell_icon and ask the yellow background with black text.
        Button bidButton = (Button) this.findViewById(R.id.btn_bid);
        Button askButton = (Button) this.findViewById(R.id.btn_ask);
        String colorScheme = "GR";
        if(SettingsStore.getInstance(this.context).getTradeBtnColor().equals(colorScheme)) {
            bidButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.buy_icon));
            askButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.sell_icon));
            askButton.setTextColor(Color.WHITE);
        }
        else {
            bidButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.sell_icon));
            askButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.yellow_gradient_bg));
            askButton.setTextColor(Color.BLACK);
        }
    }

    /**
     * Sends number pad keys to whichever field has focus. Quantity steps by the stock's lot size,
     * price steps by tickSize, and key -3 in the code field presses the quote button. Every event
     * still goes on to super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(this.qtyInput.isFocused()) {
            this.qtyInput.hasSelection();
            // Commas are removed before stepping, and formatIntegerString formats the value again
            // afterwards.
            this.qtyInput.setText(this.qtyInput.getText().toString().replace(",", ""));
            String lotSize = this.stock.lotSize;
            // An empty or "0" lot size is refilled from the lot size label. The step below comes
            // from Integer.valueOf, so the lot size must be an integer string.
            if((lotSize == null) || (lotSize.equals("0")) || (this.stock.lotSize.equals(""))) {
                TextView lotSizeView = (TextView) this.findViewById(R.id.lotSize);
                this.stock.lotSize = lotSizeView.getText().toString();
            }

            AppUtils.handleNumKeyInputWithStep(this.keyboard, this.qtyInput, keyCode, false, false, Integer.valueOf(this.stock.lotSize).intValue());
            // If key -3 or back leaves the quantity at "0", it is reset to one lot.
            if(((keyCode == -3) || (keyCode == KeyEvent.KEYCODE_BACK)) && (this.qtyInput.getText().toString().equals("0"))) {
                this.qtyInput.setText(this.stock.lotSize);
            }

            if((AppUtils.isInteger(this.qtyInput.getText().toString()))) {
                this.qtyInput.setText(AppUtils.formatIntegerString(this.qtyInput.getText().toString()));
            }
        }
        else if(this.priceInput.isFocused()) {
            AppUtils.handleNumKeyInputWithStep(this.keyboard, this.priceInput, keyCode, true, false, this.tickSize);
        }
        else if((this.stockCodeInput.isFocused()) && (keyCode == -3)) {
            Button quoteButton = (Button) this.findViewById(R.id.btnQuote);
            quoteButton.performClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every resume reloads the stock from AppState.marketData, repeats the lookup, and may start
     * the quote subscription directly.
     */
    public void onResume() {
        super.onResume();
        AppState.currentScreenName = AppConstants.ScreenNames.trade;
        this.stock = AppState.marketData;
        // AppState.marketData must be non-null by this point; onCreate sets it from the extra or
        // reads it.
        this.stockCodeInput.setText(this.stock.stockCode);
        Handler loadedHandler = new Handler() {
            public void handleMessage(Message message) {
                TradeForeignStockPMPActivity.this.onStockLoaded();
            }
        };
        Object[] params = new Object[]{this.stock.stockCode};
        this.task = new OrderStatusTask("GetForeignStockInfoByStockCodePMP", this.getParent(), loadedHandler, true, params);
        this.task.execute(new Integer[]{Integer.valueOf(0)});
        if(this.stock != null) {
            String market = this.stock.market;
            // The subscription is skipped for a null market, for US, UV or UX while
            // AppState.isReady is false, and for the two feed cases below, which return before the
            // quote request.
            if((market != null) && ((!market.equals("US") && !this.stock.market.equals("UV") && !this.stock.market.equals("UX")) || AppState.isReady)) {
                if(!AppState.isLogged && this.stock.requiresFeed && this.stock.market.equals("US")) {
                    return;
                }

                if(!AppState.isOpen && this.stock.requiresFeed && this.stock.market.equals("SG")) {
                    return;
                }

                if((this.stock != null) && (this.stock.quoteCode != null) && (!this.stock.quoteCode.equals(""))) {
                    this.requestQuote(this.stock.quoteCode, "");
                }
            }
        }
    }

    /**
     * Runs on every lookup reply. Listener, handler and spinner setup follow in every case, so the
     * screen stays usable after a failed lookup.
     */
    public void onStockLoaded() {
        if(AppState.isLocked) {
            AppUtils.handleSessionExpired(this.getParent().getParent());
        }

        // setupPager comes first because resetStockViews, updateStockViews and bindClickListeners
        // read pageViews.get(0).
        this.setupPager();
        ForeignStockItem loaded = (ForeignStockItem) this.task.result;
        // A null result, or one without a code, clears the code, sets the currency to USD and
        // shows the no-stock alert. The later listener setup still runs.
        if((loaded == null) || (loaded.stockCode == null) || (loaded.stockCode.equals(""))) {
            this.stock.currency = "USD";
            this.stock.stockCode = "";
            this.showAlert(this.getString(R.string.no_stock));
        }
        else {
            // Copies the lookup fields onto the existing stock object, so AppState.marketData and
            // this.stock stay the same instance.
            ForeignStockItem current = this.stock;
            current.stockName = loaded.stockName;
            current.stockCode = loaded.stockCode;
            current.lotSize = loaded.lotSize;
            current.currency = loaded.currency;
            // The lookup (GetForeignStockInfoByStockCodePMP) gives the feed path in code, the
            // market code in exchange and the listing status in listingStatus.
            current.quoteCode = loaded.code;
            current.status = loaded.listingStatus;
            current.market = loaded.exchange;
            current.remark = loaded.remark;
            current.price = loaded.price;
            current.closePrice = loaded.closePrice;
            current.requiresFeed = loaded.requiresFeed;
            current.preMarketEnabled = loaded.preMarketEnabled;
            AppState.marketData = current;
            // Resetting before filling means fields the new stock does not supply show "-" instead
            // of the previous stock's values.
            this.resetStockViews();
            if((!this.stock.market.equals("US") && !this.stock.market.equals("UV") && !this.stock.market.equals("UX")) || AppState.isReady) {
                this.updateStockViews();
                if(!AppState.isLogged && this.stock.requiresFeed && this.stock.market.equals("US")) {
                    this.showAlert(this.getString(R.string.msg_FSUSNoFeed));
                }
                else if(!AppState.isOpen && this.stock.requiresFeed && this.stock.market.equals("SG")) {
                    this.showAlert(this.getString(R.string.msg_FSSGNoFeed));
                }
                else {
                    System.out.println(AppGlobals.logTag + " - " + this.stock.status);
                    this.startConnectionThread(this.stock.quoteCode, AppState.currentProduct, true);
                }
            }
            else {
                this.showAlert(this.getString(R.string.msg_FSUSprohibited));
            }
        }

        this.setupInputListeners();
        this.createUpdateHandler();
        this.bindClickListeners();
        // setupOrderTypes must come before setupCurrencies, which clears the currency list and
        // rebinds it.
        this.setupOrderTypes();
        this.setupCurrencies();
        // SCREEN_ORIENTATION_SENSOR, set on the parent that hosts this screen.
        this.getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
