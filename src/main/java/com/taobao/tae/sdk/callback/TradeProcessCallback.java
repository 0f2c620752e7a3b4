/*
 * Trade callback that adds nothing to FailureCallback, so it can only receive failures.
 */
package com.taobao.tae.sdk.callback;

public interface TradeProcessCallback extends FailureCallback {
}
