/*
 * Resolves resource ids by type and name inside the host app's package using SdkCore.context;
 * getString uses that lookup to return a string resource's text.
 */
package com.taobao.tae.sdk.b;

import com.taobao.tae.sdk.SdkCore;

public class ResourceUtils {
	
	private static final String TAG = ResourceUtils.class.getSimpleName();
	
	/**
	 * type is a resource type name such as "string", "layout" or "drawable", as the wrappers below
	 * pass it.
	 */
	public static int getResourceId(String type, String name) {
		if (SdkCore.context == null || SdkCore.context.getResources()==null) {
			Logger.log(TAG, "getIdentifier null");
		}
        // An unknown name resolves to 0, so getString then throws Resources.NotFoundException.
        return SdkCore.context.getResources().getIdentifier(name, type, SdkCore.context.getPackageName());
	}
	
	public static String getString(String name) {
        return SdkCore.context.getResources().getString(getResourceId("string", name));
	}
	
	public static int getLayoutId(String name) {
        return getResourceId("layout", name);
	}
	
	public static int getDrawableId(String name) {
        return getResourceId("drawable", name);
	}
}
