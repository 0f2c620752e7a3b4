/*
 * Retry action shown after a failed comment-list load. A click reloads through loadData in mode 5,
 * the first-load mode.
 */
package com.lantetro.main;

import android.view.View;

class MyCommentFailureRetryListener implements View.OnClickListener {
	final MyCommentListHandler handler;

	MyCommentFailureRetryListener(MyCommentListHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.activity.loadData(5);
	}
	
}
