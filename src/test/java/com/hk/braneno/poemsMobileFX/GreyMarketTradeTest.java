package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 51 and 52: a grey-market (PhillipMart) order from the IPO menu, and the closed market's block. */
public class GreyMarketTradeTest extends IPOAreaBaseTest {

    private Activity ipoMenu() {
        screen().findViewById(R.id.btnIPOTab).performClick();
        return waitForScreen(PoemsMobileIPOMenuActivity.class);
    }

    @Test
    public void buysAGreyMarketStockAfterThePasswordCheck() {
        logIn("100001", "pass1234");
        tap(ipoMenu(), text(R.string.trade_zh));
        TradePhillipMartActivity ticket = waitForScreen(TradePhillipMartActivity.class);
        // The grey market's terms come first.
        waitUntil("the grey-market terms", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn_accept) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn_accept).performClick();
        waitUntil("the grey-market stock", () -> shows(ticket, "02501*") || shows(ticket, "*未來機械人*") || shows(ticket, "*FUTURE ROBOTICS*"));
        ((EditText) ticket.findViewById(R.id.txtPrice)).setText("13.1");
        ((EditText) ticket.findViewById(R.id.txtQty)).setText("500");
        ticket.findViewById(R.id.btn_bid).performClick();

        waitUntil("the order confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.TC_pwd) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.TC_pwd)).setText("pass1234");
        confirm.findViewById(R.id.tc_btn_ok).performClick();

        waitUntil("the order status tab", () -> screen() instanceof OrderStatusTabFXActivity);
        Activity tab = screen();
        // Bought at the last price (13.1), the order is done at once.
        waitUntil("the order in the grey-market order list", () -> {
            Activity list = ((android.app.TabActivity) tab).getCurrentActivity();
            return list instanceof OrderStatusPhillipMartActivity && shows(list, "2501*") && shows(list, "Done");
        });
    }

    @Test
    public void aClosedGreyMarketBlocksItsTradeScreen() {
        logIn("100001", "pass1234");
        server.store().setFlag("100001", "GreyMarket", "F");
        tap(ipoMenu(), text(R.string.trade_zh));
        waitUntil("the market-closed message", () -> dialogButton(text(R.string.phillipMartClosed)) != null);
        assertTrue(screen() instanceof PoemsMobileIPOMenuActivity);
    }
}
