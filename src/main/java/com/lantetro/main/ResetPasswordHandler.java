/*
 * Handles the three password-reset steps, chosen by message.arg1: 1 is the user check, 2 the SMS
 * code send and 3 the reset request. A step 1 pass keeps the progress dialog up and calls
 * activity.fetchVerifyCode(), and the arg1 = 2 reply then dismisses the dialog. Every failure
 * branch of steps 1 and 2 calls activity.startCountdown(); their success branches do not.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.AlertDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面的异步事件处理handler
 */
class ResetPasswordHandler extends Handler {

	final ResetPasswordActivity activity;
	/**
	 * enteredAccount and verifyCode record the trimmed phone input and activity.verifyCode at the
	 * moment the server confirms that the code was sent.
	 */
	String enteredAccount;
	String verifyCode;

	ResetPasswordHandler(ResetPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {

		if (message.arg1 == 1) { // 检查用户是否存在

			if (message.obj == null
					|| message.obj.toString().equals("null")) {

				if (activity.progressDialog != null
						&& activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				activity.startCountdown();
				Toast.makeText(activity.context, "服务异常，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String response = message.obj.toString();
			try {
				JSONObject json = new JSONObject(response);
				// In this flow a result of true is read as the user being absent, which stops the
				// reset with a dialog; false moves on to fetching the code.
				Boolean userMissing = json.getBoolean("result");
				if (userMissing) { // 用户不存在
					activity.progressDialog.dismiss();

					// 弹窗显示错误信息
					String msgInfo = "用户不存在";
					AlertDialogUtils.showMessage(activity.context,
							"温馨提示", msgInfo);
					activity.startCountdown();

				} else {
					// 获取验证码
					activity.progressDialog.setMessage("正在获取验证码...");
					activity.fetchVerifyCode();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.progressDialog.dismiss();
				activity.startCountdown();
				Toast.makeText(activity.context, "服务异常，请重试",
						Toast.LENGTH_SHORT).show();
			}

		} else if (message.arg1 == 2) { // 发送验证码

			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			if (message.obj == null
					|| message.obj.toString().equals("null")) {
				activity.startCountdown();
				Toast.makeText(activity.context, "服务异常，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String response = message.obj.toString();
			try {
				JSONObject json = new JSONObject(response);
				int error = json.getInt("error");
				// An error of 0 means the code was sent; any other value shows the server's msg.
				if (error == 0) {
					Toast.makeText(activity.context,
							"验证码获取成功,请输入获取到的验证码进行密码重置！",
							Toast.LENGTH_SHORT).show();
					enteredAccount = activity.phoneInput.getText()
							.toString().trim();
					verifyCode = activity.verifyCode;
				} else {
					activity.startCountdown();
					String msgInfo = json.getString("msg");
					AlertDialogUtils.showMessage(activity.context, "温馨提示",
							msgInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.startCountdown();
			}
		} else if (message.arg1 == 3) { // 重置密码

			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (message.obj != null) {
				try {
					JSONObject json = new JSONObject(message.obj.toString());
					Boolean success = json.getBoolean("result");
					if (success) {
						// The success text names the phone or the email as the destination,
						// depending on which reset mode is checked when the reply arrives.
						if (activity.byPhoneButton.isChecked()) {
							Toast.makeText(activity.context,
									"重置成功，重置密码已发送到您的手机，请妥善保管！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity.context,
									"重置成功，重置密码已发送到您的邮箱中，请妥善保管！",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						String msg = json.getString("msg");
						Toast.makeText(activity.context, msg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(activity.context, "服务异常，请重试",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
