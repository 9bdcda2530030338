package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;

import unnamed.OrderStatusTask;

/**
 * The core layer's calls against the stand-in: a screen's call with a session the server ended,
 * and one with the session the login left.
 */
public class CoreWebServiceTest extends StandInTest {

    @Test
    public void aScreensCallAfterTheServerEndedTheSessionLeadsBackToLogin() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        server.store().expireSessions("100001");

        // the order status screen's first call carries the old session key
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Order Status");

        waitUntil("the expiry message", () -> dialogTexts().contains(launcher.getString(R.string.session_expiryed)));
        assertTrue(launcher.findViewById(R.id.login_page).isShown());
        assertNull(currentScreen(launcher));
    }

    @Test
    public void rememberingTheTradePasswordIsNoEndedSession() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
        ((CheckBox) launcher.findViewById(R.id.chkRememberPWD4Trade)).setChecked(true);
        tapLogin(launcher, "100001", "pass1234");
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(launcher, versionCheck);

        // the ticket loads the stock with a live session: it stays
        TradeCCStockActivity ticket = CoreFeedTest.openTicket(launcher, "700", "00700");
        waitUntil("the stock's name", () -> visibleTexts(ticket).toString().contains("TENCENT"));
        assertSame(ticket, currentScreen(launcher));
        assertFalse(dialogTexts().contains(launcher.getString(R.string.session_expiryed)));
        assertFalse(launcher.findViewById(R.id.login_page).isShown());
    }
}
