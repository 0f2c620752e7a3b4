/*
 * Opens a product or page address in a WebView. With type "goods", onCreate shows a progress
 * dialog and starts BuyUrlTask with the product id, and handler is a BuyUrlHandler built from this
 * activity. Any other type loads the "url" extra straight away. The back key first steps back
 * through the WebView history.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.DialogHelper;
import com.lantetro.global.TaskExecutor;

/**
 * 获取商品url地址并且用webView打开地址
 */
public class GoodsWeb extends Activity {
	private String title;
	WebView webView;
	Context context;
	private CommomTopNav topNav;
	Handler handler = new BuyUrlHandler(this);
	/**
	 * Only loadGoods shows this dialog, so it stays null when the page is opened by url.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_webview);
		context = this;

		String type = this.getIntent().getStringExtra("type");
		// title is read before initViews because initViews passes it to the top bar.
		title = this.getIntent().getStringExtra("title");
		initViews();

		// The intent must carry a "type" extra, since equals is called on it.
		if (type.equals("goods")) {
			String id = getIntent().getStringExtra("id");
			loadGoods(id);
		} else {
			String url = getIntent().getStringExtra("url");
			webView.loadUrl(url);
		}
	}

	/**
	 * 通过传入的商品id加载商品页面
	 */
	private void loadGoods(String goodId) {
		progressDialog = DialogHelper.showProgress(context, "", "加载中...");
		TaskExecutor.execute(new BuyUrlTask(this, goodId));
	}

	private void initViews() {
		// 标题栏
		topNav = (CommomTopNav) findViewById(R.id.GoodsWebTitle);
		topNav.init(this, title);

		// 获取 WebView 并且设置相关属性
		webView = (WebView) findViewById(R.id.webGoods);
		// 使 JavaScript 可用
		webView.getSettings().setJavaScriptEnabled(true);
		// 获取焦点
		webView.requestFocus();
		// 设置 WebViewClient
		webView.setWebViewClient(new GoodsWebViewClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;// 是否自行处理了返回按钮
		// Key codes outside 0 to 127 skip the switch and get the default handling.
		if (0 <= keyCode && keyCode <= 127) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 如果后退按钮可用
				// Back walks the page history first. Only when no history remains does the default
				// handling run.
				if (webView.canGoBack()) {
					webView.goBack(); // 则回退
				} else {
					result = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
