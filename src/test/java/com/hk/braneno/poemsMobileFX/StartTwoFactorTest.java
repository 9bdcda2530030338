package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Rest;
import unnamed.OrderStatusTask;

/** Job 3: the authenticator account's passcode (200002, TOTP of JBSWY3DPEHPK3PXP). */
public class StartTwoFactorTest extends StandInTest {

    @Test
    public void aWrongPasscodeIsRefusedAndTheRightOneLogsIn() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getDataManager(launcher);
        tapLogin(launcher, "200002", "pass2345");
        waitUntil("the passcode dialog", () -> dialogView(R.id.txtOTP) != null);
        Dialog passcode = showingDialog();
        EditText code = passcode.findViewById(R.id.txtOTP);

        code.setText("12345");
        passcode.findViewById(R.id.btn_ok).performClick();
        assertTrue(launcher.getString(R.string.msg_PWDlengthTooShort).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        code.setText(wrongCode());
        passcode.findViewById(R.id.btn_ok).performClick();
        waitUntil("the refusal", () -> launcher.getString(R.string.login_fail_2ndPW).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(passcode.isShowing());
        assertFalse(server.store().loggedIn("200002"));

        code.setText(Rest.totp("JBSWY3DPEHPK3PXP", System.currentTimeMillis()));
        passcode.findViewById(R.id.btn_ok).performClick();
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(launcher, versionCheck);
        assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
        assertTrue(server.store().loggedIn("200002"));
    }

    /** A code that is not the secret's code in any step near now. */
    private static String wrongCode() {
        long now = System.currentTimeMillis();
        for (int c = 0; ; c++) {
            String code = String.format("%06d", c);
            boolean near = false;
            for (int step = -2; step <= 2; step++) {
                near |= code.equals(Rest.totp("JBSWY3DPEHPK3PXP", now + step * 30000L));
            }
            if (!near) {
                return code;
            }
        }
    }
}
