/*
 * Sits between the socket client and the caller's ServerCallback, forwarding each event only when
 * that callback is non-null. Reply events (connect, reconnect, attach, detach, inner response,
 * response) first go into the map shared with InternalCloudChannelClient under their sequence ID.
 * That wakes any MessageResponseCallable waiting for the ID, and only then is the event forwarded.
 * An unknown-session event wakes all waiters and empties the map.
 */
package com.alibaba.cchannel.kernel;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.client.ServerCallback;
import com.alibaba.cpush.codec.AbstractMessage;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.PingRequest;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.Push;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.UnknownSession;

import java.util.Map;
import java.util.Set;

class ServerCallbackResponseWrapper implements ServerCallback {

    private ServerCallback callback;

    private Map<Integer, MessagePacket> responseMapping;

    public ServerCallbackResponseWrapper(ServerCallback callback, Map<Integer, MessagePacket> responseMapping) {
        this.callback = callback;
        this.responseMapping = responseMapping;
    }

    @Override
    public void onChannelOpening() {

        if (callback != null) {
            callback.onChannelOpening();
        }
    }

    @Override
    public void onChannelOpened() {

        if (callback != null) {
            callback.onChannelOpened();
        }
    }

    @Override
    public void onChannelBroken() {

        if (callback != null) {
            callback.onChannelBroken();
        }
    }

    @Override
    public void onSocketTimeout() {

        if (callback != null) {
            callback.onSocketTimeout();
        }
    }

    @Override
    public void onChannelOpenFailed(Exception e) {

        if (callback != null) {
            callback.onChannelOpenFailed(e);
        }
    }

    @Override
    public void onPing(PingRequest ping) {

        if (callback != null) {

            callback.onPing(ping);
        }
    }

    @Override
    public void onPingResponse(PingRequestACK pong) {

        if (callback != null) {
            callback.onPingResponse(pong);
        }
    }

    @Override
    public void onPush(Push push) {

        if (callback != null) {
            callback.onPush(push);
        }
    }

    @Override
    public void onUnknownSession(UnknownSession unknownSession) {

        if (callback != null) {

            Set<Map.Entry<Integer, MessagePacket>> entrySet = responseMapping.entrySet();

            // Waiters are woken with canceled false; each then finds either nothing or its own
            // lock, returns null and reports onSocketTimeout.
            for (Map.Entry<Integer, MessagePacket> entry : entrySet) {

                MessagePacket messagePacket = entry.getValue();

                if (messagePacket instanceof InternalCloudChannelClient.MessagePacketLock) {

                    notifyMessageLock(messagePacket);

                }
            }
            // Stored replies that no waiter has taken yet are dropped as well.
            responseMapping.clear();

            callback.onUnknownSession(unknownSession);
        }
    }

    @Override
    public void onInvalidDataPacket(InvalidDataPacket invalidDataPacket) {

        if (callback != null) {
            callback.onInvalidDataPacket(invalidDataPacket);
        }
    }

    @Override
    public void onConnect(ConnectACK connectAck) {

        // The null check also guards storing the reply, so with a null callback replies never
        // reach the map and waiting futures run into their timeout.
        if (callback != null) {

            if (responseMapping != null) {
                processResponse(connectAck);
            }

            callback.onConnect(connectAck);
        }
    }

    @Override
    public void onReconnect(ReconnectACK reconnectAck) {

        if (callback != null) {
            if (responseMapping != null) {
                processResponse(reconnectAck);
            }
            callback.onReconnect(reconnectAck);
        }
    }

    @Override
    public void onAttach(AttachACK attachAck) {

        if (callback != null) {

            if (responseMapping != null) {
                processResponse(attachAck);
            }

            callback.onAttach(attachAck);
        }
    }

    @Override
    public void onDetach(DetachACK detachAck) {

        if (callback != null) {

            if (responseMapping != null) {
                processResponse(detachAck);
            }

            callback.onDetach(detachAck);
        }
    }

    @Override
    public void onInnerResponse(InnerResponse response) {

        if (callback != null) {

            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onInnerResponse(response);
        }
    }

    @Override
    public void onResponse(Response response) {

        if (callback != null) {

            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onResponse(response);
        }
    }

    /**
     * put returns what was stored under the ID before. A lock means a waiter is blocked, and it is
     * woken only after the reply is in place, so it finds the reply. Null means no waiter yet, and
     * the reply waits in the map for the callable's first remove.
     */
    private void processResponse(AbstractMessage message) {

        int sequenceID = message.sequenceID;

        MessagePacket cachedMessage = responseMapping.put(sequenceID, message);

        notifyMessageLock(cachedMessage);

    }

    private void notifyMessageLock(MessagePacket cachedMessage) {

        // Anything other than a lock, including null, is ignored.
        if (cachedMessage instanceof InternalCloudChannelClient.MessagePacketLock) {
            ((InternalCloudChannelClient.MessagePacketLock) cachedMessage).countDown(false);
        }
    }
}
