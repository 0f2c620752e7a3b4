/*
 * Returns a keep-alive interval: 3 * 60 when NetworkUtils reports Wi-Fi and 20 * 60 otherwise,
 * since no case in the switch on the carrier type changes the value.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.Context;

public class KeepAliveUtils {
    private static final int keepAlive_for_china_mobile = 20 * 60;

    private static final int keepAlive_for_china_telecom = 20 * 60;

    private static final int keepAlive_for_china_unicom = 20 * 60;

    private static final int wifiKeepAlive = 3 * 60;

    private static final int defaultMobileKeepAlive = 20 * 60;

    public static int getKeepAliveTime(Context context) {
        int time = defaultMobileKeepAlive;
        if (NetworkUtils.isWifi(context)) {
            time = wifiKeepAlive;
        } else {
            int type = NetworkUtils.getNetworkSP(context);
            switch (type) {

            }
        }
        return time;
    }
}
