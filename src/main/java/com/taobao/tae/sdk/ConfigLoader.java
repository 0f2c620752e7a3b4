/*
 * Loads the SDK's settings from a properties file in assets into ConfigManager, then copies the
 * URL entries for the current config id into its url map. loadConfig needs SdkCore.context set and
 * must run before loadUrlConfig, which reads manager.config and configId.
 */
package com.taobao.tae.sdk;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从应用 assets 中的 tae_sdk_config.properties 读取配置；
 * URL配置项的键为 url.<配置编号>.<名称>
 */
public final class ConfigLoader {
    static final String CONFIG_FILE = "tae_sdk_config.properties";

    public static void loadConfig() {
        ConfigManager manager = ConfigManager.getInstance();
        try {
            InputStream in = SdkCore.context.getAssets().open(CONFIG_FILE);
            try {
                manager.config.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any read failure, a missing file included, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static void loadUrlConfig() {
        ConfigManager manager = ConfigManager.getInstance();
        // The trailing dot keeps ids apart: with configId 1, "url.1.login" is stored as "login",
        // while "url.10.login" does not match.
        String prefix = "url." + manager.configId + ".";
        for (String key : manager.config.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                manager.urls.put(key.substring(prefix.length()), manager.config.getProperty(key));
            }
        }
    }
}
