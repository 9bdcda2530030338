/*
 * Map serializer under the Kotlin LinkedHashMap name; a null key or value descriptor throws
 * NullPointerException before the base constructor runs.
 */
package unnamed;

import java.util.Objects;

public final class LinkedHashMapSerializer extends MapSerializerBase {
  public LinkedHashMapSerializer(IndexedList keyDescriptor, IndexedList valueDescriptor) {
    super("kotlin.collections.LinkedHashMap", Objects.requireNonNull(keyDescriptor), Objects.requireNonNull(valueDescriptor), null);
  }
}
