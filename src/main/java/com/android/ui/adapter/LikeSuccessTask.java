/*
 * Applies a confirmed like on the UI thread. It increments the post's stored hit count, writes the
 * new count to the label beside the button, relabels the button and shows a toast.
 */
package com.android.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

class LikeSuccessTask implements Runnable {

	final LikeRequestTask likeTask;
	private final View view;

	LikeSuccessTask(LikeRequestTask likeRequestTask, View view) {
		this.likeTask = likeRequestTask;
		this.view = view;
	}

	@Override
	public void run() {
		// The hit count is a string in which "null" means none: "null" becomes 1 and "7" becomes
		// 8.
		int newHitNum =  Integer.parseInt(likeTask.clickListener.adapter.posts
				.get(likeTask.clickListener.position).getBlindingly().getHits().equals("null") ? "0"
				: likeTask.clickListener.adapter.posts
						.get(likeTask.clickListener.position).getBlindingly().getHits()) + 1;
		likeTask.clickListener.adapter.posts
				.get(likeTask.clickListener.position)
				.getBlindingly().setHits( newHitNum + "");
		// The count label must be child 1 of the button's LinearLayout parent, and the view must
		// be the RadioButton that was clicked.
		TextView mTextView = (TextView) ((LinearLayout) ((RadioButton) view)
				.getParent()).getChildAt(1);
		mTextView.setText(newHitNum + "");
		((RadioButton) view).setText("已赞 ");
		Toast.makeText(likeTask.clickListener.adapter.context,
				"点赞成功", Toast.LENGTH_SHORT).show();
	}
}
