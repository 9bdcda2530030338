/*
 * A pooled buffer whose storage is a Java byte array held in the inherited memory field, which
 * each accessor casts to byte[] and addresses through arrayIndex. Instances come from the FACTORY
 * pool, and allocateWithCapacity sets their capacity limit. Primitive reads and writes delegate to
 * ByteArrayAccess. Bulk copies pick a route by the other side's storage: NativeMemory for a native
 * address, System.arraycopy for an array, and otherwise the other buffer does the copy.
 */
package unnamed;

import java.nio.ByteBuffer;

public class HeapByteBuf extends PooledBuffer {
    public static final InstancePool FACTORY = new InstancePool() {
        @Override
        public final HeapByteBuf newInstance(InstancePool.Handle handle) {
            // New pooled instances start with a maximum capacity of zero; the real limit is set
            // later through reuse.
            return new HeapByteBuf(handle, 0);
        }
    };

    public HeapByteBuf(InstancePool.Handle handle, int maxCapacity) {
        super(handle, maxCapacity);
    }

    public static HeapByteBuf allocateWithCapacity(int maxCapacity) {
        // The pool may return an instance that was used before, so reuse is called with the
        // requested limit before the buffer reaches the caller.
        HeapByteBuf buf = (HeapByteBuf)FACTORY.acquire();
        buf.reuse(maxCapacity);
        return buf;
    }

    @Override
    public final boolean hasArray() {
        return true;
    }

    @Override
    public final boolean hasMemoryAddress() {
        return false;
    }

    @Override
    public final boolean isDirect() {
        return false;
    }

    @Override
    public final long memoryAddress() {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getByte(int index) {
        return ByteArrayAccess.getByte((byte[])this.memory, this.arrayIndex(index));
    }

    @Override
    public final ByteBuffer nioBuffer(int index, int length) {
        this.checkIndex(index, length);
        // slice makes the view start at position zero with capacity length. For example, index 4
        // and length 8 give positions 0..7 over those eight bytes, whereas the plain wrap would
        // expose the whole array with its position at arrayIndex(4). The view shares the array, so
        // writes through it show up here.
        return ByteBuffer.wrap((byte[])this.memory, this.arrayIndex(index), length).slice();
    }

    @Override
    public final DataBuffer copy(int index, int length) {
        this.checkIndex(index, length);
        // The copy is a separate heap buffer sized to length that keeps this buffer's maxCapacity,
        // and it is filled straight from the backing array.
        DataBuffer copy = this.allocator().allocateHeap(length, this.maxCapacity());
        return copy.writeBytes((byte[])this.memory, this.arrayIndex(index), length);
    }

    @Override
    public int getInt(int index) {
        return ByteArrayAccess.getInt((byte[])this.memory, this.arrayIndex(index));
    }

    @Override
    public int getIntLE(int index) {
        return ByteArrayAccess.getIntLE((byte[])this.memory, this.arrayIndex(index));
    }

    @Override
    public long getLong(int index) {
        return ByteArrayAccess.getLong((byte[])this.memory, this.arrayIndex(index));
    }

    @Override
    public short getShort(int index) {
        return ByteArrayAccess.getShort((byte[])this.memory, this.arrayIndex(index));
    }

    @Override
    public short getShortLE(int index) {
        return ByteArrayAccess.getShortLE((byte[])this.memory, this.arrayIndex(index));
    }

    @Override
    public int getUnsignedMedium(int index) {
        return ByteArrayAccess.getUnsignedMedium((byte[])this.memory, this.arrayIndex(index));
    }

    @Override
    public ByteBuffer toNioBuffer(Object memory) {
        return this.wrapArray((byte[])memory);
    }

    @Override
    public void setByte(int index, int value) {
        ByteArrayAccess.setByte((byte[])this.memory, this.arrayIndex(index), value);
    }

    @Override
    public void setShort(int index, int value) {
        ByteArrayAccess.setShort((byte[])this.memory, this.arrayIndex(index), value);
    }

    @Override
    public void setLong(int index, long value) {
        ByteArrayAccess.setLong((byte[])this.memory, this.arrayIndex(index), value);
    }

    @Override
    public void setMedium(int index, int value) {
        ByteArrayAccess.setMedium((byte[])this.memory, this.arrayIndex(index), value);
    }

    public final ByteBuffer wrapArray(byte[] array) {
        return ByteBuffer.wrap(array);
    }

    @Override
    public void setInt(int index, int value) {
        ByteArrayAccess.setInt((byte[])this.memory, this.arrayIndex(index), value);
    }

    @Override
    public void setShortLE(int index, int value) {
        ByteArrayAccess.setShortLE((byte[])this.memory, this.arrayIndex(index), value);
    }

    @Override
    public void setMediumLE(int index, int value) {
        ByteArrayAccess.setMediumLE((byte[])this.memory, this.arrayIndex(index), value);
    }

    @Override
    public final byte[] array() {
        // Accessibility is checked before the raw array is handed out; as the bulk copies do for
        // other buffers, indexes into it are shifted by arrayOffset.
        this.ensureAccessible();
        return (byte[])this.memory;
    }

    @Override
    public final int arrayOffset() {
        return this.offset;
    }

    @Override
    public final DataBuffer setBytes(int index, DataBuffer src, int srcIndex, int length) {
        this.checkSrcIndex(index, length, srcIndex, src.capacity());
        // Bounds are checked once against src's capacity, and a native source is tested first and
        // copied from its address plus srcIndex.
        if (src.hasMemoryAddress()) {
            NativeMemory.copyToArray(src.memoryAddress() + srcIndex, (byte[])this.memory, this.arrayIndex(index), length);
        } else {
            if (src.hasArray()) {
                // An array-backed source goes to the byte[] overload with srcIndex shifted by its
                // arrayOffset; that overload checks bounds again, and the method returns early.
                this.setBytes(index, src.array(), src.arrayOffset() + srcIndex, length);
                return this;
            }

            // Any other source copies its bytes into this array itself.
            src.getBytes(srcIndex, (byte[])this.memory, this.arrayIndex(index), length);
        }

        return this;
    }

    @Override
    public final DataBuffer getBytes(int index, DataBuffer dst, int dstIndex, int length) {
        this.checkDstIndex(index, length, dstIndex, dst.capacity());
        // Mirrors setBytes in order: native destination first, then array-backed, and otherwise
        // the destination reads from this array.
        if (dst.hasMemoryAddress()) {
            NativeMemory.copyFromArray((byte[])this.memory, this.arrayIndex(index), dstIndex + dst.memoryAddress(), length);
        } else {
            if (dst.hasArray()) {
                this.getBytes(index, dst.array(), dst.arrayOffset() + dstIndex, length);
                return this;
            }

            dst.setBytes(dstIndex, (byte[])this.memory, this.arrayIndex(index), length);
        }

        return this;
    }

    @Override
    public final DataBuffer setBytes(int index, ByteBuffer src) {
        int length = src.remaining();
        this.checkIndex(index, length);
        // All of src's remaining bytes are copied, and get advances src's position by that count.
        src.get((byte[])this.memory, this.arrayIndex(index), length);
        return this;
    }

    @Override
    public final DataBuffer getBytes(int index, ByteBuffer dst) {
        int length = dst.remaining();
        this.checkIndex(index, length);
        // put fills all of dst's remaining space and advances its position; for example, 10
        // remaining bytes copies indexes index..index+9.
        dst.put((byte[])this.memory, this.arrayIndex(index), length);
        return this;
    }

    @Override
    public final DataBuffer setBytes(int index, byte[] src, int srcIndex, int length) {
        this.checkSrcIndex(index, length, srcIndex, src.length);
        // Bounds are checked against both this buffer and src.length before arraycopy moves the
        // bytes.
        System.arraycopy(src, srcIndex, (byte[])this.memory, this.arrayIndex(index), length);
        return this;
    }

    @Override
    public final DataBuffer getBytes(int index, byte[] dst, int dstIndex, int length) {
        this.checkDstIndex(index, length, dstIndex, dst.length);
        System.arraycopy((byte[])this.memory, this.arrayIndex(index), dst, dstIndex, length);
        return this;
    }
}
