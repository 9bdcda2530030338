package unnamed;

public final class Preconditions {
   // Always throws, with the three parts joined into the message.
   public static void failWith(String message, int code, Object detail) {
      StringBuilder builder = new StringBuilder(message);
      // Code and detail are appended with no separator, e.g. "bad", 3, "x" gives "bad3x".
      builder.append(code).append(detail);
      throw new IllegalArgumentException(builder.toString());
   }
}
