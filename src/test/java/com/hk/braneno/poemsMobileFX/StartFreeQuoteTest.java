package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The free-quote area before login: its menu, the demo FX quotes, the account info pages. */
public class StartFreeQuoteTest extends StandInTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFreeQuoteMenuOpensTheDemoFxQuotesAndTheInfoPages() throws Exception {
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
        // The web view shows the picture its page loaded: an image of the app's assets.
        String shown = shadowOf((android.webkit.WebView) page.findViewById(R.id.photoPanel)).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("file:///android_asset/"));
        android.graphics.Bitmap picture;
        try (java.io.InputStream in = page.getAssets().open(shown.substring("file:///android_asset/".length()))) {
            picture = android.graphics.BitmapFactory.decodeStream(in);
        }
        assertTrue(picture != null && picture.getWidth() > 0 && picture.getHeight() > 0);

        tapView(menu, R.id.btnForexQuote);
        waitUntil("the demo FX quotes", () -> screen(area) instanceof WatchListViewPagerFreeFXActivity
                && visibleTexts(screen(area)).toString().contains("EUR"));
    }

    @Test
    public void withTheDemoQuotesOffTheFxQuotesOpenEmptyInsteadOfLoadingOnAndOn() {
        server.store().setConfig("demoQuotes", "F");
        try {
            PoemsMobileTabActivity launcher = startLauncher();
            tapText(launcher.findViewById(R.id.login_page), "Free quote");
            FreeQuoteTab area = Robolectric.buildActivity(FreeQuoteTab.class,
                    shadowOf((Activity) launcher).getNextStartedActivity()).setup().get();
            waitUntil("the free-quote menu", () -> screen(area) instanceof FreeQuoteMenuActivity);
            tapView(screen(area), R.id.btnForexQuote);
            waitUntil("the demo FX quotes loaded", () -> screen(area) instanceof WatchListViewPagerFreeFXActivity
                    && showingDialog() == null);
            assertFalse(visibleTexts(screen(area)).toString(), visibleTexts(screen(area)).toString().contains("EUR"));
        } finally {
            server.store().setConfig("demoQuotes", "T");
        }
    }

    private static Activity screen(FreeQuoteTab area) {
        Activity tab = area.getCurrentActivity();
        return tab instanceof ActivityGroup ? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : null;
    }
}
