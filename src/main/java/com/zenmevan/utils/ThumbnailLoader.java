/*
 * A background thread that produces one bitmap for BitmapCache.display. It stores the bitmap in
 * the cache under cacheKey. When there is a callback, it posts a ThumbnailPostRunnable to the
 * cache's handler, which reads this thread's bitmap field.
 */
package com.zenmevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.lantetro.main.AlbumActivity;

class ThumbnailLoader extends Thread
{
    // 请求是否从文件读取
    private final boolean fromFile;
    private final String filePath;
    private final String altPath;
    private final String cacheKey;

    private final BitmapCache.ImageLoadCallback callback;
    private final ImageView view;
    
    Bitmap bitmap;
    final BitmapCache cache;

    ThumbnailLoader(final BitmapCache cache,
            final boolean fromFile, final String filePath, final String altPath,
            final String cacheKey, final BitmapCache.ImageLoadCallback callback,
            final ImageView view)
    {
        super();
        this.cache = cache;

        this.fromFile = fromFile;
        this.filePath = filePath;
        this.altPath = altPath;

        this.cacheKey = cacheKey;
        this.callback = callback;
        this.view = view;
    }

    public void run()
    {
        try
        {
            // 先直接解码原文件，失败时再对备用路径取样解码
            if (fromFile)
            {
                // decodeFile returns null when the file is missing or cannot be decoded. The
                // sampled decode of altPath is then tried.
                bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap == null)
                    bitmap = cache.decodeSampled(altPath);
            }
            // 或者从源位置获得
            else
            {
                // Without a source file, only altPath is decoded.
                bitmap = cache.decodeSampled(altPath);
            }
        }
        catch (Exception ex)
        {
        }
        
        // Any failure, including exceptions swallowed above, ends with the shared default image.
        if (bitmap == null)
        {
            bitmap = AlbumActivity.defaultBitmap;
        }

        Log.e(cache.tag, "-------thumb------"+bitmap);
        // putBitmap skips null, so nothing is cached if the default is also null.
        cache.putBitmap(cacheKey, bitmap);
        // Without a callback nothing is posted, and the view stays cleared.
        if (callback != null)
            cache.handler.post(new ThumbnailPostRunnable(this, callback, view, altPath));
    }
}
