package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.Rest;
import unnamed.OrderStatusTask;

/**
 * The authenticator account's passcode (200002, TOTP of JBSWY3DPEHPK3PXP); the push
 * account's login (100001), approved on the phone or with a passcode instead.
 */
public class StartTwoFactorTest extends StandInTest {

    @Test
    public void aPushLoginWaitsForThePhonesApproval() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
        pushDialog(launcher);
        long asked = System.currentTimeMillis() + 500;
        waitUntil("the app's asking for a while", () -> System.currentTimeMillis() > asked);
        assertTrue(dialogView(R.id.btnOTPLogin) != null);
        assertFalse(server.store().loggedIn("100001"));

        server.store().approvePush("100001");
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(launcher, versionCheck);
        assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
    }

    @Test
    public void thePushDialogsOtpLogsInWithTheAuthenticatorsCode() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
        pushDialog(launcher);
        tapDialogView("the push dialog's OTP", R.id.btnOTPLogin);
        waitUntil("the passcode dialog", () -> dialogView(R.id.txtOTP) != null);
        String secret = server.store().seedValue("100001", "totpSecret");
        ((EditText) dialogView(R.id.txtOTP)).setText(Rest.totp(secret, System.currentTimeMillis()));
        tapDialogView("the passcode's OK", R.id.btn_ok);
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(launcher, versionCheck);
        assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
    }

    /** Logs in with the push account up to its push dialog, which waits for the phone. */
    private static void pushDialog(PoemsMobileTabActivity launcher) {
        ((EditText) launcher.findViewById(R.id.txt_user_id)).setText("100001");
        ((EditText) launcher.findViewById(R.id.txt_password)).setText("pass1234");
        launcher.findViewById(R.id.poems_login_btn).performClick();
        waitUntil("the push dialog", () -> dialogView(R.id.btnOTPLogin) != null);
    }

    @Test
    public void aWrongPasscodeIsRefusedAndTheRightOneLogsIn() {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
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

    @Test
    public void aPendingLoginResumesWhenTheLauncherStartsAgain() {
        // The authenticator app is on the device: the login sends the user to it first.
        ComponentName authenticator = new ComponentName("com.renvivo.android.apps.authenticator2", "com.renvivo.android.apps.authenticator2.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(authenticator);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(authenticator, launcherFilter);

        PoemsMobileTabActivity first = startLauncher();
        tapLogin(first, "200002", "pass2345");
        tapDialogView("the authenticator's redirect", R.id.btnRedirect);
        assertEquals(authenticator.getPackageName(), shadowOf((Activity) first).getNextStartedActivity().getComponent().getPackageName());
        // The app's process ends (its window with it) while the user reads the code; the launcher
        // starts again and, after its pause, asks for the code of the login it left pending.
        Dialog left = showingDialog();
        for (Dialog window : ShadowDialog.getShownDialogs()) {
            window.dismiss();
        }
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("the resumed passcode dialog", () -> showingDialog() != left && dialogView(R.id.txtOTP) != null);
        ((EditText) dialogView(R.id.txtOTP)).setText(Rest.totp("JBSWY3DPEHPK3PXP", System.currentTimeMillis()));
        tapDialogView("the passcode's OK", R.id.btn_ok);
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
