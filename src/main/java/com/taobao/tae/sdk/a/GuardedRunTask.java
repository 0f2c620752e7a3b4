/*
 * Runs a caller-supplied action in the background only once the SDK reports a successful init, and
 * otherwise reports a failure code to the given callback. SdkCore.getInitResult is read as
 * tri-state: null is reported as SDK_NOT_INITED_EXCEPTION, false as INIT_EXCEPTION, and true runs
 * successAction.
 */
package com.taobao.tae.sdk.a;

import android.app.Activity;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.b.SdkUtils;
import com.taobao.tae.sdk.callback.FailureCallback;
import com.taobao.tae.sdk.constant.ResultCode;

public class GuardedRunTask extends ActivityAsyncTask<Void, Void, Void> {
	/**
	 * Runs inside doInBackground, so anything it throws goes to onException rather than to
	 * failureCallback.
	 */
	private Runnable successAction;
	protected FailureCallback failureCallback;

	public GuardedRunTask(Activity activity, FailureCallback failureCallback,
			Runnable successAction) {
		super(activity);
		this.successAction = successAction;
		this.failureCallback = failureCallback;
	}

	@Override
	protected void onException() {
		// Runs only when doInBackground throws (see CallbackAsyncTask): shows the system-error toast.
		SdkUtils.notifySystemError();
	}

	@Override
	protected final void doInBackground(Void... v) {
		Boolean initResult = SdkCore.getInitResult();
		// Null is checked first because evaluating !initResult on a null Boolean would unbox it
		// and throw NullPointerException.
		if (initResult == null) {
			SdkUtils.notifyFailure(failureCallback,
					ResultCode.SDK_NOT_INITED_EXCEPTION);
		} else {
			// 如果SDK初始化失败， 执行回调函数
			if (!initResult) {
				SdkUtils.notifyFailure(failureCallback, ResultCode.INIT_EXCEPTION);
			} else {
				// 如果SDK初始化成功，执行业务方法
				successAction.run();
			}
		}
	}

}
