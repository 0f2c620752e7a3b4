/*
 * Encodes and decodes the unbind response of type 11: the sequence number, one status byte, then
 * appID, read back in the same order they are written.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 解绑响应
 *
 */
public class DetachACK extends AbstractMessage {

    /**
     * Until it is set or decoded, the status is a rejection, so a response built without assigning
     * it reports failure rather than success.
     */
    public StatusCode statusCode = StatusCode.reject_version_mismatch;
    public int appID;

    public DetachACK() {
        super(11);
    }

    public DetachACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(64);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        // Only the low byte of the status code is sent; decodeBody maps it back through
        // StatusCode.from.
        buffer.put((byte) statusCode.code());
        ProtocolUtils.encodeVariableNumber(buffer, appID);
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        statusCode = StatusCode.from(message.get());
        appID = (int) ProtocolUtils.decodeVariableNumber(message);
    }

    @Override
    public String toString() {
        return super.toString() + "; DetachACK{" +
                "statusCode=" + statusCode +
                ", content='" + appID + '\'' +
                '}';
    }
}
