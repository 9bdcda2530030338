package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/** A price from the market-data feed reaches a screen's handler through Common.PMPConnector. */
public class CoreFeedTest extends StandInTest {

    @Test
    public void explore() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Trade");
        waitUntil("search", () -> currentScreen(launcher).findViewById(R.id.TxtSearch) != null);
        System.out.println("S1 " + currentScreen(launcher) + visibleTexts(currentScreen(launcher)));
        ((EditText) currentScreen(launcher).findViewById(R.id.TxtSearch)).setText("700");
        waitUntil("result", () -> visibleTexts(currentScreen(launcher)).contains("00700"));
        tapText(currentScreen(launcher).getWindow().getDecorView(), "00700");
        waitUntil("ticket", () -> currentScreen(launcher) instanceof TradeCCStockActivity);
        Activity screen = currentScreen(launcher);
        System.out.println("T0 " + ((TextView) screen.findViewById(R.id.txtBidPrice)).getText() + visibleTexts(screen));
        for (int i = 0; i < 6; i++) {
            long until = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < until) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            System.out.println("T" + i + " " + ((TextView) screen.findViewById(R.id.txtBidPrice)).getText());
        }
    }
}
