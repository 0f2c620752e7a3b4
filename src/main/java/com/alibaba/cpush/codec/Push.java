/*
 * Encodes and decodes a push of type 3, carrying a message id, an app id and a raw content block.
 * The content has no length prefix: it is whatever follows the three variable-length numbers, so
 * it must stay the last field.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

public class Push extends AbstractMessage {
    public long messageID;
    public int appID;
    public byte[] content;

    public Push() {
        super(3);
        this.setLastFrame(true);
    }

    public Push(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(512);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        ProtocolUtils.encodeVariableNumber(buffer, messageID);
        ProtocolUtils.encodeVariableNumber(buffer, appID);
        buffer.put(content);
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        messageID = ProtocolUtils.decodeVariableNumber(message);
        appID = (int) ProtocolUtils.decodeVariableNumber(message);
        // remaining() sizes the content to the rest of the body, so 40 bytes left after the
        // numbers give a 40-byte array, and none left gives an empty array.
        content = new byte[message.remaining()];
        message.get(content);
    }

    @Override
    public String toString() {
        return "Push{" +
                "messageID=" + messageID +
                ", appID=" + appID +
                ", content=" + (this.content == null ? "null" : this.content.length) + '}';

    }
}
