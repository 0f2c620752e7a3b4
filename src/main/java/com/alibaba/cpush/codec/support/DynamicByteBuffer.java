/*
 * The put methods replace the wrapped ByteBuffer with a larger copy when space runs out. The get
 * methods read straight through and fail at the limit, as ByteBuffer does. Writing usually starts
 * from allocate, reading from the byte[] or ByteBuffer constructors.
 */
package com.alibaba.cpush.codec.support;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Byte buffer of the codec. It grows as bytes are put, and array() gives exactly the bytes written
 * so far. A wrapped ByteBuffer is shared, not copied, so reading moves its position.
 */
public class DynamicByteBuffer {

    private ByteBuffer buffer;

    public DynamicByteBuffer(byte[] bytes) {
        this(ByteBuffer.wrap(bytes));
    }

    public DynamicByteBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static DynamicByteBuffer allocate(int capacity) {
        return new DynamicByteBuffer(ByteBuffer.allocate(capacity));
    }

    private void ensureRemaining(int length) {
        if (buffer.remaining() < length) {
            // The new capacity is the larger of double the old one and exactly what is needed.
            // Example: capacity 4, position 3, putting 4 bytes gives max(8, 7) = 8. The second
            // term covers capacity 0.
            ByteBuffer larger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + length));
            ((Buffer) buffer).flip();
            // After flip, the copy takes bytes 0 up to the old position. The larger buffer's
            // position ends there, so writing continues where it left off.
            larger.put(buffer);
            buffer = larger;
        }
    }

    public void put(byte b) {
        ensureRemaining(1);
        buffer.put(b);
    }

    public void put(byte[] bytes) {
        ensureRemaining(bytes.length);
        buffer.put(bytes);
    }

    public void putShort(short s) {
        ensureRemaining(2);
        buffer.putShort(s);
    }

    public byte get() {
        return buffer.get();
    }

    public void get(byte[] bytes) {
        buffer.get(bytes);
    }

    public short getShort() {
        return buffer.getShort();
    }

    public int remaining() {
        return buffer.remaining();
    }

    public boolean hasRemaining() {
        return buffer.hasRemaining();
    }

    public byte[] array() {
        // A duplicate is flipped so this buffer's position and limit stay untouched. The result is
        // bytes 0 up to the position; for a buffer being read, that means the bytes consumed so
        // far.
        ByteBuffer written = buffer.duplicate();
        ((Buffer) written).flip();
        byte[] bytes = new byte[written.remaining()];
        written.get(bytes);
        return bytes;
    }
}
