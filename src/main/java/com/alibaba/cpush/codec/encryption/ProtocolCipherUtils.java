/*
 * Frames are a fixed header followed by a body. messageToBytes builds an outgoing frame. The two
 * decrypt methods read remainLength body bytes from the inbound buffer's current position, so the
 * caller must already have consumed the header. Each returns the plain body in a fresh buffer for
 * decodeBody. RSA bodies go through the black-box provider; AES bodies use the same key choice as
 * encryption.
 */
package com.alibaba.cpush.codec.encryption;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cpush.codec.FixedHeader;
import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

import java.util.Arrays;

/**
 * Turns messages into frames and frame bodies back into plain bytes. Symmetric bodies use AES under
 * the given seed key (hex), or under the device seed key of the SecurityBox when it is null; an
 * empty body stays empty.
 */
public class ProtocolCipherUtils {

    public static byte[] messageToBytes(MessagePacket message, String seedKey) {
        byte[] body = message.encodeBody();
        // A null body is treated as empty, which gives remainLength 0 and a header-only frame.
        if (body == null) {
            body = new byte[0];
        }
        // Empty bodies are never encrypted, which matches the decrypt side skipping empty bodies.
        if (body.length > 0) {
            EncryptType encryptType = message.getEncryptType();
            // Only symmetrical messages are encrypted here; every other encrypt type is sent as
            // the codec produced it.
            if (encryptType == EncryptType.symmetrical) {
                body = seedKey == null ? SecurityBoxHolder.getSecurityBox().encryptPayload(body)
                    : SecurityServiceHelper.getInstance().getStandardSecurityServiceProvider()
                        .encryptDataWithAES(body, seedKey);
            }
        }
        FixedHeader fixedHeader = message.getFixedHeader();
        // Set after encryption because the cipher output length can differ from the plain length,
        // and the header must be generated only after this.
        fixedHeader.remainLength = body.length;
        byte[] header = fixedHeader.generateFixedHeader();
        // copyOf zero-pads the header array to the full frame length, and the body is then copied
        // in right after the header.
        byte[] bytes = Arrays.copyOf(header, header.length + body.length);
        System.arraycopy(body, 0, bytes, header.length, body.length);
        return bytes;
    }

    public static DynamicByteBuffer decryptMessageBodyByRSA(FixedHeader fixedHeader, DynamicByteBuffer message)
        throws InvalidDataPacket {
        // Advances the message buffer by remainLength bytes; if fewer remain, ByteBuffer throws
        // BufferUnderflowException.
        byte[] body = readBody(fixedHeader, message);
        if (body.length > 0) {
            body = SecurityServiceHelper.getInstance().getBlackBoxSecurityServiceProvider().decryptWithRSA(body);
        }
        return new DynamicByteBuffer(body);
    }

    public static DynamicByteBuffer decryptMessageBodyByAES(FixedHeader fixedHeader, DynamicByteBuffer message,
                                                            String seedKey) throws InvalidDataPacket {
        byte[] body = readBody(fixedHeader, message);
        if (body.length > 0) {
            body = seedKey == null ? SecurityBoxHolder.getSecurityBox().decryptPayload(body)
                : SecurityServiceHelper.getInstance().getStandardSecurityServiceProvider()
                    .decryptDataWithAES(body, seedKey);
            // A null decrypt result becomes InvalidDataPacket, so decodeBody never sees a null
            // body.
            if (body == null) {
                throw new InvalidDataPacket("untrust_message");
            }
        }
        return new DynamicByteBuffer(body);
    }

    private static byte[] readBody(FixedHeader fixedHeader, DynamicByteBuffer message) {
        // remainLength is cast to int, so the body array is sized from that value.
        byte[] body = new byte[(int) fixedHeader.remainLength];
        message.get(body);
        return body;
    }
}
