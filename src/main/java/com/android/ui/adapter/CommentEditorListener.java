/*
 * Editor-action callback that CommentClickListener attaches to the shared comment input; it
 * returns false for every action, so the TextView's default handling still runs.
 */
package com.android.ui.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.ui.adapter.PostListAdapter.CommentClickListener;

class CommentEditorListener implements TextView.OnEditorActionListener {
	final CommentClickListener listener;

	CommentEditorListener(CommentClickListener commentClickListener) {
		this.listener = commentClickListener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		return false;
	}
}
