package com.alibaba.cchannel.security.encryption;

/**
 * A frame that cannot be read or decrypted.
 */
public class InvalidDataPacket extends Exception {

    /**
     * This exception is checked, so callers of decryptWithRSA and decryptDataWithAES must handle
     * it.
     */
    public InvalidDataPacket(String message) {
        super(message);
    }

    public InvalidDataPacket(String message, Throwable cause) {
        super(message, cause);
    }
}
