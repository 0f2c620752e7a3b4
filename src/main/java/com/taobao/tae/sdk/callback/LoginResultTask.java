/*
 * Finishes a login started from the login page: LoginTask does the work and calls one of three
 * hooks, and each hook reports to the stored LoginCallback.
 */
package com.taobao.tae.sdk.callback;

import android.app.Activity;

import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.a.LoginTask;
import com.taobao.tae.sdk.b.SdkUtils;
import com.taobao.tae.sdk.constant.ResultCode;

/**
 * 用登录页的授权码登录，把结果交给等待中的 LoginCallback
 */
final class LoginResultTask extends LoginTask {
    private final LoginCallback callback;

    LoginResultTask(Activity activity, LoginCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void onException() {
        // A null callback, as when none was stored, turns every hook into a no-op.
        if (callback != null) {
            // An exception in the task becomes SYSTEM_EXCEPTION (101), passed on through
            // SdkUtils.notifyFailure.
            SdkUtils.notifyFailure(callback, ResultCode.SYSTEM_EXCEPTION);
        }
    }

    @Override
    protected void onLoginSuccess() {
        if (callback != null) {
            // Hands over whatever session SessionManager holds at this point.
            callback.onSuccess(SessionManager.getInstance().getSession());
        }
    }

    @Override
    protected void onLoginFailure() {
        if (callback != null) {
            callback.onFailure(ResultCode.LOGIN_FAILED.code, ResultCode.LOGIN_FAILED.message);
        }
    }
}
