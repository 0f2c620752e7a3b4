/*
 * Builds random strings drawn from a pool of digits, letters or both; randomString behaves the
 * same as randomCode.
 */
package com.zenmevan.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * 生成随机码
     *
     * @param length  长度
     * @param digits  是否含数字
     * @param letters 是否含字母
     */
    public static String randomCode(int length, boolean digits, boolean letters) {
        // The pool has 10, 52 or 62 characters. With both flags false it is empty, and any
        // positive length makes nextInt(0) throw IllegalArgumentException.
        String chars = (digits ? "0123456789" : "")
                + (letters ? "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" : "");
        StringBuilder sb = new StringBuilder();
        // Each character is drawn independently, so repeats are possible; a length of 0 or less
        // gives "".
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String randomString(int length, boolean digits, boolean letters) {
        return randomCode(length, digits, letters);
    }
}
