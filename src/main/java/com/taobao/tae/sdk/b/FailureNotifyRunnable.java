/*
 * Wraps a FailureCallback and a ResultCode so that the failure can be queued; run passes the
 * enum's numeric code and message, so SYSTEM_EXCEPTION gives onFailure(101, its message).
 */
package com.taobao.tae.sdk.b;

import com.taobao.tae.sdk.callback.FailureCallback;
import com.taobao.tae.sdk.constant.ResultCode;

/**
 * 在 SdkCore.post 的线程上把错误码交给失败回调
 */
final class FailureNotifyRunnable implements Runnable {
    final FailureCallback callback;
    final ResultCode resultCode;

    FailureNotifyRunnable(FailureCallback callback, ResultCode resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        callback.onFailure(resultCode.code, resultCode.message);
    }
}
