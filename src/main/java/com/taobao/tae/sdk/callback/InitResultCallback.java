/*
 * Init callback: onSuccess when the SDK is ready, and the inherited onFailure otherwise.
 */
package com.taobao.tae.sdk.callback;

public interface InitResultCallback extends FailureCallback {
    void onSuccess();
}
