package com.alibaba.cchannel.kernel;

import android.content.Context;
import android.os.Handler;

import com.alibaba.cpush.client.ChannelStatus;
import com.alibaba.cpush.client.CloudChannelClient;
import com.alibaba.cpush.codec.Push;

/**
 * Hands received pushes and channel status changes on to the apps.
 */
public interface MessageBroadcastHandler {

    /**
     * Called once for each received push, with the context, handler and client the caller passes
     * in.
     */
    void onReceivedMessage(Push push, Context context, Handler handler, CloudChannelClient channelClient);

    void onChannelStatusChanged(Context context, Handler handler, ChannelStatus status);
}
