package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;

import unnamed.OrderStatusTask;
import unnamed.PoemsDatabase;

/** The settings kept in the app's database (PoemsDatabase's Settings table) outlive the app. */
public class CoreSettingsTest extends StandInTest {

    @Test
    public void rememberingTheTradePasswordOutlivesARestart() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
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
}
