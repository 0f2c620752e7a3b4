/*
 * Routes pushed messages and channel-status changes to apps as Android broadcasts. DefaultImpl
 * builds one table from uid string to a small map holding "appID" and "packageName". That table
 * merges the given map with the attach tasks from OfflineTaskManager. A push is broadcast to the
 * package whose appID matches; with no match, the client detaches that appID from the channel
 * instead.
 */
package com.alibaba.cchannel.kernel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alibaba.cchannel.kernel.support.AttachTask;
import com.alibaba.cchannel.kernel.support.OfflineTaskManager;
import com.alibaba.cpush.client.ChannelStatus;
import com.alibaba.cpush.client.CloudChannelClient;
import com.alibaba.cpush.codec.Push;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageBroadcastHandlerFactory {

    public MessageBroadcastHandler createPushMessageHandler(Map<String, Map<String, String>> appMapping,
                                                            OfflineTaskManager offlineTaskManager) {
        return new DefaultImpl(appMapping, offlineTaskManager);
    }

    public class DefaultImpl implements MessageBroadcastHandler {

        private Map<String, Map<String, String>> appMapping;

        public DefaultImpl(Map<String, Map<String, String>> appMapping, OfflineTaskManager offlineTaskManager) {

            // When the given map is non-null it is filled in place, so the caller's map and this
            // field are the same object.
            this.appMapping = initAppMapping(appMapping, offlineTaskManager);

        }

        private Map<String, Map<String, String>> initAppMapping(Map<String, Map<String, String>> appMapping,
                                                                OfflineTaskManager offlineTaskManager) {

            if (appMapping == null) {
                appMapping = new HashMap<String, Map<String, String>>();
            }

            List<AttachTask> attachList = offlineTaskManager.getAttachService().getAttachList();

            if (attachList != null && attachList.size() > 0) {
                for (AttachTask task : attachList) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appID", task.getAppID() + "");
                    map.put("packageName", task.getPackageName());
                    // Keys are uid strings; an attach task replaces any entry already under the
                    // same uid.
                    appMapping.put(task.getUid() + "", map);
                }
            }

            return appMapping;

        }

        @Override
        public void onReceivedMessage(Push push, Context context, Handler handler, CloudChannelClient channelClient) {

            Intent messageIntent = new Intent();

            messageIntent.setAction("com.alibaba.cchannel.action.NOTIFICATION");

            String packageName = null;

            Set<Map.Entry<String, Map<String, String>>> appSet = appMapping.entrySet();

            // Every entry is scanned with no early exit, so if several share the appID the last
            // one in iteration order wins. Each entry needs a numeric "appID" value, since
            // Integer.parseInt throws on a missing or non-numeric one.
            for (Map.Entry<String, Map<String, String>> entry : appSet) {

                Map<String, String> map = entry.getValue();

                packageName = map != null && push.appID == Integer.parseInt(map.get("appID")) ? map.get("packageName")
                        : packageName;
            }

            if (packageName != null) {

                messageIntent.setPackage(packageName);

                messageIntent.putExtra("message_data", push.content);
                messageIntent.putExtra("appID", push.appID);
                messageIntent.putExtra("messageId", push.messageID);

                // From API 12 on, broadcasts skip stopped apps unless this flag is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    messageIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }

                context.sendBroadcast(messageIntent);
            } else {
                try {
                    // With no matching package, the appID is detached from the channel; any
                    // exception from detach is logged and dropped.
                    channelClient.detach(push.appID);
                } catch (Exception e) {
                    Log.e("CloudChannel", "detach", e);
                }
            }

        }

        @Override
        public void onChannelStatusChanged(Context context, Handler handler, ChannelStatus status) {

            Intent channelStatusIntent = new Intent("com.alibaba.cchannel.action.CHANNEL_STATUS");
            channelStatusIntent.putExtra("channel_status", convertStatus(status));
            context.sendBroadcast(channelStatusIntent);

        }

        /**
         * Status values other than these three give null, which is then put as the extra.
         */
        private String convertStatus(ChannelStatus status) {
            String result = null;
            if (ChannelStatus.CONNECTED == status) {
                result = "connected";
            } else if (ChannelStatus.CONNECTING == status) {
                result = "connecting";
            } else if (ChannelStatus.DISCONNECTED == status) {
                result = "disconnected";
            }
            return result;
        }
    }

}
