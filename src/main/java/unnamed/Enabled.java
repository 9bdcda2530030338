/*
 * Contract for objects reporting an enabled flag alongside an arbitrary value.
 */
package unnamed;

public interface Enabled {
  boolean isEnabled();

  public Object getValue();
}
