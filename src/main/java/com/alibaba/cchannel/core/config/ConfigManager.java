/*
 * Turns one config request into a parsed Config. It builds the query from the type, the security
 * box's app key, the SDK version, the platform key and the dev flag, fetches it with a GET through
 * HttpConnectionManager and parses the JSON body. A fresh body is written to the preferences file
 * cchannel_config under the type's name before parsing.
 */
package com.alibaba.cchannel.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.cchannel.config.ServerInfo;
import com.alibaba.cchannel.core.support.HttpConnectionManager;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the system config of this app (by its app key) from the config server: a JSON object
 * with "publicKey" (X.509 certificate text, type all only), "appId" and "servers"
 * ("ip:port,ip:port"). The last answer of each type is
 * kept and used when the server cannot be reached.
 */
public class ConfigManager {

    public enum ConfigType {
        all, server
    }

    public static class Config {
        public String publicKey;
        public int appId;
        public ServerInfo[] serverInfos = new ServerInfo[0];
    }

    private final Context context;
    private final String url;
    private final byte sdkVersion;
    private final Integer platformKey;

    public ConfigManager(Context context, String url, byte sdkVersion, Integer platformKey) {
        this.context = context;
        this.url = url;
        this.sdkVersion = sdkVersion;
        this.platformKey = platformKey;
    }

    public Config loadConfig(ConfigType type, boolean isDev) throws IOException, JSONException {
        SharedPreferences cache = context.getSharedPreferences("cchannel_config", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type.name());
        // Concatenating with the empty string turns the app key into text whatever its type.
        params.put("appKey", "" + SecurityBoxHolder.getSecurityBox().getAppKey());
        params.put("sdkVersion", String.valueOf(sdkVersion));
        // A null platformKey is sent as the text null.
        params.put("platformKey", String.valueOf(platformKey));
        params.put("dev", String.valueOf(isDev));
        String content;
        try {
            content = HttpConnectionManager.readContent(HttpConnectionManager.openConnection(url, params, "GET"));
            // readContent returns null for a non-200 status; that null is neither cached nor
            // replaced from the cache, so loadConfig returns null.
            if (content != null) {
                cache.edit().putString(type.name(), content).commit();
            }
        } catch (IOException e) {
            // Only an IOException falls back to the stored copy; with no copy stored, the original
            // exception is rethrown.
            content = cache.getString(type.name(), null);
            if (content == null) {
                throw e;
            }
        }
        if (content == null) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        Config config = new Config();
        // An absent or JSON-null publicKey gives null, and appId defaults to 0 when missing.
        config.publicKey = json.isNull("publicKey") ? null : json.getString("publicKey");
        config.appId = json.optInt("appId");
        // optString gives an empty string when servers is missing, which leaves serverInfos as an
        // empty array.
        String servers = json.optString("servers");
        if (servers.length() > 0) {
            String[] items = servers.split(",");
            config.serverInfos = new ServerInfo[items.length];
            for (int i = 0; i < items.length; i++) {
                String item = items[i].trim();
                int colon = item.lastIndexOf(':');
                config.serverInfos[i] = new ServerInfo(item.substring(0, colon),
                        Integer.parseInt(item.substring(colon + 1)));
            }
        }
        return config;
    }
}
