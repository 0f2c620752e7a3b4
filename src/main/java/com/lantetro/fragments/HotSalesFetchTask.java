/*
 * Fetches one page of hot-sale data off the caller's thread and hands the raw response to the
 * fragment's handler, tagged with the request mode so the handler knows whether to append or
 * replace.
 */
package com.lantetro.fragments;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

class HotSalesFetchTask implements Runnable {
	final HotSalesFragment fragment;

	@Override
	public void run() {
		// The query is joined with "?", e.g. url?page=1&size=20; the handler shows a null result
		// as a network error toast.
		String data = HttpManager.requestData(fragment.getActivity(), url + "?" + params);
		Message msg = new Message();
		msg.arg1 = mode;
		msg.obj = data;
		fragment.handler.sendMessage(msg);
	}

	private final String url;
	private final String params;
	private final int mode;

	HotSalesFetchTask(HotSalesFragment fragment, String url, String params, int mode) {
		this.fragment = fragment;
		this.url = url;
		this.params = params;
		this.mode = mode;
	}
}
