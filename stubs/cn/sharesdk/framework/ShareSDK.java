// Stand-in for ShareSDK's entry class: no server, so starting and stopping do nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context c) {
    }

    public static void stopSDK(Context c) {
    }
}
