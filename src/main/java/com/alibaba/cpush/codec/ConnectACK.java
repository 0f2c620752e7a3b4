/*
 * Server reply to a Connect, message type 2: sequence ID, one-byte status, connection token,
 * suggested IPs, a two-byte keep-alive, SDK path and app ID, encoded and decoded in that order.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * CONNECT_RET帧(Server->终端)<br/>
 */
public class ConnectACK extends AbstractMessage {

    /**
     * These defaults hold only until decodeBody, which overwrites every field.
     */
    public StatusCode statusCode = StatusCode.success;

    public String connectionToken;

    public String suggestionIPs;

    /**
     * Written and read as a signed 16-bit value, so values above 32767 do not fit.
     */
    public short keepAlive = 240;

    public String latestSDKPath;

    public int appID;// 应用标识

    public ConnectACK() {
        super(2);
    }

    public ConnectACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer body = DynamicByteBuffer.allocate(256);

        // sequenceID
        ProtocolUtils.encodeVariableNumber(body, sequenceID);

        // status code (a single byte)
        body.put((byte) statusCode.code());

        // token length + token content
        body.put(ProtocolUtils.encodeString(connectionToken));

        // suggestion IPs
        body.put(ProtocolUtils.encodeString(suggestionIPs));

        // keep alive period
        body.putShort(keepAlive);

        // sdk Path
        body.put(ProtocolUtils.encodeString(latestSDKPath));

        // appID
        ProtocolUtils.encodeVariableNumber(body, appID);

        return body.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer body) {
        // Strings are length-prefixed by ProtocolUtils, so field boundaries come from the data
        // itself, and fields must be read strictly in encodeBody's order.
        this.sequenceID = (int) ProtocolUtils.decodeVariableNumber(body);

        this.statusCode = StatusCode.from(body.get());

        this.connectionToken = ProtocolUtils.decodeString(body);

        this.suggestionIPs = ProtocolUtils.decodeString(body);

        this.keepAlive = body.getShort();

        this.latestSDKPath = ProtocolUtils.decodeString(body);

        this.appID = (int) ProtocolUtils.decodeVariableNumber(body);
    }

    @Override
    public String toString() {
        return super.toString() + "; ConnectACK{" + "statusCode=" + statusCode + ", connectionToken='"
            + connectionToken + '\'' + ", suggestionIPs='" + suggestionIPs + '\'' + ",latestSDKPath:" + latestSDKPath
            + '}';
    }
}
