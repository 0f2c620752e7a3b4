package com.alibaba.cchannel.security.encryption.blackbox;

/**
 * Lower-case hex, two digits a byte.
 */
public class Hex {

    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return hex.toString();
    }
}
