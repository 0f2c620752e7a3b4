/*
 * Holds one process-wide configuration: a chosen config number, a Properties table and a
 * name-to-URL map, all reached through the eagerly created singleton.
 */
package com.taobao.tae.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK配置：所选配置编号、配置文件内容与该编号下的URL
 */
public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    Integer configId;
    final Properties config = new Properties();
    final Map<String, String> urls = new HashMap<String, String>();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Clears both tables on each call, so getUrl returns null for every name until something fills
     * urls again.
     */
    public void init(Integer configId) {
        this.configId = configId;
        config.clear();
        urls.clear();
    }

    public String getUrl(String name) {
        return urls.get(name);
    }
}
