/*
 * Shows the watch lists as swipeable pages of up to ten contract rows and keeps their quotes live.
 * onCreate builds one page per list, then asks the server for the lists; on reply,
 * reloadCurrentPage rebuilds and rebinds every page. For the visible page, loadPage joins the feed
 * codes into feedCodes and starts the feed, and the mHandler set by setupHandlers writes incoming
 * Bid, Ask, low and high values into the rows. The edit button toggles delete buttons and an
 * editable title, and leaving edit mode uploads the changes and refreshes all pages. These steps
 * share currentPage, feedCodes, editing and loadTask.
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

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContractInfo;
import unnamed.ContractInfo2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.WatchList;

/**
 * Pager of watch lists, one page per entry in AppGlobals.AppState.historyList. It runs inside a
 * tab group: getParent() is the hosting activity and getParent().getParent() holds the shared
 * title bar with its edit, back, search and title views.
 */
public class WatchListViewPagerFuturePMPActivity extends BaseActivity {
    public ViewPager viewPager;
    public PageIndicator pageIndicator;
    public WatchListPagerAdapter pagerAdapter;

    /**
     * Inflated page views, one per historyList entry in the same order. refreshAllPages keeps the
     * two sizes equal because the adapter counts historyList but fetches its views from this list.
     */
    public List pageViews;
    /**
     * Set to getParent() in onCreate; casting it to Activity and calling getParent() reaches the
     * same title bar as getParent().getParent().
     */
    public Context context;
    /**
     * Index of the shown page in both pageViews and historyList; the delete, edit and tap handlers
     * all act on this page.
     */
    public int currentPage = 0;
    /**
     * Set by loadPage; DeleteClickListener sends its id with the delete request.
     */
    public WatchList currentWatchList;
    /**
     * Feed codes, each followed by a semicolon, e.g. codes A and B give "A;B;". Both loadPage and
     * bindPage reset and rebuild it, so it holds the codes of whichever page was handled last.
     */
    public String feedCodes;
    /**
     * True while edit mode is on; contract and price taps are then ignored and the search icon is
     * disabled.
     */
    public boolean editing = false;

    /**
     * Most recent server task. Each new request overwrites it, and FuturePMPDeleteResultHandler
     * reads its result through this field.
     */
    public OrderStatusTask loadTask;
    /**
     * Set by setupHandlers; turns a "symbol;price" message into a trade screen launch.
     */
    public Handler tradeHandler;

    /* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        // context is read by the page-change and edit handlers, so it is set before setupPager
        // installs them.
        context=this.getParent();
        ((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);

        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.watchList;
        String action;
        // For "Future" the first load fetches the futures watch list pages; any other currentProduct
        // uses the generic watch list action.
        if(AppGlobals.AppState.currentProduct.equals("Future"))
            action = "getFutureWatchListPagesDetail";
        else
            action = "getWatchList";

        // Pages are built from historyList as it stands now, so something shows before the server
        // replies; the refresh handler rebuilds them once the reply arrives.
        setupPager();

        // Runs when the initial load task reports back; reloadCurrentPage then reloads the current
        // page and rebinds every page.
        Handler refresh = new Handler() {
            public void handleMessage(Message msg) {
                reloadCurrentPage();
            }
        };

        loadTask = new OrderStatusTask(action,(Activity) getParent(),refresh,false);
        loadTask.execute(new Integer[]{0});
    }

    /**
     * Builds one page per historyList entry, shows the edit button in the title bar and wires it
     * to toggleEditMode. It then attaches the adapter and the page indicator, loads page 0 and
     * points the quote handler at it. With an empty historyList, loadPage(0) ends in its own
     * catch, which only prints.
     */
    private void setupPager() {
        // Create one page view per watchlist
        pageViews = new ArrayList<View>();

        int pages = AppGlobals.AppState.historyList.size();
        for(int i=0; i<pages; i++) {
            addPageView(i);
        }

        // Setup edit button
        final Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.VISIBLE);
        ((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);

        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleEditMode(editButton);
            }
        });


        pagerAdapter = new WatchListPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // The pager and the indicator are each given a separate PageChangeListener instance.
        viewPager.setOnPageChangeListener(new PageChangeListener());

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        pageIndicator = indicator;
        indicator.setOnPageChangeListener(new PageChangeListener());
        indicator.setViewPager(viewPager);
        // ARGB colour literals: the background and page colours are opaque, while the 0x88 alpha
        // makes the fill partly transparent.
        indicator.setBackgroundColor(0xFF4D4D4D);
        indicator.setPageColor(0xFF888888);
        indicator.setFillColor(0x880022FF);

        // loadPage sets currentWatchList, the title and feedCodes and starts the feed for page 0;
        // setupHandlers then routes quote messages to that same page.
        loadPage(0);
        setupHandlers(0);
    }

    /**
     * Brings pageViews back in line with historyList after the lists change, then rebinds every
     * page. Example: with three pages, one list left and currentPage 2, two views are removed from
     * the end and currentPage becomes max(1 - 1, 0) = 0. With an empty historyList, currentPage
     * becomes 0 and no page is bound.
     */
    private void refreshAllPages() {
        // Keep one page view per watchlist so the adapter count matches pageViews
        while(pageViews.size() > AppGlobals.AppState.historyList.size()) {
            // Extra views are dropped from the end, so pages are matched to lists by index, not by
            // identity.
            pageViews.remove(pageViews.size() - 1);
        }
        while(pageViews.size() < AppGlobals.AppState.historyList.size()) {
            // addPageView appends, so passing the current size keeps each view's index equal to
            // its list's index.
            addPageView(pageViews.size());
        }
        if(currentPage >= pageViews.size()) {
            currentPage = Math.max(pageViews.size() - 1, 0);
        }
        int pages = pageViews.size();
        // bindPage only ever turns rows visible, so all rows are hidden first; otherwise rows of
        // removed contracts would stay on screen with their old values.
        hideAllRows();

        for(int i=0; i<pages; i++) {
            bindPage((View)pageViews.get(i), i);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and re-add
        // every page view.
        pagerAdapter.notifyDataSetChanged();

        // bindPage rewrites the title bar and feedCodes for each page it binds, so binding the
        // current page last leaves both showing that page.
        if(pages > 0)
            bindPage((View)pageViews.get(currentPage), currentPage);
    }

    /**
     * Any exception here is printed and swallowed.
     */
    private void reloadCurrentPage() {
        try {
            // loadPage restarts the feed for the current page, and setupHandlers points mHandler
            // at it, before the pages are rebound.
            loadPage(currentPage);
            setupHandlers(currentPage);

            // The second feed request follows 500 ms after the first, with feedCodes taken now,
            // before refreshAllPages rewrites it as a side effect of bindPage.
            startConnectionThreadLater(feedCodes, "Future", true);

            // Rebind all pages
            refreshAllPages();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the stored views in pageViews instead of inflating on demand. The count comes from
     * historyList, so pageViews must be at least that long or pageViews.get fails for the extra
     * positions.
     */
    public class WatchListPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return AppGlobals.AppState.historyList.size();
        }

        /**
         * Adds the stored view for this position to the pager and returns that same view as the
         * page key.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView((View) pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        /**
         * Identity check, matching the key returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        /**
         * POSITION_NONE marks every page as changed, so each notifyDataSetChanged rebuilds all
         * pages instead of keeping them.
         */
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * saveState returns null and restoreState ignores its input, so the pager keeps no state
         * of its own; pages always come from historyList.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        // Keep the edited watchlist title
        @Override
        public void onPageScrollStateChanged(int state) {
            // Runs on each change to a state other than 0, which is idle. The title being edited
            // is copied into whichever list currentPage points at in that moment, and the plain
            // title is set to match.
            if (state != 0)
            {
                WatchList watchList = (WatchList) AppGlobals.AppState.historyList.get(currentPage);
                watchList.name = ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).getText().toString();
                ((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
            }
        }

        // Switch to the selected page
        @Override
        public void onPageSelected(int position) {
            // currentPage changes first because loadPage, setupHandlers and the delete and tap
            // handlers all read it.
            currentPage = position;
            loadPage(currentPage);
            setupHandlers(currentPage);
        }
    }

    /**
     * Hides rows tableRow01 to tableRow10 on every page, looping once per child of the page table.
     * A child index past ten leaves row at its tableRow01 default, so that row is simply hidden
     * again.
     */
    private void hideAllRows() {
        for (Object view : pageViews)
        {
            View pageView = (View)view;
            TableLayout tl = (TableLayout) pageView.findViewById(R.id.page_watchlist);
            int nrow = tl.getChildCount();
            for (int i=0; i<nrow; i++) {
                TableRow row = (TableRow) tl.findViewById(R.id.tableRow01);
                switch (i+1) {
                    case 1:
                        row = (TableRow) tl.findViewById(R.id.tableRow01);
                        break;
                    case 2:
                        row = (TableRow) tl.findViewById(R.id.tableRow02);
                        break;
                    case 3:
                        row = (TableRow) tl.findViewById(R.id.tableRow03);
                        break;
                    case 4:
                        row = (TableRow) tl.findViewById(R.id.tableRow04);
                        break;
                    case 5:
                        row = (TableRow) tl.findViewById(R.id.tableRow05);
                        break;
                    case 6:
                        row = (TableRow) tl.findViewById(R.id.tableRow06);
                        break;
                    case 7:
                        row = (TableRow) tl.findViewById(R.id.tableRow07);
                        break;
                    case 8:
                        row = (TableRow) tl.findViewById(R.id.tableRow08);
                        break;
                    case 9:
                        row = (TableRow) tl.findViewById(R.id.tableRow09);
                        break;
                    case 10:
                        row = (TableRow) tl.findViewById(R.id.tableRow10);
                        break;
                }
                row.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the delete button in frame row position + 1 of the current page; position is
     * zero-based, so 0 maps to frameRow01. Values outside 0 to 9 change nothing. Called after a
     * confirmed delete with the row index the dialog was opened for.
     */
    void hideDeleteButton(int position) {
        switch (position+1) {
            case 1:
                ((View)pageViews.get(currentPage)).findViewById(R.id.frameRow01).findViewById(R.id.btnDelete).setVisibility(View.GONE);
                break;
            case 2:
                ((View)pageViews.get(currentPage)).findViewById(R.id.frameRow02).findViewById(R.id.btnDelete).setVisibility(View.GONE);
                break;
            case 3:
                ((Button)((View)pageViews.get(currentPage)).findViewById(R.id.frameRow03).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
                break;
            case 4:
                ((Button)((View)pageViews.get(currentPage)).findViewById(R.id.frameRow04).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
                break;
            case 5:
                ((Button)((View)pageViews.get(currentPage)).findViewById(R.id.frameRow05).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
                break;
            case 6:
                ((Button)((View)pageViews.get(currentPage)).findViewById(R.id.frameRow06).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
                break;
            case 7:
                ((Button)((View)pageViews.get(currentPage)).findViewById(R.id.frameRow07).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
                break;
            case 8:
                ((View)pageViews.get(currentPage)).findViewById(R.id.frameRow08).findViewById(R.id.btnDelete).setVisibility(View.GONE);
                break;
            case 9:
                ((View)pageViews.get(currentPage)).findViewById(R.id.frameRow09).findViewById(R.id.btnDelete).setVisibility(View.GONE);
                break;
            case 10:
                ((View)pageViews.get(currentPage)).findViewById(R.id.frameRow10).findViewById(R.id.btnDelete).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides table row rowIndex + 1 of the current page, e.g. rowIndex 2 hides tableRow03; values
     * outside 0 to 9 change nothing. The row's labels keep their text until the page is rebound.
     */
    void hideRow(int rowIndex) {
        switch (rowIndex+1) {
            case 1:
                ((View)pageViews.get(currentPage)).findViewById(R.id.tableRow01).setVisibility(View.GONE);
                break;
            case 2:
                ((View)pageViews.get(currentPage)).findViewById(R.id.tableRow02).setVisibility(View.GONE);
                break;
            case 3:
                ((TableRow)((View)pageViews.get(currentPage)).findViewById(R.id.tableRow03)).setVisibility(View.GONE);
                break;
            case 4:
                ((TableRow)((View)pageViews.get(currentPage)).findViewById(R.id.tableRow04)).setVisibility(View.GONE);
                break;
            case 5:
                ((TableRow)((View)pageViews.get(currentPage)).findViewById(R.id.tableRow05)).setVisibility(View.GONE);
                break;
            case 6:
                ((TableRow)((View)pageViews.get(currentPage)).findViewById(R.id.tableRow06)).setVisibility(View.GONE);
                break;
            case 7:
                ((View)pageViews.get(currentPage)).findViewById(R.id.tableRow07).setVisibility(View.GONE);
                break;
            case 8:
                ((View)pageViews.get(currentPage)).findViewById(R.id.tableRow08).setVisibility(View.GONE);
                break;
            case 9:
                ((View)pageViews.get(currentPage)).findViewById(R.id.tableRow09).setVisibility(View.GONE);
                break;
            case 10:
                ((View)pageViews.get(currentPage)).findViewById(R.id.tableRow10).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Writes value into the label and flags the change when the old and new texts both parse as
     * numbers. A rise sets the up colour, a fall the down colour, and a HighlightTask posted 1000
     * ms later restores the default colour. Equal numbers or non-numeric text only replace the
     * text, with no colour change.
     */
    private void updateLabel(View view, int id, String value) {
        TextView label = (TextView) view.findViewById(id);

        // If the current value and the new value are both numeric, compare them to see if it is an up or down quote
        if (AppUtils.isDouble(label.getText().toString()) && AppUtils.isDouble(value)) {
            double data = Double.valueOf(value);
            double oldData = Double.valueOf(label.getText().toString());

            int color = -1;
            // The colour resource's string form is cut after its first three characters, and the
            // hex rest becomes an opaque ARGB int. For "#ff00ff00", "00ff00" is 65280, and 65280 -
            // 16777215 - 1 = -16711936, which is 0xFF00FF00.
            if (data > oldData) {
                // get new color for up price
                color = Integer.parseInt(getString(R.color.up_color).substring(3), 16) - Integer
                        .parseInt("FFFFFF", 16) - 1;
                label.setTextColor(color);
            } else if (data < oldData) {
                // get new color for down price
                color = Integer.parseInt(getString(R.color.down_color).substring(3), 16) - Integer
                        .parseInt("FFFFFF", 16) - 1;
                label.setTextColor(color);

            }
            // Any real change, up or down, schedules the colour reset, which runs after the new
            // colour has been applied, so the highlight lasts about a second.
            if(data < oldData  || data > oldData)
            {
                // Handler() binds to the calling thread's looper, so the reset runs on the same
                // thread that delivered the quote message.
                Handler h= new Handler();
                h.postDelayed(new HighlightTask(WatchListViewPagerFuturePMPActivity.this, view, id),1000);
            }

        }

        // Set only after the comparison, which reads the old text from this same label.
        label.setText(value);
    }

    /**
     * Opens the trade tab for the tapped contract row and is ignored in edit mode. The price sent
     * is always that row's Bid label with type 1, and an unrecognised view id falls back to row
     * 01.
     */
    public void onContractClick(View v) {
        if(!editing) {
            View page = (View)pageViews.get(currentPage);
            // Row 01's bid label is the default; the switch picks the tapped row's bid label.
            TextView price = (TextView) page.findViewById(R.id.labelBid01);
            TextView together = (TextView) page.findViewById(R.id.labelCode01);
            TextView feedcode= (TextView)page.findViewById(R.id.labelFeedCode01);
            switch (v.getId()) {
                case R.id.Contract01:
                    together = (TextView) page.findViewById(R.id.labelCode01);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode01);
                    break;
                case R.id.Contract02:
                    price = (TextView) page.findViewById(R.id.labelBid02);
                    together = (TextView) page.findViewById(R.id.labelCode02);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode02);
                    break;
                case R.id.Contract03:
                    price = (TextView) page.findViewById(R.id.labelBid03);
                    together = (TextView) page.findViewById(R.id.labelCode03);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode03);
                    break;
                case R.id.Contract04:
                    price = (TextView) page.findViewById(R.id.labelBid04);
                    together = (TextView) page.findViewById(R.id.labelCode04);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode04);
                    break;
                case R.id.Contract05:
                    price = (TextView) page.findViewById(R.id.labelBid05);
                    together = (TextView) page.findViewById(R.id.labelCode05);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode05);
                    break;
                case R.id.Contract06:
                    price = (TextView) page.findViewById(R.id.labelBid06);
                    together = (TextView) page.findViewById(R.id.labelCode06);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode06);
                    break;
                case R.id.Contract07:
                    price = (TextView) page.findViewById(R.id.labelBid07);
                    together = (TextView) page.findViewById(R.id.labelCode07);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode07);
                    break;
                case R.id.Contract08:
                    price = (TextView) page.findViewById(R.id.labelBid08);
                    together = (TextView) page.findViewById(R.id.labelCode08);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode08);
                    break;
                case R.id.Contract09:
                    price = (TextView) page.findViewById(R.id.labelBid09);
                    together = (TextView) page.findViewById(R.id.labelCode09);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode09);
                    break;
                case R.id.Contract10:
                    price = (TextView) page.findViewById(R.id.labelBid10);
                    together = (TextView) page.findViewById(R.id.labelCode10);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode10);
                    break;
            }

            // Pass the contract code and price on to the trade screen
            ContractInfo priceData = new ContractInfo();
            priceData.contractCode = together.getText().toString();
            // Contract taps always send type 1; only onPriceClick sends type 0, for Bid cells.
            priceData.type = 1;
            priceData.price = price.getText().toString();
            // The same object is stored in the global app state and passed as a Parcelable extra
            // under "PRICEOBJECT".
            AppGlobals.AppState.priceData = priceData;

            Bundle extra = new Bundle();
            extra.putParcelable("PRICEOBJECT", priceData);
            final Intent intentTrade = new Intent(getParent(), TradeFuturePMPOMDDLiteActivity.class);
            intentTrade.putExtras(extra);
            // A loading spinner shows for 500 ms before the delayed runnable launches the trade
            // tab.
            final ProgressDialog progressDialog = new LoadingDialog(getParent());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.Loading));
            progressDialog.show();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // getParent() must be a TabGroupActivity; launchTab is given the trade screen
                    // name and the prepared intent.
                    final TabGroupActivity activity = (TabGroupActivity) getParent();

                    try {
                        // Dismissal errors are printed and ignored, so the tab still launches.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }


                    activity.launchTab(AppConstants.ScreenNames.trade, intentTrade);
                }
            }, 500);
        }
    }
    /**
     * Opens the trade tab from a tapped Bid or Ask cell, with the row's code and the tapped price.
     * An unknown view id falls back to row 01's Bid price with type 1. Nothing happens in edit
     * mode or when the chosen price text is empty.
     */
    public void onPriceClick(View v) {
        if(!editing) {
            View page = (View)pageViews.get(currentPage);
            TextView price = (TextView) page.findViewById(R.id.labelBid01);
            TextView together = (TextView) page.findViewById(R.id.labelCode01);
            TextView feedcode= (TextView)page.findViewById(R.id.labelFeedCode01);
            // Bid prices use type 0, everything else type 1
            int type=1;
            switch (v.getId()) {
                case R.id.layoutBid01:
                    price = (TextView) page.findViewById(R.id.labelBid01);
                    together = (TextView) page.findViewById(R.id.labelCode01);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode01);
                    type = 0;
                    break;
                case R.id.layoutBid02:
                    price = (TextView) page.findViewById(R.id.labelBid02);
                    together = (TextView) page.findViewById(R.id.labelCode02);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode02);
                    type = 0;
                    break;
                case R.id.layoutBid03:
                    price = (TextView) page.findViewById(R.id.labelBid03);
                    together = (TextView) page.findViewById(R.id.labelCode03);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode03);
                    type = 0;
                    break;
                case R.id.layoutBid04:
                    price = (TextView) page.findViewById(R.id.labelBid04);
                    together = (TextView) page.findViewById(R.id.labelCode04);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode04);
                    type = 0;
                    break;
                case R.id.layoutBid05:
                    price = (TextView) page.findViewById(R.id.labelBid05);
                    together = (TextView) page.findViewById(R.id.labelCode05);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode05);
                    type = 0;
                    break;
                case R.id.layoutBid06:
                    price = (TextView) page.findViewById(R.id.labelBid06);
                    together = (TextView) page.findViewById(R.id.labelCode06);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode06);
                    type = 0;
                    break;
                case R.id.layoutBid07:
                    price = (TextView) page.findViewById(R.id.labelBid07);
                    together = (TextView) page.findViewById(R.id.labelCode07);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode07);
                    type = 0;
                    break;
                case R.id.layoutBid08:
                    price = (TextView) page.findViewById(R.id.labelBid08);
                    together = (TextView) page.findViewById(R.id.labelCode08);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode08);
                    type = 0;
                    break;
                case R.id.layoutBid09:
                    price = (TextView) page.findViewById(R.id.labelBid09);
                    together = (TextView) page.findViewById(R.id.labelCode09);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode09);
                    type = 0;
                    break;
                case R.id.layoutBid10:
                    price = (TextView) page.findViewById(R.id.labelBid10);
                    together = (TextView) page.findViewById(R.id.labelCode10);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode10);
                    type = 0;
                    break;
                case R.id.layoutAsk01:
                    price = (TextView) page.findViewById(R.id.labelAsk01);
                    together = (TextView) page.findViewById(R.id.labelCode01);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode01);
                    type = 1;
                    break;
                case R.id.layoutAsk02:
                    price = (TextView) page.findViewById(R.id.labelAsk02);
                    together = (TextView) page.findViewById(R.id.labelCode02);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode02);
                    type = 1;
                    break;
                case R.id.layoutAsk03:
                    price = (TextView) page.findViewById(R.id.labelAsk03);
                    together = (TextView) page.findViewById(R.id.labelCode03);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode03);
                    type = 1;
                    break;
                case R.id.layoutAsk04:
                    price = (TextView) page.findViewById(R.id.labelAsk04);
                    together = (TextView) page.findViewById(R.id.labelCode04);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode04);
                    type = 1;
                    break;
                case R.id.layoutAsk05:
                    price = (TextView) page.findViewById(R.id.labelAsk05);
                    together = (TextView) page.findViewById(R.id.labelCode05);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode05);
                    type = 1;
                    break;
                case R.id.layoutAsk06:
                    price = (TextView) page.findViewById(R.id.labelAsk06);
                    together = (TextView) page.findViewById(R.id.labelCode06);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode06);
                    type = 1;
                    break;
                case R.id.layoutAsk07:
                    price = (TextView) page.findViewById(R.id.labelAsk07);
                    together = (TextView) page.findViewById(R.id.labelCode07);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode07);
                    type = 1;
                    break;
                case R.id.layoutAsk08:
                    price = (TextView) page.findViewById(R.id.labelAsk08);
                    together = (TextView) page.findViewById(R.id.labelCode08);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode08);
                    type = 1;
                    break;
                case R.id.layoutAsk09:
                    price = (TextView) page.findViewById(R.id.labelAsk09);
                    together = (TextView) page.findViewById(R.id.labelCode09);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode09);
                    type = 1;
                    break;
                case R.id.layoutAsk10:
                    price = (TextView) page.findViewById(R.id.labelAsk10);
                    together = (TextView) page.findViewById(R.id.labelCode10);
                    feedcode= (TextView)page.findViewById(R.id.labelFeedCode10);
                    type = 1;
                    break;
            }
            // Pass the contract code and price on to the trade screen
            if(!price.getText().toString().equals("")) {
                // Unlike onContractClick, the global priceData gets a fresh object holding only
                // the contract code; type and price travel only in the intent extra.
                AppGlobals.AppState.priceData= new ContractInfo();

                AppGlobals.AppState.priceData.contractCode = together.getText().toString();
                ContractInfo priceData = new ContractInfo();
                priceData.contractCode = together.getText().toString();
                priceData.type = type;
                priceData.price = price.getText().toString();

                Bundle extra = new Bundle();
                extra.putParcelable("PRICEOBJECT", priceData);

                final Intent intentTrade = new Intent(getParent(), TradeFuturePMPOMDDLiteActivity.class);
                intentTrade.putExtras(extra);

                final ProgressDialog progressDialog = new LoadingDialog(getParent());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.Loading));
                progressDialog.show();

                // Same 500 ms spinner and delayed launch as onContractClick.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        final TabGroupActivity activity = (TabGroupActivity) getParent();

                        try {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        activity.launchTab(AppConstants.ScreenNames.trade, intentTrade);
                    }
                }, 500);
            }
        }
    }

    /**
     * Makes page pageNumber the active one. It sets currentWatchList, writes the list's name to
     * the title and edit box, rebuilds feedCodes from its contracts and starts the feed with the
     * current product. A bad index or a null contract list ends in the catch, which only prints;
     * feedCodes is then partly built and the feed is not started.
     */
    private void loadPage(int pageNumber) {
        try {
            WatchList watchList;

            // Cleared first so codes from the previous page never leak into this request.
            feedCodes = "";
            watchList = (WatchList) AppGlobals.AppState.historyList.get(pageNumber);
            currentWatchList = watchList;

            // Set watchlist name
            ((TextView) getParent().getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
            ((EditText) getParent().getParent().findViewById(R.id.editTitle)).setText(watchList.name);

            ArrayList contracts = watchList.contracts;

            for (Object item : contracts) {
                ContractInfo2 contract = (ContractInfo2) item;
                // Every contract is included, even beyond the ten rows a page can show.
                feedCodes += contract.feedCode + ";";
            }

            // The feed type comes from currentProduct, while reloadCurrentPage always passes "Future".
            startConnectionThread(feedCodes, AppGlobals.AppState.currentProduct, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces mHandler with one bound to pageIndex and sets tradeHandler. Because pageIndex is
     * captured, quotes keep going to that page until the next call; setupPager, onPageSelected and
     * reloadCurrentPage make those calls.
     */
    private void setupHandlers(final int pageIndex) {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // msg.obj reads as "feedCode;value", e.g. "ABC;101.5" gives data[0] "ABC" and
                // data[1] "101.5". data[1] is read only when data[0] matches a row's feed code
                // label.
                String[] data = msg.obj.toString().split(";");
                LinearLayout pageView = (LinearLayout) pageViews.get(pageIndex);
                int index = 0;
                // The whole match chain runs once per child of the page view. After the first pass
                // the label already holds data[1], so later passes compare equal and neither
                // recolour nor reschedule.
                int rowCount = pageView.getChildCount();
                while (index < rowCount) {
                    // Rows are tried from 01 to 10, and only the first row whose feed code label
                    // matches is updated; a code found in no row changes nothing.
                    if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode01)).getText())) {
                        // arg1 picks the column (Bid, Ask, LO or HI). Any other value changes nothing.
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid01, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk01, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO01, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI01, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode02)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid02, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk02, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO02, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI02, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode03)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid03, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk03, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO03, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI03, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode04)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid04, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk04, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO04, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI04, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode05)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid05, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk05, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO05, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI05, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode06)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid06, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk06, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO06, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI06, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode07)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid07, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk07, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO07, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI07, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode08)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid08, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk08, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO08, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI08, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode09)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid09, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk09, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO09, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI09, data[1]);
                        }
                    } else if (data[0].equals(((TextView) pageView.findViewById(R.id.labelFeedCode10)).getText())) {
                        if (msg.arg1 == Constant.FID.Futures.Bid1) {
                            updateLabel(pageView, R.id.labelBid10, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.Ask1) {
                            updateLabel(pageView, R.id.labelAsk10, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayLow) {
                            updateLabel(pageView, R.id.labelLO10, data[1]);
                        } else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
                            updateLabel(pageView, R.id.labelHI10, data[1]);
                        }
                    }
                    index++;
                }
            }
            ;
        };
        // Splits msg.obj "symbol;price" into a ContractInfo and opens TradeFXActivity in the trade
        // tab; a message without ';' throws when message[1] is read.
        tradeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Intent intentTrade = new Intent(getParent(), TradeFXActivity.class);
                    TabGroupActivity tempParent = (TabGroupActivity) getParent();
                    String[] message = ((String) msg.obj).split(";");
                    ContractInfo priceObject = new ContractInfo();
                    priceObject.symbol = message[0];
                    priceObject.price = message[1];

                    Bundle extra = new Bundle();
                    extra.putParcelable("PRICEOBJECT", priceObject);
                    intentTrade.putExtras(extra);

                    tempParent.launchTab(AppConstants.ScreenNames.trade, intentTrade);
                }
            };
    }

    /**
     * Inflates a page and binds it to index before appending it, so index must equal
     * pageViews.size() for the view to land at its list's position; both callers pass exactly
     * that.
     */
    private void addPageView(int index) {
        // Add pages
        View view = (View) getLayoutInflater().inflate(R.layout.watchlist_future, null);
        // bindPage also rewrites feedCodes and the title bar as a side effect.
        bindPage(view, index);
        pageViews.add(view);
    }

    /**
     * Fills the rows of view from the list at pageIndex: for each contract in order it shows the
     * next table row and writes the labels through bindContractRow. It only ever shows rows and
     * never hides them. Contracts past the tenth are added to feedCodes but get no row. Example:
     * three contracts make tableRow01 to tableRow03 visible and leave the rest as they were.
     */
    private void bindPage(View view, int pageIndex) {
        // Reset for every page bound, so after a loop over the pages it holds the last bound
        // page's codes.
        feedCodes="";
        WatchList watchList;
        watchList = (WatchList) AppGlobals.AppState.historyList.get(pageIndex);
        if (watchList != null) {
            // Set watchlist name
            ((TextView) getParent().getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
            ((EditText) getParent().getParent().findViewById(R.id.editTitle)).setText(watchList.name);

            ArrayList contracts = watchList.contracts;

            if (contracts!=null) {

                // counter runs 1, 2, 3 and so on, matching the two-digit row and label ids in the
                // switch.
                int counter = 1;

                for (Object item : contracts) {
                    ContractInfo2 contract = (ContractInfo2) item;
                    feedCodes += contract.feedCode+";";
                    switch (counter++) {
                      case 1:
                            view.findViewById(R.id.tableRow01).setVisibility(View.VISIBLE); bindContractRow(view,R.id.labelCode01,R.id.labelFeedCode01,R.id.labelMonth01,R.id.labelYear01,R.id.labelStrike01,contract); break;
                    case 2:
                        view.findViewById(R.id.tableRow02).setVisibility(View.VISIBLE); bindContractRow(view,R.id.labelCode02,R.id.labelFeedCode02,R.id.labelMonth02,R.id.labelYear02,R.id.labelStrike02,contract); break;
                    case 3:
                        view.findViewById(R.id.tableRow03).setVisibility(View.VISIBLE); bindContractRow(view,R.id.labelCode03,R.id.labelFeedCode03,R.id.labelMonth03,R.id.labelYear03,R.id.labelStrike03, contract); break;
                    case 4:
                        view.findViewById(R.id.tableRow04).setVisibility(View.VISIBLE);bindContractRow(view,R.id.labelCode04,R.id.labelFeedCode04,R.id.labelMonth04,R.id.labelYear04,R.id.labelStrike04, contract); break;
                    case 5:
                        view.findViewById(R.id.tableRow05).setVisibility(View.VISIBLE);bindContractRow(view,R.id.labelCode05,R.id.labelFeedCode05,R.id.labelMonth05,R.id.labelYear05,R.id.labelStrike05, contract); break;
                    case 6:
                        view.findViewById(R.id.tableRow06).setVisibility(View.VISIBLE); bindContractRow(view,R.id.labelCode06,R.id.labelFeedCode06,R.id.labelMonth06,R.id.labelYear06,R.id.labelStrike06, contract); break;
                    case 7:
                        view.findViewById(R.id.tableRow07).setVisibility(View.VISIBLE); bindContractRow(view,R.id.labelCode07,R.id.labelFeedCode07,R.id.labelMonth07,R.id.labelYear07,R.id.labelStrike07, contract); break;
                    case 8:
                        view.findViewById(R.id.tableRow08).setVisibility(View.VISIBLE);bindContractRow(view,R.id.labelCode08,R.id.labelFeedCode08,R.id.labelMonth08,R.id.labelYear08,R.id.labelStrike08, contract); break;
                    case 9:
                        view.findViewById(R.id.tableRow09).setVisibility(View.VISIBLE); bindContractRow(view,R.id.labelCode09,R.id.labelFeedCode09,R.id.labelMonth09,R.id.labelYear09,R.id.labelStrike09, contract); break;
                    case 10:
                        view.findViewById(R.id.tableRow10).setVisibility(View.VISIBLE); bindContractRow(view,R.id.labelCode10,R.id.labelFeedCode10,R.id.labelMonth10,R.id.labelYear10,R.id.labelStrike10, contract); break;
                    }
                }

            }


        }
    }

    /**
     * Writes one contract into a row's labels. The month is zero-padded to two digits with a
     * slash: "3" gives "03/", and "12" gives "012/", cut to "12/"; "0" or empty shows "--/". A
     * year longer than two characters keeps its last two; otherwise the label shows "--". The
     * strike label shows e.g. "  (100C)" for strike 100 with type C.
     */
    public final void bindContractRow(View view, int codeResId, int feedCodeResId, int monthResId, int yearResId, int strikeResId, ContractInfo2 contract) {
        ((TextView) view.findViewById(feedCodeResId)).setText(String.valueOf(contract.feedCode));
        TextView monthLabel = (TextView) view.findViewById(monthResId);
        String monthStr = "0" +contract.month+"/";
        if (contract.month.equals("0") || contract.month.equals("")) {
            monthLabel.setText("--/");
        } else {
            monthLabel.setText(monthStr.substring((monthStr.length() - 3)));
        }
        TextView yearLabel = (TextView) view.findViewById(yearResId);
        if(contract.year.length()>2)

            yearLabel.setText(contract.year.substring(contract.year.length()-2));
        else
            yearLabel.setText("--");
        // The strike is written only for "C" or "P". Otherwise the label is cleared.
        if(contract.optionType.equals("C")||contract.optionType.equals("P"))
            ((TextView) view.findViewById(strikeResId)).setText("  ("+contract.strike +contract.optionType+")");
        else
            ((TextView) view.findViewById(strikeResId)).setText("");
        ((TextView) view.findViewById(codeResId)).setText(String.valueOf(contract.code));

    }

    /**
     * Restores the title bar for this screen. Pause and stop reset it but leave editing untouched,
     * so a resumed edit session gets back the Done label and the title edit box.
     */
    @Override
    public void onResume() {
        super.onResume();
        Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.VISIBLE);
        ((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);
        // The search icon stays disabled for the length of an edit session.
        getParent().getParent().findViewById(R.id.search_icon).setEnabled(!editing);
        if (editing) {
            editButton.setText(getString(R.string.done));
            ((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setVisibility(View.GONE);
            ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens a confirm dialog for one contract, showing its name, month/year expiry, strike and
     * option type. Cancel only dismisses. OK passes the dialog, the row position and the contract
     * to a DeleteClickListener, which sends the delete and lets its result handler close the
     * dialog.
     */
    public void showDeleteDialog(Context context,ContractInfo2 contractInfo,int position){

        final Dialog deleteDialog = new Dialog(context);
        deleteDialog.getWindow();
        // requestWindowFeature has to come before setContentView, or Android throws.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.wl_delete);

        TextView contract = (TextView) deleteDialog.findViewById(R.id.WL_contract);
        contract.setText(contractInfo.contractName);
        TextView expiry = (TextView) deleteDialog.findViewById(R.id.WL_expiry);
        // Values are shown as given; unlike bindContractRow, month and year are not padded or
        // trimmed here.
        expiry.setText(contractInfo.month+"/"+ contractInfo.year);
        TextView strike = (TextView) deleteDialog.findViewById(R.id.WL_strike);
        strike.setText(contractInfo.strike);
        TextView cpf = (TextView) deleteDialog.findViewById(R.id.WL_CPF);
        cpf.setText(contractInfo.optionType);


        // Cancel button
        ((Button) deleteDialog.findViewById(R.id.tc_btn_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (deleteDialog != null && deleteDialog.isShowing())
                        deleteDialog.dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The button itself is passed in so the listener can disable it while the request runs.
        Button buttonYes=((Button) deleteDialog.findViewById(R.id.tc_btn_ok));
        buttonYes.setOnClickListener(new DeleteClickListener(this,buttonYes,context,position,deleteDialog,contractInfo));

        deleteDialog.show();
    }


    /**
     * Switches edit mode on or off for all pages, branching on the value editing had before the
     * call; the flag flips only after the page loop. Turning it off saves the edited title into
     * the current list, restores the plain title and hides every delete button, then uploads the
     * lists and refreshes all pages on reply. Turning it on shows the edit box and the delete
     * buttons of the visible rows.
     */
    public void toggleEditMode(Button button) {
        for (Object temp : pageViews) {
            View pageView = (View)temp;
            TableLayout tl = (TableLayout)pageView.findViewById(R.id.page_watchlist);
            String debugString = String.valueOf(tl.getChildCount());
            int childCount = tl.getChildCount();

            if (editing)
            { // edit DONE
                button.setText(getString(R.string.edit));
                WatchList watchList = (WatchList) AppGlobals.AppState.historyList.get(currentPage);
                // The same title is written once per page in the loop, always into the list at
                // currentPage.
                watchList.name = ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).getText().toString();
                ((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
                ((TextView)((Activity) context).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
                ((EditText)((Activity) context).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);

                // Hide all delete buttons
                for (int i=0; i<childCount; i++) {
                    // Every child of the table is expected to contain a btnDelete view.
                    Button deleteButton = ((Button) tl.getChildAt(i).findViewById(R.id.btnDelete));
                    deleteButton.setVisibility(View.GONE);
                }

            }
            else
            { // edit BEGIN
                button.setText(getString(R.string.done));
                ((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setVisibility(View.GONE);
                ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).setVisibility(View.VISIBLE);

                for (int i=0; i<childCount; i++) {
                    final Button deleteButton = ((Button) tl.getChildAt(i).findViewById(R.id.btnDelete));
                    // Row lookup mirrors hideAllRows: index i maps to tableRow(i + 1), with
                    // tableRow01 as the fallback past ten.
                    TableRow row = (TableRow) tl.findViewById(R.id.tableRow01);
                    switch (i+1) {
                        case 1:
                            row = (TableRow) tl.findViewById(R.id.tableRow01);
                            break;
                        case 2:
                            row = (TableRow) tl.findViewById(R.id.tableRow02);
                            break;
                        case 3:
                            row = (TableRow) tl.findViewById(R.id.tableRow03);
                            break;
                        case 4:
                            row = (TableRow) tl.findViewById(R.id.tableRow04);
                            break;
                        case 5:
                            row = (TableRow) tl.findViewById(R.id.tableRow05);
                            break;
                        case 6:
                            row = (TableRow) tl.findViewById(R.id.tableRow06);
                            break;
                        case 7:
                            row = (TableRow) tl.findViewById(R.id.tableRow07);
                            break;
                        case 8:
                            row = (TableRow) tl.findViewById(R.id.tableRow08);
                            break;
                        case 9:
                            row = (TableRow) tl.findViewById(R.id.tableRow09);
                            break;
                        case 10:
                            row = (TableRow) tl.findViewById(R.id.tableRow10);
                            break;
                    }
                    // Only rows holding a contract are visible, so only they get a delete button,
                    // and position stays within the list's contracts.
                    if (row.getVisibility() == View.VISIBLE) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }

                    // The contract is looked up at click time from the list at currentPage, using
                    // this row's zero-based index.
                    final int position = i;
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            showDeleteDialog(context,(ContractInfo2) ((WatchList) AppGlobals.AppState.historyList.get(currentPage)).contracts.get(position),position);
                        }
                    });
                }
            }

        }

        // editing still holds its old value here; this branch flips it.
        if (editing) {
            editing = false;
            getParent().getParent().findViewById(R.id.search_icon).setEnabled(true);

            // Send the updated watchlist details
            String action;
            // For "Future" the edited lists are sent with UpdateClientWatchlist; other products
            // run getWatchList instead.
            if(AppGlobals.AppState.currentProduct.equals("Future"))
                action = "UpdateClientWatchlist";
            else
                action = "getWatchList";

            // Rebinds every page from historyList once the server replies.
            Handler update = new Handler() {
                public void handleMessage(Message msg) {
                    refreshAllPages();
                }
            };

            // Overwrites loadTask, so the previous task's result is no longer reachable through
            // it.
            loadTask = new OrderStatusTask(action,(Activity) getParent(),update,true);
            loadTask.execute(new Integer[]{0});
        } else {
            editing = true;
            getParent().getParent().findViewById(R.id.search_icon).setEnabled(false);
        }
    }

    /**
     * Puts the shared title bar back to its non-edit look: edit button hidden and relabelled, back
     * button shown, plain title visible. editing itself is unchanged.
     */
    @Override
    public void onStop() {
        super.onStop();
        Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.GONE);
        ((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.VISIBLE);

        editButton.setText(getString(R.string.edit));
        ((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
        ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
    }

    /**
     * Same reset as onStop, applied as soon as this screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
        editButton.setVisibility(View.GONE);
        ((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.VISIBLE);
        editButton.setText(getString(R.string.edit));
        ((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
        ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);

    }

    /**
     * Runnable that resets the colour of one TextView, found by viewId inside view, to
     * record_font_color, using the same string-to-ARGB conversion as updateLabel. HighlightTask
     * subclasses it, and updateLabel posts one 1000 ms after each price change.
     */
    public abstract class TextColorTask implements Runnable {
        public int viewId;
        public View view;

        public TextColorTask(View view, int viewId) {
            this.viewId = viewId;
            this.view = view;
        }

        @Override
        public void run() {
            // Restore the default font color
            ((TextView) view.findViewById(viewId))
                    .setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16)
                            - Integer.parseInt("FFFFFF", 16) - 1);
        }
    }
}
