package com.lantetro.main;

import android.view.View;

class MyCommentRetryListener implements View.OnClickListener {
	final MyCommentListHandler handler;

	MyCommentRetryListener(MyCommentListHandler handler) {
		this.handler = handler;
	}

	/**
	 * Shown when the data array came back empty; reloads in mode 5.
	 */
	public void onClick(View v) {
		handler.activity.loadData(5);
	}
}
