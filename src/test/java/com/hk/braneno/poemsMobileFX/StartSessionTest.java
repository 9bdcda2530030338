package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;

/** Logging out, and a session the server has ended, both lead back to the login form. */
public class StartSessionTest extends StandInTest {

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginForm() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");

        tapText(launcher.findViewById(R.id.tab_relative_layout), "Logout");
        waitUntil("the logout question", () -> dialogTexts().contains(launcher.getString(R.string.logout_question)));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the login form", () -> launcher.findViewById(R.id.login_page).isShown());
        assertFalse(server.store().loggedIn("100001"));
        assertNull(currentScreen(launcher));
    }

    @Test
    public void aSessionTheServerEndedLeadsBackToLoginOnReturn() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        server.store().expireSessions("100001");

        // the user leaves the app and comes back: the app refreshes its session
        getInstrumentation().callActivityOnPause(launcher);
        getInstrumentation().callActivityOnResume(launcher);

        waitUntil("the expiry message", () -> dialogTexts().contains(launcher.getString(R.string.session_expiryed)));
        assertTrue(launcher.findViewById(R.id.login_page).isShown());
        assertNull(currentScreen(launcher));
    }

    private static android.app.Instrumentation getInstrumentation() {
        return androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
    }
}
