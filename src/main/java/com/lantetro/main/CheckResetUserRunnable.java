/*
 * Background step 1 of the password reset: asks the server whether the entered user name exists,
 * then hands the raw response to ResetPasswordHandler through activity.handler, tagged arg1 = 1.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class CheckResetUserRunnable implements Runnable {

	private final String userName;
	final ResetPasswordActivity activity;

	CheckResetUserRunnable(ResetPasswordActivity activity,
			String userName) {
		super();
		this.activity = activity;
		this.userName = userName;
	}

	@Override
	public void run() {
		String url = "";
		String base = "http://203.0.113.10/home_app/appinterface/exisuser_frontend.do?";
		try {
			// The name is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in the
			// query string.
			url = base + "userName=" + URLEncoder.encode(userName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String response = HttpManager.requestData(activity.context, url);

		Message msg = new Message();
		msg.arg1 = 1; // 检查用户是否已经存在
		msg.obj = response;
		activity.handler.sendMessage(msg);
	}
}
