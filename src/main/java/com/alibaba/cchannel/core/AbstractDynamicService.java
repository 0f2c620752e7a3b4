/*
 * Gives a do-nothing DynamicService so a dynamically loaded service overrides only the lifecycle
 * calls it needs, while the real host Service forwards its callbacks here. The setters put the app
 * id, account, sid, platform key, settings and host service into fields for subclasses to read.
 * onCreate reads the host's package name, so hostService must be set before it runs.
 */
package com.alibaba.cchannel.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.alibaba.cchannel.core.support.SystemSettings;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 动态的service类
 */
public class AbstractDynamicService implements DynamicService {
	/**
	 * 宿主Service，也是主工程中真实的Service
	 */
	public Service hostService;
	protected SystemSettings systemSettings = new SystemSettings();

	/**
	 * Never changed in this class; subclasses can use it to track start state across threads.
	 */
	protected AtomicBoolean started = new AtomicBoolean(false);
	/**
	 * 主工程的版本监听器
	 */
	public VersionListener versionListener;
	public int mainAppID;
	public String mainAppAccount;
	/**
	 * App识别CppService的SID
	 */
	public String mainAppSID;
	public String mainPackageName;
	public int mainPlatformKey;

	public AbstractDynamicService() {
	}

	@Override
	public byte getSDKVersion() {
		return 0;
	}

	/**
	 * For hosts that have the Service at hand; with the no-argument constructor, setHostService
	 * must be called before onCreate.
	 */
	public AbstractDynamicService(Service hostService,
			VersionListener versionListener) {
		super();
		this.hostService = hostService;
		this.versionListener = versionListener;
	}

	@Override
	public void onCreate() {
		this.mainPackageName = hostService.getApplicationContext()
				.getPackageName();
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return 0;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void setVersionListener(VersionListener versionListener) {
		this.versionListener = versionListener;
	}

	@Override
	public void setAppID(int appID) {
		this.mainAppID = appID;
	}

	@Override
	public void setAppAccount(String account) {
		this.mainAppAccount = account;
	}

	@Override
	public void setAppSID(String sid) {
		this.mainAppSID = sid;

	}

	@Override
	public void setPlatformKey(Integer platformKey) {
		// Unboxing means a null platformKey throws NullPointerException here.
		this.mainPlatformKey = platformKey;
	}

	@Override
	public void reportMessage(int category, long messageID, byte platform,
			boolean isSuccess) {
	}
	@Override
	public void wakeup(){
		
	}

	/**
	 * True only when the settings' production model is DEV; the default SystemSettings from the
	 * field initializer applies until setSystemSettings replaces it.
	 */
	public boolean isDevelopModel() {
		return systemSettings.productionModel
				.equals(ServiceContainer.ProductionModel.DEV);
	}

	@Override
	public void setSystemSettings(SystemSettings settings) {
		this.systemSettings = settings;
	}

	/**
	 * Same effect as setAppSID.
	 */
	public void setMainAppSID(String mainAppSID) {
		this.mainAppSID = mainAppSID;
	}
	
	public Service getHostService() {
		return hostService;
	}

	@Override
	public void setHostService(Service service) {
		this.hostService = service;
	}
}
