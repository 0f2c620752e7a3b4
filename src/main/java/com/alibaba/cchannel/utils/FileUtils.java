package com.alibaba.cchannel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The app's external cache dir when external storage is mounted, else its internal cache dir.
     */
    public static File getCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // The external dir can still be null while mounted, so the internal cache dir is the
        // fallback in both cases.
        return dir != null ? dir : context.getCacheDir();
    }
}
