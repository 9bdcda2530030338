package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** Settings saved, and used when the app starts again. */
public class SettingsTest extends StandInTest {

    static HKStockSettingsActivity openSettings(PoemsMobileTabActivity launcher) {
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Settings");
        waitUntil("the settings screen", () -> currentScreen(launcher) instanceof HKStockSettingsActivity);
        return (HKStockSettingsActivity) currentScreen(launcher);
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                waitUntil(item + " selected", () -> item.equals(String.valueOf(spinner.getSelectedItem())));
                return;
            }
        }
        throw new AssertionError("no " + item + " to select");
    }

    /** Taps Confirm and answers OK to "save the new settings?". */
    private static void save(HKStockSettingsActivity settings) {
        tapView(settings, R.id.btnSave);
        waitUntil("the save question", () -> dialogTexts().contains("Do you want to save the new settings?"));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the settings saved", () -> !dialogTexts().contains("Do you want to save the new settings?"));
    }

    /** What a new process starts from: the settings held in memory are gone. */
    private static void forgetSettingsInMemory() {
        AppGlobals.NavConstants.tabQuote = "LS";
        AppGlobals.NavConstants.tabHome = "Home";
        AppGlobals.AppState.versionCode = "";
    }

    /** Later tests in this JVM start from the settings a first start has. */
    @After
    public void restoreFirstStartSettings() {
        forgetSettingsInMemory();
    }

    @Test
    public void theLandingProductIsKeptInTheDatabaseAndOpensAtTheNextLogin() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        HKStockSettingsActivity settings = openSettings(launcher);
        select(settings.spinnerProduct, "Futures");
        select(settings.spinnerPage, "Home");
        save(settings);

        forgetSettingsInMemory();
        PoemsMobileTabActivity again = loggedIn("100001", "pass1234");
        waitUntil("the futures menu", () -> currentScreen(again) instanceof PoemsMobileFutureMenuActivity);
    }

    @Test
    public void theLanguageIsSavedAndTheRestartedAppUsesIt() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        HKStockSettingsActivity settings = openSettings(launcher);
        select(settings.spinnerLanguage, launcher.getString(R.string.ZH));
        waitUntil("the restart notice", () -> dialogTexts().contains("The new language will take effect after you restart the app."));
        showingAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        save(settings);
        waitUntil("the restart question", () -> dialogTexts().contains("Do you want to restart the app now?"));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the app restarted", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PoemsMobileTabActivity.class.getName(), restart.getComponent().getClassName());
        // The old app's windows go with it.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            d.dismiss();
        }

        forgetSettingsInMemory();
        PoemsMobileTabActivity again = loggedIn("100001", "pass1234");
        assertEquals("ZH", AppGlobals.AppState.versionCode);
        tapText(currentScreen(again).getWindow().getDecorView(), again.getString(R.string.news));
        waitUntil("the Chinese headlines", () -> currentScreen(again) instanceof NewsActivity
                && visibleTexts(currentScreen(again)).contains("騰訊上調遊戲收入預期"));
    }
}
