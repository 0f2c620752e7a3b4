// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public String getUserIcon() {
        return prefs.getString("userIcon", "");
    }

    void save(String userId, String userName, String userIcon) {
        prefs.edit().putString("userId", userId).putString("userName", userName)
                .putString("userIcon", userIcon).commit();
    }

    void removeAccount() {
        prefs.edit().clear().commit();
    }
}
