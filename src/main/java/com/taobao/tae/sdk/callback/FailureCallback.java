/*
 * The shared failure half of the SDK callbacks: a numeric code and a readable message.
 */
package com.taobao.tae.sdk.callback;

public interface FailureCallback {
    void onFailure(int code, String message);
}
