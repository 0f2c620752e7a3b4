/*
 * Calls onSuccess on the InitResultCallback held by the given SdkInitTask, on whatever thread runs
 * this Runnable.
 */
package com.taobao.tae.sdk.a;

/**
 * 通知初始化成功
 */
final class InitCompleteRunnable implements Runnable {
    final SdkInitTask task;

    InitCompleteRunnable(SdkInitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.callback.onSuccess();
    }
}
