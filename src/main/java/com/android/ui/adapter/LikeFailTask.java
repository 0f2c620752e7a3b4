/*
 * On a false like result, toasts a retry message and clears the adapter's like throttle so the
 * same post can be liked again immediately.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class LikeFailTask implements Runnable {

	final LikeRequestTask likeTask;

	LikeFailTask(LikeRequestTask likeRequestTask) {
		this.likeTask = likeRequestTask;
	}

	@Override
	public void run() {
		Toast.makeText(likeTask.clickListener.adapter.context, "点赞失败，请重试",
				Toast.LENGTH_SHORT).show();
		likeTask.clickListener.adapter.lastLikedId="";likeTask.clickListener.adapter.lastLikeTime=0l;
	}
}
