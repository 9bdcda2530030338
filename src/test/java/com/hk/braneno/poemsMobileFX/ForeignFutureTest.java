package com.hk.braneno.poemsMobileFX;

import static com.hk.braneno.poemsMobileFX.ForeignStockTest.noPriceConnection;
import static com.hk.braneno.poemsMobileFX.ForeignStockTest.screen;
import static com.hk.braneno.poemsMobileFX.ForeignStockTest.tap;
import static com.hk.braneno.poemsMobileFX.ForeignStockTest.waitSeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Foreign futures: from the launcher's foreign-futures tab against the stand-in. */
public class ForeignFutureTest extends StandInTest {

    /** Logs in as 100001 and opens the foreign-futures menu, which logs in to its back end and loads the lists. */
    static PoemsMobileTabActivity ffMenu() {
        PoemsMobileTabActivity launcher = current = loggedIn("100001", "pass1234");
        PoemsMobileForeignFutureMenuActivity menu = openProduct(launcher, R.id.btnForeignFutureTab, PoemsMobileForeignFutureMenuActivity.class);
        waitSeen("the menu's lists loaded", menu, () -> showingDialog() == null && AppGlobals.AppState.favoriteList != null
                && !AppGlobals.AppState.favoriteList.isEmpty() && AppGlobals.AppState.favoriteList.get(0).futureItems != null);
        return launcher;
    }

    static PoemsMobileTabActivity current;

    /** The screens leave as a user's do (paused, stopped, destroyed): their timers and price connection end with the test. */
    @After
    public void leaveTheScreens() {
        if (current != null && tabGroup(current) != null) {
            tabGroup(current).getLocalActivityManager().removeAllActivities();
        }
        current = null;
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** A fresh start of the app: no contract chosen yet, and the menu logs in to the back end. */
    @Before
    public void freshStart() throws Exception {
        ForeignStockTest.freshServer();
        // spinners tell their listener of a selection as a device does (on layout, and only when it changes)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppGlobals.AppState.priceData = null;
        AppGlobals.AppState.openPositionTabIndex = 0; // positions first, the balance second
        noPriceConnection();
    }

    static List<String> ffList(String id) {
        return server.store().watchListCodes("100001", "FF", id);
    }

    @Test
    public void watchListShowsFeedPricesAndDeletesAContract() {
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.watchList_zh);
        WatchListViewPagerForeignFuturePMPActivity list = screen(launcher, WatchListViewPagerForeignFuturePMPActivity.class);
        View page = (View) list.pageViews.get(0);
        TextView code = page.findViewById(R.id.labelCode01);
        TextView bid = page.findViewById(R.id.labelBid01);
        waitSeen("ESZ6 with a feed price", list, () -> "E-mini S&P 500 Dec26".contentEquals(code.getText()) && bid.getText().length() > 0);

        launcher.findViewById(R.id.editWatchlist).performClick();
        page.findViewById(R.id.frameRow01).findViewById(R.id.btnDelete).performClick();
        tapDialogView("the delete question", R.id.tc_btn_ok);
        waitSeen("ESZ6 deleted on the server", list, () -> !ffList("41").contains("ESZ6"));
    }

    @Test
    public void defaultListShowsTheCategoriesFuturesWithFeedPrices() {
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.defaultList);
        DefaultListViewPagerForeignFuturePMPActivity list = screen(launcher, DefaultListViewPagerForeignFuturePMPActivity.class);
        waitSeen("the index futures with feed prices", list, () -> list.pageViews != null && !list.pageViews.isEmpty()
                && visibleTexts((View) list.pageViews.get(0)).contains("E-mini S&P 500 Dec26")
                && ((TextView) ((View) list.pageViews.get(0)).findViewById(R.id.labelBid01)).getText().length() > 0);
    }

    @Test
    public void withNoDefaultListsTheMenuEndsLoadingAndTheDefaultListOpensEmpty() {
        server.store().setConfig("ffDefaultLists", "F");
        AppGlobals.AppState.alertList = new java.util.ArrayList(); // a fresh process holds no default lists yet
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.defaultList);
        DefaultListViewPagerForeignFuturePMPActivity list = screen(launcher, DefaultListViewPagerForeignFuturePMPActivity.class);
        waitSeen("the empty default list", list, () -> list.pageViews != null && list.pageViews.isEmpty() && showingDialog() == null);
    }

    /** From the watch list, the first contract's bid price tapped: the ticket for ESZ6. */
    static TradeForeignFuturePMPActivity ticket(PoemsMobileTabActivity launcher) {
        tap(launcher, R.string.watchList_zh);
        return ticketFromList(launcher);
    }

    static TradeForeignFuturePMPActivity ticketFromList(PoemsMobileTabActivity launcher) {
        WatchListViewPagerForeignFuturePMPActivity list = screen(launcher, WatchListViewPagerForeignFuturePMPActivity.class);
        View page = (View) list.pageViews.get(0);
        TextView bid = page.findViewById(R.id.labelBid01);
        waitSeen("a feed price", list, () -> bid.getText().length() > 0);
        list.onPriceClick(page.findViewById(R.id.layoutBid01));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the list's loading pause
        TradeForeignFuturePMPActivity ticket = screen(launcher, TradeForeignFuturePMPActivity.class);
        waitSeen("the ticket's contract", ticket, () -> visibleTexts(ticket).contains("ESZ6") && showingDialog() == null);
        return ticket;
    }

    /** A contract's name tapped on the watch list (its label shows names by default): the ticket opens for that contract. */
    @Test
    public void aContractNameTappedOpensItsTicket() {
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.watchList_zh);
        WatchListViewPagerForeignFuturePMPActivity list = screen(launcher, WatchListViewPagerForeignFuturePMPActivity.class);
        View page = (View) list.pageViews.get(0);
        waitSeen("NQZ6's name", list, () -> visibleTexts(page).contains("E-mini Nasdaq-100 Dec26"));
        tapText(page, "E-mini Nasdaq-100 Dec26");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the list's loading pause
        TradeForeignFuturePMPActivity ticket = screen(launcher, TradeForeignFuturePMPActivity.class);
        waitSeen("the ticket for NQZ6", ticket, () -> visibleTexts(ticket).contains("NQZ6") && showingDialog() == null);
    }

    /** Fills the ticket, taps the side's button and confirms with the password. */
    static void order(TradeForeignFuturePMPActivity ticket, int sideButton, String qty, String price) {
        order(ticket, sideButton, qty, price, "pass1234");
    }

    /** As order(), with a wrong trade password: the app refuses it and sends nothing; the confirmation stays open. */
    static void refused(TradeForeignFuturePMPActivity ticket, int sideButton, String qty, String price) {
        int before = server.store().orderLines("100001", "FF").size();
        order(ticket, sideButton, qty, price, "pass9999");
        waitSeen("the wrong password refused", ticket, () -> dialogTexts().contains(ticket.getString(R.string.pwd_incorrect_zh)));
        assertEquals(before, server.store().orderLines("100001", "FF").size());
        showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        tapDialogView("the confirmation's Cancel", R.id.tc_btn_cancel);
    }

    static void order(TradeForeignFuturePMPActivity ticket, int sideButton, String qty, String price, String password) {
        waitSeen("the ticket's order types", ticket, () -> showingDialog() == null
                && ((android.widget.Spinner) ticket.findViewById(R.id.cboOrderType)).getSelectedItem() != null);
        ((android.widget.EditText) ticket.findViewById(R.id.txtQty)).setText(qty);
        ((android.widget.EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        ((android.widget.EditText) ticket.findViewById(R.id.txtLimitPrice)).setText(price);
        if (!ticket.findViewById(sideButton).isShown()) {
            ticket.findViewById(sideButton == R.id.btn_bid ? R.id.btn_change_bid : R.id.btn_change_ask).performClick();
        }
        ticket.findViewById(sideButton).performClick();
        waitSeen("the order confirmation", ticket, () -> dialogView(R.id.TC_pwd) != null);
        ((android.widget.EditText) dialogView(R.id.TC_pwd)).setText(password);
        tapDialogView("the confirmation's OK", R.id.tc_btn_ok);
    }

    @Test
    public void aBidAndAnAskOrderReachTheServerAndShowInOrderStatus() {
        PoemsMobileTabActivity launcher = ffMenu();
        TradeForeignFuturePMPActivity ticket = ticket(launcher);
        refused(ticket, R.id.btn_bid, "2", "5900");
        order(ticket, R.id.btn_bid, "2", "5900");
        waitSeen("the bid on the server", ticket, () -> server.store().orderLines("100001", "FF").stream().anyMatch(o -> o.matches("\\S+ ESZ6 1 2 5900 \\S+")));
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the bid in order status", status, () -> visibleTexts(status).toString().contains("ESZ6"));

        status.onBackPressed();
        TradeForeignFuturePMPActivity again = screen(launcher, TradeForeignFuturePMPActivity.class);
        refused(again, R.id.btn_ask, "1", "6300");
        order(again, R.id.btn_ask, "1", "6300");
        waitSeen("the ask on the server", again, () -> server.store().orderLines("100001", "FF").stream().anyMatch(o -> o.matches("\\S+ ESZ6 2 1 6300 \\S+")));
        OrderStatusTabFXActivity last = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the ask in order status", last, () -> row(last, OrderStatusOutstandingForeignFutureActivity.class, "6300") != null);
    }

    /** A bid of 1 ESZ6 at 6100 fills at the feed's ask: the position's average cost takes it in. */
    @Test
    public void aFilledBidShowsInThePositionAndARowOpensItsTicket() {
        PoemsMobileTabActivity launcher = ffMenu();
        TradeForeignFuturePMPActivity first = ticket(launcher);
        double before = esz6("6");
        order(first, R.id.btn_bid, "1", "6100");
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the bid filled on the server", status, () -> server.store().orderLines("100001", "FF").stream().anyMatch(o -> o.matches("\\S+ ESZ6 1 1 6100 DN")));
        double after = esz6("6");
        // the bottom bar navigates once the login's two-second reveal is over
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapView(launcher, R.id.poemsbar_position_bg);
        OpenPositionTabFXActivity positions = screen(launcher, OpenPositionTabFXActivity.class);
        android.view.ViewGroup rows = positions.getCurrentActivity().findViewById(R.id.OpenPositionPanel);
        // 1 held at the previous close 5990.50, 1 bought at the ask (that moves at most three ticks a step): (5990.50 + fill) / 2
        waitSeen("the ESZ6 position with its average cost", positions, () -> rows.getChildCount() > 0
                && visibleTexts(rows.getChildAt(0)).containsAll(List.of("ESZ6", "2")) && visibleTexts(rows.getChildAt(0)).stream().anyMatch(t -> t.matches("\\d+\\.\\d+")
                        && 2 * Double.parseDouble(t) - 5990.5 >= Math.min(before, after) - 0.75 && 2 * Double.parseDouble(t) - 5990.5 <= Math.max(before, after) + 0.75));
        rows.getChildAt(0).performClick();
        TradeForeignFuturePMPActivity ticket = screen(launcher, TradeForeignFuturePMPActivity.class);
        waitSeen("the ticket for ESZ6", ticket, () -> visibleTexts(ticket).contains("ESZ6"));
        // the ticket's loading finished: its last task's answer doesn't reach the next test's screens
        waitSeen("the ticket loaded", ticket, () -> ticket.task != null && ticket.task.getStatus() == android.os.AsyncTask.Status.FINISHED && showingDialog() == null);
    }

    static double esz6(String fid) {
        return Double.parseDouble(server.store().feedValue("\\RealTime\\CME\\ESZ6", fid));
    }

    /** Taps the selector and picks the first choice of the dialog it opens. */
    static void pick(Activity screen, int selector) {
        waitSeen("the choices behind " + screen.getResources().getResourceEntryName(selector), screen, () -> {
            View panel = dialogView(R.id.SelectionPanel);
            if (panel != null && ((android.view.ViewGroup) panel).getChildCount() == 0) {
                showingDialog().cancel(); // opened before the choices arrived: look again later
                return false;
            }
            if (panel == null && showingDialog() == null) {
                screen.findViewById(selector).performClick();
            }
            return dialogView(R.id.SelectionPanel) != null && ((android.view.ViewGroup) dialogView(R.id.SelectionPanel)).getChildCount() > 0;
        });
        ((android.view.ViewGroup) dialogView(R.id.SelectionPanel)).getChildAt(0).performClick();
        waitUntil("the choice taken", () -> dialogView(R.id.SelectionPanel) == null);
    }

    @Test
    public void optionChainShowsCallsAndPutsAroundTheStrikes() {
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.option_chain);
        OptionChainForeignFuturePMPActivity chain = screen(launcher, OptionChainForeignFuturePMPActivity.class);
        pick(chain, R.id.lblContract);
        pick(chain, R.id.lblExpiry);
        waitSeen("the 6000 strike", chain, () -> visibleTexts(chain).toString().contains("6000"));
    }

    /** Picks the spinner's entry that starts with the text, once the spinner offers it. */
    static void choose(Activity screen, int spinner, String text) {
        android.widget.Spinner s = screen.findViewById(spinner);
        waitSeen(text + " offered", screen, () -> {
            for (int n = 0; s.getAdapter() != null && n < s.getAdapter().getCount(); n++) {
                if (String.valueOf(s.getAdapter().getItem(n)).startsWith(text)) {
                    s.setSelection(n);
                    return showingDialog() == null;
                }
            }
            return false;
        });
    }

    /** The search adds the E-mini S&P call 6000: the watch list's row names it with its strike and type. */
    @Test
    public void searchAddsAnOptionToTheWatchListAndItsRowShowsTheStrike() {
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.trade_zh);
        SearchForeignFutureActivity search = screen(launcher, SearchForeignFutureActivity.class);
        choose(search, R.id.cboCategory, "Index");
        choose(search, R.id.cboUnderlying, "E-mini S&P 500");
        // the underlying's contract types, expiries and futures' strikes load one after another: a user waits for them
        waitSeen("the underlying's futures loaded", search, () -> showingDialog() == null && search.lstStrike.contains("0")
                && search.task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        tapView(search, R.id.rdCall);
        choose(search, R.id.cboExpiry, "12/");
        waitSeen("the strike 6000 offered", search, () -> search.findViewById(R.id.strike).isShown() && "6000".contentEquals(((TextView) search.findViewById(R.id.strike)).getText()));
        search.findViewById(R.id.btnAddToWatachList).performClick();
        tapDialogView("the watch-list choice", R.id.btn_ok);
        waitSeen("the call added to US Futures", search, () -> ffList("41").contains("ESZ6C6000"));
        waitSeen("the success message", search, () -> dialogTexts().contains(search.getString(R.string.AddWatchListSuccess)));
        showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();

        // the bottom bar navigates once the login's two-second reveal is over
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapView(launcher, R.id.poemsbar_watchlist_bg);
        WatchListViewPagerForeignFuturePMPActivity list = screen(launcher, WatchListViewPagerForeignFuturePMPActivity.class);
        TextView fourth = ((View) list.pageViews.get(0)).findViewById(R.id.labelCode04);
        waitSeen("the call's row", list, () -> "E-mini S&P Call Dec26 6000 - 6000 - C".contentEquals(fourth.getText()));
    }

    /** The order's row in the order status tab's list of the kind (outstanding or completed) once that list shows, else null. */
    static View row(OrderStatusTabFXActivity status, Class<?> list, String text) {
        android.view.ViewGroup rows = list.isInstance(status.getCurrentActivity()) && showingDialog() == null
                ? status.getCurrentActivity().findViewById(R.id.order_status_panel) : null;
        for (int n = 0; rows != null && n < rows.getChildCount(); n++) {
            if (visibleTexts(rows.getChildAt(n)).toString().contains(text)) return rows.getChildAt(n);
        }
        return null;
    }

    /** Shows the order status tab's list of the kind and waits until it has loaded (its rows, or its no-record line). */
    static void showList(OrderStatusTabFXActivity status, int tab, Class<?> list) {
        status.getTabHost().setCurrentTab(tab);
        waitSeen(list.getSimpleName() + " loaded", status, () -> list.isInstance(status.getCurrentActivity()) && showingDialog() == null
                && (((android.view.ViewGroup) status.getCurrentActivity().findViewById(R.id.order_status_panel)).getChildCount() > 0
                        || status.getCurrentActivity().findViewById(R.id.no_record_panel).isShown()));
    }

    @Test
    public void anOrderIsCancelledFromOrderStatusAndMovesToTheCompletedTab() {
        PoemsMobileTabActivity launcher = ffMenu();
        order(ticket(launcher), R.id.btn_bid, "1", "5800");
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the order in the outstanding list", status, () -> row(status, OrderStatusOutstandingForeignFutureActivity.class, "5800") != null);
        showList(status, 1, OrderStatusCompletedForeignFutureActivity.class);
        assertTrue(visibleTexts(status).toString(), row(status, OrderStatusCompletedForeignFutureActivity.class, "5800") == null);
        showList(status, 0, OrderStatusOutstandingForeignFutureActivity.class);
        row(status, OrderStatusOutstandingForeignFutureActivity.class, "5800").performClick();
        OrderStatusDetailForeignFutureActivity detail = screen(launcher, OrderStatusDetailForeignFutureActivity.class);
        waitSeen("the Withdraw button", detail, () -> detail.findViewById(R.id.btn_withdraw).isShown());
        detail.findViewById(R.id.btn_withdraw).performClick();
        waitSeen("the withdraw question", detail, () -> showingAlert() != null);
        showingAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitSeen("the order withdrawn on the server", detail, () -> server.store().orderLines("100001", "FF").stream().anyMatch(o -> o.matches("\\S+ ESZ6 1 1 5800 WD")));
        OrderStatusTabFXActivity after = screen(launcher, OrderStatusTabFXActivity.class);
        // the outstanding list refreshes every few seconds
        waitSeen("the withdrawn order gone from the outstanding list", after, () -> after.getCurrentActivity() instanceof OrderStatusOutstandingForeignFutureActivity
                && showingDialog() == null && after.getCurrentActivity().findViewById(R.id.no_record_panel).isShown());
        showList(after, 1, OrderStatusCompletedForeignFutureActivity.class);
        assertTrue(visibleTexts(after).toString(), visibleTexts(row(after, OrderStatusCompletedForeignFutureActivity.class, "5800")).contains(after.getString(R.string.status_wd_zh)));
    }

    @Test
    public void balancesShowTheAccountTotalsAndEachCurrency() {
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.openposition_zh);
        OpenPositionTabFXActivity tabs = screen(launcher, OpenPositionTabFXActivity.class);
        tabs.getTabHost().setCurrentTab(1);
        FinancialSummaryForeignFutureActivity balance = (FinancialSummaryForeignFutureActivity) tabs.getCurrentActivity();
        waitSeen("the HKD totals", balance, () -> {
            List<String> texts = visibleTexts(balance);
            int pl = texts.indexOf(balance.getString(R.string.PL));
            return texts.contains(balance.getString(R.string.BASE_HKD)) && pl >= 0 && texts.get(pl + 1).matches("-?[\\d,]+\\.\\d\\d");
        });
        List<String> texts = visibleTexts(balance);
        double hkd = Double.parseDouble(texts.get(texts.indexOf(balance.getString(R.string.PL)) + 1).replace(",", ""));
        tapText(balance.findViewById(R.id.FinancialSummaryPanel), balance.getString(R.string.PL));
        waitSeen("the P/L of each currency", balance, () -> dialogTexts().contains(balance.getString(R.string.USD)));
        List<String> lines = dialogTexts();
        double usd = Double.parseDouble(lines.get(lines.indexOf(balance.getString(R.string.USD)) + 1).replace(",", ""));
        // the seed's ESZ6: 1 x (the feed's last - 5990.50) x 50 in USD (give or take ten points of the feed's moves), x 7.8 in HKD
        assertEquals(lines.toString(), (esz6("9") - 5990.5) * 50, usd, 10 * 50);
        assertEquals(texts + " " + lines, usd * 7.8, hkd, 0.01);
    }

    /** The search's reference lists cached in SQLite hold for the session date: today's rows are used, older ones dropped and the lists fetched again. */
    @Test
    public void searchRefreshesStaleCachedLists() {
        PoemsMobileTabActivity launcher = ffMenu();
        android.database.sqlite.SQLiteDatabase db = AppGlobals.apiClient.getDatabase();
        db.execSQL("delete from FFCategory");
        db.execSQL("delete from FFCommodity");
        db.execSQL("insert into FFCategory (CategoryCode, CategoryName_EN, CategoryName_ZH, CategoryName_GB, LastUpdateTime) values ('Old', 'Old', 'Old', 'Old', '2000-01-01')");
        db.execSQL("insert into FFCommodity (CategoryCode, Exchange, CommodityCode, CommodityName, CommodityName_ZH, CommodityName_GB, LastUpdateTime)"
                + " values ('Energy', 'NYMEX', 'HO', 'Heating Oil', 'Heating Oil', 'Heating Oil', '2000-01-01')");
        db.execSQL("insert into FFCommodity (CategoryCode, Exchange, CommodityCode, CommodityName, CommodityName_ZH, CommodityName_GB, LastUpdateTime)"
                + " values ('Metal', 'COMEX', 'SI', 'Silver', 'Silver', 'Silver', ?)", new Object[] {AppGlobals.AppState.tabName});
        tap(launcher, R.string.trade_zh);
        SearchForeignFutureActivity search = screen(launcher, SearchForeignFutureActivity.class);
        choose(search, R.id.cboCategory, "Energy");
        choose(search, R.id.cboUnderlying, "Crude Oil");
        assertTrue(search.lstcategory.toString(), !search.lstcategory.contains("Old"));
        assertTrue(search.lstUnderlying.toString(), search.lstUnderlying.stream().noneMatch(u -> u.startsWith("Heating Oil")));
        choose(search, R.id.cboCategory, "Metal");
        choose(search, R.id.cboUnderlying, "Silver (COMEX)");
    }
}
