/*
 * Heartbeat request of type 5, built with hasData cleared so no body follows the header.
 */
package com.alibaba.cpush.codec;

/**
 * 心跳请求
 *
 */
public class PingRequest extends AbstractMessage {

    public PingRequest() {
        super(5);
        this.setHasData(false);
    }

    public PingRequest(FixedHeader fixedHeader) {
        super(fixedHeader);
    }
}
