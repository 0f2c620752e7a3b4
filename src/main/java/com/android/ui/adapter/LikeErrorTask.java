/*
 * On a missing like response, toasts a network error and clears the adapter's like throttle so the
 * user can retry at once.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class LikeErrorTask implements Runnable {

	final LikeRequestTask likeTask;

	LikeErrorTask(LikeRequestTask likeRequestTask) {
		this.likeTask = likeRequestTask;
	}

	@Override
	public void run() {
		Toast.makeText(likeTask.clickListener.adapter.context, "点赞请求失败，网络异常",
				Toast.LENGTH_SHORT).show();
		likeTask.clickListener.adapter.lastLikedId="";likeTask.clickListener.adapter.lastLikeTime=0l;
	}
}
