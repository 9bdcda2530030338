package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.hk.braneno.poemsMobileFX.TabGroupActivity;

/**
 * Opens a screen in the tab group after a short wait, while the caller's loading dialog is up.
 * execute(ms) waits ms milliseconds off the UI thread, then launches the activity class under
 * the given screen name and, unless keepDialog is set, dismisses the dialog.
 */
public class ActivityOpenTask extends AsyncTask<Integer, Void, Void> {
    private final ProgressDialog dialog;
    private final Activity parent;
    private final String screenName;
    private final Class<?> activityClass;
    private final boolean keepDialog;

    public ActivityOpenTask(ProgressDialog dialog, Activity parent, String screenName,
            Class<?> activityClass, boolean keepDialog) {
        this.dialog = dialog;
        this.parent = parent;
        this.screenName = screenName;
        this.activityClass = activityClass;
        this.keepDialog = keepDialog;
    }

    @Override
    protected Void doInBackground(Integer... delays) {
        try {
            Thread.sleep(delays[0]);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        Intent intent = new Intent(parent, activityClass);
        ((TabGroupActivity) parent).launchTab(screenName, intent);
        if (!keepDialog && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
