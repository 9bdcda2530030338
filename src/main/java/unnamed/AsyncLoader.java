package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a BackgroundTask on the shared background pool and hands its result, or the exception it
 * threw, to the callback on the UI thread together with the given Context.
 */
public final class AsyncLoader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncLoader() {
    }

    public static <T> void load(final Context context, final BackgroundTask<T> task, final LoadCallback<T> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(context, result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(context, e);
                        }
                    });
                }
            }
        });
    }
}
