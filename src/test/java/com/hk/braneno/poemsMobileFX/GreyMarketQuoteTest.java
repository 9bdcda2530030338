package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Grey-market (PhillipMart) quotes from the free-quote area, before login. */
public class GreyMarketQuoteTest extends IPOAreaBaseTest {

    private static Activity screen(FreeQuoteTab area) {
        Activity tab = area.getCurrentActivity();
        return tab instanceof ActivityGroup ? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : null;
    }

    @Test
    public void showsTheGreyMarketStocksWithoutLoginAgainAfterReopening() {
        PoemsMobileTabActivity launcher = startLauncher();
        tapText(launcher.findViewById(R.id.login_page), "Free quote");
        Intent started = shadowOf((Activity) launcher).getNextStartedActivity();
        assertEquals(FreeQuoteTab.class.getName(), started.getComponent().getClassName());
        FreeQuoteTab area = Robolectric.buildActivity(FreeQuoteTab.class, started).setup().get();
        waitUntil("the free-quote menu", () -> screen(area) instanceof FreeQuoteMenuActivity);

        tapView(screen(area), R.id.btnPhillipMartQuote);
        waitUntil("the grey-market quotes", () -> screen(area) instanceof PhillipMartWithoutLoginActivity);
        Activity quotes = screen(area);
        waitUntil("the grey-market stock", () -> shows(quotes, "02501") && (shows(quotes, "未來機械人") || shows(quotes, "FUTURE ROBOTICS")) && shows(quotes, "500"));
        android.widget.TextView last = quotes.findViewById(R.id.lblLastDone);
        waitUntil("the last price as the feed sends it", () -> last.getText().toString().equals(server.store().feedValue("\\RealTime\\SEHKFeed\\02501", "5")));

        // Its chart opens with a client token the chart server takes, not a session-expired answer.
        tapView(quotes, R.id.chart1);
        waitUntil("the chart", () -> shadowOf(quotes).peekNextStartedActivity() != null);
        Intent chart = shadowOf(quotes).getNextStartedActivity();
        assertEquals(ChartViewActivity.class.getName(), chart.getComponent().getClassName());
        ChartViewActivity page = Robolectric.buildActivity(ChartViewActivity.class, chart).setup().get();
        WebView web = page.findViewById(R.id.webview);
        waitUntil("the chart page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("g");
        assertFalse(token, token.isEmpty() || AppUtils.checkSessionExpired(token));

        // Back to the menu and in again: the list loads anew (no session to expire before login).
        ((ActivityGroup) area.getCurrentActivity()).onBackPressed();
        waitUntil("the free-quote menu again", () -> screen(area) instanceof FreeQuoteMenuActivity);
        tapView(screen(area), R.id.btnPhillipMartQuote);
        waitUntil("the grey-market quotes again", () -> screen(area) instanceof PhillipMartWithoutLoginActivity && screen(area) != quotes);
        Activity again = screen(area);
        waitUntil("the grey-market stock again", () -> shows(again, "02501") && shows(again, "500"));
    }
}
