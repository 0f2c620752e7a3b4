package com.alibaba.cchannel.core;

import android.content.ServiceConnection;

/**
 * Connection to the shared service, carrying what the service is started with.
 */
public interface SharedServiceConnection extends ServiceConnection {

    /**
     * This is the action used to reach the shared service. The getters below give the session it
     * is started with.
     */
    String getAction();

    int getPlatformId();

    int getAppID();

    String getAppAccount();

    String getSID();
}
