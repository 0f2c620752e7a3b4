/*
 * Runs the push protocol over one non-blocking TCP socket. openChannel creates or reuses an
 * NIOService, opens a socket to the first configured server, attaches a MessagePacketReader to
 * split the byte stream into frames, and starts a thread that loops on selection. Each received
 * frame is decoded, decrypted according to its packet type with RSA, with AES under the seed key,
 * or not at all, and passed to the ServerCallback method for its class. Outgoing packets go
 * through MessageSendUtils. The seed key from the last Connect sent is used in both directions, so
 * a Connect must come before any symmetrically encrypted traffic.
 */
package com.alibaba.cpush.client.socket;

import com.alibaba.cchannel.config.ServerInfo;
import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cpush.client.ServerCallback;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.Connect;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.FixedHeader;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.ProtocolMessageFactory;
import com.alibaba.cpush.codec.Push;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.UnknownSession;
import com.alibaba.cpush.codec.encryption.ProtocolCipherUtils;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

import java.io.EOFException;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import naga.ExceptionObserver;
import naga.NIOService;
import naga.NIOSocket;
import naga.SocketObserverAdapter;

/**
 * socket网络通信层<br/>
 */
public class CloudChannelSocketClient {

    NIOService nioService = null;
    private NIOSocket clientSocket = null;
    /**
     * Volatile so that a running loop sees a later openChannel replace it, and stops.
     */
    volatile Thread socketThread;
    /**
     * Seed key of the last Connect sent; it is read on the socket thread to decrypt symmetrical
     * packets and is used to encrypt outgoing ones.
     */
    String seedKey;
    /**
     * Written by the socket thread and cleared from caller threads, hence atomic.
     */
    AtomicBoolean connected = new AtomicBoolean(false);

    private SocketObserverAdapter socketObserver = new SocketObserverAdapter() {

        @Override
        public void connectionOpened(NIOSocket socket) {
            // Marks the TCP connection as up before any ConnectACK arrives, so isConnected can be
            // true before the handshake.
            connected.set(true);
            if (callback != null) {
                callback.onChannelOpened();
            }
        }

        @Override
        public void connectionBroken(NIOSocket socket, Exception exception) {
            connected.set(false);
            if (callback != null) {
                // A refused connection is an open failure; end-of-stream and any other I/O error
                // break the channel. A close of our own (no exception) only clears the flag.
                if (exception instanceof EOFException) {
                    callback.onChannelBroken();
                } else if (exception instanceof ConnectException) {
                    callback.onChannelOpenFailed(exception);
                } else if (exception != null) {
                    callback.onChannelBroken();
                }
            }
        }

        @Override
        public void packetReceived(NIOSocket socket, byte[] packetBytes) {
            // Each call receives exactly one frame, as cut by MessagePacketReader.
            DynamicByteBuffer message = new DynamicByteBuffer(packetBytes);
            try {
                FixedHeader fixedHeader = new FixedHeader(message);
                // The factory builds an empty packet of the class for the header's message type; a
                // null means the type is unknown, and it is reported below as an invalid packet.
                MessagePacket messagePacket = ProtocolMessageFactory.createMessagePacket(fixedHeader);
                if (messagePacket == null) {
                    throw new InvalidDataPacket("unknown_messageType");
                }

                // The packet's class decides how its body is decrypted: with RSA, with AES under
                // the current seed key, or not at all.
                EncryptType encryptType = messagePacket.getEncryptType();
                if (encryptType == EncryptType.asymmetrical) {
                    messagePacket.decodeBody(ProtocolCipherUtils.decryptMessageBodyByRSA(fixedHeader, message));
                } else if (encryptType == EncryptType.symmetrical) {
                    messagePacket
                        .decodeBody(ProtocolCipherUtils.decryptMessageBodyByAES(fixedHeader, message, seedKey));
                } else {
                    messagePacket.decodeBody(message);
                }

                if (callback != null) {
                    if (messagePacket instanceof ConnectACK) {
                        // Set again on any ConnectACK, whatever its status code.
                        connected.set(true);
                        callback.onConnect((ConnectACK) messagePacket);
                    } else if (messagePacket instanceof ReconnectACK) {
                        callback.onReconnect((ReconnectACK) messagePacket);
                    } else if (messagePacket instanceof AttachACK) {
                        callback.onAttach((AttachACK) messagePacket);
                    } else if (messagePacket instanceof DetachACK) {
                        callback.onDetach((DetachACK) messagePacket);
                    } else if (messagePacket instanceof PingRequestACK) {
                        callback.onPingResponse((PingRequestACK) messagePacket);
                    } else if (messagePacket instanceof UnknownSession) {
                        callback.onUnknownSession((UnknownSession) messagePacket);
                    } else if (messagePacket instanceof Push) {
                        callback.onPush((Push) messagePacket);
                    } else if (messagePacket instanceof Response) {
                        callback.onResponse((Response) messagePacket);
                    } else if (messagePacket instanceof InnerResponse) {
                        callback.onInnerResponse((InnerResponse) messagePacket);
                    }
                }
            } catch (InvalidDataPacket invalidDataPacket) {
                if (callback != null) {
                    callback.onInvalidDataPacket(invalidDataPacket);
                }
            }
        }

        @Override
        public void packetSent(NIOSocket socket, Object tag) {

        }
    };

    ServerCallback callback;

    private ServerInfo[] serverInfos;

    public CloudChannelSocketClient(ServerCallback callback, ServerInfo... serverInfos) {
        this.serverInfos = serverInfos;
        this.callback = callback;
    }

    /**
     * Also loads the public key from the file into the black-box provider obtained from the
     * SecurityServiceHelper instance.
     */
    public CloudChannelSocketClient(File publicKeyFile, ServerCallback callback, ServerInfo... serverInfos) {
        this.serverInfos = serverInfos;
        this.callback = callback;
        SecurityServiceHelper.getInstance().getBlackBoxSecurityServiceProvider().initPublicKey(publicKeyFile);
    }

    /**
     * Can be called again to reconnect: it closes any open socket, keeps a service that is still
     * open, and starts a new selection thread that retires the previous one.
     */
    public void openChannel() {
        if (callback != null) {
            callback.onChannelOpening();
        }
        if (clientSocket != null && clientSocket.isOpen()) {
            clientSocket.close();
        }
        try {
            if (nioService == null || !nioService.isOpen()) {
                nioService = new NIOService();
                // Errors raised inside the service are split into timeouts and open failures,
                // whichever stage they come from.
                nioService.setExceptionObserver(new ExceptionObserver() {
                    public void notifyExceptionThrown(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            if (callback != null) {
                                callback.onSocketTimeout();
                            }
                        } else {
                            if (callback != null) {
                                callback.onChannelOpenFailed(new Exception(e));
                            }
                        }
                    }
                });
            }
            // Only the first server is tried; changeServerInfos takes effect at the next
            // openChannel.
            ServerInfo serverInfo = serverInfos[0];
            clientSocket = nioService.openSocket(serverInfo.ip, serverInfo.port);
        } catch (Throwable e) {
            // A refused or failed socket open is reported as a timeout and anything else as an
            // open failure; neither case sets up a reader or a thread.
            if (callback != null) {
                if (e instanceof ConnectException || e instanceof SocketException) {
                    callback.onSocketTimeout();
                } else {
                    callback.onChannelOpenFailed(new Exception(e));
                }
            }
            return;
        }
        // The reader must be in place before listen, so that the first bytes are already split
        // into frames.
        clientSocket.setPacketReader(new MessagePacketReader());
        clientSocket.listen(socketObserver);
        // This thread drives all socket events of its service, so every callback runs on it; it
        // exits when closeChannel closes that service, when selection throws, or when a later
        // openChannel has started the next thread.
        final NIOService service = nioService;
        socketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (service.isOpen() && socketThread == Thread.currentThread()) {
                    try {
                        service.selectBlocking();
                    } catch (Throwable e) {
                        // A selection failure ends the loop; a timeout and any other error go to
                        // different callbacks.
                        if (callback != null && !socketThread.isInterrupted()) {
                            if (e instanceof SocketTimeoutException) {
                                callback.onSocketTimeout();
                            } else {
                                callback.onChannelBroken();
                            }
                        }
                        break;
                    }
                }
            }
        }, "CloudChannelSocket-Thread");
        socketThread.setPriority(Thread.NORM_PRIORITY);
        socketThread.start();
    }

    /**
     * True from the socket opening or a ConnectACK until the connection breaks or closeChannel
     * runs, so it does not prove the handshake succeeded.
     */
    public boolean isConnected() {
        return connected.get();
    }

    public void closeChannel() {
        connected.set(false);
        if (nioService != null && nioService.isOpen()) {
            nioService.close();
        }
        // The close runs later on the socket thread, so the next openChannel builds a new service
        // rather than reusing this closing one.
        nioService = null;
    }

    /**
     * Storing a Connect's seed key before the write makes it the key for every later send and for
     * decrypting replies.
     */
    public void sendMessage(MessagePacket message) {
        if (message instanceof Connect) {
            this.seedKey = ((Connect) message).seedKey;
        }
        MessageSendUtils.sendMessage(clientSocket, message, this.seedKey);
    }

    /**
     * Encrypts this message only with the given key and leaves the stored seed key unchanged.
     */
    public void sendMessage(MessagePacket message, String seedKey) {
        MessageSendUtils.sendMessage(clientSocket, message, seedKey);
    }

    /**
     * Replaces the server list without touching the open socket.
     */
    public void changeServerInfos(ServerInfo... serverInfos) {
        this.serverInfos = serverInfos;
    }
}
