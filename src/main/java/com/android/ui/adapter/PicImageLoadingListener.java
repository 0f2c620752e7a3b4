/*
 * Listener the image loader calls for each thumbnail in the post grid. On success it only changes
 * the view's scale type; on failure it chooses a toast by the failure type.
 */
package com.android.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Crops each post thumbnail to its cell once loaded; memory and unknown failures show a toast.
 */
class PicImageLoadingListener extends SimpleImageLoadingListener {

	/**
	 * The adapter argument is accepted but not kept, so the listener holds no state.
	 */
	PicImageLoadingListener(PostListAdapter.PicGridAdapter adapter) {
	}

	/**
	 * The view is cast to ImageView, so this listener must only be given image views.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Only out-of-memory and unknown failures show a toast; every other failure type reaches
		// default and does nothing.
		switch (failReason.getType()) {
		case OUT_OF_MEMORY:
			Toast.makeText(view.getContext(), "内存不足", Toast.LENGTH_SHORT).show();
			break;
		case UNKNOWN:
			Toast.makeText(view.getContext(), "Unknown error", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
