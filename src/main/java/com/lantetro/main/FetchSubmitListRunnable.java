/*
 * Fetches one page of submissions off the main thread and posts the raw response to the list's
 * handler. messageType goes in arg1, and SubmitListHandler uses it to choose between header and
 * footer completion and between replacing and appending.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/**
 * 功    能: 获取投稿列表，messageType 为 4 时为加载更多
 */
class FetchSubmitListRunnable implements Runnable {

    final MySubmitList list;

    private final String url;

    private final int messageType;

    FetchSubmitListRunnable(MySubmitList list, String url, int messageType) {
        this.list = list;
        this.url = url;
        this.messageType = messageType;
    }

    @Override
    public void run() {
        // The response may be null; the handler treats null as a service error.
        String res = HttpManager.requestData(list.context, url);
        Message msg = new Message();
        msg.arg1 = messageType;
        msg.obj = res;
        list.handler.sendMessage(msg);
    }
}
