package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app starts on the login form, and the plain account logs in. */
public class StartLoginTest extends StandInTest {

    @Test
    public void plainAccountLogsInToTheLandingProductsMenu() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");

        assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
        assertFalse(launcher.findViewById(R.id.login_page).isShown());
        assertEquals(launcher.getString(R.string.HKstock_short), AppGlobals.titleView.getText().toString());
        assertTrue(visibleTexts(launcher).toString(), visibleTexts(launcher).contains("Logout"));
        assertTrue(server.store().loggedIn("100001"));
    }

    @Test
    public void anEmptyOrWrongPasswordIsRefused() {
        PoemsMobileTabActivity launcher = startLauncher();

        tapLogin(launcher, "100001", "   ");
        waitUntil("the empty-password message", () -> dialogTexts().contains(launcher.getString(R.string.password_empty)));
        tapText(showingDialog().getWindow().getDecorView(), launcher.getString(R.string.ok_zh));

        tapLogin(launcher, "100001", "pass9999");
        waitUntil("the refusal", () -> dialogTexts().contains(launcher.getString(R.string.login_fail_zh)));
        assertTrue(launcher.findViewById(R.id.login_page).isShown());
        assertTrue(launcher.findViewById(R.id.poems_login_btn).isEnabled());
        assertNull(currentScreen(launcher));
    }

    @Test
    public void rejectingTheTermsEndsTheLogin() {
        PoemsMobileTabActivity launcher = startLauncher();
        tapLogin(launcher, "100001", "pass1234");

        tapDialogView("the terms and conditions", R.id.agree_btn_reject);

        assertTrue(launcher.findViewById(R.id.login_page).isShown());
        assertTrue(launcher.findViewById(R.id.poems_login_btn).isEnabled());
        assertNull(currentScreen(launcher));
    }
}
