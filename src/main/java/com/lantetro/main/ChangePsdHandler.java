/*
 * Shows the password-change reply with a toast on the handler's thread. A null reply means the
 * request failed. Otherwise the JSON result flag picks either a success toast or the server's msg
 * text.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/** 修改密码回调 */
class ChangePsdHandler extends Handler{
	final ChangePsdActivity activity;
	ChangePsdHandler(ChangePsdActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Dismissed first so the spinner closes on every outcome, including a reply that fails to
		// parse.
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
		if (msg.obj == null) {
			Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT).show();
		}else {
			try {
				String repJson = msg.obj.toString();
				JSONObject repObject = new JSONObject(repJson);
				if(repObject.getBoolean("result")){
					Toast.makeText(activity.context, "修改成功！", Toast.LENGTH_SHORT).show();
				}else{
					String errorInfo = repObject.getString("msg");
					Toast.makeText(activity.context, errorInfo, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
}
