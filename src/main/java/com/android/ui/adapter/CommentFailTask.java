/*
 * UI-thread runnable posted when the server answers a comment request with a false result; it
 * shows a short retry toast.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class CommentFailTask implements Runnable {
	final CommentRequestTask task;

	CommentFailTask(CommentRequestTask commentRequestTask) {
		this.task = commentRequestTask;
	}

	@Override
	public void run() {
		Toast.makeText(task.listener.adapter.context, "评论失败，请重试！",
				Toast.LENGTH_SHORT).show();
	}
}
