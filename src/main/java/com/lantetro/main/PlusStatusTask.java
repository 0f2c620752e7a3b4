/*
 * Sends the like request for the shown goods on a background thread and posts the raw reply to the
 * details screen's handler.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;

/** 点赞商品 */
class PlusStatusTask implements Runnable {

    final private GoodsDetailsActivity activity;

    PlusStatusTask(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = "http://203.0.113.10/home_app/appinterface/plus_frontend.do?userId=" + BaseApp.userId
                + "&refId=" + activity.goods.getId() + "&type=1";
        // Runs on the worker thread; a null result is posted unchanged.
        String result = HttpManager.requestData(activity.context, url);
        Message message = new Message();
        // arg1 2 marks this as the like reply; FavStatusTask uses 1 for the same handler.
        message.arg1 = 2;
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
