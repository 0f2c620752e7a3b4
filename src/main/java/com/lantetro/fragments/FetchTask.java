package com.lantetro.fragments;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

/**
 * Background fetch of one page, posted back to the fragment's handler.
 */
class FetchTask implements Runnable {
    final PicListFragment fragment;
    private final String url;
    private final String params;
    private final int tab;
    private final int mode;

    FetchTask(PicListFragment fragment, String url, String params, int tab, int mode) {
    	super();
        this.fragment = fragment;
        this.url = url;
        this.params = params;
        this.tab = tab;
        this.mode = mode;
    }

    @Override
    public void run() {
        Log.e("GlobalExecutor.Execute", this.url);
        // The params are already a query string, joined with "?", for example "page=1&size=10".
        // Calls the HTTP helper on the worker thread. A null result becomes the handler's network
        // error toast.
        String content = HttpManager.requestData(fragment.getActivity(), url + "?" + params);
        Message msg = new Message();
        msg.arg1 = tab;
        msg.arg2 = mode;
        msg.obj = content;
        // The message carries tab in arg1 and mode in arg2, as handleMessage expects.
        fragment.handler.sendMessage(msg);
    }
}
