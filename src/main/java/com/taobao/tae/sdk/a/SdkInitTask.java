/*
 * Initializes the SDK in the background while holding SdkCore.initLock. doInBackground loads the
 * config for configId, sets debug logging from the host app's debuggable flag, obtains
 * SecurityGuardManager, loads general and URL config, links and registers modules, restores the
 * saved session and starts statistics. If every step returns normally, it posts
 * InitCompleteRunnable and sets SdkCore.initialized to true. If any step throws, onException
 * reports INIT_EXCEPTION and sets the flag to false. onPostExecute releases the lock.
 */
package com.taobao.tae.sdk.a;

import com.taobao.tae.sdk.ConfigLoader;
import com.taobao.tae.sdk.ConfigManager;
import com.taobao.tae.sdk.ModuleInitializer;
import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.SessionManager;
import com.taobao.tae.sdk.StatisticsManager;
import com.taobao.tae.sdk.b.Logger;
import com.taobao.tae.sdk.b.SdkUtils;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public final class SdkInitTask extends CallbackAsyncTask<Void, Void, Void> {
	private Integer configId;
	InitResultCallback callback;
	
	public SdkInitTask(InitResultCallback callback, Integer configId) {
		super();
		this.callback = callback;
		this.configId = configId;
	}
	/**
	 * Failure handling lives here rather than in doInBackground because any of the init steps can
	 * throw.
	 */
	@Override
    protected final void onException() {
        // 初始化发生异常，通知回调函数
        SdkUtils.notifyFailure(callback, ResultCode.INIT_EXCEPTION);
        // 标识初始化失败
        SdkCore.initialized = false;
    }

    @Override
    protected final void doInBackground(Void... v) {
        // 获取初始化锁
        SdkCore.initLock.lock();
        ConfigManager.getInstance().init(configId);
        // Debug logging follows the host app's FLAG_DEBUGGABLE; if the package lookup fails,
        // isDebuggable throws a RuntimeException, which ends up in onException.
        Logger.setDebugEnabled(SdkUtils.isDebuggable());
        SecurityGuardManager.getInstance(SdkCore.context);
        // 初始化URL配置信息
        ConfigLoader.loadConfig();
        ConfigLoader.loadUrlConfig();
        // 初始化模块的关联关系
        ModuleInitializer.initModuleRelations();
        // 注册模块
        ModuleInitializer.registerModules();
        // 恢复Session信息
        SessionManager.getInstance().restoreSession();
        StatisticsManager.getInstance().init();
        // 通知成功
        SdkCore.post(new InitCompleteRunnable(this));
        // Reached only when every step above returned without throwing.
        SdkCore.initialized = true; // 标识初始化SDK成功
	}

    @Override
    protected final void onPostExecute() {
        // 释放初始化锁
        SdkCore.initLock.unlock();
    }
}
