/*
 * Encodes and decodes a generic response of type 18: the sequence number, one status byte, then an
 * unprefixed payload, with symmetrical encryption requested for the frame.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.util.Arrays;

public class Response extends AbstractMessage {

    /**
     * Starts as success, unlike DetachACK, ReconnectACK and UnknownSession, whose status defaults
     * to a rejection.
     */
    public StatusCode statusCode = StatusCode.success;
    public byte[] payload;

    public Response() {
        super(18);
    }

    public Response(FixedHeader header) {
        super(header);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(1024);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        buffer.put((byte) statusCode.code());
        // A null payload writes nothing after the status byte, and decodeBody then produces an
        // empty array, not null.
        if (payload != null) {
            buffer.put(payload);
        }
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        statusCode = StatusCode.from(message.get());
        payload = new byte[message.remaining()];
        message.get(payload);
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.symmetrical;
    }

    @Override
    public String toString() {
        return "Response [statusCode=" + statusCode + ", payload="
                + Arrays.toString(payload) + "]";
    }
}
