package com.hk.braneno.poemsMobileFX;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.hk.braneno.poemsMobileFX.Common.SettingsStore;

import unnamed.OrderStatusTask;

import standin.StandInServer;

/**
 * Base of the app's job tests: the stand-in server runs in the test JVM on a free port, and the
 * app reaches it through the poems.server setting, as a user's device reaches the real servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Each test class gets a fresh stand-in on the JVM's first stand-in's port: addresses the
        // app keeps in its statics from an earlier class (feeds, back ends) still reach a server,
        // as a device's do.
        try {
            server = StandInServer.start(port);
        } catch (java.net.BindException e) {
            server = StandInServer.start(0);
        }
        port = server.port();
        System.setProperty("poems.server", server.url());
    }

    private static int port;

    /** The test's launcher. */
    protected static PoemsMobileTabActivity launcher;

    /**
     * The tests' user reads English: the app's language is Traditional Chinese until one is chosen,
     * and the choice is kept in the settings (a test that needs another language stores its own).
     */
    @Before
    public void chooseEnglish() {
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putString("Lang", "EN");
    }

    /** Closes the test's screens, as leaving the app does, so none keeps polling or streaming into the next test. */
    @After
    public void closeScreens() {
        if (launcher != null) {
            launcher.getLocalActivityManager().removeAllActivities();
            launcher = null;
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("poems.server");
    }

    /** Runs the main looper (and the background work it waits on) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long until = System.currentTimeMillis() + Long.getLong("wait.ms", 40000);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a user sees in a view tree. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    // ---- Start and login, as a user does them (the START tests' helpers, shared by every area)

    /**
     * Starts the launcher and logs in with the plain account's kind of login (100001/pass1234:
     * the user approves the push request on the phone): fills the form once the version check is through,
     * taps Login, accepts the terms, goes through the agreements the server asks for (accepting
     * each) and answers the notification-registration question with Cancel. Returns the launcher
     * once the tab group shows the landing product's menu ({@link #currentScreen}).
     */
    protected static PoemsMobileTabActivity loggedIn(String user, String password) {
        PoemsMobileTabActivity launcher = startLauncher();
        OrderStatusTask versionCheck = PoemsMobileTabActivity.getCurrentTask(launcher);
        tapLogin(launcher, user, password);
        tapDialogView("the terms and conditions", R.id.agree_btn_accept);
        return landed(launcher, versionCheck);
    }

    /** Starts the launcher and waits for the login form and the version check's answer. */
    protected static PoemsMobileTabActivity startLauncher() {
        PoemsMobileTabActivity launcher = Robolectric.buildActivity(PoemsMobileTabActivity.class).setup().get();
        waitUntil("the login form", () -> launcher.findViewById(R.id.txt_user_id).isShown());
        waitUntil("the version check", () -> PoemsMobileTabActivity.getCurrentTask(launcher) != null
                && PoemsMobileTabActivity.getCurrentTask(launcher).result != null);
        return launcher;
    }

    /**
     * Fills the login form, taps Login and waits for the app's next question; when it is the push
     * dialog, the user approves the login on the phone (the stand-in's call).
     */
    protected static void tapLogin(PoemsMobileTabActivity launcher, String user, String password) {
        Dialog before = showingDialog();
        ((EditText) launcher.findViewById(R.id.txt_user_id)).setText(user);
        ((EditText) launcher.findViewById(R.id.txt_password)).setText(password);
        launcher.findViewById(R.id.poems_login_btn).performClick();
        waitUntil("the login's answer", () -> showingDialog() != null && showingDialog() != before
                && !(showingDialog() instanceof android.app.ProgressDialog));
        if (dialogView(R.id.btnOTPLogin) != null) {
            server.store().approvePush(user);
        }
    }

    /**
     * After the login's last step (the terms accepted): accepts each agreement the server asks
     * for, waits for the landing product's menu and the notification-registration check that ends
     * the login (the launcher's task after versionCheck, the launcher's task before the login), and
     * answers its question, if it asks one, with Cancel.
     */
    protected static PoemsMobileTabActivity landed(PoemsMobileTabActivity launcher, OrderStatusTask versionCheck) {
        waitUntil("the landing product's menu", () -> {
            AlertDialog agreement = showingAlert();
            if (agreement != null && agreement.findViewById(R.id.web_view) != null
                    && agreement.getButton(AlertDialog.BUTTON_POSITIVE).isShown()) {
                agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return false;
            }
            OrderStatusTask task = PoemsMobileTabActivity.getCurrentTask(launcher);
            return !launcher.findViewById(R.id.login_page).isShown() && currentScreen(launcher) != null
                    && (!AppGlobals.EnabledHolder.enabledFlag || task != versionCheck && task.result != null);
        });
        AlertDialog question = showingAlert();
        if (question != null && question.getButton(AlertDialog.BUTTON_NEGATIVE).isShown()) {
            question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        try {
            waitUntil("no dialog over the menu", () -> showingDialog() == null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + dialogTexts(), e);
        }
        return launcher;
    }

    /** The tab group (the launcher's one tab) that shows the screens after login. */
    protected static TabGroupActivity tabGroup(PoemsMobileTabActivity launcher) {
        Activity tab = launcher.getCurrentActivity();
        return tab instanceof TabGroupActivity && !tab.isDestroyed() ? (TabGroupActivity) tab : null;
    }

    /** The screen the tab group shows now (a product's menu, a ticket, a list ...), or null. */
    protected static Activity currentScreen(PoemsMobileTabActivity launcher) {
        Activity tab = launcher.getCurrentActivity();
        Activity screen = tab instanceof ActivityGroup && !tab.isDestroyed()
                ? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : null;
        return screen == null || screen.isDestroyed() ? null : screen;
    }

    /**
     * Taps a product's tab in the current menu's tab bar (R.id.btnFutureTab, btnFXTab ...) and
     * waits until the tab group shows that product's menu. Products that ask for more first (the
     * FX and gold password) show their dialog instead: tap the tab with tapView and answer it.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openProduct(PoemsMobileTabActivity launcher, int tabId, Class<T> menu) {
        tapView(currentScreen(launcher), tabId);
        waitUntil(menu.getSimpleName(), () -> menu.isInstance(currentScreen(launcher)));
        return (T) currentScreen(launcher);
    }

    /** Taps a view of a screen, as a user does, once it is shown. */
    protected static void tapView(Activity screen, int id) {
        waitUntil("view " + screen.getResources().getResourceEntryName(id) + " shown", () -> screen.findViewById(id) != null && screen.findViewById(id).isShown());
        screen.findViewById(id).performClick();
    }

    /** Taps the shown view (button, row, label) whose text is the given one. */
    protected static void tapText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" among " + visibleTexts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog on top (the last shown that still shows), or null. */
    protected static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The AlertDialog on top, or null (a progress dialog on top counts as none). */
    protected static AlertDialog showingAlert() {
        Dialog d = showingDialog();
        return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) ? (AlertDialog) d : null;
    }

    /** Waits for a shown dialog holding the view (the top one first), and taps the view. */
    protected static void tapDialogView(String what, int id) {
        waitUntil(what, () -> dialogView(id) != null);
        dialogView(id).performClick();
    }

    /** The shown view of a shown dialog (the top one first), or null. */
    protected static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The texts of the dialog on top (its message, title and buttons). */
    protected static List<String> dialogTexts() {
        Dialog d = showingDialog();
        return d == null ? new ArrayList<String>() : visibleTexts(d.getWindow().getDecorView());
    }
}
