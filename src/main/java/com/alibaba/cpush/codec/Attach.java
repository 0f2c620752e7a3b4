/*
 * Deprecated client attach frame, message type 8, that identifies an app by ID and secret.
 * encodeBody and decodeBody use the same field order: sequence ID, version byte, app ID, then
 * secret, account and package name as encoded strings.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ATTACH帧(终端->Server)<br/>
 */
@Deprecated
public class Attach extends AbstractMessage {

    public byte version = 0x01;// 协议版本号

    public int appID;// 应用标识

    public String appSecret;// 应用秘钥

    public String appAccount;// 应用账号

    public String packageName;// 包名

    public Attach() {
        super(8);
    }

    public Attach(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    /**
     * Numbers are written in variable-length form and strings through ProtocolUtils.encodeString,
     * so field widths depend on the values.
     */
    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer body = DynamicByteBuffer.allocate(256);

        // sequenceID
        ProtocolUtils.encodeVariableNumber(body, sequenceID);

        // version
        body.put(this.version);

        // appID
        ProtocolUtils.encodeVariableNumber(body, this.appID);

        // appSecret
        body.put(ProtocolUtils.encodeString(this.appSecret));

        // appAccount
        body.put(ProtocolUtils.encodeString(this.appAccount));

        // packageName
        body.put(ProtocolUtils.encodeString(this.packageName));

        return body.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer body) {
        // Reads the fields in exactly the order encodeBody writes them, so a change to one side
        // must also be made to the other; variable-length numbers are narrowed to int.
        this.sequenceID = (int) ProtocolUtils.decodeVariableNumber(body);
        this.version = body.get();
        this.appID = (int) ProtocolUtils.decodeVariableNumber(body);
        this.appSecret = ProtocolUtils.decodeString(body);
        this.appAccount = ProtocolUtils.decodeString(body);
        this.packageName = ProtocolUtils.decodeString(body);
    }

    @Override
    public String toString() {
        return super.toString() + "; Attach{" + "version=" + version + ", appID='" + appID + '\'' + ", appID='"
                + appSecret + '\'' + ", appAccount='" + appAccount + '\'' + ", packageName='" + packageName + '\''
                + '}';
    }
}
