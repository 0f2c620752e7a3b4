// Stands in for the cloud-channel server: the push channel's TCP end on 127.0.0.1, built on the
// project's own codec, with an RSA key pair and certificate generated for the run.
package com.alibaba.cchannel.server;

import com.alibaba.cchannel.security.encryption.CipherUtils;
import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cpush.client.socket.MessagePacketReader;
import com.alibaba.cpush.codec.AbstractMessage;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.AttachExtAuth;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.ConnectExtAuth;
import com.alibaba.cpush.codec.Detach;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.Disconnect;
import com.alibaba.cpush.codec.FixedHeader;
import com.alibaba.cpush.codec.PingRequest;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.ProtocolMessageFactory;
import com.alibaba.cpush.codec.Push;
import com.alibaba.cpush.codec.PushACK;
import com.alibaba.cpush.codec.Reconnect;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Request;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.StatusCode;
import com.alibaba.cpush.codec.UnknownSession;
import com.alibaba.cpush.codec.encryption.ProtocolCipherUtils;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import naga.NIOServerSocket;
import naga.NIOService;
import naga.NIOSocket;
import naga.ServerSocketObserverAdapter;
import naga.SocketObserverAdapter;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

public class CloudChannelServer {

    /** What a SID stands for: the device seed key (hex) it was opened with, the device and the app. */
    public static class Session {
        public String sid;
        public String seedKey;
        public String deviceID;
        public int appID;
    }

    /** One client connection and the state its frames set up. */
    static class Connection {
        NIOSocket socket;
        String seedKey;
        String token;
        Set<Integer> apps = ConcurrentHashMap.newKeySet();
    }

    /** Alias and password the in-tree providers read their PKCS12 private key with. */
    private static final String KEY_ALIAS = "tmp_cloud_push";
    private static final char[] KEY_PASSWORD = "KEYSTORE_PASSWORD".toCharArray();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    private final Map<NIOSocket, Connection> connections = new ConcurrentHashMap<>();
    private final Map<Long, PushACK> acks = new ConcurrentHashMap<>();
    private final AtomicInteger pushSequence = new AtomicInteger();
    private final AtomicLong messageIDs = new AtomicLong(System.currentTimeMillis());
    private Function<Request, byte[]> requestHandler = request -> request.payload;
    private NIOService service;
    private NIOServerSocket serverSocket;
    private String certificate;

    public static CloudChannelServer start(int port) throws Exception {
        CloudChannelServer server = new CloudChannelServer();
        server.generateKeys();
        server.listen(port);
        return server;
    }

    public int port() {
        return serverSocket.socket().getLocalPort();
    }

    public void stop() {
        service.close();
    }

    /** The run's X.509 certificate (PEM), whose public key a client's SecurityBox encrypts with. */
    public String certificate() {
        return certificate;
    }

    /** Opens a session for a device seed key (hex) and returns its new SID. */
    public String openSession(String seedKey, String deviceID, int appID) {
        Session session = new Session();
        session.sid = newSecret();
        session.seedKey = seedKey;
        session.deviceID = deviceID;
        session.appID = appID;
        sessions.put(session.sid, session);
        return session.sid;
    }

    public Session session(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    /** Forgets a SID: the next frame that names it is answered with UnknownSession. */
    public void forget(String sid) {
        sessions.remove(sid);
    }

    /** Drops every connection with a reset (RST), as a failing network does. */
    public void resetConnections() throws IOException {
        for (NIOSocket socket : connections.keySet()) {
            socket.socket().setSoLinger(true, 0);
            socket.close();
        }
    }

    /** Computes the payload of the Response to a Request (by default the request's own payload). */
    public void setRequestHandler(Function<Request, byte[]> handler) {
        requestHandler = handler;
    }

    /** Sends a push to every connection the app is attached on; returns its message ID, or -1 if none. */
    public long push(int appID, byte[] content) {
        long messageID = messageIDs.incrementAndGet();
        boolean sent = false;
        for (Connection connection : connections.values()) {
            if (connection.apps.contains(appID)) {
                Push push = new Push();
                push.sequenceID = pushSequence.incrementAndGet();
                push.messageID = messageID;
                push.appID = appID;
                push.content = content;
                send(connection, push);
                sent = true;
            }
        }
        return sent ? messageID : -1;
    }

    /** Waits up to millis for the client's PushACK of a message; null if none came. */
    public synchronized PushACK awaitAck(long messageID, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!acks.containsKey(messageID) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return acks.get(messageID);
    }

    private void generateKeys() throws Exception {
        // RSA blocks travel behind a one-byte signed length, so the modulus stays at 1016 bits.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1016);
        KeyPair keyPair = generator.generateKeyPair();
        AlgorithmIdentifier algorithm =
            new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name name = new X500Name("CN=127.0.0.1");
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(new BigInteger(64, random)));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        TBSCertificate tbsCertificate = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(tbsCertificate.getEncoded());
        ASN1EncodableVector fields = new ASN1EncodableVector();
        fields.add(tbsCertificate);
        fields.add(algorithm);
        fields.add(new DERBitString(signature.sign()));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(new DERSequence(fields).getEncoded()));
        certificate = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded())
            + "\n-----END CERTIFICATE-----\n";

        // The providers decode Connect/Reconnect with the private key they load from a PKCS12 file.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry(KEY_ALIAS, keyPair.getPrivate(), KEY_PASSWORD, new Certificate[]{cert});
        File file = File.createTempFile("channel-key", ".pfx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, KEY_PASSWORD);
        }
        SecurityServiceHelper helper = SecurityServiceHelper.getInstance();
        helper.getBlackBoxSecurityServiceProvider().initPrivateKey(file);
        helper.getStandardSecurityServiceProvider().initPrivateKey(file);
        file.delete();
    }

    private void listen(int port) throws IOException {
        service = new NIOService();
        serverSocket = service.openServerSocket(new InetSocketAddress("127.0.0.1", port), 50);
        serverSocket.listen(new ServerSocketObserverAdapter() {
            @Override
            public void newConnection(NIOSocket socket) {
                final Connection connection = new Connection();
                connection.socket = socket;
                connections.put(socket, connection);
                socket.setPacketReader(new MessagePacketReader());
                socket.listen(new SocketObserverAdapter() {
                    @Override
                    public void packetReceived(NIOSocket socket, byte[] packet) {
                        receive(connection, packet);
                    }

                    @Override
                    public void connectionBroken(NIOSocket socket, Exception exception) {
                        connections.remove(socket);
                    }
                });
            }
        });
        Thread thread = new Thread(() -> {
            while (service.isOpen()) {
                try {
                    service.selectBlocking();
                } catch (IOException e) {
                    break;
                }
            }
        }, "CloudChannelServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void receive(Connection connection, byte[] packet) {
        int messageType = (packet[0] & 0xF8) >> 3;
        AbstractMessage answer;
        try {
            DynamicByteBuffer buffer = new DynamicByteBuffer(packet);
            FixedHeader fixedHeader = new FixedHeader(buffer);
            AbstractMessage message = (AbstractMessage) ProtocolMessageFactory.createMessagePacket(fixedHeader);
            if (message == null) {
                throw new InvalidDataPacket("unknown_messageType");
            }
            if (message.getEncryptType() == EncryptType.noNeed) {
                message.decodeBody(buffer);
            } else if (connection.seedKey == null) {
                // No session on this connection yet, so there is no key to read the frame with.
                throw new InvalidDataPacket("no_session");
            } else if (message.getEncryptType() == EncryptType.symmetrical) {
                message.decodeBody(ProtocolCipherUtils.decryptMessageBodyByAES(fixedHeader, buffer, connection.seedKey));
            } else {
                message.decodeBody(ProtocolCipherUtils.decryptMessageBodyByRSA(fixedHeader, buffer));
            }
            answer = answer(connection, message);
        } catch (InvalidDataPacket e) {
            answer = unknownSession(messageType, StatusCode.reject_ca_expired);
        }
        if (answer != null) {
            send(connection, answer);
        }
    }

    private AbstractMessage answer(Connection connection, AbstractMessage message) throws InvalidDataPacket {
        if (message instanceof ConnectExtAuth) {
            ConnectExtAuth connect = (ConnectExtAuth) message;
            Session session = session(connect.sid);
            if (session == null) {
                return unknownSession(connect.getMessageType(), StatusCode.reject_invalid_token);
            }
            connection.seedKey = session.seedKey;
            connection.apps.add(session.appID);
            ConnectACK ack = new ConnectACK();
            ack.sequenceID = connect.sequenceID;
            ack.statusCode = StatusCode.success;
            ack.connectionToken = newToken(connection, session);
            ack.suggestionIPs = "127.0.0.1:" + port();
            ack.appID = session.appID;
            return ack;
        } else if (message instanceof AttachExtAuth) {
            AttachExtAuth attach = (AttachExtAuth) message;
            Session session = session(attach.sid);
            if (session == null) {
                return unknownSession(attach.getMessageType(), StatusCode.reject_invalid_token);
            }
            connection.apps.add(session.appID);
            AttachACK ack = new AttachACK();
            ack.sequenceID = attach.sequenceID;
            ack.statusCode = StatusCode.success;
            ack.appID = session.appID;
            return ack;
        } else if (message instanceof Detach) {
            Detach detach = (Detach) message;
            DetachACK ack = new DetachACK();
            ack.sequenceID = detach.sequenceID;
            ack.statusCode = connection.apps.remove(detach.appID) ? StatusCode.success : StatusCode.reject_invalid_token;
            ack.appID = detach.appID;
            return ack;
        } else if (message instanceof PingRequest) {
            return new PingRequestACK();
        } else if (message instanceof PushACK) {
            synchronized (this) {
                acks.put(((PushACK) message).messageID, (PushACK) message);
                notifyAll();
            }
        } else if (message instanceof Reconnect) {
            // The device ID (RSA) names the device's seed key, which opens the rest of the frame.
            Reconnect reconnect = (Reconnect) message;
            Session device = null;
            for (Session session : sessions.values()) {
                if (session.deviceID != null && session.deviceID.equals(reconnect.deviceID)) {
                    device = session;
                }
            }
            if (device == null) {
                return unknownSession(reconnect.getMessageType(), StatusCode.reject_invalid_token);
            }
            reconnect.decryptPayload(device.seedKey, reconnect.version);
            connection.seedKey = device.seedKey;
            ReconnectACK ack = new ReconnectACK();
            ack.sequenceID = reconnect.sequenceID;
            Session session = reconnect.connectionToken == null ? null : tokens.remove(reconnect.connectionToken);
            if (session != null && session.seedKey.equals(device.seedKey)) {
                connection.apps.add(session.appID);
                ack.statusCode = StatusCode.success;
                ack.connectionToken = newToken(connection, session);
            }
            return ack;
        } else if (message instanceof Request) {
            Request request = (Request) message;
            if (session(request.sid) == null) {
                return unknownSession(request.getMessageType(), StatusCode.reject_invalid_token);
            }
            Response response = new Response();
            response.sequenceID = request.sequenceID;
            response.statusCode = StatusCode.success;
            response.payload = requestHandler.apply(request);
            return response;
        } else if (message instanceof Disconnect) {
            if (connection.token != null) {
                tokens.remove(connection.token);
            }
            connection.socket.close();
        }
        return null;
    }

    private String newToken(Connection connection, Session session) {
        if (connection.token != null) {
            tokens.remove(connection.token);
        }
        connection.token = newSecret();
        tokens.put(connection.token, session);
        return connection.token;
    }

    private String newSecret() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        return CipherUtils.bytesToHexString(bytes);
    }

    private static UnknownSession unknownSession(int messageType, StatusCode statusCode) {
        UnknownSession unknownSession = new UnknownSession();
        unknownSession.sourceMessageType = (byte) messageType;
        unknownSession.statusCode = statusCode;
        return unknownSession;
    }

    private void send(Connection connection, AbstractMessage message) {
        connection.socket.write(ProtocolCipherUtils.messageToBytes(message, connection.seedKey));
    }
}
