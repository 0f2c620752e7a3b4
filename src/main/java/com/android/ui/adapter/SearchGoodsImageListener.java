/*
 * Image loading callback for search results that sizes the image view before a load and changes
 * its scaling when the load ends. The view gets half the screen width, and a height of one and a
 * half times that. It shows the picture centered inside while loading and cropped to fill once
 * complete. Failures raise a toast only for out-of-memory and unknown reasons.
 */
package com.android.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SearchGoodsImageListener implements ImageLoadingListener{
	
	private final ImageView imageView;
	final SearchDataAdapter adapter;
	
	SearchGoodsImageListener(SearchDataAdapter adapter, ImageView imageView){
		this.adapter=adapter;
		this.imageView=imageView;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Once the picture is in, CENTER_CROP fills the whole width by height box.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		String message = null;
		switch (failReason.getType()) {
			case OUT_OF_MEMORY:
				message = "内存不足";
				break;
			case UNKNOWN:
				message = "Unknown error";
				break;
		}
		// Any other failure type leaves message null, so no toast is shown.
		if (message != null) {
			Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {	//图片开始加载
		// The image view must sit inside a RelativeLayout for this cast to hold.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		int width=((Activity) adapter.context).getWindowManager().getDefaultDisplay().getWidth()/2;
		// The math is integer: a 1080 px display gives a width of 540 and a height of 540*600/400
		// = 810.
		int height=width*600/400;
		float w=(float)width/(float)480;
		float h=(float)height/(float)800;
		layoutParams.height=height;
		layoutParams.width=width;
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}	

}
