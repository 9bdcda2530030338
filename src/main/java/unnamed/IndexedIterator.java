/*
 * Iterates positions 0 to size-1 through the subclass hooks getAt and removeAt, and allows one
 * remove after each next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class IndexedIterator implements Iterator {
   public int index;
   public boolean removable;
   public int size;

   public IndexedIterator(int size) {
      this.size = size;
   }

   public abstract Object getAt(int position);

   public abstract void removeAt(int position);

   @Override
   public boolean hasNext() {
      return index < size;
   }

   @Override
   public Object next() {
      if(!hasNext()) {
         throw new NoSuchElementException();
      } else {
         Object o = getAt(index);
         ++index;
         removable = true;
         return o;
      }
   }

   @Override
   public void remove() {
      if(!removable) {
         Logger2.fail("Call next() before removing an element.");
      }

      // Removal steps index back to the last returned position and shrinks size; for example, with
      // size 3 and two next calls this runs removeAt(1) and leaves index 1 and size 2, so one
      // element remains.
      removeAt(--index);
      --size;
      removable = false;
   }
}
