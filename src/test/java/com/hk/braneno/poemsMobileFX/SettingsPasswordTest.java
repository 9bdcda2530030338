package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;

/** Change password, after the checks the dialog makes. */
public class SettingsPasswordTest extends StandInTest {

    /** Fills the change-password dialog and taps its Confirm. */
    private static void change(String old, String changed, String again) {
        ((EditText) dialogView(R.id.txtOldPWD)).setText(old);
        ((EditText) dialogView(R.id.txtNewPWD)).setText(changed);
        ((EditText) dialogView(R.id.txtReinputPWD)).setText(again);
        dialogView(R.id.btnSavePWD).performClick();
    }

    /** Waits for the message on top, and closes it with its OK. */
    private static void answered(String message) {
        waitUntil(message, () -> dialogTexts().contains(message));
        showingAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(message + " closed", () -> !dialogTexts().contains(message));
    }

    @Test
    public void thePasswordIsChangedOnceTheOldOneIsRightAndTheNewOneFits() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        HKStockSettingsActivity settings = SettingsTest.openSettings(launcher);
        tapView(settings, R.id.btnChangePassword);
        waitUntil("the change-password dialog", () -> dialogView(R.id.txtOldPWD) != null);

        change("wrong123", "newpass99", "newpass99");
        answered("The old password is incorrect.");
        change("pass1234", "new99", "new99");
        answered("The password must be at least 8 characters long.");
        change("pass1234", "newpass99", "newpass98");
        answered("The new passwords do not match.");
        assertEquals("pass1234", server.store().password("100001"));

        change("pass1234", "newpass99", "newpass99");
        answered("The password has been changed.");
        assertEquals("newpass99", server.store().password("100001"));
    }
}
