/*
 * Bitmap helpers: scaling is handed to ImageViewActivity.scaleBitmap, and saving writes a
 * compressed file into a directory that LogUtils.ensureDirectory is asked to provide first.
 */
package com.zenmevan.utils;

import android.graphics.Bitmap;

import com.lantetro.main.ImageViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return ImageViewActivity.scaleBitmap(bitmap, width, height);
    }

    /** 保存为dir/fileName，.png保存为PNG，其余为JPEG */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap) throws FileNotFoundException {
        LogUtils.ensureDirectory(dir);
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        // The suffix check ignores case: "a.PNG" is saved as PNG, while "a.jpg" or "a.webp" is
        // saved as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // Quality 90 applies to JPEG; PNG is lossless and ignores it.
        bitmap.compress(format, 90, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
