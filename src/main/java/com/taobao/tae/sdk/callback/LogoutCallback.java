/*
 * Logout callback: onSuccess carries no data, and failures use the inherited onFailure.
 */
package com.taobao.tae.sdk.callback;

public interface LogoutCallback extends FailureCallback {
    void onSuccess();
}
