/*
 * Receives a load's outcome, either the loaded object or the exception, each with an Android
 * Context.
 */
package unnamed;

import android.content.Context;

public interface LoadCallback<T> {
    void onSuccess(Context context, T obj);

    void onError(Context context, Exception e);
}
