/*
 * Static helpers that throw IllegalArgumentException, either with a given message or with one
 * built by appending a prefix, two ints and a middle value.
 */
package unnamed;

public final class ArgumentChecks {
    public static void throwIllegalArgument(String prefix, int first, Object middle, int second) {
        throw new IllegalArgumentException((new StringBuilder(prefix)).append(first).append(middle).append(second).toString());
    }

    /**
     * Always throws IllegalArgumentException with the message.
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
