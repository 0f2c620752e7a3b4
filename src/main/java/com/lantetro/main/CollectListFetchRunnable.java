/*
 * Fetches the given URL off the UI thread and posts the reply, or null, to the collect list
 * handler. The load mode goes in arg1 so the handler knows how to apply the result.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/** 获取数据的线程 */
class CollectListFetchRunnable implements Runnable{
	final CollectListActivity activity;
	private final String url;
	private final int mode;
	CollectListFetchRunnable(CollectListActivity activity, String url, int mode) {
		this.activity = activity;
		this.url = url;
		this.mode = mode;
	}
	@Override
	public void run() {
		String result = HttpManager.requestData(activity.context,url);
		Message msg = new Message();
		msg.arg1 = mode;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
