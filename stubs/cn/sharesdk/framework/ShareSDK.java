// Stand-in for ShareSDK's entry class: no server; keeps the application context while started.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    public static void stopSDK(Context c) {
        context = null;
    }
}
