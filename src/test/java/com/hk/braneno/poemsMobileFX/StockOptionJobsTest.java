package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** HK stock options, from the launcher against the stand-in. */
public class StockOptionJobsTest extends FutureAreaTest {

    private WatchListViewPagerStockOptionPMPOMDLiteActivity watchList() {
        PoemsMobileStockOptionMenuActivity menu = openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Watch List");
        WatchListViewPagerStockOptionPMPOMDLiteActivity list = waitForScreen(WatchListViewPagerStockOptionPMPOMDLiteActivity.class);
        waitFor("the list's contracts", () -> visibleTexts(list).contains("TCH370L6"));
        return list;
    }

    /** Opens the ticket from the watch list's row of the contract and waits until its expiries and strikes have loaded. */
    private TradeStockOptionPMPOMDLiteActivity ticket(String code) {
        WatchListViewPagerStockOptionPMPOMDLiteActivity list = watchList();
        tap(list.getWindow().getDecorView(), code);
        TradeStockOptionPMPOMDLiteActivity ticket = waitForScreen(TradeStockOptionPMPOMDLiteActivity.class);
        waitFor("the contract's expiries", () -> ((Spinner) ticket.findViewById(R.id.cboExpiry)).getSelectedItem() != null && showingDialog() == null);
        return ticket;
    }

    /** Sells the ticket's contract to open at a price far above its own (the ticket warns first; the order stays queued) and returns the confirmation. */
    private Dialog sellToOpen(TradeStockOptionPMPOMDLiteActivity ticket, String price, String qty) {
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        ((EditText) ticket.findViewById(R.id.txtQty)).setText(qty);
        ticket.findViewById(R.id.btn_ask).performClick();
        waitFor("the price warning", () -> showingAlert() != null && dialogTexts().toString().contains(ticket.getString(R.string.inputOrderWarningContinue)));
        showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapDialogView("the open/close choice", R.id.btn_open);
        waitFor("the confirmation", () -> dialogView(R.id.tc_btn_ok) != null);
        return showingDialog();
    }

    @Test
    public void coveredPutSellIsSentAndOrderStatusShowsIt() {
        TradeStockOptionPMPOMDLiteActivity ticket = ticket("TCH370X6");
        int before = server.store().orderLines("100001", "SO").size();
        Dialog confirm = sellToOpen(ticket, "20.5", "2");
        confirm.findViewById(R.id.chk_covered_put).performClick();
        tap(dialogWith(ticket.getString(R.string.covered_put_title)).getWindow().getDecorView(), ticket.getString(R.string.confirm));
        assertTrue(((CheckBox) confirm.findViewById(R.id.chk_covered_put)).isChecked());
        confirm.findViewById(R.id.tc_btn_ok).performClick();
        OrderStatusOutstandingStockOptionActivity status = waitForScreen(OrderStatusOutstandingStockOptionActivity.class);
        List<String> sent = server.store().orderLines("100001", "SO");
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before), sent.get(before).matches("\\d+ TCH370X6 2 2 20.5 \\w+"));
        assertTrue(server.store().orderExtras("100001", "SO").get(before).endsWith(" T O"));
        waitFor("the order in the list", () -> visibleTexts(status).contains("TCH370X6") && visibleTexts(status).contains("0/2"));
    }

    /** Sells the contract to open at 20.5 (far above its price: it stays queued) and opens the order's detail from the outstanding orders. */
    private OrderStatusDetailStockOptionActivity queuedOrderDetail(String code, String qty) {
        sellToOpen(ticket(code), "20.5", qty).findViewById(R.id.tc_btn_ok).performClick();
        OrderStatusOutstandingStockOptionActivity status = waitForScreen(OrderStatusOutstandingStockOptionActivity.class);
        waitFor("the order in the list", () -> visibleTexts(status).contains("0/" + qty) && showingDialog() == null);
        tap(status.getWindow().getDecorView(), "0/" + qty);
        OrderStatusDetailStockOptionActivity detail = waitForScreen(OrderStatusDetailStockOptionActivity.class);
        waitFor("the order's detail", () -> showingDialog() == null && detail.findViewById(R.id.btn_withdraw).isShown());
        ShadowToast.reset();
        return detail;
    }

    @Test
    public void outstandingOrderIsWithdrawnFromItsDetail() {
        OrderStatusDetailStockOptionActivity detail = queuedOrderDetail("TCH370L6", "3");
        detail.findViewById(R.id.btn_withdraw).performClick();
        showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the withdrawal's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(detail.getString(R.string.withdrawOrderSuccess_zh), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().orderLines("100001", "SO").stream().anyMatch(l -> l.matches("\\d+ TCH370L6 2 3 20.5 WD")));
        // back in the outstanding orders, which leave it for the completed ones
        OrderStatusOutstandingStockOptionActivity status = waitForScreen(OrderStatusOutstandingStockOptionActivity.class);
        waitFor("the outstanding orders without it", () -> showingDialog() == null && !visibleTexts(status).contains("TCH370L6"));
        tap(status.getParent().getWindow().getDecorView(), status.getString(R.string.tab_order_zh));
        OrderStatusCompletedStockOptionActivity completed = waitForScreen(OrderStatusCompletedStockOptionActivity.class);
        waitFor("the withdrawn order in the completed orders", () -> visibleTexts(completed).contains("TCH370L6"));
    }

    @Test
    public void outstandingOrderIsAmendedFromItsDetail() {
        OrderStatusDetailStockOptionActivity detail = queuedOrderDetail("TCH370X6", "4");
        detail.findViewById(R.id.btn_amend).performClick();
        waitFor("the amend dialog", () -> dialogView(R.id.TC_price) != null);
        ((EditText) dialogView(R.id.TC_price)).setText("20");
        ((EditText) dialogView(R.id.TC_qty)).setText("2");
        dialogView(R.id.tc_btn_ok).performClick();
        // still far from the contract's reference price: the detail warns first and lets the user go on
        waitFor("the price warning", () -> showingAlert() != null && dialogTexts().toString().contains(detail.getString(R.string.inputOrderWarningContinue)));
        showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the amendment's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(detail.getString(R.string.withdrawOrderSuccess_zh), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().orderLines("100001", "SO").toString(),
                server.store().orderLines("100001", "SO").stream().anyMatch(l -> l.matches("\\d+ TCH370X6 2 2 20 \\w+")));
    }

    @Test
    public void ticketShowsTheContractsLivePrices() {
        TradeStockOptionPMPOMDLiteActivity ticket = ticket("TCH370L6");
        waitFor("the feed's last, bid and ask", () -> ((TextView) ticket.findViewById(R.id.lblLastDone)).getText().toString().matches("\\d+\\.\\d+")
                && ((TextView) ticket.findViewById(R.id.trade_bid1)).getText().toString().matches("\\d+\\.\\d+")
                && ((TextView) ticket.findViewById(R.id.trade_ask1)).getText().toString().matches("\\d+\\.\\d+"));
    }

    /** The ticket shows its contract's underlying's price (TCH370L6: 00700's, as the feed has it). */
    @Test
    public void ticketShowsTheUnderlyingsPrice() {
        TextView last = (TextView) ticket("TCH370L6").findViewById(R.id.lblUndlyLastDone);
        waitFor("the underlying's price", () -> last.getText().toString().matches("\\d+(\\.\\d+)?"));
        assertEquals(Double.parseDouble(server.store().feedValue("\\RealTime\\SEHKFeed\\00700", "p")), Double.parseDouble(last.getText().toString()), 5);
    }

    /** A row's contract tapped (HKB62.5L6, the third): its ticket takes that row's bid, not the first row's. */
    @Test
    public void contractTapOpensTheTicketAtItsRowsBid() {
        WatchListViewPagerStockOptionPMPOMDLiteActivity list = watchList();
        android.view.View page = (android.view.View) list.pageViews.get(0);
        waitFor("HKB62.5L6's bid", () -> showFeedPrices(page, "HKB62.5L6"));
        String bid = ((TextView) page.findViewById(R.id.labelBid03)).getText().toString();
        page.findViewById(R.id.Contract03).performClick();
        TradeStockOptionPMPOMDLiteActivity ticket = waitForScreen(TradeStockOptionPMPOMDLiteActivity.class);
        waitFor("the ticket of HKB62.5L6", () -> ((TextView) ticket.findViewById(R.id.lblCode)).getText().toString().equals("HKB62.5L6")
                && ((Spinner) ticket.findViewById(R.id.cboExpiry)).getSelectedItem() != null);
        assertEquals(bid, ((EditText) ticket.findViewById(R.id.txtPrice)).getText().toString());
    }

    @Test
    public void ticketRefusesAPriceWithMoreThanTwoDecimals() {
        TradeStockOptionPMPOMDLiteActivity ticket = ticket("TCH370L6");
        int before = server.store().orderLines("100001", "SO").size();
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText("9.855");
        ((EditText) ticket.findViewById(R.id.txtQty)).setText("1");
        ticket.findViewById(R.id.btn_ask).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ticket.getString(R.string.price_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().orderLines("100001", "SO").size());
    }

    @Test
    public void watchListShowsTheListsOptionsWithPrices() {
        WatchListViewPagerStockOptionPMPOMDLiteActivity list = watchList();
        List<String> texts = visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("  (370.00P)"));
        waitFor("the feed's bid and ask in each row", () -> showFeedPrices((android.view.View) list.pageViews.get(0), "TCH370L6", "TCH370X6", "HKB62.5L6"));
    }

    @Test
    public void positionsShowTheHeldOption() {
        PoemsMobileStockOptionMenuActivity menu = openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Balance");
        OpenPositionStockOptionActivity positions = waitForScreen(OpenPositionStockOptionActivity.class);
        waitFor("the TCH350L6 position of 10", () -> visibleTexts(positions).contains("TCH350L6") && visibleTexts(positions).contains("10.00"));
    }

    /** Add from search, then delete from the list's edit mode (the list ends as it began). */
    @Test
    public void searchAddsAnOptionToTheChosenWatchListAndEditDeletesIt() {
        openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        waitFor("the tab bar", () -> launcher.isTabBarShown);
        launcher.findViewById(R.id.search_icon_panel).performClick();
        SearchStockOptionActivity search = waitForScreen(SearchStockOptionActivity.class);
        waitFor("the underlyings", () -> search.underlyingCodes.contains("TCH") && showingDialog() == null);
        ((Spinner) search.findViewById(R.id.cboUnderlying)).setSelection(search.underlyingCodes.indexOf("TCH"));
        // the first expiry (30/12/26) and its middle strike (350) are chosen for the user
        waitFor("the strikes", () -> !search.strikePrices.isEmpty() && showingDialog() == null);
        search.findViewById(R.id.btnAddToWatachList).performClick();
        tap(dialogWith("Tencent Options").getWindow().getDecorView(), "Tencent Options");
        dialogView(R.id.btn_ok).performClick();
        dialogWith(search.getString(R.string.AddWatchListSuccess));
        List<String> codes = server.store().watchListCodes("100001", "SO", "31");
        assertEquals(codes.toString(), "TCH350L6", codes.get(codes.size() - 1));

        ((android.app.AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        launcher.findViewById(R.id.poemsbar_watchlist_bg).performClick();
        WatchListViewPagerStockOptionPMPOMDLiteActivity list = waitForScreen(WatchListViewPagerStockOptionPMPOMDLiteActivity.class);
        waitFor("the added option in the list", () -> visibleTexts(list).contains("TCH350L6"));
        launcher.findViewById(R.id.editWatchlist).performClick();
        android.view.View delete = ((android.view.View) list.pageViews.get(0))
                .findViewById(list.getResources().getIdentifier(String.format("frameRow%02d", codes.size()), "id", list.getPackageName()))
                .findViewById(R.id.btnDelete);
        waitFor("the rows' delete buttons", delete::isShown);
        delete.performClick();
        tapDialogView("the delete dialog", R.id.tc_btn_ok);
        waitFor("the list without TCH350L6", () -> !server.store().watchListCodes("100001", "SO", "31").contains("TCH350L6"));
    }

    @Test
    public void balanceTabShowsTheAccountsBalances() {
        PoemsMobileStockOptionMenuActivity menu = openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Balance");
        OpenPositionStockOptionActivity positions = waitForScreen(OpenPositionStockOptionActivity.class);
        tap(positions.getParent().getWindow().getDecorView(), positions.getString(R.string.balance_zh));
        FinancialSummaryStockOptionActivity balance = waitForScreen(FinancialSummaryStockOptionActivity.class);
        String available = balance.getString(R.string.avaiBal), margin = balance.getString(R.string.initialMargin);
        waitFor("the balances", () -> visibleTexts(balance).contains(margin) && showingDialog() == null);
        List<String> texts = visibleTexts(balance);
        assertTrue(texts.toString(), texts.get(texts.indexOf(available) + 1).matches("[\\d,]+\\.\\d\\d")
                && texts.get(texts.indexOf(margin) + 1).matches("[1-9][\\d,]*\\.\\d\\d"));
    }

    @Test
    public void optionChainListsTheStrikesOfTheChosenUnderlyingAndExpiry() {
        PoemsMobileStockOptionMenuActivity menu = openMenu(R.id.btnStockOptionTab, PoemsMobileStockOptionMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Option Chain");
        OptionChainStockOptionPMPOMDLiteActivity chain = waitForScreen(OptionChainStockOptionPMPOMDLiteActivity.class);
        waitFor("the underlyings", () -> !chain.contractDescriptions.isEmpty() && showingDialog() == null);
        chain.findViewById(R.id.lblContract).performClick();
        String tencent = chain.contractDescriptions.get(chain.contractCodes.indexOf("TCH")).toString();
        tap(dialogWith(tencent).getWindow().getDecorView(), tencent);
        waitFor("the expiries", () -> !chain.expiryLabels.isEmpty() && showingDialog() == null);
        chain.findViewById(R.id.lblExpiry).performClick();
        tap(dialogWith("30/12/2026").getWindow().getDecorView(), "30/12/2026");
        waitFor("the chain's strikes", () -> visibleTexts(chain).contains("350") && visibleTexts(chain).contains("370"));
        android.view.View row = (android.view.View) chain.rowViews.stream()
                .filter(r -> "TCH350X6".equals(((TextView) ((android.view.View) r).findViewById(R.id.PutContract)).getText().toString())).findFirst().get();
        TextView ask = (TextView) row.findViewById(R.id.PutAsk);
        waitFor("the put's ask", () -> ask.getText().toString().equals(server.store().feedValue(topic("TCH350X6"), "410")));
        String price = ask.getText().toString();
        ((android.view.View) ask.getParent()).performClick();
        TradeStockOptionPMPOMDLiteActivity ticket = waitForScreen(TradeStockOptionPMPOMDLiteActivity.class);
        waitFor("the ticket of the put", () -> ((TextView) ticket.findViewById(R.id.lblCode)).getText().toString().equals("TCH350X6")
                && ((EditText) ticket.findViewById(R.id.txtPrice)).getText().length() > 0);
        assertEquals(price, ((EditText) ticket.findViewById(R.id.txtPrice)).getText().toString());
    }
}
