/*
 * Encodes and decodes an unbind request of message type 10, whose body is the sequence number
 * followed by appID, both written as variable-length numbers.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 解绑请求
 *
 */
public class Detach extends AbstractMessage {
    public int appID;

    public Detach() {
        super(10);
    }

    public Detach(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(128);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        ProtocolUtils.encodeVariableNumber(buffer, appID);
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        // The decoded long is cast to int, so appID round-trips only while it fits in 32 bits, as
        // encodeBody writes it from an int.
        appID = (int) ProtocolUtils.decodeVariableNumber(message);
    }

    @Override
    public String toString() {
        return super.toString() + "; Detach{" +
                "appID='" + appID + '\'' +
                '}';
    }
}
