/*
 * Drives the CloudChannel singleton end to end under Robolectric, against a TCP channel server and
 * an HTTP config server that start once on free ports. The client is pointed at the HTTP server
 * through a system property. Most tests initialise and register, then exercise push delivery,
 * acks, accept-time windows, remote calls, account binding and unregistering. Pushes and status
 * changes reach an anonymous CPushMessageReceiver that appends them to the shared got list, which
 * tests poll through waitFor while idling the main looper. The After hook unbinds every bound
 * service connection, so the next test starts with no kernel bound.
 */
package com.alibaba.cchannel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.core.task.RunnableTaskManager;
import com.alibaba.cchannel.kernel.support.AppMappingHelper;
import com.alibaba.cchannel.push.receiver.CPushMessageReceiver;
import com.alibaba.cchannel.push.receiver.ChannelStatus;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.impl.HTTPBasedRPCServiceClient;
import com.alibaba.cchannel.rpc.impl.TCPBasedRPCServiceClient;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.server.CloudChannelServer;
import com.alibaba.cchannel.server.ConfigHttpServer;
import com.alibaba.cchannel.utils.ThreadPoolFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CloudChannel's public calls against the channel server stand-in (TCP) and its HTTP end. */
@RunWith(RobolectricTestRunner.class)
public class CloudChannelTest {
    /**
     * Static so that they are started once in startServers, shared by every test and stopped in
     * stopServers.
     */
    static CloudChannelServer channel;
    static ConfigHttpServer http;
    /**
     * Hold the proxy properties as they were before this class set them, so stopServers can put
     * them back; null means they were unset.
     */
    static String proxyHost, proxyPort;
    /**
     * A process-wide singleton, so state left by init and register can carry over between tests;
     * unbind only drops the service bindings.
     */
    final CloudChannel cc = CloudChannel.getInstance();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Not final, because invalidSidIsFetchedAgainOffMainThread swaps in its own provider before
     * register() passes it to init.
     */
    CloudChannelInitializeProvider provider = new DefaultCloudChannelInitializeProvider();
    /**
     * Filled by the receiver as "appID:messageId:text" for messages and as the status name for
     * status changes; tests search it by exact string.
     */
    final List<String> got = new ArrayList<>();
    final CPushMessageReceiver receiver = new CPushMessageReceiver() {
        @Override
        protected void onMessage(Context context, int appID, long messageId, byte[] data) {
            // new String(data) uses the platform charset; the pushed payloads are plain ASCII, so
            // the text comes back unchanged.
            got.add(appID + ":" + messageId + ":" + new String(data));
        }

        @Override
        protected void onChannelStatusChanged(Context context, ChannelStatus status) {
            got.add(String.valueOf(status));
        }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets each server take a free port; the HTTP server is built on top of the channel
        // server, whose sessions back the SIDs it issues.
        channel = CloudChannelServer.start(0);
        http = ConfigHttpServer.start(channel, 0);
        // Points the client's server URL at the local HTTP server through this property.
        System.setProperty(CloudChannelConstants.SERVER_URL_PROPERTY, http.url());
        System.setProperty("robolectric.bindRealServices", "true");
        // A proxy that answers nothing: loopback must still go direct.
        proxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
        // System.setProperty returns the previous value, which is kept in proxyHost and proxyPort
        // for stopServers.
        proxyPort = System.setProperty("http.proxyPort", "9");
    }

    @AfterClass
    public static void stopServers() {
        // Clears the flag so it does not carry over to other test classes in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        // The servers stop in the reverse of the order they started.
        http.stop();
        channel.stop();
    }

    /**
     * System.setProperty rejects a null value, so a property that was unset before is cleared
     * instead of set.
     */
    static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Stops this test's kernel (its service goes once unbound). */
    @After
    public void unbind() throws Exception {
        // Loops over a copy, because unbinding can change the shadow's list of bound connections
        // while it is being iterated.
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            app.unbindService(connection);
        }
        // Runs the main-looper work that unbinding queued before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 20 s and idles the main looper on each round so posted callbacks
     * can run. The condition is checked before the deadline assert, so a condition that turns true
     * on the last poll still passes.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * value stays null until a callback fires, so get() can tell "not yet" apart from a successful
     * void result, which is stored as the string "ok". It is volatile so that a write from a
     * callback thread is seen by the polling test thread.
     */
    static class Result<T> implements RunnableCallback<T> {
        volatile Object value;

        public void onSuccess(T result) {
            value = result == null ? "ok" : result;
        }

        public void onFailed(Exception exception) {
            value = exception;
        }

        /**
         * Waits up to 20 s and returns the result, "ok", or the Exception passed to onFailed.
         */
        Object get() throws InterruptedException {
            waitFor("the callback", () -> value != null);
            return value;
        }
    }

    /**
     * The SecurityBox installed by init; tests read the SID, app key and app ID from it.
     */
    SecurityBox box() {
        return SecurityBoxHolder.getSecurityBox();
    }

    /**
     * Shared setup: init with the current provider, route both the status and the notification
     * broadcasts to the one receiver, register the "alice" account, and wait until the channel can
     * communicate.
     */
    void register() throws Exception {
        cc.init(app, Platform.CCP, provider);
        app.registerReceiver(receiver, new IntentFilter("com.alibaba.cchannel.action.CHANNEL_STATUS"));
        app.registerReceiver(receiver, new IntentFilter("com.alibaba.cchannel.action.NOTIFICATION"));
        Result<Void> registered = new Result<>();
        cc.register(app, "alice", registered);
        assertEquals("ok", registered.get());
        waitFor("the channel", cc::isReadyForCommunicate);
    }

    /** A request for the sum of two numbers, under this device's SID. */
    ServiceRequest sum(int a, int b) {
        // For example, sum(1, 2) sends a=1 and b=2, and the server answers "3".
        Map<String, String> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("b", String.valueOf(b));
        return new ServiceRequest(box().getSID(), "sum", params);
    }

    @Test
    public void initFetchesConfigAndSid() {
        // The order PARTNER, CCP, PARTNER checks that repeated init switches the platform back as
        // well as forward, with the SID, app ID and platform id matching the servers after each
        // call.
        for (Platform platform : new Platform[]{Platform.PARTNER, Platform.CCP, Platform.PARTNER}) {
            cc.init(app, platform);
            // The session found by the SID must carry the same app ID that the HTTP server maps
            // the box's app key to.
            CloudChannelServer.Session session = channel.session(box().getSID());
            assertEquals(http.appIdOf(box().getAppKey()), box().getAppID());
            assertEquals(session.appID, box().getAppID());
            assertEquals(platform.code(), cc.getPlatformId());
        }
    }

    @Test
    public void registerStartsServiceAndConnects() throws Exception {
        register();
        // The service intent must carry the SID as the "sid" extra and be limited to this app's
        // package.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(box().getSID(), started.getStringExtra("sid"));
        assertEquals(app.getPackageName(), started.getPackage());
        // CONNECTED comes as a status broadcast at some later point, so it is polled rather than
        // asserted at once.
        waitFor("CONNECTED", () -> got.contains("CONNECTED"));
    }

    @Test
    public void bindAndUnbindAccount() throws Exception {
        register();
        Result<Void> bound = new Result<>();
        cc.bindAccount("bob", bound);
        assertEquals("ok", bound.get());
        // AppMappingHelper keys its mappings by the app's uid as a string; the bound account is
        // stored under "account".
        Map<String, String> mapping = AppMappingHelper.getAppMapping().get(String.valueOf(app.getApplicationInfo().uid));
        assertEquals("bob", mapping.get("account"));
        Result<Void> unbound = new Result<>();
        cc.unbindAccount(unbound);
        assertEquals("ok", unbound.get());
        // The test takes a push result of -1 as the app being detached; it is polled because
        // detaching happens asynchronously.
        waitFor("the app detached", () -> channel.push(box().getAppID(), "x".getBytes()) == -1);
    }

    @Test
    public void pushReachesReceiver() throws Exception {
        register();
        long id = channel.push(box().getAppID(), "hello".getBytes());
        // The receiver's appID:messageId:text format means only this push can match.
        waitFor("the message", () -> got.contains(box().getAppID() + ":" + id + ":hello"));
        // The client acknowledges a delivered message with type 3; awaitAck waits up to 10 s.
        assertEquals(3, channel.awaitAck(id, 10000).type);
    }

    @Test
    public void reportSendsAck() throws Exception {
        register();
        // nanoTime gives an id that no pushed message in this run is likely to share.
        long id = System.nanoTime();
        Result<Void> reported = new Result<>();
        // report sends an ack with a type chosen by the caller, here 7, which the server must
        // record.
        cc.report(id, (byte) 7, true, reported);
        assertEquals("ok", reported.get());
        assertEquals(7, channel.awaitAck(id, 10000).type);
    }

    @Test
    public void acceptTimeHoldsBackPushes() throws Exception {
        register();
        // The window starts one hour ahead and ends two hours ahead, wrapping at midnight: at hour
        // 23 it runs from 0:00 to 1:00, so the current time falls outside it.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Result<Void> set = new Result<>();
        cc.setAcceptTime((hour + 1) % 24, 0, (hour + 2) % 24, 0, set);
        assertEquals("ok", set.get());
        long held = channel.push(box().getAppID(), "later".getBytes());
        // The held push is still acknowledged to the server; only delivery to the receiver is held
        // back.
        assertNotNull(channel.awaitAck(held, 10000));
        shadowOf(Looper.getMainLooper()).idle();
        Result<Void> reset = new Result<>();
        // Reopens the window to cover the day.
        cc.setAcceptTime(0, 0, 23, 59, reset);
        assertEquals("ok", reset.get());
        long id = channel.push(box().getAppID(), "now".getBytes());
        waitFor("the message", () -> got.contains(box().getAppID() + ":" + id + ":now"));
        // Checked after "now" has arrived, so the held "later" message was not delivered when the
        // window reopened.
        assertFalse(got.toString(), got.toString().contains("later"));
    }

    @Test
    public void callRemoteSync() throws Exception {
        register();
        // The synchronous form blocks and returns the ServiceResponse directly.
        assertEquals("3", cc.callRemote(sum(1, 2)).getData());
    }

    @Test
    public void callRemoteAsyncAtOnceEachGetsOwnAnswer() throws Exception {
        register();
        List<Result<ServiceResponse>> answers = new ArrayList<>();
        // All five calls go out before any answer is read. Each sum (2, 10002, 20002, 30002,
        // 40002) is distinct, so an answer routed to the wrong callback fails the matching assert.
        for (int i = 0; i < 5; i++) {
            answers.add(new Result<>());
            cc.callRemote(sum(i * 10000, 2), answers.get(i));
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(i * 10000 + 2), ((ServiceResponse) answers.get(i).get()).getData());
        }
    }

    @Test
    public void tcpRpcClient() throws Exception {
        register();
        // This client needs the registered channel, while the HTTP client below needs only init.
        assertEquals("7", new TCPBasedRPCServiceClient().call(sum(3, 4)).getData());
    }

    @Test
    public void httpRpcClient() throws Exception {
        cc.init(app, Platform.CCP);
        assertEquals("11", new HTTPBasedRPCServiceClient().call(sum(5, 6)).getData());
    }

    @Test
    public void unregisterStopsChannel() throws Exception {
        register();
        Result<Void> done = new Result<>();
        cc.unregister(done);
        assertEquals("ok", done.get());
        // Readiness must already be false once unregister's callback has reported success.
        assertFalse(cc.isReadyForCommunicate());
        waitFor("the app detached", () -> channel.push(box().getAppID(), "x".getBytes()) == -1);
    }

    /** The service went away (its process died): calls made meanwhile fail through their callbacks and crash nothing. */
    @Test
    public void callsWhileServiceIsGoneCrashNothing() throws Exception {
        register();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches uncaught exceptions from any thread, so a crash on a worker thread is recorded
        // instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            CountDownLatch busy = new CountDownLatch(1);
            // Blocks the single-thread pool until busy is released, so work queued by wakeup waits
            // behind it and runs only after the connection has been dropped.
            ThreadPoolFactory.getSingleThreadPool().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                }
            });
            cc.wakeup();
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                // Simulates the service process dying: each bound connection is told the service
                // disconnected.
                connection.onServiceDisconnected(null);
            }
            busy.countDown();
            // updateSID and the report without a callback must not throw; the report with a
            // callback must fail through onFailed.
            cc.updateSID(box().getSID());
            cc.report(1, false, (byte) 3);
            Result<Void> reported = new Result<>();
            cc.report(2, (byte) 3, false, reported);
            assertTrue(reported.get() instanceof Exception);
            assertEquals("[]", crashes.toString());
        } finally {
            // Puts the previous handler back even if an assert fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** A SID the server no longer knows is fetched anew, off the main thread, and the channel comes back with it. */
    @Test
    public void invalidSidIsFetchedAgainOffMainThread() throws Exception {
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        // Records, for forced fetches only, whether the fetch ran on the main thread, then
        // delegates to the default fetch.
        provider = new DefaultCloudChannelInitializeProvider() {
            @Override
            public String init(boolean isForceFetch) {
                if (isForceFetch) {
                    onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                }
                return super.init(isForceFetch);
            }
        };
        register();
        String sid = box().getSID();
        // The server drops the session, so the next call under this SID is refused and a forced
        // fetch of a new SID is expected.
        channel.forget(sid);
        cc.callRemote(sum(1, 2), new Result<>());
        waitFor("a new SID", () -> !sid.equals(box().getSID()));
        // Exactly one forced fetch must have happened, and not on the main thread.
        assertEquals("[false]", onMainThread.toString());
        waitFor("the channel", cc::isReadyForCommunicate);
        assertEquals("3", cc.callRemote(sum(1, 2)).getData());
    }

    /** Tasks held for the channel time out in the order they expire, and a slow one answers once. */
    @Test
    public void heldTasksTimeOutInTurnAndOnce() throws Exception {
        // Task a, added at t=0 with 1500 ms, expires at 1.5 s; task b, added at about t=1 s with
        // 1000 ms, expires at about 2 s. So a must fail first even though its timeout is the
        // longer one.
        RunnableTaskManager tasks = new RunnableTaskManager();
        List<String> calls = new CopyOnWriteArrayList<>();
        tasks.addTask(() -> "a", record("a", calls), 1500);
        Thread.sleep(1000);
        tasks.addTask(() -> "b", record("b", calls), 1000);
        waitFor("both timeouts", () -> calls.size() == 2);
        CountDownLatch done = new CountDownLatch(1);
        // This task sleeps 1000 ms against a 200 ms timeout, so it times out first, and its "late"
        // result must not produce a second callback.
        tasks.addTask(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            done.countDown();
            return "late";
        }, record("slow", calls), 200);
        // Runs the held tasks with results posted through a main-looper handler, which is why the
        // test idles that looper.
        tasks.executeAsyncTasks(new Handler(Looper.getMainLooper()));
        waitFor("the slow task", () -> done.getCount() == 0);
        // Gives a late callback from the slow task time to be posted before the looper is idled
        // and the list is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[a:RunnableTimeoutException, b:RunnableTimeoutException, slow:RunnableTimeoutException]",
                calls.toString());
    }

    /**
     * Records each outcome as "name:result" or "name:ExceptionSimpleName".
     */
    static RunnableCallback<Object> record(String name, List<String> calls) {
        return new RunnableCallback<Object>() {
            public void onSuccess(Object result) {
                calls.add(name + ":" + result);
            }

            public void onFailed(Exception exception) {
                calls.add(name + ":" + exception.getClass().getSimpleName());
            }
        };
    }
}
