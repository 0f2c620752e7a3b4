package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

class MyCommentFetchTask implements Runnable {
	private final String url;
	private final int what;
	final MyCommentListActivity activity;

	MyCommentFetchTask(MyCommentListActivity activity, String url, int what) {
		this.activity = activity;
		this.url = url;
		this.what = what;
	}

	public void run() {
		String body = HttpManager.requestData(activity.context, url);

		Message msg = new Message();
		msg.arg1 = what;
		msg.obj = body;
		activity.handler.sendMessage(msg);
	}
}
