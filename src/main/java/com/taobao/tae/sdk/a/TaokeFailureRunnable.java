/*
 * Reports a failed confirm-page lookup to the TaokeTradeRunnable's callback with code 105.
 */
package com.taobao.tae.sdk.a;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.H5ConfirmPageUrlResp;

/**
 * 获取确认页url失败时通知回调，消息中带服务端错误码
 */
final class TaokeFailureRunnable implements Runnable {
    final TaokeTradeRunnable parent;
    final H5ConfirmPageUrlResp resp;

    TaokeFailureRunnable(TaokeTradeRunnable parent, H5ConfirmPageUrlResp resp) {
        this.parent = parent;
        this.resp = resp;
    }

    @Override
    public final void run() {
        // The message joins a fixed prefix and the server code: errorCode "X1" gives "error: X1",
        // and a null errorCode gives "error: null".
        parent.callback.onFailure(ResultCode.GET_ORDER_URL_EXCEPTION.code, "error: " + resp.errorCode);
    }
}
