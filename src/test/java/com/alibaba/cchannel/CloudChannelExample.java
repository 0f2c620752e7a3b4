/*
 * Runs the CloudChannel client end to end under Robolectric against a channel server and a config
 * HTTP server started in-process, printing each step's result. The server URL property is set
 * before init, and the push receiver is registered before anything is pushed. The test waits until
 * the channel is ready before binding an account and pushing a message. It finishes by requesting
 * a sum both through the channel and over HTTP RPC, then unregisters and stops both servers.
 */
package com.alibaba.cchannel;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.cchannel.CloudChannelTest.Result;
import com.alibaba.cchannel.push.receiver.CPushMessageReceiver;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.impl.HTTPBasedRPCServiceClient;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.server.CloudChannelServer;
import com.alibaba.cchannel.server.ConfigHttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: CloudChannel's calls against the channel server stand-in, printing what comes back. */
@RunWith(RobolectricTestRunner.class)
public class CloudChannelExample {
    @Test
    public void run() throws Exception {
        // Port 0 asks the system for any free port; the HTTP server is given the channel server,
        // and its url() is used below.
        CloudChannelServer channel = CloudChannelServer.start(0);
        ConfigHttpServer http = ConfigHttpServer.start(channel, 0);
        System.setProperty(CloudChannelConstants.SERVER_URL_PROPERTY, http.url());
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        CloudChannel cc = CloudChannel.getInstance();
        cc.init(app, Platform.CCP);
        SecurityBox box = SecurityBoxHolder.getSecurityBox();
        System.out.println("init: SID " + box.getSID() + ", app ID " + box.getAppID());
        // A copy-on-write list, because onMessage may add to it while the test thread polls it.
        List<String> messages = new CopyOnWriteArrayList<>();
        app.registerReceiver(new CPushMessageReceiver() {
            @Override
            protected void onMessage(Context context, int appID, long messageId, byte[] data) {
                messages.add("message " + messageId + " for app " + appID + ": " + new String(data));
            }
        }, new IntentFilter("com.alibaba.cchannel.action.NOTIFICATION"));
        Result<Void> registered = new Result<>();
        cc.register(app, "alice", registered);
        System.out.println("register: " + registered.get());
        // Waits until isReadyForCommunicate returns true before using the connection.
        CloudChannelTest.waitFor("the channel", cc::isReadyForCommunicate);
        System.out.println("connected: " + cc.isReadyForCommunicate() + ", device " + cc.getDeviceID());
        Result<Void> bound = new Result<>();
        cc.bindAccount("bob", bound);
        System.out.println("bindAccount bob: " + bound.get());
        channel.push(box.getAppID(), "Hello, bob".getBytes());
        // Polls until the receiver has collected at least one message, so messages.get(0) below
        // has an element.
        CloudChannelTest.waitFor("the push", () -> !messages.isEmpty());
        System.out.println("push: " + messages.get(0));
        Map<String, String> params = new HashMap<>();
        params.put("a", "20");
        params.put("b", "22");
        // Both calls send the same request, a=20 and b=22 under the SID, so their printed data can
        // be compared.
        ServiceRequest request = new ServiceRequest(box.getSID(), "sum", params);
        System.out.println("callRemote sum " + params + ": " + cc.callRemote(request).getData());
        System.out.println("HTTP RPC sum " + params + ": " + new HTTPBasedRPCServiceClient().call(request).getData());
        Result<Void> unregistered = new Result<>();
        cc.unregister(unregistered);
        System.out.println("unregister: " + unregistered.get());
        // The servers are stopped in reverse order of starting.
        http.stop();
        channel.stop();
    }
}
