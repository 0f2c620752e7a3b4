/*
 * Logs out of the shared session when run and reports the outcome to a LogoutCallback. Success
 * goes through LogoutSuccessRunnable; any other ResultCode is passed unchanged to
 * SdkUtils.notifyFailure.
 */
package com.taobao.tae.sdk.a;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.b.SdkUtils;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.constant.ResultCode;

final class LogoutTask implements Runnable {
	final LogoutCallback callback;
	
	LogoutTask(LogoutCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		// 执行登出操作
		ResultCode resultCode = SessionManager.getInstance().logout();
		// Only SUCCESS takes the success path; every other code, whatever it is, becomes a failure
		// callback with that code.
		if (resultCode == ResultCode.SUCCESS) {
			// 执行成功
			SdkCore.post(new LogoutSuccessRunnable(this));
		} else {
			// 执行失败，执行失败的回调方法
			SdkUtils.notifyFailure(callback, resultCode);
		}
	}
}
