package unnamed;

public final class Logger2 {
   /**
    * Always throws IllegalStateException with the message (IndexedIterator.remove before next).
    */
   public static void fail(String message) {
      throw new IllegalStateException(message);
   }
}
