package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** Switching the product from the menu's tab bar opens that product's menu and title. */
public class StartNavigationTest extends StandInTest {
    static {
        // Spinners tell their listener of a selection as a device does (on layout, and only when it changes).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void theTabBarSwitchesBetweenTheProductsMenus() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");

        PoemsMobileFutureMenuActivity futures = openProduct(launcher, R.id.btnFutureTab, PoemsMobileFutureMenuActivity.class);
        // The menu logs in to the futures back end behind its spinner before the user can go on.
        waitUntil("the futures login", () -> !futures.progressDialog.isShowing());
        waitUntil("the futures product", () -> "Future".equals(AppGlobals.AppState.currentProduct));
        assertEquals(launcher.getString(R.string.future_short), AppGlobals.titleView.getText().toString());
        assertEquals("Future", AppGlobals.AppState.currentProduct);

        openProduct(launcher, R.id.btnHKStockTab, PoemsMobileStockMenuActivity.class);
        waitUntil("the HK stock product", () -> "HKStock".equals(AppGlobals.AppState.currentProduct));
        assertEquals(launcher.getString(R.string.HKstock_short), AppGlobals.titleView.getText().toString());
        assertEquals("HKStock", AppGlobals.AppState.currentProduct);
    }

    /** Trade in the bottom bar with no contract chosen opens the product's search for one, as the menu's own Trade does. */
    @Test
    public void tradeWithNoContractOpensTheProductsSearch() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        // The bottom bar answers once the loading picture has gone, two seconds after the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] tabs = {R.id.btnFutureTab, R.id.btnForeignFutureTab, R.id.btnStockOptionTab, R.id.btnFXTab};
        List<Class<? extends Activity>> menus = List.of(PoemsMobileFutureMenuActivity.class, PoemsMobileForeignFutureMenuActivity.class,
                PoemsMobileStockOptionMenuActivity.class, PoemsMobileFXMenuActivity.class);
        List<Class<? extends Activity>> searches = List.of(SearchFutureActivity.class, SearchForeignFutureActivity.class,
                SearchStockOptionActivity.class, SearchActivity.class);
        for (int i = 0; i < tabs.length; i++) {
            Class<? extends Activity> menu = menus.get(i);
            openProduct(launcher, tabs[i], menu);
            tradeOpens(launcher, menu, searches.get(i));
            tabGroup(launcher).onBackPressed();
            waitUntil("back to " + menu.getSimpleName(), () -> menu.isInstance(currentScreen(launcher)));
        }

        tapView(currentScreen(launcher), R.id.btnBullionTab);
        waitUntil("the gold login", () -> dialogView(R.id.gold_password) != null);
        ((EditText) dialogView(R.id.gold_password)).setText("pass1234");
        dialogView(R.id.gold_btn_ok).performClick();
        tradeOpens(launcher, PoemsMobileGoldMenuActivity.class, SearchActivity.class);
        // A contract picked there goes to the trade ticket.
        SearchActivity search = (SearchActivity) currentScreen(launcher);
        waitUntil("the contracts", () -> search.resultPanel.getChildCount() > 0 && search.resultPanel.isShown());
        tapText(search.resultPanel, ((TextView) search.resultPanel.getChildAt(0).findViewById(R.id.Search_ContractCode)).getText().toString());
        waitUntil("the trade ticket", () -> currentScreen(launcher) instanceof TradeFXActivity);
    }

    /** Once the product's menu is ready with no contract chosen, taps Trade in the bottom bar: the search opens, and no question. */
    private static void tradeOpens(PoemsMobileTabActivity launcher, Class<? extends Activity> menu, Class<? extends Activity> search) {
        waitUntil(menu.getSimpleName() + " ready", () -> menu.isInstance(currentScreen(launcher)) && showingDialog() == null);
        assertNull(AppGlobals.AppState.priceData);
        tapView(launcher, R.id.poemsbar_trade_bg);
        waitUntil(search.getSimpleName(), () -> search.isInstance(currentScreen(launcher)) || showingDialog() != null);
        assertEquals(dialogTexts().toString(), search, currentScreen(launcher).getClass());
    }
}
