/*
 * Sends one comment for the post at the listener's position and reports the outcome on the UI
 * thread. The GET query carries BaseApp.userId, the post id as refId, the URL-encoded text, and
 * the post's getCreateSysUserId value as replyId. A true `result` field posts CommentSuccessTask,
 * a false one posts CommentFailTask, and a null or unparseable reply posts CommentErrorTask. All
 * outcome tasks go through runOnUiThread because they show toasts or change views.
 */
package com.android.ui.adapter;

import android.util.Log;

import com.android.ui.adapter.PostListAdapter.CommentClickListener;
import com.lantetro.global.BaseApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenmevan.utils.HttpManager;

class CommentRequestTask implements Runnable {

	final CommentClickListener listener;
	/**
	 * Already trimmed by the caller; it is encoded as UTF-8 before it goes into the query string.
	 */
	private final String content;

	CommentRequestTask(CommentClickListener commentClickListener,
			String content) {
		this.listener = commentClickListener;
		this.content = content;
	}

	@Override
	public void run() {
		try {
			String sendURL =  "http://203.0.113.10/home_app/appinterface/addComment_frontend.do?userId="
					+ BaseApp.userId
					+ "&refId="
					+ listener.adapter.posts.get(listener.position)
							.getBlindingly().getId() + "&content="
					+ URLEncoder.encode(content, "UTF-8") + "&replyId="
					+ listener.adapter.posts.get(listener.position)
					.getBlindingly().getCreateSysUserId();
			String responseData = HttpManager.requestData(
					listener.adapter.context, new String(
							sendURL.getBytes(), "UTF-8"));
			// A null response is treated the same as an unparseable one and posts the error task.
			if (responseData != null) {
				try {
					JSONObject primary = new JSONObject(responseData);
					boolean result = primary.getBoolean("result");
					// 如果回复成功，添加一条评论到评论列表
					if (result) {
						Log.e("pinglun", "评论成功");
						listener.adapter.activity
								.runOnUiThread(new CommentSuccessTask(this,content));

					} else {
						listener.adapter.activity
								.runOnUiThread(new CommentFailTask(this));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.adapter.activity.runOnUiThread(new CommentErrorTask(this));
				}

			} else {
				listener.adapter.activity.runOnUiThread(new CommentErrorTask(this));

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	

}
