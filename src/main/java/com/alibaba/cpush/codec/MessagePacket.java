package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

/**
 * A protocol message: its fixed header, its body codec, and how the body travels encrypted.
 */
public interface MessagePacket {

    /**
     * May return null or an empty array. messageToBytes then sends the fixed header alone.
     */
    byte[] encodeBody();

    void decodeBody(DynamicByteBuffer dynamicBuffer) throws InvalidDataPacket;

    EncryptType getEncryptType();

    FixedHeader getFixedHeader();
}
