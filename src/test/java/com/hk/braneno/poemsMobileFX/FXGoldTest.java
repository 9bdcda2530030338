package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;

/** The gold (bullion) product of job 39 to 41: its own password, watch list and orders. */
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
    public void aGoldBuyGoesToTheGoldAccountInTenthsOfALot() {
        goldMenu("pass1234");
        waitUntil("the gold menu", () -> currentScreen(launcher) instanceof PoemsMobileGoldMenuActivity && showingDialog() == null);
        TradeFXActivity ticket = FXTradeTest.ticketFromWatchList(launcher);
        assertEquals("0.1", ((EditText) ticket.findViewById(R.id.txtQty)).getText().toString());
        int before = server.store().orderLines("100001", "FX").size();

        FXTradeTest.confirmBuy(ticket, "pass1234");

        waitUntil("the order status", () -> currentScreen(launcher) instanceof OrderStatusTabFXActivity);
        List<String> orders = server.store().orderLines("100001", "FX");
        assertEquals(before + 1, orders.size());
        assertTrue(orders.toString(), orders.get(before).matches("\\S+ XAUUSD 1 10000 0 DN"));
    }

    /** Logs in, taps the gold tab of the landing menu and answers its login with the password. */
    static void goldMenu(String password) {
        launcher = loggedIn("100001", "pass1234");
        tapView(currentScreen(launcher), R.id.btnBullionTab);
        waitUntil("the gold login", () -> dialogView(R.id.gold_password) != null);
        assertEquals("100001", ((EditText) dialogView(R.id.gold_acctNo)).getText().toString());
        ((EditText) dialogView(R.id.gold_password)).setText(password);
        dialogView(R.id.gold_btn_ok).performClick();
    }
}
