/*
 * Runs the channel kernel behind the shared service. start or wakeup triggers attempt, which first
 * posts the next back-off retry, then loads the server list and opens a fresh client. Once the
 * socket opens, handshake resumes with the stored token or connects with the SID, and connected
 * marks the channel ready, starts the ping loop and replays offline reports. Breaks, timeouts,
 * open failures and missed pongs go through lost, which schedules a quick retry. The ready flag
 * gates the binder calls that need the channel, and callers of waitReady block on readyLock until
 * it turns true.
 */
package com.alibaba.cchannel.kernel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.cchannel.CloudChannel;
import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.core.AbstractDynamicService;
import com.alibaba.cchannel.core.IChannelService;
import com.alibaba.cchannel.core.config.ConfigManager;
import com.alibaba.cchannel.kernel.support.AppMappingHelper;
import com.alibaba.cchannel.kernel.support.KeepAliveUtils;
import com.alibaba.cchannel.kernel.support.NetworkUtils;
import com.alibaba.cchannel.kernel.support.OfflineTaskManager;
import com.alibaba.cchannel.kernel.support.ReportTask;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cpush.client.ChannelException;
import com.alibaba.cpush.client.ChannelStatus;
import com.alibaba.cpush.client.CloudChannelClient;
import com.alibaba.cpush.client.ServerCallback;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.PingRequest;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.Push;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.StatusCode;
import com.alibaba.cpush.codec.UnknownSession;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The channel kernel run by {@link com.alibaba.cchannel.core.ServiceContainer}: it owns the channel
 * client, connects with the host app's SID (resuming with the connection token after a break),
 * keeps the channel alive, retries with back-off, hands pushes and status changes to the apps,
 * replays offline reports once connected and serves the apps through {@link IChannelService}.
 */
public class ChannelService extends AbstractDynamicService implements ServerCallback {

    private static final String TAG = "CloudChannel";
    /**
     * Base retry delay in milliseconds: attempt doubles it for each failed try, at most four
     * times, and caps the result at MAX_RETRY_DELAY.
     */
    private static final long RETRY_DELAY = 20000L;
    private static final long MAX_RETRY_DELAY = 300000L;

    /**
     * Replaced on every attempt; volatile so that binder and network threads see the newest
     * client.
     */
    private volatile InternalCloudChannelClient channelClient;
    private OfflineTaskManager offlineTaskManager;
    private AppMappingHelper appMappingHelper;
    private MessageBroadcastHandler messageHandler;
    private NetworkTaskHelper networkTaskHelper;
    private Handler handler;

    private final Object readyLock = new Object();
    private volatile boolean ready;
    /**
     * Set when a ping goes out and cleared by onPingResponse; if it is still set at the next tick,
     * no pong came back within keepAlive seconds.
     */
    private volatile boolean pongPending;
    /**
     * Kept across breaks so handshake can resume the session; it is cleared when a resume fails,
     * when a new SID arrives and on an unknown session.
     */
    private volatile String connectionToken;
    private int keepAlive;
    /**
     * Failed tries since the last successful connect; it drives the back-off in attempt and is
     * reset to 0 by connected.
     */
    private int retryCount;
    /**
     * Minutes of the day [start, end] in which pushes are handed on; null means always.
     */
    private volatile int[] acceptTime;

    /**
     * Posted on the main-looper handler, but the attempt itself is moved to a network thread
     * because it does HTTP and socket work.
     */
    private final Runnable attemptTask = new Runnable() {
        @Override
        public void run() {
            runNetworkTask(new Runnable() {
                @Override
                public void run() {
                    attempt();
                }
            }, "attempt");
        }
    };

    /**
     * Reschedules itself every keepAlive seconds while ready. A ping still unanswered at the next
     * tick makes the channel count as lost; a stop or lost cancels the loop through
     * removeCallbacks.
     */
    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (!ready) {
                return;
            }
            if (pongPending) {
                lost();
                return;
            }
            pongPending = true;
            channelClient.ping();
            handler.postDelayed(this, keepAlive * 1000L);
        }
    };

    /**
     * Drops the mapping of the package named in the detach broadcast.
     */
    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appMappingHelper.removeApp(intent.getStringExtra("packageName"));
        }
    };

    @Override
    public byte getSDKVersion() {
        return CloudChannel.SDK_VERSION;
    }

    public CloudChannelClient getChannelClient() {
        return channelClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Retries and pings are posted to the main looper, so attemptTask and pingTask run one at
        // a time on that thread.
        handler = new Handler(Looper.getMainLooper());
        offlineTaskManager = new OfflineTaskManager(hostService);
        appMappingHelper = new AppMappingHelper(this, offlineTaskManager);
        messageHandler = new MessageBroadcastHandlerFactory().createPushMessageHandler(
                AppMappingHelper.getAppMapping(), offlineTaskManager);
        networkTaskHelper = new NetworkTaskHelper(this);
        // Unregistered again in onDestroy.
        hostService.registerReceiver(detachReceiver, new IntentFilter("com.alibaba.cpush.app.detach"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start();
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        start();
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        hostService.unregisterReceiver(detachReceiver);
    }

    private void start() {
        // compareAndSet lets only the first start or bind trigger an attempt; later ones do
        // nothing while the channel is started.
        if (started.compareAndSet(false, true)) {
            attemptTask.run();
        }
    }

    /**
     * Starts the channel if it is not running, and tries at once when it is not connected.
     */
    @Override
    public void wakeup() {
        // getAndSet marks the channel started in either case, and only a started, ready channel
        // returns early. Otherwise any pending retry is dropped and an attempt begins now,
        // skipping the back-off wait.
        if (started.getAndSet(true) && ready) {
            return;
        }
        handler.removeCallbacks(attemptTask);
        attemptTask.run();
    }

    private void stop() {
        // Clearing started first makes any attempt already queued return at once.
        started.set(false);
        setReady(false);
        handler.removeCallbacks(attemptTask);
        handler.removeCallbacks(pingTask);
        if (channelClient != null) {
            channelClient.disconnect();
        }
    }

    /**
     * A ChannelException reported by the helper is only logged; no retry is scheduled from here.
     */
    private void runNetworkTask(final Runnable task, String tag) {
        networkTaskHelper.executeNetworkTask(new NetworkTaskHelper.NetworkTask() {
            @Override
            public void invoke() throws ChannelException {
                task.run();
            }

            @Override
            public void onException(ChannelException e) {
                Log.e(TAG, "network task", e);
            }
        }, tag);
    }

    /**
     * One connection attempt on a new client; the next one is scheduled first and cancelled once
     * this one connects. Callbacks of the closed client arrive while not ready and are ignored.
     */
    private void attempt() {
        if (!started.get()) {
            return;
        }
        handler.removeCallbacks(attemptTask);
        // The next try is posted before this one does any work, so a hanging or failing try still
        // leads to another. The delays are 20 s, 40 s, 80 s, 160 s, then 300 s, because the shift
        // stops at 4 and 320 s exceeds the cap.
        handler.postDelayed(attemptTask, Math.min(RETRY_DELAY << Math.min(retryCount++, 4), MAX_RETRY_DELAY));
        messageHandler.onChannelStatusChanged(hostService, handler, ChannelStatus.CONNECTING);
        // The old client is closed first; its later callbacks find ready false, so lost ignores
        // them.
        if (channelClient != null) {
            channelClient.closeChannel();
        }
        try {
            ConfigManager.Config config = new ConfigManager(hostService, CloudChannelConstants.get_CONFIG_FETCH_URL(),
                    getSDKVersion(), mainPlatformKey).loadConfig(ConfigManager.ConfigType.server, isDevelopModel());
            // Returning here ends this try, but the retry posted above still fires.
            if (config == null || config.serverInfos.length == 0) {
                Log.e(TAG, "no channel server in the config");
                return;
            }
            // This service is the client's callback, so onChannelOpened and the other events
            // arrive here.
            channelClient = new InternalCloudChannelClient(this, config.serverInfos);
            channelClient.openChannel();
        } catch (Exception e) {
            Log.e(TAG, "failed to load the channel config", e);
        }
    }

    /**
     * Runs on a network thread once the socket is open: resume with the token if there is one,
     * otherwise connect with the SID.
     */
    private void handshake() {
        // 1 for Wi-Fi, 0 for any other network.
        byte network = (byte) (NetworkUtils.isWifi(hostService) ? 1 : 0);
        // A resume is tried first; a failed or unanswered one drops the token and falls through to
        // a full SID connect on the same socket.
        if (connectionToken != null) {
            ReconnectACK ack = get(channelClient.reconnect(getSDKVersion(), network,
                    SecurityBoxHolder.getSecurityBox().getDeviceID(false), connectionToken, false));
            if (ack != null && ack.statusCode == StatusCode.success) {
                connected(ack.connectionToken, ack.keepAlive);
                return;
            }
            connectionToken = null;
        }
        ConnectACK ack = get(channelClient.connectWithSID(getSDKVersion(), network, mainPlatformKey, mainAppSID,
                mainAppAccount, mainPackageName));
        // On failure ready stays false, and the retry posted by attempt makes the next try.
        if (ack == null || ack.statusCode != StatusCode.success) {
            Log.e(TAG, "connect failed: " + (ack == null ? "no answer" : ack.statusCode));
            return;
        }
        // The app id assigned by the server replaces the main one only when it is positive.
        if (ack.appID > 0) {
            mainAppID = ack.appID;
        }
        connected(ack.connectionToken, ack.keepAlive);
    }

    private void connected(String token, short serverKeepAlive) {
        connectionToken = token;
        // The server's keep-alive, in seconds, is used when positive; otherwise the local default
        // from KeepAliveUtils applies.
        keepAlive = serverKeepAlive > 0 ? serverKeepAlive : KeepAliveUtils.getKeepAliveTime(hostService);
        retryCount = 0;
        pongPending = false;
        // Cancels the back-off retry before marking the channel ready; setReady also wakes binder
        // calls blocked in waitReady.
        handler.removeCallbacks(attemptTask);
        setReady(true);
        messageHandler.onChannelStatusChanged(hostService, handler, ChannelStatus.CONNECTED);
        // Offline reports are replayed only after ready is set, on the client that just connected.
        offlineTaskManager.executeOfflineTask(channelClient, handler);
        handler.removeCallbacks(pingTask);
        handler.postDelayed(pingTask, keepAlive * 1000L);
    }

    /**
     * The connected channel is gone: tell the apps and try again shortly.
     */
    private void lost() {
        // The guard makes lost run once per connection and ignores events from a closed client
        // while a new one is connecting; in that case the retry posted by attempt still comes.
        if (!ready) {
            return;
        }
        setReady(false);
        handler.removeCallbacks(pingTask);
        messageHandler.onChannelStatusChanged(hostService, handler, ChannelStatus.DISCONNECTED);
        if (started.get()) {
            handler.removeCallbacks(attemptTask);
            // Quick retry after 5 s (a quarter of RETRY_DELAY), replacing any pending back-off
            // retry.
            handler.postDelayed(attemptTask, RETRY_DELAY / 4);
        }
    }

    private void setReady(boolean value) {
        synchronized (readyLock) {
            ready = value;
            // notifyAll under the lock wakes every waitReady caller so each one rechecks ready.
            readyLock.notifyAll();
        }
    }

    /**
     * Blocks a binder thread for up to the 15 s data timeout. An interrupt stops the wait early,
     * and a channel still not ready then makes the call throw RemoteException.
     */
    private void waitReady() throws RemoteException {
        long end = System.currentTimeMillis() + CloudChannelConstants.get_DATA_RESPONSE_TIMEOUT();
        synchronized (readyLock) {
            long left;
            // Waits only for the time left, so wakeups without a state change cannot stretch the
            // total past the timeout.
            while (!ready && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    readyLock.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (!ready) {
            throw new RemoteException("channel not ready");
        }
    }

    /**
     * Blocks with no time limit; any failure gives null, which callers report as "no answer".
     */
    private static <T> T get(Future<T> future) {
        try {
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean inAcceptTime() {
        int[] window = acceptTime;
        if (window == null) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Minutes from midnight, both ends inclusive. When start is after end the window spans
        // midnight: 22:00 to 06:00 is [1320, 360], so 23:30 (1410) is inside and 12:00 (720) is
        // outside.
        return window[0] <= window[1] ? minute >= window[0] && minute <= window[1]
                : minute >= window[0] || minute <= window[1];
    }

    private String packageOf(int uid) {
        String[] packages = hostService.getPackageManager().getPackagesForUid(uid);
        // Takes the first package of the uid; when no package is known it falls back to the main
        // package.
        return packages != null && packages.length > 0 ? packages[0] : mainPackageName;
    }

    private int appIdOf(int uid) {
        Map<String, String> info = AppMappingHelper.getAppMapping().get(String.valueOf(uid));
        // The mapping is keyed by uid as text; a caller without a mapped appID counts as the main
        // app.
        return info != null && info.get("appID") != null ? Integer.parseInt(info.get("appID")) : mainAppID;
    }

    private void detachApp(int uid) {
        // The app id is read before the mapping is removed, because appIdOf looks it up in that
        // mapping.
        int appID = appIdOf(uid);
        appMappingHelper.removeApp(uid);
        // The server is told to detach only while connected, but the local mapping is dropped in
        // either case.
        if (ready) {
            get(channelClient.detach(appID));
        }
    }

    private final IChannelService.Stub binder = new IChannelService.Stub() {

        @Override
        public void unregister() {
            // Every caller is detached, but only an unregister from the main package also stops
            // the channel and the service.
            int uid = Binder.getCallingUid();
            detachApp(uid);
            if (mainPackageName.equals(packageOf(uid))) {
                stop();
                messageHandler.onChannelStatusChanged(hostService, handler, ChannelStatus.DISCONNECTED);
                hostService.stopSelf();
            }
        }

        @Override
        public String getDeviceID() {
            return SecurityBoxHolder.getSecurityBox().getDeviceID(false);
        }

        @Override
        public void bindAccountWithSID(int appKey, int platformId, String sid, String account) throws RemoteException {
            int uid = Binder.getCallingUid();
            String packageName = packageOf(uid);
            // Blocks for up to the data timeout until the channel connects, and throws
            // RemoteException if it does not.
            waitReady();
            AttachACK ack = get(channelClient.attachWithSID(getSDKVersion(), platformId, sid, account, packageName));
            if (ack == null || ack.statusCode != StatusCode.success) {
                throw new RemoteException("attach failed: " + (ack == null ? "no answer" : ack.statusCode));
            }
            // The app id from the server is used when positive; otherwise the appKey the caller
            // passed is used.
            appMappingHelper.mappingApp(uid, ack.appID > 0 ? ack.appID : appKey, packageName, account);
            if (mainPackageName.equals(packageName)) {
                mainAppAccount = account;
            }
        }

        @Override
        public void unbindAccount() {
            detachApp(Binder.getCallingUid());
        }

        /**
         * Sent as a PushACK of the given type; kept for later when the channel is down and
         * persistence is asked for.
         */
        @Override
        public void reportMessage(long messageId, byte type, boolean persistence) throws RemoteException {
            // When the channel is up the ack goes out at once. When it is down and persistence is
            // set, the report is queued and replayed by connected. Otherwise the caller gets a
            // RemoteException.
            int appID = appIdOf(Binder.getCallingUid());
            if (ready) {
                channelClient.pushAck(messageId, appID, type);
            } else if (persistence) {
                ReportTask task = new ReportTask();
                task.setMsgId(messageId);
                task.setStatus(type);
                task.setAppID(appID);
                offlineTaskManager.addTask(task);
            } else {
                throw new RemoteException("channel not ready");
            }
        }

        @Override
        public void setAcceptTime(int startHour, int startMinute, int endHour, int endMinute) {
            // Stored as minutes of the day, so 8:30 to 22:00 becomes [510, 1320].
            acceptTime = new int[]{startHour * 60 + startMinute, endHour * 60 + endMinute};
        }

        @Override
        public void wakeup() {
            ChannelService.this.wakeup();
        }

        @Override
        public boolean isReadyForCommunicate() {
            return ready;
        }

        /**
         * A new SID: drop the session and connect again with it.
         */
        @Override
        public void reconnect(String sid) {
            // The token is cleared so that handshake skips the resume and connects with the new
            // SID.
            mainAppSID = sid;
            connectionToken = null;
            restart();
        }

        @Override
        public String getMainPackageName() {
            return mainPackageName;
        }

        @Override
        public byte getSDKVersion() {
            return ChannelService.this.getSDKVersion();
        }

        @Override
        public void _mappingMaster(int appID, String account) {
            mainAppID = appID;
            if (account != null) {
                mainAppAccount = account;
            }
            appMappingHelper.mappingApp(Binder.getCallingUid(), appID, mainPackageName, account);
        }

        @Override
        public void restart() {
            // Marking the channel not ready first makes wakeup skip its early return and start a
            // fresh attempt.
            setReady(false);
            handler.removeCallbacks(pingTask);
            ChannelService.this.wakeup();
        }

        @Override
        public byte[] request(byte version, int platformId, String sid, byte[] body) throws RemoteException {
            // Unlike bindAccountWithSID this does not wait for the channel; it fails at once when
            // the channel is not connected.
            if (!ready) {
                throw new RemoteException("channel not ready");
            }
            Response response = get(channelClient.request(version, platformId, sid, body));
            if (response == null || response.statusCode != StatusCode.success) {
                throw new RemoteException("request failed: " + (response == null ? "no answer" : response.statusCode));
            }
            return response.payload;
        }
    };

    // ---------------------------- ServerCallback ------------------------------------//

    @Override
    public void onChannelOpening() {
    }

    @Override
    public void onChannelOpened() {
        // handshake blocks on the server's replies, so it runs on a network thread rather than the
        // callback thread.
        runNetworkTask(new Runnable() {
            @Override
            public void run() {
                handshake();
            }
        }, "handshake");
    }

    @Override
    public void onChannelBroken() {
        lost();
    }

    @Override
    public void onSocketTimeout() {
        lost();
    }

    @Override
    public void onChannelOpenFailed(Exception e) {
        Log.e(TAG, "channel open failed", e);
        lost();
    }

    @Override
    public void onPing(PingRequest ping) {
        // Server pings are answered at once on the current client.
        channelClient.pong();
    }

    @Override
    public void onPingResponse(PingRequestACK pong) {
        // Clearing the flag keeps the next pingTask tick from treating the channel as lost.
        pongPending = false;
    }

    /**
     * Acknowledged as received (PushACK of the Push type), then handed to the app within the
     * accept time.
     */
    @Override
    public void onPush(Push push) {
        // The ack goes out before the accept-time check, so pushes outside the window are still
        // acknowledged but not delivered.
        channelClient.pushAck(push.messageID, push.appID, (byte) 3);
        if (inAcceptTime()) {
            messageHandler.onReceivedMessage(push, hostService, handler, channelClient);
        }
    }

    /**
     * The server does not know the session: a refused resume only drops the token; otherwise the
     * SID is stale and the apps are told to fetch a new one.
     */
    @Override
    public void onUnknownSession(UnknownSession unknownSession) {
        // The token is cleared in every case, so the next handshake connects with the SID instead
        // of resuming.
        connectionToken = null;
        if (unknownSession.sourceMessageType != 12) {
            lost();
            hostService.sendBroadcast(new Intent("com.alibaba.cchannel.action.CHANNEL_SID_INVALID"));
        }
    }

    @Override
    public void onInvalidDataPacket(InvalidDataPacket invalidDataPacket) {
        Log.e(TAG, "invalid data packet", invalidDataPacket);
    }

    @Override
    public void onConnect(ConnectACK connectAck) {
    }

    @Override
    public void onReconnect(ReconnectACK reconnectAck) {
    }

    @Override
    public void onAttach(AttachACK attachAck) {
    }

    @Override
    public void onDetach(DetachACK detachAck) {
    }

    @Override
    public void onInnerResponse(InnerResponse response) {
    }

    @Override
    public void onResponse(Response response) {
    }
}
