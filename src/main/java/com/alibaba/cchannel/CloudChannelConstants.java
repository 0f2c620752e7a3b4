package com.alibaba.cchannel;

/**
 * SDK constants. The HTTP end of the channel server is read from the system property
 * "cchannel.server.url" (for example http://127.0.0.1:8090).
 */
public class CloudChannelConstants {

    public static final String SERVER_URL_PROPERTY = "cchannel.server.url";

    public static int get_APPKEY_INDEX() {
        return 0;
    }

    public static String get_CONFIG_FETCH_URL() {
        // The property must be set before any URL is built; when unset, getProperty gives null and
        // the result starts with the text "null".
        return System.getProperty(SERVER_URL_PROPERTY) + "/config";
    }

    public static String get_SID_FETCH_URL() {
        return System.getProperty(SERVER_URL_PROPERTY) + "/sid";
    }

    public static String get_RPC_URL() {
        return System.getProperty(SERVER_URL_PROPERTY) + "/rpc";
    }

    /**
     * No kernel dex ships with the SDK, so the kernel is always the one built in.
     */
    public static boolean isEnableDynamicLib() {
        return false;
    }

    /**
     * Milliseconds, the same as the channel's own reply wait.
     */
    public static int get_DATA_RESPONSE_TIMEOUT() {
        // ChannelService.waitReady waits at most this long for the channel to become ready.
        return 15000;
    }
}
