package unnamed;

import android.app.Activity;

/**
 * Keeps the activity that a screen or chart view works for.
 */
public class ActivityHelper {
    public final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
