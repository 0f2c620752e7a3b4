/*
 * Encodes and decodes a close-connection message of type 7, whose whole body is the connection
 * token as one encoded string.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 主动关闭连接
 *
 */
public class Disconnect extends AbstractMessage {
    public String connectionToken;

    public Disconnect() {
        super(7);
    }

    public Disconnect(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(128);
        // No sequence number precedes the token here, so decodeBody reads the string as the first
        // field.
        buffer.put(ProtocolUtils.encodeString(connectionToken));
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        connectionToken = ProtocolUtils.decodeString(message);
    }

}
