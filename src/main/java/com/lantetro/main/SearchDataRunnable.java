/*
 * Fetches the option list for one search filter and posts it to SearchResultHandler with what = 6.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/**
 * 获取筛选选项数据的请求
 * 
 */
class SearchDataRunnable implements Runnable {

	final SearchResultActivity activity;
	private final String url;

	SearchDataRunnable(SearchResultActivity activity, String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {

		String response = HttpManager.requestData(activity.context,
				url);

		Message msg = new Message();
		msg.what = 6; // 获取选项数据
		// selectedTypeIndex is read after the request returns, so the tag is the filter that is
		// open at that moment.
		msg.arg1 = activity.selectedTypeIndex; // 选项类型 风格，空间，房型，分类
		msg.obj = response;
		activity.handler.sendMessage(msg);
	}
}
