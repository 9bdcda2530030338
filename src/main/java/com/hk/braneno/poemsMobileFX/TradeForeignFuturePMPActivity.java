/*
 * Drives an order ticket for foreign futures and options, from loading a contract to sending a bid
 * or ask order. onCreate asks for the contract detail, and a chain of OrderStatusTask callbacks
 * then runs fetchContractType, refreshExpiryDates and loadStrikePrices, which ends in initialize;
 * initialize builds the quote pages, input fields, quote handler and listeners. Expiry months and
 * strike prices are checked against the local SQLite cache through dataService before any request;
 * fetched results are inserted into the FFExpiry and FFStrikePrice tables, and contract-type flags
 * are always fetched and inserted into FFContractType. All requests share the task field, and
 * handlers read task.result, so each handler sees whichever task was assigned last. Changing the
 * option type, expiry or strike leads to fetchContractCode, whose result updates the shared
 * contract and, through reloadContract, restarts the quote feed and reloads order types.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.NumKeyboard;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContractInfo;
import unnamed.ContractTypeFlags;
import androidx.core.content.ContextCompat;
import unnamed.LoadingDialog;
import unnamed.OrderRequest;
import unnamed.OrderStatusTask;
import unnamed.OrderTypeItem;
import androidx.viewpager.widget.PagerAdapter;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import unnamed.PaddedCode;
import unnamed.PoemsDatabase;

public class TradeForeignFuturePMPActivity extends BaseActivity {

    public ViewPager viewPager;
    public FuturePagerAdapter pagerAdapter;
    public PageIndicator pageIndicator;
    /**
     * Display labels for the expiry spinner. Position i here matches expiries.get(i); the expiry
     * listener relies on this to map a selected label back to its PaddedCode.
     */
    public ArrayList expiryLabels;
    /**
     * Current contract kind: "F", "C" or "P". It is set from the contract and by the radio group,
     * and is passed as the type in cache lookups and requests.
     */
    public String optionType;
    /**
     * Price step for the numeric keys. It stays 0 until the first numeric last-done price arrives,
     * and onKeyDown uses a step of 1 while it is 0.
     */
    public double tickSize;
    /**
     * Last value received for the close field; resetQuoteDisplay sets it back to 0 when the
     * contract changes.
     */
    public double lastPrice;
    public double lastChange;
    /**
     * Modal spinner shown while onCreate runs and after a radio change. initialize, a successful
     * fetchContractCode and the no-contract path dismiss it.
     */
    public LoadingDialog loadingDialog;
    /**
     * The two pager pages in fixed order: index 0 is the market-depth view and index 1 is the
     * static-detail view. bindClickListeners reads both indexes, so setupViewPager must run first.
     */
    public List pageViews;
    public EditText qtyEdit;
    public EditText priceEdit;
    public EditText limitPriceEdit;
    public Context context;
    public Button strikeButton;
    /**
     * Strike price strings for the current type and expiry. contract.strikeList is often set to
     * this same list object, so changing one in place also changes the other.
     */
    public ArrayList strikePrices;
    /**
     * API client from AppGlobals. It answers whether the cached expiries and strikes are current,
     * reads them, and supplies the database the handlers insert into.
     */
    public PoemsDatabase dataService;
    /**
     * False until the expiry spinner reports its first selection. While false, loadExpiryDates
     * does nothing and the expiry listener only marks setup as done. populateFromContract clears
     * it again.
     */
    public Boolean ready;
    /**
     * Most recent request. Handlers read task.result instead of the message, so a new request must
     * not replace this field before the previous handler has run.
     */
    public OrderStatusTask task;
    public boolean subscribed;
    /**
     * Price text remembered when the field gains focus or a valid entry is confirmed. An invalid
     * entry is rolled back to it.
     */
    public String priceText;
    public String limitPriceText;
    public SQLiteDatabase database;
    public ArrayList expiries;
    /**
     * Order types from allOrderTypes whose typeCode matches the contract. Spinner position i shows
     * orderTypes.get(i); submitOrder, the ask confirm and the order-type listener all index by
     * that position.
     */
    public ArrayList orderTypes;
    public ArrayList allOrderTypes;
    public Spinner expirySpinner;
    public LinearLayout limitPriceRow;
    public Spinner orderTypeSpinner;
    public boolean orderPending;
    public ContractInfo contract;
    public Resources resources;
    public boolean initialized = false;
    public int currentPage = 0;
    /**
     * Page count reported by FuturePagerAdapter. It must not exceed the size of pageViews, which
     * setupViewPager fills with two views.
     */
    public int pageCount = 2;
    /**
     * Flags for whether the commodity offers futures, calls and puts. onCreate creates a default;
     * fetchContractType replaces it with the server result; the radio listener checks hasCall and
     * hasPut.
     */
    public ContractTypeFlags contractType;
    /**
     * Exchange code for which the expiry spinner shows the single label "3M" instead of one label
     * per expiry.
     */
    public final String exchange = "LME";
    /**
     * In-app numeric keypad. Touching a price or quantity field shows it; back and the bid and ask
     * buttons hide it.
     */
    public NumKeyboard keyboard;
    public boolean quoteSubscribed = false;

    /**
     * Lists are created here so that onCreate can bind an adapter to expiryLabels before any
     * contract data arrives.
     */
    public TradeForeignFuturePMPActivity() {
        lastPrice = 0;
        lastChange = 0;
        tickSize = 0;
        initialized = false;
        ready = false;
        orderPending = false;
        pageViews = new ArrayList();
        subscribed = false;
        strikePrices = new ArrayList();
        expiryLabels = new ArrayList();
        expiries = new ArrayList();
        orderTypes = new ArrayList();
        allOrderTypes = new ArrayList();
    }

    /**
     * Attaches the ticket's listeners. The whole body is in one try block, so a missing view stops
     * all later bindings and is only printed. It needs pageViews, expirySpinner, strikeButton,
     * qtyEdit and contract to be set first.
     */
    private void bindClickListeners() {
        try {
            Button buyBtn = (Button) findViewById(R.id.btn_bid);
            buyBtn.setOnClickListener(new BidClickListener(this));
            Button sellBtn = (Button) findViewById(R.id.btn_ask);
            sellBtn.setOnClickListener(new AskClickListener(this));
            // Switches the ticket to sell mode: it hides bid and change-to-ask, shows ask and
            // change-to-bid, and repaints the page in the sell colour. The next listener undoes
            // this for buy mode.
            Button changeAskBtn = (Button) findViewById(R.id.btn_change_ask);
            changeAskBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String RED = getString(R.color.sell_ticket_color);
                    findViewById(R.id.btn_bid).setVisibility(View.GONE);
                    findViewById(R.id.btn_change_ask).setVisibility(View.GONE);
                    findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_change_bid).setVisibility(View.VISIBLE);
                    LinearLayout layout = (LinearLayout) findViewById(R.id.page_trade);
                    // turns the "#AARRGGBB" colour string into an opaque colour int
                    layout.setBackgroundColor(Integer.parseInt(RED.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
                }
            });
            Button changeBidBtn = (Button) findViewById(R.id.btn_change_bid);
            changeBidBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String BLUE = getString(R.color.buy_ticket_color);
                    findViewById(R.id.btn_bid).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_change_ask).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_ask).setVisibility(View.GONE);
                    findViewById(R.id.btn_change_bid).setVisibility(View.GONE);
                    LinearLayout layout = (LinearLayout) findViewById(R.id.page_trade);
                    layout.setBackgroundColor(Integer.parseInt(BLUE.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
                }
            });
            // Tapping last done, any depth price, or high/low/open/close copies that value into
            // the price field; onPriceClick ignores placeholders such as "-".
            TextView price = (TextView) findViewById(R.id.lblLastDone);
            price.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            // Page 0 holds five ask and five bid levels, looked up in that page's own view tree.
            View view = (View) pageViews.get(0);
            TextView trade_ask1 = (TextView) view.findViewById(R.id.trade_ask1);
            trade_ask1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_ask2 = (TextView) view.findViewById(R.id.trade_ask2);
            trade_ask2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_ask3 = (TextView) view.findViewById(R.id.trade_ask3);
            trade_ask3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_ask4 = (TextView) view.findViewById(R.id.trade_ask4);
            trade_ask4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_ask5 = (TextView) view.findViewById(R.id.trade_ask5);
            trade_ask5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });

            TextView trade_bid1 = (TextView) view.findViewById(R.id.trade_bid1);
            trade_bid1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_bid2 = (TextView) view.findViewById(R.id.trade_bid2);
            trade_bid2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_bid3 = (TextView) view.findViewById(R.id.trade_bid3);
            trade_bid3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_bid4 = (TextView) view.findViewById(R.id.trade_bid4);
            trade_bid4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView trade_bid5 = (TextView) view.findViewById(R.id.trade_bid5);
            trade_bid5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });


            // Page 1 holds the static detail prices.
            view = (View) pageViews.get(1);
            TextView high = (TextView) view.findViewById(R.id.trade_high);
            high.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView low = (TextView) view.findViewById(R.id.trade_low);
            low.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView open = (TextView) view.findViewById(R.id.trade_open);
            open.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });
            TextView close = (TextView) view.findViewById(R.id.trade_close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPriceClick(v);
                }
            });


            // Focus starts on quantity, so onKeyDown sends the first key presses to the quantity
            // field.
            if (!qtyEdit.isFocused())
                qtyEdit.requestFocus();

            // After the quote request completes, the button is disabled and scheduleRefresh posts
            // DelayedRefreshTask, which enables it again after 2000 ms. This limits how often
            // quotes can be refreshed.
            Button quoteRefreshBtn = (Button) findViewById(R.id.btnQuote);
            quoteRefreshBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            Button btnQuote = (Button) findViewById(R.id.btnQuote);
                            btnQuote.setEnabled(false);
                            scheduleRefresh();
                        }
                    };
                    task = new OrderStatusTask("ForeignFutureQuoteRequest", ((Activity) context).getParent(), handler, true, contract.code);
                    task.execute(0);
                }
            });

            // Handles the future/call/put choice. Call and put are allowed only when contractType
            // says the commodity has them; otherwise the listener falls back to future and shows a
            // message. Expiry dates reload only after setup has marked ready.
            RadioGroup rd_Group = (RadioGroup) findViewById(R.id.radioGroup);
            rd_Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.show();
                        }
                    });
                    new Handler();
                    // For a future the strike row is made INVISIBLE, not GONE, so the layout keeps
                    // its space. The loading dialog is closed here; for call and put it stays open
                    // until fetchContractCode's handler closes it.
                    if (checkedId == R.id.rdFuture) {
                        optionType = "F";
                        LinearLayout strikeRow = (LinearLayout) findViewById(R.id.row_Strike);
                        strikeRow.setVisibility(View.INVISIBLE);
                        if (ready) {
                            loadExpiryDates();
                        }
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkedId == R.id.rdCall) {
                        if (contractType.hasCall) {
                            optionType = "C";
                            LinearLayout strikeRow = (LinearLayout) findViewById(R.id.row_Strike);
                            strikeRow.setVisibility(View.VISIBLE);
                            if (ready) {
                                loadExpiryDates();
                            }
                        } else {
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            optionType = "F";
                            RadioButton rd_future = (RadioButton) findViewById(R.id.rdFuture);
                            // Checking the future button calls this listener again with rdFuture,
                            // and that nested call sets "F" and reloads expiry dates.
                            rd_future.setChecked(true);
                            LinearLayout strikeRow = (LinearLayout) findViewById(R.id.row_Strike);
                            strikeRow.setVisibility(View.INVISIBLE);
                            AppUtils.showMessageDialog(getString(R.string.no_call_msg), ((Activity) context).getParent());
                        }
                    } else if (checkedId == R.id.rdPut) {
                        if (contractType.hasPut) {
                            optionType = "P";
                            LinearLayout strikeRow = (LinearLayout) findViewById(R.id.row_Strike);
                            strikeRow.setVisibility(View.VISIBLE);
                            if (ready) {
                                loadExpiryDates();
                            }
                        } else {
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            optionType = "F";
                            RadioButton rd_future = (RadioButton) findViewById(R.id.rdFuture);
                            rd_future.setChecked(true);
                            LinearLayout strikeRow = (LinearLayout) findViewById(R.id.row_Strike);
                            strikeRow.setVisibility(View.INVISIBLE);
                            AppUtils.showMessageDialog(getString(R.string.no_put_msg), ((Activity) context).getParent());
                        }
                    }
                    // Runs after every branch, including the fall-back, so contract.optionType
                    // always follows the type last chosen.
                    contract.optionType = optionType;
                }
            });

            // Selecting an expiry loads the strike list for it, then selectStrikePrice picks a
            // strike and asks for the matching contract code.
            expirySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(
                        AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    // the first selection comes from setting up the spinner
                    if (!ready) {
                        AppGlobals.loaded = true;
                        ready = true;
                        return;
                    } else {

                        if (!ready) return;

                        // The strike button's text is used as the centre of the list when it is a
                        // positive number; otherwise "-1" is sent and also stored as centerStrike.
                        String strike = (AppUtils.isPositiveNumber(strikeButton.getText().toString())) ? strikeButton.getText().toString() : "-1";
                        // Maps the chosen label to its expiry by position. For the exchange in the
                        // exchange field the only label is "3M", so it always maps to
                        // expiries.get(0).
                        contract.expiry = (PaddedCode) expiries.get(expiryLabels.indexOf(
                                expirySpinner.getSelectedItem().toString()));
                        // A current cache is read directly; otherwise the list is requested, each
                        // strike is inserted, and the same selectStrikePrice step follows.
                        if (!dataService.isStrikePriceCurrent(contract.exchange,
                                contract.commodityCode, optionType, contract.expiry, strike)) {
                            Handler handler = new Handler() {
                                public void handleMessage(Message msg) {
                                    // A null result leaves strikePrices and the cache unchanged
                                    // and skips selection.
                                    if (task.result == null) return;
                                    strikePrices = (ArrayList) task.result;
                                    for (Object obj : strikePrices) {
                                        String strikePrice = (String) obj;
                                        // The row stores expiry.secondary as ExpiryMonth,
                                        // expiry.primary as ExpiryYear, the requested centre as
                                        // centerStrike, and the AppState.tabName value as
                                        // LastUpdateTime.
                                        database.execSQL("insert into FFStrikePrice " +
                                                "(Exchange, CommodityCode, ContractType, " +
                                                " ExpiryMonth, ExpiryYear, StrikePrice , centerStrike, LastUpdateTime) " +
                                                "values (?, ?, ?, ?, ?, ?, ?, ?)",
                                                new Object[]{contract.exchange,
                                                        contract.commodityCode,
                                                        optionType,
                                                        String.valueOf(contract.expiry.secondary),
                                                        String.valueOf(contract.expiry.primary),
                                                        strikePrice,
                                                        strike,
                                                        String.valueOf(AppGlobals.AppState.tabName)});
                                    }
                                    selectStrikePrice();
                                }
                            };
                            task = new OrderStatusTask("GetForeignFutureStrikePriceList",
                                    ((Activity) context).getParent(),
                                    handler, true, contract.exchange,
                                    contract.commodityCode, optionType, contract.expiry, strike);
                            task.execute(0);
                        } else {

                            strikePrices = dataService.getStrikePrices(contract.exchange,
                                    contract.commodityCode, optionType, contract.expiry, strike);
                            selectStrikePrice();
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Opens the strike chooser. It lists the current strikes, scrolls to the selected one,
            // and reloads the list around a typed centre strike on Done/Next or refresh.
            strikeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Dialog strikeDlg = new Dialog(getParent());
                    strikeDlg.getWindow();
                    strikeDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    strikeDlg.setContentView(R.layout.strike_selection_dialog_foreignfuture);
                    final TextView strikeTxt = (TextView) strikeDlg.findViewById(R.id.txtStrike);
                    strikeTxt.setText(strikeButton.getText());
                    strikeTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(strikeTxt.getWindowToken(), 0);
                                // selectStrike rebuilds the dialog's list around the typed value;
                                // "0" is sent as "-1".
                                selectStrike(strikeDlg, strikeButton, contract.exchange, contract.commodityCode, optionType, contract.expiry, strikeTxt.getText().toString());
                                return true;
                            }
                            return false;
                        }
                    });

                    // Fills the panel from the current strikePrices before the dialog is shown, so
                    // the scroll in onShow has rows to measure.
                    showStrikeSelection(strikeDlg, strikeButton);

                    Button refresh = (Button) strikeDlg.findViewById(R.id.refresh);
                    refresh.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectStrike(strikeDlg, strikeButton, contract.exchange, contract.commodityCode, optionType, contract.expiry, strikeTxt.getText().toString());
                        }
                    });
                    strikeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(strikeTxt.getWindowToken(), 0);
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // findStrikeIndex returns two rows before the current strike, so the current
                    // strike appears third from the top. Example: current at index 5 scrolls to
                    // the top of row 3.
                    strikeDlg.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialog) {
                            // scroll so that the current strike is visible
                            LinearLayout selectionPanel = (LinearLayout) strikeDlg.findViewById(R.id.SelectionPanel);
                            int strikeIndex = findStrikeIndex();
                            // ViewGroup.getChildAt returns null for an index out of range, such as
                            // the -1 from a strike not in the list, and then no scroll happens.
                            LinearLayout layout = (LinearLayout) selectionPanel.getChildAt(strikeIndex);
                            if (layout != null) {
                                int scrollTo = layout.getTop();
                                ScrollView scrollView = (ScrollView) strikeDlg.findViewById(R.id.scrollView);
                                scrollView.scrollTo(0, scrollTo);
                            }
                        }
                    });
                    strikeDlg.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runnable that enables the quote button again. DelayedRefreshTask extends it, and
     * scheduleRefresh posts that subclass after a delay.
     */
    public abstract class QuoteButtonEnabler implements Runnable {
        public void run() {
            Button btnQuote = (Button) findViewById(R.id.btnQuote);
            btnQuote.setEnabled(true);
        }
    }

    /**
     * Inflates the two pages in the order pageViews expects and connects the pager and circle
     * indicator. Each has its own PageChangeListener, and both write currentPage.
     */
    private void setupViewPager() {
        LayoutInflater inflater = getLayoutInflater();

        View depth = inflater.inflate(R.layout.market_depth_foreignfutures, null);
        pageViews.add(depth);

        View detail = inflater.inflate(R.layout.static_detail_foreignfutures, null);
        pageViews.add(detail);

        pagerAdapter = new FuturePagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        this.pageIndicator = indicator;
        indicator.setOnPageChangeListener(new PageChangeListener());
        indicator.setViewPager(viewPager);
        // Indicator colours are ARGB constants: background, unselected page dots, and the
        // translucent fill of the selected dot.
        indicator.setBackgroundColor(0xFF4D4D4D);
        indicator.setPageColor(0xFF888888);
        indicator.setFillColor(0x880022FF);
    }

    /**
     * Serves the prebuilt views in pageViews instead of creating views per position, so each
     * page's state and listeners survive paging.
     */
    public class FuturePagerAdapter extends PagerAdapter {
        public FuturePagerAdapter() {
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == ((View) obj);
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ViewPager viewPager = (ViewPager) collection;
            viewPager.addView((View) pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public int getItemPosition(java.lang.Object object) {
            // With POSITION_NONE, pages are rebuilt whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Tracks the selected page in currentPage.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public PageChangeListener() {
        }

        @Override
        public void onPageSelected(int page) {
            currentPage = page;
        }
    }

    /**
     * Sets up the three numeric fields. On Done/Next, price and limit price roll back to the last
     * accepted text when invalid. A shared filter cleans typed text, and touching any field shows
     * the NumKeyboard instead of the system keyboard.
     */
    private void setupTextFields() {

        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Remembers the text at focus time, so an invalid entry made after this rolls
                    // back to it.
                    priceText = priceEdit.getText().toString();
                }
            }
        });
        priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                    String price = priceEdit.getText().toString().trim();

                    // AppUtils.isNonNegativeNumber decides validity; a valid entry becomes the new
                    // rollback value.
                    if (!AppUtils.isNonNegativeNumber(price)) {
                        priceEdit.setText(priceText);
                    } else priceText = price;

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
                    return true;
                } else return false;
            }
        });

        limitPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    limitPriceText = limitPriceEdit.getText().toString();
                }
            }
        });
        limitPriceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                    String limitPrice = limitPriceEdit.getText().toString().trim();

                    if (!AppUtils.isNonNegativeNumber(limitPrice)) {
                        limitPriceEdit.setText(limitPriceText);
                    } else limitPriceText = limitPrice;

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // strips letters and superfluous leading zeros from numeric input
        TextWatcher amountFilter = new TextWatcher() {
            // Guard against re-entry. text.replace calls afterTextChanged again, and the nested
            // call returns at once, so each user edit gets at most one correction.
            public boolean updating = false;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                if (updating) return;
                updating = true;
                String old = text.toString();

                // Example: "1a2" becomes "12", and no other rule runs for this edit.
                String stripped = old.replaceAll("[A-Za-z]", "");
                if (!stripped.equals(old)) {
                    text.replace(0, text.length(), stripped);
                    updating = false;
                    return;
                }

                // Example: ".5" becomes "0.5".
                if (old.startsWith(".")) {
                    text.replace(0, 1, "0.");
                    updating = false;
                    return;
                }

                // With a dot, all leading zeros before it are removed and an empty integer part
                // becomes "0": "007.5" gives "7.5" and "00.5" gives "0.5". Without a dot only the
                // first character is removed, so "005" becomes "05" on this edit.
                if (AppUtils.hasLeadingZero(old)) {
                    int pos = old.indexOf('.');
                    if (pos != -1) {
                        String beforeDot = old.substring(0, pos);
                        String afterDot = old.substring(pos);
                        String newBeforeDot = beforeDot.replaceFirst("^0+", "");
                        if (newBeforeDot.isEmpty()) {
                            newBeforeDot = "0";
                        }
                        String newValue = newBeforeDot + afterDot;
                        text.replace(0, text.length(), newValue);
                    } else {
                        text.replace(0, 1, "");
                    }
                }
                updating = false;
            }
        };
        // One watcher instance, with one updating flag, serves price, limit price and quantity.
        priceEdit.addTextChangedListener(amountFilter);
        // Setting TYPE_NULL keeps the system keyboard from opening. The event is still passed to
        // the field so focus and cursor move, the NumKeyboard is shown, and returning true
        // consumes the touch.
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                EditText editText = (EditText) view;
                editText.getInputType();
                editText.setInputType(android.text.InputType.TYPE_NULL);
                editText.onTouchEvent(event);
                keyboard.setVisibility(View.VISIBLE);
                return true;
            }
        });

        limitPriceEdit.addTextChangedListener(amountFilter);
        limitPriceEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                EditText editText = (EditText) view;
                editText.getInputType();
                editText.setInputType(android.text.InputType.TYPE_NULL);
                editText.onTouchEvent(event);
                keyboard.setVisibility(View.VISIBLE);
                return true;
            }
        });

        qtyEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                EditText editText = (EditText) view;
                editText.getInputType();
                editText.setInputType(android.text.InputType.TYPE_NULL);
                editText.onTouchEvent(event);
                keyboard.setVisibility(View.VISIBLE);
                return true;
            }
        });
        qtyEdit.addTextChangedListener(amountFilter);
    }

    /**
     * Stores in mHandler the handler for streamed quotes. Each message carries "feedKey;value" in
     * obj and a field id in arg1, and the id picks the label to update.
     */
    private void createQuoteHandler() {

        mHandler = new Handler() {
            public void handleMessage(Message message) {
                if (message == null) return;
                String values[];
                try {
                    String quote = message.obj.toString();
                    values = quote.split(";");
                    // Messages whose key is not the current contract's feedKey are dropped, for
                    // example quotes still arriving for a contract the user has left.
                    if (!contract.feedKey.equals(values[0])) return;
                    int type = message.arg1;

                    if (type == Constant.FID.ForeignFutures.FID_LAST) {
                        // tickSize is set once, from the first numeric last price: 10 ×
                        // 10^-decimals. Example: "1234.50" has 2 decimals, giving 0.1; "1234" has
                        // no dot, giving 10.
                        if (AppUtils.isDouble(values[1]) && tickSize == 0) {
                            if (values[1].contains(".")) {
                                int decimals = values[1].length() - values[1].indexOf(".") - 1;
                                tickSize = 10 * Math.pow(10, decimals * -1);
                            } else tickSize = 10;
                        }
                        setQuoteText(R.id.lblLastDone, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_BUY) {
                        setQuoteText(R.id.trade_bid1, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_BUY2) {
                        setQuoteText(R.id.trade_bid2, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_BUY3) {
                        setQuoteText(R.id.trade_bid3, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_BUY4) {
                        setQuoteText(R.id.trade_bid4, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_BUY5) {
                        setQuoteText(R.id.trade_bid5, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_SELL) {
                        setQuoteText(R.id.trade_ask1, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_SELL2) {
                        setQuoteText(R.id.trade_ask2, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_SELL3) {
                        setQuoteText(R.id.trade_ask3, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_SELL4) {
                        setQuoteText(R.id.trade_ask4, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_SELL5) {
                        setQuoteText(R.id.trade_ask5, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_BUYQTY) {
                        // Quantities are shown in parentheses, e.g. "(15)".
                        setQuoteText(R.id.trade_bidQty1, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_BUYQTY2) {
                        setQuoteText(R.id.trade_bidQty2, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_BUYQTY3) {
                        setQuoteText(R.id.trade_bidQty3, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_BUYQTY4) {
                        setQuoteText(R.id.trade_bidQty4, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_BUYQTY5) {
                        setQuoteText(R.id.trade_bidQty5, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_SELLQTY) {
                        setQuoteText(R.id.trade_askQty1, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_SELLQTY2) {
                        setQuoteText(R.id.trade_askQty2, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_SELLQTY3) {
                        setQuoteText(R.id.trade_askQty3, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_SELLQTY4) {
                        setQuoteText(R.id.trade_askQty4, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_SELLQTY5) {
                        setQuoteText(R.id.trade_askQty5, "(" + values[1] + ")");
                    } else if (type == Constant.FID.ForeignFutures.FID_OPEN) {
                        setQuoteText(R.id.trade_open, values[1]);

                    } else if (type == 7) {
                        setQuoteText(R.id.trade_high, values[1]);

                    } else if (type == 8) {
                        setQuoteText(R.id.trade_low, values[1]);
                    } else if (type == 51) {
                        setQuoteText(R.id.total_turnover, values[1]);
                    } else if (type == Constant.FID.ForeignFutures.FID_CLOSE) {
                        // A non-numeric close is ignored and lastPrice is unchanged. A positive
                        // value is shown; zero or a negative value blanks the label.
                        if (!AppUtils.isDouble(values[1])) return;
                        lastPrice = Double.valueOf(values[1].toString());
                        try {
                            if (lastPrice > 0) {
                                setQuoteText(R.id.trade_close, values[1]);

                            } else {
                                setQuoteText(R.id.trade_close, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (type == Constant.FID.ForeignFutures.FID_CHANGE) {
                        updateQuoteColored(R.id.lblChange, values[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Copies the loaded contract into the ticket: default price, expiry list and selection, type
     * radio, strike text, price fields. It then requests a quote and starts streaming feedKey when
     * that request completes.
     */
    private void populateFromContract() {
        if (contract != null) {
            // Cleared so that the selection callback set off by setSelection below counts as
            // setup, not as a user choice that would fetch strikes.
            ready = false;
            String price = "0";
            final EditText fbPrice = (EditText) findViewById(R.id.txtPrice);
            final EditText fbLimitPrice = (EditText) findViewById(R.id.txtLimitPrice);

            // The price fields default to "0" unless contract.price is a non-empty number.
            if (contract.price != null && !contract.price.equals("") && AppUtils.isDouble(contract.price))
                price = contract.price;

            expirySpinner = (Spinner) findViewById(R.id.cboExpiry);
            expiryLabels = contract.expiryLabelList;
            expiries = contract.expiryList;
            ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, expiryLabels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            expirySpinner.setAdapter(adapter);
            int index = 0;
            // The matching expiry is the one whose secondary and primaryTail both equal the
            // contract's; with no match the spinner keeps its default first item.
            for (Object exp : expiries) {
                PaddedCode expiry = (PaddedCode) exp;
                if (expiry.secondary.equals(contract.expiry.secondary) && expiry.primaryTail.equals(contract.expiry.primaryTail)) {
                    expirySpinner.setSelection(index);
                    break;
                }
                index++;
            }

            strikePrices = contract.strikeList;
            optionType = contract.optionType;
            RadioButton rd_Future = (RadioButton) findViewById(R.id.rdFuture);
            RadioButton rd_Call = (RadioButton) findViewById(R.id.rdCall);
            RadioButton rd_Put = (RadioButton) findViewById(R.id.rdPut);
            LinearLayout strikeRow = (LinearLayout) findViewById(R.id.row_Strike);

            // initialize calls this before bindClickListeners, so on that path these setChecked
            // calls run before the radio listener exists and start no reloads.
            if (optionType.equals("F")) {
                rd_Future.setChecked(true);
                strikeRow.setVisibility(View.INVISIBLE);
            } else if (optionType.equals("C")) {
                rd_Call.setChecked(true);
                strikeRow.setVisibility(View.VISIBLE);
            } else if (optionType.equals("P")) {
                rd_Put.setChecked(true);
                strikeRow.setVisibility(View.VISIBLE);
            }
            strikeButton.setText(contract.strikePrice);
            fbPrice.setText(price);
            fbLimitPrice.setText(price);

            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    startConnectionThread(contract.feedKey, "ForeignFuture", true);
                }
            };
            task = new OrderStatusTask("ForeignFutureQuoteRequest",
                    ((Activity) context).getParent(), handler, false, contract.code);
            task.execute(0);
        }
    }

    /**
     * Reports the last order request. A "1" result shows a success toast and opens the order
     * status tab; any other non-null result shows the failure dialog; null shows nothing. A locked
     * session is handled first and skips both.
     */
    private void showOrderResult() {
        String result;
        try {
            // A result that is not a String fails the cast and is treated as "", which shows the
            // failure dialog.
            result = (String) task.result;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(this.getParent().getParent());
            return;
        }
        if (result != null) {
            if (result.equals("1")) {
                Toast.makeText(this.getParent(), getString(R.string.inputOrderSuccess_zh), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this.getParent(), OrderStatusTabFXActivity.class);
                ((TabGroupActivity) this.getParent()).launchTab(
                        ScreenNames.order, intent);
            } else showMessageDialog(getString(R.string.inputOrderFail_zh));

        }
    }


    /**
     * Shows msg in an alert on the parent activity with a single OK button that only closes it.
     */
    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
        builder.setMessage(msg);
        builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Rebuilds the expiry labels from expiries, "3M" for the exchange in the exchange field and
     * "secondary/primaryTail" otherwise, then selects contract.expiry. When no expiry matches, a
     * noExpiryDate message names the missing one.
     */
    private void populateExpirySpinner() {
        expiryLabels.clear();
        if (contract.exchange.equals(exchange)) {
            expiryLabels.add("3M");
        } else {
            for (Object obj : expiries) {
                PaddedCode expiry = (PaddedCode) obj;
                expiryLabels.add(expiry.secondary + "/" + expiry.primaryTail);
            }
        }
        Spinner expSpinner = (Spinner) findViewById(R.id.cboExpiry);
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, expiryLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expSpinner.setAdapter(adapter);
        int index = 0;
        for (Object obj : expiries) {
            PaddedCode expiry = (PaddedCode) obj;
            if (expiry.secondary.equals(contract.expiry.secondary) && expiry.primaryTail.equals(contract.expiry.primaryTail))
                break;
            index++;
        }
        // index equals expiries.size() only when the loop found no match.
        if (index < expiries.size()) expSpinner.setSelection(index);
        else
            showMessageDialog(getString(R.string.noExpiryDate) + contract.expiry.secondary
                    + "/" + contract.expiry.primaryTail);
    }

    private void requestQuoteForCode(String code) {
        startConnectionThread(code, "ForeignFuture", true);
    }

    /**
     * Colours both this label and last done by the sign of the value: up colour above 0, down
     * colour below, normal at 0. Non-numeric text leaves the colours unchanged. The text is always
     * wrapped, e.g. "-1.5" shows as "(-1.5)" in the down colour.
     */
    private void updateQuoteColored(int controlId, String value) {
        TextView view = (TextView) findViewById(controlId);
        if (AppUtils.isDouble(value)) {

            double val = Double.valueOf(value);
            TextView lastDone = (TextView) findViewById(R.id.lblLastDone);
            if (val > 0) {
                view.setTextColor(resources.getColor(R.color.up_color));
                lastDone.setTextColor(resources.getColor(R.color.up_color));
            } else if (val < 0) {
                view.setTextColor(resources.getColor(R.color.down_color));
                lastDone.setTextColor(resources.getColor(R.color.down_color));
            } else if (val == 0) {
                view.setTextColor(resources.getColor(R.color.record_font_color));
                lastDone.setTextColor(resources.getColor(R.color.record_font_color));
            }
        }
        value = "(" + value + ")";
        view.setText(value);
    }

    private void setQuoteText(int controlId, String value) {
        TextView view = (TextView) findViewById(controlId);
        view.setText(value);
    }

    /**
     * Sends a bid order from the confirmation dialog. It disables OK, builds the request, and when
     * the request completes it closes the dialog and calls showOrderResult. Price, limit price and
     * quantity are read from the dialog's labels.
     */
    public final void submitOrder(final Dialog dialog) {
        TextView priceText = (TextView) dialog.findViewById(R.id.TC_price);
        TextView limitPriceText = (TextView) dialog.findViewById(R.id.TC_limit_price);
        TextView qtyText = (TextView) dialog.findViewById(R.id.TC_qty);
        final Button okBtn = (Button) dialog.findViewById(R.id.tc_btn_ok);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                okBtn.setEnabled(false);
            }
        });

        OrderRequest order = new OrderRequest();
        // Calls and puts always use order type 2. Futures take the orderTypeId of the orderTypes
        // entry at the spinner position; with no order types loaded, orderType keeps
        // OrderRequest's default.
        if (contract.optionType.equals("C") || contract.optionType.equals("P")) {
            order.orderType = 2;
        } else if (orderTypes.size() > 0) {
            Spinner orderTypeSpinner = (Spinner) findViewById(R.id.cboOrderType);
            int selIndex = orderTypeSpinner.getSelectedItemPosition();
            order.orderType = Integer.parseInt(((OrderTypeItem) orderTypes.get(selIndex)).orderTypeId());
        }
        order.price = priceText.getText().toString();
        order.limitPrice = limitPriceText.getText().toString();
        order.quantity = qtyText.getText().toString();
        // Bid orders carry orderFlag 1 (ask orders 0).
        order.orderFlag = 1;
        order.expiry = contract.expiry;
        order.optionType = contract.optionType;
        TextView codeText = (TextView) findViewById(R.id.lblCode);
        // The code sent is the text of the ticket's code label, which reloadContract keeps equal
        // to contract.code.
        order.code = codeText.getText().toString();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showOrderResult();
            }
        };
        task = new OrderStatusTask("ForeignFutureInputOrder",
                ((Activity) context).getParent(), handler, true, order);
        task.execute(0);
    }

    /**
     * Reloads expiries for the chosen type, from the cache when current or from the server
     * otherwise; a null server result is treated as an empty list. Both paths end in
     * applyContractOptions. It does nothing until ready is set.
     */
    public final void loadExpiryDates() {
        try {
            if (!ready) return;
            if (!dataService.isExpiryCurrent(contract.exchange,
                    contract.commodityCode, optionType)) {
                Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        expiries = (ArrayList) task.result;
                        if (expiries == null) expiries = new ArrayList();

                        for (Object obj : expiries) {
                            PaddedCode expiry = (PaddedCode) obj;
                            database.execSQL("insert into  FFExpiry " +
                                    "(Exchange, CommodityCode,  ContractType, " +
                                    "ExpiryMonth, ExpiryYear, LastUpdateTime) " +
                                    "values (?, ?, ?, ?, ?, ?)",
                                    new Object[]{contract.exchange,
                                            contract.commodityCode,
                                            optionType,
                                            String.valueOf(expiry.secondary),
                                            String.valueOf(expiry.primary),
                                            String.valueOf(AppGlobals.AppState.tabName)});
                        }
                        applyContractOptions();
                    }
                };
                task = new OrderStatusTask("GetForeignFutureExpiryDateList",
                        ((Activity) context).getParent(), handler,
                        false, contract.exchange, contract.commodityCode, optionType);
                task.execute(0);
            } else {
                expiries = dataService.getExpiryMonths(contract.exchange,
                        contract.commodityCode, optionType);
                applyContractOptions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores expiries in the contract and rebuilds the expiry spinner; the new selection can fire
     * the expiry listener and start a strike load. For a future the strike is set to the "-1"
     * entry, the only one in the list.
     */
    public void applyContractOptions() {

        LinearLayout strikeRow = (LinearLayout) findViewById(R.id.row_Strike);
        contract.expiryList = expiries;
        populateExpirySpinner();

        contract.remarks = "";

        if (optionType.equals("F")) {
            strikeRow.setVisibility(View.INVISIBLE);
            contract.strikePrice = "-1";
            // The list is cleared in place, so any other reference to it, such as an older
            // contract.strikeList, is emptied as well.
            strikePrices.clear();
            strikePrices.add("-1");
            contract.strikeList = strikePrices;
            contract.optionType = optionType;
        } else {
            strikeRow.setVisibility(View.VISIBLE);
            contract.optionType = optionType;
        }
    }

    /**
     * The Handler belongs to the thread that calls this, the UI thread from the quote handler, so
     * the quote button is enabled again there after 2000 ms.
     */
    public final void scheduleRefresh() {
        Handler timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new DelayedRefreshTask(this), 2000);
    }

    /**
     * Chooses a strike and then asks for the contract code. The current strike is kept when it is
     * a positive number present in the list; otherwise the middle strike is used. An empty list
     * returns without a request.
     */
    public final void selectStrikePrice() {
        try {
            int count = strikePrices.size();
            if (count == 0) return;
            int midPoint;

            // Middle index: for 10 strikes, 10/2 - 1 = 4; for 7 strikes, (7+1)/2 - 1 = 3, the
            // exact middle.
            if (count % 2 == 0) {
                midPoint = count / 2;
            } else {
                midPoint = (count + 1) / 2;
            }
            midPoint -= 1;

            if (!AppUtils.isDouble(strikeButton.getText().toString()) ||
                    !AppUtils.isPositiveNumber(strikeButton.getText().toString()) ||
                    !strikePrices.contains(strikeButton.getText().toString())) {
                String price = (String) strikePrices.get(midPoint);
                contract.strikePrice = price;
                strikeButton.setText(price);
            }
            contract.strikeList = strikePrices;

            fetchContractCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the contract matching exchange, commodity, type, expiry and strike. On a non-null
     * result it copies ten fields into contract, runs reloadContract and closes the loading
     * dialog. A null result changes nothing and leaves the dialog showing.
     */
    public final void fetchContractCode() {
        try {

            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        ContractInfo contractInfo = (ContractInfo) task.result;
                        if (contractInfo != null) {
                            contract.code = contractInfo.contractCode;
                            contract.displayName = contractInfo.displayName;
                            contract.tradeUnit = contractInfo.tradeUnit;
                            contract.marketCode = contractInfo.marketCode;
                            contract.feedKey = contractInfo.feedKey;
                            contract.startDate = contractInfo.startDate;
                            contract.endDate = contractInfo.endDate;
                            contract.remarks = contractInfo.remarks;
                            contract.minTick = contractInfo.minTick;
                            contract.maxQty = contractInfo.maxQty;

                            reloadContract();
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            task = new OrderStatusTask("GetForeignFutureContractCode",
                    ((Activity) context).getParent(), handler, true,
                    contract.exchange, contract.commodityCode, optionType,
                    contract.expiry, contract.strikePrice);
            task.execute(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First step after the contract detail. It always fetches the type flags, stores them in
     * contractType, caches them as "T"/"F" strings, then continues with refreshExpiryDates.
     */
    public final void fetchContractType() {

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                contractType = (ContractTypeFlags) task.result;

                database.execSQL("insert into FFContractType (Exchange, CommodityCode, " +
                        "Futures, Call, Put, LastUpdateTime)" +
                        " values (?, ?, ?, ?, ?, ?)",
                        new Object[]{contract.exchange,
                                contract.commodityCode,
                                (contractType.hasFutures ? "T" : "F"),
                                (contractType.hasCall ? "T" : "F"),
                                (contractType.hasPut ? "T" : "F"),
                                String.valueOf(AppGlobals.AppState.tabName)});

                refreshExpiryDates();
            }
        };
        task = new OrderStatusTask("GetForeignFutureContractTypeList",
                ((Activity) context).getParent(), handler,
                true, contract.exchange, contract.commodityCode);
        task.execute(0);
    }

    /**
     * Loads contract.expiryList for contract.optionType, from the cache when current or by request
     * with each expiry inserted, then continues with loadStrikePrices.
     */
    public final void refreshExpiryDates() {
        if (!dataService.isExpiryCurrent(contract.exchange,
                contract.commodityCode, contract.optionType)) {
            Handler handler = new Handler() {

                public void handleMessage(Message msg) {

                    contract.expiryList = (ArrayList) task.result;

                    for (Object obj : contract.expiryList) {
                        PaddedCode expiry = (PaddedCode) obj;
                        database.execSQL("insert into  FFExpiry " +
                                "(Exchange, CommodityCode,  ContractType, ExpiryMonth, ExpiryYear, LastUpdateTime) " +
                                "values (?, ?, ?, ?, ?, ?)",
                                new Object[]{contract.exchange,
                                        contract.commodityCode,
                                        optionType,
                                        String.valueOf(expiry.secondary),
                                        String.valueOf(expiry.primary),
                                        String.valueOf(AppGlobals.AppState.tabName)});
                    }
                    loadStrikePrices();
                }
            };
            task = new OrderStatusTask("GetForeignFutureExpiryDateList",
                    ((Activity) context).getParent(), handler, true,
                    contract.exchange, contract.commodityCode,
                    contract.optionType);
            task.execute(0);
        } else {
            contract.expiryList = dataService.getExpiryMonths(contract.exchange,
                    contract.commodityCode, contract.optionType);
            loadStrikePrices();
        }
    }

    /**
     * Fills the order-type spinner. Calls and puts get the fixed resource list and orderTypes is
     * not refreshed. Futures request the server list and keep only types whose typeCode matches
     * the contract's, ignoring case.
     */
    public final void loadOrderTypes() {

        Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                allOrderTypes = (ArrayList) task.result;
                orderTypes.clear();

                ArrayList<String> types = new ArrayList<String>();
                int index = 0;
                int selected = 0;

                for (Object orderItem : allOrderTypes) {
                    OrderTypeItem orderType = (OrderTypeItem) orderItem;
                    // index counts only kept entries, so selected matches the spinner position and
                    // orderTypes.get(position) is the item shown there.
                    if (contract.typeCode.equalsIgnoreCase(orderType.typeCode())) {
                        orderTypes.add(orderType);
                        // Chinese names are shown when versionCode is "ZH" or "GB", English names
                        // otherwise.
                        if ("ZH".equals(AppGlobals.AppState.versionCode) || "GB".equals(AppGlobals.AppState.versionCode))
                            types.add(orderType.chineseName());
                        else
                            types.add(orderType.englishName());
                        // preselect the limit order type
                        if (Integer.parseInt(orderType.orderTypeId()) == 2) {
                            selected = index;
                        }
                        index++;
                    }
                }

                ArrayAdapter dataAdapter = new ArrayAdapter<String>(TradeForeignFuturePMPActivity.this,
                        android.R.layout.simple_spinner_item, types);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                orderTypeSpinner.setAdapter(dataAdapter);
                orderTypeSpinner.setSelection(selected);
            }
        };
        if (optionType.equals("C") || optionType.equals("P")) {
            ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.ordertype_foreignfuture, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            orderTypeSpinner.setAdapter(adapter);
        } else {
            task = new OrderStatusTask("getFFOrderType",
                    ((Activity) context).getParent(),
                    handler, true);
            task.execute(0);
        }
    }

    /**
     * Last loading step before initialize. It builds the contract's expiry labels, then loads the
     * strike list when the contract has none, from the cache or by request with inserts, and runs
     * initialize once a list is in place.
     */
    public final void loadStrikePrices() {
        if (contract == null || contract.exchange == null) return;
        contract.expiryLabelList = new ArrayList<String>();
        if (contract.exchange.equals(exchange)) {
            contract.expiryLabelList.add("3M");
        } else {
            for (Object obj : contract.expiryList) {
                PaddedCode expiry = (PaddedCode) obj;
                contract.expiryLabelList.add(expiry.secondary + "/" + expiry.primaryTail);
            }
        }

        if (contract.strikeList == null) {
            if (!dataService.isStrikePriceCurrent(contract.exchange,
                    contract.commodityCode, contract.optionType,
                    contract.expiry, contract.strikePrice)) {
                Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        strikePrices = (ArrayList) task.result;

                        for (Object obj : strikePrices) {
                            String strikePrice = (String) obj;
                            database.execSQL("insert into FFStrikePrice " +
                                    "(Exchange, CommodityCode, ContractType,  " +
                                    "ExpiryMonth, ExpiryYear, StrikePrice , centerStrike, LastUpdateTime) " +
                                    "values (?, ?, ?, ?, ?, ?, ?, ?)",
                                    new Object[]{contract.exchange,
                                            contract.commodityCode,
                                            contract.optionType,
                                            String.valueOf(contract.expiry.secondary),
                                            String.valueOf(contract.expiry.primary),
                                            strikePrice,
                                            contract.strikePrice,
                                            String.valueOf(AppGlobals.AppState.tabName)});
                        }
                        contract.strikeList = strikePrices;
                        initialize();
                    }
                };
                task = new OrderStatusTask("GetForeignFutureStrikePriceList",
                        (Activity) context, handler, false, contract.exchange,
                        contract.commodityCode, contract.optionType,
                        contract.expiry, contract.strikePrice);
                task.execute(0);
            } else {
                strikePrices = dataService.getStrikePrices(contract.exchange,
                        contract.commodityCode, contract.optionType,
                        contract.expiry, contract.strikePrice);
                contract.strikeList = strikePrices;
                initialize();
            }
        } else initialize();
    }

    /**
     * Row to scroll to in the strike dialog, two above the current strike. Examples: index 5 gives
     * 3; indexes 0 and 1 are kept; a strike not in the list gives -1.
     */
    public final int findStrikeIndex() {
        int index = 0;
        try {
            index = strikePrices.indexOf(strikeButton.getText().toString());
            if (index >= 2)
                index = index - 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Clears the last price and change to the normal colour, and resets depth prices and
     * quantities to "-". The null checks skip depth labels not found in the window.
     */
    public final void resetQuoteDisplay() {
        lastPrice = 0;
        lastChange = 0;

        TextView lblLastDone = (TextView) findViewById(R.id.lblLastDone);
        lblLastDone.setText("-");
        lblLastDone.setTextColor(resources.getColor(R.color.record_font_color));
        TextView lblChange = (TextView) findViewById(R.id.lblChange);
        lblChange.setText("");
        lblChange.setTextColor(resources.getColor(R.color.record_font_color));
        TextView bidQty1 = (TextView) findViewById(R.id.trade_bidQty1);
        if (bidQty1 != null) bidQty1.setText("-");
        TextView bidQty2 = (TextView) findViewById(R.id.trade_bidQty2);
        if (bidQty2 != null) bidQty2.setText("-");
        TextView bidQty3 = (TextView) findViewById(R.id.trade_bidQty3);
        if (bidQty3 != null) bidQty3.setText("-");
        TextView bidQty4 = (TextView) findViewById(R.id.trade_bidQty4);
        if (bidQty4 != null) bidQty4.setText("-");
        TextView bidQty5 = (TextView) findViewById(R.id.trade_bidQty5);
        if (bidQty5 != null) bidQty5.setText("-");
        TextView bid1 = (TextView) findViewById(R.id.trade_bid1);
        if (bid1 != null) bid1.setText("-");
        TextView bid2 = (TextView) findViewById(R.id.trade_bid2);
        if (bid2 != null) bid2.setText("-");
        TextView bid3 = (TextView) findViewById(R.id.trade_bid3);
        if (bid3 != null) bid3.setText("-");
        TextView bid4 = (TextView) findViewById(R.id.trade_bid4);
        if (bid4 != null) bid4.setText("-");
        TextView bid5 = (TextView) findViewById(R.id.trade_bid5);
        if (bid5 != null) bid5.setText("-");
        TextView ask1 = (TextView) findViewById(R.id.trade_ask1);
        if (ask1 != null) ask1.setText("-");
        TextView ask2 = (TextView) findViewById(R.id.trade_ask2);
        if (ask2 != null) ask2.setText("-");
        TextView ask3 = (TextView) findViewById(R.id.trade_ask3);
        if (ask3 != null) ask3.setText("-");
        TextView ask4 = (TextView) findViewById(R.id.trade_ask4);
        if (ask4 != null) ask4.setText("-");
        TextView ask5 = (TextView) findViewById(R.id.trade_ask5);
        if (ask5 != null) ask5.setText("-");
        TextView askQty1 = (TextView) findViewById(R.id.trade_askQty1);
        if (askQty1 != null) askQty1.setText("-");
        TextView askQty2 = (TextView) findViewById(R.id.trade_askQty2);
        if (askQty2 != null) askQty2.setText("-");
        TextView askQty3 = (TextView) findViewById(R.id.trade_askQty3);
        if (askQty3 != null) askQty3.setText("-");
        TextView askQty4 = (TextView) findViewById(R.id.trade_askQty4);
        if (askQty4 != null) askQty4.setText("-");
        TextView askQty5 = (TextView) findViewById(R.id.trade_askQty5);
        if (askQty5 != null) askQty5.setText("-");
    }

    /**
     * Adds one tappable row per strike to the dialog panel. A tap sets the target's text and
     * contract.strikePrice, asks for the contract code and closes the dialog.
     */
    public final void showStrikeSelection(final Dialog dialog, final TextView target) {
        final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
        if (strikePrices != null) {

            for (Object entry : strikePrices) {
                final String value = (String) entry;
                final TextView optionText = new TextView(context, null);
                optionText.setText(value);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                optionText.setLayoutParams(params);
                optionText.setGravity(Gravity.CENTER);
                optionText.setTextSize(30);
                optionText.setTextColor(resources.getColor(R.color.record_font_color));
                LinearLayout lineLayout = new LinearLayout(context, null);
                lineLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        target.setText(value);
                        contract.strikePrice = value;
                        fetchContractCode();
                        try {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                lineLayout.addView(optionText);
                lineLayout.setBackgroundResource(R.drawable.record_bg);
                selectionPanel.addView(lineLayout);
            }
        }
    }


    /**
     * Builds the ticket once the lists are loaded. populateFromContract runs before
     * bindClickListeners so its radio changes run no listener, and setupViewPager runs before it
     * because it fills pageViews. The parent's orientation is then set to follow the sensor.
     */
    public void initialize() {

        if (contract != null && contract.code != null)
            populateFromContract();
        loadOrderTypes();
        setupViewPager();
        setupTextFields();
        createQuoteHandler();
        bindClickListeners();
        resetQuoteDisplay();
        getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        AppGlobals.loaded = true;
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads strikes centred on strikeCenter for the dialog, with "0" treated as "-1". A current
     * cache rebuilds the panel at once; otherwise StrikeListHandler caches the server list and
     * rebuilds it.
     */
    public final void selectStrike(final Dialog dialog, final TextView targetField, final String exchange, final String commodityCode, final String contractType, final PaddedCode expiry, final String strikeCenter) {
        String center = strikeCenter.equals("0") ? "-1" : strikeCenter;
        boolean isStrikePriceCurrent = dataService.isStrikePriceCurrent(exchange, commodityCode, contractType, expiry, center);
        if (!isStrikePriceCurrent) {
            StrikeListHandler handler = new StrikeListHandler(this, dialog, targetField);
            handler.contractType = contractType;
            handler.centerStrike = center;

            task = new OrderStatusTask("GetForeignFutureStrikePriceList", ((Activity) context).getParent(),
                    handler, true, exchange, commodityCode, contractType, expiry, center);
            task.execute(0);
        } else {
            strikePrices = dataService.getStrikePrices(exchange, commodityCode, contractType, expiry, center);
            if (strikePrices != null) {
                final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
                selectionPanel.removeAllViews();
                for (Object entry : strikePrices) {
                    final String value = (String) entry;
                    final TextView optionText = new TextView(context, null);
                    optionText.setText(value);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    optionText.setLayoutParams(params);
                    optionText.setGravity(Gravity.CENTER);
                    optionText.setTextSize(30);
                    optionText.setTextColor(resources.getColor(R.color.record_font_color));
                    LinearLayout lineLayout = new LinearLayout(context, null);
                    lineLayout.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            // Besides the strike, the list just shown becomes contract.strikeList.
                            // The dialog closes before the contract code is requested.
                            targetField.setText(value);
                            contract.strikePrice = value;
                            contract.strikeList = strikePrices;
                            try {
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fetchContractCode();
                        }
                    });

                    lineLayout.addView(optionText);
                    lineLayout.setBackgroundResource(R.drawable.record_bg);
                    selectionPanel.addView(lineLayout);
                }
            }
        }
    }

    /**
     * Back first hides a visible NumKeyboard; only when the keypad is hidden does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (keyboard.getVisibility() == View.VISIBLE) {
            keyboard.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up services, the loading dialog, layout and keypad, picks the contract from the intent
     * or global state, and requests its detail. The detail callback starts the chain that ends in
     * initialize.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataService = AppGlobals.apiClient;
        database = dataService.getDatabase();

        contractType = new ContractTypeFlags();

        AppGlobals.AppState.currentScreenName = ScreenNames.trade;
        context = this;
        // The loading dialog is built on the parent activity, as are the other dialogs here.
        loadingDialog = new LoadingDialog(((Activity) context).getParent());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(((Activity) context).getParent().getString(R.string.Loading));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(getParent());
        View popupView = layoutInflater.inflate(R.layout.trade_foreign_future, null);
        setContentView(popupView);
        resources = getResources();

        View decorView = getWindow().getDecorView();
        decorView.setFocusable(true);
        decorView.requestFocus();
        // The keypad used is the one created in code: a new NumKeyboard aligned to the bottom of
        // trade_frame and hidden until a field is touched.
        keyboard = (NumKeyboard) findViewById(R.id.keyboard);
        keyboard = new NumKeyboard(this);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboard.setLayoutParams(lp);

        keyboard.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.trade_frame);
        layout.addView(keyboard);

        // An empty expiry adapter is attached here; populateFromContract and populateExpirySpinner
        // later replace it.
        Spinner expirySpinner = (Spinner) findViewById(R.id.cboExpiry);
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, expiryLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expirySpinner.setAdapter(adapter);

        orderTypeSpinner = (Spinner) findViewById(R.id.cboOrderType);
        limitPriceRow = (LinearLayout) findViewById(R.id.llLimitPrice);
        priceEdit = (EditText) findViewById(R.id.txtPrice);
        limitPriceEdit = (EditText) findViewById(R.id.txtLimitPrice);
        strikeButton = (Button) findViewById(R.id.strike);
        qtyEdit = (EditText) findViewById(R.id.txtQty);

        // For futures, the selected type's priceMode sets up the price fields: "0" fixes price at
        // 0, disables it and hides limit price; "2" shows limit price; any other value hides limit
        // price. Each change resets both prices to "0". Calls and puts are skipped.
        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (orderTypes.size() > 0) {
                    if (!contract.optionType.equals("C") && !contract.optionType.equals("P")) {
                        String priceMode = ((OrderTypeItem) orderTypes.get(position)).priceMode();
                        if (priceMode.equals("0")) {
                            limitPriceEdit.setText("0");
                            limitPriceRow.setVisibility(View.GONE);
                            priceEdit.setText("0");
                            priceEdit.setEnabled(false);
                        } else if (priceMode.equals("2")) {
                            limitPriceEdit.setText("0");
                            limitPriceRow.setVisibility(View.VISIBLE);
                            priceEdit.setText("0");
                            priceEdit.setEnabled(true);
                        } else {
                            limitPriceEdit.setText("0");
                            limitPriceRow.setVisibility(View.GONE);
                            priceEdit.setText("0");
                            priceEdit.setEnabled(true);
                        }
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        TextView txtCode = (TextView) findViewById(R.id.lblCode);
        // Defaults: price 0, quantity 1, limit price 0.
        priceEdit.setText("0");
        qtyEdit.setText("1");
        limitPriceEdit.setText("0");

        // The PRICEOBJECT extra, when extras are present, becomes both this contract and the
        // global priceData; otherwise the global priceData is used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ContractInfo returnedObject = (ContractInfo) extras.getParcelable("PRICEOBJECT");
            contract = returnedObject;
            AppGlobals.AppState.priceData = returnedObject;
            txtCode.setText(contract.code);
        } else {
            contract = AppGlobals.AppState.priceData;
            txtCode.setText(contract.code);
        }

        // The detail result replaces contract. A null result or one without a code ends loading
        // with a no-contract message.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                contract = (ContractInfo) task.result;

                if (contract != null && contract.code != null) {
                    // The detail gives the commodity (the contract name the lists are asked for),
                    // the F/C/P type (which also picks the order types) and the feed path under
                    // its own names.
                    contract.commodityCode = contract.commodityName;
                    contract.optionType = contract.typeCode = contract.contractType;
                    contract.feedKey = contract.path;
                    fetchContractType();
                } else {
                    showMessageDialog(getString(R.string.no_contract));
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        task = new OrderStatusTask("GetForeignFutureContractDetailFromContractCode",
                ((Activity) context).getParent(), handler, true, contract);
        task.execute(0);

        Button play = (Button) findViewById(R.id.btn_bid);
        Button rewind = (Button) findViewById(R.id.btn_ask);
        // With the "GR" setting, buy and sell use the buy and sell icons and white sell text;
        // otherwise buy uses the sell icon and sell a yellow gradient with black text.
        boolean isBuySellColorGreen = SettingsStore.getInstance(context).getTradeBtnColor().equals("GR");
        if (isBuySellColorGreen) {
            play.setBackground(ContextCompat.getDrawable(context, R.drawable.buy_icon));
            rewind.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
            rewind.setTextColor(Color.WHITE);
        } else {
            play.setBackground(ContextCompat.getDrawable(context, R.drawable.sell_icon));
            rewind.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_gradient_bg));
            rewind.setTextColor(Color.BLACK);
        }
    }

    /**
     * Sends key codes to the focused field through AppUtils, then always passes them on to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (qtyEdit.isFocused()) {
            AppUtils.handleNumKeyInput(keyboard, qtyEdit, keyCode, false, false);
            // After key code -3 or back, a quantity of "0" becomes "1", so the field never shows a
            // zero quantity.
            if (keyCode == -3 || keyCode == KeyEvent.KEYCODE_BACK) {
                if (qtyEdit.getText().toString().equals("0")) qtyEdit.setText("1");
            }
        } else if (priceEdit.isFocused()) {
            // Prices step by tickSize, or by 1 while tickSize is still 0.
            double tick = tickSize == 0 ? 1 : tickSize;
            AppUtils.handleNumKeyInputWithStep(keyboard, priceEdit, keyCode, true, true, tick);
        } else if (limitPriceEdit.isFocused()) {
            double tick = tickSize == 0 ? 1 : tickSize;
            AppUtils.handleNumKeyInputWithStep(keyboard, limitPriceEdit, keyCode, true, true, tick);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies a tapped price into the price field only when its text is a number.
     */
    public void onPriceClick(View view) {
        final EditText fbPrice = (EditText) findViewById(R.id.txtPrice);
        TextView tv = (TextView) view;
        if (AppUtils.isDouble(tv.getText().toString()))
            fbPrice.setText(tv.getText().toString());
    }


    /**
     * Takes the contract from global priceData and restarts streaming for its feedKey when that
     * key is non-empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.AppState.currentScreenName = ScreenNames.trade;
        contract = AppGlobals.AppState.priceData;
        if (contract != null && contract.feedKey != null && !contract.feedKey.equals("")) {
            requestQuoteForCode(contract.feedKey);
        }
    }

    /**
     * Makes the current contract global and shows its code, clears old quotes, requests a quote
     * and starts streaming feedKey when that request completes, then reloads order types for the
     * contract's type code.
     */
    public final void reloadContract() {

        AppGlobals.AppState.priceData = contract;
        TextView txtCode = (TextView) findViewById(R.id.lblCode);
        txtCode.setText(contract.code);

        resetQuoteDisplay();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                startConnectionThread(contract.feedKey, "ForeignFuture", true);
            }
        };
        task = new OrderStatusTask("ForeignFutureQuoteRequest",
                ((Activity) context).getParent(), handler, false, contract.code);
        task.execute(0);

        loadOrderTypes();
    }

    /**
     * Static accessors let the static nested listeners and handlers reach private members through
     * the activity they hold.
     */
    static ContractInfo getContract(TradeForeignFuturePMPActivity activity) {
        return activity.contract;
    }

    static OrderStatusTask getTask(TradeForeignFuturePMPActivity activity) {
        return activity.task;
    }

    static void setTask(TradeForeignFuturePMPActivity activity, OrderStatusTask task) {
        activity.task = task;
    }

    static NumKeyboard getKeyboard(TradeForeignFuturePMPActivity activity) {
        return activity.keyboard;
    }

    static void invokeShowMessageDialog(TradeForeignFuturePMPActivity activity, String msg) {
        activity.showMessageDialog(msg);
    }

    static void invokeShowOrderResult(TradeForeignFuturePMPActivity activity) {
        activity.showOrderResult();
    }

    static void invokeSubmitOrder(TradeForeignFuturePMPActivity activity, Dialog dialog) {
        activity.submitOrder(dialog);
    }

    static void invokeFetchContractCode(TradeForeignFuturePMPActivity activity) {
        activity.fetchContractCode();
    }

    /**
     * Handles the ask button. It checks the account, price, limit price, quantity and contract
     * type, then opens a confirmation dialog filled from the ticket. Its confirm listener sends
     * the order at once.
     */
    public static class AskClickListener implements View.OnClickListener {
        public final TradeForeignFuturePMPActivity activity;

        public AskClickListener(TradeForeignFuturePMPActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order and stop at the first failure, so each tap shows at most one error.
            // An empty foreign-futures account (sideText, kept by the menu's login) blocks every
            // later step.
            if (AppGlobals.AppState.sideText.equals("")) {
                TradeForeignFuturePMPActivity.invokeShowMessageDialog(this.activity, this.activity.getString(R.string.msg_FSAccError));
                return;
            }
            if (!AppUtils.isDouble(this.activity.priceEdit.getText().toString())) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
                return;
            }
            if (!AppUtils.isDouble(this.activity.limitPriceEdit.getText().toString())) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
                return;
            }
            if (!AppUtils.isPositiveNumber(this.activity.qtyEdit.getText().toString())) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
                return;
            }
            if (TradeForeignFuturePMPActivity.getContract(this.activity).contractType == null) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
                return;
            }
            // The custom keyboard is hidden before the dialog opens.
            TradeForeignFuturePMPActivity.getKeyboard(this.activity).setVisibility(View.GONE);
            Dialog detailsDialog = new Dialog(this.activity.getParent());
            detailsDialog.getWindow();
            // Android only accepts window features before
            // setContentView.
            detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.trade_conf_dialog_future);
            CheckBox tPlusOneCheck = (CheckBox) detailsDialog.findViewById(R.id.chkTPlusOne);
            tPlusOneCheck.setVisibility(View.GONE);
            LinearLayout marketStatusRow = (LinearLayout) detailsDialog.findViewById(R.id.row_marketStatus);
            marketStatusRow.setVisibility(View.GONE);
            TextView cpfDisplay = (TextView) detailsDialog.findViewById(R.id.TC_cpf);
            TextView strikeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_Strike);
            TextView orderTypeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_orderType);
            TextView expiryDisplay = (TextView) detailsDialog.findViewById(R.id.TC_expiry);
            CheckBox advisoryCheck = (CheckBox) detailsDialog.findViewById(R.id.TC_advisory);
            TextView priceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_price);
            TextView limitPriceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_limit_price);
            TextView qtyDisplay = (TextView) detailsDialog.findViewById(R.id.TC_qty);
            // The order-type line is the sell label, then " / " and the spinner's shown item.
            orderTypeDisplay.setText(this.activity.getString(R.string.btn_ask_zh) + " / " + ((Spinner) this.activity.findViewById(R.id.cboOrderType)).getSelectedItem().toString());
            if (this.activity.optionType.equals("C")) {
                cpfDisplay.setText(this.activity.resources.getString(R.string.trade_call));
            } else if (this.activity.optionType.equals("P")) {
                cpfDisplay.setText(this.activity.resources.getString(R.string.trade_put));
            } else {
                cpfDisplay.setText(this.activity.resources.getString(R.string.trade_futures));
            }
            if (this.activity.optionType.equals("F")) {
                strikeDisplay.setText("--");
            } else {
                strikeDisplay.setText(this.activity.strikeButton.getText());
            }
            expiryDisplay.setText(((Spinner) this.activity.findViewById(R.id.cboExpiry)).getSelectedItem().toString());
            priceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtPrice)).getText());
            limitPriceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtLimitPrice)).getText());
            // Quantity is re-formatted through Integer.valueOf, so "07" is shown as "7".
            qtyDisplay.setText(String.valueOf(Integer.valueOf(((EditText) this.activity.findViewById(R.id.txtQty)).getText().toString())));

            ((Button) detailsDialog.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new CancelListener(this, detailsDialog));
            Button confirmButton = (Button) detailsDialog.findViewById(R.id.tc_btn_ok);
            confirmButton.setOnClickListener(new ConfirmListener(this, advisoryCheck, confirmButton, priceDisplay, limitPriceDisplay, qtyDisplay, detailsDialog));
            detailsDialog.show();
        }

        public static class CancelListener implements View.OnClickListener {
            public final AskClickListener owner;
            public final Dialog dialog;

            public CancelListener(AskClickListener owner, Dialog dialog) {
                this.owner = owner;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Sends the ask order from the dialog's shown values. An advisory checkbox that is
         * checked, or a required password that does not match, stops the send with a message. The
         * OK button is disabled before the request.
         */
        public static class ConfirmListener implements View.OnClickListener {
            public final AskClickListener owner;
            public final CheckBox checkBox;
            public final Button button;
            public final TextView priceView;
            public final TextView limitPriceView;
            public final TextView qtyView;
            public final Dialog dialog;

            public ConfirmListener(AskClickListener owner, CheckBox checkBox, Button button, TextView priceView, TextView limitPriceView, TextView qtyView, Dialog dialog) {
                this.owner = owner;
                this.checkBox = checkBox;
                this.button = button;
                this.priceView = priceView;
                this.limitPriceView = limitPriceView;
                this.qtyView = qtyView;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                if (this.checkBox.isChecked()) {
                    AppUtils.showMessageDialog(this.owner.activity.getString(R.string.msg_advisory_warning),
                            ((Activity) this.owner.activity.context).getParent());
                    return;
                }
                // Unless the trade password is skipped (hasNetwork), the typed one must be the
                // login password (jobId); a wrong one sends nothing.
                if (!AppGlobals.AppState.hasNetwork && !((EditText) this.dialog.findViewById(R.id.TC_pwd)).getText().toString().equals(AppGlobals.AppState.jobId)) {
                    TradeForeignFuturePMPActivity.invokeShowMessageDialog(this.owner.activity, this.owner.activity.getString(R.string.pwd_incorrect_zh));
                    return;
                }
                this.owner.activity.runOnUiThread(new EnableRunnable(this));
                OrderRequest order = new OrderRequest();
                // Order type 2 for calls and puts; futures use getCode of the selected orderTypes
                // entry. orderFlag 0 marks this as an ask order.
                if (TradeForeignFuturePMPActivity.getContract(this.owner.activity).optionType.equals("C") || TradeForeignFuturePMPActivity.getContract(this.owner.activity).optionType.equals("P")) {
                    order.orderType = 2;
                } else if (this.owner.activity.orderTypes.size() > 0) {
                    order.orderType = Integer.parseInt(((OrderTypeItem) this.owner.activity.orderTypes.get(((Spinner) this.owner.activity.findViewById(R.id.cboOrderType)).getSelectedItemPosition())).getCode());
                }
                order.price = this.priceView.getText().toString();
                order.limitPrice = this.limitPriceView.getText().toString();
                order.quantity = this.qtyView.getText().toString();
                order.orderFlag = 0;
                order.expiry = TradeForeignFuturePMPActivity.getContract(this.owner.activity).expiry;
                order.contractType = TradeForeignFuturePMPActivity.getContract(this.owner.activity).optionType;
                order.code = ((TextView) this.owner.activity.findViewById(R.id.lblCode)).getText().toString();
                Handler orderHandler = new OrderHandler(this);
                TradeForeignFuturePMPActivity.setTask(this.owner.activity,
                        new OrderStatusTask("ForeignFutureInputOrder", ((Activity) this.owner.activity.context).getParent(), orderHandler, true, order));
                TradeForeignFuturePMPActivity.getTask(this.owner.activity).execute(new Integer[]{Integer.valueOf(0)});
            }

            /**
             * Disables the confirm button it holds; it runs on the UI thread before the order
             * request starts.
             */
            public static class EnableRunnable implements Runnable {
                public final ConfirmListener owner;

                public EnableRunnable(ConfirmListener owner) {
                    this.owner = owner;
                }

                @Override
                public void run() {
                    this.owner.button.setEnabled(false);
                }
            }

            /**
             * When the order request completes, it closes the confirmation dialog and has the
             * activity report the result.
             */
            public static class OrderHandler extends Handler {
                public final ConfirmListener owner;

                public OrderHandler(ConfirmListener owner) {
                    this.owner = owner;
                }

                @Override
                public void handleMessage(Message msg) {
                    try {
                        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
                            this.owner.dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    TradeForeignFuturePMPActivity.invokeShowOrderResult(this.owner.owner.activity);
                }
            }
        }
    }

    /**
     * Handles the bid button. It runs the same checks as the ask button and opens the same dialog
     * in buy colours. Its confirm listener checks market status before submitOrder sends the
     * order.
     */
    public static class BidClickListener implements View.OnClickListener {
        public final TradeForeignFuturePMPActivity activity;

        public BidClickListener(TradeForeignFuturePMPActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order and stop at the first failure, so each tap shows at most one error.
            // An empty foreign-futures account (sideText, kept by the menu's login) blocks every
            // later step.
            if (AppGlobals.AppState.sideText.equals("")) {
                TradeForeignFuturePMPActivity.invokeShowMessageDialog(this.activity, this.activity.getString(R.string.msg_FSAccError));
                return;
            }
            if (!AppUtils.isDouble(this.activity.priceEdit.getText().toString())) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
                return;
            }
            if (!AppUtils.isDouble(this.activity.limitPriceEdit.getText().toString())) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.price_incorrect), Toast.LENGTH_LONG).show();
                return;
            }
            if (!AppUtils.isPositiveNumber(this.activity.qtyEdit.getText().toString())) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.qty_incorrect), Toast.LENGTH_LONG).show();
                return;
            }
            if (TradeForeignFuturePMPActivity.getContract(this.activity).contractType == null) {
                Toast.makeText(this.activity.getParent(), this.activity.getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
                return;
            }
            // The custom keyboard is hidden before the dialog opens.
            TradeForeignFuturePMPActivity.getKeyboard(this.activity).setVisibility(View.GONE);
            Dialog detailsDialog = new Dialog(this.activity.getParent());
            detailsDialog.getWindow();
            // Android only accepts window features before
            // setContentView.
            detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.trade_conf_dialog_future);
            LinearLayout marketStatusRow = (LinearLayout) detailsDialog.findViewById(R.id.row_marketStatus);
            marketStatusRow.setVisibility(View.GONE);
            CheckBox tPlusOneCheck = (CheckBox) detailsDialog.findViewById(R.id.chkTPlusOne);
            tPlusOneCheck.setVisibility(View.GONE);
            TextView orderTypeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_orderType);
            TextView cpfDisplay = (TextView) detailsDialog.findViewById(R.id.TC_cpf);
            TextView strikeDisplay = (TextView) detailsDialog.findViewById(R.id.TC_Strike);
            TextView expiryDisplay = (TextView) detailsDialog.findViewById(R.id.TC_expiry);
            CheckBox advisoryCheck = (CheckBox) detailsDialog.findViewById(R.id.TC_advisory);
            TextView priceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_price);
            TextView limitPriceDisplay = (TextView) detailsDialog.findViewById(R.id.TC_limit_price);
            TextView qtyDisplay = (TextView) detailsDialog.findViewById(R.id.TC_qty);
            orderTypeDisplay.setText(this.activity.getString(R.string.btn_bid_zh) + " / " + ((Spinner) this.activity.findViewById(R.id.cboOrderType)).getSelectedItem().toString());
            if (this.activity.optionType.equals("C")) {
                cpfDisplay.setText(this.activity.resources.getString(R.string.trade_call));
            } else if (this.activity.optionType.equals("P")) {
                cpfDisplay.setText(this.activity.resources.getString(R.string.trade_put));
            } else {
                cpfDisplay.setText(this.activity.resources.getString(R.string.trade_futures));
            }
            if (this.activity.optionType.equals("F")) {
                strikeDisplay.setText("--");
            } else {
                strikeDisplay.setText(this.activity.strikeButton.getText());
            }
            Spinner expirySpinner = (Spinner) this.activity.findViewById(R.id.cboExpiry);
            // The expiry and quantity are copied only when found; otherwise those dialog labels
            // keep their layout text.
            if (expirySpinner != null && expirySpinner.getSelectedItem() != null) {
                expiryDisplay.setText(expirySpinner.getSelectedItem().toString());
            }
            priceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtPrice)).getText());
            limitPriceDisplay.setText(((EditText) this.activity.findViewById(R.id.txtLimitPrice)).getText());
            EditText qtyInput = (EditText) this.activity.findViewById(R.id.txtQty);
            if (qtyInput != null && qtyInput.getText() != null) {
                qtyDisplay.setText(String.valueOf(Integer.valueOf(qtyInput.getText().toString())));
            }
            ((Button) detailsDialog.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new CancelListener(this, detailsDialog));
            ((Button) detailsDialog.findViewById(R.id.tc_btn_ok)).setOnClickListener(new ConfirmListener(this, advisoryCheck, detailsDialog));
            detailsDialog.show();
        }

        public static class CancelListener implements View.OnClickListener {
            public final BidClickListener owner;
            public final Dialog dialog;

            public CancelListener(BidClickListener owner, Dialog dialog) {
                this.owner = owner;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Stops on a checked advisory box or a wrong required password. Otherwise it disables OK
         * and asks for the market status, and MarketStatusHandler then submits the order or
         * reports that the market is closed.
         */
        public static class ConfirmListener implements View.OnClickListener {
            public final BidClickListener owner;
            public final CheckBox checkBox;
            public final Dialog dialog;

            public ConfirmListener(BidClickListener owner, CheckBox checkBox, Dialog dialog) {
                this.owner = owner;
                this.checkBox = checkBox;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                if (this.checkBox.isChecked()) {
                    AppUtils.showMessageDialog(this.owner.activity.getString(R.string.msg_advisory_warning),
                            ((Activity) this.owner.activity.context).getParent());
                } else if (!AppGlobals.AppState.hasNetwork && !((EditText) this.dialog.findViewById(R.id.TC_pwd)).getText().toString().equals(AppGlobals.AppState.jobId)) {
                    // Unless the trade password is skipped (hasNetwork), the typed one must be the
                    // login password (jobId); a wrong one sends nothing.
                    TradeForeignFuturePMPActivity.invokeShowMessageDialog(this.owner.activity, this.owner.activity.getString(R.string.pwd_incorrect_zh));
                } else {
                    v.setEnabled(false);
                    Handler statusHandler = new MarketStatusHandler(this);
                    TradeForeignFuturePMPActivity.setTask(this.owner.activity,
                            new OrderStatusTask("getForeignFutureMarketStatus", ((Activity) this.owner.activity.context).getParent(), statusHandler, true));
                    TradeForeignFuturePMPActivity.getTask(this.owner.activity).execute(new Integer[]{Integer.valueOf(0)});
                }
            }

            /**
             * Reads the status request's Boolean result from the shared task. When the market is
             * closed it enables OK again so the user can retry.
             */
            public static class MarketStatusHandler extends Handler {
                public final ConfirmListener owner;

                public MarketStatusHandler(ConfirmListener owner) {
                    this.owner = owner;
                }

                @Override
                public void handleMessage(Message msg) {
                    // The order is only submitted while the market is open
                    if ((Boolean) TradeForeignFuturePMPActivity.getTask(this.owner.owner.activity).result) {
                        TradeForeignFuturePMPActivity.invokeSubmitOrder(this.owner.owner.activity, this.owner.dialog);
                    } else {
                        this.owner.dialog.findViewById(R.id.tc_btn_ok).setEnabled(true);
                        TradeForeignFuturePMPActivity.invokeShowMessageDialog(this.owner.owner.activity,
                                this.owner.owner.activity.getString(R.string.market_close));
                    }
                }
            }
        }
    }

    /**
     * Handles a strike list fetched for the strike dialog. It caches each strike and rebuilds the
     * dialog panel so each row, when tapped, sets the strike and asks for the contract code.
     * contractType and centerStrike carry the request's type and centre into the cached rows.
     */
    public static class StrikeListHandler extends Handler {
        public final TradeForeignFuturePMPActivity activity;
        public final Dialog dialog;
        public final TextView strikeView;
        public String contractType;
        public String centerStrike;

        public StrikeListHandler(TradeForeignFuturePMPActivity activity, Dialog dialog, TextView strikeView) {
            this.activity = activity;
            this.dialog = dialog;
            this.strikeView = strikeView;
        }

        @Override
        public void handleMessage(Message msg) {
            this.activity.strikePrices = (ArrayList) TradeForeignFuturePMPActivity.getTask(this.activity).result;
            // A null result gives an empty iterator, so nothing is cached, and the null check
            // below leaves the panel unchanged.
            Iterator searchValues2 = this.activity.strikePrices != null ? this.activity.strikePrices.iterator() : new ArrayList().iterator();
            while (searchValues2.hasNext()) {
                // Each strike is stored with the contract's current exchange, commodity and expiry
                // and the requested type, and the requested centre goes in centerStrike.
                String strikePrice = (String) searchValues2.next();
                // Cache the received strike prices locally
                this.activity.database.execSQL("insert into FFStrikePrice (Exchange, CommodityCode, ContractType,  ExpiryMonth, ExpiryYear, StrikePrice , centerStrike, LastUpdateTime) values (?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{
                                String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).exchange),
                                String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).commodityCode),
                                String.valueOf(this.contractType),
                                String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).expiry.month),
                                String.valueOf(TradeForeignFuturePMPActivity.getContract(this.activity).expiry.year),
                                String.valueOf(strikePrice),
                                String.valueOf(this.centerStrike),
                                String.valueOf(AppGlobals.AppState.tabName)});
            }
            if (this.activity.strikePrices != null) {
                LinearLayout strikePanel = (LinearLayout) this.dialog.findViewById(R.id.SelectionPanel);
                strikePanel.removeAllViews();
                Iterator searchValues = this.activity.strikePrices.iterator();
                while (searchValues.hasNext()) {
                    String strike = (String) searchValues.next();
                    TextView tex = new TextView(this.activity.context, null);
                    tex.setText(strike);
                    tex.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tex.setGravity(Gravity.CENTER);
                    tex.setTextSize(30.0f);
                    tex.setTextColor(this.activity.resources.getColor(R.color.record_font_color));
                    LinearLayout showTex = new LinearLayout(this.activity.context, null);
                    showTex.setOnClickListener(new SelectListener(this, strike));
                    showTex.addView(tex);
                    showTex.setBackgroundResource(R.drawable.record_bg);
                    strikePanel.addView(showTex);
                }
            }
        }

        /**
         * Tap on one strike row. It stores the strike and the fetched list in the contract, closes
         * the dialog, then asks for the contract code.
         */
        public static class SelectListener implements View.OnClickListener {
            public final StrikeListHandler owner;
            public final String strike;

            public SelectListener(StrikeListHandler owner, String strike) {
                this.owner = owner;
                this.strike = strike;
            }

            @Override
            public void onClick(View v) {
                this.owner.strikeView.setText(this.strike);
                TradeForeignFuturePMPActivity.getContract(this.owner.activity).strikePrice = this.strike;
                TradeForeignFuturePMPActivity.getContract(this.owner.activity).strikeList = this.owner.activity.strikePrices;
                try {
                    if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
                        this.owner.dialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                TradeForeignFuturePMPActivity.invokeFetchContractCode(this.owner.activity);
            }
        }
    }

    /**
     * Runnable that scheduleRefresh posts; run enables the quote button again through
     * QuoteButtonEnabler.
     */
    public static class DelayedRefreshTask extends QuoteButtonEnabler {
        public final TradeForeignFuturePMPActivity activity;

        public DelayedRefreshTask(TradeForeignFuturePMPActivity activity) {
            // QuoteButtonEnabler is an inner class, so its constructor needs this activity as the
            // enclosing instance.
            activity.super();
            this.activity = activity;
        }

        @Override
        public void run() {
            super.run();
        }
    }
}
