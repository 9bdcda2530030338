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

import com.hk.braneno.poemsMobileFX.Common.StockCandleStickChart;

/** Charts for HK stocks: turning a stock's ticket to landscape draws its candles from the price history. */
public class ChartStockTest extends StandInTest {
    @Test
    public void landscapeTicketShowsTheStocksIntradayCandles() {
        AppGlobals.AppState.stockInfo = null;
        StockCandleStickChart.priceData = null;
        launcher = loggedIn("100001", "pass1234");
        waitUntil("the HK stock menu", () -> currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
        ((PoemsMobileStockMenuActivity) currentScreen(launcher)).onTradeClick(null);
        waitUntil("the search", () -> currentScreen(launcher) instanceof SearchCCStockActivity);
        Activity search = currentScreen(launcher);
        ((EditText) search.findViewById(R.id.TxtSearch)).setText("700");
        waitUntil("00700 found", () -> visibleTexts(search).contains("00700"));
        tapText(search.findViewById(R.id.SearchPanel), "00700");
        waitUntil("the ticket", () -> currentScreen(launcher) instanceof TradeCCStockActivity
                && ((EditText) currentScreen(launcher).findViewById(R.id.txtQty)).getText().length() > 0);

        Configuration landscape = new Configuration(launcher.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        launcher.onConfigurationChanged(landscape);

        Intent next = Shadows.shadowOf((Activity) launcher).getNextStartedActivity();
        assertEquals(StockChartActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(StockChartActivity.class, next).setup();
        waitUntil("the candles", () -> StockCandleStickChart.priceData != null && StockCandleStickChart.priceData.size() > 10);
        HashMap<String, String> last = StockCandleStickChart.priceData.get(StockCandleStickChart.priceData.size() - 1);
        double close = Double.parseDouble(last.get("Close"));
        assertTrue(last.toString(), close > 340 && close < 400);
    }
}
