/*
 * Encodes and decodes message type 14, carrying a url and a request body as two encoded strings
 * after the variable-length sequence number.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

public class InnerRequest extends AbstractMessage{
    public String url;
    public String requestBody;


    public InnerRequest() {
        super(14);
    }

    public InnerRequest(FixedHeader fixedHeader) {
        super(fixedHeader);
    }


    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer buffer = DynamicByteBuffer.allocate(512);
        ProtocolUtils.encodeVariableNumber(buffer, sequenceID);
        // The url must be written before requestBody, because decodeBody reads the two strings
        // back purely by position.
        buffer.put(ProtocolUtils.encodeString(url));
        buffer.put(ProtocolUtils.encodeString(requestBody));
        return buffer.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer message) {
        this.sequenceID = (int) ProtocolUtils.decodeVariableNumber(message);
        this.url = ProtocolUtils.decodeString(message);
        this.requestBody = ProtocolUtils.decodeString(message);
    }

    @Override
    public String toString() {
        // Prints sequenceID directly alongside the two strings, without the parent's toString.
        return "InnerRequest{" +
                "sequenceID=" + sequenceID +
                ", url='" + url + '\'' +
                ", requestBody='" + requestBody + '\'' +
                '}';
    }
}
