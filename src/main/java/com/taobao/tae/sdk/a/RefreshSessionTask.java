/*
 * Keeps the session usable for a WebView's activity. An expired session opens the login screen;
 * otherwise the session is refreshed and the result decides the next step. REFRESH_SID_EXCEPTION
 * also falls back to login, SUCCESS posts RefreshSuccessRunnable, and any other code shows the
 * system-error toast.
 */
package com.taobao.tae.sdk.a;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.LoginService;
import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.b.SdkUtils;
import com.taobao.tae.sdk.constant.ResultCode;

public final class RefreshSessionTask extends ActivityAsyncTask<String, Void, Void> {
	WebView webView;
	
	public RefreshSessionTask(WebView webView) {
		// The WebView's context must be an Activity; any other context makes this cast throw
		// ClassCastException in the constructor.
		super((Activity)webView.getContext());
		this.webView = webView;
	}

	@Override
    protected final void onException() {
        // Runs only when doInBackground throws (see CallbackAsyncTask): shows the error toast.
        SdkUtils.notifySystemError();
    }

	@Override
    protected final void doInBackground(String... v) {
        SessionManager sessionManager = SessionManager.getInstance();
        // isSessionExpired is static, so the instance fetched above is used only for
        // refreshSession.
        if (SessionManager.isSessionExpired()) {
            LoginService.getInstance();
            LoginService.showLogin(activity); // 如果Session过期，重新登录
        } else {
            ResultCode resultCode = sessionManager.refreshSession(); // 如果Session没有过期，刷新Session
            if (resultCode == ResultCode.REFRESH_SID_EXCEPTION) { // 如果刷新SID出错，则重新登录
            	LoginService.getInstance();
            	LoginService.showLogin(activity);
            } else if (resultCode == ResultCode.SUCCESS) { // 刷新成功。通知刷新成功
                SdkCore.post(new RefreshSuccessRunnable(this));
            } else { // 刷新失败。提示系统异常
            	SdkUtils.notifySystemError();
            }
        }
    }
}
