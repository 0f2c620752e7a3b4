package com.alibaba.cchannel.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * The value as an int (numeric strings included), or defaultValue when missing or unreadable.
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // A missing key or a JSON null gives defaultValue; any other value comes back as a string,
        // numbers included.
        return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }
}
