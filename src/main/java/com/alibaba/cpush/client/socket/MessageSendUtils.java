/*
 * Serializes a packet with the given seed key and writes it to the socket; when the socket is null
 * the packet is dropped without notice.
 */
package com.alibaba.cpush.client.socket;

import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.encryption.ProtocolCipherUtils;

import naga.NIOSocket;

/**
 * 消息发送工具类<br/>
 */
public class MessageSendUtils {

    public static void sendMessage(NIOSocket clientSocket, MessagePacket message, String seedKey) {
        if (clientSocket != null) {
            clientSocket.write(ProtocolCipherUtils.messageToBytes(message, seedKey));
        }
    }
}
