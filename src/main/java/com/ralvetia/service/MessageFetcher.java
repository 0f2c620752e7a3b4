/*
 * Checks the server once per run for messages, using the URL that PushService.onStart stores in
 * service.requestUrl before handing this task to TaskExecutor. A successful JSON reply with
 * "result" true and a non-empty "data" array makes the service show its notification and sends an
 * app-wide broadcast carrying the message count. Empty responses, a false "result", an empty array
 * or malformed JSON end the run without any notification.
 */
package com.ralvetia.service;

import android.content.Intent;
import android.util.Log;

import com.zenmevan.utils.HttpManager;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageFetcher implements Runnable {
    final PushService service;

    MessageFetcher(PushService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.e("PushService", "msg pushing...!");
        // requestUrl is read here, so onStart must set it before this task is submitted.
        String result = HttpManager.requestData(BaseApp.appContext, service.requestUrl);
        Log.e("PushService", "response=" + result);
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject response = new JSONObject(result);
                // getBoolean throws JSONException if "result" is absent or not a boolean; the
                // catch below then ends the run quietly.
                if (response.getBoolean("result")) {
                    JSONArray data = response.getJSONArray("data");
                    if (data.length() > 0) {
                        Log.e("PushService", "data.length()" + data.length());
                        service.showNotification();
                        Intent intent = new Intent("com.lantetro.msg.broadcast.receiver");
                        // The count is the size of this single page, e.g. three entries in "data"
                        // give msgCount 3.
                        intent.putExtra("msgCount", data.length());
                        BaseApp.appContext.sendBroadcast(intent);
                    } else {
                        Log.e("PushService", "no msg");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
