package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.hk.braneno.poemsMobileFX.Common.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The help pages and their tutorial videos; the business portal page. */
public class HelpTest extends StandInTest {

    /** This user reads Traditional Chinese, the app's first language. */
    @Before
    public void chooseTraditionalChinese() {
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putString("Lang", "ZH");
    }

    @Test
    public void theHelpPagesOpenAndTheLastOneLinksTheTutorialVideos() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        tapText(currentScreen(launcher).getWindow().getDecorView(), launcher.getString(R.string.hk_btn_help));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HKStockHelpPageActivity.class.getName(), opened.getComponent().getClassName());

        HKStockHelpPageActivity help = Robolectric.buildActivity(HKStockHelpPageActivity.class, opened).setup().get();
        ViewPager pager = help.findViewById(R.id.pager);
        assertEquals(13, pager.getAdapter().getCount());
        assertTrue(visibleTexts(help).containsAll(java.util.Arrays.asList("1", "13")));

        // The last page (in Chinese) links the tutorial videos.
        pager.setCurrentItem(12);
        waitUntil("the last page", () -> help.findViewById(R.id.youtude_hkstock) != null
                && help.findViewById(R.id.youtude_hkstock).isShown());
        help.findViewById(R.id.youtude_hkstock).performClick();
        Intent video = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://www.youtube.com/watch?v=GA2iVZb60YY", video.getDataString());
    }

    @Test
    public void theHelpScreenRebuiltByTheSystemStillShowsItsPage() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        tapText(currentScreen(launcher).getWindow().getDecorView(), launcher.getString(R.string.hk_btn_help));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HKStockHelpPageActivity> help = Robolectric.buildActivity(HKStockHelpPageActivity.class, opened).setup();
        ((ViewPager) help.get().findViewById(R.id.pager)).setCurrentItem(12);
        waitUntil("the last page", () -> help.get().findViewById(R.id.youtude_hkstock) != null);

        // The system rebuilds the screen (as after it reclaimed the app while the user was away).
        help.recreate();
        waitUntil("the last page again", () -> help.get().findViewById(R.id.youtude_hkstock) != null
                && help.get().findViewById(R.id.youtude_hkstock).isShown());
    }

    private static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBusinessPortalOpensWithTheClientsKey() throws Exception {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        tapText(currentScreen(launcher).getWindow().getDecorView(), launcher.getString(R.string.hk_btn_business));
        waitUntil("the portal screen", () -> currentScreen(launcher) instanceof BusinessWebViewActivity);
        WebView web = webView(currentScreen(launcher).getWindow().getDecorView());

        // Without a key the portal sends the web view to its #GetKeyApp page, where the app fetches
        // the client's key and loads the menu with it.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/Portal2/MWF/Home/GetKey/?lang=zh-hk#GetKeyApp");
        waitUntil("the menu with the key", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/Portal2/MWF/Home/Menu/?lang=zh-hk&q=100001-"));

        // What the web view then shows, fetched from the stand-in as the web view would.
        try (InputStream page = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("100001 Chan Tai Man"));
        }
    }
}
