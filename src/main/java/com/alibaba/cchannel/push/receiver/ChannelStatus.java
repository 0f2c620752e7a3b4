package com.alibaba.cchannel.push.receiver;

/**
 * Channel status as an app sees it, from the "channel_status" extra of CHANNEL_STATUS.
 */
public enum ChannelStatus {
    CONNECTED("connected"), CONNECTING("connecting"), DISCONNECTED("disconnected");

    private final String value;

    ChannelStatus(String value) {
        this.value = value;
    }

    /**
     * Null for an unknown or missing value.
     */
    public static ChannelStatus from(String value) {
        for (ChannelStatus status : values()) {
            // value is never null, so a null argument matches nothing and the method returns null.
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }
}
