/*
 * Opens a trade confirm page for a single item through a wrapped link. It first asks TradeService
 * for the H5 confirm URL of a one-item list, then has TaokeService wrap that URL using the item
 * id, pid and unionId. If both succeed, it opens the wrapped URL under the trade title string and
 * stores the callback in CallbackContext.tradeProcessCallback. A failed URL lookup posts
 * TaokeFailureRunnable with the response; a failed wrap notifies SYSTEM_EXCEPTION.
 */
package com.taobao.tae.sdk.a;

import android.app.Activity;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.TaokeService;
import com.taobao.tae.sdk.TradeService;
import com.taobao.tae.sdk.b.ResourceUtils;
import com.taobao.tae.sdk.b.SdkUtils;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.H5ConfirmPageUrlResp;
import com.taobao.tae.sdk.model.InternalOrderItem;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.model.TaokeParams;

import java.util.ArrayList;
import java.util.List;

final class TaokeTradeRunnable implements Runnable {
	final InternalOrderItem item;
	final TaokeParams params;
	final Activity activity;
	final TradeProcessCallback callback;
	
	TaokeTradeRunnable(InternalOrderItem item, TaokeParams params, Activity activity, TradeProcessCallback callback) {
		this.item = item;
		this.params = params;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// 获取h5确认url
		List<InternalOrderItem> list = new ArrayList<InternalOrderItem>();
		list.add(item);
		TradeService.getInstance();
		H5ConfirmPageUrlResp resp = TradeService.getConfirmPageUrl(list);
		if (resp.success) {
			// 获取淘客url
			TaokeService.getInstance();
			Result taokeResult = TaokeService.getTaokeUrl(Long.valueOf(item.itemId), resp.confirmPageURL, params.pid, params.unionId);
			// Here code 2 means success and data holds the URL as a String; any other code,
			// including 1, goes to the SYSTEM_EXCEPTION branch.
			if (taokeResult.code == 2) {
				// 拉起确认页面
				TradeService.getInstance();
				TradeService.openConfirmPage(activity, ResourceUtils.getString("com_taobao_tae_sdk_trade_title"), (String) taokeResult.data);
				// Set only after openConfirmPage returns, replacing whatever callback the shared
				// static field held before.
				CallbackContext.tradeProcessCallback = callback;
			} else {
				SdkUtils.notifyFailure(callback, ResultCode.SYSTEM_EXCEPTION);
			}
		} else {
			SdkCore.post(new TaokeFailureRunnable(this, resp));
		}
	}
}
