package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/** 获取数据的线程 */
class CollectListFetchRunnable implements Runnable{
	final CollectListActivity activity;
	private final String url;
	private final int what;
	CollectListFetchRunnable(CollectListActivity activity, String url, int what) {
		this.activity = activity;
		this.url = url;
		this.what = what;
	}
	@Override
	public void run() {
		String result = HttpManager.requestData(activity.context,url);
		Message msg = new Message();
		msg.arg1 = what;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
