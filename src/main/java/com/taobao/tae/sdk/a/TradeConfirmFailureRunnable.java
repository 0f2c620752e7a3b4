/*
 * Posted when fetching a confirm-page URL fails. It reports GET_ORDER_URL_EXCEPTION's code to the
 * parent's callback with the message "error: " plus the response errorCode, so an errorCode of X
 * gives "error: X".
 */
package com.taobao.tae.sdk.a;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.H5ConfirmPageUrlResp;

final class TradeConfirmFailureRunnable implements Runnable {
	final H5ConfirmPageUrlResp resp;
	final TradeConfirmRunnable parent;
	
	TradeConfirmFailureRunnable(TradeConfirmRunnable parent, H5ConfirmPageUrlResp resp) {
		this.parent = parent;
		this.resp = resp;
	}

	@Override
	public final void run() {
		parent.callback.onFailure(ResultCode.GET_ORDER_URL_EXCEPTION.code, "error: " + resp.errorCode);
	}
}
