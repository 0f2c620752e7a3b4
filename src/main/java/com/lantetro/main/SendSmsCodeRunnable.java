/*
 * SMS step of registration: requests a text carrying activity.verifyCode to the phone number and
 * posts the raw response to RegisterByPhoneHandler with arg1 = 2. On success, that handler copies
 * the code into sentCode.
 */
package com.lantetro.main;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SendSmsCodeRunnable implements Runnable {

	private final String phoneNumber;
	final RegisterByPhone activity;

	SendSmsCodeRunnable(RegisterByPhone activity, String phoneNumber) {
		super();
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void run() {
		String url = "";
		String base = "http://203.0.113.10/home_app/appinterface/sms_frontend.do?";
		try {
			url = base + "phonenum=" + URLEncoder.encode(phoneNumber, "utf-8") + "&context="
					+ activity.verifyCode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String response = HttpManager.requestData(activity.context, url);
		// The response is logged before it is posted; a null result logs as null.
		Log.e("response:", "" + response);
		Message msg = new Message();
		msg.arg1 = 2; // 验证码发送
		msg.obj = response;
		activity.handler.sendMessage(msg);
	}
}
