/*
 * Application subclass that runs first in the process: it opens the preference store, rebuilds the
 * logged-in user from it, then starts logging, the image loader, sharing and push. Its static
 * fields give every screen the app context, the preferences, the current user and the chosen
 * third-party platform. They stay null until onCreate sets them, and userId and userInfo stay null
 * if no login was saved.
 */
package com.lantetro.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantetro.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenmevan.utils.LogUtils;
import com.zenmevan.utils.StringUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 应用入口：保存登录状态，初始化图片加载、分享与推送
 */
public class BaseApp extends Application {
    public static Context appContext;
    public static SharedPreferences preferences;
    public static String userId;
    public static UserInfo userInfo;
    public static Platform currentPlatform;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Must be assigned before restoreUserInfo, which reads from it.
        preferences = getSharedPreferences("spUser", MODE_PRIVATE);
        restoreUserInfo();
        LogUtils.openLogFile(AppConfig.packageName, true, AppConfig.sdCardAvailable);
        // Caps the memory cache at 4 × 1024 × 1024 = 4,194,304 bytes and the disk cache at 50 ×
        // 1024 × 1024 = 52,428,800 bytes.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(appContext)
                .memoryCacheSize(4 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .build());
        ShareSDK.initSDK(appContext);
        JPushInterface.init(appContext);
    }

    /** 读取登录时保存的用户信息 */
    private void restoreUserInfo() {
        // A null or empty saved id means no login was stored, so the method returns and leaves
        // userId and userInfo as they were.
        String id = preferences.getString("userId", null);
        if (StringUtils.isEmpty(id)) {
            return;
        }
        UserInfo user = new UserInfo();
        // The id stored under "userId" is put into verification, so after a restore userId and
        // userInfo.getVerification() hold the same value.
        user.setVerification(id);
        user.setPassword(preferences.getString("password", ""));
        user.setNickname(preferences.getString("nickName", ""));
        user.setEmail(preferences.getString("email", ""));
        user.setMobileTelephone(preferences.getString("mobileTelephone", ""));
        user.setType(preferences.getString("type", ""));
        user.setAddress(preferences.getString("address", ""));
        user.setCredentials(preferences.getString("credentials", ""));
        user.setRealName(preferences.getString("realName", ""));
        user.setSex(preferences.getString("sex", ""));
        user.setLogoUrl(preferences.getString("logoUrl", ""));
        user.setExp(preferences.getString("exp", ""));
        user.setExpired(preferences.getString("expired", ""));
        user.setPost(preferences.getString("post", ""));
        // Both statics are assigned only after every field has been read, so here a non-null
        // userId is never paired with a half-filled userInfo.
        userInfo = user;
        userId = id;
    }
}
