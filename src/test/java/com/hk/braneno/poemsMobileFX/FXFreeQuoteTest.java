package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Job 10a: the free FX quotes a user sees from the login form, before logging in. */
public class FXFreeQuoteTest extends StandInTest {
    static FreeQuoteTab freeQuotes;

    @After
    public void closeScreens() {
        if (freeQuotes != null) {
            freeQuotes.getLocalActivityManager().removeAllActivities();
            freeQuotes = null;
        }
    }

    @Test
    public void theFreeFXQuotesShowTheDemoPairsWithFeedPrices() {
        PoemsMobileTabActivity launcher = startLauncher();
        tapText(launcher.getWindow().getDecorView(), "Free quote");
        Intent next = Shadows.shadowOf((Activity) launcher).getNextStartedActivity();
        freeQuotes = Robolectric.buildActivity(FreeQuoteTab.class, next).setup().get();
        waitUntil("the free quote menu", () -> screen() instanceof FreeQuoteMenuActivity);

        screen().findViewById(R.id.btnForexQuote).performClick();

        waitUntil("the FX quotes", () -> screen() instanceof WatchListViewPagerFreeFXActivity
                && visibleTexts(screen()).contains("EUR/USD"));
        // EUR/USD's bid and ask (and high and low) from the feed
        waitUntil("feed prices", () -> visibleTexts(screen()).stream().filter(t -> t.matches("1\\.05\\d{3}")).count() >= 2);
    }

    static Activity screen() {
        Activity group = freeQuotes.getCurrentActivity();
        return group instanceof ActivityGroup ? ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity() : null;
    }
}
