/*
 * Image loading callback for the goods grid that acts only when a load begins. At that point it
 * sizes the target image view to a square whose side is half the screen width. The cancelled,
 * complete and failed callbacks do nothing.
 */
package com.android.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class GoodsImageLoadingListener implements ImageLoadingListener{
	
	private final ImageView imageView;
	final GoodsGridAdapter adapter;
	
	GoodsImageLoadingListener(GoodsGridAdapter adapter, ImageView imageView){
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@SuppressLint("NewApi") 
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The display width is halved with integer division: a 1080 px display gives 540, so the
		// view becomes 540 by 540. The context must be an Activity for this cast.
		int w=((Activity) adapter.context).getWindowManager().getDefaultDisplay().getWidth()/2;
		// The image view must sit inside a LinearLayout, because its layout params are cast to
		// that type.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
    	layoutParams.width=w;
    	layoutParams.height=w;
    	imageView.setLayoutParams(layoutParams);
	}

}
