package unnamed;

/**
 * An exception that ends a background step early (ConnectionCheckTask): its trace is printed and
 * it is recorded through CrashReporter.
 */
public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void handle(Throwable throwable) {
        throwable.printStackTrace();
        CrashReporter.getInstance().recordException(throwable);
    }
}
