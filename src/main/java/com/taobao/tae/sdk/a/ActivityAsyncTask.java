/*
 * Adds the Activity that started the task to CallbackAsyncTask, for subclasses to use when they
 * deliver results.
 */
package com.taobao.tae.sdk.a;

import android.app.Activity;

/**
 * 带发起页面的后台任务
 */
public abstract class ActivityAsyncTask<Params, Progress, Result> extends CallbackAsyncTask<Params, Progress, Result> {
    protected Activity activity;

    public ActivityAsyncTask(Activity activity) {
        super();
        this.activity = activity;
    }
}
