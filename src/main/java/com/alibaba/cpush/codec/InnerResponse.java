/*
 * Encodes and decodes message type 15, whose body is the variable-length sequence number followed
 * by responseBody as one encoded string.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

public class InnerResponse extends AbstractMessage{
    public String responseBody;


    public InnerResponse() {
        super(15);
    }

    public InnerResponse(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(512);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        buffer.put(ProtocolUtils.encodeString(responseBody));
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        // Fields are read in the order encodeBody writes them; the sequence number comes back as a
        // long and is cast to int.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        this.responseBody = ProtocolUtils.decodeString(message);
    }

    @Override
    public String toString() {
        return "InnerResponse{" +
                "sequenceID=" + sequenceID +
                ", responseBody='" + responseBody + '\'' +
                '}';
    }
}
