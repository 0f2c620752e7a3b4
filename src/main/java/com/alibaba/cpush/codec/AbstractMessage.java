/*
 * Base for protocol frames: keeps the fixed header and sequence ID and exposes header fields
 * through accessors. It supplies defaults that subclasses override: no body to encode, nothing to
 * decode, and symmetrical encryption.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

/**
 * 消息基类<br/>
 */
public abstract class AbstractMessage implements MessagePacket {

    /**
     * ISO-8859-1 maps each byte value from 0 to 255 to one character, so bytes survive a round
     * trip through String.
     */
    public static final String CHARSET = "ISO-8859-1";

    public int sequenceID = 0;

    protected FixedHeader fixedHeader;

    public AbstractMessage(FixedHeader fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    /**
     * Builds a fresh header carrying only the message type, for frames created to be sent.
     */
    public AbstractMessage(int messageType) {
        this(new FixedHeader(messageType));
    }

    @Override
    public byte[] encodeBody() {
        return null;
    }

    @Override
    public void decodeBody(DynamicByteBuffer dynamicBuffer) throws InvalidDataPacket {

    }

    public long getRemainLength() {
        return fixedHeader.remainLength;
    }

    /**
     * Last-frame state is kept in the header's compress field, so the two cannot be set apart.
     */
    public boolean isLastFrame() {
        return fixedHeader.compress;
    }

    public void setLastFrame(boolean isLast) {
        this.fixedHeader.compress = isLast;
    }

    public int getQosLevel() {
        return fixedHeader.qosLevel;
    }

    public void setQosLevel(int qosLevel) {
        this.fixedHeader.qosLevel = qosLevel;
    }

    public boolean hasData() {
        return fixedHeader.hasData;
    }

    public void setHasData(boolean hasData) {
        this.fixedHeader.hasData = hasData;
    }

    public int getMessageType() {
        return fixedHeader.messageType;
    }

    public FixedHeader getFixedHeader() {
        return fixedHeader;
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.symmetrical;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + fixedHeader + ", sequenceID=" + sequenceID + "}";
    }
}
