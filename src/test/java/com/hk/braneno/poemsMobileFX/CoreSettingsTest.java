package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;

import unnamed.OrderStatusTask;
import unnamed.PoemsDatabase;

/** The settings kept in the app's database (PoemsDatabase's Settings table) outlive the app. */
public class CoreSettingsTest extends StandInTest {

    @Test
    public void aLandingProductSavedInSettingsOpensAfterARestart() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Settings");
        waitUntil("the settings", () -> currentScreen(launcher) instanceof HKStockSettingsActivity);
        HKStockSettingsActivity settings = (HKStockSettingsActivity) currentScreen(launcher);
        Spinner product = (Spinner) settings.findViewById(R.id.cboProduct);
        product.setSelection(settings.productNames.indexOf(settings.getString(R.string.future)));
        shadowIdle();
        tapView(settings, R.id.btnSave);
        waitUntil("the confirmation", () -> showingAlert() != null);
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowIdle();

        // a restart: the app's process ends (its database closed, its statics back at their
        // defaults) and a new launcher starts
        endProcess();
        PoemsMobileTabActivity restarted = loggedIn("100001", "pass1234");

        Activity menu = currentScreen(restarted);
        assertTrue(String.valueOf(menu), menu instanceof PoemsMobileFutureMenuActivity);
    }

    @Test
    public void rememberingTheTradePasswordOutlivesARestart() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getDataManager(launcher);
        ((CheckBox) launcher.findViewById(R.id.chkRememberPWD4Trade)).setChecked(true);
        tapLogin(launcher, "100001", "pass1234");
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(launcher, versionCheck);

        endProcess();
        PoemsMobileTabActivity restarted = startLauncher();
        CheckBox remember = (CheckBox) restarted.findViewById(R.id.chkRememberPWD4Trade);
        assertTrue(remember.isChecked());
        remember.setChecked(false);
    }

    /** Later tests in this JVM start as a new process does. */
    @After
    public void endProcess() {
        if (AppGlobals.apiClient != null) {
            AppGlobals.apiClient.close();
        }
        PoemsDatabase.database = null;
        AppGlobals.NavConstants.tabQuote = "LS";
        AppGlobals.NavConstants.tabHome = "Home";
        AppGlobals.AppState.hasNetwork = false;
    }

    private static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
