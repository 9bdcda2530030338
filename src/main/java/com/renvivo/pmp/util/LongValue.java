/*
 * Immutable long paired with an int extra. of returns the shared ZERO for 0, so every zero it
 * hands out is the same instance.
 */
package com.renvivo.pmp.util;

public final class LongValue {


    public static final LongValue ZERO = new LongValue(0L, 0);

    private LongValue(long value, int extra) {
        this.value = value;
        this.extra = extra;
    }

    private static LongValue create(long number, int extra) {
        if (number == 0L) {
            return ZERO;
        }
        return new LongValue(number, 0);
    }

    public boolean isZero() {
        // OR-ing both fields gives zero only when each of them is zero.
        return (value | extra) == 0L;
    }

    public static LongValue of(long number) {
        if (number == 0L) {
            return ZERO;
        }
        return new LongValue(number, 0);
    }

    private final long value;

    private final int extra;
}
