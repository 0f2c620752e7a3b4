/*
 * RSA encryption and decryption with PKCS#1 v1.5 padding, and conversion between bytes and hex
 * text.
 */
package com.alibaba.cchannel.security.encryption;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class CipherUtils {

    private static final String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static byte[] rsaEncrypt(byte[] data, PublicKey publicKey) throws GeneralSecurityException {
        // A new Cipher is made for each call, so no cipher state is shared between calls or
        // threads. With this padding the input can be at most the key size minus 11 bytes, for
        // example 117 bytes under a 1024-bit key, and doFinal throws if it is longer.
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    public static byte[] rsaDecrypt(byte[] data, PrivateKey privateKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * Two hex digits a byte, either case.
     */
    public static byte[] hexStringToByte(String hex) {
        // An odd-length string drops its last character; for example, "ABC" gives the single byte
        // 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0 to 255, and the cast wraps values above 127, so "FF" becomes -1; a
            // non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, and the 0x0F mask removes sign extension: byte -1
            // shifted right by 4 is still -1, masked it is 15, so -1 becomes "FF".
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)))
                .append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return hex.toString();
    }
}
