/*
 * Reloads the WebView held by the WebViewSessionTask, on whatever thread runs this Runnable.
 */
package com.taobao.tae.sdk.a;

/**
 * Session刷新后重新加载页面
 */
final class WebViewSessionSuccessRunnable implements Runnable {
    final WebViewSessionTask task;

    WebViewSessionSuccessRunnable(WebViewSessionTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.webView.reload();
    }
}
