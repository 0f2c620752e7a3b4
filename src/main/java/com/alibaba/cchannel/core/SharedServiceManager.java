/*
 * Starts and binds the shared channel Service in this app's own package, passing sid, app id,
 * platform key and account from the SharedServiceConnection as extras. With the dynamic library
 * enabled in release mode, it first extracts the bundled SDK when the cached dex is missing or
 * unreadable. It also rebroadcasts every package removal other than its own as a detach intent.
 * The getters read the connection, so startSharedService must run before them, and destroy drops
 * the uninstall receiver.
 */
package com.alibaba.cchannel.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 共享Service连接管理器
 */
public class SharedServiceManager {

	private SharedServiceConnection sharedServiceConnection;
	private AtomicBoolean startingWithLinkToDeath = new AtomicBoolean(false);
	private Context context;
	private String mainPackage;

	/**
	 * Field initializers run before this body, so uninstallReceiver is already set when it is
	 * registered.
	 */
	public SharedServiceManager(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		this.context.registerReceiver(uninstallReceiver, filter);
	}

	public void startSharedService(SharedServiceConnection connection) {
		// 启动共享Service
		// 如果运行态是Release,则需要判断是否需要提取SDK文件
		ServiceContainer.ProductionModel model = ServiceContainer.getProductionModel(context,
				ServiceContainer.class);
		File sdkDex = DynamicLibLoaderUtils.getSDKCachePath(context);
		// 启用了动态库，而且是release模式，sdk的dex文件不存在或不可读
		if (CloudChannelConstants.isEnableDynamicLib()
				&& model == ServiceContainer.ProductionModel.RELEASE
				&& (null == sdkDex || !sdkDex.canRead())) {
			// A failed extraction is only logged as a warning, and the service is still started.
			try {
				DynamicLibLoaderUtils.extractInnerLib(sdkDex);
			} catch (Exception e) {
				Log.w("CloudChannel",
						"SharedServiceManager: extract sdk to (" + sdkDex
								+ ")");
			}
		}
		doStartSharedService(connection);
	}

	private void doStartSharedService(SharedServiceConnection sharedServiceConnection) {
		this.sharedServiceConnection = sharedServiceConnection;
		Intent service = new Intent();
		service.setAction(sharedServiceConnection.getAction());
		service.setPackage(context.getPackageName());
		service.putExtra("sid", sharedServiceConnection.getSID());
		service.putExtra("appID", sharedServiceConnection.getAppID());
		service.putExtra("platformKey", sharedServiceConnection.getPlatformId());
		service.putExtra("account", sharedServiceConnection.getAppAccount());
		// 先startService，再bindService
		context.startService(service);
		this.context.bindService(service, this.sharedServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void setMainPackage(String mainPackage) {
		this.mainPackage = mainPackage;
	}

	public void setStartingWithLinkToDeath(boolean startingWithLinkToDeath) {
		this.startingWithLinkToDeath.set(startingWithLinkToDeath);
	}

	public void destroy() {
		try {
			// Errors such as a receiver that is already unregistered are ignored, so destroy can
			// be called more than once.
			this.context.unregisterReceiver(uninstallReceiver);
		} catch (Throwable e) {
		}
	}

	public int getAppKey() {
		return sharedServiceConnection.getAppID();
	}

	public String getSID() {
		return sharedServiceConnection.getSID();
	}

	public int getPlatformId() {
		return sharedServiceConnection.getPlatformId();
	}

	private final BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String packageName = intent.getDataString();
			// getDataString gives a URI such as package:com.example.app, which becomes
			// com.example.app.
			packageName = packageName.replace("package:", "");
			// 忽略本应用自身的卸载
			if (!packageName.equals(SharedServiceManager.this.context.getPackageName())) {
				Intent detachIntent = new Intent(
						"com.alibaba.cpush.app.detach");
				try {
					detachIntent.putExtra("packageName", packageName);
					// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 and lets the broadcast
					// reach apps in the stopped state.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
						detachIntent
								.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					}
					SharedServiceManager.this.context.sendBroadcast(detachIntent);
				} catch (Exception e) {
					Log.e("CloudChannel", "detachIntent" + e);
				}
			}
		}
	};

}
