/*
 * Encodes and decodes a reconnect message of type 12 in two layers. The outer body holds a version
 * byte, the device id encrypted with RSA and prefixed by a one-byte length, and an ipSwitch byte;
 * the rest is a separately encrypted payload holding sequenceID, network and connectionToken.
 * encodeBody writes whatever payload encryptPayload last produced, so a sender calls
 * encryptPayload first, and a receiver gets the inner fields only by calling decryptPayload after
 * decodeBody. The frame as a whole is marked as needing no encryption.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.io.UnsupportedEncodingException;

/**
 * 断线重连
 *
 */
public class Reconnect extends AbstractMessage {
    public String deviceID;
    public String connectionToken;

    public byte ipSwitch;
    public byte network;
    public byte version = 0x01;
    // 加密后的 sequenceID、network 和 connectionToken
    private byte[] payload;

    public Reconnect() {
        super(12);
    }

    public Reconnect(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(128);
        buffer.put(this.version);
        byte[] rsaEncrypt;
        try {
            rsaEncrypt = SecurityBoxHolder.getSecurityBox().encryptWithRSA(deviceID.getBytes("ISO-8859-1"));
            // decodeBody reads this byte back to size the array it fills with the ciphertext.
            buffer.put((byte) rsaEncrypt.length);
            buffer.put(rsaEncrypt);
            buffer.put(this.ipSwitch);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        buffer.put(payload);
        return buffer.array();
    }

    /**
     * Packs sequenceID, network and connectionToken in the order decryptPayload reads them,
     * encrypts them through the security box and keeps the result for encodeBody.
     */
    public void encryptPayload(String sessionKey) {

        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(80);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        buffer.put(this.network);
        buffer.put(ProtocolUtils.encodeString(connectionToken));
        this.payload = SecurityBoxHolder.getSecurityBox().encryptPayload(buffer.array());
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) throws InvalidDataPacket {
        this.version = message.get();
        byte[] deviceIDContent = new byte[message.get()];

        message.get(deviceIDContent);
        try {
            // The device id is decrypted with the black-box provider, while decryptPayload chooses
            // a provider by securityType.
            SecurityServiceProvider securityService = SecurityServiceHelper.getInstance()
                    .getBlackBoxSecurityServiceProvider();
            deviceID = new String(securityService.decryptWithRSA(deviceIDContent), "ISO-8859-1");
            ipSwitch = message.get();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Everything after ipSwitch stays encrypted; sequenceID, network and connectionToken
        // remain unset until decryptPayload runs.
        this.payload = new byte[message.remaining()];
        message.get(payload);
    }

    public void decryptPayload(String sessionKey, byte securityType) throws InvalidDataPacket {
        SecurityServiceProvider securityService = SecurityServiceHelper.getInstance()
                .getSecurityServiceProvider(securityType);
        // The payload is decrypted with AES under sessionKey, and the plain bytes are read in the
        // same order encryptPayload wrote them.
        byte[] data = securityService.decryptDataWithAES(payload, sessionKey);
        DynamicByteBuffer buffer = new DynamicByteBuffer(data);
        this.sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        this.network = buffer.get();
        this.connectionToken = ProtocolUtils.decodeString(buffer);
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.noNeed;
    }

    @Override
    public String toString() {
        return "Reconnect{" +
                "deviceID='" + deviceID + '\'' +
                ", connectionToken='" + connectionToken + '\'' +
                ",ipSwitch:" + ipSwitch +
                ",network:" + network +
                ",version:" + version +
                '}';
    }
}
