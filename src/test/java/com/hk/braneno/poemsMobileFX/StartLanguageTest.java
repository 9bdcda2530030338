package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.OrderStatusTask;

public class StartLanguageTest extends StandInTest {
    @Test
    public void eachLanguageChoiceShowsTheLoginFormAndTheMenusInThatLanguage() {
        PoemsMobileTabActivity english = startLauncher();
        Resources en = in(Locale.ENGLISH), tw = in(Locale.TRADITIONAL_CHINESE), cn = in(Locale.SIMPLIFIED_CHINESE);

        PoemsMobileTabActivity traditional = choose(english, en.getString(R.string.ZH));
        assertLoginFormIn(tw, en, traditional);

        PoemsMobileTabActivity simplified = choose(traditional, tw.getString(R.string.GB));
        assertLoginFormIn(cn, tw, simplified);
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(simplified);
        tapLogin(simplified, "100001", "pass1234");
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        landed(simplified, versionCheck);
        List<String> menu = visibleTexts(currentScreen(simplified));
        assertTrue(menu.toString(), menu.containsAll(List.of(cn.getString(R.string.HKstock_short), cn.getString(R.string.news),
                cn.getString(R.string.announcement), cn.getString(R.string.settings))));
        assertFalse(menu.toString(), menu.contains(en.getString(R.string.news)) || menu.contains(tw.getString(R.string.settings)));

        tapText(simplified.findViewById(R.id.tab_relative_layout), cn.getString(R.string.logout));
        waitUntil("the logout question", () -> dialogTexts().contains(cn.getString(R.string.logout_question)));
        showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the login form", () -> simplified.findViewById(R.id.login_page).isShown());
        assertLoginFormIn(en, cn, choose(simplified, "English"));
    }

    /** Taps the login form's language control and the language's row; returns the restarted launcher. */
    private static PoemsMobileTabActivity choose(PoemsMobileTabActivity launcher, String language) {
        tapText(launcher.findViewById(R.id.login_page), launcher.getString(R.string.changeLanguage));
        waitUntil("the languages", () -> dialogTexts().contains(language));
        tapText(showingDialog().getWindow().getDecorView(), language);
        assertTrue(launcher.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PoemsMobileTabActivity restarted = Robolectric.buildActivity(PoemsMobileTabActivity.class, restart).setup().get();
        waitUntil("the login form", () -> restarted.findViewById(R.id.txt_user_id).isShown());
        waitUntil("the version check", () -> PoemsMobileTabActivity.getCurrentTask(restarted) != null
                && PoemsMobileTabActivity.getCurrentTask(restarted).result != null);
        return restarted;
    }

    private static void assertLoginFormIn(Resources language, Resources before, PoemsMobileTabActivity launcher) {
        List<String> texts = visibleTexts(launcher.findViewById(R.id.login_page));
        for (int label : new int[] {R.string.login, R.string.free_quote, R.string.forgot_password, R.string.changeLanguage}) {
            assertTrue(texts.toString(), texts.contains(language.getString(label)));
            assertFalse(texts.toString(), texts.contains(before.getString(label)));
        }
    }

    /** The app's resources as a device set to the locale gives them. */
    private static Resources in(Locale locale) {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(locale);
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getResources();
    }
}
