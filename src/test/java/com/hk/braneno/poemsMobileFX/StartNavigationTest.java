package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: switching the product from the menu's tab bar opens that product's menu and title. */
public class StartNavigationTest extends StandInTest {

    @Test
    public void theTabBarSwitchesBetweenTheProductsMenus() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");

        openProduct(launcher, R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        assertEquals(launcher.getString(R.string.future_short), AppGlobals.titleView.getText().toString());
        assertEquals("Future", AppGlobals.AppState.codeText);

        openProduct(launcher, R.id.btnHKStockTab, PoemsMobileStockMenuActivity.class);
        assertEquals(launcher.getString(R.string.HKstock_short), AppGlobals.titleView.getText().toString());
        assertEquals("HKStock", AppGlobals.AppState.codeText);
    }
}
