package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.OrderStatusTask;

/** The second password (300003: 24681357), three digits at the positions the server asks. */
public class StartSecondPasswordTest extends StandInTest {
    private static final String SECOND = "24681357";
    private static final int[] BOXES = {R.id.txtPW1, R.id.txtPW2, R.id.txtPW3, R.id.txtPW4,
            R.id.txtPW5, R.id.txtPW6, R.id.txtPW7, R.id.txtPW8};

    @Test
    public void wrongDigitsAreRefusedAndTheRightOnesLogIn() {
        server.store().setSecondPassword("300003", SECOND);
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
        tapLogin(launcher, "300003", "pass3456");
        waitUntil("the second-password dialog", () -> dialogView(R.id.txtHintMsg) != null);
        Dialog dialog = showingDialog();
        String positions = AppGlobals.AppState.statusFlag.split("~:~")[1];
        String hint = ((android.widget.TextView) dialog.findViewById(R.id.txtHintMsg)).getText().toString();
        assertTrue(hint, hint.contains(positions.substring(0, 1)) && hint.contains(positions.substring(2, 3)));

        enter(dialog, positions, "999");
        dialog.findViewById(R.id.btn_ok).performClick();
        waitUntil("the refusal", () -> launcher.getString(R.string.login_fail_2ndPW).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        assertFalse(server.store().loggedIn("300003"));

        enter(dialog, positions, digits(positions));
        dialog.findViewById(R.id.btn_ok).performClick();
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(launcher, versionCheck);
        assertTrue(currentScreen(launcher) instanceof PoemsMobileStockMenuActivity);
        assertTrue(server.store().loggedIn("300003"));
    }

    @Test
    public void anAccountWithoutOneCreatesItsSecondPasswordFirst() {
        server.store().setSecondPassword("300003", "");
        PoemsMobileTabActivity launcher = startLauncher();
        tapLogin(launcher, "300003", "pass3456");
        waitUntil("the create-second-password dialog", () -> dialogView(R.id.txtConfirm2ndPW) != null);
        Dialog create = showingDialog();

        ((EditText) create.findViewById(R.id.txt2ndPW)).setText("k8n2p4q6");
        ((EditText) create.findViewById(R.id.txtConfirm2ndPW)).setText("k8n2p4q0");
        create.findViewById(R.id.btn_ok).performClick();
        assertTrue(launcher.getString(R.string.msg_confirm_second_pw_not_match).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((EditText) create.findViewById(R.id.txtConfirm2ndPW)).setText("k8n2p4q6");
        create.findViewById(R.id.btn_ok).performClick();
        waitUntil("the confirmation", () -> launcher.getString(R.string.msg_create_second_pw_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(create.isShowing());
        assertEquals("k8n2p4q6", server.store().secondPassword("300003"));

        tapLogin(launcher, "300003", "pass3456");
        waitUntil("the second-password dialog", () -> dialogView(R.id.txtHintMsg) != null);
    }

    private static String digits(String positions) {
        StringBuilder sb = new StringBuilder();
        for (char p : positions.toCharArray()) {
            sb.append(SECOND.charAt(p - '1'));
        }
        return sb.toString();
    }

    /** Types the digits into the boxes of the asked positions, as the user does. */
    private static void enter(Dialog dialog, String positions, String digits) {
        for (int i = 0; i < 3; i++) {
            EditText box = dialog.findViewById(BOXES[positions.charAt(i) - '1']);
            assertTrue(box.isEnabled());
            box.setText(digits.substring(i, i + 1));
        }
    }
}
