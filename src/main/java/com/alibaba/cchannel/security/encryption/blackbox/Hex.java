/*
 * Lower-cases the upper-case output of CipherUtils.bytesToHexString. Locale.ROOT keeps the case
 * change independent of the device locale; for example, bytes {0x0A, -1} give "0aff".
 */
package com.alibaba.cchannel.security.encryption.blackbox;

import com.alibaba.cchannel.security.encryption.CipherUtils;

import java.util.Locale;

/**
 * Lower-case hex, two digits a byte.
 */
public class Hex {

    public static String encode(byte[] bytes) {
        return CipherUtils.bytesToHexString(bytes).toLowerCase(Locale.ROOT);
    }
}
