package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Foreign futures (jobs 34-38): from the launcher's foreign-futures tab against the stand-in. */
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
    }

    /** A fresh start of the app: no contract chosen yet, and the menu logs in to the back end. */
    @Before
    public void freshStart() {
        AppGlobals.AppState.priceData = null;
        // a fresh process has no price connection yet (the screens share one, kept in a static)
        try {
            java.lang.reflect.Field connector = com.hk.braneno.poemsMobileFX.Common.PMPActivity.class.getDeclaredField("connector");
            connector.setAccessible(true);
            connector.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(PoemsMobileTabActivity launcher, int text) {
        Activity screen = currentScreen(launcher);
        tapText(screen.getWindow().getDecorView(), screen.getString(text));
    }

    static <T extends Activity> T screen(PoemsMobileTabActivity launcher, Class<T> type) {
        waitSeen(type.getSimpleName(), currentScreen(launcher), () -> type.isInstance(currentScreen(launcher)));
        return type.cast(currentScreen(launcher));
    }

    /** waitUntil, telling what the screen shows when the condition never holds. */
    static void waitSeen(String what, Activity screen, java.util.function.BooleanSupplier condition) {
        try {
            waitUntil(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + (screen == null ? "-" : visibleTexts(screen)) + "; dialog " + dialogTexts() + "; toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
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

    /** Fills the ticket, taps the side's button and confirms with the password. */
    static void order(TradeForeignFuturePMPActivity ticket, int sideButton, String qty, String price) {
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
        ((android.widget.EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        tapDialogView("the confirmation's OK", R.id.tc_btn_ok);
    }

    @Test
    public void aBidAndAnAskOrderReachTheServerAndShowInOrderStatus() {
        PoemsMobileTabActivity launcher = ffMenu();
        TradeForeignFuturePMPActivity ticket = ticket(launcher);
        order(ticket, R.id.btn_bid, "2", "5900");
        waitSeen("the bid on the server", ticket, () -> server.store().orderLines("100001", "FF").stream().anyMatch(o -> o.matches("\\S+ ESZ6 1 2 5900 \\S+")));
        OrderStatusTabFXActivity status = screen(launcher, OrderStatusTabFXActivity.class);
        waitSeen("the bid in order status", status, () -> visibleTexts(status).toString().contains("ESZ6"));

        status.onBackPressed();
        TradeForeignFuturePMPActivity again = screen(launcher, TradeForeignFuturePMPActivity.class);
        order(again, R.id.btn_ask, "1", "6300");
        waitSeen("the ask on the server", again, () -> server.store().orderLines("100001", "FF").stream().anyMatch(o -> o.matches("\\S+ ESZ6 2 1 6300 \\S+")));
    }

    @Test
    public void positionsShowTheHolding() {
        PoemsMobileTabActivity launcher = ffMenu();
        tap(launcher, R.string.openposition_zh);
        OpenPositionTabFXActivity positions = screen(launcher, OpenPositionTabFXActivity.class);
        waitSeen("the ESZ6 position", positions, () -> visibleTexts(positions).toString().contains("ESZ6"));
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
}
