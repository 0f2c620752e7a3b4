package com.lantetro.main;

import android.view.View;

class MyCommentReloadListener implements View.OnClickListener {
	final MyCommentListHandler handler;

	MyCommentReloadListener(MyCommentListHandler handler) {
		this.handler = handler;
	}

	/**
	 * Shown when the server returns result false; reloads in mode 5.
	 */
	public void onClick(View v) {
		handler.activity.loadData(5);
	}
}
