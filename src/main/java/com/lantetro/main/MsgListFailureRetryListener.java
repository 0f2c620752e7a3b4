/*
 * Retry action shown after a failed message-list load. A click reloads through loadData in mode 5,
 * the first-load mode.
 */
package com.lantetro.main;

import android.view.View;

class MsgListFailureRetryListener implements View.OnClickListener {
	final MsgListHandler handler;

	MsgListFailureRetryListener(MsgListHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.activity.loadData(5);
	}
	
}
