/*
 * Builds the password-change request URL from the user id and the three password fields. It
 * fetches that URL off the UI thread and posts the raw reply, or null, to the change-password
 * screen's handler as msg.obj.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ChangePsdRequestRunnable implements Runnable{
	final ChangePsdSubmitListener listener;
	private final String oldPassword;
	private final String newPassword;
	private final String confirmPassword;
	ChangePsdRequestRunnable(ChangePsdSubmitListener listener, String oldPassword, String newPassword, String confirmPassword) {
		this.listener = listener;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}
	@Override
	public void run() {
		String changeUrl = "";
		try {
			// Each password is URL-encoded so characters such as & or = cannot split the query;
			// for example a&b becomes a%26b. The user id is appended as it is. UTF-8 must be
			// supported on every Java platform, so the catch below is not expected to run.
			changeUrl = "http://203.0.113.10/home_app/appinterface/editPasswd_frontend.do" + "?userRecordId="+ BaseApp.userId
					+"&oldpassword="+ URLEncoder.encode(oldPassword, "utf-8") +"&password1="+ URLEncoder.encode(newPassword, "utf-8") +"&password2="
					+ URLEncoder.encode(confirmPassword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String result = HttpManager.requestData(listener.activity.context, changeUrl);
		Message msg = new Message();
		msg.obj = result;
		listener.activity.handler.sendMessage(msg);
	}
}
