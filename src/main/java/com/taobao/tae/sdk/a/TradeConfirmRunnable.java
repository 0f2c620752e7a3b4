/*
 * Opens the H5 trade confirm page for a list of order items. It requests the page URL from
 * TradeService; on success it opens the URL under the trade title string and records the callback
 * in CallbackContext.tradeProcessCallback. On failure it posts TradeConfirmFailureRunnable with
 * the response, so the callback receives GET_ORDER_URL_EXCEPTION.
 */
package com.taobao.tae.sdk.a;

import android.app.Activity;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.TradeService;
import com.taobao.tae.sdk.b.ResourceUtils;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.H5ConfirmPageUrlResp;

import java.util.List;

final class TradeConfirmRunnable implements Runnable {
	final List items;
	final Activity activity;
	final TradeProcessCallback callback;
	
	TradeConfirmRunnable(List items, Activity activity, TradeProcessCallback callback) {
		this.items = items;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		TradeService.getInstance();
		H5ConfirmPageUrlResp resp = TradeService.getConfirmPageUrl(items);
		if (resp.success) {
			// 打开h5确认页面
			TradeService.getInstance();
			TradeService.openConfirmPage(activity, ResourceUtils.getString("com_taobao_tae_sdk_trade_title"), resp.confirmPageURL);
			// Only set on success; after a failure the shared field keeps whatever callback it
			// already held.
			CallbackContext.tradeProcessCallback = callback;
		} else {
			SdkCore.post(new TradeConfirmFailureRunnable(this, resp));
		}
	}
}
