/*
 * Runs the three phone-registration steps on the handler's thread, chosen by message.arg1: 1 is
 * the user-name check, 2 the SMS code send and 3 the registration itself. A passing check keeps
 * the progress dialog open and calls activity.sendVerifyCode(), so the step 2 reply arrives with
 * the dialog still showing and dismisses it. A step 2 success records the phone and code that were
 * sent. A step 3 success saves the user, opens MainActivity and finishes the activity.
 */
package com.lantetro.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.AlertDialogUtils;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;
import com.lantetro.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用手机号注册的回调handler
 */
class RegisterByPhoneHandler extends Handler {

	final RegisterByPhone activity;

	RegisterByPhoneHandler(RegisterByPhone activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {

		if (message.arg1 == 1) { // 检查用户注册

			// A null response and the literal text null both count as a failed request.
			if (message.obj == null
					|| message.obj.toString().equals("null")) {

				if (activity.progressDialog != null
						&& activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}

				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String response = message.obj.toString();
			try {
				JSONObject json = new JSONObject(response);
				Boolean success = json.getBoolean("result");
				// A result of true moves on to sending the code; false shows the server's msg in a
				// dialog.
				if (success) {
					activity.progressDialog.setMessage("正在获取验证码...");
					activity.sendVerifyCode();
				} else {
					activity.progressDialog.dismiss();
					String msgInfo = json.getString("msg");
					AlertDialogUtils.showMessage(activity.context, "温馨提示",
							msgInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.progressDialog.dismiss();
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (message.arg1 == 2) { // 发送验证码

			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			if (message.obj == null
					|| message.obj.toString().equals("null")) {
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			String response = message.obj.toString();
			try {
				JSONObject json = new JSONObject(response);
				int error = json.getInt("error");
				if (error == 0) {
					Toast.makeText(activity.context, "验证码获取成功,请完善注册信息！",
							Toast.LENGTH_SHORT).show();
					// sentPhone and sentCode capture the trimmed phone input and
					// activity.verifyCode at the moment the server confirmed the send.
					activity.sentPhone = activity.phoneInput.getText().toString()
							.trim();
					activity.sentCode = activity.verifyCode;
				} else {
					String msgInfo = json.getString("msg");
					AlertDialogUtils.showMessage(activity.context, "温馨提示",
							msgInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (message.arg1 == 3) { // 注册

			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			if (message.obj == null) {
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			try {
				String response = message.obj.toString();
				JSONObject json = new JSONObject(response);
				Boolean result = json.getBoolean("result");

				if (result) {
					Toast.makeText(activity.context,
							"注册成功，正在跳转至首页",
							Toast.LENGTH_SHORT).show();
					BaseApp.userInfo = null;
					// Before the new user is saved, the cached userInfo is cleared and platType is
					// stored as 0; commit writes the preference synchronously.
					BaseApp.preferences
							.edit()
							.putString("platType", "0")
							.commit();

					UserInfo data = new UserInfo();
					data.setDatas(json);
					String url = "";
					String base = "http://203.0.113.10/home_app/";
					// Example: a logo path of upload/a.png becomes the server base followed by
					// upload/a.png; an empty path or the text null leaves the logo URL empty.
					if (!StringUtils.isEmpty(data.getLogoUrl())
							&& !data.getLogoUrl().equals("null")) {
						url = base + data.getLogoUrl();
					}
					data.setLogoUrl(url);
					// The saved password comes from the input field, not from the response.
					data.setPassword(activity.passwordInput.getText()
							.toString().trim());
					activity.saveUserInfo(data);

					activity.startActivity(new Intent(activity.context,
							MainActivity.class));
					activity.finish();
					activity.verifyCode = "";
					activity.msgCodeInput.setText("");
				} else {
					String msg = json.getString("msg");
					Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
