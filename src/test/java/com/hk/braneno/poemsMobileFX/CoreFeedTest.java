package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/** A price from the market-data feed reaches a screen's handler through Common.PMPConnector. */
public class CoreFeedTest extends StandInTest {

    @Test
    public void theFeedsBidPricesReachTheTradeTicket() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        Activity ticket = openTicket(launcher, "700", "00700");
        TextView bid = (TextView) ticket.findViewById(R.id.txtBidPrice);
        waitUntil("a bid price", () -> bid.getText().length() > 0);
        String first = bid.getText().toString();

        // the feed moves its prices every second; each move reaches the ticket's handler
        waitUntil("the bid to move from " + first, () -> !first.contentEquals(bid.getText()));
        assertTrue(bid.getText().toString(), bid.getText().toString().matches("\\d+\\.\\d+"));
    }

    /**
     * Taps Trade on the HK stock menu, searches the code and opens the ticket of the stock found
     * (Trade opens the ticket of the last stock traded at once, if that is the one).
     */
    static TradeCCStockActivity openTicket(PoemsMobileTabActivity launcher, String search, String code) {
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Trade");
        waitUntil("the stock search or the last stock's ticket", () -> currentScreen(launcher).findViewById(R.id.TxtSearch) != null
                || currentScreen(launcher) instanceof TradeCCStockActivity);
        if (currentScreen(launcher) instanceof TradeCCStockActivity && code.equals(AppGlobals.AppState.stockInfo.code)) {
            return (TradeCCStockActivity) currentScreen(launcher);
        }
        ((EditText) currentScreen(launcher).findViewById(R.id.TxtSearch)).setText(search);
        waitUntil("the search result", () -> visibleTexts(currentScreen(launcher)).contains(code));
        tapText(currentScreen(launcher).getWindow().getDecorView(), code);
        waitUntil("the trade ticket", () -> currentScreen(launcher) instanceof TradeCCStockActivity);
        return (TradeCCStockActivity) currentScreen(launcher);
    }
}
