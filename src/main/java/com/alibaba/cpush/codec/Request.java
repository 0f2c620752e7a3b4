/*
 * Encodes and decodes a generic request of type 17, carrying version, platformId and sid ahead of
 * an opaque payload, and asks for symmetrical encryption of the frame. The payload has no length
 * prefix; it takes every byte after sid, so it must be written last.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.util.Arrays;

public class Request extends AbstractMessage {
    public short version;
    public String sid;
    public int platformId;
    public byte[] payload;

    public Request() {
        super(17);
    }

    public Request(FixedHeader header) {
        super(header);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(1024);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        // version is a short but goes out as a variable-length number, and decodeBody narrows it
        // back with a cast.
        ProtocolUtils.encodeVariableNumber(buffer, version);
        ProtocolUtils.encodeVariableNumber(buffer, platformId);
        buffer.put(ProtocolUtils.encodeString(sid));
        buffer.put(payload);
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        version = (short) ProtocolUtils.decodeVariableNumber(message);
        platformId = (short) ProtocolUtils.decodeVariableNumber(message);
        sid = ProtocolUtils.decodeString(message);
        // An empty remainder yields an empty payload array rather than null.
        payload = new byte[message.remaining()];
        message.get(payload);
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.symmetrical;
    }

    @Override
    public String toString() {
        return "Request [version=" + version + ", sid=" + sid
                + ", payload=" + Arrays.toString(payload) + "]";
    }
}
