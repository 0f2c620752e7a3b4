/*
 * Background job that sends the profile-save request and posts the raw body, with arg1 1, to the
 * profile activity's handler, which it reaches through the owning listeners.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;

class SubmitInfoTask implements Runnable {
	private final String url;
	final SaveInfoConfirmListener owner;

	SubmitInfoTask(SaveInfoConfirmListener owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public void run() {
		String body = HttpManager.requestData(
				owner.listener.activity.context, this.url);
		Message msg = new Message();
		msg.arg1 = 1;
		msg.obj = body;
		owner.listener.activity.handler.sendMessage(msg);
	}
}
