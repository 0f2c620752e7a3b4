/*
 * Sends one like for the post at the listener's position and hands the result to a UI-thread task.
 * A true `result` field posts LikeSuccessTask with the clicked view, false posts LikeFailTask, and
 * a null response posts LikeErrorTask.
 */
package com.android.ui.adapter;

import android.view.View;

import com.android.ui.adapter.PostListAdapter.CommentClickListener;
import com.lantetro.global.BaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenmevan.utils.HttpManager;

class LikeRequestTask implements Runnable {

	final CommentClickListener clickListener;
	/**
	 * The clicked like button, passed through so the success task can relabel it and update its
	 * count label.
	 */
	private final View view;

	LikeRequestTask(CommentClickListener commentClickListener, View view) {
		this.clickListener = commentClickListener;
		this.view = view;
	}

	@Override
	public void run() {
		String addLikePath =  "http://203.0.113.10/home_app/appinterface/plus_frontend.do?userId="
				+ BaseApp.userId + "&refId="
				+ clickListener.adapter.posts.get(clickListener.position).getBlindingly().getId() + "&type=2";
		String responseLikeData = HttpManager.requestData(
				clickListener.adapter.context, addLikePath);
		if (responseLikeData != null) {
			try {
				JSONObject likePrimary = new JSONObject(
						responseLikeData);
				boolean likeResult = likePrimary.getBoolean("result");
				if (likeResult) {
					clickListener.adapter.activity.runOnUiThread(new LikeSuccessTask(this,view));
				} else {
					clickListener.adapter.activity.runOnUiThread(new LikeFailTask(this));
				}
			} catch (JSONException e) {
				// A malformed reply only prints the trace: no UI task runs and the throttle fields
				// stay set.
				e.printStackTrace();
			}
		} else {
			clickListener.adapter.activity.runOnUiThread(new LikeErrorTask(this));
		}
		
	}
}
