/*
 * Attach frame, message type 20, that authenticates with a platform ID and a session ID instead of
 * an app secret.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ATTACH帧(终端->Server)使用SID鉴权<br/>
 */
public class AttachExtAuth extends AbstractMessage {

    public byte version = 0x01;// 协议版本号

    public String appAccount;// 应用账号

    public String packageName;// 包名

    public int platformId;

    public String sid;

    public AttachExtAuth() {
        super(20);
    }

    public AttachExtAuth(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    /**
     * The field order differs from Attach: sequence ID, version, account and package name, then
     * platform ID and session ID last; decodeBody must read the same order.
     */
    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer body = DynamicByteBuffer.allocate(256);

        // sequenceID
        ProtocolUtils.encodeVariableNumber(body, sequenceID);

        // version
        body.put(this.version);

        // appAccount
        body.put(ProtocolUtils.encodeString(this.appAccount));

        // packageName
        body.put(ProtocolUtils.encodeString(this.packageName));

        // platformId
        ProtocolUtils.encodeVariableNumber(body, platformId);

        // sid
        body.put(ProtocolUtils.encodeString(this.sid));

        return body.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer body) {
        // Reads the fields back in encodeBody's order, narrowing variable-length numbers to int.
        this.sequenceID = (int) ProtocolUtils.decodeVariableNumber(body);
        this.version = body.get();
        this.appAccount = ProtocolUtils.decodeString(body);
        this.packageName = ProtocolUtils.decodeString(body);
        this.platformId = (int) ProtocolUtils.decodeVariableNumber(body);
        this.sid = ProtocolUtils.decodeString(body);
    }
}
