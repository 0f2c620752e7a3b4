package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/** 获取数据的线程 */
class SearchRequestRunnable implements Runnable{
	final SearchResultDataActivity activity;
	private final String url;
	private final int what;
	private final int arg;
	SearchRequestRunnable(SearchResultDataActivity activity, String url, int what, int arg) {
		this.activity = activity;
		this.url = url;
		this.what = what;
		this.arg = arg;
	}

	@Override
	public void run() {
		String result = HttpManager.requestData(activity.context,url);
		Message msg = new Message();
		msg.arg1 = what;
		msg.arg2 = arg;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
