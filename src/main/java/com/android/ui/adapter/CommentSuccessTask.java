/*
 * Runs on the UI thread after a successful comment. It shows a toast and hides the input bar the
 * listener looked up. It then appends a local Comment with the text and the current user's
 * nickname to the post, and redraws the list so the new line appears.
 */
package com.android.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lantetro.global.BaseApp;
import com.lantetro.model.Comment;

class CommentSuccessTask implements Runnable {

	final CommentRequestTask task;
	private final String content;

	CommentSuccessTask(CommentRequestTask commentRequestTask, String content) {
		this.task = commentRequestTask;
		this.content = content;
	}

	@Override
	public void run() {
		Toast.makeText(task.listener.adapter.context, "评论成功", Toast.LENGTH_SHORT).show();
		task.listener.commentInputLayout
				.setVisibility(View.GONE);
		Comment comment = new Comment();
		comment.setContent(content);
		comment.setUsername(BaseApp.userInfo
				.getNickname());
		task.listener.adapter.posts.get(task.listener.position)
				.getBlindingly().getComments()
				.add(comment);
		task.listener.adapter.notifyDataSetChanged();
	}
}
