/*
 * Sends the favourite request for the shown goods on a background thread and posts the raw reply
 * to the details screen's handler.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;

/** 收藏商品 */
class FavStatusTask implements Runnable {

    final private GoodsDetailsActivity activity;

    FavStatusTask(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // BaseApp.userId and the goods id are read when the task runs, not when it is created.
        String url = "http://203.0.113.1/home_app/appinterface/fav_frontend.do?userId=" + BaseApp.userId
                + "&refId=" + activity.goods.getId() + "&type=1";
        String result = HttpManager.requestData(activity.context, url);
        Message message = new Message();
        // arg1 is 1 here and 2 in PlusStatusTask; both post to the same activity's handler, so
        // arg1 is what tells the two replies apart.
        message.arg1 = 1;
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
