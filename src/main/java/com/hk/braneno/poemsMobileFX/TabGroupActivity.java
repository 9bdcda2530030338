/*
 * Runs a back-stack navigator for one tab: child screens are started inside this group through
 * LocalActivityManager, their ids are pushed onto tabActivityIds, and popping destroys the top
 * child and shows the one below again. Every successful push and every pop calls updateTitleBar,
 * which restyles the parent activity's title bar, toolbar icons and five-slot bottom bar and then
 * resizes the tab content area. Navigation requests arrive either as direct calls (launchTab and
 * the open, goTo and show methods) or as messages to eight Handlers that onCreate stores in
 * AppGlobals.AppState, so onCreate must run before any screen posts to them. The product menu
 * methods wipe the whole stack and start that product's menu, while the trade, order, position and
 * watch-list entry points keep only the menu underneath the new screen. Failures while going back
 * fall back to the current product's menu.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.CommonUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AShareEntry;
import unnamed.CrashReporter;

/**
 * ActivityGroup that hosts one tab's screens as a stack of child activities. tabActivityIds lists
 * the LocalActivityManager ids from bottom to top, and the last id is the visible screen.
 * AppGlobals.AppState.currentScreenName holds the current screen name and currentProduct the current product.
 * Most methods branch on these two values.
 */
public class TabGroupActivity extends ActivityGroup {
    /**
     * Set by updateTitleBar to the index it was given, which after a push or a pop is the index of
     * the top screen in tabActivityIds, not a tab position in the parent.
     */
    public int currentTabIndex;
    /**
     * Navigation stack of String ids. Index 0 is the bottom screen (normally ScreenNames.menu)
     * and the last element is on top. It is never null after onCreate.
     */
    public ArrayList tabActivityIds;
    /**
     * The eight handlers below stay null until onCreate creates them. Each one ignores the message
     * content and just calls one navigation method on this group.
     */
    public Handler backHandler;
    public Handler openPositionHandler;
    public Handler orderStatusHandler;
    public Handler tradeHandler;
    public Handler searchHandler;
    public Handler watchListHandler;
    public Handler mainMenuHandler;
    public Handler refreshHandler;
    public String defaultPriceText = "0.000000";

    // Shows the scrolling index ticker in the title on HK stock detail and trade screens.
    public void updateTitleText() {
        // The ticker is built only for the HKStock product on the stockDetails or trade screen; on
        // every other screen or product the title text set by updateTitleBar is left alone.
        if ((AppGlobals.AppState.currentScreenName.equals(ScreenNames.stockDetails)
                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade))
                && AppGlobals.AppState.currentProduct.equals("HKStock")) {
            // The title view belongs to the parent activity's layout, not to this group's content,
            // so it is looked up through getParent(); when it is absent the whole update is
            // skipped.
            TextView tvHeaderText = (TextView) getParent().findViewById(R.id.txtTitle);
            if (tvHeaderText != null) {
                // A single line with MARQUEE ellipsizing lets a long ticker scroll sideways
                // instead of wrapping, and the view must be focusable for the marquee to run.
                tvHeaderText.setSingleLine();
                tvHeaderText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvHeaderText.setFocusable(true);
                // With no volume list the title keeps its current text; an empty list clears the
                // title to an empty string.
                if (AppGlobals.AppState.volumeList != null) {
                    String totalVolumeAccessoryText = "";
                    tvHeaderText.setText("");
                    ArrayList list = AppGlobals.AppState.volumeList;
                    int size = list.size();
                    int index = 0;
                    // Each entry adds three spaces, its name, its value and its change in
                    // brackets, so entries A/1/2 and B/3/4 give "   A 1 ( 2 )   B 3 ( 4 )"; the
                    // leading spaces keep entries apart in the scrolling text. Every element must
                    // be an AShareEntry, or the cast throws.
                    while (index < size) {
                        Object item = list.get(index);
                        index++;
                        AShareEntry entry = (AShareEntry) item;
                        totalVolumeAccessoryText = totalVolumeAccessoryText + "   " + entry.name + " " + entry.value
                                + " ( " + entry.change + " )";
                    }
                    tvHeaderText.setText(totalVolumeAccessoryText);
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // The context is passed through AppUtils.wrapContextLocale with the current versionCode
        // before the framework stores it as this activity's base, so every getString call in this
        // class resolves through the wrapped context.
        super.attachBaseContext(AppUtils.wrapContextLocale(context, AppGlobals.AppState.versionCode));
    }

    // Asks the activity on top of the stack to reload its data.
    public void refreshCurrentScreen() {
        // Dispatch has two levels: the screen name picks the family and the product picks the
        // class the top child is cast to. A screen and product pair with no branch, such as the
        // trade screen for HKStock, falls through to the final return and refreshes nothing. A
        // wrong cast or a missing child throws, and the catch only prints the stack trace, so the
        // refresh then does nothing.
        try {
            if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.order)) {
                // On the order screen the top child is itself an ActivityGroup
                // (OrderStatusTabFXActivity) with its own LocalActivityManager.
                // orderStatusTabIndex picks the inner page: 0 means the child registered under
                // R.string.order_outstanding_en, and any other value the child under
                // R.string.order_en.
                if (AppGlobals.AppState.currentProduct.equals("Future")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    // ids.get(ids.size() - 1) is the visible screen; every branch below repeats
                    // this top-of-stack lookup, and on an empty stack it throws into the catch.
                    ActivityGroup activity = (OrderStatusTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.orderStatusTabIndex == 0) {
                        ((OrderStatusOutstandingFutureActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.order_outstanding_en))).refresh();
                        return;
                    }
                    ((OrderStatusCompletedFutureActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.order_en))).refresh();
                    return;
                }
                // ForeignFuture, HKStock, StockOption, ForeignStock and IPO follow the same outer
                // and inner lookup as Future and differ only in the two inner classes cast to.
                if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OrderStatusTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.orderStatusTabIndex == 0) {
                        ((OrderStatusOutstandingForeignFutureActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.order_outstanding_en))).refresh();
                        return;
                    }
                    ((OrderStatusCompletedForeignFutureActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.order_en))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OrderStatusTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.orderStatusTabIndex == 0) {
                        ((OrderStatusHKStockExpandableListActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.order_outstanding_en))).refresh();
                        return;
                    }
                    ((OrderStatusAEHKStockExpandableListActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.order_en))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OrderStatusTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.orderStatusTabIndex == 0) {
                        ((OrderStatusOutstandingStockOptionActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.order_outstanding_en))).refresh();
                        return;
                    }
                    ((OrderStatusCompletedStockOptionActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.order_en))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OrderStatusTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.orderStatusTabIndex == 0) {
                        ((OrderStatusForeignStockTodayExpandableListActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.order_outstanding_en))).refresh();
                        return;
                    }
                    ((OrderStatusForeignStockYesterdayExpandableListActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.order_en))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("IPO")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OrderStatusTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.orderStatusTabIndex == 0) {
                        ((OrderStatusPhillipMartActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.order_outstanding_en))).refresh();
                        return;
                    }
                    ((OrderStatusPhillipMartAEActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.order_en))).refresh();
                    return;
                }
                // For SBL the order screen is a single OrderStatusBookStockActivity rather than a
                // tabbed group, so the top child is refreshed directly with no inner lookup.
                if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OrderStatusBookStockActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1)))
                            .refresh();
                    return;
                }
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.position)) {
                // Position screens mirror the order screens: openPositionTabIndex 0 refreshes the
                // inner child under R.string.openposition_en, and any other value refreshes the
                // balance page under R.string.balance_en.
                if (AppGlobals.AppState.currentProduct.equals("Future")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OpenPositionTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.openPositionTabIndex == 0) {
                        ((OpenPositionFutureActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.openposition_en))).refresh();
                        return;
                    }
                    ((FinancialSummaryFutureMultiCurActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.balance_en))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OpenPositionTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.openPositionTabIndex == 0) {
                        ((OpenPositionForeignFutureActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.openposition_en))).refresh();
                        return;
                    }
                    ((FinancialSummaryForeignFutureActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.balance_en))).refresh();
                    return;
                }
                // HKStock, IPO and SBL put a plain activity on top for positions rather than
                // OpenPositionTabFXActivity, so their branches skip the inner tab lookup.
                if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OpenPositionHKStockActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OpenPositionTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.openPositionTabIndex == 0) {
                        ((OpenPositionStockOptionActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.openposition_en))).refresh();
                        return;
                    }
                    ((FinancialSummaryStockOptionActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.balance_en))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ActivityGroup activity = (OpenPositionTabFXActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1));
                    if (AppGlobals.AppState.openPositionTabIndex == 0) {
                        ((OpenPositionForeignStockActivity) activity.getLocalActivityManager()
                                .getActivity(getString(R.string.openposition_en))).refresh();
                        return;
                    }
                    ((FinancialSummaryForeignStockActivity) activity.getLocalActivityManager()
                            .getActivity(getString(R.string.balance_en))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("IPO")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OpenPositionPhillipMartActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1)))
                            .refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((InventoryBookStockActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1))).refresh();
                    return;
                }
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.orderDetails)) {
                // Order detail screens are plain activities on top of the stack, so each branch
                // casts the top child directly and refreshes it.
                if (AppGlobals.AppState.currentProduct.equals("Future")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OrderStatusDetailFutureActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1)))
                            .refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OrderStatusDetailForeignFutureActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1))).refresh();
                    return;
                }
                // For HKStock the detail class depends on which order-status tab was active: tab 0
                // uses the detail class with CC orders, and any other tab uses the AE detail
                // class.
                if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
                    if (AppGlobals.AppState.orderStatusTabIndex == 0) {
                        LocalActivityManager localActivityManager = getLocalActivityManager();
                        ArrayList ids = tabActivityIds;
                        ((OrderStatusDetailHKStockWithCCOrdersActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                                - 1))).refresh();
                        return;
                    }
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OrderStatusAEDetailHKStockWithCCOrdersActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OrderStatusDetailStockOptionActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OrderStatusDetailForeignStockActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1))).refresh();
                    return;
                }
                if (AppGlobals.AppState.currentProduct.equals("IPO")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((OrderStatusPhillipMartDetailActivity) localActivityManager.getActivity((String) ids.get(ids.size()
                            - 1))).refresh();
                    return;
                }
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade)) {
                if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((TradeBookStockActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1))).refresh();
                    return;
                }
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.cancelBooking)) {
                if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                    LocalActivityManager localActivityManager = getLocalActivityManager();
                    ArrayList ids = tabActivityIds;
                    ((CancelBookingActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1))).refresh();
                    return;
                }
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.bookStock) && AppGlobals.AppState.currentProduct.equals("SBL")) {
                LocalActivityManager localActivityManager = getLocalActivityManager();
                ArrayList ids = tabActivityIds;
                ((BookStockActivity) localActivityManager.getActivity((String) ids.get(ids.size() - 1))).refresh();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Updates the parent's title bar, toolbar icons and bottom bar highlight for the current screen.
    public final void updateTitleBar(int index) {
        // currentTabIndex is recorded before any early return, so it is updated even for the Free
        // product.
        this.currentTabIndex = index;
        Activity parent = getParent();
        try {
            // The Free product leaves every bar untouched and skips adjustContentHeight as well.
            if (AppGlobals.AppState.currentProduct.equals("Free")) {
                return;
            }
            // There are three layouts: the menu shows only top_bar, fullScreen and hiddenTitle
            // hide both bars, and every other screen shows only title_bar.
            if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.menu)) {
                // The main menu shows the top bar instead of the title bar.
                parent.findViewById(R.id.title_bar).setVisibility(View.GONE);
                parent.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
            } else if (!AppGlobals.AppState.currentScreenName.equals(ScreenNames.fullScreen)
                    && !AppGlobals.AppState.currentScreenName.equals(ScreenNames.hiddenTitle)) {
                TextView backButton = (Button) parent.findViewById(R.id.back);
                TextView tvHeaderText = (TextView) parent.findViewById(R.id.txtTitle);
                // The back button is labelled with the id one below the top, which reads as a
                // screen name because ids are screen names. index must be at least 1 here; with 0
                // the get throws before anything is changed, and the catch skips the rest,
                // including adjustContentHeight.
                backButton.setText((CharSequence) tabActivityIds.get(index - 1));
                // Most screens use the screen name itself as the header; detail shows
                // detailItem.title and stockDetails shows the current stock's name.
                if (!AppGlobals.AppState.currentScreenName.equals(ScreenNames.detail)
                        && !AppGlobals.AppState.currentScreenName.equals(ScreenNames.stockDetails)) {
                    tvHeaderText.setText(AppGlobals.AppState.currentScreenName);
                } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.detail)) {
                    tvHeaderText.setText(AppGlobals.AppState.detailItem.title);
                } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.stockDetails)) {
                    // A versionCode of "ZH" or "GB" selects nameCN; any other value, null
                    // included, selects nameEN.
                    if (!"ZH".equals(AppGlobals.AppState.versionCode) && !"GB".equals(AppGlobals.AppState.versionCode)) {
                        tvHeaderText.setText(AppGlobals.AppState.currentStock.nameEN);
                    } else {
                        tvHeaderText.setText(AppGlobals.AppState.currentStock.nameCN);
                    }
                }
                // Toolbar icons by product: the five products listed here show search and hide
                // refresh, IPO and SBL start with every icon hidden, and any other product shows
                // search. On every call the menu_watchlist_text label of the bottom bar is also
                // rewritten to match the product.
                if (!AppGlobals.AppState.currentProduct.equals("Future") && !AppGlobals.AppState.currentProduct.equals("ForeignFuture")
                        && !AppGlobals.AppState.currentProduct.equals("HKStock")
                        && !AppGlobals.AppState.currentProduct.equals("StockOption")
                        && !AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
                    if (AppGlobals.AppState.currentProduct.equals("IPO")) {
                        parent.findViewById(R.id.search_icon_panel).setVisibility(View.GONE);
                        parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.GONE);
                        parent.findViewById(R.id.add_price_list_panel).setVisibility(View.GONE);
                        // IPO shows refresh only on order, orderDetails and position, the same
                        // screens for which refreshCurrentScreen has IPO branches.
                        if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.order)
                                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.orderDetails)
                                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.position)) {
                            parent.findViewById(R.id.search_icon_panel).setVisibility(View.GONE);
                            parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.VISIBLE);
                        }
                        ((TextView) parent.findViewById(R.id.menu_watchlist_text)).setText(getString(R.string.ApplyIPO));
                    } else if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                        parent.findViewById(R.id.search_icon_panel).setVisibility(View.GONE);
                        parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.GONE);
                        parent.findViewById(R.id.add_price_list_panel).setVisibility(View.GONE);
                        // SBL shows refresh on trade, cancelBooking, order, portfolio and
                        // bookStock, while search and the price-list panel stay hidden.
                        if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade)
                                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.cancelBooking)
                                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.order)
                                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.portfolio)
                                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.bookStock)) {
                            parent.findViewById(R.id.search_icon_panel).setVisibility(View.GONE);
                            parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.VISIBLE);
                        }
                        ((TextView) parent.findViewById(R.id.menu_watchlist_text))
                                .setText(getString(R.string.book_stock));
                    } else {
                        parent.findViewById(R.id.search_icon_panel).setVisibility(View.VISIBLE);
                        parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.GONE);
                        parent.findViewById(R.id.add_price_list_panel).setVisibility(View.GONE);
                        ((TextView) parent.findViewById(R.id.menu_watchlist_text))
                                .setText(getString(R.string.watchList_zh));
                    }
                } else {
                    parent.findViewById(R.id.search_icon_panel).setVisibility(View.VISIBLE);
                    parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.GONE);
                    parent.findViewById(R.id.add_price_list_panel).setVisibility(View.GONE);
                    ((TextView) parent.findViewById(R.id.menu_watchlist_text)).setText(getString(R.string.watchList_zh));
                    // For the five listed products, order, position and orderDetails swap the
                    // search icon for refresh; refreshCurrentScreen has a branch for each of those
                    // product and screen pairs.
                    if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.order)
                            || AppGlobals.AppState.currentScreenName.equals(ScreenNames.position)) {
                        parent.findViewById(R.id.search_icon_panel).setVisibility(View.GONE);
                        parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.VISIBLE);
                    }
                    if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.orderDetails)) {
                        parent.findViewById(R.id.search_icon_panel).setVisibility(View.GONE);
                        parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.VISIBLE);
                    }
                }
                // priceList overrides the product choices above: only the add-to-price-list panel
                // is shown.
                if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.priceList)) {
                    parent.findViewById(R.id.search_icon_panel).setVisibility(View.GONE);
                    parent.findViewById(R.id.refresh_icon_panel).setVisibility(View.GONE);
                    parent.findViewById(R.id.add_price_list_panel).setVisibility(View.VISIBLE);
                }
                parent.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.top_bar).setVisibility(View.GONE);
            } else {
                parent.findViewById(R.id.title_bar).setVisibility(View.GONE);
                parent.findViewById(R.id.top_bar).setVisibility(View.GONE);
            }
            // One of the five bottom-bar slots gets the ative_bar background and the rest get
            // resource 0, which clears the background. Screens not matched below leave all five
            // slots unlit.
            if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.menu)) {
                parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(R.drawable.ative_bar);
                parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(0);
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade)) {
                parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(R.drawable.ative_bar);
                parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(0);
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.watchList)) {
                parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(R.drawable.ative_bar);
                parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(0);
            } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.order)) {
                parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(R.drawable.ative_bar);
                parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(0);
            } else if (!AppGlobals.AppState.currentScreenName.equals(ScreenNames.position)
                    && !AppGlobals.AppState.currentScreenName.equals(ScreenNames.portfolio)) {
                // applyIpo and bookStock are the screens showWatchList opens for IPO and SBL, so
                // they light the watch-list slot just as watchList does.
                if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.applyIpo)) {
                    parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(R.drawable.ative_bar);
                    parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(0);
                } else if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.bookStock)) {
                    parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(R.drawable.ative_bar);
                    parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(0);
                } else {
                    parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(0);
                    parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(0);
                }
            } else {
                parent.findViewById(R.id.poemsbar_logo_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_watchlist_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_trade_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_order_bg).setBackgroundResource(0);
                parent.findViewById(R.id.poemsbar_position_bg).setBackgroundResource(R.drawable.ative_bar);
            }
            // Resizing comes last, after the bar layout has been chosen; it does not run for Free
            // or when an exception cuts the method short.
            adjustContentHeight();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * For Free the group finishes without asking. Otherwise a dialog asks first: OK finishes this
     * group, and Cancel has no listener, so it only dismisses the dialog and the stack stays as it
     * was.
     */
    public final void confirmExit() {
        if (AppGlobals.AppState.currentProduct.equals("Free")) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TabGroupActivity.this.finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_zh), null);
        builder.setMessage(getString(R.string.exitMsg_zh));
        builder.setTitle(getString(R.string.app_name));
        builder.show();
    }

    /**
     * Product menus rebuild the stack from nothing: every child, the old menu included, is
     * destroyed with finish set to true, the list is emptied, and the product's menu is started as
     * the only entry, at index 0. updateTitleBar then gets index 0, which its menu branch accepts
     * because it never reads index - 1.
     */
    public void showFXMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            // The list is also cleared when a destroy throws partway through, so the new menu
            // still lands at index 0 rather than above stale ids.
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileFXMenuActivity.class);
        // titleView and priceView are shared labels held in AppGlobals; each menu method sets them
        // to its product's text, here the FX short name and the watch-list label.
        AppGlobals.titleView.setText(getString(R.string.fx_short));
        AppGlobals.priceView.setText(getString(R.string.watchList_zh));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Same full reset as showFXMenu, for the foreign futures menu. Screens of any product are
     * destroyed, so switching product never leaves another product's screens underneath.
     */
    public void showForeignFutureMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileForeignFutureMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.foreign_future_short));
        AppGlobals.priceView.setText(getString(R.string.watchList_zh));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Runs when a child of this group calls finish(), which is how onBackPressed pops a screen.
     * With one screen or none left the user is asked to confirm the exit, and the last child
     * stays. Otherwise the top child is destroyed and removed, and the one below is shown again.
     */
    @Override
    public void finishFromChild(Activity activity) {
        LocalActivityManager localActivityManager = getLocalActivityManager();
        int size = tabActivityIds.size();
        int lastIndex = size - 1;
        if (lastIndex < 1) {
            confirmExit();
            return;
        }
        try {
            localActivityManager.destroyActivity((String) tabActivityIds.get(lastIndex), true);
            tabActivityIds.remove(lastIndex);
            // size still holds the length before the removal, so size - 2 is the new top index:
            // [menu, trade, detail] has size 3, loses detail, and index 1 (trade) becomes current.
            size -= 2;
            // The id doubles as the screen name, so it is written back to currentScreenName before
            // updateTitleBar, and the bars then describe the screen being uncovered.
            AppGlobals.AppState.currentScreenName = (String) tabActivityIds.get(size);
            updateTitleBar(size);
            String id = (String) tabActivityIds.get(size);
            // startActivity gets the id together with the existing child's own Intent, so the
            // manager can hand back that stored child's window instead of building a new screen;
            // its decor view then replaces the content.
            setContentView(localActivityManager.startActivity(id, localActivityManager.getActivity(id).getIntent())
                    .getDecorView());
            return;
        } catch (Exception e) {
            // On any failure the error is reported through the parent and the whole tab is reset
            // to the current product's menu; a product matching none of these names keeps the
            // stack as the failure left it.
            CommonUtils.handleScreenError(getParent());
            if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
                showForeignFutureMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("Future")) {
                showFutureMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("FX")) {
                showFXMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
                showGoldMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
                showStockOptionMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
                showHKStockMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
                showForeignStockMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
                showIPOMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                showSBLMenu();
            }
            return;
        }
    }

    /**
     * Same full reset as showFXMenu, ending with the foreign stock menu and its short title.
     */
    public void showForeignStockMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileForeignStockMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.foreignStock_short));
        AppGlobals.priceView.setText(getString(R.string.watchList_zh));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Same full reset as showFXMenu, ending with the futures menu and its short title.
     */
    public void showFutureMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileFutureMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.future_short));
        AppGlobals.priceView.setText(getString(R.string.watchList_zh));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Only the gold menu sets isSearching to true, and it does so before the reset; the rest
     * matches showFXMenu.
     */
    public void showGoldMenu() {
        AppGlobals.AppState.isSearching = true;
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileGoldMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.gold_zh));
        AppGlobals.priceView.setText(getString(R.string.watchList_zh));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Same full reset as showFXMenu, ending with the HK stock menu.
     */
    public void showHKStockMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileStockMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.HKstock_short));
        AppGlobals.priceView.setText(getString(R.string.watchList_zh));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * IPO labels priceView with ApplyIPO instead of the watch-list text, which matches
     * showWatchList opening ApplyIPOActivity for IPO.
     */
    public void showIPOMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileIPOMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.IPO));
        AppGlobals.priceView.setText(getString(R.string.ApplyIPO));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Entry point for the position button: the product's position screen is pushed right above the
     * menu, so pressing back returns straight to the menu.
     */
    public void showOpenPosition() {
        // Keep only the main menu on the stack.
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object item = ids.get(index);
                index++;
                String id = (String) item;
                // The menu child is skipped, so its activity and state survive; only the id list
                // is rebuilt around it. If no menu id is present, every child is destroyed, but
                // menu is still added back as the only id.
                if (!id.equals(ScreenNames.menu)) {
                    localActivityManager.destroyActivity(id, true);
                }
            }
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
        } catch (Exception e) {
            // Even when a destroy throws, the list is forced to [menu], so the push below lands at
            // index 1.
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
            e.printStackTrace();
        }
        if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
            Intent intent = new Intent(getParent(), OpenPositionHKStockActivity.class);
            startChildActivity(ScreenNames.position, intent);
        } else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
            // isOpen is checked only after trimming, so when it is false the alert shows, the
            // stack is already down to [menu] and nothing is pushed.
            if (!AppGlobals.AppState.isOpen) {
                CommonUtils.showAlert(getResources().getString(R.string.phillipMartClosed), this);
                return;
            }
            Intent intent = new Intent(getParent(), OpenPositionPhillipMartActivity.class);
            startChildActivity(ScreenNames.position, intent);
        } else if (AppGlobals.AppState.currentProduct.equals("SBL")) {
            // SBL pushes its inventory screen under the portfolio id rather than position;
            // updateTitleBar lights the position slot for both.
            Intent intent = new Intent(getParent(), InventoryBookStockActivity.class);
            startChildActivity(ScreenNames.portfolio, intent);
        } else {
            // Every other product, FX and Gold included, uses the tabbed
            // OpenPositionTabFXActivity, whose inner pages refreshCurrentScreen reaches through
            // openPositionTabIndex.
            Intent intent = new Intent(getParent(), OpenPositionTabFXActivity.class);
            startChildActivity(ScreenNames.position, intent);
        }
    }

    /**
     * Trims the stack to [menu] like showOpenPosition, then pushes the order screen: SBL gets
     * OrderStatusBookStockActivity, every other product the tabbed OrderStatusTabFXActivity, and
     * IPO is refused with an alert when isOpen is false.
     */
    public void showOrderStatus() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object item = ids.get(index);
                index++;
                String id = (String) item;
                if (!id.equals(ScreenNames.menu)) {
                    localActivityManager.destroyActivity(id, true);
                }
            }
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
        } catch (Exception e) {
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
            e.printStackTrace();
        }
        Intent intent;
        if (AppGlobals.AppState.currentProduct.equals("Future")) {
            intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
            if (!AppGlobals.AppState.isOpen) {
                CommonUtils.showAlert(getResources().getString(R.string.phillipMartClosed), this);
                return;
            }
            intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
        } else {
            intent = AppGlobals.AppState.currentProduct.equals("SBL") ? new Intent(getParent(), OrderStatusBookStockActivity.class)
                    : new Intent(getParent(), OrderStatusTabFXActivity.class);
        }
        startChildActivity(ScreenNames.order, intent);
    }

    /**
     * Reached through mainMenuHandler. It maps currentProduct to the matching menu reset and does
     * nothing for a product not listed, such as Free.
     */
    public void showMainMenu() {
        if (AppGlobals.AppState.currentProduct.equals("FX")) {
            showFXMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("Gold")) {
            showGoldMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("Future")) {
            showFutureMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
            showStockOptionMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
            showForeignFutureMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
            showHKStockMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
            showForeignStockMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("IPO")) {
            showIPOMenu();
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("SBL")) {
            showSBLMenu();
        }
    }

    /**
     * Besides the usual reset, SBL also relabels volumeView and changeView; none of the other menu
     * methods here set those two labels.
     */
    public void showSBLMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileSBLMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.short_sell));
        AppGlobals.priceView.setText(getString(R.string.book_stock));
        AppGlobals.volumeView.setText(getString(R.string.portfolio));
        AppGlobals.changeView.setText(getString(R.string.order_status));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Forwards results that arrive at this group to the current child, but only when that child is
     * a DepositActivity; any other current child gets nothing from here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity currentActivity = getLocalActivityManager().getCurrentActivity();
        if (currentActivity instanceof DepositActivity) {
            ((DepositActivity) currentActivity).onChildActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reached from onKeyUp, backHandler and showSearch. When AppGlobals.isBackEnabled is false the
     * press is ignored. Otherwise the top child is finished, which leads into finishFromChild to
     * pop it, and a stack of one asks to confirm the exit.
     */
    @Override
    public void onBackPressed() {
        try {
            if (AppGlobals.isBackEnabled) {
                int size = tabActivityIds.size();
                if (size > 1) {
                    getLocalActivityManager().getActivity((String) tabActivityIds.get(size - 1)).finish();
                    return;
                }
                confirmExit();
                return;
            }
        } catch (Exception e) {
            // A failure, for example an id with no live activity, where getActivity returns null
            // and finish throws, resets the tab to the product's menu the same way finishFromChild
            // does.
            e.printStackTrace();
            CommonUtils.handleScreenError(getParent());
            if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
                showForeignFutureMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("Future")) {
                showFutureMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("FX")) {
                showFXMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("Gold")) {
                showGoldMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
                showStockOptionMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
                showHKStockMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
                showForeignStockMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
                showIPOMenu();
            } else if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                showSBLMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The list is made here, before any handler exists that could call a show method, so every
        // later read of tabActivityIds finds a list.
        if (tabActivityIds == null) {
            tabActivityIds = new ArrayList<>();
        }
        // Handler() binds to the Looper of the thread running onCreate, which for an activity is
        // the main thread, so messages posted from any thread run these navigation methods on the
        // UI thread.
        backHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.onBackPressed();
            }
        };
        openPositionHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.showOpenPosition();
            }
        };
        orderStatusHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.showOrderStatus();
            }
        };
        tradeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.showTrade();
            }
        };
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.showSearch();
            }
        };
        watchListHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.showWatchList();
            }
        };
        mainMenuHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.showMainMenu();
            }
        };
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                TabGroupActivity.this.refreshCurrentScreen();
            }
        };
        // Publish the handlers so other screens can drive navigation: the parent's bottom bar and
        // title bar (PoemsMobileTabActivity) and the search screens send to them.
        AppGlobals.AppState.chartHandler = backHandler;
        // The global fields reuse names unrelated to their actions: chartHandler goes back,
        // priceHandler opens positions, depthHandler order status, errorHandler trade,
        // fetchHandler search, gridHandler the watch list, headerHandler the main menu and
        // itemHandler refresh. Each new instance overwrites them, so messages reach the group
        // created most recently.
        AppGlobals.AppState.priceHandler = openPositionHandler;
        AppGlobals.AppState.depthHandler = orderStatusHandler;
        AppGlobals.AppState.errorHandler = tradeHandler;
        AppGlobals.AppState.fetchHandler = searchHandler;
        AppGlobals.AppState.gridHandler = watchListHandler;
        AppGlobals.AppState.headerHandler = mainMenuHandler;
        AppGlobals.AppState.itemHandler = refreshHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key down keeps the default back handling from running, so one press
        // acts only once, on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up, after onKeyDown consumed the down event, and it goes through
        // onBackPressed so the isBackEnabled check still applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Search is pushed on top of the current stack without trimming it. HKStock and ForeignStock
     * always open their search screen, while Future, ForeignFuture, StockOption and any other
     * product go back instead when the trade screen is current, so there the search button acts as
     * back. Each product pushes under its own screen id.
     */
    public void showSearch() {
        if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
            Intent intent = new Intent(this, SearchCCStockActivity.class);
            startChildActivity(ScreenNames.searchOrder, intent);
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
            Intent intent = new Intent(this, SearchForeignStockActivity.class);
            startChildActivity(ScreenNames.searchStock, intent);
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
            if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade)) {
                onBackPressed();
                return;
            }
            Intent intent = new Intent(this, SearchForeignFutureActivity.class);
            startChildActivity(ScreenNames.searchPortfolio, intent);
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("Future")) {
            if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade)) {
                onBackPressed();
                return;
            }
            Intent intent = new Intent(this, SearchFutureActivity.class);
            startChildActivity(ScreenNames.searchStock, intent);
            return;
        }
        if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
            if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade)) {
                onBackPressed();
                return;
            }
            Intent intent = new Intent(this, SearchStockOptionActivity.class);
            startChildActivity(ScreenNames.searchQuote, intent);
            return;
        }
        if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.trade)) {
            onBackPressed();
            return;
        }
        // Only the generic search records a source screen, and it is always trade.
        AppGlobals.AppState.searchSourceScreen = ScreenNames.trade;
        Intent intent = new Intent(this, SearchActivity.class);
        startChildActivity(ScreenNames.searchHome, intent);
    }

    /**
     * Same full reset as showFXMenu, ending with the stock option menu and its short title.
     */
    public void showStockOptionMenu() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object id = ids.get(index);
                index++;
                localActivityManager.destroyActivity((String) id, true);
            }
            tabActivityIds.clear();
        } catch (Exception e) {
            tabActivityIds.clear();
            e.printStackTrace();
        }
        Intent intent = new Intent(getParent(), PoemsMobileStockOptionMenuActivity.class);
        AppGlobals.titleView.setText(getString(R.string.stockOption_short));
        AppGlobals.priceView.setText(getString(R.string.watchList_zh));
        startChildActivity(ScreenNames.menu, intent);
    }

    /**
     * Trims the stack to [menu] like showOpenPosition and pushes the product's trade ticket under
     * the trade id; products not named below, FX and Gold among them, get TradeFXActivity.
     */
    public void showTrade() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object item = ids.get(index);
                index++;
                String id = (String) item;
                if (!id.equals(ScreenNames.menu)) {
                    localActivityManager.destroyActivity(id, true);
                }
            }
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
        } catch (Exception e) {
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
            e.printStackTrace();
        }
        Intent intent;
        if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
            Activity parent = getParent();
            int appMode = AppGlobals.appMode;
            intent = new Intent(parent, TradeForeignFuturePMPActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("Future")) {
            Activity parent = getParent();
            int appMode = AppGlobals.appMode;
            intent = new Intent(parent, TradeFuturePMPOMDDLiteActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
            Activity parent = getParent();
            int appMode = AppGlobals.appMode;
            intent = new Intent(parent, TradeStockOptionPMPOMDLiteActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
            // The advanced ticket needs both the advanced trade mode setting and advanceFlag
            // equal to "1"; otherwise the standard ticket is used.
            if (AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage) && AppGlobals.AppState.advanceFlag.equals("1")) {
                Activity parent = getParent();
                intent = new Intent(parent, TradeAdvanceCCStockActivity.class);
            } else {
                Activity parent = getParent();
                intent = new Intent(parent, TradeCCStockActivity.class);
            }
        } else if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
            Activity parent = getParent();
            intent = new Intent(parent, TradeForeignStockPMPActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
            // For IPO with isOpen false the alert shows over a stack already trimmed to [menu],
            // and no ticket is pushed.
            if (!AppGlobals.AppState.isOpen) {
                CommonUtils.showAlert(getResources().getString(R.string.phillipMartClosed), this);
                return;
            }
            Activity parent = getParent();
            intent = new Intent(parent, TradePhillipMartActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("SBL")) {
            Activity parent = getParent();
            intent = new Intent(parent, TradeBookStockActivity.class);
        } else {
            Activity parent = getParent();
            intent = new Intent(parent, TradeFXActivity.class);
        }
        startChildActivity(ScreenNames.trade, intent);
    }

    /**
     * Trims the stack to [menu] and pushes the watch-list screen. IPO and SBL return early with
     * their own ids, applyIpo and bookStock, which updateTitleBar lights in the watch-list slot;
     * the other products share the push under watchList.
     */
    public void showWatchList() {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();
            ArrayList ids = tabActivityIds;
            int size = ids.size();
            int index = 0;
            while (index < size) {
                Object item = ids.get(index);
                index++;
                String id = (String) item;
                if (!id.equals(ScreenNames.menu)) {
                    localActivityManager.destroyActivity(id, true);
                }
            }
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
        } catch (Exception e) {
            tabActivityIds.clear();
            tabActivityIds.add(ScreenNames.menu);
            e.printStackTrace();
        }
        Intent intent;
        if (AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
            Activity parent = getParent();
            int appMode = AppGlobals.appMode;
            intent = new Intent(parent, WatchListViewPagerForeignFuturePMPActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("Future")) {
            Activity parent = getParent();
            int appMode = AppGlobals.appMode;
            intent = new Intent(parent, WatchListViewPagerFuturePMPOMDLiteActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("StockOption")) {
            Activity parent = getParent();
            int appMode = AppGlobals.appMode;
            intent = new Intent(parent, WatchListViewPagerStockOptionPMPOMDLiteActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
            Activity parent = getParent();
            intent = new Intent(parent, WatchListViewPagerStockActivity.class);
        } else if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
            Activity parent = getParent();
            intent = new Intent(parent, WatchListViewPagerForeignStockPMPActivity.class);
        } else {
            if (AppGlobals.AppState.currentProduct.equals("IPO")) {
                Activity parent = getParent();
                Intent applyIntent = new Intent(parent, ApplyIPOActivity.class);
                startChildActivity(ScreenNames.applyIpo, applyIntent);
                return;
            }
            if (AppGlobals.AppState.currentProduct.equals("SBL")) {
                Activity parent = getParent();
                Intent bookIntent = new Intent(parent, BookStockActivity.class);
                startChildActivity(ScreenNames.bookStock, bookIntent);
                return;
            }
            // Any product not named above, FX and Gold included, gets the generic
            // WatchListViewPagerActivity.
            Activity parent = getParent();
            intent = new Intent(parent, WatchListViewPagerActivity.class);
        }
        startChildActivity(ScreenNames.watchList, intent);
    }

    // Sizes the tab content area; the title bar height is only subtracted when it is shown.
    public final void adjustContentHeight() {
        // android.R.id.tabcontent is looked up in the parent's layout, so the parent has to
        // contain that FrameLayout.
        View view = (FrameLayout) getParent().findViewById(android.R.id.tabcontent);
        if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.fullScreen)
                || AppGlobals.AppState.currentScreenName.equals(ScreenNames.hiddenTitle)) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = AppGlobals.screenHeight - AppGlobals.StatusBar.height;
            view.setLayoutParams(layoutParams);
            view.getLayoutParams().height = layoutParams.height;
            view.requestLayout();
            return;
        }
        // With screenHeight 1920, StatusBar.height 60 and TitleBar.height 120, fullScreen and
        // hiddenTitle screens get 1860 pixels and every other screen gets 1740.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = AppGlobals.screenHeight - AppGlobals.StatusBar.height - AppGlobals.TitleBar.height;
        view.setLayoutParams(layoutParams);
        view.getLayoutParams().height = layoutParams.height;
        // requestLayout makes the new height take effect on the next layout pass.
        view.requestLayout();
    }

    /**
     * A push happens only when the manager returns a window whose decor view has a context;
     * otherwise no id is added and the current content stays. The id is added after
     * setContentView, so updateTitleBar sees the new screen at tabActivityIds.size() - 1. Nothing
     * checks for duplicates, so the same id can appear twice in the list.
     */
    public void startChildActivity(String id, Intent intent) {
        try {
            // addFlags changes the caller's intent, so the flag stays on the intent the child later
            // returns from getIntent.
            Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView.getContext() != null) {
                    setContentView(decorView);
                    tabActivityIds.add(id);
                    updateTitleBar(tabActivityIds.size() - 1);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // When starting the child or setting the content throws, the id is not pushed; the
            // exception is printed and recorded through CrashReporter.
            CrashReporter.getInstance().recordException(e);
            return;
        }
    }

    /**
     * The screens open the next screen through this: the Intent is started as a child window of
     * this group and shown on top of the stack under the given screen name.
     */
    public void launchTab(String id, Intent intent) {
        startChildActivity(id, intent);
    }

    // The product tabs of the menus switch product through these.

    public void openFxMenu() {
        // Each open method resets this tab to one product's menu through the matching show method,
        // so the whole stack is rebuilt.
        showFXMenu();
    }

    public void openGoldMenu() {
        showGoldMenu();
    }

    public void openHKStockMenu() {
        showHKStockMenu();
    }

    public void openStockOptionMenu() {
        showStockOptionMenu();
    }

    public void openForeignStockMenu() {
        showForeignStockMenu();
    }

    public void openFutureMenu() {
        showFutureMenu();
    }

    public void openForeignFutureMenu() {
        showForeignFutureMenu();
    }

    public void openIPOMenu() {
        showIPOMenu();
    }

    public void openSBLMenu() {
        showSBLMenu();
    }

    // A product's home is its menu (CommonFunction.RejectLogin sends a refused product login there).

    public void goToHKStockTabHome() {
        // Each goTo method performs the same full menu reset as its open counterpart.
        showHKStockMenu();
    }

    public void goToStockOptionTabHome() {
        showStockOptionMenu();
    }

    public void goToForeignFutureTabHome() {
        showForeignFutureMenu();
    }

    public void goToFutureTabHome() {
        showFutureMenu();
    }

    public void goToFXTabHome() {
        showFXMenu();
    }

    public void goToGoldTabHome() {
        showGoldMenu();
    }

    public void goToIPOTabHome() {
        showIPOMenu();
    }

    /** The HK indices have arrived: the title's index ticker shows them. */
    public void refreshIndices() {
        // The indices appear only while updateTitleText's own screen and product conditions hold;
        // otherwise the title is left as it is.
        updateTitleText();
    }
}
