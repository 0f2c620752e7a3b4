/*
 * Encode methods return or append byte arrays. Decode methods read from a DynamicByteBuffer's
 * position and advance it, so fields must be decoded in the order they were encoded.
 */
package com.alibaba.cpush.codec.support;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Numbers go as base-128 varints: 7 bits a byte, lowest first, the high bit set on every byte but
 * the last. Strings go as varint(length + 1) and their UTF-8 bytes; 0 stands for null.
 */
public class ProtocolUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void encodeVariableNumber(DynamicByteBuffer buffer, long number) {
        buffer.put(encodeVariableNumber(number));
    }

    public static byte[] encodeVariableNumber(long number) {
        // Ten bytes hold any 64-bit value, since nine 7-bit groups cover only 63 bits.
        byte[] bytes = new byte[10];
        int length = 0;
        do {
            byte digit = (byte) (number & 0x7F);
            // The unsigned shift lets negative numbers end after ten bytes. Example: 300 gives
            // 0xAC (low 7 bits 44 plus the continue bit), then 0x02.
            number >>>= 7;
            if (number != 0) {
                digit |= 0x80;
            }
            bytes[length++] = digit;
        } while (number != 0);
        return Arrays.copyOf(bytes, length);
    }

    /**
     * Example: bytes AC 02 give 44 | (2 << 7) = 300. Reading stops at the first byte without the
     * high bit.
     */
    public static long decodeVariableNumber(DynamicByteBuffer buffer) {
        long number = 0;
        int shift = 0;
        byte digit;
        do {
            digit = buffer.get();
            number |= (long) (digit & 0x7F) << shift;
            shift += 7;
        } while ((digit & 0x80) != 0);
        return number;
    }

    public static byte[] encodeString(String value) {
        if (value == null) {
            return encodeVariableNumber(0);
        }
        byte[] content = value.getBytes(UTF_8);
        // Example: "ab" encodes as 03 61 62, and the empty string as 01, which decodeString turns
        // back into "".
        byte[] length = encodeVariableNumber(content.length + 1);
        byte[] bytes = Arrays.copyOf(length, length.length + content.length);
        System.arraycopy(content, 0, bytes, length.length, content.length);
        return bytes;
    }

    public static String decodeString(DynamicByteBuffer buffer) {
        int length = (int) decodeVariableNumber(buffer);
        if (length == 0) {
            return null;
        }
        byte[] content = new byte[length - 1];
        buffer.get(content);
        return new String(content, UTF_8);
    }
}
