/*
 * Receives the update-check reply for the settings screen. When arg1 is 1 and the server reports
 * result true, it records the full download URL and opens a confirm dialog naming the new version.
 * Confirming that dialog starts the download through UpdateDialogListener. Otherwise the handler
 * shows the server message or a connection-failure toast.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.AlertDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MySettingUpdateHandler extends Handler {
	final MySetting setting;

	MySettingUpdateHandler(MySetting setting) {
		super();
		this.setting = setting;
	}

	@Override
	public void handleMessage(Message msg) {
		// The progress dialog may not exist, so it is closed only if set, whatever the value of
		// arg1.
		if (setting.progressDialog != null)
			setting.progressDialog.dismiss();
		if (msg.arg1 == 1) {
			if (msg.obj != null) {
				String body = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(body);
					if (json.getBoolean("result")) {
						String url = json.getString("url");
						// The stored download URL is absolute, while the listener receives the
						// relative path exactly as it came in the reply.
						MySetting.downloadUrl = "http://203.0.113.10/home_app/"
								+ url;
						String version = json.getString("version");
						setting.dialog = AlertDialogUtils.showConfirm(
								setting.context,
								"版本更新",
								"检测到新版本:" + version + ",现在更新？",
								new UpdateDialogListener(this, url));
					} else {
						String msgInfo = json.getString("msg");
						Toast.makeText(setting.context, msgInfo, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else
				Toast.makeText(setting.context, "网路连接失败，请重试！",
						Toast.LENGTH_SHORT).show();
		}
	}
}
