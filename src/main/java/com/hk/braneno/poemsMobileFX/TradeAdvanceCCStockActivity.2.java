package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboardGO;
import java.util.ArrayList;

import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class TradeAdvanceCCStockActivity extends BaseActivity {

    public LoadingDialog dataBridge;
    public ViewPager mainPager;
    public Spinner sideSpinner;
    public Spinner expirySpinner;
    public OrderStatusTask apiTask;
    public Spinner orderTypeSpinner;
    public ArrayList bidAskPanels;
    public ArrayList infoPages;
    public Context context;
    public ArrayList brokerPages;
    public Resources resources;
    public SinglePageAdapter depthAdapter;
    public String currentTitle;
    public ViewPager brokerPager;
    public NumKeyboardGO numKeyboard;
    public StockInfo stockInfo;
    public EditText priceEdit;
    public EditText priceInput;
    public EditText amountInput;
    public TextView infoLabel;
    public TextView statusLabel;
    public Button ahShareButton;
    public Button askTabButton;
    public Boolean confirmedFlagBoxed;
    /**
     * The chained assignment sets both isHShare and confirmedFlagBoxed to FALSE;
     * confirmedFlagBoxed has no initializer of its own.
     */
    public Boolean isHShare = confirmedFlagBoxed = Boolean.FALSE;
    public String exchangeCode = "";
    public boolean tradePanelShown = false;
    public boolean quoteLoaded = false;
    public boolean isConfirming = false;
    public String orderCode = "";
    public String abbrevMessage = "";
    public String orderStatus = "";
    public String lastPriceText = "";
    public String remark = "";
    public double lastPrice = 0.0;
    public ArrayList aPrices = new ArrayList<>();
    public ArrayList aQty = new ArrayList<>();
    public boolean initialized = false;

    public class BrokerPagerAdapter extends PagerAdapter {
        public BrokerPagerAdapter() {
        }

        @Override
        public void destroyItem(View container, int position, Object o) {
            ((ViewPager) container).removeView((View) o);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // The page count is fixed, so getBrokerPages must hold at least three views, because
            // instantiateItem indexes it by position.
            return 3;
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(Object o) {
            // -2 is PagerAdapter.POSITION_NONE.
            return -2;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container)
                    .addView((View) getBrokerPages(TradeAdvanceCCStockActivity.this).get(position), 0);
            // This returns the same view object that was added, so the identity check in
            // isViewFromObject matches it.
            return getBrokerPages(TradeAdvanceCCStockActivity.this).get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == ((View) o);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no page state across save and restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    public static String getLastPriceText(TradeAdvanceCCStockActivity oClass) {
        return oClass.lastPriceText;
    }

    public static String getOrderCode(TradeAdvanceCCStockActivity oClass) {
        return oClass.orderCode;
    }

    /**
     * Treats the result of the finished apiTask as the new stock. With a stock code, it updates
     * the UI and starts a position lookup; otherwise it shows the no-stock dialog. Listeners and
     * orientation are applied in both cases.
     */
    private void loadStockDetail() {
        if (AppState.isLocked) {
            // The session-expired handler receives the activity two levels up, and execution
            // continues after it.
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        StockInfo fetched = (StockInfo) apiTask.result;
        if (fetched != null && fetched.stockCode != null && !fetched.stockCode.equals("")) {
            // The shown price carries over from the old stockInfo to the fetched one before the
            // swap, so a price already in view survives the reload.
            fetched.price = stockInfo.price;
            priceEdit.setText(stockInfo.price);
            stockInfo = fetched;
            AppState.stockInfo = fetched;

            // infoPages must hold at least two views; index 1 carries the detail and warrant
            // panels. A new stock always starts on the detail panel, not confirming and with no
            // quote loaded.
            LinearLayout stockBasic = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.stockDetail2Panel);
            LinearLayout warrantPanel = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.warrantInfoPanel);
            stockBasic.setVisibility(View.VISIBLE);
            warrantPanel.setVisibility(View.GONE);
            isConfirming = false;
            quoteLoaded = false;
            setupSpinners();

            String code = stockInfo.symbol.replace("X", "");
            if (code.contains(".HK")) {
                String padded = "0000".concat(code);
                padded.substring(padded.length() - 8);
            }

            // blockTable is checked first, so a symbol in both tables is treated as an A share
            // with its exchange code from blockTable.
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
                    // INVISIBLE keeps the A/H button's space in the layout, so the neighbouring
                    // tab button does not shift.
                    ahShareButton.setVisibility(View.INVISIBLE);
                    askTabButton.setVisibility(View.VISIBLE);
                    confirmedFlagBoxed = isHShare = Boolean.FALSE;
                    exchangeCode = "";
                }
            }

            Handler posHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // apiTask has already been replaced by the position task, so this reads the
                    // position result, not the stock lookup.
                    if (getApiTask(TradeAdvanceCCStockActivity.this).result != null) {
                        TextView positionView = (TextView) TradeAdvanceCCStockActivity.this.findViewById(R.id.position);
                        positionView.setText(getApiTask(TradeAdvanceCCStockActivity.this).result.toString());
                    }
                }
            };

            Activity parent = getParent();
            OrderStatusTask posTask = new OrderStatusTask("CCSZ_GetStockPositionByStock", parent, posHandler, false,
                    new Object[]{stockInfo.stockCode, stockInfo.exchange});
            // apiTask must point at the position task before execute, because the handler reads
            // its result through getApiTask.
            apiTask = posTask;
            posTask.execute(new Integer[]{Integer.valueOf(0)});
        } else {
            AppUtils.showMessageDialog(getString(R.string.no_stock), context);
        }

        bindInputListeners();
        initMessageHandler();
        bindClickListeners();
        // 4 is ActivityInfo.SCREEN_ORIENTATION_SENSOR, applied to the parent activity.
        getParent().setRequestedOrientation(4);
    }

    public static String getAbbrevMessage(TradeAdvanceCCStockActivity oClass) {
        return oClass.abbrevMessage;
    }

    private void bindClickListeners() {
        this.ahShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerOnEClick(TradeAdvanceCCStockActivity.this, v);
            }
        });

        this.askTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerOnFClick(TradeAdvanceCCStockActivity.this, v);
            }
        });

        ((Button) findViewById(R.id.btnTrade)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTradeBtn(v);
            }
        });

        ((Button) findViewById(R.id.btnAddWL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stock with an empty board is treated as no stock loaded, so it cannot be added
                // to the watchlist.
                if (getStockInfo(TradeAdvanceCCStockActivity.this).board.equals("")) {
                    AppUtils.showMessageDialog(getString(R.string.no_stock), context);
                } else {
                    addToWatchlist(TradeAdvanceCCStockActivity.this);
                }
            }
        });
        ((Button) findViewById(R.id.btn_bid)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bid maps to page or order side 1 and ask to 0. Non-HK stocks only switch page,
                // while HK stocks go through isOrderValid.
                if (!getStockInfo(TradeAdvanceCCStockActivity.this).exchange.equals("HK")) {
                    triggerSelectPage(TradeAdvanceCCStockActivity.this, 1);
                } else {
                    isOrderValid(TradeAdvanceCCStockActivity.this, 1);
                }
            }
        });
        ((Button) findViewById(R.id.btn_ask)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getStockInfo(TradeAdvanceCCStockActivity.this).exchange.equals("HK")) {
                    triggerSelectPage(TradeAdvanceCCStockActivity.this, 0);
                } else {
                    isOrderValid(TradeAdvanceCCStockActivity.this, 0);
                }
            }
        });

        final LinearLayout stockPanel = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.stockDetail2Panel);
        final LinearLayout warrantPanel = (LinearLayout) ((View) infoPages.get(1)).findViewById(R.id.warrantInfoPanel);

        // The detail panel toggles only once a quote is loaded, while the warrant panel toggles at
        // any time. While refreshing, both force the detail panel back and clear the confirming
        // state.
        stockPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuoteLoaded(TradeAdvanceCCStockActivity.this)) {
                    if (!isRefreshing(TradeAdvanceCCStockActivity.this)) {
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
        warrantPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRefreshing(TradeAdvanceCCStockActivity.this)) {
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
                if (!positionView.getText().equals("0")) {
                    ((TextView) findViewById(R.id.txtQty)).setText(positionView.getText().toString());
                }
            }
        });

        ((TextView) findViewById(R.id.lblLastDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerOnAClick(TradeAdvanceCCStockActivity.this, v);
                onPriceClick(v);
            }
        });
        // bid_price and ask_price may be absent from the layout, hence the null checks.
        View bidPrice = (Button) findViewById(R.id.bid_price);
        if (bidPrice != null) {
            bidPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerOnAClick(TradeAdvanceCCStockActivity.this, v);
                    onPriceClick(v);
                }
            });
        }
        View askPrice = (Button) findViewById(R.id.ask_price);
        if (askPrice != null) {
            askPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerOnAClick(TradeAdvanceCCStockActivity.this, v);
                    onPriceClick(v);
                }
            });
        }
    }

    public static ArrayList getDepthPages(TradeAdvanceCCStockActivity oClass) {
        return oClass.bidAskPanels;
    }

    /**
     * Routes touch input to the custom numeric keyboard, normalises typed prices and ties the
     * order type to the price and GTD fields.
     */
    private void bindInputListeners() {

        // Suppress the system keyboard and show the custom numeric keyboard instead
        View.OnTouchListener keyboardToggle = (view, event) -> {
            EditText edit = (EditText) view;
            edit.getInputType();
            // TYPE_NULL stops the system keyboard from opening. Forwarding the event still moves
            // focus and the cursor, and returning true stops default handling from reopening the
            // keyboard.
            edit.setInputType(InputType.TYPE_NULL);
            edit.onTouchEvent(event);
            getNumKeyboard(TradeAdvanceCCStockActivity.this).setVisibility(View.VISIBLE);

            return true;
        };

        priceEdit.setOnTouchListener(keyboardToggle);
        priceInput.setOnTouchListener(keyboardToggle);

        amountInput.setOnTouchListener(keyboardToggle);
        // Whenever the amount field loses focus, its text is reset to the current stock code.
        amountInput.setOnFocusChangeListener((View view, boolean hasFocusOnStockEditText) -> {
            if (hasFocusOnStockEditText) {
                return;
            }
            amountInput.setText(getStockInfo(TradeAdvanceCCStockActivity.this).stockCode);
        });

        // Strips letters and redundant leading zeros from the entered number
        TextWatcher afterTextWatcher = new TextWatcher() {
            // editable.replace re-enters afterTextChanged synchronously, so this flag makes the
            // nested call return at once. Only one rule runs per change.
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
                String cleaned = text.replaceAll("[A-Za-z]", "");
                if (!cleaned.equals(text)) {
                    editable.replace(0, editable.length(), cleaned);
                    isEditing = false;
                } else if (text.startsWith(".")) {
                    editable.replace(0, 1, "0.");
                    isEditing = false;
                } else if (AppUtils.hasLeadingZero(text)) {
                    // With a decimal point, all leading zeros go but at least one is kept: "007.5"
                    // becomes "7.5" and "00.5" becomes "0.5". Without one, only the first
                    // character is dropped, so "005" becomes "05".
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

        // One watcher instance, and so one isEditing flag, is shared by both price fields.
        priceEdit.addTextChangedListener(afterTextWatcher);
        priceInput.addTextChangedListener(afterTextWatcher);

        final Spinner gtdSpinner = (Spinner) findViewById(R.id.cboGTD);
        orderTypeSpinner = (Spinner) findViewById(R.id.order_type);
        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Order type position 1 fixes the price at "0" and disables price and GTD entry.
                // Choosing any other type clears the price for fresh input.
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
}
