package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A grey-market (PhillipMart) order from the IPO menu, its amendment and withdrawal, the positions, and the closed market's block. */
public class GreyMarketTradeTest extends IPOAreaBaseTest {

    /** Buys 02501 at this price from the IPO menu's ticket, a wrong password first, then the right one; returns the order status tab. */
    private Activity buy(String price, String qty) {
        // As after a fresh start of the app: the terms not yet accepted (the flag lives in the app's statics).
        AppGlobals.AppState.phillipMartAgreed = false;
        tap(ipoMenu(), text(R.string.trade_zh));
        TradePhillipMartActivity ticket = waitForScreen(TradePhillipMartActivity.class);
        // The grey market's terms come first.
        waitUntil("the grey-market terms", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn_accept) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn_accept).performClick();
        waitUntil("the grey-market stock", () -> shows(ticket, "02501*") || shows(ticket, "*未來機械人*") || shows(ticket, "*FUTURE ROBOTICS*"));
        // Its details (the lot size) fill the price and quantity: type over them after that.
        waitUntil("the stock's lot size", () -> "500".contentEquals(((android.widget.TextView) ticket.findViewById(R.id.lotSize)).getText()));
        tapView(ticket, R.id.btnTrade);
        // The user types until the form keeps what was typed.
        EditText priceInput = ticket.findViewById(R.id.txtPrice), qtyInput = ticket.findViewById(R.id.txtQty);
        long[] typedAt = {0};
        waitUntil("the form keeping the typed price and quantity", () -> {
            if (!price.contentEquals(priceInput.getText()) || !qty.contentEquals(qtyInput.getText())) {
                priceInput.setText(price);
                qtyInput.setText(qty);
                typedAt[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - typedAt[0] > 1500;
        });
        tapView(ticket, R.id.btn_bid);

        waitUntil("the order confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.TC_pwd) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        String before = server.store().orderLines("100001", "PM").toString();
        ((EditText) confirm.findViewById(R.id.TC_pwd)).setText("pass1243");
        confirm.findViewById(R.id.tc_btn_ok).performClick();
        waitUntil("the wrong-password message", () -> dialogButton(text(R.string.pwd_incorrect_zh)) != null);
        dialogButton(text(R.string.ok_zh)).performClick();
        assertTrue(confirm.isShowing() && before.equals(server.store().orderLines("100001", "PM").toString()));
        ((EditText) confirm.findViewById(R.id.TC_pwd)).setText("pass1234");
        confirm.findViewById(R.id.tc_btn_ok).performClick();

        waitUntil("the order status tab", () -> screen() instanceof OrderStatusTabFXActivity);
        return screen();
    }

    static final String TOPIC = "\\RealTime\\SEHKFeed\\02501";

    /** A whole price a dollar or more above 02501's ask as the feed shows it now. */
    static String aboveTheAsk() {
        return String.valueOf((long) Math.ceil(Double.parseDouble(server.store().feedValue(TOPIC, "410"))) + 1);
    }

    /** The grey-market order list once it shows the order with this text. */
    private static Activity orderList(Activity tab, String text) {
        waitUntil("the order in the grey-market order list", () -> {
            Activity list = ((android.app.TabActivity) tab).getCurrentActivity();
            return list instanceof OrderStatusPhillipMartActivity && shows(list, "2501*") && shows(list, text);
        });
        return ((android.app.TabActivity) tab).getCurrentActivity();
    }

    @Test
    public void buysAGreyMarketStockAfterThePasswordCheck() {
        logIn("100001", "pass1234");
        // Bought above the feed's ask, the order is done at once.
        orderList(buy(aboveTheAsk(), "500"), "Done");
    }

    @Test
    public void amendsThenWithdrawsAnOutstandingGreyMarketOrder() {
        logIn("100001", "pass1234");
        // Far below the feed's price the bid waits.
        tap(orderList(buy("11.5", "1000"), "11.5"), "2501*");
        OrderStatusPhillipMartDetailActivity detail = waitForScreen(OrderStatusPhillipMartDetailActivity.class);
        waitUntil("the order's summary", () -> shows(detail, "11.5"));
        assertTrue(visibleTexts(detail).toString(), shows(detail, "2501 FUTURE ROBOTICS") || shows(detail, "2501 未來機械人"));
        tapView(detail, R.id.btn_amend);
        waitUntil("the amend form", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.TC_price) != null);
        Dialog amend = ShadowDialog.getLatestDialog();
        ((EditText) amend.findViewById(R.id.TC_price)).setText("11.6");
        // 02501 trades in lots of 500: 700 is refused before anything is sent.
        ((EditText) amend.findViewById(R.id.TC_qty)).setText("700");
        amend.findViewById(R.id.tc_btn_ok).performClick();
        waitUntil("the lot-size message", () -> dialogButton(String.format(text(R.string.multiply_lotsize_msg), "500")) != null);
        ((EditText) amend.findViewById(R.id.TC_qty)).setText("500");
        amend.findViewById(R.id.tc_btn_ok).performClick();
        waitUntil("the amended order on the server", () -> server.store().orderLines("100001", "PM").toString().contains(" 02501 1 500 11.6 OS"));

        // Back on the list, the withdrawal of what is left.
        Activity list = waitForScreen(OrderStatusTabFXActivity.class);
        tap(orderList(list, "11.6"), "2501*");
        OrderStatusPhillipMartDetailActivity detail2 = waitForScreen(OrderStatusPhillipMartDetailActivity.class);
        waitUntil("the amended summary", () -> shows(detail2, "11.6") && detail2.findViewById(R.id.btn_withdraw).isShown());
        tapView(detail2, R.id.btn_withdraw);
        waitUntil("the withdraw question", () -> dialogButton(text(R.string.accept_zh)) != null);
        dialogButton(text(R.string.accept_zh)).performClick();
        waitUntil("the withdrawn order on the server", () -> server.store().orderLines("100001", "PM").toString().contains(" 11.6 WD"));
    }

    @Test
    public void seesTheBoughtStockInTheGreyMarketPositions() {
        logIn("100001", "pass1234");
        orderList(buy(aboveTheAsk(), "500"), "Done");
        while (!(screen() instanceof PoemsMobileIPOMenuActivity)) {
            Activity top = screen();
            group().onBackPressed();
            waitUntil("the screen below", () -> screen() != top);
        }
        tap(screen(), text(R.string.balance));
        OpenPositionPhillipMartActivity positions = waitForScreen(OpenPositionPhillipMartActivity.class);
        // 500 bought: a position worth 500 at the feed's price (within the ten ticks it may move meanwhile)
        waitUntil("the position", () -> shows(positions, "02501") && shows(positions, "500") && visibleTexts(positions).stream().anyMatch(t -> t.matches("[\\d,]+\\.\\d\\d")
                && Math.abs(Double.parseDouble(t.replace(",", "")) - 500 * Double.parseDouble(server.store().feedValue(TOPIC, "5"))) <= 500 * 0.2));
        assertTrue(visibleTexts(positions).toString(), shows(positions, "HK") && shows(positions, "100001"));
    }

    @Test
    public void aClosedGreyMarketBlocksItsTradeScreen() {
        logIn("100001", "pass1234");
        server.store().setFlag("100001", "GreyMarket", "F");
        // As after a fresh start of the app: the market's state not yet known (an earlier test's lives in the app's statics).
        AppGlobals.AppState.AccountInfo.isVerified = false;
        tap(ipoMenu(), text(R.string.trade_zh));
        waitUntil("the market-closed message", () -> dialogButton(text(R.string.phillipMartClosed)) != null);
        assertTrue(screen() instanceof PoemsMobileIPOMenuActivity);
    }
}
