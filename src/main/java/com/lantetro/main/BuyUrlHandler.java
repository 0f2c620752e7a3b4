/*
 * Handles BuyUrlTask's reply on the handler's thread: it closes the progress dialog, then loads
 * the returned link into the page's webView or shows a toast.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 购买链接回调：用webView打开链接 */
class BuyUrlHandler extends Handler {
	final GoodsWeb activity;
	BuyUrlHandler(GoodsWeb activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Dismissed first so the dialog closes on every outcome, parse errors included.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (msg.obj != null) {
			try {
				JSONObject repObject = new JSONObject(msg.obj.toString());
				// A missing "result" key makes getBoolean throw; the exception is only printed and
				// no toast is shown.
				if (repObject.getBoolean("result")) {
					String url = repObject.getString("data");
					// result true with an empty data string gets a toast instead of a blank page
					// load.
					if (StringUtils.isEmpty(url)) {
						Toast.makeText(activity.context, "链接不可用", Toast.LENGTH_SHORT).show();
					} else {
						activity.webView.loadUrl(url);
					}
				} else {
					Toast.makeText(activity.context, repObject.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null reply gets the generic retry toast.
			Toast.makeText(activity.context, "操作失败，请重试!", Toast.LENGTH_SHORT).show();
		}
	}
}
