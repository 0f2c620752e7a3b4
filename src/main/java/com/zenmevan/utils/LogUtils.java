/*
 * Keeps logging settings in static state and provides file helpers. The helpers create
 * directories, find the storage root, save JPEGs, delete recursively and read a stream into text.
 * openLogFile must run before any logging that depends on it: it stores the prefix and flags, and
 * when writeFile is true it creates the image, data and log directories. It then opens an
 * appending, autoflushing writer on a file named after the package name.
 */
package com.zenmevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.lantetro.global.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class LogUtils {
    /**
     * 日志打印标签
     */
    private static String logPrefix;
    private static boolean debugEnabled;
    private static boolean fileLogEnabled;
    private static PrintWriter logWriter = null;
    private static boolean initialized = false;

    /**
     * 是否打开log开关
     *
     * @param prefix    log关键字，在log中过滤时使用
     * @param debugLog  是否开启调试log
     * @param writeFile 是否将log写入sd卡中的日志文件
     */
    public static void openLogFile(String prefix, boolean debugLog, boolean writeFile) {
        if (prefix != null) {
            // The prefix gets a trailing colon; a null prefix becomes empty.
            logPrefix = prefix + ':';
        } else {
            logPrefix = "";
        }
        initialized = true;
        debugEnabled = debugLog;
        fileLogEnabled = writeFile;
        // Dots become underscores, so a package name a.b.c gives a_b_c.txt.
        String logFileName = AppConfig.packageName.replace('.', '_') + ".txt";
        if (fileLogEnabled) {
            File imageDir = new File(AppConfig.imageDir);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
                }
            File dataDir = new File(AppConfig.dataDir);
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            // logDir ends with a slash, so appending the file name yields a path inside it.
            File logDirFile = new File(logDir);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }
            File logFile = new File(logDir + logFileName);

            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // Append mode keeps earlier log content. Autoflush writes out on each println.
                logWriter = new PrintWriter(
                        new FileOutputStream(logFile, true), true);

            } catch (IOException e) {
                // On failure logWriter keeps its previous value, which is null on the first call.
                e.printStackTrace();
            }
        } else {
            // With file logging off, only this message is logged and no file is opened.
            Log.d("No SDCard", "failed create logfile !");
        }

    }

    public static void openLogFile(boolean debugLog, boolean writeFile) {
        openLogFile(null, debugLog, writeFile);
    }

    /**
     * Built from AppConfig.appDir when the class initializes, which happens before any method
     * runs.
     */
    public static String logDir = AppConfig.appDir + "/Log/";
    public static String rootDir = AppConfig.imageDir;
    public static File baseFile = null;
    public static File exportFile = null;
    /**
     * Creates every missing parent as well; it does nothing when the path already exists.
     */
    public static void ensureDirectory(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    // 得到基本根目录
    public static String getStorageRoot(Context context) {
        // Returns null when there is no SD card.
        return DeviceUtils.hasSdCard() ? Environment.getExternalStorageDirectory() + "/phnix" : null;
    }

    // 得到日志存放位置
    public static String getLogDirectory(Context context) {
        String root = getStorageRoot(context);
        // A null root gives the text null/logs/, because string concatenation turns null into that
        // word.
        return root + "/logs/";
    }

    // 保存bitmap
    public static void saveBitmap(Bitmap bm, String picName) {
        Log.e("", "保存图片");
        try {
            File dir = new File(rootDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name gets .JPEG appended, and any existing file is removed first.
            File f = new File(rootDir, picName + ".JPEG");
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            // Writes JPEG at quality 90 of 100. Errors are printed, not rethrown.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Log.e("", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 递归删除目录下的文件
     *
     * @param filePath
     * @param deleteThisPath
     */
    public static void deleteFiles(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        if (file != null && file.exists()) {
            // A plain file is deleted directly, whatever deleteThisPath says.
            if (!file.isFile()) {
                // listFiles returns null when the directory cannot be read: nothing to delete then.
                File files[] = file.listFiles();
                if (files == null) {
                    return;
                }
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        // Subdirectories are always removed whole; deleteThisPath governs only the
                        // top directory. deleteFiles(dir, false) therefore empties dir but keeps
                        // it.
                        deleteFiles(f.getPath(), true);
                    }
                }
                if (deleteThisPath) {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    public static String readStream(InputStream is, String charset) {
    	InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, charset);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // Every line gets a newline, the last one included, and line endings are
                // normalized. For example, a\r\nb becomes a\nb\n.
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is not closed here; the caller still owns it.
        return sb.toString();
    }

}
