/*
 * Static helpers that write integers into byte arrays and read numbers back at a given offset,
 * least significant byte first. The writers store the low bytes of the value and return the offset
 * just past them, so calls can be chained through a buffer. The readers wrap the array in a
 * little-endian ByteBuffer and return the decoded value.
 */
package com.renvivo.pmp.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteUtils {

    public static int writeByte(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        return offset + 1;

    }

    public static int writeShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        // Stores the low 16 bits, low byte first: 0x1234 writes 0x34 then 0x12, and any higher
        // bits are dropped.
        bytes[offset + 1] = (byte) (value >> 8);
        return offset + 2;
    }

    public static int writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >>> 24);
        return offset+4;
    }

    public static int readByte(byte[] bytes, int offset) {
        // The byte is sign-extended, so 0xFF reads as -1.
        return bytes[offset];
    }

    public static int readShort(byte[] bytes, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, 2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // getShort sign-extends to int, so the bytes 0xFF 0xFF read as -1, not 65535.
        return byteBuffer.getShort();
    }

    public static int readInt(byte[] bytes, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getInt();
    }

    public static long readLong(byte[] b, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(b, offset, 8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getLong();
    }

    public static double readDouble(byte[] b, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(b, offset, 8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getDouble();
    }

    public static void copy(Object src, int srcPos, Object dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
