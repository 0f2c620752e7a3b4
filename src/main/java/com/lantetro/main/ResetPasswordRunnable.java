/*
 * Sends the reset request to the URL the activity built and posts the raw response, which may be
 * null, to ResetPasswordHandler with arg1 = 3.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

/**
 * 重置密码请求数据的runnable
 */
class ResetPasswordRunnable implements Runnable {

	final ResetPasswordActivity activity;
	private final String url;

	ResetPasswordRunnable(ResetPasswordActivity activity, String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {

		String response = HttpManager.requestData(activity.context,
				url);

		Message msg = new Message();
		msg.arg1 = 3; // 重置密码
		msg.obj = response;
		activity.handler.sendMessage(msg);
	}

}
