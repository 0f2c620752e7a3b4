package com.zenmevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {
    public static int maxPhotos = 0;
    public static int loadedCount = 0;
    public static boolean enabled = true;
    /**
     * Shared static state visible to every caller in the process.
     */
    public static List<Bitmap> bitmaps = new ArrayList<>();
    public static List<String> paths = new ArrayList<>();

    /**
     * 优化取样图片.
     *
     * @param path 图片路径
     * @return 计算属性之后的图片
     * @throws IOException
     */
    public static Bitmap decodeSampled(String path) throws IOException {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, options);
            bis.close();
            int shiftedSize = 0;
            // Same halving rule as BitmapCache but with a 1000 limit, e.g. 4000x3000 gives shift
            // 2, sample size 4, 1000x750.
            while (((options.outWidth >> shiftedSize) > 1000) ||
                    ((options.outHeight >> shiftedSize) > 1000)) {
                ++shiftedSize;
            }
            bis = new BufferedInputStream(new FileInputStream(new File(path)));
            // Power of two from the loop; the same options object carries the bounds from the
            // first pass.
            options.inSampleSize = (int) Math.pow(2.0d, shiftedSize);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
            bis.close();
            return bitmap;
    }

}
