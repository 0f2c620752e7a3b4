/*
 * Loads a DynamicService from an external dex directory and lets callers run code with that loader
 * as the thread's context class loader, then restore the previous one.
 */
package com.alibaba.cchannel.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;

import java.io.File;

class ServiceFactory {

	private static final String TAG = "ServiceFactory";

	/**
	 * Shared by all calls; each createServiceFromExternalLib call replaces it, even with null.
	 */
	private static ClassLoader externalClassLoader = null;

	/**
	 * Returns the loader that was current so it can be handed to switchToMainClassloader; with no
	 * external loader the thread is left unchanged.
	 */
	public static ClassLoader switchToExternalClassloader() {
		ClassLoader threadClassLoader = Thread.currentThread()
				.getContextClassLoader();
		if (null != externalClassLoader) {
			Thread.currentThread().setContextClassLoader(externalClassLoader);
		}
		return threadClassLoader;
	}

	public static void switchToMainClassloader(ClassLoader threadClassLoader) {
		if (threadClassLoader != null) {
			Thread.currentThread().setContextClassLoader(threadClassLoader);
		}
	}

	public static DynamicService createServiceFromExternalLib(
			Context hostContext, File sdkDir, String className) {
		DynamicService dynamicService = null;
		externalClassLoader = DynamicLibLoaderUtils.createDexClassLoader(
				hostContext, sdkDir, hostContext.getClassLoader());
		if (externalClassLoader != null) {
			try {
				Class<?> serviceClass = externalClassLoader.loadClass(className);
				// Needs an accessible no-argument constructor; any failure, including a class that
				// is not a DynamicService, is logged and yields null.
				dynamicService = (DynamicService) serviceClass.newInstance();
			} catch (Throwable e) {
				Log.e(TAG, "failed to load class", e);
			}
		}
		return dynamicService;
	}

}
