/*
 * Asks the server to text the reset verification code to the given phone, then posts the raw
 * response to ResetPasswordHandler with arg1 = 2.
 */
package com.lantetro.main;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SendResetSmsRunnable implements Runnable {

	final ResetPasswordActivity activity;
	private final String phoneNumber;

	SendResetSmsRunnable(ResetPasswordActivity activity, String phoneNumber) {
		super();
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void run() {
		String url = "";
		String base = "http://203.0.113.10/home_app/appinterface/sms_frontend.do?";
		try {
			// Only the phone number is URL-encoded; activity.verifyCode is appended as it is and
			// is read when the runnable runs, not when it was built.
			url = base + "phonenum=" + URLEncoder.encode(phoneNumber, "utf-8") + "&context="
					+ activity.verifyCode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String response = HttpManager.requestData(activity.context, url);
		Log.e("response:", "" + response);
		Message msg = new Message();
		msg.arg1 = 2; // 发送验证码
		msg.obj = response;
		activity.handler.sendMessage(msg);
	}
}
