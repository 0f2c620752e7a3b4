/*
 * Refreshes the session for a WebView's activity without ever opening login. SUCCESS and
 * REFRESH_SID_EXCEPTION both post WebViewSessionSuccessRunnable; any other code shows the
 * system-error toast and stops. RefreshSessionTask, by contrast, sends REFRESH_SID_EXCEPTION to
 * the login screen.
 */
package com.taobao.tae.sdk.a;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.b.SdkUtils;
import com.taobao.tae.sdk.constant.ResultCode;

public final class WebViewSessionTask extends ActivityAsyncTask<Void, Void, Void> {
    WebView webView;
    
    public WebViewSessionTask(WebView webView) {
        super((Activity)webView.getContext());
        this.webView = webView;
    }
    
    @Override
    protected final void onException() {
        SdkUtils.notifySystemError();
    }

	@Override
    protected final void doInBackground(Void... v) {
        ResultCode resultCode = SessionManager.getInstance().refreshSession(); // 刷新Session
        // The empty branches let these two codes fall through to the post below; only the final
        // else returns early.
        if (resultCode == ResultCode.REFRESH_SID_EXCEPTION) { // 错误码为刷新SID异常或者刷新成功，则通知成功
        } else if (resultCode == ResultCode.SUCCESS) { // 刷新成功。通知刷新成功
        } else {
            // 刷新失败。
            SdkUtils.notifySystemError();
            return;
        }
        
        SdkCore.post(new WebViewSessionSuccessRunnable(this));
    }
}
