package com.alibaba.cchannel.security.encryption;

/**
 * How a message body travels: RSA, AES, or as it is.
 */
public enum EncryptType {
    asymmetrical, symmetrical, noNeed
}
