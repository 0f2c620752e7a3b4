/*
 * Shows a page's progress bar while its picture loads and hides it when loading ends, whether it
 * succeeded or failed. On failure it maps the reason type to a short English message and shows it
 * in a toast, using the pager adapter's context.
 */
package com.android.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PicLoadingListener extends SimpleImageLoadingListener{
	
	private final ProgressBar progressBar;
	final PicPagerAdapter adapter;
	
	PicLoadingListener(PicPagerAdapter adapter, ProgressBar progressBar){
		this.adapter=adapter;
		this.progressBar=progressBar;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		String message = null;
		// Each of the five listed failure types gets its own text for the toast.
		switch (failReason.getType()) {
			case IO_ERROR:
				message = "Input/Output error";
				break;
			case DECODING_ERROR:
				message = "Image can't be decoded";
				break;
			case NETWORK_DENIED:
				message = "Downloads are denied";
				break;
			case OUT_OF_MEMORY:
				message = "Out Of Memory error";
				break;
			case UNKNOWN:
				message = "Unknown error";
				break;
		}
		Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
		// The bar is hidden after the toast, leaving the page with only the fail placeholder set
		// in PicPagerAdapter.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// On success the picture replaces the placeholder, and the bar is hidden.
		progressBar.setVisibility(View.GONE);
	}

}
