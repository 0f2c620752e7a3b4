/*
 * Sends the user's feedback text to the server on a background thread, then passes the raw
 * response to the activity's handler so it can be handled on the main thread.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;

/**
 * 功    能: 用于意见反馈内容提交
 */
class AdviceSubmitRunnable implements Runnable {

    final AdviceSubmitActivity activity;

    private final String data;

    AdviceSubmitRunnable(AdviceSubmitActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        // The feedback text and the email are put into the query string as they are; when no user
        // info is loaded, the email is sent as an empty value.
        String uri = "http://203.0.113.10/home_app/appinterface/getOpinionBack.do?title=11&context="
                + data + "&userId=00000000-0000-0000-0000-000000000000&email="
                + (BaseApp.userInfo == null ? "" : BaseApp.userInfo.getEmail()) + "&qq=";
        String res = HttpManager.requestData(activity, uri);
        // Only obj is set, to the response string, so arg1 stays 0.
        Message msg = new Message();
        msg.obj = res;
        activity.handler.sendMessage(msg);
    }
}
