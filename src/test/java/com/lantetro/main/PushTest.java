/*
 * Checks the unread-message poll that MainActivity starts as a PushService, and the dialog that a
 * custom push message opens. poll() takes the service intent the main screen queued and runs it
 * once. Its effects are read from the notification manager's shadow and from the badge view. When
 * nothing is expected to appear there is no event to wait for, so those checks use settle().
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.newUser;
import static com.lantetro.main.MsgTest.messageFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantetro.global.BaseApp;
import com.ralvetia.service.PushService;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 39: the message service started by the main screen, its notification and badge; the push dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /** Runs the service the main screen asked for. */
    static void poll() {
        // Setting up the main screen queues the service start; reusing that intent runs the
        // service with the extras the activity put in it.
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), svc.getComponent().getClassName());
        // Runs one onStartCommand with flags 0 and start id 1, which is a single poll.
        Robolectric.buildService(PushService.class, svc).create().startCommand(0, 1);
    }

    static List<Notification> shown() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Gives a poll that should show nothing the time to do so. */
    static void settle() throws InterruptedException {
        // The sleep gives the background poll time to finish. The always-true condition then only
        // lets waitFor run the main looper's pending work.
        Thread.sleep(1000);
        waitFor("the poll", () -> true);
    }

    static TextView badge(MainActivity main) {
        return main.findViewById(R.id.tvMsgCount);
    }

    @Test
    public void pollAndPushDialog() throws Exception {
        String me = newUser();
        // Two unread messages, so the badge below reads "2".
        messageFor(me, "一");
        messageFor(me, "二");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        poll();
        waitFor("the badge", () -> badge(main).getVisibility() == View.VISIBLE);
        Notification n = shown().get(0);
        assertEquals("家装导购|您有新消息！", n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("新消息", n.tickerText.toString());
        assertEquals(MsgListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("2", badge(main).getText().toString());
        // Opening the message list hides the badge.
        main.findViewById(R.id.ibMsg).performClick();
        assertEquals(View.GONE, badge(main).getVisibility());
        JPushInterface.deliverCustomMessage(main, "今晚八点直播", "{\"room\":1}");
        waitFor("the push dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新消息", shadowOf(d).getTitle());
        // The dialog body is "message:", the text and a newline, then "extras:", the JSON and a
        // newline.
        assertEquals("message:今晚八点直播\nextras:{\"room\":1}\n", shadowOf(d).getMessage());
    }

    @Test
    public void nothingUnreadNoUserNoExtras() throws Exception {
        newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        poll();
        settle();
        assertTrue(shown().isEmpty());
        assertEquals(View.GONE, badge(main).getVisibility());
        // With no logged-in user id, the poll shows no notification.
        BaseApp.userId = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        poll();
        settle();
        assertTrue(shown().isEmpty());
        // With null extras the "extras:" line is left out completely.
        JPushInterface.deliverCustomMessage(main, "hi", null);
        waitFor("the push dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("message:hi\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
