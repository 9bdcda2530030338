package unnamed;

import android.content.Context;

/**
 * The app's one-time setup at start (PoemsMobileTabActivity.onCreate, before CrashReporter is
 * switched on): a crash that nothing catches is recorded through CrashReporter before the
 * default handling ends the app. Later starts of the activity keep the handler set the first time.
 */
public final class AppSetup {
    private static boolean initialized;

    private AppSetup() {
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                CrashReporter.getInstance().recordException(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
