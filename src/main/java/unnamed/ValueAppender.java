/*
 * Appends one value to an Appendable: a given formatter's result first, else a CharSequence or
 * null as is, a Character as a char, or toString.
 */
package unnamed;

import java.io.IOException;
import kotlin.jvm.functions.Function1;

public abstract class ValueAppender {
  public static void appendValue(Appendable appendable, Object value, Function1 format) throws IOException{
    appendable.getClass();
    if (format != null) {
      appendable.append((CharSequence) format.invoke(value));
      return;
    }
    if (value == null || value instanceof CharSequence) {
      // A null value reaches append(CharSequence), which by the Appendable contract writes the
      // text "null".
      appendable.append((CharSequence) value);
      return;
    }
    if (value instanceof Character) {
      appendable.append(((Character) value).charValue());
      return;
    }
    appendable.append(value.toString());
  }
}
