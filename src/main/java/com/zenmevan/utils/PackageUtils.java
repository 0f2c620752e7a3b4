/*
 * Reads this app's own version code and version name from PackageManager with no extra flags. Each
 * call looks the package up again and passes NameNotFoundException to the caller.
 */
package com.zenmevan.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
