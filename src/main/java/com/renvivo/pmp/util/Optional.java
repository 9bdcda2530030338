/*
 * Holder for one optional non-null value, with a single shared empty instance. of rejects null
 * through Objects.requireNonNull, ofNullable maps null to the shared EMPTY, and get throws
 * NoSuchElementException when empty. Equality and hashing delegate to the held value, so two
 * holders of equal values are equal and any two empty holders are equal.
 */
package com.renvivo.pmp.util;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class Optional<T> {

    private static <T> Optional<T> empty() {
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    private Optional() {
        this.value = null;
    }

    private Optional(T value) {
        Objects.requireNonNull(value);
        this.value = value;
    }

    /**
     * EMPTY is initialized when the class loads, before any factory can run, even though it is
     * declared after them.
     */
    private static final Optional<?> EMPTY = new Optional<Object>();
    private final T value;

    public static <T> Optional<T> of(T value) {
        return new Optional<T>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        if (value == null) {
            @SuppressWarnings("unchecked")
            Optional<T> t = (Optional<T>) EMPTY;
            return t;
        }
        return of(value);
    }

    public boolean isPresent() {
        return this.value != null;
    }

    public T get() {
        final T v = this.value;
        if (v == null) {
            throw new NoSuchElementException("No value present");
        }
        return v;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        Optional<?> other = (Optional<?>) obj;
        // Reference equality covers two empties, since both values are null; otherwise the held
        // value's equals decides.
        return this.value == other.value
                || (this.value != null && this.value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
