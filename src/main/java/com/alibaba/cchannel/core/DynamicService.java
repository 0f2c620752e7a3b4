/*
 * Defines the contract between the host service and the kernel it runs. The host first hands in
 * itself, a version listener and system settings, then forwards each Android lifecycle call. The
 * setters carry the starting app's session (SID, app id, platform key and account), and wakeup
 * asks the kernel to connect if it is not already connected.
 */
package com.alibaba.cchannel.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.alibaba.cchannel.core.support.SystemSettings;

/**
 * A service body run inside the host {@link ServiceContainer}, which hands it every lifecycle call.
 */
public interface DynamicService {

    byte getSDKVersion();

    void onCreate();

    void onStart(Intent intent, int startId);

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    IBinder onBind(Intent intent);

    boolean onUnbind(Intent intent);

    void onRebind(Intent intent);

    void setVersionListener(VersionListener versionListener);

    void setAppID(int appID);

    void setAppAccount(String account);

    void setAppSID(String sid);

    void setPlatformKey(Integer platformKey);

    void reportMessage(int category, long messageID, byte platform, boolean isSuccess);

    void wakeup();

    void setSystemSettings(SystemSettings settings);

    void setHostService(Service service);
}
