package unnamed;

import android.util.Log;

/**
 * The app's crash and error reporter. Handled exceptions and breadcrumb messages are written to
 * the device log under the tag "CrashReporter", tagged with the user id and custom keys set
 * here. While reporting is disabled nothing is written.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static CrashReporter instance;

    private final java.util.Map<String, String> customKeys = new java.util.LinkedHashMap<>();
    private String userId;
    private boolean enabled = true;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public void recordException(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "user=" + userId + " keys=" + customKeys, throwable);
        }
    }
}
