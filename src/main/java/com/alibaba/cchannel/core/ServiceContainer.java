/*
 * Runs the channel kernel inside a manifest-declared Android service. onCreate settles the
 * production model, picks the kernel, wires the host, listener and settings into it and only then
 * runs the kernel's own onCreate. Start, bind and rebind intents first pass their session extras
 * to the kernel, so it connects with the calling app's SID. All other lifecycle calls are
 * forwarded unchanged.
 */
package com.alibaba.cchannel.core;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.IBinder;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.core.support.SystemSettings;
import com.alibaba.cchannel.kernel.ChannelService;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;

import java.io.File;

/**
 * The shared service declared in the manifest (action com.alibaba.cchannel.action.SERVICE_CONTAINER).
 * It hosts the channel kernel, loaded from the extracted SDK dex when dynamic libs are enabled in
 * release mode, otherwise the built-in {@link ChannelService}, and hands it every lifecycle call.
 */
public class ServiceContainer extends Service implements VersionListener {

    public enum ProductionModel {
        DEV, RELEASE
    }

    private DynamicService dynamicService;

    /**
     * Read from the meta-data "productionModel" (DEV or RELEASE) of the given service's manifest
     * entry; RELEASE when it is not set.
     */
    public static ProductionModel getProductionModel(Context context, Class<?> serviceClass) {
        // A missing manifest entry lands in the empty catch and yields RELEASE; only the exact
        // string DEV selects DEV.
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, serviceClass), PackageManager.GET_META_DATA);
            if (info.metaData != null && "DEV".equals(info.metaData.getString("productionModel"))) {
                return ProductionModel.DEV;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ProductionModel.RELEASE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SystemSettings settings = new SystemSettings();
        settings.productionModel = getProductionModel(this, ServiceContainer.class);
        File sdk = DynamicLibLoaderUtils.getSDKCachePath(this);
        // With isEnableDynamicLib returning false, this branch is not taken and the built-in
        // kernel is used.
        if (CloudChannelConstants.isEnableDynamicLib() && settings.productionModel == ProductionModel.RELEASE
                && sdk.canRead()) {
            dynamicService = ServiceFactory.createServiceFromExternalLib(this, sdk, ChannelService.class.getName());
        }
        // Also covers a null returned by the factory, so dynamicService is set whenever onCreate
        // finishes.
        if (dynamicService == null) {
            dynamicService = new ChannelService();
        }
        // These must be set before the kernel's onCreate, because ChannelService.onCreate uses
        // hostService straight away.
        dynamicService.setHostService(this);
        dynamicService.setVersionListener(this);
        dynamicService.setSystemSettings(settings);
        // The kernel's onCreate runs under the class loader switched in here; the finally restores
        // the saved loader even if onCreate throws.
        ClassLoader mainClassLoader = ServiceFactory.switchToExternalClassloader();
        try {
            dynamicService.onCreate();
        } finally {
            ServiceFactory.switchToMainClassloader(mainClassLoader);
        }
    }

    /**
     * The starting app's session travels as the extras sid, appID, platformKey and account.
     */
    private void applyExtras(Intent intent) {
        // Extras apply only when sid is present; appID and platformKey default to 0 and account
        // may be null. They reach the kernel before it handles the call, so start() sees the new
        // session.
        if (intent != null && intent.hasExtra("sid")) {
            dynamicService.setAppSID(intent.getStringExtra("sid"));
            dynamicService.setAppID(intent.getIntExtra("appID", 0));
            dynamicService.setPlatformKey(intent.getIntExtra("platformKey", 0));
            dynamicService.setAppAccount(intent.getStringExtra("account"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        applyExtras(intent);
        return dynamicService.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        applyExtras(intent);
        return dynamicService.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return dynamicService.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        applyExtras(intent);
        dynamicService.onRebind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dynamicService.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        dynamicService.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The kernel stops and unregisters its receiver before the Service's own teardown.
        dynamicService.onDestroy();
        super.onDestroy();
    }
}
