/*
 * Presents a FieldDescriptor's elements as an Iterable; each iterator() call starts a fresh
 * ReverseIterator, so it can be walked repeatedly.
 */
package unnamed;

import java.util.Iterator;

public abstract class IterablesKt {
    public static final Iterable asIterable(final FieldDescriptor descriptor) {
        return new Iterable() {
            @Override
            public Iterator iterator() {
                return new ReverseIterator(descriptor);
            }
        };
    }
}
