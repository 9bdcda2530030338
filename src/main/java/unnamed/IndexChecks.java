/*
 * Throws IndexOutOfBoundsException whose message appends prefix, first, middle and second with no
 * separators.
 */
package unnamed;

public final class IndexChecks {
    public static void throwIndexOutOfBounds(String prefix, int first, Object middle, int second) {
        throw new IndexOutOfBoundsException((new StringBuilder(prefix)).append(first).append(middle).append(second).toString());
    }
}
