/*
 * Sends a favourite request for the shown design on behalf of the logged-in user and passes the
 * raw reply to the activity's handler. An arg1 of 3 selects the favourite branch of
 * HomeDetailHandler, and a null reply arrives there as a null obj.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;

class FavouriteRequestTask implements Runnable {

    final private HomeDesigndetail activity;

    FavouriteRequestTask(HomeDesigndetail activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = "http://203.0.113.1/home_app/appinterface/fav_frontend.do?userId=" + BaseApp.userId
                + "&refId=" + activity.detail.getId() + "&type=0";
        String result = HttpManager.requestData(activity.context, url);
        Message message = new Message();
        message.arg1 = 3;
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
