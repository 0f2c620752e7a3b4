/*
 * Background service that, on each start with a non-empty user id, builds a message query URL and
 * submits a MessageFetcher, which calls back into showNotification when messages exist. onCreate
 * must run first because it creates the notification manager and the one Notification object that
 * every showNotification call reuses. Binding is not supported, since onBind returns null.
 */
package com.ralvetia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;
import com.lantetro.main.MsgListActivity;
import com.lantetro.main.R;

public class PushService extends Service {

    private final String logTag = "PushService";

    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * Both go into the query string together with a fixed page of 1, so each fetch asks only for
     * the first 20 messages of status 0.
     */
    private int pageSize = 20;
    private int messageStatus = 0;
    /**
     * Package-private so MessageFetcher can read it; each onStart overwrites it.
     */
    String requestUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    private void initNotification() {
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.logo2;
        notification.tickerText = "新消息";
        notification.defaults = Notification.DEFAULT_SOUND;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    final void showNotification() {
        // The timestamp is refreshed on every call so the shared notification shows the latest
        // arrival time.
        notification.when = System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                new Intent(this, MsgListActivity.class),
                Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE
        );
        notification.setLatestEventInfo(this,
                getResources().getString(com.huewu.pla.R.string.app_name),
                "您有新消息！",
                pendingIntent
        );
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Without a user id no request is built and nothing is fetched.
        if (!StringUtils.isEmpty(BaseApp.userId)){
            requestUrl = "http://203.0.113.1/home_app/appinterface/getMessageByUserId_frontend.do" + "?" + "page=" + 1 + "&size=" +
                    pageSize + "&userId=" + BaseApp.userId + "&status=" + messageStatus;

            TaskExecutor.execute(new MessageFetcher(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "PushServiceis destory!");
    }
}
