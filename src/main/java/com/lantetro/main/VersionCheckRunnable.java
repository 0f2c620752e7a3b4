/*
 * Sends the local version name to the server on a background thread and posts the raw response to
 * the settings handler with arg1 1, which tells that handler it is a version-check result.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/**
 * 文 件 名: VersionCheckRunnable.java
 * 功    能: 版本检查
 */
class VersionCheckRunnable implements Runnable {

    final MySetting settings;

    VersionCheckRunnable(MySetting settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        Message msg = new Message();
        String response = HttpManager.requestData(settings.context,
                "http://203.0.113.10/home_app/appinterface/appVersion_frontend.do?versionNum="
                + settings.localVersionName);
        // The response may be null; the handler receives it as it is.
        msg.obj = response;
        msg.arg1 = 1;
        settings.handler.sendMessage(msg);
    }
}
