package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ActivityGroup;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the local futures and stock option job tests: log in from the launcher and open a product's menu. */
public abstract class FutureAreaTest extends StandInTest {
    static {
        // Spinners tell their listener of a selection as a device does (on layout, and only when it changes).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The screen the user sees: the innermost current child of the launcher's tab. */
    protected Activity screen() {
        Activity a = launcher.getCurrentActivity();
        while (a instanceof ActivityGroup && ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() != null) {
            a = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
        }
        return a;
    }

    /** waitUntil, with the main looper's clock moving on as time passes, so delayed posts (a ticket opened after its spinner) run as on a device. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    protected static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static void tap(View root, String text) {
        waitFor("'" + text + "' on screen", () -> find(root, text) != null);
        // A touch goes to the clickable view under the finger: the text itself or the row that holds it.
        View target = find(root, text);
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    protected static Dialog dialogWith(String text) {
        waitFor("a dialog with '" + text + "'", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitForScreen(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
        return (T) screen();
    }

    /** An HKFE contract's topic, as the feed names it. */
    protected static String topic(String code) {
        return "\\RealTime\\HKFEFeed\\" + code;
    }

    /** The text of a watch-list row's label (labelCode, labelBid ... of row n), "" for a row the page has not. */
    private static String label(View page, String name, int n) {
        TextView t = page.findViewById(page.getResources().getIdentifier(String.format("%s%02d", name, n), "id", page.getContext().getPackageName()));
        return t == null ? "" : t.getText().toString();
    }

    /** Whether the watch-list page's row of each contract shows the bid and ask the feed sends for it now. */
    protected static boolean showFeedPrices(View page, String... codes) {
        for (String code : codes) {
            int n = 1;
            while (n <= 10 && !code.equals(label(page, "labelCode", n))) {
                n++;
            }
            if (!label(page, "labelBid", n).equals(server.store().feedValue(topic(code), "400"))
                    || !label(page, "labelAsk", n).equals(server.store().feedValue(topic(code), "410"))) {
                return false;
            }
        }
        return true;
    }

    /** Logs in from the launcher (the plain account), taps the product's tab in the menu's tab bar and waits until its menu has loaded. */
    protected <T extends Activity> T openMenu(int productTab, Class<T> menu) {
        launcher = loggedIn("100001", "pass1234");
        T shown = openProduct(launcher, productTab, menu);
        waitFor("the menu's loading to end", () -> showingDialog() == null);
        return shown;
    }
}
