package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Steps the IPO, grey-market and stock-lending job tests share: log in and tap through the screens. */
public abstract class IPOAreaBaseTest extends StandInTest {
    /**
     * Spinners select as on a device (the listener hears of a selection once the spinner is laid
     * out), not at once from setSelection as Robolectric's default stand-in for it does.
     */
    @org.junit.BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Each test starts from the stand-in's seed (bookings, orders and applications stay on a server). */
    @org.junit.Before
    public void freshServer() throws Exception {
        server.stop();
        server = standin.StandInServer.start(0);
        System.setProperty("poems.server", server.url());
    }

    @org.junit.AfterClass
    public static void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in from the launcher's form and accepts the terms; returns when the first menu shows. */
    protected void logIn(String user, String password) {
        launcher = startLauncher();
        tapLogin(launcher, user, password);
        waitUntil("the terms", () -> dialogButton("Accept") != null);
        dialogButton("Accept").performClick();
        waitUntil("the first menu", () -> screen() != null);
        // A first login on this device asks whether to register for notifications: not now.
        waitUntil("the notification question", () -> dialogButton(text(R.string.cancel_zh)) != null || dialogButton("Cancel") != null);
        View cancel = dialogButton(text(R.string.cancel_zh));
        (cancel != null ? cancel : dialogButton("Cancel")).performClick();
    }

    protected TabGroupActivity group() {
        Activity current = launcher.getCurrentActivity();
        return current instanceof TabGroupActivity ? (TabGroupActivity) current : null;
    }

    /** The screen on top of the tab group's stack. */
    protected Activity screen() {
        TabGroupActivity group = group();
        if (group == null || group.tabActivityIds == null || group.tabActivityIds.isEmpty()) {
            return null;
        }
        return group.getLocalActivityManager().getActivity((String) group.tabActivityIds.get(group.tabActivityIds.size() - 1));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitForScreen(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()));
        return (T) screen();
    }

    /** Opens the IPO menu by its tab in the current menu's tab bar. */
    protected Activity ipoMenu() {
        tapView(screen(), R.id.btnIPOTab);
        return waitForScreen(PoemsMobileIPOMenuActivity.class);
    }

    /** A button or text of the latest dialog showing, by its text. */
    protected static View dialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    protected static View find(View v, String text) {
        // A "*" at the end (or at both ends) matches the texts that start with (or contain) the rest.
        String shown = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        boolean contains = text.length() > 1 && text.startsWith("*") && text.endsWith("*");
        if (v.getVisibility() == View.VISIBLE && shown != null
                && (text.equals(shown) || contains && shown.contains(text.substring(1, text.length() - 1))
                    || !contains && text.endsWith("*") && shown.startsWith(text.substring(0, text.length() - 1)))) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Taps the view of the screen that shows this text (a button, or a list row by its text). */
    protected static void tap(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' on " + screen + ": " + visibleTexts(screen));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Whether the screen shows the text, once the next frame has drawn (lists lay out their rows then). */
    protected static boolean shows(Activity screen, String text) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    protected String text(int id) {
        return launcher.getString(id);
    }
}
