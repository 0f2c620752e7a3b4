/*
 * Fetches a search URL off the UI thread and posts the reply, or null, to the search result
 * handler. dataType goes in arg1 and freshType in arg2; they select the entity kind and the
 * refresh handling.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/** 获取数据的线程 */
class SearchRequestRunnable implements Runnable{
	final SearchResultDataActivity activity;
	private final String url;
	private final int dataType;
	private final int freshType;
	SearchRequestRunnable(SearchResultDataActivity activity, String url, int dataType, int freshType) {
		this.activity = activity;
		this.url = url;
		this.dataType = dataType;
		this.freshType = freshType;
	}

	@Override
	public void run() {
		String result = HttpManager.requestData(activity.context,url);
		Message msg = new Message();
		msg.arg1 = dataType;
		msg.arg2 = freshType;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
