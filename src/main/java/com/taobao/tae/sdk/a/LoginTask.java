/*
 * Logs in with an auth code in the background and stores any returned login data in the shared
 * session. It then posts a runnable that calls either onLoginSuccess or onLoginFailure on the
 * subclass.
 */
package com.taobao.tae.sdk.a;

import android.app.Activity;

import com.taobao.tae.sdk.LoginService;
import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.model.LoginResultData;
import com.taobao.tae.sdk.model.Result;

public abstract class LoginTask extends ActivityAsyncTask<String, Void, Void> {
	
	public LoginTask(Activity activity) {
		super(activity);
	}

	// 登录（后台任务）
	@Override
	protected final void doInBackground(String... params) {
		
		LoginService.getInstance();
		// Only the first parameter is read; executing with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		String authCode = params[0];
		final Result result = LoginService.login(authCode);
		// Code 1 counts as success; a success with null data still posts onLoginSuccess but leaves
		// the session untouched.
		if (result.code == 1) {
			if (result.data != null) {
				SessionManager.getInstance().setLoginResult((LoginResultData) result.data);
			}
			// 登录成功，执行回调方法
			SdkCore.post(new LoginSuccessRunnable(this));
		} else {
			// 登录失败，执行失败回调方法
			SdkCore.post(new LoginFailureRunnable(this));
		}
	}
	
	// 登录成功的回调方法
	protected abstract void onLoginSuccess();
	
	// 登录失败的回调方法
	protected abstract void onLoginFailure();
}
