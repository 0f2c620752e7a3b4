/*
 * Key listener attached to the shared comment input alongside the editor listener; it returns
 * false for every key, so no key event is consumed.
 */
package com.android.ui.adapter;

import android.view.KeyEvent;
import android.view.View;

import com.android.ui.adapter.PostListAdapter.CommentClickListener;

class CommentKeyListener implements View.OnKeyListener {
final CommentClickListener listener;

	CommentKeyListener(CommentClickListener commentClickListener) {
		this.listener = commentClickListener;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
