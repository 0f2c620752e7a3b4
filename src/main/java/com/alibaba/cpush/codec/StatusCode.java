package com.alibaba.cpush.codec;

/**
 * Status carried as one byte in the ACK frames.
 */
public enum StatusCode {
    success(0), reject_version_mismatch(1), reject_invalid_token(2), reject_ca_expired(3);

    private final int code;

    StatusCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Returns null for a byte that is no known status.
     */
    public static StatusCode from(byte code) {
        for (StatusCode statusCode : values()) {
            if (statusCode.code == code) {
                return statusCode;
            }
        }
        // Callers must check for null: a byte read off the wire may match none of the four codes.
        return null;
    }
}
