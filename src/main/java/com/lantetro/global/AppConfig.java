/*
 * Holds process-wide storage paths under one folder on external storage, plus the package name and
 * a card-present flag, all worked out once when the class is first loaded.
 */
package com.lantetro.global;

import android.os.Environment;

import com.zenmevan.utils.DeviceUtils;

/**
 * 全局配置：包名与SD卡上的目录
 */
public class AppConfig {
    public static String packageName = "com.lantetro.main";
    public static boolean sdCardAvailable = DeviceUtils.hasSdCard();
    // Same root as LogUtils.getStorageRoot.
    public static String appDir = Environment.getExternalStorageDirectory().getPath() + "/phnix";
    public static String imageDir = appDir + "/image";
    /**
     * Only photoDir and downloadDir end with a slash, so a file name can be appended to them
     * directly; the other paths need one added.
     */
    public static String photoDir = imageDir + "/";
    public static String dataDir = appDir + "/data";
    public static String downloadDir = appDir + "/download/";
    public static String rootPath = appDir;
    public static String storagePath = rootPath;
    public static String cachePath = imageDir;
}
