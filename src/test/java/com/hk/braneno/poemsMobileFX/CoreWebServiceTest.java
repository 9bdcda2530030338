package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.OrderRequest;
import unnamed.OrderStatusGroups;
import unnamed.OrderStatusItem;
import unnamed.OrderStatusTask;

/**
 * The core layer's calls against the stand-in: the WebServiceActivity methods the screens call,
 * run by OrderStatusTask with the session the login left, and a reply of an ended session.
 */
public class CoreWebServiceTest extends StandInTest {

    @Test
    public void anOrderPlacedWithTheLoginsSessionIsListedInTheOrderStatus() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        Activity host = currentScreen(launcher).getParent();

        // what the HK ticket hands HKStockGTCWithCCStockInputOrder: a buy of one lot of 700
        OrderRequest order = new OrderRequest();
        order.stockCode = "00700";
        order.side = 1;
        order.price = "380.2";
        order.quantity = "100";
        order.gtdDate = "";
        order.settleCurrency = "HKD";
        order.priceFlag = "L";
        OrderStatusTask placed = run(new OrderStatusTask("HKStockGTCWithCCStockInputOrder", host, handled, false, order, "pass1234"));
        String[] reply = ((String) placed.result).split("~%~");
        assertEquals("1", reply[0]);

        // the order status screen's call, sorted as the screen first asks
        OrderStatusTask listed = run(new OrderStatusTask("GetHKStockOrderStatusWithCCOrders", host, handled, false, 4, 0));
        OrderStatusGroups groups = (OrderStatusGroups) listed.result;
        OrderStatusItem item = null;
        for (String market : groups.groupNames) {
            for (OrderStatusItem each : groups.ordersByGroup.get(market)) {
                if (each.refNo.equals(reply[1])) {
                    item = each;
                }
            }
        }
        assertTrue(server.store().orderLines("100001", "HK").toString(), item != null);
        assertEquals("700", item.stockCode);
        assertEquals(1, item.side);
        assertEquals("100", item.orderQty);
    }

    @Test
    public void aScreensCallAfterTheServerEndedTheSessionLeadsBackToLogin() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        server.store().expireSessions("100001");

        // the order status screen's first call carries the old session key
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Order Status");

        waitUntil("the expiry message", () -> dialogTexts().contains(launcher.getString(R.string.session_expiryed)));
        assertTrue(launcher.findViewById(R.id.login_page).isShown());
        assertNull(currentScreen(launcher));
    }

    @Test
    public void rememberingTheTradePasswordIsNoEndedSession() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getDataManager(launcher);
        ((CheckBox) launcher.findViewById(R.id.chkRememberPWD4Trade)).setChecked(true);
        tapLogin(launcher, "100001", "pass1234");
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(launcher, versionCheck);

        // the ticket loads the stock with a live session: it stays
        TradeCCStockActivity ticket = CoreFeedTest.openTicket(launcher, "700", "00700");
        waitUntil("the stock's name", () -> visibleTexts(ticket).toString().contains("TENCENT"));
        assertSame(ticket, currentScreen(launcher));
        assertFalse(dialogTexts().contains(launcher.getString(R.string.session_expiryed)));
        assertFalse(launcher.findViewById(R.id.login_page).isShown());
    }

    // ---- helpers

    /** The messages the handler got, on the thread it ran on. */
    private final List<Message> messages = new ArrayList<>();

    private final Handler handled = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            messages.add(Message.obtain(msg));
        }
    };

    /** Runs the task as the screens do and waits until its handler has the result. */
    private OrderStatusTask run(OrderStatusTask task) {
        int before = messages.size();
        task.execute(0);
        waitUntil(task + "'s handler", () -> messages.size() > before);
        return task;
    }
}
