/*
 * Sends protocol requests over a CloudChannelSocketClient and turns each reply into a Future.
 * Every request method stamps a fresh sequence ID, sends the message, then submits a
 * MessageResponseCallable to a shared thread pool. That callable parks a MessagePacketLock in
 * responseMapping under the ID and waits on it. ServerCallbackResponseWrapper shares the same map:
 * it stores each arriving reply under its sequence ID and counts the matching lock down. cancel()
 * wakes every waiting lock as canceled, and it runs before the channel is opened, closed or
 * disconnected.
 */
package com.alibaba.cchannel.kernel;

import com.alibaba.cchannel.config.ServerInfo;
import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.utils.ThreadPoolFactory;
import com.alibaba.cpush.client.CloudChannelClient;
import com.alibaba.cpush.client.ServerCallback;
import com.alibaba.cpush.client.socket.CloudChannelSocketClient;
import com.alibaba.cpush.codec.AbstractMessage;
import com.alibaba.cpush.codec.Attach;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.AttachExtAuth;
import com.alibaba.cpush.codec.Connect;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.ConnectExtAuth;
import com.alibaba.cpush.codec.Detach;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.Disconnect;
import com.alibaba.cpush.codec.FixedHeader;
import com.alibaba.cpush.codec.InnerRequest;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.PingRequest;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.PushACK;
import com.alibaba.cpush.codec.Reconnect;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Request;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class InternalCloudChannelClient implements CloudChannelClient {

    private CloudChannelSocketClient socketClient;

    /**
     * Starts at -1 so the first ID handed out is 0.
     */
    private AtomicInteger currentSequenceID = new AtomicInteger(-1);

    private ServerCallback callback;

    /**
     * Holds, per sequence ID, either a reply that arrived before its waiter or the
     * MessagePacketLock a waiter is blocked on; the callables remove their entry once they finish.
     */
    private Map<Integer, MessagePacket> responseMapping = new ConcurrentHashMap<Integer, MessagePacket>(); // <sequenceID, MessagePacket>

    public InternalCloudChannelClient(ServerCallback serverCallback, ServerInfo... serverInfos) {

        // The wrapper gets this same map so it can drop replies into it. The socket client is
        // given the wrapper rather than the raw callback, so every reply passes through the map
        // before reaching the caller.
        callback = new ServerCallbackResponseWrapper(serverCallback, responseMapping);

        socketClient = new CloudChannelSocketClient(callback, serverInfos);
    }

    @Override
    public void openChannel() {

        // Releases any waiters left from the previous channel so their futures finish with null at
        // once instead of waiting out the 15-second timeout and reporting onSocketTimeout.
        cancel();

        socketClient.openChannel();
    }

    @Override
    public void closeChannel() {

        cancel();

        socketClient.closeChannel();
    }

    @Deprecated
    @Override
    public Future<ConnectACK> connect(byte version, byte network, int appID, String appKey, String appAccount, String packageName) {

        Connect connect = new Connect();
        connect.sequenceID = generateSequenceID();
        connect.appID = appID;
        connect.appKey = appKey;
        connect.network = network;
        connect.version = version;
        connect.appAccount = appAccount;
        connect.packageName = packageName;

        // The message goes out before the waiter is registered; a reply that wins this race is
        // kept in responseMapping and picked up by the callable's first remove.
        socketClient.sendMessage(connect);

        // The callable blocks for up to 15 seconds on a pool thread, so get() on the returned
        // future yields the ConnectACK, or null on timeout, cancel or a dropped session.
        FutureTask<ConnectACK> futureTask = new FutureTask<ConnectACK>(new MessageResponseCallable(callback, responseMapping, connect));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }

    @Override
    public Future<ConnectACK> connectWithSID(byte version, byte network, int platformId, String sid, String appAccount,
                                             String packageName) {

        ConnectExtAuth connect = new ConnectExtAuth();
        connect.sequenceID = generateSequenceID();
        connect.network = network;
        connect.version = version;
        connect.platformId = platformId;
        connect.sid = sid;
        connect.appAccount = appAccount;
        connect.packageName = packageName;

        socketClient.sendMessage(connect);

        FutureTask<ConnectACK> futureTask = new FutureTask<ConnectACK>(new MessageResponseCallable(callback, responseMapping, connect));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }

    @Override
    public Future<ReconnectACK> reconnect(byte version, byte network, String deviceID, String connectionToken, boolean ipSwitch) {

        Reconnect reconnect = new Reconnect();
        reconnect.version = version;
        reconnect.sequenceID = generateSequenceID();
        reconnect.network = network;
        reconnect.deviceID = deviceID;
        reconnect.connectionToken = connectionToken;
        // The flag travels as a byte, 1 for true and 0 for false.
        reconnect.ipSwitch = ipSwitch ? (byte) 1 : 0;
        reconnect.encryptPayload(null);

        socketClient.sendMessage(reconnect);

        FutureTask<ReconnectACK> futureTask = new FutureTask<ReconnectACK>(new MessageResponseCallable(callback, responseMapping, reconnect));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }

    @Override
    public void disconnect() {

        // Waiters are released first, then Disconnect is sent and the socket closed; no reply is
        // awaited.
        cancel();

        socketClient.sendMessage(new Disconnect());

        socketClient.closeChannel();
    }

    @Override
    public boolean isConnected() {
        // Reports false rather than failing when no socket client exists.
        return socketClient != null ? socketClient.isConnected() : false;
    }

    @Deprecated
    @Override
    public Future<AttachACK> attach(byte version, int appID, String appSecret, String appAccount, String packageName) {

        Attach attach = new Attach();
        attach.sequenceID = generateSequenceID();
        attach.version = version;
        attach.appID = appID;
        attach.appSecret = appSecret;
        attach.appAccount = appAccount;
        attach.packageName = packageName;

        socketClient.sendMessage(attach);

        FutureTask<AttachACK> futureTask = new FutureTask<AttachACK>(new MessageResponseCallable(callback, responseMapping, attach));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }

    @Override
    public Future<AttachACK> attachWithSID(byte version, int platformId, String sid, String appAccount,
                                           String packageName) {

        AttachExtAuth attach = new AttachExtAuth();
        attach.sequenceID = generateSequenceID();
        attach.version = version;
        attach.platformId = platformId;
        attach.sid = sid;
        attach.appAccount = appAccount;
        attach.packageName = packageName;

        socketClient.sendMessage(attach);

        FutureTask<AttachACK> futureTask = new FutureTask<AttachACK>(new MessageResponseCallable(callback, responseMapping, attach));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }


    @Override
    public Future<DetachACK> detach(int appID) {

        Detach detach = new Detach();
        detach.sequenceID = generateSequenceID();
        detach.appID = appID;

        socketClient.sendMessage(detach);

        FutureTask<DetachACK> futureTask = new FutureTask<DetachACK>(new MessageResponseCallable(callback, responseMapping, detach));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }

    /**
     * ping, pong and pushAck are sent without a sequence ID or a waiter, so nothing for them
     * enters responseMapping.
     */
    @Override
    public void ping() {

        socketClient.sendMessage(new PingRequest());
    }

    @Override
    public void pong() {

        socketClient.sendMessage(new PingRequestACK());
    }

    @Override
    public void pushAck(long messageID, int appID, byte type) {

        PushACK pushAck = new PushACK();

        pushAck.messageID = messageID;
        pushAck.appID = appID;
        pushAck.type = type;

        socketClient.sendMessage(pushAck);
    }

    @Override
    public Future<InnerResponse> innerRequest(String url, String requestBody) {

        InnerRequest request = new InnerRequest();
        request.sequenceID = generateSequenceID();
        request.url = url;
        request.requestBody = requestBody;

        socketClient.sendMessage(request);

        FutureTask<InnerResponse> futureTask = new FutureTask<InnerResponse>(new MessageResponseCallable(callback, responseMapping, request));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }

    @Override
    public Future<Response> request(byte version, int platformId, String sid, byte[] message) {

        Request request = new Request();
        request.sequenceID = generateSequenceID();
        request.version = version;
        request.platformId = platformId;
        request.sid = sid;
        request.payload = message;

        socketClient.sendMessage(request);

        FutureTask<Response> futureTask = new FutureTask<Response>(new MessageResponseCallable(callback, responseMapping, request));

        ThreadPoolFactory.getMultiThreadPool().submit(futureTask);

        return futureTask;
    }

    @Override
    public void cancel() {

        // Only locks are counted down; replies already stored stay for their callables. Each lock
        // is marked canceled so its waiter returns null without reporting a socket timeout, and
        // the lock stays in the map until its own callable removes it. Failures are swallowed so
        // one entry cannot stop the loop.
        for (MessagePacket messagePacket : responseMapping.values()) {

            if (messagePacket instanceof MessagePacketLock) {

                try {
                    ((MessagePacketLock) messagePacket).countDown(true);
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * Waits for the reply matching one message's sequence ID and returns it cast to T, or null.
     */
    public class MessageResponseCallable<T extends AbstractMessage> implements Callable<T> {

        private ServerCallback callback;
        private Map<Integer, MessagePacket> responseMapping;
        private AbstractMessage message;

        public MessageResponseCallable(ServerCallback callback, Map<Integer, MessagePacket> responseMapping,
                                       AbstractMessage message) {
            this.callback = callback;
            this.responseMapping = responseMapping;
            this.message = message;
        }

        @Override
        public T call() throws InterruptedException {
            T response = null;

            // Takes a reply that arrived before this callable ran, in which case no lock is made.
            response = (T) responseMapping.remove(message.sequenceID);

            boolean timeout = false;

            if (response == null) {

                MessagePacketLock lock = new MessagePacketLock();

                // Registers the lock so that processResponse or cancel can count it down; a reply
                // that came in meanwhile stays and is taken below without waiting.
                if (responseMapping.putIfAbsent(message.sequenceID, lock) == null) {
                    // await returns false when 15000 ms pass with no countDown, which marks a
                    // timeout.
                    timeout = !lock.await(15000);
                }

                // After waking, the entry is the reply put by processResponse, the lock itself, or
                // nothing if the map was cleared.
                response = (T) responseMapping.remove(message.sequenceID);

                if (response == null || response instanceof MessagePacketLock) {

                    // A real timeout, or a wake that was not a cancel (as when onUnknownSession
                    // drops the session), reports onSocketTimeout. For example, after cancel()
                    // await returns true and canceled is true, so timeout is false and !canceled
                    // is false, and null is returned with no callback.
                    if (timeout || !lock.isCanceled()) {
                        callback.onSocketTimeout();
                    }
                    response = null;
                }
            }
            return response;
        }
    }

    /**
     * A placeholder kept in responseMapping beside real replies so a waiter can be found and woken
     * by sequence ID. It extends AbstractMessage only to fit that map; its encryption, encode and
     * decode methods throw.
     */
    public static class MessagePacketLock extends AbstractMessage {

        private CountDownLatch countDownLatch = new CountDownLatch(1);

        /**
         * Written before the latch is counted down, so a waiter returning from await sees the
         * value set by that same countDown call.
         */
        private boolean canceled = false;

        public MessagePacketLock() {

            super(null);
        }


        public MessagePacketLock(FixedHeader fixedHeader) {

            super(fixedHeader);
        }

        public MessagePacketLock(int sequenceId) {

            super(sequenceId);
        }


        @Override
        public EncryptType getEncryptType() {

            throw new UnsupportedOperationException();

        }

        @Override
        public byte[] encodeBody() {

            throw new UnsupportedOperationException();
        }

        @Override
        public void decodeBody(DynamicByteBuffer dbb) {

            throw new UnsupportedOperationException();
        }

        /**
         * true means the wake came from cancel(); false means a reply arrived or the session was
         * dropped.
         */
        public void countDown(boolean canceled) {

            this.canceled = canceled;

            countDownLatch.countDown();
        }

        private boolean await(long timeout) throws InterruptedException {

            return countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        }

        public boolean isCanceled() {

            return this.canceled;
        }

    }

    private int generateSequenceID() {
        // For example, at Integer.MAX_VALUE - 1 the next increment yields MAX_VALUE, which is
        // replaced by 0 and the counter reset, so IDs run from 0 to MAX_VALUE - 1 and then wrap.
        int sequenceID = currentSequenceID.addAndGet(1);
        if (sequenceID >= Integer.MAX_VALUE) {
            currentSequenceID.set(0);
            sequenceID = 0;
        }
        return sequenceID;
    }

}
