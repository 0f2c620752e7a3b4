/*
 * Save button of the profile screen. It reads the five trimmed fields into the activity and checks
 * them in order: the nickname is required, then for platform type "0" at least one of phone or
 * email must be given, then something must differ from the snapshot taken when editing began. An
 * unchanged form is reset and locked. Otherwise the values are URL-encoded into a query and sent
 * on a background task, whose reply reaches the activity's handler with arg1 1.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.Toast;

import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SaveInfoConfirmListener implements View.OnClickListener {
	final SaveInfoClickListener listener;

	SaveInfoConfirmListener(SaveInfoClickListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		// Stored on the activity rather than locally because the save-reply handler copies these
		// fields into the user info after a success.
		listener.activity.nickname = listener.activity.shortNameEdit.getText()
				.toString().trim();
		listener.activity.realName = listener.activity.nameEdit.getText()
				.toString().trim();
		listener.activity.post = listener.activity.descEdit.getText()
				.toString().trim();
		listener.activity.mobileTelephone = listener.activity.phoneEdit.getText()
				.toString().trim();
		listener.activity.email = listener.activity.emailEdit.getText()
				.toString().trim();

		// The checks stop at the first failure, and each one moves focus to the field that needs
		// fixing.
		if (StringUtils.isEmpty(listener.activity.nickname)) {
			Toast.makeText(listener.activity.context, "昵称不能为空",
					Toast.LENGTH_SHORT).show();
			listener.activity.shortNameEdit.requestFocus();
		} else if (listener.activity.platType.equals("0")
				&& StringUtils.isEmpty(listener.activity.mobileTelephone)
				&& StringUtils.isEmpty(listener.activity.email)) {
			Toast.makeText(listener.activity.context,
					"手机号或者邮箱作为登陆名，不能都为空", Toast.LENGTH_SHORT).show();
			listener.activity.phoneEdit.requestFocus();
		} else if ((listener.activity.oldNickname.equals(listener.activity.nickname))
				&& (listener.activity.oldRealName
						.equals(listener.activity.realName))
				&& (listener.activity.oldPost
						.equals(listener.activity.post))
				&& (listener.activity.oldMobileTelephone
						.equals(listener.activity.mobileTelephone))
				&& (listener.activity.oldEmail
						.equals(listener.activity.email))) {
			// All five values must match after trimming for the form to count as unchanged. For
			// example, changing "Tom" to "Tom " counts as no change, because both values trim to
			// "Tom".
			Toast.makeText(listener.activity.context, "您没有做任何修改!",
					Toast.LENGTH_SHORT).show();
			restoreFields();
		} else {
			submitInfo(listener.activity.nickname, listener.activity.realName,
					listener.activity.post, listener.activity.mobileTelephone,
					listener.activity.email);
		}
	}

	/**
	 * Puts the snapshot values back, locks the fields and shows the edit button again, without
	 * sending any request.
	 */
	private void restoreFields() {
		listener.activity.shortNameEdit.setText(listener.activity.oldNickname);
		listener.activity.nameEdit.setText(listener.activity.oldRealName);
		listener.activity.descEdit.setText(listener.activity.oldPost);
		listener.activity.phoneEdit.setText(listener.activity.oldMobileTelephone);
		listener.activity.emailEdit.setText(listener.activity.oldEmail);
		listener.activity.disableEditing();
		listener.activity.topNav.ShowBtn(R.id.ibCommomSave,
				R.id.ibCommomEdit, null);
	}

	private void submitInfo(String nickname, String realName, String post,
			String mobileTelephone, String email) {
		try {
			// Each value is encoded as UTF-8 so spaces, ampersands and non-ASCII text survive in
			// the query, e.g. "a b&c" becomes "a+b%26c". An empty field is sent as an empty
			// parameter.
			String url = "http://203.0.113.10/home_app/appinterface/editInfoByUserId_frontend.do?userid="
					+ BaseApp.userId
					+ "&nickname="
					+ URLEncoder.encode(nickname, "utf-8")
					+ "&realName="
					+ URLEncoder.encode(realName, "utf-8")
					+ "&post="
					+ URLEncoder.encode(post, "utf-8")
					+ "&email="
					+ URLEncoder.encode(email, "utf-8")
					+ "&mobileTelephone=" + URLEncoder.encode(mobileTelephone, "utf-8");
			// The request runs off the UI thread. This listener is passed as the task's owner so
			// the task can reach the activity's handler through it.
			TaskExecutor.execute(new SubmitInfoTask(this, url));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
