/*
 * Declares the handlers in two groups: connection events that carry no frame (only the open
 * failure carries its cause), then one handler per decoded frame type. Because each frame handler
 * takes its own concrete class, an implementation reacts to each kind of frame without casting.
 * All handlers return nothing.
 */
package com.alibaba.cpush.client;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.PingRequest;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.Push;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.UnknownSession;

/**
 * Receives the channel's events and the server's messages, on the socket thread.
 */
public interface ServerCallback {

    void onChannelOpening();

    void onChannelOpened();

    void onChannelBroken();

    void onSocketTimeout();

    void onChannelOpenFailed(Exception e);

    /**
     * From here on, each method receives one decoded frame class. A ping request and a ping
     * acknowledgement come through separate methods.
     */
    void onPing(PingRequest ping);

    void onPingResponse(PingRequestACK pingAck);

    void onPush(Push push);

    void onUnknownSession(UnknownSession unknownSession);

    void onInvalidDataPacket(InvalidDataPacket invalidDataPacket);

    void onConnect(ConnectACK connectAck);

    void onReconnect(ReconnectACK reconnectAck);

    void onAttach(AttachACK attachAck);

    void onDetach(DetachACK detachAck);

    void onInnerResponse(InnerResponse innerResponse);

    void onResponse(Response response);
}
