// Stand-in for the SecurityGuard device library: typed key/value store (see SecurityGuardManager).
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    boolean putString(String key, String value);

    String getString(String key);

    boolean putInt(String key, int value);

    int getInt(String key);

    boolean putBoolean(String key, boolean value);

    boolean getBoolean(String key);

    boolean putLong(String key, long value);

    long getLong(String key);

    boolean putFloat(String key, float value);

    float getFloat(String key);
}
