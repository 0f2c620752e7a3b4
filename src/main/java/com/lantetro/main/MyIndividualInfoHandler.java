/*
 * Handles replies for the profile screen. When arg1 is 1, it is the profile-save reply: on
 * success, editing is locked, the edit button returns, and the saved fields are copied into the
 * in-memory user info and the preferences. When arg1 is 2, it is the avatar-upload reply: the
 * progress dialog is closed, the new avatar URL is stored and the local picture is shown.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lantetro.global.BaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class MyIndividualInfoHandler extends Handler {
	final MyIndividualInfoActivity activity;

	MyIndividualInfoHandler(MyIndividualInfoActivity parent) {
		activity = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject json;
		String msgInfo;
		if (msg.arg1 == 1) {
			if (msg.obj != null) {
				try {
					json = new JSONObject(msg.obj.toString());
					if (json.getBoolean("result")) {
						Toast.makeText(activity.context, "保存成功！",
								Toast.LENGTH_SHORT).show();
						activity.disableEditing();
						activity.topNav.ShowBtn(R.id.ibCommomSave,
								R.id.ibCommomEdit, null);

						// These values are read from the activity fields filled in when Save was
						// pressed, not from the response.
						BaseApp.userInfo.setNickname(activity.nickname);
						BaseApp.userInfo.setRealName(activity.realName);
						BaseApp.userInfo.setMobileTelephone(activity.mobileTelephone);
						BaseApp.userInfo.setEmail(activity.email);
						BaseApp.userInfo.setPost(activity.post);

						// The values are also persisted to preferences so they outlast the
						// process. commit writes synchronously on this thread.
						BaseApp.preferences
								.edit()
								.putString("nickName", activity.nickname)
								.putString("realName", activity.realName)
								.putString("post", activity.post)
								.putString("mobileTelephone", activity.mobileTelephone)
								.putString("email", activity.email).commit();
					} else {
						msgInfo = json.getString("msg");
						Toast.makeText(activity.context, msgInfo, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// Parse errors are only logged, and the user gets no toast in that case.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(activity.context, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		} else if (msg.arg1 == 2) {
			// Dismissed before anything else, so the dialog closes on every outcome, including a
			// null body or a parse error.
			activity.progressDialog.dismiss();
			if (msg.obj != null) {
				try {
					json = new JSONObject(msg.obj.toString());
					if (json.getBoolean("result")) {
						Toast.makeText(activity.context, "保存成功！",
								Toast.LENGTH_SHORT).show();
						// The server returns a relative path in data. Prefixing it with the server
						// base gives the stored logoUrl.
						String avatarUrl = "http://203.0.113.10/home_app/"
								+ json.getString("data");
						BaseApp.preferences.edit().putString("logoUrl", avatarUrl)
								.commit();
						// The avatar view shows the local file given by the activity's picturePath
						// rather than loading the uploaded copy back from the server.
						ImageLoader.getInstance().displayImage(
								"file://" + activity.picturePath,
								activity.avatar);
					} else {
						msgInfo = json.getString("msg");
						Toast.makeText(activity.context, msgInfo, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(activity.context, "更新失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
