package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24-28: local futures, from the launcher against the stand-in. */
public class FutureJobsTest extends FutureAreaTest {

    private WatchListViewPagerFuturePMPOMDLiteActivity watchList() {
        PoemsMobileFutureMenuActivity menu = openMenu(R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Watch List");
        WatchListViewPagerFuturePMPOMDLiteActivity list = waitForScreen(WatchListViewPagerFuturePMPOMDLiteActivity.class);
        waitFor("prices in the list", () -> visibleTexts(list.pageViews.get(0)).size() > 8);
        return list;
    }

    /** Opens the ticket from the watch list's first contract (HSIZ6) and waits for its live price. */
    private TradeFuturePMPOMDDLiteActivity ticket() {
        WatchListViewPagerFuturePMPOMDLiteActivity list = watchList();
        list.pageViews.get(list.currentPosition).findViewById(R.id.Contract01).performClick();
        TradeFuturePMPOMDDLiteActivity ticket = waitForScreen(TradeFuturePMPOMDDLiteActivity.class);
        waitFor("the contract's price", () -> ((EditText) ticket.findViewById(R.id.txtPrice)).getText().length() > 0
                && ((Spinner) ticket.findViewById(R.id.cboExpiry)).getSelectedItem() != null);
        return ticket;
    }

    private Dialog confirm(TradeFuturePMPOMDDLiteActivity ticket, String price, String qty) {
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        ((EditText) ticket.findViewById(R.id.txtQty)).setText(qty);
        ticket.findViewById(R.id.btn_bid).performClick();
        return dialogWith("OK");
    }

    private static boolean shows(android.app.Activity screen, String text) {
        return visibleTexts(screen).stream().anyMatch(t -> t.trim().equals(text));
    }

    /** Sends a stop order for 1 HSIZ6 from the ticket; the app then shows the stop orders. */
    private StopOrderStatusActivity stopOrder(String price) {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        ((Spinner) ticket.findViewById(R.id.cboOrderType)).setSelection(1);
        waitFor("the stop type", () -> ((Spinner) ticket.findViewById(R.id.cboOrderType)).getSelectedItemPosition() == 1);
        tap(confirm(ticket, price, "1").getWindow().getDecorView(), "OK");
        return waitForScreen(StopOrderStatusActivity.class);
    }

    @Test
    public void stopOrderIsSentAndListedWithTheStopOrders() {
        int before = server.store().orderLines("100001", "LFSTOP").size();
        StopOrderStatusActivity stops = stopOrder("19700");
        List<String> sent = server.store().orderLines("100001", "LFSTOP");
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before), sent.get(before).matches("\\d+ HSIZ6 1 1 19700 SO"));
        waitFor("the stop order in the list", () -> shows(stops, "HSIZ6"));
    }

    @Test
    public void stopOrderIsWithdrawnFromItsDetail() {
        StopOrderStatusActivity stops = stopOrder("19750");
        waitFor("the stop order in the list", () -> shows(stops, "HSIZ6") && showingDialog() == null);
        tap(stops.getWindow().getDecorView(), "HSIZ6");
        StopOrderDetailsActivity detail = waitForScreen(StopOrderDetailsActivity.class);
        waitFor("the order's detail", () -> showingDialog() == null && detail.findViewById(R.id.btn_withdraw).isShown());
        detail.findViewById(R.id.btn_withdraw).performClick();
        ShadowToast.reset();
        showingAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the withdrawal's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(detail.getString(R.string.withdrawOrderSuccess_zh), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().orderLines("100001", "LFSTOP").stream().anyMatch(l -> l.matches("\\d+ HSIZ6 1 1 \\d+ WD")));
    }

    @Test
    public void optionChainListsTheStrikesOfTheChosenCommodityAndExpiry() {
        PoemsMobileFutureMenuActivity menu = openMenu(R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Option Chain");
        OptionChainLocalFuturePMPOMDLiteActivity chain = waitForScreen(OptionChainLocalFuturePMPOMDLiteActivity.class);
        waitFor("the commodities", () -> !chain.contractNames.isEmpty() && showingDialog() == null);
        chain.findViewById(R.id.lblContract).performClick();
        tap(dialogWith("Hang Seng Index").getWindow().getDecorView(), "Hang Seng Index");
        waitFor("the expiries", () -> !chain.expiryLabels.isEmpty() && showingDialog() == null);
        chain.findViewById(R.id.lblExpiry).performClick();
        tap(dialogWith("12/26").getWindow().getDecorView(), "12/26");
        waitFor("the chain's strikes", () -> shows(chain, "19800") && shows(chain, "20000"));
    }

    @Test
    public void balanceShowsTheOpenPosition() {
        PoemsMobileFutureMenuActivity menu = openMenu(R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Balance");
        OpenPositionFutureActivity positions = waitForScreen(OpenPositionFutureActivity.class);
        waitFor("the HSIZ6 position of 2", () -> shows(positions, "HSIZ6") && shows(positions, "2"));
    }

    @Test
    public void balanceTabShowsTheBaseCurrencyBalances() {
        PoemsMobileFutureMenuActivity menu = openMenu(R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Balance");
        OpenPositionFutureActivity positions = waitForScreen(OpenPositionFutureActivity.class);
        tap(positions.getParent().getWindow().getDecorView(), positions.getString(R.string.balance_zh));
        FinancialSummaryFutureMultiCurActivity balance = waitForScreen(FinancialSummaryFutureMultiCurActivity.class);
        String available = balance.getString(R.string.available);
        waitFor("the base currency's balances", () -> shows(balance, balance.getString(R.string.BASE_HKD)) && shows(balance, available));
        List<String> texts = visibleTexts(balance);
        assertTrue(texts.toString(), texts.get(texts.indexOf(available) + 1).matches("[\\d,]+\\.\\d\\d"));
    }

    /** Add from search, then delete from the list's edit mode (the list ends as it began). */
    @Test
    public void searchAddsAContractToTheChosenWatchListAndEditDeletesIt() {
        openMenu(R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        // the bar's buttons work once the login's loading image has gone
        waitFor("the tab bar", () -> launcher.isRefreshing);
        launcher.findViewById(R.id.search_icon_panel).performClick();
        SearchFutureActivity search = waitForScreen(SearchFutureActivity.class);
        Spinner underlying = (Spinner) search.findViewById(R.id.cboUnderlying), expiry = (Spinner) search.findViewById(R.id.cboExpiry);
        waitFor("the underlyings", () -> search.underlyingNames.contains("Hang Seng Index") && showingDialog() == null);
        underlying.setSelection(search.underlyingNames.indexOf("Hang Seng Index"));
        waitFor("the expiries", () -> search.expiryLabels.contains("01/27") && showingDialog() == null);
        expiry.setSelection(search.expiryLabels.indexOf("01/27"));
        waitFor("the contract", () -> expiry.getSelectedItemPosition() == search.expiryLabels.indexOf("01/27") && showingDialog() == null
                && search.selectedContract != null && "HSIF7".equals(search.selectedContract.contractName));
        search.findViewById(R.id.btnAddToWatachList).performClick();
        tap(dialogWith("Stock Futures").getWindow().getDecorView(), "Stock Futures");
        dialogView(R.id.btn_ok).performClick();
        dialogWith(search.getString(R.string.AddWatchListSuccess));
        List<String> codes = server.store().watchListCodes("100001", "LF", "22");
        assertEquals(codes.toString(), "HSIF7", codes.get(codes.size() - 1));

        ((android.app.AlertDialog) showingDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        launcher.findViewById(R.id.poemsbar_watchlist_bg).performClick();
        WatchListViewPagerFuturePMPOMDLiteActivity list = waitForScreen(WatchListViewPagerFuturePMPOMDLiteActivity.class);
        waitFor("the added contract in the second list", () -> visibleTexts(list.pageViews.get(1)).contains("HSIF7"));
        list.viewPager.setCurrentItem(1);
        launcher.findViewById(R.id.editWatchlist).performClick();
        View delete = list.pageViews.get(1).findViewById(list.getResources().getIdentifier(String.format("frameRow%02d", codes.size()), "id", list.getPackageName()))
                .findViewById(R.id.btnDelete);
        waitFor("the rows' delete buttons", delete::isShown);
        delete.performClick();
        tapDialogView("the delete dialog", R.id.tc_btn_ok);
        waitFor("the list without HSIF7", () -> !server.store().watchListCodes("100001", "LF", "22").contains("HSIF7"));
    }

    @Test
    public void watchListShowsTheListsContractsWithPrices() {
        WatchListViewPagerFuturePMPOMDLiteActivity list = watchList();
        List<String> texts = visibleTexts(list.pageViews.get(0));
        assertTrue(texts.toString(), texts.contains("HSIZ6") && texts.contains("MHIZ6") && texts.contains("HHIZ6"));
        assertTrue(visibleTexts(list.pageViews.get(1)).contains("TCHZ6"));
    }

    @Test
    public void limitOrderIsSentAndOrderStatusShowsIt() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        int before = server.store().orderLines("100001", "LF").size();
        Dialog dialog = confirm(ticket, "19800", "2");
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).toString(), visibleTexts(dialog.getWindow().getDecorView()).contains("19800"));
        tap(dialog.getWindow().getDecorView(), "OK");
        OrderStatusOutstandingFutureActivity status = waitForScreen(OrderStatusOutstandingFutureActivity.class);
        List<String> sent = server.store().orderLines("100001", "LF");
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before), sent.get(before).matches("\\d+ HSIZ6 1 2 19800 \\w+"));
        waitFor("the order in the list", () -> shows(status, "HSIZ6") && shows(status, "0/2"));
    }

    @Test
    public void outstandingOrderIsWithdrawnFromItsDetail() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        tap(confirm(ticket, "19700", "1").getWindow().getDecorView(), "OK");
        OrderStatusOutstandingFutureActivity status = waitForScreen(OrderStatusOutstandingFutureActivity.class);
        waitFor("the order in the list", () -> shows(status, "HSIZ6") && showingDialog() == null);
        tap(status.getWindow().getDecorView(), "0/1");
        OrderStatusDetailFutureActivity detail = waitForScreen(OrderStatusDetailFutureActivity.class);
        String orderNo = detail.orderStatus.orderRef;
        waitFor("the order's detail", () -> shows(detail, detail.getString(R.string.type_limit_zh)) && showingDialog() == null);
        tapView(detail, R.id.btn_withdraw);
        ShadowToast.reset();
        tapDialogView("the withdraw dialog", R.id.tc_btn_ok);
        waitFor("the withdrawal's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(detail.getString(R.string.withdrawOrderSuccess_zh), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().orderLines("100001", "LF").stream().anyMatch(l -> l.startsWith(orderNo + " HSIZ6 1 1 ") && l.endsWith(" WD")));
    }

    @Test
    public void ticketShowsTheContractsLivePrices() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        waitFor("the feed's last, bid and ask", () -> ((TextView) ticket.findViewById(R.id.lblLastDone)).getText().toString().matches("\\d+")
                && ((TextView) ticket.findViewById(R.id.trade_bid1)).getText().toString().matches("\\d+")
                && ((TextView) ticket.findViewById(R.id.trade_ask1)).getText().toString().matches("\\d+"));
    }

    /** The futures game: nothing in the app starts its login, so its Intent is started as another app would; the menu it opens runs in the tab group. */
    @Test
    public void futuresGameLoginOpensTheGameMenuWithTheAccountsWatchLists() {
        launcher = loggedIn("100001", "pass1234");
        FuturesGameLoginActivity login = Robolectric.buildActivity(FuturesGameLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_user_id)).setText("100001");
        ((EditText) login.findViewById(R.id.txt_password)).setText("wrong");
        login.findViewById(R.id.poems_login_btn).performClick();
        ((android.app.AlertDialog) dialogWith(login.getString(R.string.login_fail_zh))).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ((EditText) login.findViewById(R.id.txt_password)).setText("pass1234");
        login.findViewById(R.id.poems_login_btn).performClick();
        tapDialogView("the game's agreement", R.id.agree_btn_accept);
        android.content.Intent menu = shadowOf(login).getNextStartedActivity();
        assertEquals(PoemsMobileFuturesGameMenuActivity.class.getName(), menu.getComponent().getClassName());
        tabGroup(launcher).launchTab("FuturesGame", menu);
        PoemsMobileFuturesGameMenuActivity game = waitForScreen(PoemsMobileFuturesGameMenuActivity.class);
        waitFor("the game menu's loading", () -> showingDialog() == null);
        tap(game.getWindow().getDecorView(), game.getString(R.string.watchList_zh));
        WatchListViewPagerFuturePMPOMDLiteActivity list = waitForScreen(WatchListViewPagerFuturePMPOMDLiteActivity.class);
        waitFor("the account's futures watch list", () -> visibleTexts(list.pageViews.get(0)).contains("HSIZ6"));
    }

    @Test
    public void ticketRefusesAQuantityAboveTheAccountsMaximum() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        int before = server.store().orderLines("100001", "LF").size();
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText("19800");
        ((EditText) ticket.findViewById(R.id.txtQty)).setText("101");
        ticket.findViewById(R.id.btn_bid).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(String.format(ticket.getString(R.string.msg_qtyBiggerThanMaxContract), 100), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().orderLines("100001", "LF").size());
    }

    @Test
    public void afterHoursOrderIsSentAsTPlusOne() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        int before = server.store().orderExtras("100001", "LF").size();
        Dialog dialog = confirm(ticket, "19800", "1");
        ((CheckBox) dialog.findViewById(R.id.chkTPlusOne)).setChecked(true);
        tap(dialog.getWindow().getDecorView(), "OK");
        waitForScreen(OrderStatusOutstandingFutureActivity.class);
        List<String> extras = server.store().orderExtras("100001", "LF");
        assertEquals(before + 1, extras.size());
        assertTrue(extras.get(before), extras.get(before).contains(" 512 "));
    }

    @Test
    public void advisoryBoxBlocksTheOrder() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        int before = server.store().orderLines("100001", "LF").size();
        Dialog dialog = confirm(ticket, "19800", "1");
        ((CheckBox) dialog.findViewById(R.id.TC_advisory)).setChecked(true);
        tap(dialog.getWindow().getDecorView(), "OK");
        dialogWith(ticket.getString(R.string.msg_advisory_warning));
        assertEquals(before, server.store().orderLines("100001", "LF").size());
    }
}
