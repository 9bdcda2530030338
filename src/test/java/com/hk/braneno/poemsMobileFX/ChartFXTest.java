package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import com.hk.braneno.poemsMobileFX.Common.FX_Chart;

/** Charts for FX: turning a contract's detail to landscape draws its chart from the price history. */
public class ChartFXTest extends StandInTest {
    @Test
    public void landscapeDetailShowsOneMinuteCandlesEndingAtTheLastPrice() throws Exception {
        FXChartActivity chart = chartOfEurUsd();
        long opened = System.currentTimeMillis();

        // an hour of them
        waitUntil("the candles", () -> FX_Chart.chartData != null && FX_Chart.chartData.size() >= 59);
        ArrayList<?> candles = FX_Chart.chartData;
        // the last close is the feed's price when the chart was asked: the feed moves at most 3 ticks (0.00001) a second
        double feed = Double.parseDouble(server.store().feedValue("\\RealTime\\XATSFeed\\EURUSD", "p"));
        assertEquals(feed, Double.parseDouble(candle(candles, candles.size() - 1).get("Close")), 0.00003 * ((System.currentTimeMillis() - opened) / 1000 + 3));
        assertEquals(1, minutesApart(candles));
    }

    @Test
    public void tappingTheFiveMinuteIntervalReloadsFiveMinuteCandles() throws Exception {
        FXChartActivity chart = chartOfEurUsd();
        waitUntil("the one-minute candles", () -> FX_Chart.chartData != null && FX_Chart.chartData.size() >= 59);
        FX_Chart view = chart.chartView;

        // the interval selector's second box (5 min), in the chart's own units
        float x = view.unitX * (view.baseLeft + 10 + view.baseRight + 10) / 2;
        float y = view.unitY * (view.baseTop + view.baseBottom) / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));

        assertEquals(2, FX_Chart.chartPeriod);
        // five hours of them
        waitUntil("the five-minute candles", () -> FX_Chart.chartData.size() >= 59 && minutesApart(FX_Chart.chartData) == 5);
    }

    /** Logs in, opens EUR/USD's detail from the FX menu's contract list and turns the phone. */
    static FXChartActivity chartOfEurUsd() {
        FX_Chart.chartPeriod = 1;
        FX_Chart.chartData = null;
        launcher = FXTradeTest.fxMenu();
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Contract Details");
        waitUntil("the contract list", () -> currentScreen(launcher) instanceof SearchActivity
                && visibleTexts(currentScreen(launcher)).contains("EUR/USD"));
        tapText(currentScreen(launcher).getWindow().getDecorView(), "EUR/USD");
        waitUntil("the contract detail", () -> currentScreen(launcher) instanceof CounterDetailFXActivity);

        Configuration landscape = new Configuration(launcher.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        launcher.onConfigurationChanged(landscape);

        Intent next = Shadows.shadowOf((Activity) launcher).getNextStartedActivity();
        assertEquals(FXChartActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FXChartActivity.class, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, String> candle(ArrayList<?> candles, int i) {
        return (HashMap<String, String>) candles.get(i);
    }

    /** Minutes between the last two candles. */
    static long minutesApart(ArrayList<?> candles) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
            HashMap<String, String> a = candle(candles, candles.size() - 2), b = candle(candles, candles.size() - 1);
            return (f.parse(b.get("Date") + b.get("Time")).getTime() - f.parse(a.get("Date") + a.get("Time")).getTime()) / 60000;
        } catch (Exception e) {
            return -1;
        }
    }
}
