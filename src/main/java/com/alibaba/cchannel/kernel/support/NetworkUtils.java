/*
 * Reads the device's network state: whether the active network is Wi-Fi, and which of three mobile
 * carriers the SIM belongs to, returned as one of the SP_ codes.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * Carrier codes returned by getNetworkSP; 0 covers any SIM the checks below do not match.
     */
    public static final int SP_UNKNOWN = 0;
    public static final int SP_CHINA_MOBILE = 1;
    public static final int SP_CHINA_UNICOM = 2;
    public static final int SP_CHINA_TELECOM = 3;

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as not Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The mobile carrier, from the SIM operator code (MCC 460 + MNC).
     */
    public static int getNetworkSP(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Only codes that start with country code 460 and have at least five characters are looked
        // at; an absent SIM or a foreign one gives SP_UNKNOWN.
        if (operator == null || !operator.startsWith("460") || operator.length() < 5) {
            return SP_UNKNOWN;
        }
        // Takes the two digits after the country code and ignores any further digits; for example,
        // "46001" gives "01" and SP_CHINA_UNICOM, and "46011" gives "11" and SP_CHINA_TELECOM.
        String mnc = operator.substring(3, 5);
        if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc)) {
            return SP_CHINA_MOBILE;
        } else if ("01".equals(mnc) || "06".equals(mnc)) {
            return SP_CHINA_UNICOM;
        } else if ("03".equals(mnc) || "05".equals(mnc) || "11".equals(mnc)) {
            return SP_CHINA_TELECOM;
        }
        return SP_UNKNOWN;
    }
}
