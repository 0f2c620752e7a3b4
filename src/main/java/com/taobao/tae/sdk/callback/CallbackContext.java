/*
 * Holds, in static fields, the callbacks waiting on the login and trade pages, and turns an
 * Activity result into a callback call. Each branch clears its stored callback before using it, so
 * a repeated result finds null and does nothing more.
 */
package com.taobao.tae.sdk.callback;

import android.app.Activity;
import android.content.Intent;

import com.taobao.tae.sdk.constant.ResultCode;

/**
 * 保存等待页面结果的回调；页面所在 Activity 的 onActivityResult 需转给这里
 */
public final class CallbackContext {
    public static final int LOGIN_REQUEST_CODE = 0x7A01;
    public static final int TRADE_REQUEST_CODE = 0x7A02;
    // 登录页返回的授权码
    public static final String EXTRA_AUTH_CODE = "authCode";

    public static LoginCallback loginCallback;
    public static Activity loginActivity;
    public static TradeProcessCallback tradeProcessCallback;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE) {
            LoginCallback callback = loginCallback;
            loginCallback = null;
            String authCode = data == null ? null : data.getStringExtra(EXTRA_AUTH_CODE);
            // Login succeeds only with RESULT_OK and an auth code. LoginResultTask then exchanges
            // the code in the background, and it receives the stored activity before that activity
            // is cleared below.
            if (resultCode == Activity.RESULT_OK && authCode != null) {
                new LoginResultTask(loginActivity, callback).execute(authCode);
            } else if (callback != null) {
                callback.onFailure(ResultCode.USER_CANCEL.code, ResultCode.USER_CANCEL.message);
            }
            loginActivity = null;
        } else if (requestCode == TRADE_REQUEST_CODE) {
            TradeProcessCallback callback = tradeProcessCallback;
            tradeProcessCallback = null;
            if (callback != null) {
                // Every trade-page result, RESULT_OK included, is reported as TRADE_NOT_PAID
                // (108); other request codes are ignored.
                callback.onFailure(ResultCode.TRADE_NOT_PAID.code, ResultCode.TRADE_NOT_PAID.message);
            }
        }
    }
}
