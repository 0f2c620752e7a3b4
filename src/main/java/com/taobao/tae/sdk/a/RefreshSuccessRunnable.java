/*
 * Reloads the WebView held by the RefreshSessionTask, on whatever thread runs this Runnable.
 */
package com.taobao.tae.sdk.a;

/**
 * Session刷新成功后重新加载页面
 */
final class RefreshSuccessRunnable implements Runnable {
    final RefreshSessionTask task;

    RefreshSuccessRunnable(RefreshSessionTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.webView.reload();
    }
}
