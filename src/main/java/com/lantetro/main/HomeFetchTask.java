/*
 * Fetches one design's detail by id and posts the raw reply to the activity's handler with arg1 1,
 * where HomeDetailHandler parses and binds it. Both the request URL and the reply are logged at
 * error level, and a null reply is logged as "null".
 */
package com.lantetro.main;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

class HomeFetchTask implements Runnable {

    private final String homeId;

    final private HomeDesigndetail activity;

    HomeFetchTask(HomeDesigndetail activity, String homeId) {
        this.activity = activity;
        this.homeId = homeId;
    }

    @Override
    public void run() {
        String url = "http://203.0.113.1/home_app/appinterface/getHomeById_frontend.do?id=" + homeId;
        Log.e("getHomeById_url", url);
        String result = HttpManager.requestData(activity.context, url);
        Log.e("getHomeById_response", "" + result);
        Message message = new Message();
        message.arg1 = 1;
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
