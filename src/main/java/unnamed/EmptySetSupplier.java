package unnamed;

import java.util.Collections;

public final class EmptySetSupplier implements Supplier {
   @Override
   public final Object get() {
      // Returns the same shared immutable empty set on every call.
      return Collections.EMPTY_SET;
   }
}
