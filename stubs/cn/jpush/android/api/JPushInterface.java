// Stand-in for JPush's JPushInterface: no push server; custom messages are broadcast locally to MainActivity's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    private static final String ACTION_MESSAGE_RECEIVED = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * Empty here, unlike JPush, whose init starts its push service.
     */
    public static void init(Context c) {
    }

    /** Session statistics only: there is no server to report to. */
    public static void onResume(Context c) {
    }

    public static void onPause(Context c) {
    }

    public static void deliverCustomMessage(Context c, String message, String extras) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.putExtra("message", message);
        intent.putExtra("extras", extras);
        c.sendBroadcast(intent);
    }
}
