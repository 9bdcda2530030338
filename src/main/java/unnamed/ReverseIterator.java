/*
 * Gives single-pass, read-only access to a FieldDescriptor's elements for IterablesKt.asIterable.
 */
package unnamed;

import java.util.Iterator;

// Walks the descriptor's elements from the first one on, counting the remaining ones down.
public final class ReverseIterator implements Iterator {

   public final FieldDescriptor source;
   public int index;

   public ReverseIterator(FieldDescriptor source) {
      this.source = source;
      this.index = source.getElementCount();
   }

   @Override
   public FieldDescriptor next() {
      int remaining = this.index;
      this.index = remaining - 1;
      // The position is the count minus the remaining number, so with 3 elements the calls return
      // positions 0, 1 and 2, and hasNext turns false at 0.
      return source.getElement(source.getElementCount() - remaining);
   }

   @Override
   public boolean hasNext() {
      return this.index > 0;
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
