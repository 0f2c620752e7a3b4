/*
 * Fetches the purchase link for one goods id off the main thread and posts the raw reply text to
 * the page's handler.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/** 根据商品id获取购买链接 */
class BuyUrlTask implements Runnable {

    final private GoodsWeb activity;
    private final String goodsId;

    BuyUrlTask(GoodsWeb activity, String goodsId) {
        this.activity = activity;
        this.goodsId = goodsId;
    }

    @Override
    public void run() {
        // The id is appended as is, with no URL encoding.
        String url = "http://203.0.113.10/home_app/appinterface/getProductUrl_frontend.do?id=" + goodsId;
        String result = HttpManager.requestData(activity.context, url);
        Message message = new Message();
        // A null result is still sent, as a null message obj.
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
