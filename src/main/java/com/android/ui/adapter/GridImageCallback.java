/*
 * Delivers BitmapCache results to the cells of ImageGridAdapter and logs null results under the
 * adapter's tag.
 */
package com.android.ui.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.zenmevan.utils.BitmapCache;

class GridImageCallback implements BitmapCache.ImageLoadCallback {
	final ImageGridAdapter owner;

	GridImageCallback(ImageGridAdapter imageGridAdapter) {
		owner = imageGridAdapter;
	}

	@Override
	public void onImageLoaded(ImageView view, Bitmap bmp, Object... args) {
		if (view == null || bmp == null) {
			Log.e(this.owner.tag, "callback, bmp null");
			return;
		}

		String path = (String) args[0];
		// getView tags the view with the item path before loading starts; if the cell was recycled
		// for another path, this late bitmap is dropped.
		if (path != null && path.equals(view.getTag())) {
			view.setImageBitmap(bmp);
		} else {
			Log.e(this.owner.tag, "callback, bmp not match");
		}
	}
}
