package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: switching the product from the menu's tab bar opens that product's menu and title. */
public class StartNavigationTest extends StandInTest {

    @Test
    public void theTabBarSwitchesBetweenTheProductsMenus() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");

        PoemsMobileFutureMenuActivity futures = openProduct(launcher, R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        // The menu logs in to the futures back end behind its spinner before the user can go on.
        waitUntil("the futures login", () -> !futures.progressDialog.isShowing());
        waitUntil("the futures product", () -> "Future".equals(AppGlobals.AppState.codeText));
        assertEquals(launcher.getString(R.string.future_short), AppGlobals.titleView.getText().toString());
        assertEquals("Future", AppGlobals.AppState.codeText);

        openProduct(launcher, R.id.btnHKStockTab, PoemsMobileStockMenuActivity.class);
        waitUntil("the HK stock product", () -> "HKStock".equals(AppGlobals.AppState.codeText));
        assertEquals(launcher.getString(R.string.HKstock_short), AppGlobals.titleView.getText().toString());
        assertEquals("HKStock", AppGlobals.AppState.codeText);
    }
}
