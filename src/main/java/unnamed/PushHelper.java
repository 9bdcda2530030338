package unnamed;

import android.content.Context;

/**
 * Keeps the screen that receives push events while it is registered. The login screen
 * registers itself on start and on every resume, unregisters when the session expires and
 * releases the helper when it is destroyed.
 */
public final class PushHelper {
    /** The registered screen; handleResumeAction runs its on-resume push and session work. */
    public interface Callback {
        void handleResumeAction();
    }

    private static Context appContext;
    private static Callback callback;

    private PushHelper() {
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static synchronized void init(Context context, Callback listener) {
        appContext = context.getApplicationContext();
        callback = listener;
    }

    public static synchronized void register(Context context, Callback listener) {
        init(context, listener);
    }

    public static synchronized void unregister() {
        callback = null;
    }

    public static synchronized void reset() {
        callback = null;
    }

    public static synchronized void release() {
        callback = null;
        appContext = null;
    }
}
