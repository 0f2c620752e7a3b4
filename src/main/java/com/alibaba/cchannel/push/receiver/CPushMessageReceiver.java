/*
 * Dispatches three channel broadcasts by their action string. Message extras go to onMessage. The
 * status string is mapped through ChannelStatus.from and passed to onChannelStatusChanged.
 * App-info sync edits, in place, the shared map returned by AppMappingHelper.getAppMapping. Both
 * hooks do nothing by default, so a subclass handles only what it overrides, and any other action
 * is ignored.
 */
package com.alibaba.cchannel.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.cchannel.kernel.support.AppMappingHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the channel's broadcasts: NOTIFICATION (a pushed message for this app), CHANNEL_STATUS
 * and APP_INFO_SYNC (an attach record added or removed, mirrored into this process's app mapping).
 * Subclasses override the hooks they need.
 */
public abstract class CPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.alibaba.cchannel.action.NOTIFICATION".equals(action)) {
            // Missing extras arrive as appID 0, messageId 0 and null data.
            onMessage(context, intent.getIntExtra("appID", 0), intent.getLongExtra("messageId", 0),
                    intent.getByteArrayExtra("message_data"));
        } else if ("com.alibaba.cchannel.action.CHANNEL_STATUS".equals(action)) {
            // An unknown or missing status string becomes null here, so overrides must allow a
            // null status.
            onChannelStatusChanged(context, ChannelStatus.from(intent.getStringExtra("channel_status")));
        } else if ("com.alibaba.cchannel.action.APP_INFO_SYNC".equals(action)) {
            syncAppInfo(intent);
        }
    }

    /**
     * The mapping is keyed by the uid string, and each value holds appID, packageName and account
     * as strings. Any syncType other than "add", including a missing one, is treated as a removal.
     */
    private void syncAppInfo(Intent intent) {
        Map<String, Map<String, String>> appMapping = AppMappingHelper.getAppMapping();
        if ("add".equals(intent.getStringExtra("syncType"))) {
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("attachJson"));
                Map<String, String> info = new HashMap<String, String>();
                // A missing appID or uid throws JSONException, which is logged, and nothing is
                // added; packageName may be stored as null, and account is stored only when
                // present.
                info.put("appID", json.getString("appID"));
                info.put("packageName", json.optString("packageName", null));
                if (json.has("account")) {
                    info.put("account", json.getString("account"));
                }
                // A record for a uid already in the map replaces the old one.
                appMapping.put(json.getString("uid"), info);
            } catch (JSONException e) {
                Log.e("CloudChannel", "syncAppInfo", e);
            }
        } else {
            // Removal compares app ids as strings, and a missing extra gives "-1". Every entry
            // with that app id is removed, even if several uids share it, and removing through the
            // iterator keeps the loop valid while the map shrinks.
            String appID = String.valueOf(intent.getIntExtra("appID", -1));
            for (Iterator<Map<String, String>> it = appMapping.values().iterator(); it.hasNext(); ) {
                if (appID.equals(it.next().get("appID"))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * A message pushed to this app; the app reports it with CloudChannel.report.
     */
    protected void onMessage(Context context, int appID, long messageId, byte[] data) {
    }

    /**
     * Gets null for a status that ChannelStatus.from does not recognise.
     */
    protected void onChannelStatusChanged(Context context, ChannelStatus channelStatus) {
    }
}
