/*
 * Tests the kernel's InternalCloudChannelClient over a real socket against a CloudChannelServer on
 * a free port. A SecurityBox built by a dynamic proxy encrypts and decrypts payloads with AES
 * under a seed key that the server's sessions share. Before each test a new session is opened,
 * then the channel is opened and connected by SID, while ServerCallback calls are queued in events
 * for next() to pick out by type. Tests check connect and attach answers, ping, push and ack,
 * requests, unknown sessions, reopening, resets, and how MessagePacketReader splits frames.
 */
package com.alibaba.cchannel.kernel;

import static org.junit.Assert.*;

import com.alibaba.cchannel.config.ServerInfo;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;
import com.alibaba.cchannel.server.CloudChannelServer;
import com.alibaba.cpush.client.ServerCallback;
import com.alibaba.cpush.client.socket.MessagePacketReader;
import com.alibaba.cpush.codec.*;
import com.alibaba.cpush.codec.encryption.ProtocolCipherUtils;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The kernel's channel client (over CloudChannelSocketClient) against the channel server stand-in. */
public class ChannelClientTest {
    static CloudChannelServer server;
    static String seed;
    String sid;
    InternalCloudChannelClient client;
    ConnectACK connectAck;
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = CloudChannelServer.start(0);
        // Every request is answered with "re:" + payload + "@" + platformId, so a request of "q1"
        // on platform 7 yields "re:q1@7".
        server.setRequestHandler(r -> ("re:" + new String(r.payload) + "@" + r.platformId).getBytes());
        // The device's SecurityBox: payloads under a seed key the server learns with the session.
        SecurityServiceProvider aes = SecurityServiceHelper.getInstance().getStandardSecurityServiceProvider();
        seed = aes.generateSeedKey();
        // encryptPayload goes to AES encryption and every other SecurityBox method goes to AES
        // decryption, all under the same seed.
        SecurityBoxHolder.init((SecurityBox) Proxy.newProxyInstance(SecurityBox.class.getClassLoader(),
                new Class<?>[]{SecurityBox.class}, (p, m, a) -> m.getName().equals("encryptPayload")
                        ? aes.encryptDataWithAES((byte[]) a[0], seed) : aes.decryptDataWithAES((byte[]) a[0], seed)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void connect() throws Exception {
        // Each test gets a new session for app 1001 under the shared seed, and the returned SID is
        // used to connect.
        sid = server.openSession(seed, "device-1", 1001);
        ServerCallback callback = (ServerCallback) Proxy.newProxyInstance(ServerCallback.class.getClassLoader(),
                new Class<?>[]{ServerCallback.class}, (p, m, a) -> events.add(a == null ? m.getName() : a[0]));
        client = new InternalCloudChannelClient(callback, new ServerInfo("127.0.0.1", server.port()));
        client.openChannel();
        // Skips earlier events until the open notification arrives; next throws if none comes
        // within 10 s.
        while (!"onChannelOpened".equals(next(String.class))) {
        }
        // get() blocks until the ConnectACK arrives.
        connectAck = client.connectWithSID((byte) 17, (byte) 1, 3, sid, "alice", "com.lantetro.main").get();
    }

    @After
    public void disconnect() {
        client.disconnect();
    }

    @SuppressWarnings("unchecked")
    <T> T next(Class<T> type) throws InterruptedException {
        for (Object e; (e = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(e)) {
                return (T) e;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void connectsWithSid() {
        assertEquals(StatusCode.success, connectAck.statusCode);
        // The ack carries the app ID the session was opened with.
        assertEquals(1001, connectAck.appID);
        assertNotNull(connectAck.connectionToken);
        assertTrue(client.isConnected());
    }

    @Test
    public void attachesAnotherApp() throws Exception {
        // A second session on the same device, for app 1002, attaches over the same connection.
        AttachACK ack = client.attachWithSID((byte) 17, 3, server.openSession(seed, "device-1", 1002), "bob", "x.y").get();
        assertEquals(StatusCode.success, ack.statusCode);
        assertEquals(1002, ack.appID);
    }

    @Test
    public void pingIsAnswered() throws Exception {
        client.ping();
        assertNotNull(next(PingRequestACK.class));
    }

    @Test
    public void pushIsReceivedAndAcknowledged() throws Exception {
        long id = server.push(1001, "hello".getBytes());
        Push push = next(Push.class);
        assertEquals(id, push.messageID);
        assertEquals("hello", new String(push.content));
        // Acknowledged with type 3; the server must record it under the push's app ID.
        client.pushAck(push.messageID, push.appID, (byte) 3);
        PushACK ack = server.awaitAck(id, 10000);
        assertEquals(1001, ack.appID);
        assertEquals(3, ack.type);
    }

    @Test
    public void requestIsAnswered() throws Exception {
        Response response = client.request((byte) 1, 7, sid, "q1".getBytes()).get();
        assertEquals(StatusCode.success, response.statusCode);
        assertEquals("re:q1@7", new String(response.payload));
    }

    @Test
    public void requestOnUnknownSessionIsRefused() throws Exception {
        server.forget(sid);
        Future<Response> response = client.request((byte) 1, 7, sid, "q2".getBytes());
        // The server refuses with an UnknownSession naming the refused message type, and the
        // pending future then completes with null.
        assertEquals(17, next(UnknownSession.class).sourceMessageType);
        assertNull(response.get());
    }

    /** Opened again, with or without a close first, the channel works on one socket thread. */
    @Test
    public void reopenedChannelKeepsOneSocketThread() throws Exception {
        // The first round reopens without closing and the second closes first; in both, the socket
        // threads seen before must end.
        for (boolean close : new boolean[]{false, true}) {
            List<Thread> before = new ArrayList<>();
            // Snapshot of the socket threads, found by name, before reopening.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("CloudChannelSocket-Thread")) {
                    before.add(thread);
                }
            }
            if (close) {
                client.closeChannel();
            }
            client.openChannel();
            while (!"onChannelOpened".equals(next(String.class))) {
            }
            assertEquals(StatusCode.success,
                    client.connectWithSID((byte) 17, (byte) 1, 3, sid, "alice", "com.lantetro.main").get().statusCode);
            for (Thread thread : before) {
                // Waits up to 10 s for each old thread to end.
                thread.join(10000);
                assertFalse("close " + close, thread.isAlive());
            }
        }
    }

    @Test
    public void resetConnectionIsReported() throws Exception {
        // Connections dropped by the server must reach the client as onChannelBroken.
        server.resetConnections();
        assertEquals("onChannelBroken", next(String.class));
        assertFalse(client.isConnected());
    }

    /** Frames cut anywhere wait for the rest; back-to-back frames come out one by one. */
    @Test
    public void readerWaitsForSplitFrames() {
        // Two messages encoded without a key (null), giving frames of different lengths.
        UnknownSession small = new UnknownSession();
        small.sourceMessageType = 17;
        ConnectExtAuth large = new ConnectExtAuth();
        large.sid = sid;
        large.appAccount = "alice";
        large.packageName = "com.lantetro.main";
        byte[] a = ProtocolCipherUtils.messageToBytes(small, null);
        byte[] b = ProtocolCipherUtils.messageToBytes(large, null);
        MessagePacketReader reader = new MessagePacketReader();
        for (byte[] frame : new byte[][]{a, b}) {
            // Every proper prefix must yield null and leave the buffer position at 0, so no bytes
            // are consumed until the frame is whole.
            for (int cut = 1; cut < frame.length; cut++) {
                ByteBuffer part = ByteBuffer.wrap(Arrays.copyOf(frame, cut));
                assertNull("cut at " + cut, reader.nextPacket(part));
                assertEquals(0, part.position());
            }
        }
        // a followed by b in one buffer: two reads return each frame in order and a third finds
        // nothing.
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        ByteBuffer buffer = ByteBuffer.wrap(both);
        assertArrayEquals(a, reader.nextPacket(buffer));
        assertArrayEquals(b, reader.nextPacket(buffer));
        assertNull(reader.nextPacket(buffer));
    }
}
