/*
 * Builds and parses the header that starts every frame: one status byte, then a variable-length
 * remaining length when the frame has data. The status byte packs the message type in its top five
 * bits and the compress, qos and hasData flags in the low three. A header is either built from
 * values and turned into bytes by generateFixedHeader, or read by the buffer constructor, which
 * consumes the header bytes and leaves the shared buffer at the start of the body.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.nio.BufferUnderflowException;

/**
 * 协议固定头
 *
 */
public class FixedHeader {
    /**
     * Stays -1 when the buffer constructor finds no bytes, since decodeFixHead then sets nothing.
     */
    public int messageType = -1;
    public int qosLevel = 1;
    public boolean hasData = true;
    public boolean compress = false;

    public long remainLength;
    private DynamicByteBuffer buffer;

    public FixedHeader(int messageType) {
        // Types above 31 would not fit in the five bits generateFixedHeader gives them.
        if (messageType > 31) {
            throw new IllegalArgumentException(" message type is big than 31");
        }
        this.messageType = messageType;
    }

    public FixedHeader(DynamicByteBuffer byteBuffer) throws InvalidDataPacket {
        buffer = byteBuffer;
        decodeFixHead();
    }

    public FixedHeader(int messageType, boolean compress,
                       int qosLevel, boolean hasData, int requiredRemainLength) {
        this(messageType);
        this.compress = compress;
        this.qosLevel = qosLevel;
        this.hasData = hasData;
        this.remainLength = requiredRemainLength;
    }

    /**
     * 生成协议头 5 bit messageType 1 bit compress 1 bit qosLevel 1 bit hasData, 之后是变长的剩余长度
     *
     */
    public byte[] generateFixedHeader() {
        byte retain = 0;
        if (hasData) {
            retain = 1;
        }
        if (qosLevel == 1) {
            retain |= 0x0002;
        }
        if (compress) {
            retain |= 0x0004;
        }
        // Example: type 3 with hasData, qos 1 and no compress gives 3<<3 = 0x18 combined with
        // 0x03, so the status byte is 0x1B.
        byte status = (byte) (retain | (messageType << 3));
        byte[] byteLengthBuffer;
        // A zero length writes only the status byte; a length of 0x100000 (1 MiB) or more throws
        // IllegalArgumentException.
        if (remainLength > 0) {
            if (remainLength < 0x00100000) {
                byte[] encodedLength = encodeRemainLength();
                byteLengthBuffer = new byte[encodedLength.length + 1];
                byteLengthBuffer[0] = status;
                System.arraycopy(encodedLength, 0, byteLengthBuffer, 1, encodedLength.length);
            } else {
                throw new IllegalArgumentException("remain length is great than 1 Mb");
            }
        } else {
            byteLengthBuffer = new byte[]{status};
        }
        return byteLengthBuffer;
    }

    private void decodeFixHead() throws InvalidDataPacket {
        if (buffer.hasRemaining()) {
            byte messageInfo = buffer.get();

            // Masking with 0xf8 and shifting by 3 recovers the five-bit type, so 0x1B gives 3.
            messageType = (messageInfo & 0x00f8) >> 3;
            if (messageType < 0
                    || messageType >= 32) {
                throw new InvalidDataPacket("unknow_packet");
            }
            hasData = (messageInfo & 0x01) == 1;
            qosLevel = (messageInfo & 0x02) >> 1;
            compress = ((messageInfo & 0x04) >> 2) == 1;
            // Frames without data carry no length bytes, so remainLength stays 0.
            if (hasData) {
                // A frame cut off before its length ends is invalid, so the reader waits for more.
                try {
                    remainLength = decodeRemainLength();
                } catch (BufferUnderflowException e) {
                    throw new InvalidDataPacket("incomplete_header", e);
                }
            }
        }
    }

    private byte[] encodeRemainLength() {
        return ProtocolUtils.encodeVariableNumber(remainLength);
    }

    protected long decodeRemainLength() {
        return ProtocolUtils.decodeVariableNumber(buffer);
    }

    @Override
    public String toString() {
        return "FixedHeader{" +
                "remainLength=" + remainLength +
                ", messageType=" + messageType +
                ", compress=" + compress +
                ", qosLevel=" + qosLevel +
                ", hasData=" + hasData +
                '}';
    }
}
