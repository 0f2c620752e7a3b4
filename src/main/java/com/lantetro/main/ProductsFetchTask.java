/*
 * Fetches the goods linked to one design and one of its elements, then posts the raw reply to the
 * activity's handler with arg1 2, where HomeDetailHandler builds the goods list.
 */
package com.lantetro.main;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;
import com.lantetro.model.YuanSu;

class ProductsFetchTask implements Runnable {

    final private HomeDesigndetail activity;
    private final String homeId;
    private final YuanSu element;

    ProductsFetchTask(HomeDesigndetail activity, String homeId, YuanSu element) {
        this.activity = activity;
        this.homeId = homeId;
        this.element = element;
    }

    @Override
    public void run() {
        String url = "http://203.0.113.1/home_app/appinterface/getProductsByHomeAndElement_frontend.do?homeId="
                + homeId + "&elementId=" + element.getId();
        Log.e("getProductsByHomeAndElement_frontend", url);
        String result = HttpManager.requestData(activity.context, url);
        Log.e("getHomeById_response", "" + result);
        Message message = new Message();
        message.arg1 = 2;
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
