package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Charts for local futures: turning a future's ticket to landscape draws its chart from the price history. */
public class ChartFutureTest extends FutureAreaTest {


    @Test
    public void landscapeFutureTicketShowsTheFuturesPriceChart() {
        PoemsMobileFutureMenuActivity menu = openMenu(R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        tap(menu.getWindow().getDecorView(), "Watch List");
        WatchListViewPagerFuturePMPOMDLiteActivity list = waitForScreen(WatchListViewPagerFuturePMPOMDLiteActivity.class);
        waitFor("prices in the list", () -> visibleTexts(list.pageViews.get(0)).size() > 8);
        list.pageViews.get(list.currentPosition).findViewById(R.id.Contract01).performClick();
        TradeFuturePMPOMDDLiteActivity ticket = waitForScreen(TradeFuturePMPOMDDLiteActivity.class);
        waitFor("the contract's price", () -> ((EditText) ticket.findViewById(R.id.txtPrice)).getText().length() > 0);

        Configuration landscape = new Configuration(launcher.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        launcher.onConfigurationChanged(landscape);

        Intent next = Shadows.shadowOf((Activity) launcher).getNextStartedActivity();
        assertEquals(FutureChartActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        FutureChartActivity chart = Robolectric.buildActivity(FutureChartActivity.class, next).setup().get();
        waitFor("the chart's prices", () -> chart.chart.chartData != null && chart.chart.chartData.size() > 10);
        HashMap<?, ?> last = (HashMap<?, ?>) chart.chart.chartData.get(chart.chart.chartData.size() - 1);
        double close = Double.parseDouble((String) last.get("Close"));
        assertTrue(last.toString(), close > 19000 && close < 21000);
    }
}
