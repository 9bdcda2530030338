package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;

/**
 * The forced password change (400004, password expired): the SMS code the server sends,
 * the ID digits 4321 and a new password of more than 10 characters; then the account logs in with
 * the new password.
 */
public class StartPasswordChangeTest extends StandInTest {

    @Test
    public void anExpiredPasswordIsChangedWithTheSmsCodeThenLogsIn() {
        PoemsMobileTabActivity launcher = startLauncher();
        tapLogin(launcher, "400004", "pass4567");
        waitUntil("the expiry notice", () -> dialogTexts().contains(launcher.getString(R.string.force_upd_pwd_msg)));
        tapText(showingDialog().getWindow().getDecorView(), launcher.getString(R.string.ok_zh));
        waitUntil("the SMS notice", () -> dialogTexts().contains("An SMS code has been sent to your registered phone."));
        tapText(showingDialog().getWindow().getDecorView(), launcher.getString(R.string.ok_zh));
        waitUntil("the change-password form", () -> dialogView(R.id.txtSMS) != null);
        Dialog form = showingDialog();

        // the rules the form checks before it sends anything
        fill(form, server.store().smsCode("400004"), "4321", "newpass88", "newpass89");
        form.findViewById(R.id.btn_ok).performClick();
        waitUntil("the mismatch message", () -> dialogTexts().contains(launcher.getString(R.string.msg_reinputPWD_notMatch)));
        tapText(showingDialog().getWindow().getDecorView(), launcher.getString(R.string.ok_zh));
        assertEquals("pass4567", server.store().password("400004"));

        // the server's check: the ID digits
        fill(form, server.store().smsCode("400004"), "9999", "newpass88", "newpass88");
        form.findViewById(R.id.btn_ok).performClick();
        waitUntil("the server's refusal", () -> dialogTexts().contains("The ID number does not match."));
        tapText(showingDialog().getWindow().getDecorView(), launcher.getString(R.string.ok_zh));
        assertEquals("pass4567", server.store().password("400004"));

        waitUntil("the change-password form again", () -> dialogView(R.id.txtSMS) != null);
        form = showingDialog();
        fill(form, server.store().smsCode("400004"), "4321", "TsuenWan20270", "TsuenWan20270");
        form.findViewById(R.id.btn_ok).performClick();
        waitUntil("the confirmation", () -> dialogTexts().contains("The password has been changed."));
        tapText(showingDialog().getWindow().getDecorView(), launcher.getString(R.string.ok_zh));

        PoemsMobileTabActivity again = loggedIn("400004", "TsuenWan20270");
        assertTrue(currentScreen(again) instanceof PoemsMobileStockMenuActivity);
    }

    private static void fill(Dialog form, String sms, String id, String password, String again) {
        ((EditText) form.findViewById(R.id.txtSMS)).setText(sms);
        int[] idBoxes = {R.id.txtID1, R.id.txtID2, R.id.txtID3, R.id.txtID4};
        for (int i = 0; i < 4; i++) {
            ((EditText) form.findViewById(idBoxes[i])).setText(id.substring(i, i + 1));
        }
        ((EditText) form.findViewById(R.id.txtPWD)).setText(password);
        ((EditText) form.findViewById(R.id.txtReinputPWD)).setText(again);
    }
}
