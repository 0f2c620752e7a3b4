/*
 * Standard padded Base64 (not the URL-safe alphabet); decode throws IllegalArgumentException on
 * malformed input.
 */
package com.alibaba.cchannel.security.encryption;

import java.util.Base64;

public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
