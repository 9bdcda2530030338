package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Foreign stocks: from the launcher's foreign-stock tab against the stand-in. */
public class ForeignStockTest extends StandInTest {

    /** Logs in as 100001 and opens the foreign-stock menu from the landing menu's tab bar. */
    static PoemsMobileTabActivity fsMenu(String user, String password) {
        PoemsMobileTabActivity launcher = current = loggedIn(user, password);
        openProduct(launcher, R.id.btnForeignStockTab, PoemsMobileForeignStockMenuActivity.class);
        waitUntil("the menu's watch lists loaded", () -> showingDialog() == null && AppGlobals.AppState.recentList != null
                && !AppGlobals.AppState.recentList.isEmpty() && AppGlobals.AppState.recentList.get(0).stockItems != null);
        return launcher;
    }

    /** Taps the current screen's button with the text of the string resource. */
    static void tap(PoemsMobileTabActivity launcher, int text) {
        Activity screen = currentScreen(launcher);
        tapText(screen.getWindow().getDecorView(), screen.getString(text));
    }

    /** waitUntil, telling what the screen shows when the condition never holds. */
    static void waitSeen(String what, Activity screen, java.util.function.BooleanSupplier condition) {
        try {
            waitUntil(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + (screen == null ? "-" : visibleTexts(screen)) + "; dialog " + dialogTexts() + "; toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    static <T extends Activity> T screen(PoemsMobileTabActivity launcher, Class<T> type) {
        waitSeen(type.getSimpleName(), currentScreen(launcher), () -> type.isInstance(currentScreen(launcher)));
        return type.cast(currentScreen(launcher));
    }

    static java.util.List<String> fsList(String id) {
        return server.store().watchListCodes("100001", "FS", id);
    }

    static PoemsMobileTabActivity current;

    /** The screens leave as a user's do (paused, stopped, destroyed): their timers and price connection end with the test. */
    @After
    public void leaveTheScreens() {
        if (current != null && tabGroup(current) != null) {
            tabGroup(current).getLocalActivityManager().removeAllActivities();
        }
        current = null;
    }

    /** A fresh start of the app: no stock chosen yet, so the menu's Trade opens the search first. */
    @Before
    public void noStockChosen() throws Exception {
        freshServer();
        AppGlobals.AppState.marketData = null;
        AppGlobals.AppState.openPositionTabIndex = 0; // positions first, the balance second
        noPriceConnection();
    }

    /** Each test starts from the seed (no orders, watch lists and holdings as seeded): a fresh stand-in, on the class's port. */
    static void freshServer() throws Exception {
        stopServer();
        startServer();
    }

    /** A fresh process has no price connection yet (the screens share one, kept in a static). */
    static void noPriceConnection() {
        try {
            java.lang.reflect.Field connector = com.hk.braneno.poemsMobileFX.Common.PMPActivity.class.getDeclaredField("connector");
            connector.setAccessible(true);
            connector.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the menu's Trade (no stock chosen yet): the search screen, searched for the text. */
    static SearchForeignStockActivity search(PoemsMobileTabActivity launcher, String text) {
        tap(launcher, R.string.trade_zh);
        SearchForeignStockActivity search = screen(launcher, SearchForeignStockActivity.class);
        ((EditText) search.findViewById(R.id.TxtSearch)).setText(text);
        ViewGroup results = search.findViewById(R.id.SearchPanel);
        waitSeen("search results for " + text, search, () -> results.getChildCount() > 0
                && text.contentEquals(((TextView) results.getChildAt(0).findViewById(R.id.Search_StockCode)).getText()));
        return search;
    }

    @Test
    public void searchAddsAStockToTheFirstWatchList() {
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        SearchForeignStockActivity search = search(launcher, "D05");
        ViewGroup results = search.findViewById(R.id.SearchPanel);
        results.getChildAt(0).findViewById(R.id.BtnAdd).performClick();
        tapDialogView("the watch-list choice", R.id.btn_ok);
        waitUntil("D05 added to US Tech", () -> fsList("11").contains("D05"));
        waitUntil("the success message", () -> dialogTexts().contains(search.getString(R.string.AddWatchListSuccess)));
    }

    /** From the search's row, the ticket for the stock, loaded. */
    static TradeForeignStockPMPActivity ticket(PoemsMobileTabActivity launcher, String code) {
        SearchForeignStockActivity search = search(launcher, code);
        ((ViewGroup) search.findViewById(R.id.SearchPanel)).getChildAt(0).performClick();
        return loaded(launcher, code);
    }

    /** The ticket shown for the stock, once its own lookup has answered (the stock's code is known before it). */
    static TradeForeignStockPMPActivity loaded(PoemsMobileTabActivity launcher, String code) {
        TradeForeignStockPMPActivity ticket = screen(launcher, TradeForeignStockPMPActivity.class);
        waitSeen("the ticket loaded with " + code, ticket, () -> ticket.stock != null && code.equals(ticket.stock.stockCode)
                && ticket.task != null && ticket.task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return ticket;
    }

    /** From the search's row, a buy order for the stock; returns the ticket. */
    static TradeForeignStockPMPActivity buy(PoemsMobileTabActivity launcher, String code, String qty, String price) {
        TradeForeignStockPMPActivity ticket = ticket(launcher, code);
        ((EditText) ticket.findViewById(R.id.txtQty)).setText(qty);
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        ticket.findViewById(R.id.btn_bid).performClick();
        return ticket;
    }

    /** Touches the view at (x, y), as a finger does (down, then up). */
    static void touch(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        waitUntil("the touch handled", () -> true);
    }

    /** Taps the shown number pad's key of the code (its label's key: 49 "1", -1 "+" ...). */
    static void tapKey(com.hk.braneno.poemsMobileFX.Common.NumKeyboard pad, int code) {
        waitUntil("the number pad shown", () -> pad.isShown() && pad.getKeyboard() != null && pad.getHeight() > 0);
        for (android.inputmethodservice.Keyboard.Key key : pad.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                touch(pad, pad.getPaddingLeft() + key.x + key.width / 2f, pad.getPaddingTop() + key.y + key.height / 2f);
                return;
            }
        }
        throw new AssertionError("no key " + code + " on the number pad");
    }

    @Test
    public void aBuyOrderWithTheLotSizeFromThePadAndTheTradePasswordReachesTheServer() {
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        TradeForeignStockPMPActivity ticket = ticket(launcher, "D05");
        assertEquals("100", ((TextView) ticket.findViewById(R.id.lotSize)).getText().toString());
        EditText qty = ticket.findViewById(R.id.txtQty);
        touch(qty, 5, 5);
        tapKey(ticket.keyboard, -1); // "+" on the empty field starts it at 0, each next "+" adds a lot of 100
        tapKey(ticket.keyboard, -1);
        tapKey(ticket.keyboard, -1);
        assertEquals("200", qty.getText().toString());
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText("38.50");
        tapView(ticket, R.id.btn_bid);

        int before = server.store().orderLines("100001", "FS").size();
        waitSeen("the order confirmation", ticket, () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass9999");
        tapDialogView("the confirmation's OK", R.id.tc_btn_ok);
        waitSeen("the wrong password refused", ticket, () -> dialogTexts().contains(ticket.getString(R.string.pwd_incorrect_zh)));
        assertEquals(before, server.store().orderLines("100001", "FS").size());
        showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();

        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        tapDialogView("the confirmation's OK", R.id.tc_btn_ok);
        waitSeen("the order on the server", ticket, () -> server.store().orderLines("100001", "FS").stream().anyMatch(o -> o.matches("\\S+ D05 1 200 38.5 \\S+")));
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the order in today's order status", status, () -> visibleTexts(status).contains("D05"));
    }

    /** In today's order status (the screen after an order), the order's row expanded and tapped: its detail. */
    static OrderStatusDetailForeignStockActivity orderDetail(PoemsMobileTabActivity launcher) {
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("an order in today's order status", status, () -> status.getCurrentActivity() instanceof OrderStatusForeignStockTodayExpandableListActivity
                && ((android.widget.ExpandableListView) status.getCurrentActivity().findViewById(R.id.order_status_panel)).getExpandableListAdapter() != null
                && ((android.widget.ExpandableListView) status.getCurrentActivity().findViewById(R.id.order_status_panel)).getExpandableListAdapter().getGroupCount() > 0);
        android.widget.ExpandableListView list = status.getCurrentActivity().findViewById(R.id.order_status_panel);
        list.expandGroup(0);
        waitUntil("the order's row", () -> list.findViewById(R.id.child) != null);
        assertEquals("New", ((TextView) list.findViewById(R.id.child).findViewById(R.id.orderStatus_Status)).getText().toString());
        list.findViewById(R.id.child).performClick();
        return screen(launcher, OrderStatusDetailForeignStockActivity.class);
    }

    @Test
    public void anOrderIsCancelledFromItsDetail() {
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        TradeForeignStockPMPActivity ticket = buy(launcher, "D05", "100", "38.00");
        waitSeen("the order confirmation", ticket, () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        tapDialogView("the confirmation's OK", R.id.tc_btn_ok);
        OrderStatusDetailForeignStockActivity detail = orderDetail(launcher);
        waitSeen("the Withdraw button", detail, () -> detail.findViewById(R.id.btn_withdraw).isShown());
        assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).containsAll(java.util.List.of("DBS GROUP", "SGD", "New")));
        detail.findViewById(R.id.btn_withdraw).performClick();
        waitSeen("the withdraw question", detail, () -> showingAlert() != null && showingAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE) != null);
        showingAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitSeen("the order withdrawn on the server", detail, () -> server.store().orderLines("100001", "FS").stream().anyMatch(o -> o.matches("\\S+ D05 1 100 38 WD")));
        screen(launcher, OrderStatusTabFXActivity.class); // the withdraw's answer in: the detail closed
    }

    @Test
    public void positionsShowTheHoldingsAndARowOpensItsTicket() {
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        tap(launcher, R.string.openposition_zh);
        OpenPositionTabFXActivity positions = screen(launcher, OpenPositionTabFXActivity.class);
        waitSeen("the holdings", positions, () -> visibleTexts(positions).containsAll(java.util.List.of("AAPL", "50", "D05", "1000")));

        ViewGroup rows = positions.getCurrentActivity().findViewById(R.id.OpenPositionPanel);
        for (int n = 0; n < rows.getChildCount(); n++) {
            if (visibleTexts(rows.getChildAt(n)).contains("AAPL")) rows.getChildAt(n).performClick();
        }
        loaded(launcher, "AAPL");
    }

    /** Confirms the ticket's order with the trade password and waits for it filled in today's order status. */
    static void confirmFilled(PoemsMobileTabActivity launcher, TradeForeignStockPMPActivity ticket) {
        waitSeen("the order confirmation", ticket, () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        tapDialogView("the confirmation's OK", R.id.tc_btn_ok);
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the filled order", status, () -> visibleTexts(status).contains("Done"));
    }

    /** After buys of AAPL (USD) and D05 (SGD): Stock Value is the holdings at the feed's last prices in USD, Margin that at the margin ratio. */
    @Test
    public void positionsTotalsAreTheHoldingsAtTheFeedsPricesAndTheMarginRatio() {
        server.store().setConfig("perUsdSGD", "1.25");
        server.store().setConfig("fsMarginRatio", "40");
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        confirmFilled(launcher, buy(launcher, "AAPL", "10", "240"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapView(launcher, R.id.poemsbar_position_bg);
        OpenPositionTabFXActivity tabs = screen(launcher, OpenPositionTabFXActivity.class);
        waitSeen("the D05 row", tabs, () -> visibleTexts(tabs).contains("D05"));
        tapText(tabs.getCurrentActivity().findViewById(R.id.OpenPositionPanel), "D05");
        TradeForeignStockPMPActivity ticket = loaded(launcher, "D05");
        ((EditText) ticket.findViewById(R.id.txtQty)).setText("100");
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText("40");
        tapView(ticket, R.id.btn_bid);
        confirmFilled(launcher, ticket);
        tapView(launcher, R.id.poemsbar_position_bg);

        OpenPositionTabFXActivity positions = screen(launcher, OpenPositionTabFXActivity.class);
        double[] expected = new double[1];
        // the holdings (50 AAPL and 1,000 D05 seeded, 10 and 100 bought) at the feed's prices as the totals show
        waitSeen("the totals", positions, () -> visibleTexts(positions).contains("1100") && text(positions, R.id.marketValue).length() > 0
                && (expected[0] = 60 * feed("AAPL", "p") + 1100 * feed("D05", "p") / 1.25) > 0);
        TextView value = positions.getCurrentActivity().findViewById(R.id.marketValue), margin = positions.getCurrentActivity().findViewById(R.id.marginValue);
        assertEquals(expected[0], Double.parseDouble(value.getText().toString()), expected[0] * 0.002);
        assertEquals(Double.parseDouble(value.getText().toString()) * 0.4, Double.parseDouble(margin.getText().toString()), 0.01);
    }

    static String text(OpenPositionTabFXActivity tabs, int id) {
        TextView view = tabs.getCurrentActivity() == null ? null : tabs.getCurrentActivity().findViewById(id);
        return view == null || !view.isShown() ? "" : view.getText().toString();
    }

    @Test
    public void anOrderTheServerRefusesAsUntradableShowsItsReasonAndIsNotSent() {
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        int before = server.store().orderLines("100001", "FS").size();
        TradeForeignStockPMPActivity ticket = buy(launcher, "D05", "150", "38.50");
        waitSeen("the server's reason", ticket, () -> dialogTexts().contains("The quantity must be a multiple of 100."));
        assertTrue(dialogView(R.id.TC_pwd) == null);
        assertEquals(before, server.store().orderLines("100001", "FS").size());
    }

    @Test
    public void watchListShowsFeedPricesAndDeletesAStock() {
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        tap(launcher, R.string.watchList_zh);
        WatchListViewPagerForeignStockPMPActivity list = screen(launcher, WatchListViewPagerForeignStockPMPActivity.class);
        TextView code = list.pageViews.get(0).findViewById(R.id.labelCode01);
        TextView bid = list.pageViews.get(0).findViewById(R.id.labelBid01);
        waitSeen("AAPL with a feed price", list, () -> "AAPL".contentEquals(code.getText()) && bid.getText().length() > 0);
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).contains("MSFT"));
        launcher.findViewById(R.id.editWatchlist).performClick();
        list.pageViews.get(0).findViewById(R.id.frameRow01).findViewById(R.id.btnDelete).performClick();
        tapDialogView("the delete question", R.id.tc_btn_ok);
        waitUntil("AAPL deleted on the server", () -> !fsList("11").contains("AAPL"));
        waitUntil("the row hidden", () -> !list.pageViews.get(0).findViewById(R.id.tableRow01).isShown());
    }

    /** A buy of 10 AAPL at 240 fills at the feed's ask: the cash pays it, the position averages it in. */
    @Test
    public void aFilledBuyShowsInThePositionsAverageCostAndTheBalances() {
        PoemsMobileTabActivity launcher = fsMenu("100001", "pass1234");
        TradeForeignStockPMPActivity ticket = buy(launcher, "AAPL", "10", "240");
        waitSeen("the order confirmation", ticket, () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        double before = feed("AAPL", "6");
        tapDialogView("the confirmation's OK", R.id.tc_btn_ok);
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the filled order", status, () -> visibleTexts(status).contains("Done"));
        double after = feed("AAPL", "6");
        // the bottom bar navigates once the login's two-second reveal is over
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapView(launcher, R.id.poemsbar_position_bg);

        OpenPositionTabFXActivity tabs = screen(launcher, OpenPositionTabFXActivity.class);
        java.util.List<String> row = new java.util.ArrayList<>();
        waitSeen("AAPL's 60", tabs, () -> {
            ViewGroup rows = tabs.getCurrentActivity().findViewById(R.id.OpenPositionPanel);
            for (int n = 0; rows != null && n < rows.getChildCount(); n++) {
                if (visibleTexts(rows.getChildAt(n)).containsAll(java.util.List.of("AAPL", "60"))) return row.addAll(visibleTexts(rows.getChildAt(n)));
            }
            return false;
        });

        tabs.getTabHost().setCurrentTab(1);
        FinancialSummaryForeignStockActivity balance = (FinancialSummaryForeignStockActivity) tabs.getCurrentActivity();
        TextView cash = balance.findViewById(R.id.TotalPrevBalance);
        TextView available = balance.findViewById(R.id.TotalAvailable);
        waitSeen("the cash after the fill", balance, () -> cash.getText().toString().matches("\\d+(\\.\\d+)?") && available.getText().length() > 0);
        // USD 42,000 (40,000 available) less 10 at the fill: the feed's ask (it moves at most three ticks a step)
        double fill = (42000 - Double.parseDouble(cash.getText().toString())) / 10;
        assertTrue(fill + " between the asks " + before + " and " + after, fill >= Math.min(before, after) - 0.03 && fill <= Math.max(before, after) + 0.03);
        assertEquals(Double.parseDouble(cash.getText().toString()) - 2000, Double.parseDouble(available.getText().toString()), 0.001);
        // 50 held at the previous close 229.80 and the 10 bought: (50 x 229.80 + 10 x fill) / 60
        assertTrue(row.toString(), row.stream().anyMatch(t -> t.matches("[\\d.]+") && Math.abs(Double.parseDouble(t) - (50 * 229.8 + 10 * fill) / 60) < 0.001));
        // the currencies' list loads after the summary
        waitSeen("the USD line", balance, () -> visibleTexts(balance.findViewById(R.id.BalancePanel)).contains("USD"));
        java.util.List<String> lines = visibleTexts(balance.findViewById(R.id.BalancePanel));
        assertEquals(lines.toString(), cash.getText().toString(), lines.get(lines.indexOf("USD") + 1));

        // the summary's market value, in its USD: 60 AAPL and 1,000 D05 at SGD (1.35 a dollar), at the feed's prices (give or take ten ticks)
        tapView(balance, R.id.lblPrevBalance);
        waitSeen("the balance detail", balance, () -> dialogView(R.id.MarketValue) != null);
        double value = Double.parseDouble(((TextView) dialogView(R.id.MarketValue)).getText().toString());
        assertEquals(60 * feed("AAPL", "9") + 1000 * feed("D05", "9") / 1.35, value, 60 * 0.1 + 1000 * 0.1 / 1.35);
    }

    static double feed(String code, String fid) {
        return Double.parseDouble(server.store().feedValue("\\RealTime\\XATSFeed\\" + code, fid));
    }
}
