/*
 * Encodes and decodes the reconnect response of type 13: the sequence number, one status byte, the
 * connection token, then keepAlive as a two-byte short.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 断线重连响应
 *
 */
public class ReconnectACK extends AbstractMessage {
    /**
     * Defaults to rejecting the token, so the status must be set to report a successful reconnect.
     */
    public StatusCode statusCode = StatusCode.reject_invalid_token;
    public String connectionToken;
    /**
     * Defaults to 4*60 = 240, and decodeBody keeps that default when the body ends after the
     * token.
     */
    public short keepAlive = 4*60;

    public ReconnectACK() {
        super(13);
    }

    public ReconnectACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(64);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        buffer.put((byte) statusCode.code());
        buffer.put(ProtocolUtils.encodeString(connectionToken));
        buffer.putShort(keepAlive);
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        statusCode = StatusCode.from(message.get());
        this.connectionToken = ProtocolUtils.decodeString(message);
        // keepAlive is read only if bytes remain, so a body that stops after the token still
        // decodes.
        if (message.hasRemaining()) {
            keepAlive = message.getShort();
        }
    }

    @Override
    public String toString() {
        return super.toString() + "; ReconnectACK{" +
                "statusCode=" + statusCode +
                ", connectionToken='" + connectionToken + '\'' +
                '}';
    }
}
