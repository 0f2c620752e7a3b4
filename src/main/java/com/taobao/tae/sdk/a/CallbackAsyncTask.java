/*
 * Runs a task body on SdkCore's background pool in a fixed sequence: doInBackground first, then
 * onException only if it threw, then onPostExecute in every case.
 */
package com.taobao.tae.sdk.a;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.b.Logger;

/**
 * 在后台线程执行 doInBackground。onException 是异常时的回调，onPostExecute 总在最后执行，
 * 三者都在同一个后台线程上。
 */
public abstract class CallbackAsyncTask<Params, Progress, Result> {

    public CallbackAsyncTask() {
    }

    protected void onException() {
    }

    protected abstract void doInBackground(Params... params);

    protected void onPostExecute() {
    }

    public final void execute(final Params... params) {
        SdkCore.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground(params);
                } catch (Throwable t) {
                    Logger.log(getClass().getSimpleName(), String.valueOf(t));
                    onException();
                } finally {
                    onPostExecute();
                }
            }
        });
    }
}
