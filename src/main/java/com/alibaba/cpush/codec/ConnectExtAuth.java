/*
 * Carries an extended connect message of type 19, turning its account, package, network, platform
 * and session fields into a body and back. encodeBody and decodeBody walk the fields in one fixed
 * order with no tags, so both must change together when a field is added or moved. The frame is
 * sent without encryption.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 扩展connect协议
 */
public class ConnectExtAuth extends AbstractMessage {
    public String appAccount;
    public String packageName;
    public byte network;
    public int platformId;
    public String sid;

    /**
     * Sent as the single raw byte right after the sequence number; decodeBody overwrites the
     * default with the peer's value.
     */
    public byte version = 0x01;

    public ConnectExtAuth() {
        super(19);
    }

    public ConnectExtAuth(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(300);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        buffer.put(this.version);
        buffer.put(ProtocolUtils.encodeString(appAccount));
        buffer.put(ProtocolUtils.encodeString(packageName));
        buffer.put(this.network);
        // platformId goes out as a variable-length number, unlike network, which is one raw byte.
        ProtocolUtils.encodeVariableNumber(buffer, platformId);
        buffer.put(ProtocolUtils.encodeString(sid));
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        version = message.get();
        appAccount = ProtocolUtils.decodeString(message);
        packageName = ProtocolUtils.decodeString(message);
        network = message.get();
        platformId = (int) ProtocolUtils.decodeVariableNumber(message);
        sid = ProtocolUtils.decodeString(message);
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.noNeed;
    }
}
