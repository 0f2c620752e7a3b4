/*
 * Background job that fetches one message-list page. It hands the raw response body, tagged with
 * the load mode in arg1, to the activity's handler, which parses it on its own thread.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

class MsgListFetchTask implements Runnable {
	private final String url;
	private final int mode;
	final MsgListActivity activity;

	MsgListFetchTask(MsgListActivity activity, String url, int mode) {
		this.activity = activity;
		this.url = url;
		this.mode = mode;
	}

	public void run() {
		String body = HttpManager.requestData(activity.context, url);
		Message msg = new Message();
		msg.arg1 = mode;
		msg.obj = body;
		activity.handler.sendMessage(msg);
	}
}
