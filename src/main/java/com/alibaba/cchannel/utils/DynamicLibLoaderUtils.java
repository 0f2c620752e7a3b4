package com.alibaba.cchannel.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import dalvik.system.DexClassLoader;

/**
 * The SDK's working folder and its kernel library: an inner lib packed as the class-path resource
 * "/cchannel_kernel.jar", extracted to the folder and loaded with a dex class loader.
 */
public class DynamicLibLoaderUtils {

    private static final String INNER_LIB = "cchannel_kernel.jar";

    public static File getCachePath(Context context) {
        File dir = new File(FileUtils.getCacheDir(context), "cchannel");
        // The folder is created on every call, so callers can write into it at once.
        dir.mkdirs();
        return dir;
    }

    public static File getSDKCachePath(Context context) {
        // The path is <cache>/cchannel/sdk/cchannel_kernel.jar.
        return new File(getCachePath(context), "sdk" + File.separator + INNER_LIB);
    }

    public static void extractInnerLib(File target) throws IOException {
        // The leading slash reads the file from the class-path root, not from this class's
        // package.
        InputStream in = DynamicLibLoaderUtils.class.getResourceAsStream("/" + INNER_LIB);
        if (in == null) {
            throw new FileNotFoundException(INNER_LIB);
        }
        // The sdk subfolder does not exist before the first extraction.
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. The loop also stops on 0, which a blocking
            // stream returns only for an empty buffer.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Replaces the extracted kernel with the inner lib; with force false only when none is there
     * or it is older than the installed app.
     */
    public static void updateSDKKernelFromInnerLib(Context context, boolean force) {
        File target = getSDKCachePath(context);
        if (force || !target.canRead()
                || new File(context.getApplicationInfo().sourceDir).lastModified() > target.lastModified()) {
            try {
                extractInnerLib(target);
            } catch (IOException e) {
                // A failure is only logged and leaves target as it is.
                Log.w("CloudChannel", "updateSDKKernelFromInnerLib", e);
            }
        }
    }

    /**
     * Null when the library file is not there.
     */
    public static ClassLoader createDexClassLoader(Context context, File sdkFile, ClassLoader parent) {
        if (!sdkFile.canRead()) {
            return null;
        }
        // A private app folder receives the optimized dex output.
        File optimized = context.getDir("cchannel_dex", Context.MODE_PRIVATE);
        return new DexClassLoader(sdkFile.getAbsolutePath(), optimized.getAbsolutePath(), null, parent);
    }
}
