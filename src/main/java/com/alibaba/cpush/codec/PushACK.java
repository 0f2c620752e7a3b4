/*
 * Encodes and decodes the acknowledgement of type 4, whose body is the sequence number, messageID
 * and appID as variable-length numbers followed by a single type byte.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

public class PushACK extends AbstractMessage {
    public long messageID;
    public int appID;
    /**
     * Defaults to 3 and is sent as a raw byte, not a variable-length number; decodeBody replaces
     * it with the peer's value.
     */
    public byte type = 3;

    public PushACK() {
        super(4);
    }

    public PushACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(128);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        ProtocolUtils.encodeVariableNumber(buffer, messageID);
        ProtocolUtils.encodeVariableNumber(buffer, appID);
        buffer.put(type);
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        // messageID stays a long, while appID is cast to int to match its field.
        messageID = ProtocolUtils.decodeVariableNumber(message);
        appID = (int) ProtocolUtils.decodeVariableNumber(message);
        type = message.get();
    }

    @Override
    public String toString() {
        return super.toString() + "; PushACK{" +
                "messageID='" + messageID + '\'' +
                ", appID='" + appID + '\'' +
                ",type=" + type +
                '}';
    }
}
