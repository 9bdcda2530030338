package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** An app older than the server's minimum version offers the download and cannot log in. */
public class StartVersionTest extends StandInTest {

    @Test
    public void anOutdatedAppOffersTheDownloadAndRefusesToLogIn() {
        server.store().setConfig("minVersion", "999999");
        PoemsMobileTabActivity launcher = startLauncher();
        waitUntil("the download offer", () -> dialogView(R.id.btnGooglePlay) != null);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(launcher.getString(R.string.download_poems)));

        tapLogin(launcher, "100001", "pass1234");
        waitUntil("the version message", () -> dialogTexts().contains(launcher.getString(R.string.WrongVersionMsg_zh)));
        assertNull(currentScreen(launcher));
        assertFalse(server.store().loggedIn("100001"));
    }

    /** The version verdict lasts as long as the app's process; the next test starts a new one. */
    @After
    public void endTheProcess() {
        AppGlobals.AppState.isFirstRun = true;
    }
}
