package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Jobs of the HK and China Connect stock menu, from the launcher against the stand-in. */
public class HKStockTest extends StandInTest {

    /** Logs in as the plain account and returns the HK menu it lands on. */
    private PoemsMobileStockMenuActivity menu() {
        AppGlobals.AppState.stockInfo = null; // no stock chosen yet, as in a fresh start
        AppGlobals.AppState.advanceFlag = "2"; // nor rights or watch lists: the waits below are for this login's, not an earlier test's
        AppGlobals.AppState.pendingList = new java.util.ArrayList<>();
        launcher = loggedIn("100001", "pass1234");
        waitUntil("the HK stock menu", () -> currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
        return (PoemsMobileStockMenuActivity) currentScreen(launcher);
    }

    @Override
    @After
    public void closeScreens() {
        super.closeScreens();
        AppGlobals.NavConstants.defaultTabId = AppConstants.HkPageNames.hkTradePage; // the trade page a first start has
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
        double before = tencent("5");
        menu.onOpenPositionClick(null);
        tapDialogView("the position chooser", R.id.stPos);
        OpenPositionHKStockActivity positions = screen(OpenPositionHKStockActivity.class);
        waitForText(positions, "TENCENT");
        List<String> texts = visibleTexts(positions);
        assertTrue(texts.toString(), texts.contains("100001"));
        assertTrue(texts.toString(), texts.contains("00700") && texts.contains("1,000"));
        assertTrue(texts.toString(), texts.contains("600519"));
        // the P/L in percent: Tencent's price on the feed against its previous close
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("-?\\d+\\.\\d\\d%")));
        // the P/L: 1,000 at the feed's last price (give or take the five ticks it may have moved) less the previous close the feed shows the tickets
        double after = tencent("5"), last = Double.parseDouble(texts.get(texts.indexOf("00700") + 3).replace(",", "")) / 1000 + tencent("6");
        assertTrue(texts + " from " + before + " to " + after, last >= Math.min(before, after) - 1 && last <= Math.max(before, after) + 1);
        // a row opens the ticket for its stock
        tapText(positions.findViewById(R.id.OpenPositionPanel), "00700");
        TradeCCStockActivity ticket = screen(TradeCCStockActivity.class);
        waitUntil("Tencent's quote on the ticket", () -> visibleTexts(ticket).contains("TENCENT") && ((EditText) ticket.findViewById(R.id.txtQty)).getText().length() > 0);
    }

    /** Tencent's field on the feed now: 5 the last price, 6 the previous close, 400 the bid, 410 the ask. */
    static double tencent(String fid) {
        return Double.parseDouble(server.store().feedValue("\\RealTime\\SEHKFeed\\00700", fid));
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
        int tencent = texts.indexOf(texts.stream().filter(t -> t.startsWith("00700")).findFirst().get());
        assertTrue(texts.toString(), texts.indexOf("1") < tencent);
        // the index tile's value and Tencent's last price are the feed's now; its change and change in percent from its previous close
        waitUntil("the HSI tile at the feed's value", () -> visibleTexts(top20).get(visibleTexts(top20).indexOf("HSI") + 1)
                .equals(new BigDecimal(server.store().feedValue("\\RealTime\\MAINIndex\\HSI_INDEX", "11")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()));
        double prev = Double.parseDouble(server.store().instValue("HK", "00700", "prev"));
        java.text.DecimalFormat two = new java.text.DecimalFormat("0.00");
        waitUntil("Tencent's row at the feed's price", () -> {
            List<String> row = visibleTexts(top20).subList(tencent, tencent + 4);
            double last = Double.parseDouble(row.get(1));
            return last == tencent("5") && row.subList(2, 4).equals(java.util.Arrays.asList(two.format(last - prev), two.format((last - prev) * 100.0 / prev) + "%"));
        });
        // the ticket opened from the row shows the same last, the feed's
        tapText(top20.getWindow().getDecorView(), texts.get(tencent));
        TradeCCStockActivity ticket = screen(TradeCCStockActivity.class);
        waitUntil("the ticket at the feed's price", () -> ((TextView) ticket.findViewById(R.id.lblLastDone)).getText().toString().matches("\\d+(\\.\\d+)?")
                && Double.parseDouble(((TextView) ticket.findViewById(R.id.lblLastDone)).getText().toString()) == tencent("5"));
    }

    @Test
    public void top20ShowsTheRankingOnceItComesAfterAFailedFirstLoad() {
        PoemsMobileStockMenuActivity menu = menu();
        waitUntil("the live-price right", () -> "1".equals(AppGlobals.AppState.advanceFlag));
        server.store().setConfig("top20Failures", "1"); // the ranking's next reply fails
        tapView(menu, R.id.top20);
        Top20HKStockActivity top20 = screen(Top20HKStockActivity.class);
        // the screen's refresh, ten seconds on, brings the ranking in
        waitUntil("the turnover ranking", () -> visibleTexts(top20).stream().anyMatch(t -> t.startsWith("00700")));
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

    /** From the menu, with the settings' trade page the advanced one (offered with the live-price right): the advanced ticket for 00700, its quote in. */
    private TradeAdvanceCCStockActivity advancedTicket() {
        PoemsMobileStockMenuActivity menu = menu();
        waitUntil("the live-price right", () -> "1".equals(AppGlobals.AppState.advanceFlag));
        HKStockSettingsActivity settings = SettingsTest.openSettings(launcher);
        android.widget.Spinner pages = settings.spinnerTrade;
        pages.setSelection(((android.widget.ArrayAdapter) pages.getAdapter()).getPosition(settings.getString(R.string.advTradePage)));
        waitUntil("the advanced page chosen", () -> settings.getString(R.string.advTradePage).equals(String.valueOf(pages.getSelectedItem())));
        tapView(settings, R.id.btnSave);
        waitUntil("the save question", () -> showingAlert() != null);
        showingAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the advanced page saved", () -> AppConstants.HkPageNames.hkAdvanceTradePage.equals(AppGlobals.NavConstants.defaultTabId));

        menu.onTradeClick(null);
        SearchCCStockActivity search = search("700", "00700");
        tapText(search.findViewById(R.id.SearchPanel), "00700");
        TradeAdvanceCCStockActivity ticket = screen(TradeAdvanceCCStockActivity.class);
        waitUntil("the quote on the ticket", () -> "100".contentEquals(((android.widget.TextView) ticket.findViewById(R.id.lotSize)).getText()));
        return ticket;
    }

    @Test
    public void advancedTicketOrderShowsInOrderStatus() {
        TradeAdvanceCCStockActivity ticket = advancedTicket();
        // the feed moves the last price from the quote's, and fills the depth and the broker queue
        android.widget.TextView last = ticket.findViewById(R.id.lblLastDone);
        String quoted = last.getText().toString();
        waitUntil("a feed price", () -> last.isShown() && last.getText().toString().matches("\\d+\\.\\d+") && !quoted.contentEquals(last.getText()));
        android.view.View depth = (android.view.View) TradeAdvanceCCStockActivity.getDepthPages(ticket).get(0);
        android.view.View brokers = (android.view.View) TradeAdvanceCCStockActivity.getBrokerPages(ticket).get(0);
        waitUntil("the depth and the broker queue", () -> {
            List<String> texts = visibleTexts(depth), queue = visibleTexts(brokers);
            return depth.isShown() && brokers.isShown() && texts.stream().anyMatch(t -> t.matches("\\d+")) && texts.stream().anyMatch(t -> t.matches("\\(\\d+\\)"))
                    && queue.stream().anyMatch(t -> t.matches("\\d{4}")) && queue.stream().anyMatch(t -> t.matches("[-+]\\dS"));
        });
        // the info pages: the feed's last four trades (time, price, quantity in lots) and the day's trade count
        android.view.View trades = (android.view.View) TradeAdvanceCCStockActivity.getInfoPages(ticket).get(0);
        android.view.View count = (android.view.View) TradeAdvanceCCStockActivity.getInfoPages(ticket).get(1);
        waitUntil("the last trades and the trade count", () -> FXTradeTest.text(trades, R.id.fourdone_time1).matches("\\d\\d:\\d\\d")
                && FXTradeTest.text(trades, R.id.fourdone_price4).matches("\\d+\\.\\d+") && FXTradeTest.text(trades, R.id.fourdone_qty1).matches("[1-9]\\d*00")
                && FXTradeTest.text(count, R.id.orders_done).matches("\\d+"));
        tapView(ticket, R.id.btnTrade); // the order panel (its order type, chosen as it shows, clears the price)
        waitUntil("the order panel", () -> ticket.findViewById(R.id.txtPrice).isShown());
        int before = server.store().orderLines("100001", "HK").size();
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText("360");
        ((android.widget.TextView) ticket.findViewById(R.id.txtQty)).setText("300");
        tapView(ticket, R.id.btn_bid);
        waitUntil("the confirm dialog", () -> dialogView(R.id.TC_pwd) != null);
        ((EditText) dialogView(R.id.TC_pwd)).setText("pass1234");
        tapDialogView("confirm", R.id.tc_btn_ok);
        screen(OrderStatusTabFXActivity.class);
        List<String> orders = server.store().orderLines("100001", "HK");
        assertEquals(orders.toString(), before + 1, orders.size());
        assertTrue(orders.toString(), orders.stream().anyMatch(l -> l.contains(" 00700 1 300 360 ")));
    }

    /** The info's second page: P/E and yield at the feed's last price, from the stock's earnings and dividend per share; then for a second stock typed into the code field. */
    @Test
    public void advancedTicketPEAndYieldFollowTheLastPrice() {
        TradeAdvanceCCStockActivity ticket = advancedTicket();
        ((androidx.viewpager.widget.ViewPager) ticket.findViewById(R.id.stockInfo)).setCurrentItem(1);
        peAndYield(ticket, "00700");
        android.view.View code = ticket.findViewById(R.id.txtStockCode);
        ForeignStockTest.touch(code, 5, 5);
        ((EditText) code).setText("5");
        ForeignStockTest.tapKey(TradeAdvanceCCStockActivity.getNumKeyboard(ticket), -3);
        peAndYield(ticket, "00005");
    }

    private void peAndYield(TradeAdvanceCCStockActivity ticket, String code) {
        double eps = Double.parseDouble(server.store().instValue("HK", code, "eps")), dps = Double.parseDouble(server.store().instValue("HK", code, "dps"));
        TextView last = ticket.findViewById(R.id.lblLastDone), label = ticket.findViewById(R.id.PE_intRate);
        java.text.DecimalFormat two = new java.text.DecimalFormat("0.00");
        try {
            waitUntil(code + "'s P/E and yield", () -> label.isShown() && last.getText().toString().matches("\\d+(\\.\\d+)?")
                    && (two.format(Double.parseDouble(last.getText().toString()) / eps) + "/" + two.format(dps / Double.parseDouble(last.getText().toString()) * 100) + "%").contentEquals(label.getText()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + label.getText() + " at " + last.getText());
        }
    }

    @Test
    public void orderWithAWrongOrEmptyTradePasswordIsRefused() {
        TradeCCStockActivity ticket = ticket("00700");
        int before = server.store().orderLines("100001", "HK").size();
        for (String password : new String[] {"pass9999", ""}) {
            enter(ticket, "360", "200");
            tapView(ticket, R.id.btn_bid);
            waitUntil("the confirm dialog", () -> dialogView(R.id.TC_pwd) != null);
            ((EditText) dialogView(R.id.TC_pwd)).setText(password);
            tapDialogView("confirm", R.id.tc_btn_ok);
            waitUntil("the authentication message", () -> dialogTexts().contains(ticket.getString(R.string.auth_fail)));
            showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        }
        assertEquals(before, server.store().orderLines("100001", "HK").size());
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

    /** Taps the newest order (the one just placed) in the outstanding list and returns its detail screen once the details are in. */
    private OrderStatusDetailHKStockWithCCOrdersActivity newestOrder(OrderStatusTabFXActivity tabs) {
        List<String> lines = server.store().orderLines("100001", "HK");
        String ref = "Ref:" + lines.get(lines.size() - 1).split(" ")[0];
        waitUntil("the outstanding list", () -> tabs.getLocalActivityManager().getCurrentActivity() instanceof OrderStatusHKStockExpandableListActivity);
        Activity list = tabs.getLocalActivityManager().getCurrentActivity();
        android.widget.ExpandableListView orders = list.findViewById(R.id.order_status_panel);
        android.view.View[] row = new android.view.View[1];
        waitUntil("the order " + ref + " in the list", () -> {
            android.widget.ExpandableListAdapter a = orders.getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    row[0] = a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, orders);
                    if (visibleTexts(row[0]).contains(ref)) {
                        return true;
                    }
                }
            }
            return false;
        });
        row[0].findViewById(R.id.child).performClick();
        OrderStatusDetailHKStockWithCCOrdersActivity detail = screen(OrderStatusDetailHKStockWithCCOrdersActivity.class);
        waitUntil("the order's details", () -> ((android.widget.TextView) detail.findViewById(R.id.refNo)).getText().length() > 0);
        return detail;
    }

    @Test
    public void cancelFromOrderStatusAndACancelledOrderIsNotAmendable() {
        OrderStatusDetailHKStockWithCCOrdersActivity detail = newestOrder(placeOrder("300", "300"));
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
    public void amendFromOrderStatusChangesPriceAndQuantity() {
        OrderStatusDetailHKStockWithCCOrdersActivity detail = newestOrder(placeOrder("300", "300"));
        String refNo = ((android.widget.TextView) detail.findViewById(R.id.refNo)).getText().toString();
        tapView(detail, R.id.btn_amend);
        waitUntil("the amend dialog", () -> dialogView(R.id.TC_price) != null);
        ((EditText) dialogView(R.id.TC_price)).setText("301");
        ((EditText) dialogView(R.id.TC_qty)).setText("250"); // not a whole number of lots: refused
        tapDialogView("amend", R.id.tc_btn_ok);
        waitUntil("the lot size message", () -> dialogTexts().contains(String.format(detail.getString(R.string.multiply_lotsize_msg), "100")));
        showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ((EditText) dialogView(R.id.TC_qty)).setText("200");
        tapDialogView("amend", R.id.tc_btn_ok);
        waitUntil("the amended order", () -> server.store().orderLines("100001", "HK").stream().anyMatch(l -> l.startsWith(refNo + " ") && l.contains(" 1 200 301 ")));
        screen(OrderStatusTabFXActivity.class); // the app's answer: the detail closes on the amend's reply
    }

    @Test
    public void amendWithAnEmptiedPriceIsRefused() {
        OrderStatusDetailHKStockWithCCOrdersActivity detail = newestOrder(placeOrder("300", "300"));
        tapView(detail, R.id.btn_amend);
        waitUntil("the amend dialog", () -> dialogView(R.id.TC_price) != null);
        ((EditText) dialogView(R.id.TC_price)).setText("");
        tapDialogView("amend", R.id.tc_btn_ok);
        waitUntil("the price message", () -> dialogTexts().contains(detail.getString(R.string.price_incorrect)));
    }

    /** The outstanding price alerts, opened from the search screen's add button. */
    private OrderStatusOutstandingPriceAlertActivity priceAlerts() {
        menu().onStockDetailClick(null);
        SearchCCStockActivity search = search("00005", "00005");
        tapView(search, R.id.BtnAdd);
        waitUntil("the add choices", () -> dialogTexts().contains(search.getString(R.string.addPriceAlert)));
        tapText(showingDialog().getWindow().getDecorView(), search.getString(R.string.addPriceAlert));
        return outstandingAlerts();
    }

    /** The outstanding tab of the price alert screen shown (made anew each time a detail goes back to it). */
    private OrderStatusOutstandingPriceAlertActivity outstandingAlerts() {
        PriceAlertTabActivity tabs = screen(PriceAlertTabActivity.class);
        tabs.getTabHost().setCurrentTab(0);
        return (OrderStatusOutstandingPriceAlertActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the alert row of the stock and returns its detail screen. */
    private OrderStatusDetailPriceAlertActivity alertDetail(String code) {
        Activity alerts = outstandingAlerts();
        waitUntil(code + "'s alert", () -> visibleTexts(alerts).stream().anyMatch(t -> t.startsWith(code + " ")));
        String row = visibleTexts(alerts).stream().filter(t -> t.startsWith(code + " ")).findFirst().get();
        tapText(alerts.findViewById(R.id.order_status_panel), row);
        return screen(OrderStatusDetailPriceAlertActivity.class);
    }

    /** Sets an alert on 00005 from the title bar's +: the stock from the search, More than, a target from the last price the dialog then shows; returns the target. */
    private String addAlert(Activity alerts, java.util.function.UnaryOperator<BigDecimal> target) {
        launcher.findViewById(R.id.add_price_list_panel).performClick();
        tapDialogView("the stock field", R.id.Stock);
        waitUntil("the stock search", () -> dialogView(R.id.TxtSearch) != null);
        ((EditText) dialogView(R.id.TxtSearch)).setText("5");
        waitUntil("00005 found", () -> dialogTexts().contains("00005"));
        tapText(showingDialog().getWindow().getDecorView(), "00005");
        tapDialogView("the condition", R.id.Compare);
        waitUntil("the conditions", () -> dialogTexts().contains(alerts.getString(R.string.moreThan)));
        tapText(showingDialog().getWindow().getDecorView(), alerts.getString(R.string.moreThan));
        waitUntil("the last price", () -> dialogView(R.id.LastDone) != null && ((TextView) dialogView(R.id.LastDone)).getText().toString().matches("\\d+(\\.\\d+)?"));
        String price = target.apply(new BigDecimal(((TextView) dialogView(R.id.LastDone)).getText().toString())).stripTrailingZeros().toPlainString();
        ((EditText) dialogView(R.id.TargetPrice)).setText(price);
        ((EditText) dialogView(R.id.Email)).setText("100001@client.example");
        tapDialogView("OK", R.id.tc_btn_ok);
        waitUntil("the added message", () -> dialogTexts().contains(alerts.getString(R.string.addPriceAlertSuccess)));
        showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        return price;
    }

    /** More than a price just below the feed's (the last the dialog shows) triggers and shows as completed; more than twice it stays outstanding. */
    @Test
    public void priceAlertTheFeedsPriceMeetsIsTriggered() {
        OrderStatusOutstandingPriceAlertActivity alerts = priceAlerts();
        String far = addAlert(alerts, last -> last.multiply(BigDecimal.valueOf(2))), below = addAlert(alerts, last -> last.subtract(BigDecimal.ONE));
        waitUntil("only the far one outstanding", () -> visibleTexts(outstandingAlerts()).contains(far) && !visibleTexts(outstandingAlerts()).contains(below));
        PriceAlertTabActivity tabs = screen(PriceAlertTabActivity.class);
        tapText(tabs.getTabWidget(), tabs.getString(R.string.tab_order_zh));
        waitUntil("the triggered one completed", () -> visibleTexts(tabs.getLocalActivityManager().getCurrentActivity()).contains(below));
        assertFalse(visibleTexts(tabs.getLocalActivityManager().getCurrentActivity()).contains(far));
        assertFalse(visibleTexts(tabs.getLocalActivityManager().getCurrentActivity()).contains(tabs.getString(R.string.hk_no_record)));
    }

    @Test
    public void priceAlertIsSetModifiedAndDeleted() {
        OrderStatusOutstandingPriceAlertActivity alerts = priceAlerts();
        waitUntil("the seed's alert", () -> visibleTexts(alerts).contains("420"));
        addAlert(alerts, last -> new BigDecimal("70"));
        waitUntil("the new alert listed", () -> visibleTexts(alerts).contains("70"));
        String refNo = server.store().alertLines("100001").stream().filter(l -> l.contains(" 00005 H 70 O")).findFirst().get().split(" ")[0];

        // modify the target from its detail (the detail goes back to a new list)
        OrderStatusDetailPriceAlertActivity detail = alertDetail("00005");
        tapView(detail, R.id.btn_amend);
        waitUntil("the amend dialog", () -> dialogView(R.id.TargetPrice) != null);
        ((EditText) dialogView(R.id.TargetPrice)).setText("75");
        tapDialogView("OK", R.id.tc_btn_ok);
        waitUntil("the modified message", () -> dialogTexts().contains(alerts.getString(R.string.modifyPriceAlertSuccess)));
        assertTrue(server.store().alertLines("100001").toString(), server.store().alertLines("100001").contains(refNo + " 00005 H 75 O"));
        showingAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil("the new target listed", () -> visibleTexts(outstandingAlerts()).contains("75"));

        // delete it
        OrderStatusDetailPriceAlertActivity again = alertDetail("00005");
        tapView(again, R.id.btn_withdraw);
        waitUntil("the delete question", () -> showingAlert() != null && dialogTexts().contains(again.getString(R.string.accept_zh)));
        showingAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the alert deleted", () -> server.store().alertLines("100001").stream().noneMatch(l -> l.startsWith(refNo + " ")));
        screen(PriceAlertTabActivity.class); // back to the list
    }

    @Test
    public void watchListShowsFeedPricesDeletesARowAndSavesItsName() {
        menu().onWatchlistClick(null);
        WatchListViewPagerStockActivity watch = screen(WatchListViewPagerStockActivity.class);
        // it opens on the saved page (the third at first, here the last of two lists) with that list's title
        assertEquals(1, watch.viewPager.getCurrentItem());
        assertEquals(server.store().watchListName("100001", "HK", "2"), ((TextView) launcher.findViewById(R.id.txtTitle)).getText().toString());
        watch.viewPager.setCurrentItem(0); // swiped back to the first list
        // the rows of the first list (market, name, currency), then the feed's prices beside them
        waitUntil("a feed price beside Tencent", () -> {
            List<String> texts = visibleTexts(watch);
            int row = texts.indexOf(texts.stream().filter(t -> t.equals("HK TENCENT HKD")).findFirst().orElse(""));
            return row >= 0 && row + 1 < texts.size() && texts.get(row + 1).matches("\\d+\\.\\d+");
        });
        int before = server.store().watchListCodes("100001", "HK", "1").size();
        launcher.findViewById(R.id.editWatchlist).performClick();
        tapView(watch, R.id.btnDelete);
        tapDialogView("the delete confirmation", R.id.tc_btn_ok);
        waitUntil("the row deleted on the server", () -> server.store().watchListCodes("100001", "HK", "1").size() == before - 1);
        // the title edited in edit mode is saved with Done
        ((EditText) launcher.findViewById(R.id.editTitle)).setText("Tech");
        launcher.findViewById(R.id.editWatchlist).performClick();
        waitUntil("the list renamed on the server", () -> "Tech".equals(server.store().watchListName("100001", "HK", "1")));
        waitUntil("the lists reloaded", () -> watch.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // after Done the page shows the list's remaining rows, with their prices beside them
        waitUntil("HSBC's row with a feed price", () -> {
            List<String> texts = visibleTexts(watch);
            int row = texts.indexOf("HK HSBC HOLDINGS HKD");
            return row >= 0 && row + 1 < texts.size() && texts.get(row + 1).matches("\\d+\\.\\d+");
        });
        assertTrue(visibleTexts(watch).toString(), !visibleTexts(watch).contains("HK TENCENT HKD"));
    }

    /** From the menu's stock detail button: the search, then the quote detail of 00700. */
    private HKStockCounterDetailsWithCCStockActivity tencentDetail() {
        menu().onStockDetailClick(null);
        SearchCCStockActivity search = search("700", "00700");
        tapText(search.findViewById(R.id.SearchPanel), "00700");
        return screen(HKStockCounterDetailsWithCCStockActivity.class);
    }

    @Test
    public void quoteDetailShowsTheCompanysNews() {
        HKStockCounterDetailsWithCCStockActivity detail = tencentDetail();
        waitUntil("Tencent's news", () -> visibleTexts(detail).contains("騰訊上調遊戲收入預期") || visibleTexts(detail).contains("Tencent lifts game revenue outlook"));
        assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).contains("478.66")); // the 52-week high
        // the chart asks for the code with the market once (the stock info's symbol is the bare code) and draws candles
        assertEquals("00700.HK", com.hk.braneno.poemsMobileFX.Common.StockCandleStickChart.stockCode);
        waitUntil("the chart's candles", () -> !detail.stockChart.noData && com.hk.braneno.poemsMobileFX.Common.StockCandleStickChart.priceData != null
                && !com.hk.braneno.poemsMobileFX.Common.StockCandleStickChart.priceData.isEmpty());
    }

    @Test
    public void quotingACodeWithNoStockKeepsTheStockShown() {
        HKStockCounterDetailsWithCCStockActivity detail = tencentDetail();
        waitForText(detail, "478.66"); // Tencent's 52-week high
        ((EditText) detail.findViewById(R.id.txtStockCode)).setText("99999"); // no such stock
        tapView(detail, R.id.btnQuote);
        waitUntil("the no-stock message", () -> dialogTexts().contains(detail.getString(R.string.no_stock)));
        assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).contains("478.66"));
    }
}
