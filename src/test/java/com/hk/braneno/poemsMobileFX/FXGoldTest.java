package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;

/** The gold (bullion) product: its own password, watch list and orders. */
public class FXGoldTest extends StandInTest {
    @Test
    public void theGoldTabAsksThePasswordThenShowsTheGoldPairsWithFeedPrices() {
        goldMenu("pass1234");
        waitUntil("the gold menu", () -> currentScreen(launcher) instanceof PoemsMobileGoldMenuActivity && showingDialog() == null);

        View page = FXTradeTest.watchListPage(launcher);

        assertEquals("XAU/USD", FXTradeTest.text(page, R.id.labelC01));
        assertEquals("XAG/USD", FXTradeTest.text(page, R.id.labelC02));
        waitUntil("feed prices", () -> FXTradeTest.text(page, R.id.labelBid01).matches("26\\d\\d\\.\\d+")
                && FXTradeTest.isPrice(FXTradeTest.text(page, R.id.labelAsk02)));
    }

    @Test
    public void aWrongGoldPasswordIsRefusedAndTheMenuStays() {
        goldMenu("wrong");

        waitUntil("the refusal", () -> dialogTexts().contains("Login failed. Please check your login ID and password."));
        assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
    }

    @Test
    public void aGoldLoginWhoseKeyReplyIsEmptyIsRefusedAndTheMenuStays() {
        server.store().setConfig("fxPublicKey", "F");
        try {
            goldMenu("pass1234");

            waitUntil("the login's answer", () -> showingAlert() != null || currentScreen(launcher) instanceof PoemsMobileGoldMenuActivity);
            assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
        } finally {
            server.store().setConfig("fxPublicKey", "T");
        }
    }

    @Test
    public void aGoldBuyGoesToTheGoldAccountInTenthsOfALotAndEachPlatformsOrderListsHoldOnlyTheirOwn() {
        // an outstanding FX order, which the gold lists leave out
        launcher = FXTradeTest.fxMenu();
        limitBuy(FXTradeTest.ticketFromWatchList(launcher, R.id.layoutAsk01), "1.0000");
        toGoldMenu();
        // an outstanding gold order, which the completed list leaves out
        limitBuy(FXTradeTest.ticketFromWatchList(launcher, R.id.layoutAsk01), "2000");
        toMenu();
        TradeFXActivity ticket = FXTradeTest.ticketFromWatchList(launcher, R.id.layoutAsk01);
        assertEquals("0.1", ((EditText) ticket.findViewById(R.id.txtQty)).getText().toString());

        bidsOneOrder(ticket, "\\S+ XAUUSD 1 10000 0 DN");
        OrderStatusTabFXActivity status = (OrderStatusTabFXActivity) currentScreen(launcher);
        status.getTabHost().setCurrentTab(1);
        waitUntil("the done gold order", () -> visibleTexts(status.getCurrentActivity()).containsAll(List.of("XAU/USD", "Done")));
        List<String> completed = visibleTexts(status.getCurrentActivity());
        assertTrue(completed.toString(), !completed.contains("Outstanding") && !completed.contains("EUR/USD"));
        status.getTabHost().setCurrentTab(0);
        waitUntil("the outstanding gold order", () -> visibleTexts(status.getCurrentActivity()).containsAll(List.of("XAU/USD", "Outstanding")));
        List<String> outstanding = visibleTexts(status.getCurrentActivity());
        assertTrue(outstanding.toString(), !outstanding.contains("Done") && !outstanding.contains("EUR/USD"));
        // back to the FX tab (the gold login came last): its order status holds the FX order only
        toMenu();
        openProduct(launcher, R.id.btnFXTab, PoemsMobileFXMenuActivity.class);
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Order Status");
        waitUntil("the FX order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        OrderStatusTabFXActivity fx = (OrderStatusTabFXActivity) currentScreen(launcher);
        fx.getTabHost().setCurrentTab(0);
        waitUntil("the outstanding FX order", () -> visibleTexts(fx.getCurrentActivity()).contains("EUR/USD"));
        assertTrue(!visibleTexts(fx.getCurrentActivity()).contains("XAU/USD"));
    }

    @Test
    public void withALateContractSizeReplyTheFxAndGoldTicketsShowTheContractsDecimalsAndPlaceOrders() {
        server.store().setConfig("contractSizeDelayMs", "400");
        try {
            launcher = FXTradeTest.fxMenu();
            marketBuy(FXTradeTest.ticketFromWatchList(launcher, R.id.layoutAsk01), "EURUSD");
            toGoldMenu();
            marketBuy(FXTradeTest.ticketFromWatchList(launcher, R.id.layoutAsk02), "XAGUSD");
        } finally {
            server.store().setConfig("contractSizeDelayMs", "0");
        }
    }

    /** Checks the ticket's market price has the contract's decimals, buys, and checks the order reached the server. */
    static void marketBuy(TradeFXActivity ticket, String code) {
        String zero = "0." + "0".repeat(Integer.parseInt(server.store().instValue("FX", code, "digits")));
        assertEquals(zero, ((EditText) ticket.findViewById(R.id.txtPrice)).getText().toString());
        bidsOneOrder(ticket, "\\S+ " + code + " 1 \\d+ 0 DN");
    }

    /** Bids on the ticket, and checks the order status shows and the server got one order, the one given. */
    static void bidsOneOrder(TradeFXActivity ticket, String order) {
        int before = server.store().orderLines("100001", "FX").size();
        FXTradeTest.confirm(ticket, R.id.btn_bid, "pass1234");
        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        List<String> orders = server.store().orderLines("100001", "FX");
        assertEquals(before + 1, orders.size());
        assertTrue(orders.toString(), orders.get(before).matches(order));
    }

    /** Logs in, taps the gold tab of the landing menu and answers its login with the password. */
    static void goldMenu(String password) {
        launcher = loggedIn("100001", "pass1234");
        goldLogin(password);
    }

    /** Taps the gold tab of the menu shown and answers its login with the password. */
    static void goldLogin(String password) {
        tapView(currentScreen(launcher), R.id.btnBullionTab);
        waitUntil("the gold login", () -> dialogView(R.id.gold_password) != null);
        assertEquals("100001", ((EditText) dialogView(R.id.gold_acctNo)).getText().toString());
        ((EditText) dialogView(R.id.gold_password)).setText(password);
        dialogView(R.id.gold_btn_ok).performClick();
    }

    /** From the FX screens to the gold menu, logged in with the right password. */
    static void toGoldMenu() {
        toMenu();
        goldLogin("pass1234");
        waitUntil("the gold menu", () -> currentScreen(launcher) instanceof PoemsMobileGoldMenuActivity && showingDialog() == null);
    }

    /** Places a day limit buy at the price from the ticket, and waits for the order status. */
    static void limitBuy(TradeFXActivity ticket, String price) {
        ((Spinner) ticket.findViewById(R.id.cboOrderType)).setSelection(1);
        FXTradeTest.shadowIdle();
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText(price);
        FXTradeTest.confirm(ticket, R.id.btn_bid, "pass1234");
        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
    }

    /** Back to the product's menu by the bottom bar's logo, once the login's opening pause is over. */
    static void toMenu() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapView(launcher, R.id.poemsbar_logo_bg);
        waitUntil("the menu", () -> currentScreen(launcher) instanceof PoemsMobileFXMenuActivity || currentScreen(launcher) instanceof PoemsMobileGoldMenuActivity);
    }
}
