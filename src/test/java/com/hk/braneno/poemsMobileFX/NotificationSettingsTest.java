package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.Test;

/** The push notification settings of this device, saved to the server. */
public class NotificationSettingsTest extends StandInTest {

    @Test
    public void theDeviceIsBoundAndItsSubscriptionsSaved() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        HKStockSettingsActivity settings = SettingsTest.openSettings(launcher);
        tapView(settings, R.id.btnNotificationCenter);
        waitUntil("the notification settings", () -> currentScreen(launcher) instanceof NotificationCenterActivity
                && ((NotificationCenterActivity) currentScreen(launcher)).newsToggle != null);
        NotificationCenterActivity screen = (NotificationCenterActivity) currentScreen(launcher);
        ToggleButton binding = screen.findViewById(R.id.toggleAccBinding);
        assertTrue("not bound yet", !binding.isChecked());

        binding.performClick();
        screen.findViewById(R.id.toggleNews).performClick();
        screen.findViewById(R.id.toggleOrdersConfirmation).performClick();
        tapView(screen, R.id.gcmLanguagePanel);
        waitUntil("the languages", () -> dialogTexts().contains("English"));
        tapText(showingDialog().getWindow().getDecorView(), "English");
        tapView(screen, R.id.btnSave);
        waitUntil("the save question", () -> dialogTexts().contains("Do you want to save the new settings?"));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the success message", () -> dialogTexts().contains("Submitted successfully."));
        List<String> devices = server.store().deviceLines("100001");
        assertEquals(1, devices.size());
        assertTrue(devices.toString(), devices.get(0).endsWith(" NC EN"));
        assertTrue(visibleTexts(screen).contains("100001"));
        showingAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        // The binding cannot be switched off here.
        binding.performClick();
        waitUntil("the refusal", () -> dialogTexts().contains("Notifications have been turned off for this device."));
        assertTrue(binding.isChecked());
    }
}
