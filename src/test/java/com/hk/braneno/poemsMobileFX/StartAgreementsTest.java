package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;

import unnamed.OrderStatusTask;

/**
 * After the terms, the agreements the server holds open for the account are shown one
 * after the other (GBM, FPL, the change-password disclaimer) before the menu.
 */
public class StartAgreementsTest extends StandInTest {

    @Test
    public void theOpenAgreementsAreShownInTurnAndTheAnswersReachTheServer() {
        server.store().setFlag("100001", "FormGBM", "T");
        server.store().setFlag("100001", "FPL", "T");
        server.store().setFlag("100001", "ChangePwd", "T");
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
        tapLogin(launcher, "100001", "pass1234");
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);

        waitUntil("the GBM agreement", () -> showingAlert() != null && dialogTexts().contains(launcher.getString(R.string.gbm_detail)));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the FPL notice", () -> showingAlert() != null && dialogTexts().contains(launcher.getString(R.string.fpl_title)));
        assertEquals("F", server.store().flag("100001", "FormGBM"));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the change-password disclaimer", () -> dialogTexts().contains(launcher.getString(R.string.change_pwd_disclaimer)));
        assertEquals("A", server.store().flag("100001", "FPL"));
        showingAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        landed(launcher, versionCheck);
        assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
    }
}
