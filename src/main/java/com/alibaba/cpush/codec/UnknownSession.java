/*
 * Encodes and decodes a two-byte message of type 16, holding a source message type byte and a
 * status code, sent without encryption.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

/**
 * 未知会话协议
 *
 */
public class UnknownSession extends AbstractMessage {
    /**
     * Defaults to a rejection code until it is set or decoded.
     */
    public StatusCode statusCode = StatusCode.reject_ca_expired;
    public byte sourceMessageType;

    public UnknownSession() {
        super(16);

    }

    public UnknownSession(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(128);
        // No sequence number is written, so decodeBody reads the source type as the first byte.
        buffer.put(sourceMessageType);
        buffer.put((byte) statusCode.code());
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sourceMessageType = message.get();
        // The status is the second byte, converted back through StatusCode.from.
        statusCode = StatusCode.from(message.get());
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.noNeed;
    }

    @Override
    public String toString() {
        return super.toString() + "; UnknownSession{" +
                "sourceMessageType=" + sourceMessageType +
                ",statusCode=" + statusCode +
                '}';
    }
}
