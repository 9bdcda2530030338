package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The FX product: its menu, watch list, contract detail, orders, positions and balance. */
public class FXTradeTest extends StandInTest {
    @Test
    public void theWatchListShowsTheClientsPairsWithFeedPrices() {
        PoemsMobileTabActivity launcher = fxMenu();
        View page = watchListPage(launcher);

        assertEquals("EUR/USD", text(page, R.id.labelC01));
        assertEquals("USD/JPY", text(page, R.id.labelC02));
        waitUntil("feed prices in the rows", () -> isPrice(text(page, R.id.labelBid01)) && isPrice(text(page, R.id.labelAsk04)));
    }

    @Test
    public void aMarketBuyFromTheAskConfirmedWithTheTradePasswordIsPlacedAndShownAsDone() {
        PoemsMobileTabActivity launcher = fxMenu();
        // GBP/USD: the seeded EUR/USD position stays as the balance screen's test reads it
        TradeFXActivity ticket = ticketFromWatchList(launcher, R.id.layoutAsk03);
        int before = server.store().orderLines("100001", "FX").size();

        confirm(ticket, R.id.btn_bid, "pass1234");

        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        assertEquals("The order has been submitted.", ShadowToast.getTextOfLatestToast());
        List<String> orders = server.store().orderLines("100001", "FX");
        assertEquals(before + 1, orders.size());
        assertTrue(orders.toString(), orders.get(before).matches("\\S+ GBPUSD 1 100000 0 DN"));
        OrderStatusTabFXActivity status = (OrderStatusTabFXActivity) currentScreen(launcher);
        status.getTabHost().setCurrentTab(1);
        waitUntil("the done order", () -> visibleTexts(status.getCurrentActivity()).containsAll(List.of("GBP/USD", "Buy", "Done", "Market")));
    }

    @Test
    public void aQuantityTypedAndDoneIsTheQuantityOrdered() {
        PoemsMobileTabActivity launcher = fxMenu();
        TradeFXActivity ticket = ticketFromWatchList(launcher, R.id.layoutAsk03);
        int before = server.store().orderLines("100001", "FX").size();
        EditText qty = (EditText) ticket.findViewById(R.id.txtQty);
        qty.setText("5");
        qty.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowIdle();

        confirm(ticket, R.id.btn_bid, "pass1234");

        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        List<String> orders = server.store().orderLines("100001", "FX");
        assertTrue(orders.toString(), orders.get(before).matches("\\S+ GBPUSD 1 500000 0 DN"));
    }

    @Test
    public void aMarketSellFromTheBidOpensAShortAtItsFillPriceWithItsPlInDollars() {
        PoemsMobileTabActivity launcher = fxMenu();
        TradeFXActivity ticket = ticketFromWatchList(launcher, R.id.layoutBid02);

        confirm(ticket, R.id.btn_ask, "pass1234");

        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        List<String> orders = server.store().orderLines("100001", "FX");
        assertTrue(orders.toString(), orders.get(orders.size() - 1).matches("\\S+ USDJPY 2 100000 0 DN"));
        OrderStatusTabFXActivity status = (OrderStatusTabFXActivity) currentScreen(launcher);
        status.getTabHost().setCurrentTab(1);
        waitUntil("the done order", () -> visibleTexts(status.getCurrentActivity()).containsAll(List.of("USD/JPY", "Sell", "Done")));
        // its row: pair, side, status, executed price ...
        List<String> done = visibleTexts(status.getCurrentActivity());
        String filledAt = done.get(done.indexOf("USD/JPY") + 3);

        // the bottom bar's Position, once the login's opening pause is over
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapText(launcher.getWindow().getDecorView(), "Position");
        waitUntil("the positions", () -> currentScreen(launcher) instanceof OpenPositionTabFXActivity);
        OpenPositionTabFXActivity tabs = (OpenPositionTabFXActivity) currentScreen(launcher);
        tabs.getTabHost().setCurrentTab(0);
        waitUntil("the USD/JPY position", () -> visibleTexts(tabs.getCurrentActivity()).contains("USDJPY"));
        // code, pair, quantity, average price, market price, P/L (in dollars: the yen P/L at the market price)
        List<String> row = visibleTexts(tabs.getCurrentActivity());
        row = row.subList(row.indexOf("USDJPY"), row.indexOf("USDJPY") + 6);
        assertEquals(row.toString(), List.of("USD/JPY", "-100000", filledAt), row.subList(1, 4));
        double market = Double.parseDouble(row.get(4));
        assertEquals(row.toString(), (market - Double.parseDouble(filledAt)) * -100000 / market, Double.parseDouble(row.get(5)), 0.006);
    }

    @Test
    public void aLimitBuyBelowTheMarketStaysOutstanding() {
        PoemsMobileTabActivity launcher = fxMenu();
        int before = server.store().orderLines("100001", "FX").size();

        OrderStatusTabFXActivity status = limitBuy(launcher, R.id.layoutAsk01, "1.0000");

        waitUntil("the outstanding order", () -> visibleTexts(status.getCurrentActivity()).containsAll(List.of("EUR/USD", "Buy", "Outstanding", "Limit")));
        List<String> orders = server.store().orderLines("100001", "FX");
        assertEquals(before + 1, orders.size());
        assertTrue(orders.toString(), orders.get(before).matches("\\S+ EURUSD 1 100000 1 OS"));
    }

    @Test
    public void anOutstandingOrderWithdrawnWithTheTradePasswordShowsTheSpinnerUntilTheServerAnswers() {
        PoemsMobileTabActivity launcher = fxMenu();
        // AUD/USD: the balance screen's test reads the first EUR/USD row of the done orders
        OrderStatusTabFXActivity status = limitBuy(launcher, R.id.layoutAsk04, "0.5000");
        waitUntil("the outstanding order", () -> visibleTexts(status.getCurrentActivity()).contains("Outstanding"));
        OrderStatusOutstandingFXActivity outstanding = (OrderStatusOutstandingFXActivity) status.getCurrentActivity();
        tapText(outstanding.getWindow().getDecorView(), "AUD/USD");
        outstanding.deleteButtons.stream().filter(View::isShown).findFirst().get().performClick();
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        long open = server.store().orderLines("100001", "FX").stream().filter(o -> o.endsWith(" OS")).count();

        dialogView(R.id.tc_btn_ok).performClick();

        // the tap comes back at once: the spinner shows while the withdrawal is on its way
        assertTrue(showingDialog() instanceof android.app.ProgressDialog);
        waitUntil("the withdrawal's answer", () -> "The order has been withdrawn.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(open - 1, server.store().orderLines("100001", "FX").stream().filter(o -> o.endsWith(" OS")).count());
    }

    @Test
    public void noOrderGoesOutWithAWrongTradePasswordOrWhileTheMarketIsClosed() {
        PoemsMobileTabActivity launcher = fxMenu();
        TradeFXActivity ticket = ticketFromWatchList(launcher, R.id.layoutAsk01);
        int before = server.store().orderLines("100001", "FX").size();

        confirm(ticket, R.id.btn_bid, "wrong");
        waitUntil("the password message", () -> "The password is incorrect.".equals(toastText()));
        assertTrue(dialogView(R.id.TC_pwd) != null);
        dialogView(R.id.tc_btn_cancel).performClick();

        server.store().setConfig("marketStatusX", "F");
        try {
            tapView(ticket, R.id.btn_bid);
            waitUntil("the confirmation", () -> dialogView(R.id.TC_pwd) != null);
            assertTrue(dialogTexts().toString(), dialogTexts().contains("Market Closed"));
            ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
            dialogView(R.id.tc_btn_ok).performClick();
            waitUntil("the market closed message", () -> "Market Closed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.store().setConfig("marketStatusX", "T");
        }
        assertEquals(before, server.store().orderLines("100001", "FX").size());
    }

    @Test
    public void aSearchedContractOpensItsDetailWithFeedPrices() {
        PoemsMobileTabActivity launcher = fxMenu();
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Contract Details");
        waitUntil("the contract list", () -> currentScreen(launcher) instanceof SearchActivity
                && visibleTexts(currentScreen(launcher)).contains("USD/JPY"));
        assertTrue(visibleTexts(currentScreen(launcher)).containsAll(List.of("EUR/USD", "XAU/USD")));

        tapText(currentScreen(launcher).getWindow().getDecorView(), "USD/JPY");

        waitUntil("the contract detail", () -> currentScreen(launcher) instanceof CounterDetailFXActivity);
        Activity detail = currentScreen(launcher);
        waitUntil("its prices", () -> visibleTexts(detail).contains("USD/JPY")
                && visibleTexts(detail).stream().filter(t -> t.matches("152\\.\\d{3}")).count() >= 2);
    }

    /** The seed's EUR/USD long and cash; the long sold at the bid books its P/L into the USD cash. */
    @Test
    public void theBalanceScreenShowsTheOpenPositionAndTheCashBalances() {
        PoemsMobileTabActivity launcher = fxMenu();
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Balance");
        waitUntil("the positions", () -> currentScreen(launcher) instanceof OpenPositionTabFXActivity);
        OpenPositionTabFXActivity tabs = (OpenPositionTabFXActivity) currentScreen(launcher);
        tabs.getTabHost().setCurrentTab(0);
        waitUntil("the EUR/USD position", () -> visibleTexts(tabs.getCurrentActivity()).containsAll(List.of("EURUSD", "EUR/USD", "1.04655")));

        tabs.getTabHost().setCurrentTab(1);
        waitUntil("the balances", () -> visibleTexts(tabs.getCurrentActivity()).containsAll(List.of("USD", "42,000.00", "HKD", "850,000.00")));

        FXGoldTest.toMenu();
        confirm(ticketFromWatchList(launcher, R.id.layoutBid01), R.id.btn_ask, "pass1234");
        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        OrderStatusTabFXActivity status = (OrderStatusTabFXActivity) currentScreen(launcher);
        status.getTabHost().setCurrentTab(1);
        waitUntil("the done sale", () -> visibleTexts(status.getCurrentActivity()).containsAll(List.of("EUR/USD", "Sell", "Done")));
        List<String> done = visibleTexts(status.getCurrentActivity());
        double filledAt = Double.parseDouble(done.get(done.indexOf("EUR/USD") + 3));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapText(launcher.getWindow().getDecorView(), "Position");
        waitUntil("the positions", () -> currentScreen(launcher) instanceof OpenPositionTabFXActivity);
        OpenPositionTabFXActivity after = (OpenPositionTabFXActivity) currentScreen(launcher);
        after.getTabHost().setCurrentTab(1);
        // 100,000 sold at the fill against their average 1.04655
        String cash = String.format(java.util.Locale.US, "%,.2f", 42000 + Math.round((filledAt - 1.04655) * 100000 * 100) / 100.0);
        waitUntil("the USD cash with the sale's P/L", () -> visibleTexts(after.getCurrentActivity()).containsAll(List.of("USD", cash)));
    }

    @Test
    public void withTheFeedAddressServicesDownTheFxLoginStillEndsAndTheWatchListShowsThePairs() {
        server.store().setConfig("fxAddressesDown", "T");
        try {
            PoemsMobileTabActivity launcher = fxMenu();
            assertEquals("EUR/USD", text(watchListPage(launcher), R.id.labelC01));
        } finally {
            server.store().setConfig("fxAddressesDown", "F");
        }
    }

    // ---- shared steps

    /** Logs in and opens the FX menu, which logs in to the FX platform with the login's password. */
    static PoemsMobileTabActivity fxMenu() {
        launcher = loggedIn("100001", "pass1234");
        openProduct(launcher, R.id.btnFXTab, PoemsMobileFXMenuActivity.class);
        waitUntil("the FX login and watch lists", () -> !AppGlobals.AppState.headerText.isEmpty() && showingDialog() == null);
        return launcher;
    }

    /** Opens the watch list from the menu and returns its first page, as built from the list the screen loaded. */
    static View watchListPage(PoemsMobileTabActivity launcher) {
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Watch List");
        waitUntil("the watch list", () -> currentScreen(launcher) instanceof WatchListViewPagerActivity
                && ((WatchListViewPagerActivity) currentScreen(launcher)).loadTask.result != null);
        WatchListViewPagerActivity list = (WatchListViewPagerActivity) currentScreen(launcher);
        return (View) list.pageViews.get(0);
    }

    /** Taps a price (layoutAsk01, layoutBid02 ...) in the watch list once it shows, and waits for the ticket with its contract size. */
    static TradeFXActivity ticketFromWatchList(PoemsMobileTabActivity launcher, int priceCell) {
        View cell = watchListPage(launcher).findViewById(priceCell);
        waitUntil("a price", () -> cell.isShown() && visibleTexts(cell).stream().anyMatch(FXTradeTest::isPrice));
        cell.performClick();
        waitUntil("the ticket", () -> currentScreen(launcher) instanceof TradeFXActivity);
        TradeFXActivity ticket = (TradeFXActivity) currentScreen(launcher);
        waitUntil("the contract size", () -> text(ticket.getWindow().getDecorView(), R.id.titleQty).contains("100000"));
        return ticket;
    }

    /** Taps the ticket's trade button of its side (btn_bid Buy, btn_ask Sell), and answers the confirmation with the trade password. */
    static void confirm(TradeFXActivity ticket, int button, String password) {
        tapView(ticket, button);
        waitUntil("the confirmation", () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText(password);
        dialogView(R.id.tc_btn_ok).performClick();
    }

    /** Buys at a limit price from the watch list's ask cell, and returns the order status on its outstanding tab. */
    static OrderStatusTabFXActivity limitBuy(PoemsMobileTabActivity launcher, int askCell, String price) {
        TradeFXActivity ticket = ticketFromWatchList(launcher, askCell);
        ((Spinner) ticket.findViewById(R.id.cboOrderType)).setSelection(1);
        shadowIdle();
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        confirm(ticket, R.id.btn_bid, "pass1234");
        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        OrderStatusTabFXActivity status = (OrderStatusTabFXActivity) currentScreen(launcher);
        status.getTabHost().setCurrentTab(0);
        return status;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean isPrice(String s) {
        return s.matches("\\d+\\.\\d+");
    }

    static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = visibleTexts(ShadowToast.getLatestToast().getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
