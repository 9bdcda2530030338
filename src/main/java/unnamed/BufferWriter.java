/*
 * Defines one operation that takes a ByteBuffer to be written.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferWriter {
    void write(ByteBuffer s);
}
