/*
 * Declares the push channel client: opening and closing the transport, handshake and attach calls
 * that each return a Future for the matching server acknowledgement, and one-way messages such as
 * ping, pong and push acknowledgements that return nothing to wait on.
 */
package com.alibaba.cpush.client;

import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Response;

import java.util.concurrent.Future;

/**
 * 推送通道客户端接口<br/>
 */
public interface CloudChannelClient {

    void openChannel();

    void closeChannel();

    boolean isConnected();

    /**
     * Deprecated; connectWithSID authenticates with a session ID instead of an app ID and key.
     */
    @Deprecated
    Future<ConnectACK> connect(byte version, byte network, int appId, String appKey, String appAccount,
        String packageName);

    Future<ConnectACK> connectWithSID(byte version, byte network, int platformId, String sid, String appAccount,
        String packageName);

    void disconnect();

    /**
     * Deprecated counterpart of attachWithSID, identifying the app by ID and secret rather than by
     * platform ID and session ID.
     */
    @Deprecated
    Future<AttachACK> attach(byte version, int appId, String appSecret, String appAccount, String packageName);

    Future<AttachACK> attachWithSID(byte version, int platformId, String sid, String appAccount, String packageName);

    Future<DetachACK> detach(int appId);

    void ping();

    void pong();

    /**
     * Resumes a session from a device ID and connection token instead of app credentials.
     */
    Future<ReconnectACK> reconnect(byte version, byte network, String deviceID, String connectionToken,
        boolean ipSwitch);

    Future<Response> request(byte version, int platformId, String sid, byte[] payload);

    Future<InnerResponse> innerRequest(String url, String requestBody);

    void pushAck(long messageID, int appID, byte status);

    void cancel();
}
