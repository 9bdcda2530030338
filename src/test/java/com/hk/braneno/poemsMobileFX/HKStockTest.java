package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Jobs of the HK and China Connect stock menu (issue 6), from the launcher against the stand-in. */
public class HKStockTest extends StandInTest {
    private PoemsMobileTabActivity launcher;

    /** Logs in as the plain account and returns the HK menu it lands on. */
    private PoemsMobileStockMenuActivity menu() {
        AppGlobals.AppState.stockInfo = null; // no stock chosen yet, as in a fresh start
        launcher = loggedIn("100001", "pass1234");
        waitUntil("the HK stock menu", () -> currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
        return (PoemsMobileStockMenuActivity) currentScreen(launcher);
    }

    /** Closes the screens of the test, as leaving the app does, so none keeps polling into the next test. */
    @After
    public void closeScreens() {
        if (launcher != null) {
            launcher.getLocalActivityManager().removeAllActivities();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T screen(Class<T> type) {
        try {
            waitUntil(type.getSimpleName(), () -> type.isInstance(currentScreen(launcher)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + currentScreen(launcher) + " " + dialogTexts());
        }
        return (T) currentScreen(launcher);
    }

    private void waitForText(Activity screen, String text) {
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> visibleTexts(screen).contains(text));
    }

    /** Types a code into the search screen and waits for its result row. */
    private SearchCCStockActivity search(String query, String code) {
        SearchCCStockActivity search = screen(SearchCCStockActivity.class);
        ((EditText) search.findViewById(R.id.TxtSearch)).setText(query);
        waitForText(search, code);
        return search;
    }

    @Test
    public void menuOpensWithTheAccountsRightsAndLists() {
        PoemsMobileStockMenuActivity menu = menu();
        // CheckForLivePriceAccess gives the live-price right: the top 20 entry is enabled
        waitUntil("the live-price right", () -> "1".equals(AppGlobals.AppState.advanceFlag));
        assertTrue(menu.findViewById(R.id.top20).isEnabled());
        // the watch lists the server keeps for the account are loaded behind the menu
        waitUntil("the watch lists", () -> AppGlobals.AppState.pendingList != null && AppGlobals.AppState.pendingList.size() == 2);
        List<String> texts = visibleTexts(menu);
        assertTrue(texts.toString(), texts.contains(menu.getString(R.string.top20)));
    }

    @Test
    public void balanceShowsCashAndHoldings() {
        PoemsMobileStockMenuActivity menu = menu();
        menu.onOpenPositionClick(null);
        tapDialogView("the position chooser", R.id.stPos);
        OpenPositionHKStockActivity positions = screen(OpenPositionHKStockActivity.class);
        waitForText(positions, "騰訊控股");
        List<String> texts = visibleTexts(positions);
        assertTrue(texts.toString(), texts.contains("100001"));
        assertTrue(texts.toString(), texts.contains("00700") && texts.contains("1,000"));
        assertTrue(texts.toString(), texts.contains("600519"));
    }

    @Test
    public void otherPositionsShowTheForeignHoldings() {
        PoemsMobileStockMenuActivity menu = menu();
        menu.onOpenPositionClick(null);
        tapDialogView("the position chooser", R.id.butPos);
        OtherPositionHKStockActivity other = screen(OtherPositionHKStockActivity.class);
        waitForText(other, "AAPL.US");
        assertTrue(visibleTexts(other).toString(), visibleTexts(other).contains("D05.SG"));
    }

    @Test
    public void top20ListsTheMarketsLeaders() {
        PoemsMobileStockMenuActivity menu = menu();
        waitUntil("the live-price right", () -> "1".equals(AppGlobals.AppState.advanceFlag));
        menu.onTop20Click(null);
        Top20HKStockActivity top20 = screen(Top20HKStockActivity.class);
        waitForText(top20, "HSI");
        // turnover first: Tencent has the largest turnover of the seed's HK stocks
        waitUntil("the turnover ranking", () -> visibleTexts(top20).stream().anyMatch(t -> t.startsWith("00700")));
        List<String> texts = visibleTexts(top20);
        assertTrue(texts.toString(), texts.indexOf("1") < texts.indexOf(texts.stream().filter(t -> t.startsWith("00700")).findFirst().get()));
    }

    @Test
    public void searchAddsAStockToAWatchList() {
        PoemsMobileStockMenuActivity menu = menu();
        menu.onStockDetailClick(null);
        SearchCCStockActivity search = search("00001", "00001");
        tapView(search, R.id.BtnAdd);
        waitUntil("the add choices", () -> dialogTexts().contains(search.getString(R.string.addWatchList)));
        tapText(showingDialog().getWindow().getDecorView(), search.getString(R.string.addWatchList));
        waitUntil("the watch list choice", () -> dialogView(R.id.watchlist) != null);
        tapDialogView("OK", R.id.btn_ok);
        waitUntil("the added message", () -> dialogTexts().contains(search.getString(R.string.AddWatchListSuccess)));
        assertEquals(6, server.store().watchListCodes("100001", "HK", "1").size());
        assertTrue(server.store().watchListCodes("100001", "HK", "1").contains("00001"));
    }

    /** From the menu's Trade button: the search, then the standard ticket for the stock. */
    private TradeCCStockActivity ticket(String code) {
        menu().onTradeClick(null);
        SearchCCStockActivity search = search(code.replaceFirst("^0+", ""), code); // typed as a user does, 700 for 00700
        tapText(search.findViewById(R.id.SearchPanel), code);
        TradeCCStockActivity ticket = screen(TradeCCStockActivity.class);
        waitUntil("the quote on the ticket", () -> ((EditText) ticket.findViewById(R.id.txtQty)).getText().length() > 0);
        return ticket;
    }

    private void enter(TradeCCStockActivity ticket, String price, String qty) {
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        ((EditText) ticket.findViewById(R.id.txtQty)).setText(qty);
    }

    @Test
    public void standardOrderNeedsTheTradePasswordAndShowsInOrderStatus() {
        TradeCCStockActivity ticket = ticket("00700");
        int before = server.store().orderLines("100001", "HK").size();
        enter(ticket, "360", "200");
        tapView(ticket, R.id.btn_bid);
        waitUntil("the confirm dialog", () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        tapDialogView("confirm", R.id.tc_btn_ok);
        screen(OrderStatusTabFXActivity.class);
        List<String> orders = server.store().orderLines("100001", "HK");
        assertEquals(orders.toString(), before + 1, orders.size());
        assertTrue(orders.toString(), orders.stream().anyMatch(l -> l.contains(" 00700 1 200 360 ")));
    }

    @Test
    public void ticketChecksLotSizeAndPriceSpread() {
        TradeCCStockActivity ticket = ticket("00700");
        int before = server.store().orderLines("100001", "HK").size();
        enter(ticket, "368.2", "150");
        tapView(ticket, R.id.btn_bid);
        waitUntil("the lot size message", () -> dialogTexts().contains(String.format(ticket.getString(R.string.multiply_lotsize_msg), "100")));
        showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        enter(ticket, "368.25", "100");
        tapView(ticket, R.id.btn_bid);
        waitUntil("the spread message", () -> dialogTexts().stream().anyMatch(t -> t.startsWith(ticket.getString(R.string.multiply_spread_msg).split("%")[0])));
        assertEquals(before, server.store().orderLines("100001", "HK").size());
    }

    /** Places a buy of 00700 on the standard ticket and returns the order status screen it opens. */
    private OrderStatusTabFXActivity placeOrder(String price, String qty) {
        TradeCCStockActivity ticket = ticket("00700");
        enter(ticket, price, qty);
        tapView(ticket, R.id.btn_bid);
        waitUntil("the confirm dialog", () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        tapDialogView("confirm", R.id.tc_btn_ok);
        return screen(OrderStatusTabFXActivity.class);
    }

    /** Taps the first order of the outstanding list and returns its detail screen. */
    private OrderStatusDetailHKStockWithCCOrdersActivity firstOrder(OrderStatusTabFXActivity tabs) {
        waitUntil("the outstanding list", () -> tabs.getLocalActivityManager().getCurrentActivity() instanceof OrderStatusHKStockExpandableListActivity);
        Activity list = tabs.getLocalActivityManager().getCurrentActivity();
        android.widget.ExpandableListView orders = list.findViewById(R.id.order_status_panel);
        waitUntil("an order in the list", () -> orders.getExpandableListAdapter() != null
                && orders.getExpandableListAdapter().getGroupCount() > 0 && orders.getExpandableListAdapter().getChildrenCount(0) > 0);
        android.view.View row = orders.getExpandableListAdapter().getChildView(0, 0, true, null, orders);
        row.findViewById(R.id.child).performClick();
        return screen(OrderStatusDetailHKStockWithCCOrdersActivity.class);
    }

    @Test
    public void cancelFromOrderStatusAndACancelledOrderIsNotAmendable() {
        OrderStatusDetailHKStockWithCCOrdersActivity detail = firstOrder(placeOrder("360", "300"));
        waitUntil("the order's details", () -> ((android.widget.TextView) detail.findViewById(R.id.refNo)).getText().length() > 0);
        String refNo = ((android.widget.TextView) detail.findViewById(R.id.refNo)).getText().toString();

        tapView(detail, R.id.btn_withdraw);
        waitUntil("the cancel question", () -> showingAlert() != null && dialogTexts().contains(detail.getString(R.string.withdraw_order_msg)));
        showingAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the cancelled order", () -> server.store().orderLines("100001", "HK").stream().anyMatch(l -> l.startsWith(refNo + " ") && l.endsWith(" WD")));

        // the server no longer lets it be amended, and the screen says so
        detail.findViewById(R.id.btn_amend).performClick();
        waitUntil("the not-amendable message", () -> dialogTexts().contains(detail.getString(R.string.nonAmendable_msg)));
    }

    @Test
    public void watchListShowsFeedPricesAndDeletesARow() {
        menu().onWatchlistClick(null);
        WatchListViewPagerStockActivity watch = screen(WatchListViewPagerStockActivity.class);
        // the rows of the first list, then the feed's prices beside them
        waitUntil("a feed price beside Tencent", () -> {
            List<String> texts = visibleTexts(watch);
            int row = texts.indexOf(texts.stream().filter(t -> t.startsWith("HK 騰訊控股")).findFirst().orElse(""));
            return row >= 0 && row + 1 < texts.size() && texts.get(row + 1).matches("\\d+\\.\\d+");
        });
        int before = server.store().watchListCodes("100001", "HK", "1").size();
        launcher.findViewById(R.id.editWatchlist).performClick();
        tapView(watch, R.id.btnDelete);
        tapDialogView("the delete confirmation", R.id.tc_btn_ok);
        waitUntil("the row deleted on the server", () -> server.store().watchListCodes("100001", "HK", "1").size() == before - 1);
    }

    @Test
    public void quoteDetailShowsTheCompanysNews() {
        menu().onStockDetailClick(null);
        SearchCCStockActivity search = search("700", "00700");
        tapText(search.findViewById(R.id.SearchPanel), "00700");
        HKStockCounterDetailsWithCCStockActivity detail = screen(HKStockCounterDetailsWithCCStockActivity.class);
        waitUntil("Tencent's news", () -> visibleTexts(detail).contains("騰訊上調遊戲收入預期") || visibleTexts(detail).contains("Tencent lifts game revenue outlook"));
        assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).contains("478.66")); // the 52-week high
    }
}
