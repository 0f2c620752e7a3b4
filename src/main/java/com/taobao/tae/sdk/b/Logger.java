/*
 * Writes debug-level log lines only after setDebugEnabled(true) has been called; the flag starts
 * false, so nothing is logged by default.
 */
package com.taobao.tae.sdk.b;

import android.util.Log;

/**
 * 调试日志，仅在应用可调试时输出
 */
public final class Logger {
    /**
     * volatile so that a change made on one thread applies to logging on all others.
     */
    private static volatile boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
