/*
 * Image-loading callbacks for one home search cell. Before loading, they size the view from the
 * item's stored height and centre the image inside it; on completion they switch to centre-crop.
 * Failures show a toast only for out-of-memory and unknown reasons.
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

class SearchHomeImageListener implements ImageLoadingListener {

	final SearchDataAdapter adapter;
	private final ImageView imageView;
	private final int position;

	SearchHomeImageListener(SearchDataAdapter searchDataAdapter, ImageView picView,
			int position) {
		this.adapter = searchDataAdapter;
		this.imageView = picView;
		this.position = position;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// 设置ImageView的拉伸填充方式
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		switch (failReason.getType()) {
		case OUT_OF_MEMORY:
			Toast.makeText(adapter.context, "内存不足", Toast.LENGTH_SHORT).show();
			break;
		case UNKNOWN:
			Toast.makeText(adapter.context, "Unknown error", Toast.LENGTH_SHORT).show();
			break;
		// Other failure types pass silently.
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The cast requires the image view to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// Width is half the display, and the height scales it by the item's ah over 400 in integer
		// arithmetic. For example, a 1080-pixel display and ah "600" give 540 × 600 / 400 = 810
		// pixels.
		int ah =  ((Activity) adapter.context).getWindowManager().getDefaultDisplay()
				.getWidth() / 2 * Integer.parseInt(adapter.homeList.get(position).getAh()) / 400;
		float wRatio = ((float) ((Activity) adapter.context).getWindowManager().getDefaultDisplay()
				.getWidth() / 2) / (float) 480;
		float hRatio = ((float) ah) / (float) 800;
		params.height = ah;
		params.width = ((Activity) adapter.context).getWindowManager().getDefaultDisplay()
				.getWidth() / 2;
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
	}
}
