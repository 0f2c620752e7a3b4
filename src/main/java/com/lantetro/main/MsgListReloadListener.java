/*
 * Reload action offered when the server answers result false on the first load. A click calls
 * loadData(5).
 */
package com.lantetro.main;

import android.view.View;

class MsgListReloadListener implements View.OnClickListener {
	final MsgListHandler handler;

	MsgListReloadListener(MsgListHandler handler) {
		this.handler = handler;
	}

	public void onClick(View v) {
		handler.activity.loadData(5);
	}
}
