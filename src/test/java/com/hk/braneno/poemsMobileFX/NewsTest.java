package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

/** News headlines and a story; the announcements and one announcement. */
public class NewsTest extends StandInTest {

    /** The HTML a screen or dialog shows in its (first) web view. */
    private static String webText(View root) {
        if (root instanceof WebView) {
            return shadowOf((WebView) root).getLastLoadDataWithBaseURL().data;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String text = webText(((ViewGroup) root).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void theHeadlinesListAndAStoryOpens() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        tapText(currentScreen(launcher).getWindow().getDecorView(), "News");
        waitUntil("the news screen", () -> currentScreen(launcher) instanceof NewsActivity);
        NewsActivity news = (NewsActivity) currentScreen(launcher);
        // The app's language (English, as the tests' user chose) picks the headlines' language.
        waitUntil("the headlines", () -> visibleTexts(news).contains("Tencent lifts game revenue outlook"));
        assertTrue(visibleTexts(news).contains("Two new listings set for next week"));
        waitUntil("the indices", () -> visibleTexts(news).contains("HSI"));

        tapText(news.findViewById(R.id.ll_list), "Tencent lifts game revenue outlook");
        waitUntil("the story", () -> showingDialog() != null && webText(showingDialog().getWindow().getDecorView()) != null);
        Dialog story = showingDialog();
        assertTrue(visibleTexts(story.getWindow().getDecorView()).contains("Tencent lifts game revenue outlook"));
        assertTrue(webText(story.getWindow().getDecorView()).contains("Tencent said on Thursday that it expects game revenue to grow faster next year."));
    }

    @Test
    public void theAnnouncementsListAndOneOpens() {
        PoemsMobileTabActivity launcher = loggedIn("100001", "pass1234");
        tapText(currentScreen(launcher).getWindow().getDecorView(), "Announcement");
        waitUntil("the announcements", () -> currentScreen(launcher) instanceof AnnouncementActivity
                && visibleTexts(currentScreen(launcher)).contains("System maintenance on Sunday"));
        Activity list = currentScreen(launcher);
        assertTrue(visibleTexts(list).contains("New IPO open for application"));

        tapText(list.findViewById(R.id.ll_list), "System maintenance on Sunday");
        waitUntil("the announcement", () -> currentScreen(launcher) != list
                && webText(currentScreen(launcher).getWindow().getDecorView()) != null);
        Activity detail = currentScreen(launcher);
        assertTrue(visibleTexts(detail).contains("2026-12-17 08:00:00"));
        assertTrue(webText(detail.getWindow().getDecorView()).contains("Online services pause from 02:00 to 06:00 on Sunday."));
        assertTrue(visibleTexts(launcher).toString(), visibleTexts(launcher).contains("System maintenance on Sunday"));
    }
}
