/*
 * Runs on the BitmapCache handler's thread. It passes the loader's bitmap, the view and altPath to
 * the callback, reading loader.bitmap when it runs, which is after the loader has set it.
 */
package com.zenmevan.utils;

import android.widget.ImageView;

class ThumbnailPostRunnable implements Runnable
{
    private final BitmapCache.ImageLoadCallback callback;
    private final ImageView view;
    private final String path;
    final ThumbnailLoader loader;

    ThumbnailPostRunnable(final ThumbnailLoader loader,
            final BitmapCache.ImageLoadCallback callback,
            final ImageView view, final String path)
    {
        this.loader = loader;
        this.callback = callback;
        this.view = view;
        this.path = path;
    }

    public void run()
    {
        callback.onImageLoaded(view, loader.bitmap, path);
    }
    
}
