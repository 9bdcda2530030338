package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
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

    @Test
    public void stopOrderIsSentAndListedWithTheStopOrders() {
        TradeFuturePMPOMDDLiteActivity ticket = ticket();
        int before = server.store().orderLines("100001", "LFSTOP").size();
        ((Spinner) ticket.findViewById(R.id.cboOrderType)).setSelection(1);
        waitFor("the stop type", () -> ((Spinner) ticket.findViewById(R.id.cboOrderType)).getSelectedItemPosition() == 1);
        tap(confirm(ticket, "19700", "1").getWindow().getDecorView(), "OK");
        StopOrderStatusActivity stops = waitForScreen(StopOrderStatusActivity.class);
        List<String> sent = server.store().orderLines("100001", "LFSTOP");
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before), sent.get(before).matches("\\d+ HSIZ6 1 1 19700 OS"));
        waitFor("the stop order in the list", () -> shows(stops, "HSIZ6"));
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
