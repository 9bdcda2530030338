package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Local futures, from the launcher against the stand-in. */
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
        return ticket(R.id.Contract01);
    }

    /** Opens the ticket from a row of the watch list (Contract01 HSIZ6, Contract02 MHIZ6, Contract03 HHIZ6) and waits for its live price. */
    private TradeFuturePMPOMDDLiteActivity ticket(int row) {
        WatchListViewPagerFuturePMPOMDLiteActivity list = watchList();
        list.pageViews.get(list.currentPosition).findViewById(row).performClick();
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

    /** Waits until the screen is the ticket of the contract (its code shown) and has loaded it (its expiries shown). */
    private TradeFuturePMPOMDDLiteActivity ticketOf(String code) {
        TradeFuturePMPOMDDLiteActivity ticket = waitForScreen(TradeFuturePMPOMDDLiteActivity.class);
        waitFor("the ticket of " + code, () -> ((TextView) ticket.findViewById(R.id.lblCode)).getText().toString().equals(code)
                && ((Spinner) ticket.findViewById(R.id.cboExpiry)).getSelectedItem() != null);
        return ticket;
    }

    /** Sends a stop order for 1 HSIZ6 from the ticket, triggered at the price, with the mark-up chosen; the app then shows the stop orders. */
    private StopOrderStatusActivity stopOrder(String price, String markup) {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        ((Spinner) ticket.findViewById(R.id.cboOrderType)).setSelection(1);
        waitFor("the stop type", () -> ((Spinner) ticket.findViewById(R.id.cboOrderType)).getSelectedItemPosition() == 1
                && ticket.findViewById(R.id.cboMarkup).isShown());
        Spinner markups = (Spinner) ticket.findViewById(R.id.cboMarkup);
        markups.setSelection(ticket.markupList.indexOf(markup));
        tap(confirm(ticket, price, "1").getWindow().getDecorView(), "OK");
        return waitForScreen(StopOrderStatusActivity.class);
    }

    /** The stop order's detail shows its trigger and its order's price (the trigger and the mark-up), and trades its contract. */
    @Test
    public void stopOrderIsSentAndItsDetailShowsTheTrigger() {
        int before = server.store().orderLines("100001", "LFSTOP").size();
        StopOrderStatusActivity stops = stopOrder("19600", "20");
        List<String> sent = server.store().orderLines("100001", "LFSTOP");
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before), sent.get(before).matches("\\d+ HSIZ6 1 1 19620 SO"));
        waitFor("the stop order's trigger in the list", () -> shows(stops, "19600") && showingDialog() == null);
        tap(stops.getWindow().getDecorView(), "19600");
        StopOrderDetailsActivity detail = waitForScreen(StopOrderDetailsActivity.class);
        waitFor("the order's detail", () -> showingDialog() == null && ((TextView) detail.findViewById(R.id.order_price)).getText().length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.compare)).getText().toString(),
                ((TextView) detail.findViewById(R.id.compare)).getText().toString().endsWith(" 19600"));
        assertEquals("19620", ((TextView) detail.findViewById(R.id.order_price)).getText().toString());
        tapView(detail, R.id.btn_trade);
        ticketOf("HSIZ6");
    }

    @Test
    public void stopOrderIsWithdrawnFromItsDetail() {
        StopOrderStatusActivity stops = stopOrder("19750", "0");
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
        waitFor("the underlying's last price as the feed sends it", () -> ((TextView) chain.findViewById(R.id.last)).getText().toString()
                .equals(server.store().feedValue(topic("HSIZ6"), "11")));
        View row = (View) chain.rowViews.stream().filter(r -> "HSI20000X6".equals(((TextView) ((View) r).findViewById(R.id.PutContract)).getText().toString()))
                .findFirst().get();
        TextView bid = (TextView) row.findViewById(R.id.PutBid);
        waitFor("the put's bid", () -> bid.getText().toString().matches("\\d+"));
        String price = bid.getText().toString();
        ((View) bid.getParent()).performClick();
        TradeFuturePMPOMDDLiteActivity ticket = ticketOf("HSI20000X6");
        waitFor("the ticket's price", () -> ((EditText) ticket.findViewById(R.id.txtPrice)).getText().length() > 0);
        assertEquals(price, ((EditText) ticket.findViewById(R.id.txtPrice)).getText().toString());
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
        waitFor("the HSIZ6 position of 2", () -> shows(positions, "HSIZ6") && shows(positions, "2"));
        List<String> row = visibleTexts(positions);
        // code, Buy, Sell, long, short, net, average cost, P/L
        String positionPl = row.get(row.indexOf("HSIZ6") + 7);
        tap(positions.getParent().getWindow().getDecorView(), positions.getString(R.string.balance_zh));
        FinancialSummaryFutureMultiCurActivity balance = waitForScreen(FinancialSummaryFutureMultiCurActivity.class);
        String available = balance.getString(R.string.available);
        waitFor("the base currency's balances", () -> shows(balance, balance.getString(R.string.BASE_HKD)) && shows(balance, available));
        List<String> texts = visibleTexts(balance);
        assertTrue(texts.toString(), texts.get(texts.indexOf(available) + 1).matches("[\\d,]+\\.\\d\\d"));
        // the floating P/L is the position's, from its average cost (at the feed's price: 2 x 50 a point, give or take ten points of moves)
        String pl = texts.get(texts.indexOf(balance.getString(R.string.FPL)) + 1);
        assertEquals(texts.toString(), Double.parseDouble(positionPl), Double.parseDouble(pl.replace(",", "")), 10 * 100);
    }

    /** Opens the search from the bar and chooses the Hang Seng Index future of 01/27 (HSIF7). */
    private SearchFutureActivity searchHSIF7() {
        return search("Hang Seng Index", "01/27", "HSIF7");
    }

    /** Opens the search from the bar and chooses the underlying's future of the expiry, which is the contract of the code. */
    private SearchFutureActivity search(String name, String month, String code) {
        openMenu(R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        // the bar's buttons work once the login's loading image has gone
        waitFor("the tab bar", () -> launcher.isTabBarShown);
        launcher.findViewById(R.id.search_icon_panel).performClick();
        SearchFutureActivity search = waitForScreen(SearchFutureActivity.class);
        Spinner underlying = (Spinner) search.findViewById(R.id.cboUnderlying), expiry = (Spinner) search.findViewById(R.id.cboExpiry);
        waitFor("the underlyings", () -> search.underlyingNames.contains(name) && showingDialog() == null);
        underlying.setSelection(search.underlyingNames.indexOf(name));
        waitFor("the expiries", () -> search.expiryLabels.contains(month) && showingDialog() == null);
        expiry.setSelection(search.expiryLabels.indexOf(month));
        waitFor("the contract", () -> expiry.getSelectedItemPosition() == search.expiryLabels.indexOf(month) && showingDialog() == null
                && search.selectedContract != null && code.equals(search.selectedContract.contractName));
        return search;
    }

    @Test
    public void searchTradeOpensTheTicketOfTheChosenContract() {
        tapView(searchHSIF7(), R.id.btnGoToTrade);
        ticketOf("HSIF7");
    }

    /** The search's lists are the logged-in account's: another underlying's future found and traded (MHIZ6). */
    @Test
    public void searchFindsAndTradesAnotherUnderlyingsFuture() {
        tapView(search("Mini Hang Seng Index", "12/26", "MHIZ6"), R.id.btnGoToTrade);
        ticketOf("MHIZ6");
    }

    /** Add from search, then delete from the list's edit mode (the list ends as it began). */
    @Test
    public void searchAddsAContractToTheChosenWatchListAndEditDeletesIt() {
        SearchFutureActivity search = searchHSIF7();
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
        waitFor("the feed's bid and ask in each row", () -> showFeedPrices(list.pageViews.get(0), "HSIZ6", "MHIZ6", "HHIZ6"));
        list.viewPager.setCurrentItem(1);
        waitFor("the second list's prices", () -> showFeedPrices(list.pageViews.get(1), "TCHZ6"));
    }

    /** A row's contract tapped (HHIZ6, the third): its ticket takes that row's bid, not the first row's. */
    @Test
    public void contractTapOpensTheTicketAtItsRowsBid() {
        WatchListViewPagerFuturePMPOMDLiteActivity list = watchList();
        View page = list.pageViews.get(list.currentPosition);
        waitFor("HHIZ6's bid", () -> showFeedPrices(page, "HHIZ6"));
        String bid = ((TextView) page.findViewById(R.id.labelBid03)).getText().toString();
        page.findViewById(R.id.Contract03).performClick();
        assertEquals(bid, ((EditText) ticketOf("HHIZ6").findViewById(R.id.txtPrice)).getText().toString());
    }

    @Test
    public void limitOrderIsSentAndOrderStatusShowsIt() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        int before = server.store().orderLines("100001", "LF").size();
        Dialog dialog = confirm(ticket, "19650", "2");
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).toString(), visibleTexts(dialog.getWindow().getDecorView()).contains("19650"));
        tap(dialog.getWindow().getDecorView(), "OK");
        OrderStatusOutstandingFutureActivity status = waitForScreen(OrderStatusOutstandingFutureActivity.class);
        List<String> sent = server.store().orderLines("100001", "LF");
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before), sent.get(before).matches("\\d+ HSIZ6 1 2 19650 \\w+"));
        waitFor("the order in the list", () -> shows(status, "HSIZ6") && shows(status, "0/2"));
    }

    /** Sends the confirmed order; once the outstanding orders show listed, taps the order's row by its text row (filled/quantity, e.g. "0/2") and returns its loaded detail. */
    private OrderStatusDetailFutureActivity orderDetail(Dialog confirmation, String listed, String row) {
        tap(confirmation.getWindow().getDecorView(), "OK");
        OrderStatusOutstandingFutureActivity status = waitForScreen(OrderStatusOutstandingFutureActivity.class);
        waitFor("the order in the list", () -> shows(status, listed) && showingDialog() == null);
        tap(status.getWindow().getDecorView(), row);
        OrderStatusDetailFutureActivity detail = waitForScreen(OrderStatusDetailFutureActivity.class);
        waitFor("the order's detail", () -> shows(detail, detail.getString(R.string.type_limit_zh)) && showingDialog() == null);
        return detail;
    }

    @Test
    public void outstandingOrderIsWithdrawnFromItsDetail() {
        OrderStatusDetailFutureActivity detail = orderDetail(confirm(ticket(), "19700", "1"), "HSIZ6", "0/1");
        String orderNo = detail.orderStatus.orderRef;
        tapView(detail, R.id.btn_withdraw);
        ShadowToast.reset();
        tapDialogView("the withdraw dialog", R.id.tc_btn_ok);
        waitFor("the withdrawal's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(detail.getString(R.string.withdrawOrderSuccess_zh), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().orderLines("100001", "LF").stream().anyMatch(l -> l.startsWith(orderNo + " HSIZ6 1 1 ") && l.endsWith(" WD")));
    }

    @Test
    public void withdrawDialogTakesAClearedQuantityOnDone() {
        OrderStatusDetailFutureActivity detail = orderDetail(confirm(ticket(), "19700", "2"), "0/2", "0/2");
        tapView(detail, R.id.btn_withdraw);
        waitFor("the withdraw dialog", () -> dialogView(R.id.TC_qty) != null);
        EditText qty = (EditText) dialogView(R.id.TC_qty);
        assertTrue(qty.isEnabled());
        qty.setText("");
        qty.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("0", qty.getText().toString());
    }

    @Test
    public void orderDetailTradeOpensTheTicketOfTheOrdersContract() {
        OrderStatusDetailFutureActivity detail = orderDetail(confirm(ticket(R.id.Contract02), "19500", "3"), "MHIZ6", "0/3");
        tapView(detail, R.id.btn_trade);
        ticketOf("MHIZ6");
    }

    /** A buy above the market fills at the feed's price: the order leaves the outstanding orders for the completed ones, and its price is the position's cost. */
    @Test
    public void filledOrderIsCompletedAndItsPriceIsThePositionsCost() {
        Dialog dialog = confirm(ticket(R.id.Contract03), "7500", "1");
        double before = Double.parseDouble(server.store().feedValue(topic("HHIZ6"), "p"));
        tap(dialog.getWindow().getDecorView(), "OK");
        OrderStatusOutstandingFutureActivity status = waitForScreen(OrderStatusOutstandingFutureActivity.class);
        double after = Double.parseDouble(server.store().feedValue(topic("HHIZ6"), "p"));
        waitFor("the outstanding orders", () -> status.orderStatusTask.result != null && showingDialog() == null);
        assertFalse(visibleTexts(status).toString(), shows(status, "HHIZ6"));
        tap(status.getParent().getWindow().getDecorView(), status.getString(R.string.tab_order_zh));
        OrderStatusCompletedFutureActivity completed = waitForScreen(OrderStatusCompletedFutureActivity.class);
        waitFor("the filled order in the completed orders", () -> shows(completed, "HHIZ6"));
        // the order status opens on the tab last shown: back to the outstanding orders
        tap(completed.getParent().getWindow().getDecorView(), completed.getString(R.string.tab_order_outstanding_zh));
        waitForScreen(OrderStatusOutstandingFutureActivity.class);
        launcher.findViewById(R.id.poemsbar_position_bg).performClick();
        waitFor("the positions' tabs", () -> currentScreen(launcher) instanceof OpenPositionTabFXActivity);
        tap(currentScreen(launcher).getWindow().getDecorView(), launcher.getString(R.string.openposition_zh));
        OpenPositionFutureActivity positions = waitForScreen(OpenPositionFutureActivity.class);
        waitFor("the HHIZ6 position", () -> shows(positions, "HHIZ6"));
        View row = (View) find(positions.getWindow().getDecorView(), "HHIZ6").getParent();
        double cost = Double.parseDouble(((TextView) ((android.view.ViewGroup) row).getChildAt(4)).getText().toString().replace(",", ""));
        // the feed moves at most three ticks a step: the fill is the feed's price between the two readings
        assertTrue(cost + " after " + before + ", before " + after, cost >= Math.min(before, after) - 6 && cost <= Math.max(before, after) + 6);
    }

    @Test
    public void ticketShowsTheContractsLivePrices() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        waitFor("the feed's last, bid and ask", () -> ((TextView) ticket.findViewById(R.id.lblLastDone)).getText().toString().matches("\\d+")
                && ((TextView) ticket.findViewById(R.id.trade_bid1)).getText().toString().matches("\\d+")
                && ((TextView) ticket.findViewById(R.id.trade_ask1)).getText().toString().matches("\\d+"));
    }

    /** The futures game runs on its own: its login is started by itself, as a launcher starts it, and opens the game's menu. */
    @Test
    public void futuresGameLoginOpensTheGameMenu() throws Exception {
        FuturesGameLoginActivity login = Robolectric.buildActivity(FuturesGameLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_user_id)).setText("100001");
        ((EditText) login.findViewById(R.id.txt_password)).setText("wrong");
        login.findViewById(R.id.poems_login_btn).performClick();
        ((android.app.AlertDialog) dialogWith(login.getString(R.string.login_fail_zh))).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ((EditText) login.findViewById(R.id.txt_password)).setText("pass1234");
        login.findViewById(R.id.poems_login_btn).performClick();
        tapDialogView("the game's agreement", R.id.agree_btn_accept);
        android.content.Intent started = shadowOf(login).getNextStartedActivity();
        // the screen the login starts, started as the system starts it
        android.app.Activity shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started)
                .setup().get();
        TabGroupActivity game = (TabGroupActivity) shown;
        waitFor("the game menu", () -> game.getLocalActivityManager().getCurrentActivity() instanceof PoemsMobileFuturesGameMenuActivity
                && showingDialog() == null);
        android.app.Activity menu = game.getLocalActivityManager().getCurrentActivity();
        assertTrue(visibleTexts(menu).toString(), visibleTexts(menu).contains(menu.getString(R.string.watchList_zh)));
        game.finish();
    }

    @Test
    public void ticketRefusesAQuantityAboveTheAccountsMaximum() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        int most = Integer.parseInt(server.store().seedValue("100001", "lfMaxContracts"));
        int before = server.store().orderLines("100001", "LF").size();
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText("19650");
        ((EditText) ticket.findViewById(R.id.txtQty)).setText(String.valueOf(most + 1));
        ticket.findViewById(R.id.btn_bid).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(String.format(ticket.getString(R.string.msg_qtyBiggerThanMaxContract), most), ShadowToast.getTextOfLatestToast());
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
