/*
 * Deprecated first client frame, message type 1, which carries the seed key for the rest of the
 * session. encodeBody writes the version in clear, then the seed key encrypted with RSA behind a
 * one-byte length, then the remaining fields encrypted as one payload by the security box.
 * decodeBody undoes the same steps using the black-box RSA provider and the AES provider for the
 * frame's version. Because the body handles its own encryption, getEncryptType reports none, and
 * the socket client copies seedKey when this frame is sent.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.io.UnsupportedEncodingException;

/**
 * CONNECT帧(终端->Server)<br/>
 */
@Deprecated
public class Connect extends AbstractMessage {

    public byte version = 0x01;// 协议版本号

    /**
     * Must be set before encodeBody, which encrypts it with RSA; once the frame is sent it becomes
     * the AES key for later frames.
     */
    public String seedKey;// 长连接消息加密的seedKey

    public String deviceID;// 设备ID

    public int appID;// 应用标识

    public String appKey;// 应用开放平台上的appKey

    public String appAccount;// 应用账号

    public String packageName;// 包名

    public byte network;// 上报网络

    public Connect() {
        super(1);
    }

    public Connect(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer body = DynamicByteBuffer.allocate(300);

        // version
        body.put(version);

        DynamicByteBuffer encryptContent = DynamicByteBuffer.allocate(200);

        // The same security box encrypts both the seed key and the payload.
        SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();

        try {
            // seed key, encrypted with RSA
            byte[] seedKeyContent = securityBox.encryptWithRSA(seedKey.getBytes(CHARSET));
            // A single length byte, which decodeBody reads back as a signed value, so the RSA
            // output must stay within 127 bytes.
            body.put((byte) seedKeyContent.length);
            body.put(seedKeyContent);
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        // sequenceID
        ProtocolUtils.encodeVariableNumber(encryptContent, sequenceID);

        // network
        encryptContent.put(network);

        // deviceID
        encryptContent.put(ProtocolUtils.encodeString(deviceID));

        // appID
        ProtocolUtils.encodeVariableNumber(encryptContent, this.appID);

        // appKey
        encryptContent.put(ProtocolUtils.encodeString(this.appKey));

        // appAccount
        encryptContent.put(ProtocolUtils.encodeString(this.appAccount));

        // packageName
        encryptContent.put(ProtocolUtils.encodeString(this.packageName));

        // encrypt the rest body
        body.put(securityBox.encryptPayload(encryptContent.array()));

        return body.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer body) throws InvalidDataPacket {
        this.version = body.get();

        // Recovers the seed key from the length-prefixed RSA block; the key must be known before
        // the payload can be decrypted.
        byte[] keyContent = new byte[body.get()];
        body.get(keyContent);
        SecurityServiceProvider blackBoxSecurityServiceProvider =
            SecurityServiceHelper.getInstance().getBlackBoxSecurityServiceProvider();
        try {
            this.seedKey = new String(blackBoxSecurityServiceProvider.decryptWithRSA(keyContent), CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // Everything after the key block is taken as the AES payload, so nothing else may follow
        // it in the frame.
        byte[] payload = new byte[body.remaining()];
        body.get(payload);
        byte[] decryptedPayload =
            SecurityServiceHelper.getInstance().getSecurityServiceProvider(version).decryptDataWithAES(payload,
                this.seedKey);

        // The remaining fields are read from the decrypted payload, in the order encodeBody wrote
        // them.
        body = new DynamicByteBuffer(decryptedPayload);
        this.sequenceID = (int) ProtocolUtils.decodeVariableNumber(body);
        this.network = body.get();
        this.deviceID = ProtocolUtils.decodeString(body);
        this.appID = (int) ProtocolUtils.decodeVariableNumber(body);
        this.appKey = ProtocolUtils.decodeString(body);
        this.appAccount = ProtocolUtils.decodeString(body);
        this.packageName = ProtocolUtils.decodeString(body);
    }

    /**
     * Reported as needing no encryption, so the socket layer does not decrypt the body a second
     * time on receipt.
     */
    @Override
    public EncryptType getEncryptType() {
        return EncryptType.noNeed;
    }

    @Override
    public String toString() {
        return super.toString() + "; Connect [" + "version=" + version + ", seedKey=" + seedKey + ", deviceID="
            + deviceID + ", appID=" + appID + ", appKey=" + appKey + ", appAccount=" + appAccount + ", packageName="
            + packageName + ", network=" + network + "]";
    }
}
