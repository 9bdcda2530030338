package unnamed;

/**
 * The work AsyncLoader runs off the UI thread; its return value goes to the LoadCallback.
 */
public interface BackgroundTask<T> {
    T call() throws Exception;
}
