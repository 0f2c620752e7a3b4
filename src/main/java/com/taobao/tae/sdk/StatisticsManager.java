/*
 * Counts SDK initialisations in a private preferences file: each init call adds one to init_count,
 * which starts from 0, and records the current time. SdkCore.context must be set first, and commit
 * writes synchronously.
 */
package com.taobao.tae.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计SDK初始化次数与最近一次初始化时间
 */
public final class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public void init() {
        SharedPreferences sp = SdkCore.context.getSharedPreferences("tae_sdk_statistics", Context.MODE_PRIVATE);
        sp.edit().putInt("init_count", sp.getInt("init_count", 0) + 1)
                .putLong("last_init_time", System.currentTimeMillis())
                .commit();
    }
}
