/*
 * UI-thread runnable posted when a comment request gets no response or one that cannot be parsed;
 * it shows a short failure toast.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class CommentErrorTask implements Runnable {
	final CommentRequestTask task;

	CommentErrorTask(CommentRequestTask commentRequestTask) {
		this.task = commentRequestTask;
	}

	@Override
	public void run() {
		Toast.makeText(task.listener.adapter.context, "评论请求失败，请重试！",
				Toast.LENGTH_SHORT).show();
	}
}
