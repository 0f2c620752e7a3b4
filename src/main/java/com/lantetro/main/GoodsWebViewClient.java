/*
 * Keeps every link clicked in the page inside the same WebView: each URL is loaded there and true
 * is returned.
 */
package com.lantetro.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 在webView内打开链接，不跳转到浏览器 */
class GoodsWebViewClient extends WebViewClient {
	GoodsWebViewClient(GoodsWeb activity) {
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
