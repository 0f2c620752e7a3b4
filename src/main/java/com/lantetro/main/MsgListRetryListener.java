/*
 * Refresh action offered when the first load returns no items. A click reloads through loadData in
 * mode 5.
 */
package com.lantetro.main;

import android.view.View;

class MsgListRetryListener implements View.OnClickListener {
	final MsgListHandler handler;

	MsgListRetryListener(MsgListHandler handler) {
		this.handler = handler;
	}

	public void onClick(View v) {
		handler.activity.loadData(5);
	}
}
