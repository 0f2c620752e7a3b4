/*
 * Turns a parsed FixedHeader into the matching message object, which can then decode its body.
 * Types 1 to 20 each map to one class, and the shown message classes pass that same number to
 * their no-argument constructors, so a new type needs both a case here and a matching constructor
 * value. The created message receives the header itself, so its flags and remaining length come
 * from the frame just read.
 */
package com.alibaba.cpush.codec;

/**
 * 根据固定头中的消息类型创建对应的协议消息
 *
 */
public class ProtocolMessageFactory {
    /**
     * This returns null for any type without a case, including 0 and 21 to 31, so callers must
     * check for null.
     */
    public static MessagePacket createMessagePacket(FixedHeader fixedHeader) {
        MessagePacket messagePacket = null;
        // Example: a status byte of 0x1B parses to type 3, so this returns a Push that will read
        // the sequence number, messageID, appID and content.
        switch (fixedHeader.messageType) {
            case 1:
                messagePacket = new Connect(fixedHeader);
                break;
            case 2:
                messagePacket = new ConnectACK(fixedHeader);
                break;
            case 3:
                messagePacket = new Push(fixedHeader);
                break;
            case 4:
                messagePacket = new PushACK(fixedHeader);
                break;
            case 5:
                messagePacket = new PingRequest(fixedHeader);
                break;
            case 6:
                messagePacket = new PingRequestACK(fixedHeader);
                break;
            case 7:
                messagePacket = new Disconnect(fixedHeader);
                break;
            case 8:
                messagePacket = new Attach(fixedHeader);
                break;
            case 9:
                messagePacket = new AttachACK(fixedHeader);
                break;
            case 10:
                messagePacket = new Detach(fixedHeader);
                break;
            case 11:
                messagePacket = new DetachACK(fixedHeader);
                break;
            case 12:
                messagePacket = new Reconnect(fixedHeader);
                break;
            case 13:
                messagePacket = new ReconnectACK(fixedHeader);
                break;
            case 14:
                messagePacket = new InnerRequest(fixedHeader);
                break;
            case 15:
                messagePacket = new InnerResponse(fixedHeader);
                break;
            case 16:
                messagePacket = new UnknownSession(fixedHeader);
                break;
            case 17:
                messagePacket = new Request(fixedHeader);
                break;
            case 18:
                messagePacket = new Response(fixedHeader);
                break;
            case 19:
                messagePacket = new ConnectExtAuth(fixedHeader);
                break;
            case 20:
                messagePacket = new AttachExtAuth(fixedHeader);
                break;
            default:
                break;
        }
        return messagePacket;
    }
}
