/*
 * Posted by LogoutTask after a successful logout to invoke that task's LogoutCallback.onSuccess.
 */
package com.taobao.tae.sdk.a;

final class LogoutSuccessRunnable implements Runnable {
	final LogoutTask task;

	LogoutSuccessRunnable(LogoutTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.callback.onSuccess();
	}
}
