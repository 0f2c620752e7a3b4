/*
 * Sends the phone registration request in the background and posts the raw response to
 * RegisterByPhoneHandler with arg1 = 3.
 */
package com.lantetro.main;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

/**
 * 注册发送请求runnable
 * 
 */
class PhoneRegisterRunnable implements Runnable {

	final RegisterByPhone activity;

	PhoneRegisterRunnable(RegisterByPhone activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {

		Log.e("register ", "开始请求网络...");

		String base = "http://203.0.113.10/home_app/appinterface/phoneRegister_frontend.do";
		// registerParams is appended as it is; no separator or encoding is added here.
		String requestUrl = base + activity.registerParams;
		String response = HttpManager.requestData(activity.context,
				requestUrl);

		Message msg = new Message();
		msg.arg1 = 3; // 注册
		msg.obj = response;
		activity.handler.sendMessage(msg);
	}
}
