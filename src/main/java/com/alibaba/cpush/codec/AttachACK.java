/*
 * Server reply to an attach, message type 9, carrying the sequence ID, a one-byte status code and
 * the app ID, in that order on the wire.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ATTACH_RET帧(服务端->终端)<br/>
 */
public class AttachACK extends AbstractMessage {

    /**
     * Stays a rejection until decodeBody reads the real status.
     */
    public StatusCode statusCode = StatusCode.reject_version_mismatch;

    public int appID;// 应用标识

    public AttachACK() {
        super(9);
    }

    public AttachACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    /**
     * The status code is cast to one byte, so only its low 8 bits are written; StatusCode.from
     * maps that byte back on decode.
     */
    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer body = DynamicByteBuffer.allocate(128);

        // sequenceID
        ProtocolUtils.encodeVariableNumber(body, sequenceID);

        // status code (a single byte)
        body.put((byte) statusCode.code());

        // appID
        ProtocolUtils.encodeVariableNumber(body, this.appID);

        return body.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer body) {
        this.sequenceID = (int) ProtocolUtils.decodeVariableNumber(body);

        this.statusCode = StatusCode.from(body.get());

        this.appID = (int) ProtocolUtils.decodeVariableNumber(body);
    }

    @Override
    public String toString() {
        return super.toString() + "; AttachACK{" + "statusCode=" + statusCode + ", appID='" + appID + '\'' + '}';
    }
}
