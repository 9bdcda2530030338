/*
 * Shows the saved future watch lists as swipeable pages, each an inflated table whose rows show
 * contract code, expiry, strike and bid, ask, high and low prices. onCreate builds the pages with
 * setupPager, then fetches the lists with an OrderStatusTask. That task's handler runs
 * reloadCurrentPage, which passes the current page's feed codes to startConnectionThread,
 * recreates the price handlers and rebinds every page through refreshAllPages. Price messages
 * reach mHandler, which writes them through updatePriceLabel with a one-second colour flash.
 * Tapping a contract or price cell opens the trade tab; toggleEditMode shows delete buttons that
 * lead to FuturePMPOMDLiteDeleteClickListener and, when switched off, sends an update request.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContractInfo;
import unnamed.ContractInfo2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.WatchList;

/**
 * Watch-list screen for future contracts, one pager page per entry of
 * AppGlobals.AppState.historyList, each with at most 10 visible contract rows. Its header
 * buttons and title views belong to the grandparent activity, reached through
 * getParent().getParent().
 */
public class WatchListViewPagerFuturePMPOMDLiteActivity extends BaseActivity {

    /**
     * One inflated watchlist_future view per historyList entry, kept at the same index;
     * refreshAllPages trims or extends it to the list's size, and PageAdapter serves views from it
     * by position.
     */
    public List<View> pageViews;
    /**
     * The most recently started request. onCreate, toggleEditMode and the delete listener each
     * assign it, and FuturePMPOMDLiteDeleteResultHandler reads its result field.
     */
    public OrderStatusTask loadTask;
    /**
     * Set by loadPageData to the watch list being shown; its id is sent with delete requests.
     */
    public WatchList currentPage;
    /**
     * True while delete buttons and the editable title are shown. onContractClick and onPriceClick
     * do nothing while it is set, and toggleEditMode decides its branch from the old value before
     * flipping it.
     */
    public boolean editMode = false;
    /**
     * The tab-group activity from getParent(), saved in onCreate; its own parent holds the
     * txtTitle and editTitle views.
     */
    public Context parentContext;
    /**
     * Index into both pageViews and historyList; changed by onPageSelected, and by refreshAllPages
     * when pages are dropped.
     */
    public int currentPosition = 0;
    /**
     * Built by createHandlers; turns a "feedCode;price" message into a TradeFXActivity launch.
     */
    public Handler tradeHandler;
    public ViewPager viewPager;
    public PageAdapter pagerAdapter;
    /**
     * Set in setupPager to the CirclePageIndicator bound to viewPager.
     */
    public PageIndicator pageIndicator;
    /**
     * Feed codes each followed by a semicolon, such as "A;B;" for two contracts. Both loadPageData
     * and every bindPage call rewrite it, so it holds the codes of whichever page was written
     * last.
     */
    public String pageCodes;

    /**
     * Runs setupPager with whatever historyList already holds, then fetches the lists again; only
     * when that task's handler fires does reloadCurrentPage bind the fetched data.
     */
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        // Kept so the header views can be reached later as this saved context's parent.
        parentContext = getParent();
        ((Button) getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);
        AppGlobals.AppState.currentScreenName = ScreenNames.watchList;
        // Any product other than "Future" sends the getWatchList request; only "Future" sends the
        // pages-detail request.
        String symbol = "getWatchList";
        if (AppGlobals.AppState.currentProduct.equals("Future"))
            symbol = "getFutureWatchListPagesDetail";

        setupPager();
        // Fires when loadTask finishes; the message content is not read, it only triggers the
        // reload.
        final Handler loadHandler = new Handler() {
            public void handleMessage (Message msg)
            {
                reloadCurrentPage();
            }
        };
        loadTask = new OrderStatusTask(symbol, getParent(), loadHandler, false);
        loadTask.execute(0);
    }


    /**
     * Opens the trade screen for the tapped contract row using that row's bid price; does nothing
     * while editMode is set.
     */
    public void onContractClick(View view) {

        if (!editMode) {
            View pageView = pageViews.get(currentPosition);

            TextView codeLabel = (TextView) pageView.findViewById (R.id.labelCode01);
            TextView priceLabel = (TextView) pageView.findViewById (R.id.labelBid01);
            TextView feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode01);

            ContractInfo price = null;

            // Each of Contract01 to Contract10 picks that row's labels; any other id keeps the row
            // 01 labels set above.
            switch (view.getId()) {
                case R.id.Contract01:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode01);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode01);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid01);
                    break;
                case R.id.Contract02:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode02);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode02);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid02);
                    break;
                case R.id.Contract03:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode03);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode03);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid03);
                    break;
                case R.id.Contract04:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode04);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode04);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid04);
                    break;
                case R.id.Contract05:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode05);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode05);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid05);
                    break;
                case R.id.Contract06:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode06);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode06);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid06);
                    break;
                case R.id.Contract07:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode07);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode07);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid07);
                    break;
                case R.id.Contract08:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode08);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode08);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid08);
                    break;
                case R.id.Contract09:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode09);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode09);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid09);
                    break;
                case R.id.Contract10:
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode10);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode10);
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid10);
                    break;
                default:

                    break;
            }

            // The side is fixed at 1 and the price comes from the row's bid label; the code label
            // holds ContractInfo2.code as written by bindRow.
            price = new ContractInfo();
            price.contractCode = codeLabel.getText().toString();

            price.side = 1;
            price.price = priceLabel.getText().toString();
            // The same object goes into AppGlobals.AppState.priceData and, through the bundle,
            // into the trade screen's intent.
            AppGlobals.AppState.priceData = price;

            final Bundle bundle = new Bundle();
            bundle.putParcelable("PRICEOBJECT", price);
            final Intent intent = new Intent(getParent(), TradeFuturePMPOMDDLiteActivity.class);
            intent.putExtras(bundle);
            // The loading dialog stays up for a fixed 500 ms; the Runnable then dismisses it and
            // asks the TabGroupActivity parent to open the trade tab with the intent.
            final ProgressDialog progress = new LoadingDialog(getParent());
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(getString(R.string.Loading));
            progress.show();
            android.os.Handler handler=new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                    // The dismiss is guarded and its exceptions are only printed, so a dialog
                    // whose window is gone does not stop the tab launch below.
                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    parentActivity.launchTab(ScreenNames.trade, intent);
                }
            },500);
        }
    }


    /**
     * Opens the trade screen for a tapped bid or ask cell, carrying that cell's price; does
     * nothing while editMode is set.
     */
    public void onPriceClick(View view) {
        if (!editMode) {
            View pageView = pageViews.get(currentPosition);

            TextView codeLabel = (TextView) pageView.findViewById (R.id.labelCode01);
            TextView priceLabel = (TextView) pageView.findViewById (R.id.labelBid01);
            TextView feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode01);
            int side = 0;
            ContractInfo price = null;

            // Ask cells set side 1 and bid cells leave it at 0. Any other view id falls to the
            // default, which sets side 1 but keeps the row 01 bid label.
            switch (view.getId()) {
                case R.id.layoutAsk01:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk01);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode01);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode01);
                    side = 1;
                    break;
                case R.id.layoutAsk02:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk02);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode02);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode02);
                    side = 1;
                    break;
                case R.id.layoutAsk03:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk03);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode03);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode03);
                    side = 1;
                    break;
                case R.id.layoutAsk04:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk04);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode04);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode04);
                    side = 1;
                    break;
                case R.id.layoutAsk05:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk05);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode05);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode05);
                    side = 1;
                    break;
                case R.id.layoutAsk06:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk06);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode06);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode06);
                    side = 1;
                    break;
                case R.id.layoutAsk07:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk07);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode07);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode07);
                    side = 1;
                    break;
                case R.id.layoutAsk08:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk08);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode08);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode08);
                    side = 1;
                    break;
                case R.id.layoutAsk09:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk09);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode09);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode09);
                    side = 1;
                    break;
                case R.id.layoutAsk10:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelAsk10);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode10);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode10);
                    side = 1;
                    break;
                case R.id.layoutBid01:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid01);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode01);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode01);
                    break;
                case R.id.layoutBid02:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid02);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode02);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode02);
                    break;
                case R.id.layoutBid03:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid03);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode03);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode03);
                    break;
                case R.id.layoutBid04:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid04);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode04);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode04);
                    break;
                case R.id.layoutBid05:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid05);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode05);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode05);
                    break;
                case R.id.layoutBid06:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid06);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode06);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode06);
                    break;
                case R.id.layoutBid07:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid07);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode07);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode07);
                    break;
                case R.id.layoutBid08:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid08);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode08);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode08);
                    break;
                case R.id.layoutBid09:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid09);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode09);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode09);
                    break;
                case R.id.layoutBid10:
                    priceLabel = (TextView) pageView.findViewById (R.id.labelBid10);
                    codeLabel = (TextView) pageView.findViewById (R.id.labelCode10);
                    feedCodeLabel = (TextView) pageView.findViewById (R.id.labelFeedCode10);
                    break;
                default:
                    side = 1;
                    break;
            }
            // With an empty price label nothing is opened and no global state changes.
            if (!priceLabel.getText().toString().equals("")) {
                // The global priceData gets a new ContractInfo carrying only the contract code;
                // side and price travel only in the bundled object.
                AppGlobals.AppState.priceData = new ContractInfo();
                AppGlobals.AppState.priceData.contractCode=codeLabel.getText().toString();
                price = new ContractInfo();
                price.contractCode = codeLabel.getText().toString();
                price.side = side;
                price.price = priceLabel.getText().toString();

                final Bundle bundle = new Bundle();
                bundle.putParcelable("PRICEOBJECT", price);
                final Intent intent = new Intent(getParent(), TradeFuturePMPOMDDLiteActivity.class);
                intent.putExtras(bundle);
                // Same 500 ms loading-dialog delay and tab launch as onContractClick.
                final ProgressDialog progress = new LoadingDialog(getParent());
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage(getString(R.string.Loading));
                progress.show();
                android.os.Handler handler=new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                        try {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        parentActivity.launchTab(ScreenNames.trade, intent);
                    }
                },500);
            }
        }
    }


    /**
     * Restores the header for this screen each time it returns: edit button shown, back hidden,
     * and search enabled only outside edit mode. onPause does not clear editMode, so a screen left
     * in edit mode gets its Done label and editable title back here.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.VISIBLE);
        ((Button) getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);
        getParent().getParent().findViewById(R.id.search_icon).setEnabled(!editMode);
        if (editMode) {
            editButton.setText(getString(R.string.done));
            ((TextView) ((Activity) parentContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.GONE);
            ((EditText) ((Activity) parentContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the shared header to its state for other screens, hiding the edit button and showing
     * back and the plain title, without changing editMode.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.GONE);
        ((Button) getParent().getParent().findViewById(R.id.back)).setVisibility(View.VISIBLE);
        editButton.setText(getString(R.string.edit));
        ((TextView) ((Activity) parentContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
        ((EditText) ((Activity) parentContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
    }

    /**
     * Repeats onPause's header reset.
     */
    @Override
    public void onStop(){
        super.onStop();
        Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.GONE);
        ((Button) getParent().getParent().findViewById(R.id.back)).setVisibility(View.VISIBLE);
        editButton.setText(getString(R.string.edit));
        ((TextView) ((Activity) parentContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
        ((EditText) ((Activity) parentContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
    }


    /**
     * Resyncs the page views after historyList changes, as after a load or a watch-list update.
     * Example: three views, currentPosition 2, and a list now holding two entries: the last view
     * is dropped and currentPosition becomes 1. With an empty list, currentPosition becomes 0.
     */
    private void refreshAllPages ()
    {
        // Keep one page view per watch list so the adapter count matches pageViews
        while (pageViews.size() > AppGlobals.AppState.historyList.size())
            pageViews.remove(pageViews.size() - 1);
        while (pageViews.size() < AppGlobals.AppState.historyList.size())
            addPageView(pageViews.size());
        if (currentPosition >= pageViews.size())
            currentPosition = Math.max(pageViews.size() - 1, 0);
        int pageCount = pageViews.size();
        // All rows are hidden first, because bindPage only shows rows that have a contract; rows
        // of removed contracts therefore stay hidden.
        hideAllRows();

        for (int i = 0; i < pageCount; ++i)
            bindPage(pageViews.get(i), i);
        // PageAdapter returns POSITION_NONE, so this makes the pager drop and re-add every page
        // view.
        pagerAdapter.notifyDataSetChanged();

        // bindPage also writes the title and pageCodes, so binding the current page last leaves
        // them showing the page the user is on rather than the last page in the loop.
        if (pageCount > 0)
            bindPage(pageViews.get(currentPosition), currentPosition);
    }


    /**
     * Runs once the initial list request finishes. The order matters: loadPageData fixes
     * currentPage and pageCodes and starts the connection, and createHandlers points the price
     * handlers at this page. Only then does refreshAllPages rebuild the views. Any exception stops
     * the remaining steps and is only printed.
     */
    private void reloadCurrentPage ()
    {
        try {
            loadPageData(currentPosition);
            createHandlers(currentPosition);
            // The second quote request follows 500 ms after the handlers are set up, with the
            // codes taken now, before refreshAllPages rewrites pageCodes.
            startConnectionThreadLater(pageCodes, "Future", true);
            refreshAllPages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the new view before appending it, so its index in pageViews equals position; callers
     * pass the current size to keep that true.
     */
    private void addPageView (int position)
    {
        View newPage = getLayoutInflater().inflate(R.layout.watchlist_future, null);
        bindPage(newPage, position);
        pageViews.add(newPage);
    }


    /**
     * Builds the initial views, wires the header edit button to toggleEditMode, attaches the
     * adapter and indicator, then loads page 0's data and handlers. It runs before any request has
     * completed, so historyList may still hold earlier data here.
     */
    private void setupPager ()
    {
        pageViews = new ArrayList<View>();
        int count = AppGlobals.AppState.historyList.size();

        for (int i = 0; i < count; ++i) {
            addPageView(i);
        }

        final Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.VISIBLE);
        ((Button) getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                toggleEditMode(editButton);
            }
        });

        pagerAdapter = new PageAdapter();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        CirclePageIndicator pageIndicator = (CirclePageIndicator)
                findViewById(R.id.pageIndicator);
        WatchListViewPagerFuturePMPOMDLiteActivity.this.pageIndicator = pageIndicator;
        pageIndicator.setOnPageChangeListener(new PageChangeListener());
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setBackgroundColor(0xFF4D4D4D);
        pageIndicator.setPageColor(0xff888888);
        pageIndicator.setFillColor(0x880022FF);
        // Starts at page 0, which matches currentPosition's initial value on creation.
        loadPageData(0);
        createHandlers(0);
    }


    /**
     * Makes the page at position current. It records the page in currentPage, shows its name in
     * both the title and the edit field, builds pageCodes from its contracts' feed codes and
     * passes them to startConnectionThread with the current product. An out-of-range position,
     * such as 0 on an empty historyList, throws inside the try and is only printed, so no
     * connection starts.
     */
    private void loadPageData (int position)
    {
        try {
            pageCodes = "";
            WatchList page = currentPage = AppGlobals.AppState.historyList.get(position + 0);
            // The title views are looked up in the grandparent activity on each call.
            TextView textView = (TextView) getParent().getParent().findViewById(R.id.txtTitle);
            textView.setText(page.name);
            EditText editText = (EditText) getParent().getParent().findViewById(R.id.editTitle);
            editText.setText(page.name);
            ArrayList<ContractInfo2> contracts = page.contracts;
            int contractCount = contracts.size();

            for (int i = 0; i < contractCount; ++i) {
                ContractInfo2 contract = contracts.get(i);
                // Each contract contributes its code here, including contracts past the tenth,
                // which have no row on screen.
                pageCodes += contract.feedCode + ";";
            }
            startConnectionThread(pageCodes, AppGlobals.AppState.currentProduct, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the numbered rows of every page so that a rebind starts from a blank table. The number
     * of rows handled per page is the table's child count, with child i mapped to tableRow of
     * number i + 1.
     */
    private void hideAllRows ()
    {
        for (View pageView : pageViews) {
            TableLayout pageTable = (TableLayout) pageView.findViewById(R.id.page_watchlist);
            int rowCount = pageTable.getChildCount();

            for (int i = 0; i < rowCount; ++i) {
                TableRow row = (TableRow) pageTable.findViewById(R.id.tableRow01);

                switch (i + 1) { // row number
                    case 1:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow01);
                        break;
                    case 2:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow02);
                        break;
                    case 3:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow03);
                        break;
                    case 4:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow04);
                        break;
                    case 5:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow05);
                        break;
                    case 6:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow06);
                        break;
                    case 7:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow07);
                        break;
                    case 8:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow08);
                        break;
                    case 9:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow09);
                        break;
                    case 10:
                        row = (TableRow) pageTable.findViewById(R.id.tableRow10);
                        break;
                }
                row.setVisibility(View.GONE);
            }
        }
    }


    //Bind a page view to the data of a particular list page
    private void bindPage (View pageView, int position)
    {
        // pageCodes is rebuilt from this page alone, so each call replaces the codes of the page
        // bound before it.
        pageCodes = "";
        WatchList page = AppGlobals.AppState.historyList.get(position + 0);

        // A null list entry leaves the view untouched apart from the cleared pageCodes.
        if (page != null) {
            // The header title and edit field are set to this page's name on every call;
            // refreshAllPages binds the current page last so they end up showing it.
            TextView textView = (TextView) ((Activity) getParent()).getParent().findViewById(R.id.txtTitle);
            textView.setText(page.name);
            EditText editText = (EditText) ((Activity) getParent()).getParent().findViewById(R.id.editTitle);
            editText.setText(page.name);
            ArrayList<ContractInfo2> contracts = page.contracts;

            if (contracts != null) {
                int count = contracts.size();

                // Every contract's feed code is added to pageCodes, but only the first ten get a
                // row; an eleventh contract matches no case below and stays off screen.
                for (int i = 0; i < count; ++i) {
                    ContractInfo2 contract = contracts.get(i);
                    pageCodes += contract.feedCode + ";";

                    // Rows are only made visible here; hiding is left to hideAllRows, so binding
                    // without it first can leave rows from an earlier, longer list showing.
                    switch (i + 1) {
                        case 1: // row number
                            pageView.findViewById(R.id.tableRow01).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode01, R.id.labelFeedCode01, R.id.labelMonth01, R.id.labelYear01, R.id.labelStrike01, contract);
                            break;
                        case 2:
                            pageView.findViewById(R.id.tableRow02).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode02, R.id.labelFeedCode02, R.id.labelMonth02, R.id.labelYear02, R.id.labelStrike02, contract);
                            break;
                        case 3:
                            pageView.findViewById(R.id.tableRow03).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode03, R.id.labelFeedCode03, R.id.labelMonth03, R.id.labelYear03, R.id.labelStrike03, contract);
                            break;
                        case 4:
                            pageView.findViewById(R.id.tableRow04).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode04, R.id.labelFeedCode04, R.id.labelMonth04, R.id.labelYear04, R.id.labelStrike04, contract);
                            break;
                        case 5:
                            pageView.findViewById(R.id.tableRow05).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode05, R.id.labelFeedCode05,  R.id.labelMonth05, R.id.labelYear05, R.id.labelStrike05, contract);
                            break;
                        case 6:
                            pageView.findViewById(R.id.tableRow06).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode06, R.id.labelFeedCode06,  R.id.labelMonth06, R.id.labelYear06, R.id.labelStrike06, contract);
                            break;
                        case 7:
                            pageView.findViewById(R.id.tableRow07).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode07, R.id.labelFeedCode07,  R.id.labelMonth07, R.id.labelYear07, R.id.labelStrike07, contract);
                            break;
                        case 8:
                            pageView.findViewById(R.id.tableRow08).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode08, R.id.labelFeedCode08,  R.id.labelMonth08, R.id.labelYear08, R.id.labelStrike08, contract);
                            break;
                        case 9:
                            pageView.findViewById(R.id.tableRow09).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode09, R.id.labelFeedCode09, R.id.labelMonth09, R.id.labelYear09, R.id.labelStrike09, contract);
                            break;
                        case 10:
                            pageView.findViewById(R.id.tableRow10).setVisibility(View.VISIBLE);
                            bindRow(pageView, R.id.labelCode10, R.id.labelFeedCode10, R.id.labelMonth10, R.id.labelYear10, R.id.labelStrike10, contract);
                            break;
                    }
                }
            }
        }
    }
    /**
     * Fills one row's labels from a contract; the ids passed in pick which of the ten rows is
     * written.
     */
    private void bindRow (View pageView, int codeId, int feedCodeId, int monthId, int yearId, int strikeId, ContractInfo2 contract)
    {
        TextView feedCodeLabel = (TextView) pageView.findViewById(feedCodeId);
        feedCodeLabel.setText(String.valueOf(contract.feedCode));
        TextView label = (TextView) pageView.findViewById(monthId);
        String monthText;
        // Prefixing 0 and keeping the last three characters pads single-digit months: "3" gives
        // "03/", while "12" gives "012/" and keeps "12/".
        monthText = "0" + contract.month + "/";
        // A month of "0" or an empty string shows "--/" instead.
        if(contract.month.equals("0")||contract.month.equals(""))
            label.setText("--/");
        else
            label.setText(monthText.substring(monthText.length()-3));
        label = (TextView) pageView.findViewById(yearId);
        // Only a year longer than two characters shows its last two; a year of two characters or
        // fewer shows "--".
        if(contract.year.length()>2)
            label.setText(contract.year.substring(contract.year.length()-2));
        else
            label.setText("--");
        // Only call or put contracts write the strike label; for others it is cleared.
        if(contract.callPut.equals("C")||contract.callPut.equals("P")) {
            label = (TextView) pageView.findViewById(strikeId);
            // For strike "100" and callPut "C" this writes "  (100C)".
            label.setText("  (" + contract.strike + contract.callPut + ")");
        } else {
            ((TextView) pageView.findViewById(strikeId)).setText("");
        }
        label = (TextView) pageView.findViewById(codeId);
        // This is the label that onContractClick and onPriceClick read back as the contract code.
        label.setText(String.valueOf(contract.code));
    }


    /**
     * Serves the views held in pageViews and creates none itself.
     */
    public class PageAdapter extends PagerAdapter
    {
        @Override
        public int getCount ()
        {
            // Counted from historyList rather than pageViews; refreshAllPages brings pageViews to
            // the same size before it notifies the adapter.
            return AppGlobals.AppState.historyList.size();
        }
        /**
         * Adds the prebuilt view for position to the pager and returns it as the page key, which
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem (View collection, int position)
        {
            ((ViewPager) collection).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }
        @Override
        public void destroyItem (View collection, int position, Object view)
        {
            ((ViewPager) collection).removeView((View) view);
        }
        @Override
        public boolean isViewFromObject (View view, Object object)
        {
            return view == ((View) object);
        }
        /**
         * With POSITION_NONE, notifyDataSetChanged removes and re-adds every
         * page.
         */
        @Override
        public int getItemPosition (Object object)
        {
            // no fixed position: pages are always recreated
            return POSITION_NONE;
        }
        @Override
        public void finishUpdate (View collection)
        {
        }
        @Override
        public void restoreState (Parcelable state, ClassLoader loader)
        {
        }
        @Override
        public Parcelable saveState ()
        {
            // Nothing is saved, so the pager restores no page state; restoreState and the update
            // hooks are empty.
            return null;
        }
        @Override
        public void startUpdate (View collection)
        {
        }
    }


    /**
     * Keeps currentPosition in step with the pager and saves title edits before a page is left.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged (int state) {

            // When a drag or settle begins, currentPosition still names the page being left, so
            // the text in editTitle is stored as that page's name before onPageSelected moves on.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                WatchList page = AppGlobals.AppState.historyList.get(currentPosition);
                EditText editText = (EditText) ((Activity) parentContext).getParent().findViewById(R.id.editTitle);
                page.name = editText.getText().toString();
                TextView textView = (TextView) ((Activity) parentContext).getParent().findViewById(R.id.txtTitle);
                textView.setText(page.name);
            }
        }
        @Override
        public void onPageSelected (int position)
        {
            // Set first because hideRow, hideDeleteButton and the delete buttons read
            // currentPosition, while loadPageData and createHandlers work from the index passed to
            // them.
            currentPosition = position;
            loadPageData(position);
            // Recreated so that price messages update the newly selected page's view.
            createHandlers(position);
        }
    }


    /**
     * Shows a confirmation dialog with the contract's name, expiry, strike and call/put flag.
     * Cancel only dismisses it. OK is handled by FuturePMPOMDLiteDeleteClickListener, which sends
     * the delete for this contract and row position and leaves the dismiss to its result handler.
     */
    public void showDeleteDialog (Context context, final ContractInfo2 contract, final int position)
    {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wl_delete);
        TextView label = (TextView) dialog.findViewById(R.id.WL_contract);
        label.setText(contract.name);
        label = (TextView) dialog.findViewById(R.id.WL_expiry);
        // Month and year are joined as stored, without the padding and trimming bindRow applies.
        label.setText(contract.month + "/" + contract.year);
        label = (TextView) dialog.findViewById(R.id.WL_strike);
        label.setText(contract.strike);
        label = (TextView) dialog.findViewById(R.id.WL_CPF);
        label.setText(contract.callPut);

        //cancel button
        Button cancelButton = (Button) dialog.findViewById(R.id.tc_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick (View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        //OK button
        final Button okButton = (Button) dialog.findViewById(R.id.tc_btn_ok);
        okButton.setOnClickListener(new FuturePMPOMDLiteDeleteClickListener(this, okButton, context, position, dialog, contract));
        dialog.show();

    }


    /**
     * position is the zero-based row index; this hides that row's delete button on the page at
     * currentPosition. Values outside 0 to 9 match no case and change nothing.
     */
    void hideDeleteButton (int position)
    {
        switch (position + 1) {
            case 1:
                View TableRow01 = pageViews.get(currentPosition).findViewById(R.id.frameRow01);
                Button btnEdit01 = (Button) TableRow01.findViewById(R.id.btnDelete);
                btnEdit01.setVisibility(View.GONE);
                break;
            case 2:
                View TableRow02 = pageViews.get(currentPosition).findViewById(R.id.frameRow02);
                Button btnEdit02 = (Button) TableRow02.findViewById(R.id.btnDelete);
                btnEdit02.setVisibility(View.GONE);
                break;
            case 3:
                View TableRow03 = pageViews.get(currentPosition).findViewById(R.id.frameRow03);
                Button btnEdit03 = (Button) TableRow03.findViewById(R.id.btnDelete);
                btnEdit03.setVisibility(View.GONE);
                break;
            case 4:
                View TableRow04 = pageViews.get(currentPosition).findViewById(R.id.frameRow04);
                Button btnEdit04 = (Button) TableRow04.findViewById(R.id.btnDelete);
                btnEdit04.setVisibility(View.GONE);
                break;
            case 5:
                View TableRow05 = pageViews.get(currentPosition).findViewById(R.id.frameRow05);
                Button btnEdit05 = (Button) TableRow05.findViewById(R.id.btnDelete);
                btnEdit05.setVisibility(View.GONE);
                break;
            case 6:
                View TableRow06 = pageViews.get(currentPosition).findViewById(R.id.frameRow06);
                Button btnEdit06 = (Button) TableRow06.findViewById(R.id.btnDelete);
                btnEdit06.setVisibility(View.GONE);
                break;
            case 7:
                View TableRow07 = pageViews.get(currentPosition).findViewById(R.id.frameRow07);
                Button btnEdit07 = (Button) TableRow07.findViewById(R.id.btnDelete);
                btnEdit07.setVisibility(View.GONE);
                break;
            case 8:
                View TableRow08 = pageViews.get(currentPosition).findViewById(R.id.frameRow08);
                Button btnEdit08 = (Button) TableRow08.findViewById(R.id.btnDelete);
                btnEdit08.setVisibility(View.GONE);
                break;
            case 9:
                View TableRow09 = pageViews.get(currentPosition).findViewById(R.id.frameRow09);
                Button btnEdit09 = (Button) TableRow09.findViewById(R.id.btnDelete);
                btnEdit09.setVisibility(View.GONE);
                break;
            case 10:
                View TableRow10 = pageViews.get(currentPosition).findViewById(R.id.frameRow10);
                Button btnEdit10 = (Button) TableRow10.findViewById(R.id.btnDelete);
                btnEdit10.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides the row at zero-based index row on the page at currentPosition; this method does not
     * touch historyList, and values outside 0 to 9 change nothing.
     */
    void hideRow (int row){

        switch (row + 1){ //row number
            case 1:
                View TableRow01 = pageViews.get(currentPosition).findViewById(R.id.tableRow01);
                TableRow01.setVisibility(View.GONE);
                break;
            case 2:
                View TableRow02 = pageViews.get(currentPosition).findViewById(R.id.tableRow02);
                TableRow02.setVisibility(View.GONE);
                break;
            case 3:
                TableRow TableRow03 = (TableRow) pageViews.get(currentPosition).findViewById(R.id.tableRow03);
                TableRow03.setVisibility(View.GONE);
                break;
            case 4:
                TableRow TableRow04 = (TableRow) pageViews.get(currentPosition).findViewById(R.id.tableRow04);
                TableRow04.setVisibility(View.GONE);
                break;
            case 5:
                TableRow TableRow05 = (TableRow) pageViews.get(currentPosition).findViewById(R.id.tableRow05);
                TableRow05.setVisibility(View.GONE);
                break;
            case 6:
                TableRow TableRow06 = (TableRow) pageViews.get(currentPosition).findViewById(R.id.tableRow06);
                TableRow06.setVisibility(View.GONE);
                break;
            case 7:
                View TableRow07 = pageViews.get(currentPosition).findViewById(R.id.tableRow07);
                TableRow07.setVisibility(View.GONE);
                break;
            case 8:
                View TableRow08 = pageViews.get(currentPosition).findViewById(R.id.tableRow08);
                TableRow08.setVisibility(View.GONE);
                break;
            case 9:
                View TableRow09 = pageViews.get(currentPosition).findViewById(R.id.tableRow09);
                TableRow09.setVisibility(View.GONE);
                break;
            case 10:
                View TableRow10 = pageViews.get(currentPosition).findViewById(R.id.tableRow10);
                TableRow10.setVisibility(View.GONE);
                break;
            }
    }


    /**
     * Switches edit mode for every page view, choosing the branch from the value of editMode
     * before it is flipped at the end. Leaving edit mode saves the edited title into the current
     * page, restores the plain title and hides each row's delete button. Entering it shows the
     * edit field and a delete button on each visible row.
     */
    public void toggleEditMode (final Button editButton)
    {
        Iterator<View> iterator = pageViews.iterator();

        while (iterator.hasNext()) {
            View pageView = iterator.next();
            TableLayout pageTable = (TableLayout) pageView.findViewById(R.id.page_watchlist);
            int rowCount = pageTable.getChildCount();

            if (editMode) {
                editButton.setText(getString(R.string.edit));
                // The edited title becomes the name of the page at currentPosition before the
                // update request below is started.
                WatchList page = AppGlobals.AppState.historyList.get(currentPosition);
                EditText editText = (EditText) ((Activity) parentContext).getParent().findViewById(R.id.editTitle);
                page.name = editText.getText().toString();
                TextView textView = (TextView) ((Activity) parentContext).getParent().findViewById(R.id.txtTitle);
                textView.setText(page.name);
                TextView textView1 = (TextView) ((Activity) parentContext).getParent().findViewById(R.id.txtTitle);
                textView1.setVisibility(View.VISIBLE);
                EditText editText1 = (EditText) ((Activity) parentContext).getParent().findViewById(R.id.editTitle);
                editText1.setVisibility(View.GONE);

                // Hides the delete buttons on all children of the table, including rows that are
                // already hidden.
                for (int i = 0; i < rowCount; ++i) {
                    View tableRow = pageTable.getChildAt(i);
                    ((Button) tableRow.findViewById(R.id.btnDelete)).setVisibility(View.GONE);
                }
            } else {
                editButton.setText(getString(R.string.done));
                TextView textView = (TextView) ((Activity) parentContext).getParent().findViewById(R.id.txtTitle);
                textView.setVisibility(View.GONE);
                EditText editText = (EditText) ((Activity) parentContext).getParent().findViewById(R.id.editTitle);
                editText.setVisibility(View.VISIBLE);

                for (int i = 0; i < rowCount; ++i) {
                    View tableRow = pageTable.getChildAt(i);
                    // Child i of the table is paired with the tableRow numbered i + 1, and its
                    // delete button is shown only if that row is visible, that is, bindPage gave
                    // it a contract.
                    final Button btnDelete = (Button) tableRow.findViewById(R.id.btnDelete);
                    TableRow tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow01);
                    switch (i + 1) { //row number

                        case 1:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow01);
                            break;
                        case 2:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow02);
                            break;
                        case 3:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow03);
                            break;
                        case 4:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow04);
                            break;
                        case 5:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow05);
                            break;
                        case 6:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow06);
                            break;
                        case 7:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow07);
                            break;
                        case 8:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow08);
                            break;
                        case 9:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow09);
                            break;
                        case 10:
                            tableRow1 = (TableRow) pageTable.findViewById(R.id.tableRow10);
                            break;
                    }

                    // Hidden rows keep their button hidden but still receive a click listener.
                    if (tableRow1.getVisibility() == View.VISIBLE) {
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                    // Captured per row so that each button's listener knows its zero-based index.
                    final int position = i;
                    btnDelete.setOnClickListener(new View.OnClickListener () {
                        public void onClick (View view)
                        {
                            // currentPosition is read at click time, so the contract comes from
                            // the page shown then, at this row's index in that page's contracts
                            // list.
                            ContractInfo2 contract = (ContractInfo2) AppGlobals.AppState.historyList.get(currentPosition).contracts.get(position);
                            showDeleteDialog(parentContext, contract, position);
                        }
                    });
                }
            }
        }
        if (editMode) { // did we just turn editing OFF?
            editMode = false;
            getParent().getParent().findViewById(R.id.search_icon).setEnabled(true);
            String symbol = "getWatchList";
            // For "Future" the update request is sent; other products send getWatchList.
            if (AppGlobals.AppState.currentProduct.equals("Future"))
                symbol =  "UpdateClientWatchlist";
            // Once the request finishes, every page is rebound with refreshAllPages, so names and
            // contracts reflect the list after the update.
            final Handler loadHandler = new Handler() {
                @Override
                public void handleMessage (Message msg)
                {
                    refreshAllPages();
                }
            };
            loadTask = new OrderStatusTask(symbol, getParent(), loadHandler, true);
            loadTask.execute(0);
        }
        else {
            // did we just turn editing ON?
            editMode = true;
            // Search stays disabled while editing; onResume reapplies this from editMode.
            getParent().getParent().findViewById(R.id.search_icon).setEnabled(false);
        }
    }

    /**
     * Writes a new value to a price label. When both the old and the new text are numbers, it
     * colours the label by direction and schedules a reset. If either side is not numeric, only
     * the text changes.
     */
    private void updatePriceLabel (View pageView, int viewId, String newValue)
    {
        TextView textView = (TextView) pageView.findViewById(viewId);
        String oldValue = textView.getText().toString();

        if (AppUtils.isDouble(oldValue) && AppUtils.isDouble(newValue)) {
            double diff = Double.valueOf(newValue) - Double.valueOf(oldValue);

            // For colour text such as "#ff00ff00", substring(3) drops "#" and the alpha byte,
            // parseInt reads 00ff00 as 65280, and subtracting 0xFFFFFF and 1 gives 65280 -
            // 16777216 = -16711936, which is the int 0xFF00FF00, an opaque colour.
            if (diff > 0.0)
                textView.setTextColor(Integer.parseInt(
                        getString(R.color.up_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
            else if (diff < 0.0)
                textView.setTextColor(Integer.parseInt(
                        getString(R.color.down_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);

            // Only a real change schedules the reset; equal values keep whatever colour the label
            // has.
            if (diff < 0.0 || diff > 0.0) {
                Handler handler = new Handler();
                // After one second, PriceFlashTask puts back record_font_color, so the up or down
                // colour shows as a brief flash.
                handler.postDelayed(new PriceFlashTask(this, pageView, viewId), 1000);
            }
        }
        // The text is set last so that the comparison above sees the previous value.
        textView.setText(newValue);
    }


    /**
     * A Runnable that resets one label on a page view to record_font_color, using the same
     * colour-string conversion as updatePriceLabel. It is an inner class because it calls the
     * activity's getString; PriceFlashTask is its concrete subclass.
     */
    public abstract class FlashColorTask implements Runnable
    {
        public int viewId;
        public View pageView;

        public FlashColorTask (View pageView, int viewId)
        {
            this.viewId = viewId;
            this.pageView = pageView;
        }
        @Override
        public void run() {
            TextView textView = (TextView) pageView.findViewById(viewId);
            textView.setTextColor(Integer.parseInt(
                    getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
        }
    }

    /**
     * Replaces mHandler and tradeHandler with handlers bound to pageIndex, so price messages
     * update only the page last passed here. setupPager, reloadCurrentPage and onPageSelected each
     * call it after loadPageData.
     */
    private void createHandlers (final int pageIndex)
    {
        mHandler = new Handler () { // handler for receiving price updates
            @Override
            public void handleMessage (Message msg) {

                // The msg.obj text is split on ";": r[0] is a feed code matched against the row
                // labels, and r[1] is the new value.
                String[] r = msg.obj.toString().split(";");

                LinearLayout pageView = (LinearLayout) pageViews.get(pageIndex);
                // The loop runs once per child of the page's root layout. In each pass the rows
                // are tried in order from 01 to 10, and the first whose feed-code label equals
                // r[0] gets the update before continue ends that pass.
                int rowCount = pageView.getChildCount();

                // arg1: 400 bid, 410 ask, 14 low, 13 high
                for (int i = 0; i < rowCount; ++i) {
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode01)).getText()))
                    {
                        // An arg1 other than the four listed leaves the matched row unchanged.
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid01, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk01, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO01, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI01, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode02)).getText()))
                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid02, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk02, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO02, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI02, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode03)).getText()))
                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid03, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk03, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO03, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI03, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode04)).getText()))
                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid04, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk04, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO04, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI04, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode05)).getText()))
                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid05, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk05, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO05, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI05, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode06)).getText()))

                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid06, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk06, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO06, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI06, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode07)).getText()))

                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid07, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk07, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO07, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI07, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode08)).getText()))

                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid08, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk08, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO08, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI08, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode09)).getText()))
                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid09, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk09, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO09, r[1] );
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI09, r[1] );
                        continue;
                    }
                    if(r[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode10)).getText()))
                    {
                        if (msg.arg1 == 400)
                            updatePriceLabel(pageView, R.id.labelBid10, r[1] );
                        else if (msg.arg1 == 410)
                            updatePriceLabel(pageView, R.id.labelAsk10, r[1] );
                        else if (msg.arg1 == 14)
                            updatePriceLabel(pageView, R.id.labelLO10, r[1]);
                        else if (msg.arg1 == 13)
                            updatePriceLabel(pageView, R.id.labelHI10, r[1] );
                        continue;
                        }
                }
            }
        };
        // Turns a "feedCode;price" message into a ContractInfo and opens TradeFXActivity in the
        // trade tab of the TabGroupActivity parent.
        tradeHandler = new Handler() {
            @Override
            public void handleMessage (Message msg) {
                final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                Intent intent = new Intent(parentActivity, TradeFXActivity.class);
                String[] r = ((String) msg.obj).split(";");
                ContractInfo price = new ContractInfo();
                price.feedCode = r[0];
                price.price = r[1];
                Bundle bundle = new Bundle();
                bundle.putParcelable("PRICEOBJECT", price);
                intent.putExtras(bundle);
                parentActivity.launchTab(ScreenNames.trade, intent);
            }
        };
    }


}
