/*
 * Heartbeat reply of type 6, built with hasData cleared so no body follows the header.
 */
package com.alibaba.cpush.codec;

/**
 * 心跳响应
 *
 */
public class PingRequestACK extends AbstractMessage {

    public PingRequestACK() {
        super(6);
        this.setHasData(false);
    }

    public PingRequestACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }
}
