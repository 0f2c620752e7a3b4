/*
 * Image-loader callbacks for one grid cell. When loading starts, the ImageView is sized to half
 * the screen width, with a height scaled from the item's Ah value, and the image is centred
 * inside. Once loading completes, the view switches to centre-crop. Out-of-memory and unknown
 * failures show a toast.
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

class ItemImageLoadingListener implements ImageLoadingListener {
			final HotGridAdapter adapter;
			private final ImageView imageView;
			private final int position;

			ItemImageLoadingListener(HotGridAdapter adapter,
					ImageView imageView, int position) {
				this.adapter=adapter;
				this.imageView = imageView;
				this.position = position;
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				int width = ((Activity) adapter.context).getWindowManager()
						.getDefaultDisplay().getWidth() / 2;
				// Height follows the ratio Ah/400 applied to the width. A 1080-pixel screen gives
				// width 540, so an Ah of "600" gives 600*540/400 = 810. Ah must parse as an
				// integer.
				int height = (Integer.parseInt(adapter.homes.get(position).getAh()) * width) / (400);
				float ratio = width / 480f;
				float scale = height / 800f;
				layoutParams.height = height;
				layoutParams.width = width;
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// Failure types other than these two are ignored silently.
				switch (failReason.getType()) {
				case OUT_OF_MEMORY:
					Toast.makeText(adapter.context, "内存不足", Toast.LENGTH_SHORT).show();
					break;
				case UNKNOWN:
					Toast.makeText(adapter.context, "Unknown error", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Cropping waits until the bitmap has arrived, so the loaded image fills the box
				// that was sized at start.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
	}
