package com.alibaba.cchannel;

/**
 * The platform an app signs in through; its code travels as the platformKey / platformId.
 */
public enum Platform {
    /**
     * These codes are sent as platformKey, so each value must stay fixed.
     */
    CCP(0), PARTNER(1);

    private final int code;

    Platform(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

}
