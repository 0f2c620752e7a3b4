/*
 * Loads bitmaps from a file path into ImageViews, with a static map of soft references shared by
 * every instance. display serves a cache hit at once and calls the callback. On a miss it clears
 * the view and starts a ThumbnailLoader thread. That thread decodes the image, stores it through
 * putBitmap and posts the callback to this object's handler. The handler is built when the object
 * is constructed, so the callback runs on that constructing thread.
 */
package com.zenmevan.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity
{
    public static interface ImageLoadCallback
    {
        void onImageLoaded(final ImageView imageView, final Bitmap bitmap, Object... paras);
    }

    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure, so an entry
     * can outlive its bitmap.
     */
    private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    public final String tag = getClass().getSimpleName();

    public Handler handler = new Handler();

    // 向缓存中增加bitmap引用
    public void putBitmap(String key, Bitmap bitmap)
    {
        // Empty keys and null bitmaps are ignored, so a failed load leaves no entry.
        if (!TextUtils.isEmpty(key) && bitmap != null)
            bitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
    }

    // 通过给定的系统path获得bitmap，可能从缓存中获得，可能就地取样建立
    public void display(final ImageView imageView, String filePath, String altPath,
            final ImageLoadCallback callback)
    {
        // With both paths empty, nothing is loaded and the view is left untouched.
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(altPath))
        {
            Log.e(tag, "no paths pass in");
            return;
        } else
        {
            boolean isSourceExist = false;    // 是否从原图片的地址开始获取
            String cacheKey;
            // filePath wins as the key whenever it is set. isSourceExist then tells the loader to
            // try a direct decode of filePath first.
            if (!TextUtils.isEmpty(filePath))
            {
                isSourceExist = true;
                cacheKey = filePath;
            } else if (!TextUtils.isEmpty(altPath))
                cacheKey = altPath;
            else
                return;
            
            if (bitmapCache.containsKey(cacheKey))
            {
                SoftReference<Bitmap> ref = bitmapCache.get(cacheKey);
                Bitmap bitmap = ref.get();
                // A reclaimed reference falls through to a reload, and the new result overwrites
                // the stale entry.
                if (bitmap != null)
                {
                    if (callback != null)
                        callback.onImageLoaded(imageView, bitmap, altPath);
                    imageView.setImageBitmap(bitmap);
                    Log.d(tag, "hit cache");
                    return;
                }
            }
            
            // Clears any old image while loading. The loader never sets the view itself; only the
            // callback receives the result.
            imageView.setImageBitmap(null);
            new ThumbnailLoader(BitmapCache.this, isSourceExist, filePath,
                    altPath, cacheKey, callback, imageView).start();
        }
    }
    
    // 优化取样图片
    /**
     * 优化取样图片.
     * 
     * @param path
     *            图片路径
     * @return 计算属性之后的图片
     * @throws IOException
     */
    public Bitmap decodeSampled(String path) throws IOException {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, options);
            bis.close();
            int shiftedSize = 0;
            // The first pass reads only the bounds. The loop then finds the smallest power-of-two
            // shift that brings both sides to 256 or less. For example, 1000x600 needs shift 2
            // (250x150), so inSampleSize is 4.
            while (((options.outWidth >> shiftedSize) > 256) ||
                    ((options.outHeight >> shiftedSize) > 256)) {
                ++shiftedSize;
            }
            // The stream is reopened because the bounds pass consumed the first one.
            bis = new BufferedInputStream(new FileInputStream(new File(path)));
            options.inSampleSize = (int) Math.pow(2.0d, shiftedSize);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
            bis.close();
            return bitmap;
    }
}
