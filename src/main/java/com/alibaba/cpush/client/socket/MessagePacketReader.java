/*
 * Cuts the incoming TCP byte stream into protocol frames for the NIO socket: nextPacket returns
 * one whole frame with its header, or returns null and rewinds the buffer to wait for more bytes.
 */
package com.alibaba.cpush.client.socket;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.FixedHeader;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import naga.PacketReader;

/**
 * 消息组包服务类<br/>
 */
public class MessagePacketReader implements PacketReader {
    @Override
    public byte[] nextPacket(ByteBuffer buffer) {
        byte[] packetBytes = null;
        if (buffer.remaining() < 1) {
            // 至少要有1个字节，否则表示不是一个完整包
            return null;
        } else {
            ((Buffer) buffer).mark();

            // 接收到一个包尝试读取length bits
            try {
                int startPosition = buffer.position();
                // Parsing the fixed header advances the buffer past it, which gives the header
                // size; an InvalidDataPacket from a header cut short rewinds instead.
                int bodyLength = readBodyLength(buffer);

                // 头部所占的字节数
                int headerLength = buffer.position() - startPosition;

                // 尝试读取后，重置到未读取前，取出包数据
                ((Buffer) buffer).reset();
                ((Buffer) buffer).mark();

                if (bodyLength >= 0) {
                    // For example, a 2-byte header announcing 10 body bytes needs 12 bytes
                    // remaining; with only 8, the buffer is rewound and null is returned.
                    if (buffer.remaining() < headerLength + bodyLength) {
                        ((Buffer) buffer).reset();
                    } else {
                        packetBytes = new byte[headerLength + bodyLength];
                        buffer.get(packetBytes);
                    }
                } else {
                    // 无数据的包只有1个字节
                    packetBytes = new byte[1];
                    buffer.get(packetBytes);
                }
            } catch (InvalidDataPacket invalidDataPacket) {
                // 重置再接收数据
                ((Buffer) buffer).reset();
            }
        }
        return packetBytes;
    }

    private int readBodyLength(ByteBuffer lengthSource) throws InvalidDataPacket {
        FixedHeader fixedHeader = new FixedHeader(new DynamicByteBuffer(lengthSource));
        // A header without data yields -1, which nextPacket treats as a one-byte frame.
        return fixedHeader.hasData ? (int) fixedHeader.remainLength : -1;
    }

}
