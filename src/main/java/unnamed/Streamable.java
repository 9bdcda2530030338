/*
 * Marker interface that adds nothing to StreamableBase.
 */
package unnamed;

public interface Streamable extends StreamableBase {
}
