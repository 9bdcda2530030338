package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 10: the free-quote area before login: its menu, the demo FX quotes, the account info pages. */
public class StartFreeQuoteTest extends StandInTest {

    @Test
    public void theFreeQuoteMenuOpensTheDemoFxQuotesAndTheInfoPages() {
        PoemsMobileTabActivity launcher = startLauncher();
        tapText(launcher.findViewById(R.id.login_page), "Free quote");
        Intent started = shadowOf((Activity) launcher).getNextStartedActivity();
        assertEquals(FreeQuoteTab.class.getName(), started.getComponent().getClassName());
        FreeQuoteTab area = Robolectric.buildActivity(FreeQuoteTab.class, started).setup().get();
        waitUntil("the free-quote menu", () -> screen(area) instanceof FreeQuoteMenuActivity);
        Activity menu = screen(area);

        tapView(menu, R.id.btnStockAccountInfo);
        Intent info = shadowOf(menu).getNextStartedActivity();
        assertEquals(FullScreenInfoActivity.class.getName(), info.getComponent().getClassName());
        FullScreenInfoActivity page = Robolectric.buildActivity(FullScreenInfoActivity.class, info).setup().get();
        android.webkit.WebView picture = page.findViewById(R.id.photoPanel);
        assertEquals("file:///android_asset/sec_info.jpg", shadowOf(picture).getLastLoadedUrl());

        tapView(menu, R.id.btnForexQuote);
        waitUntil("the demo FX quotes", () -> screen(area) instanceof WatchListViewPagerFreeFXActivity
                && visibleTexts(screen(area)).toString().contains("EUR"));
    }

    private static Activity screen(FreeQuoteTab area) {
        Activity tab = area.getCurrentActivity();
        return tab instanceof ActivityGroup ? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : null;
    }
}
